/*
 * Starts WeChat binding only when the activity reports no unionid. If the WeChat app package is
 * installed, a login runs with a WechatAuthCallback that sends the bind request; otherwise a toast
 * says the app is missing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.talvolor.android.ui.mine.setting.AccountSafeActivity;
import com.torvenex.developtools.tools.DevelopUtils;

public final class WechatBindClickListener implements View.OnClickListener{
    final AccountSafeActivity activity;

    @Override
    public final void onClick(View v){
        // When a unionid is present, the account counts as bound and the tap does nothing.
        if (TextUtils.isEmpty(activity.initActionBar().getUnionid())){// 未绑定
            if (DevelopUtils.isAvilible(activity, "com.tencent.mm")){
                new WechatLoginHelper().login(activity, new WechatAuthCallback(this));
            }else{
                activity.showToast("您还没有安装微信");
            }
        }
    }

    public WechatBindClickListener(AccountSafeActivity activity){
        this.activity = activity;
    }
}
