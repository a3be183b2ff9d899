/*
 * Looks up the push token and handles logout. logoutAndClearInfo wipes stored user data, notifies
 * the socket service through its static handler, resets app-wide flags and closes every activity,
 * while logoutHandler only sends the socket service a logout message.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.chat.bean.cache.DbMe;
import com.talvolor.android.ui.chat.cache.Db;
import com.talvolor.android.ui.chat.service.SocketService;
import com.talvolor.android.utils.badge.BadgeUtils;
import com.torvenex.developtools.tools.ActivityManagerUtils;
import com.torvenex.developtools.tools.ContactsPreference;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

import unnamed.SessionStore;

public class LoginUtils {

    public static String getPushToken(Context context) {
        String isToken = "";
        Cursor cursor = context.getContentResolver().query(CoreApplication.pushUri, null, null, null, null);
        // Walks every row and keeps overwriting, so the last row's push_id wins; an empty result
        // returns "".
        if (cursor.moveToFirst()) {
            do {
                isToken = cursor.getString(cursor.getColumnIndex("push_id"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return isToken;
    }

    public static void logoutAndClearInfo(Activity activity) {

        // Local data goes first: cleared preference files, the DbMe row with id "1" and the chat
        // messages. A database failure is only logged, so logout continues.
        MyPreference.cleanSystemNum(activity);

        try {
            Db.getDefaultDb().deleteById(DbMe.class, "1");
        } catch (DbException e) {
            LogUtil.w(e);
        }
        DataCleanManager.clearChatMsg();

        Message message = new Message();
        message.obj = "logout_app";
        // The obj string, "logout_app" here and "logout" below, is the only thing that tells the
        // two messages apart for SocketService's handler.
        SocketService.handler.sendMessage(message);

        BadgeUtils.updataAppUnreadNum(activity,0);
        JumpUtils.jumpLogin(activity);
        // Resetting appForeground lets DialogUtils.showLayerDialog check the clipboard again after
        // the next login.
        CoreApplication.getInstance().appForeground = false;
        Intent intent = new Intent();
        intent.setAction("dryork.intent.action.APP_RUN_BACK");
        activity.sendBroadcast(intent);
        ContactsPreference.saveAppIsShow(activity,false);
        SessionStore.clear(activity);
        // Runs last, after the session is cleared and the login screen has been started.
        ActivityManagerUtils.getInstance().exit();
    }

    public static void logoutHandler() {
        Message message = new Message();
        message.obj = "logout";
        SocketService.handler.sendMessage(message);
    }

}
