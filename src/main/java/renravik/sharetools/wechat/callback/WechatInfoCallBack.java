/*
 * Turns the raw user-info reply into a WechatInfo, caches the raw text when parsing succeeds, and
 * reports every outcome through the abstract callBack, with null for errors and cancellation.
 */
package renravik.sharetools.wechat.callback;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import renravik.sharetools.wechat.WechatCache;
import renravik.sharetools.wechat.WechatInfo;
import unnamed.ApiCallback;

/**
 * Caches the user info reply and hands it on; null when the request failed.
 */
public abstract class WechatInfoCallBack extends ApiCallback<String> {

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        WechatInfo info = null;
        try {
            // A parse failure is only printed, so info stays null and the caller sees the same
            // null as for a network error.
            info = JSON.parseObject(result, WechatInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            // The raw reply string is cached, not a re-serialised object.
            WechatCache.cacheWechatInfo(result);
        }
        callBack(info);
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

    public abstract void callBack(WechatInfo info);
}
