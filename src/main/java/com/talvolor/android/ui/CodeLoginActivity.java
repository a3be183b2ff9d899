package com.talvolor.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.PackageUtils;
import com.bravonix.core.utils.TextUtils;
import com.bravonix.core.wechat.Wechat;
import com.bravonix.core.wechat.WechatCache;
import com.bravonix.core.wechat.WechatInfo;
import com.bravonix.core.wechat.WechatToken;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.Upgrade;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.utils.GenderUtils;
import com.talvolor.android.utils.LoginUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Verification-code login, with links to password login and WeChat login.
 */
public class CodeLoginActivity extends CodeActivity implements Upgrade {

    @ViewInject(R.id.logoIv)
    private ImageView logoIv;
    @ViewInject(R.id.bgIv)
    private ImageView bgIv;
    @ViewInject(R.id.passwordTv)
    private TextView passwordTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_code_login);
        TextUtils.setUnderLine(passwordTv);
        BackgroundUtils.set(logoIv, "assets://img/icon_login_logo.png", R.drawable.bg_white);
        BackgroundUtils.set(bgIv, "assets://img/bg_login_icons.png", R.drawable.bg_white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a user is already cached, for example after password login from this screen
        // succeeded, this screen closes itself when it returns to the front.
        Dentist me = Cache.getMe();
        if (me != null) {
            finish();
        }
    }

    @Event(R.id.loginTv)
    private void clickLogin(View view) {
        inputHidden(codeEt);
        // A visible loading view means a request is in flight, so repeated taps are ignored.
        if (isVisible(loadingView)) {
            return;
        }
        final String phone = phoneEt.getText().toString();
        if (!TextUtils.isPhone(phone)) {
            dialog("请正确输入手机号");
            return;
        }
        final String code = codeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            dialog("请输入正确的验证码");
            return;
        }
        setText(loadingTv, "正在登录");
        viewVisible(progressBar);
        viewGone(iconIv);
        loadingShow();
        new DentistAPI().checkCodeReslogin(phone, code, new ModelCallBack<Dentist>() {

            @Override
            public void callBack(final int code, final String desc, final Dentist user) {
                // The result appears only after a 2 s delay, and the screen closes after another 1
                // s. This keeps the status visible for at least that long, even when the server
                // answers fast.
                threadStart(2000, new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = false;
                        // Success requires both a zero code and a non-null user. A zero code with
                        // no user counts as a failure.
                        if (code == 0 && user != null) {
                            isSuccess = true;
                        }
                        if (isSuccess) {
                            setText(loadingTv, "登录成功");
                            iconIv.setBackgroundResource(R.drawable.icon_toast_ok);
                        } else {
                            setText(loadingTv, TextUtils.isEmpty(desc) ? "登录失败" : desc);
                            iconIv.setBackgroundResource(R.drawable.icon_toast_wrong);
                        }
                        viewVisible(iconIv);
                        viewGone(progressBar);

                        final boolean finalIsSuccess = isSuccess;
                        threadStart(1000, new Runnable() {
                            @Override
                            public void run() {
                                loadingHidden();
                                if (finalIsSuccess) {
                                    // Login runs only after the result has been shown, and the
                                    // screen then closes without a transition animation.
                                    LoginUtils.login(getActivity(), user);
                                    isFinishWithoutAnim = true;
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    @Event(R.id.passwordTv)
    private void clickPasswordLogin(View view) {
        ActLauncher.loginAct(getActivity());
    }

    private Wechat wechat;

    @Event(R.id.wechatTv)
    private void clickWechat(View view) {

        // Checks the WeChat package before starting the SDK login, which cannot proceed without
        // the app.
        boolean avilible = PackageUtils.isAvilible("com.tencent.mm");
        if (!avilible) {
            toast("您还没有安装微信");
            return;
        }
        getWeChat().login(new Wechat.WeChatLogin() {
            @Override
            public void weChatLoginOk() {
                // Reads the token and profile that the SDK stored in WechatCache. Both must be
                // present once weChatLoginOk fires, because no null check is made here.
                final WechatToken wechatToken = WechatCache.getWechatToken();
                final WechatInfo wechatInfo = WechatCache.getWechatInfo();

                new DentistAPI().otherLogin(wechatToken.getOpenid(), wechatToken.getUnionid(), wechatInfo.getNickname(), wechatToken.getAccessToken(), wechatInfo.getHeadImgUrl(), "weixin", GenderUtils.getWechatGender(wechatInfo.getSex()), new ModelCallBack<Dentist>() {

                    @Override
                    public void callBack(int code, String desc, Dentist dentist) {
                        if (code == 0 && dentist != null) {
                            LoginUtils.login(getActivity(), dentist);
                            isFinishWithoutAnim = true;
                            finish();
                        } else {
                            toast("登陆失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Lazily creates a single Wechat instance, so repeated taps reuse the same login object.
     */
    private Wechat getWeChat() {
        if (wechat == null) {
            wechat = new Wechat();
        }
        return wechat;
    }


    private DialogView dv;

    /**
     * One DialogView per activity is created on first use.
     */
    @Override
    public DialogView getDv() {
        if (dv == null) {
            dv = new DialogView(getActivity());
        }
        return dv;
    }


}
