/*
 * Last step of WeChat login in WXEntryActivity: when user info arrives, the stored login listener
 * is notified, and the entry activity finishes whether or not the info arrived.
 */
package unnamed;

import com.talvolor.android.wxapi.WXEntryActivity;

import renravik.sharetools.wechat.WechatInfo;
import renravik.sharetools.wechat.callback.WechatInfoCallBack;

public class WechatInfoResultCallback extends WechatInfoCallBack {

    final WXEntryActivity activity;

    public WechatInfoResultCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(WechatInfo info) {
        if (info != null) {
            WXEntryActivity.getLoginHelper(activity).notifyLoginListener();
        }
        activity.finish();
    }
}
