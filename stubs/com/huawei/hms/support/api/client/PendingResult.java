/* Stand-in for Huawei Mobile Services push (not served by any package registry); only what the app calls. There is no HMS here: a client never connects. */
package com.huawei.hms.support.api.client;

/**
 * A result that never comes (no HMS here).
 */
public class PendingResult<R extends Result> {

    public void setResultCallback(ResultCallback<R> callback) {
    }
}
