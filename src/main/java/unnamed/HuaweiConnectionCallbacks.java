/*
 * Once the Huawei API client connects, requests a push token from it and passes the result to
 * TokenResultCallback; a suspended connection is ignored.
 */
package unnamed;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;

class HuaweiConnectionCallbacks implements HuaweiApiClient.ConnectionCallbacks {
    final ApiRequest2 outer;
    final HuaweiApiClient client;

    HuaweiConnectionCallbacks(ApiRequest2 outer, HuaweiApiClient client) {
        this.outer = outer;
        this.client = client;
    }

    @Override
    public void onConnected() {
        HuaweiPush.HuaweiPushApi.getToken(this.client)
                .setResultCallback(new TokenResultCallback(this));
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
