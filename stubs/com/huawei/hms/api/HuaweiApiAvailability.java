/* Stand-in for Huawei Mobile Services push (not served by any package registry); only what the app calls. There is no HMS here: a client never connects. */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Always false here; HMS decides by the error code it is given.
        return false;
    }

    /**
     * Does nothing here, where HMS would show the user a dialog to resolve the error.
     */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
