/*
 * Sets the unread count on the launcher icon by sending the app's package, launcher activity class
 * and count in a badge request.
 */
package com.talvolor.android.utils.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torvenex.developtools.tools.app.AndtoidRomUtil;

/**
 * 桌面图标上的未读数角标
 */
public class BadgeUtils {

    public static void updataAppUnreadNum(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher activity there is no class name to send, so nothing is sent.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName component = launch.getComponent();
        try {
            // When AndtoidRomUtil.isEMUI() is true, the count goes to that launcher's content
            // provider through its change_badge call. Otherwise a BADGE_COUNT_UPDATE broadcast
            // carries the count, package and class to any launcher that listens for it.
            if (AndtoidRomUtil.isEMUI()) {
                Bundle extra = new Bundle();
                extra.putString("package", context.getPackageName());
                extra.putString("class", component.getClassName());
                extra.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } else {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", component.getClassName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
