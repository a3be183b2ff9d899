/*
 * Listener run when the WeChat sign-in flow finishes. It hides the loading view and reads the
 * cached token and user info. If both exist, it sends them with the push token in the server login
 * request, with the login activity as the result listener; a missing token or missing info shows a
 * retry toast and stops.
 */
package unnamed;

import android.app.Activity;

import com.talvolor.android.ui.LoginCodeActivity;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import renravik.sharetools.wechat.WechatCache;
import renravik.sharetools.wechat.WechatInfo;
import renravik.sharetools.wechat.WechatToken;

public class WechatLoginTask implements WechatLoginHelper.LoginListener {
    final LoginCodeActivity loginActivity;
    final Activity activity;

    public WechatLoginTask(LoginCodeActivity loginActivity, Activity activity) {
        this.loginActivity = loginActivity;
        this.activity = activity;
    }

    @Override
    public void onLoginFinished() {
        // The loading view is hidden first, so it goes away on failure as well as on success.
        ViewUtils.viewGone(LoginCodeActivity.getLoadingView(loginActivity));
        WechatToken token = WechatCache.getWechatToken();
        WechatInfo info = WechatCache.getWechatInfo();
        if (token == null) {
            loginActivity.showToast("登陆失败,请重新登录");
            return;
        }
        // openId, unionId and the access token come from the token; the name, head image URL and
        // sex come from the user info.
        final String openId = token.getOpenid();
        String unionId = token.getUnionid();
        String acToken = token.getAccessToken();
        // The push token is read through the second activity, while the request and the toasts use
        // the login activity.
        String pushToken = LoginUtils.getPushToken(activity);
        if (info == null) {
            loginActivity.showToast("登陆失败,请重新登录");
            return;
        }
        String name = info.getNickname();
        String head = info.getHeadImgUrl();
        int sex = info.getSex();
        NetRequest.wechatLogin(loginActivity, openId, unionId, name, acToken, pushToken, head,
                "weixin", sex, loginActivity);
    }
}
