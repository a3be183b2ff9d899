/* Stand-in for the QQ Open SDK (not served by any package registry); only what the app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * There is no QQ here: a share is cancelled at once.
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        // The app id and context are ignored here, unlike the real SDK, which uses the app id.
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
