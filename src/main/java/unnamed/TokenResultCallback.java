/*
 * Receives the Huawei token request result from HuaweiConnectionCallbacks and casts it to
 * TokenResult before passing it to handleTokenResult.
 */
package unnamed;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.TokenResult;

class TokenResultCallback implements ResultCallback {
    final HuaweiConnectionCallbacks parent;

    TokenResultCallback(HuaweiConnectionCallbacks parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Object o) {
        handleTokenResult((TokenResult) o);
    }

    public void handleTokenResult(TokenResult result) {
    }
}
