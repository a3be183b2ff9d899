/*
 * Stores one flag, whether the app is showing, in a private SharedPreferences file, so the flag
 * can be read from any screen and is kept across restarts.
 */
package com.torvenex.developtools.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用是否在前台的标记
 */
public class ContactsPreference {

    private static final String NAME = "contacts_preference";

    private static final String APP_IS_SHOW = "app_is_show";

    public static void saveAppIsShow(Context context, boolean isShow) {
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value.
        getPreferences(context).edit().putBoolean(APP_IS_SHOW, isShow).apply();
    }

    public static boolean getAppIsShow(Context context) {
        // Reads as false until a value has been saved.
        return getPreferences(context).getBoolean(APP_IS_SHOW, false);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
