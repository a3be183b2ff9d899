/*
 * Result callback for a Huawei push token request. It casts the result to TokenResult and hands it
 * to handleTokenResult.
 */
package unnamed;

import com.talvolor.android.ui.MainActivity;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.TokenResult;

public class PushTokenCallback implements ResultCallback {
    final MainActivity activity;

    public PushTokenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        // The cast throws ClassCastException if the result is of another type.
        TokenResult tokenResult = (TokenResult) object;
        handleTokenResult(tokenResult);
    }

    public void handleTokenResult(TokenResult tokenResult) {
    }
}
