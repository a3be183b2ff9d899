/*
 * Runs after a WeChat login finishes: it reads the token and user info held by WechatCache and
 * sends the bind request. The request carries the openid, unionid, nickname, access token, avatar
 * URL, the "weixin" type and sex.
 */
package unnamed;

import com.talvolor.android.utils.NetRequest;

import renravik.sharetools.wechat.WechatCache;
import renravik.sharetools.wechat.WechatInfo;
import renravik.sharetools.wechat.WechatToken;

final class WechatAuthCallback implements WechatLoginHelper.LoginListener{
    final WechatBindClickListener owner;

    @Override
    public final void onLoginFinished(){
        WechatToken wechatToken = WechatCache.getWechatToken();
        WechatInfo wechatInfo = WechatCache.getWechatInfo();

        // owner.activity is passed as both the first and last argument, and both cached objects
        // must be non-null when this runs.
        NetRequest.bindWechat(owner.activity, wechatToken.getOpenid(), wechatToken.getUnionid(), wechatInfo.getNickname(), wechatToken.getAccessToken(), wechatInfo.getHeadImgUrl(), "weixin", wechatInfo.getSex(), owner.activity);
    }

    WechatAuthCallback(WechatBindClickListener owner){
        this.owner = owner;
    }
}
