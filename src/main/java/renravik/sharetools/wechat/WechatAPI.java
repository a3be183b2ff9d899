/*
 * Sends GET requests to WeChat's OAuth endpoints through the ApiRequest base. token exchanges an
 * authorization code using the app id and secret from ShareInit, and info fetches the user profile
 * with the cached token.
 */
package renravik.sharetools.wechat;

import android.content.Context;

import renravik.sharetools.ShareInit;

import unnamed.ApiCallback;
import unnamed.ApiRequest;

public class WechatAPI extends ApiRequest<String> {

    public void info(Context context, ApiCallback<String> caller) {

        setUrl("https://api.weixin.qq.com/sns/userinfo");
        // Uses whatever token WechatCache holds, so a token must have been cached before info is
        // called.
        WechatToken wechatToken = WechatCache.getWechatToken();
        addParam("access_token", wechatToken.getAccessToken());
        addParam("openid", wechatToken.getOpenid());
        doGet(context, caller);
    }


    public void token(Context context, String code, ApiCallback<String> caller) {

        setUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
        addParam("appid", ShareInit.getWechatAppId());
        addParam("secret", ShareInit.getWechatAppSecret());
        addParam("code", code);
        addParam("grant_type", "authorization_code");
        doGet(context, caller);
    }
}
