/*
 * Parses the access-token reply into a WechatToken, caches the raw text only when it carries no
 * error code, and passes the result to callBack; network errors and cancellation give null.
 */
package renravik.sharetools.wechat.callback;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import renravik.sharetools.wechat.WechatCache;
import renravik.sharetools.wechat.WechatToken;
import unnamed.ApiCallback;

/**
 * Caches the access token reply (WechatAPI.info reads it back) and hands it on; null when the
 * request failed.
 */
public abstract class WechatTokenCallBack extends ApiCallback<String> {

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        WechatToken token = null;
        try {
            token = JSON.parseObject(result, WechatToken.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An errcode above 0 marks a failed reply: it is not cached but is still handed on, so
        // callers must check getErrcode as well as null.
        if (token != null && token.getErrcode() <= 0) {
            WechatCache.cacheWechatToken(result);
        }
        callBack(token);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        callBack(null);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        super.onCancelled(cex);
        callBack(null);
    }

    public abstract void callBack(WechatToken token);
}
