/* Stand-in for the Xiaomi push SDK (not served by any package registry); only what the app calls. There is no push service here: no registration id. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return "";
    }
}
