/* Stand-in for Huawei Mobile Services push (not served by any package registry); only what the app calls. There is no HMS here: a client never connects. */
package com.huawei.hms.api;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
