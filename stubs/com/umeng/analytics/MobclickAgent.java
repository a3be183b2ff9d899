/* Stand-in for the Umeng analytics SDK (not served by any package registry); only what the app calls; records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
