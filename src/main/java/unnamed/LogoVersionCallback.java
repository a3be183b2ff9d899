/*
 * Response callback on the launch screen. Code -10 resets the badge count to zero, stops socket
 * interaction, clears the stored session and jumps to login. Any other code goes on to request a
 * version check.
 */
package unnamed;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.LogoActivity;
import com.talvolor.android.ui.chat.service.SocketService;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.badge.BadgeUtils;

public class LogoVersionCallback extends ResponseCallback<BaseResponse> {
    final LogoActivity activity;

    public LogoVersionCallback(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String errMessage, BaseResponse response) {
        if (code == -10) {
            BadgeUtils.updataAppUnreadNum(activity, 0);
            //暂停socket交互
            SocketService.serviceState = false;
            // The session is cleared before the jump, so the login screen starts without it.
            SessionStore.clear(activity);
            JumpUtils.jumpLogin(activity);
        } else {
            LogoActivity.getVersionUpdate(activity).requestVersion(activity, false);
        }
    }
}
