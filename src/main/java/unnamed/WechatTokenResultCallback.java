/*
 * Token step of WeChat login. A non-null token whose error code is 0 or less counts as success,
 * and WXEntryActivity carries on. Otherwise an authorization-failed toast is shown and the
 * activity closes.
 */
package unnamed;

import com.talvolor.android.wxapi.WXEntryActivity;

import renravik.sharetools.wechat.WechatToken;
import renravik.sharetools.wechat.callback.WechatTokenCallBack;

public class WechatTokenResultCallback extends WechatTokenCallBack {

    final WXEntryActivity activity;

    public WechatTokenResultCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(WechatToken token) {
        if (token != null && token.getErrcode() <= 0) {
            WXEntryActivity.onTokenReceived(activity);
        } else {
            WXEntryActivity.showToast(activity, "授权失败");
            activity.finish();
        }
    }
}
