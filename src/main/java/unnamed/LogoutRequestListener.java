/*
 * Network callback for a logout request from a web activity. On success it hides the loading view,
 * clears local login state through LoginUtils and then logs the user out of the activity. On
 * failure it toasts the returned message and hides a loading view.
 */
package unnamed;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.web.BaseWebActivity;
import com.torvenex.developtools.ViewUtils;

public class LogoutRequestListener implements NetRequest.RequestObjListener {

    final BaseWebActivity activity;

    public LogoutRequestListener(BaseWebActivity activity) {
        this.activity = activity;
    }
    @Override
    public void successObjListener(BaseResponse dentistResponse, String successMsg) {
        ViewUtils.viewGone(BaseWebActivity.getLoadingView(activity));
        LoginUtils.logoutHandler();
        BaseWebActivity.logoutUser(activity);
    }

    @Override
    public void errorObjListener(BaseResponse dentistResponse, String errorMsg, String path) {
        activity.showToast(errorMsg);
        ViewUtils.viewGone(BaseWebActivity.getLoadingViewForShare(activity));
    }
}
