/*
 * Reads the build's channel name from the UMENG_CHANNEL meta-data entry in the app's manifest. It
 * returns an empty string when there is no meta-data block, the entry is missing, or the package
 * lookup fails.
 */
package com.torvenex.developtools.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道名: 取自清单 meta-data UMENG_CHANNEL.
 */
public class ChannelUtils {

    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    // String.valueOf also covers values the manifest parser stored as numbers
                    // rather than strings.
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
