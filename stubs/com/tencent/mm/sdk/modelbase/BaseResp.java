/* Stand-in for the WeChat Open SDK (not served by any package registry); only what the app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public String errStr;

    public abstract int getType();
}
