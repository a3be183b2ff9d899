package unnamed;

import android.app.Activity;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.TextTools;

/**
 * On success this does nothing. On error it shows the error text from the request as a toast.
 */
final class RecallResultListener implements NetRequest.RequestObjListener {
    final Activity activity;

    RecallResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String message) {

    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String s, String message) {
        TextTools.toast(activity, s);
    }
}
