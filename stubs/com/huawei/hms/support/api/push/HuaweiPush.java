/* Stand-in for Huawei Mobile Services push (not served by any package registry); only what the app calls. There is no HMS here: a client never connects. */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {

    public static final Api<Object> PUSH_API = new Api<Object>("HuaweiPush.API");

    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PushApi {

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            // The client is ignored; HMS requests the token through it.
            return new PendingResult<TokenResult>();
        }
    }
}
