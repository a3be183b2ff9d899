/* Stand-in for the WeChat Open SDK (not served by any package registry); only what the app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
