/*
 * Logs in with a phone number and a verification code. It reuses CodeActivity for the fields and
 * for sending the code, and checks the number and the code before calling NetRequest.codeLogin. A
 * successful reply goes to JumpUtils.jumpAppByLogin, and a failure hides the loading view and
 * shows a toast. The screen also links to password login and starts WeChat login by handing itself
 * to WechatLoginTask.
 */
package com.talvolor.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.base.CodeActivity;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.DevelopUtils;
import com.torvenex.developtools.tools.TextTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.SessionStore;
import unnamed.WechatLoginHelper;
import unnamed.WechatLoginTask;

/**
 * Verification-code login, with links to password login and WeChat login.
 */
public class LoginCodeActivity extends CodeActivity implements NetRequest.RequestObjListener {

    /**
     * Static accessor that gives code outside this class hierarchy the protected loadingView.
     */
    public static View getLoadingView(LoginCodeActivity activity) {
        return activity.loadingView;
    }

    @ViewInject(R.id.logoIv)
    private ImageView logoIv;
    @ViewInject(R.id.bgIv)
    private ImageView bgIv;
    @ViewInject(R.id.passwordTv)
    private TextView passwordTv;

    @Override
    protected void initViews() {
        getSupportActionBar().hide();
        setContentView(R.layout.act_code_login);
        // The layout must already be set, because CodeActivity looks up phoneEt, codeEt and codeTv
        // in it.
        super.initViews();
        x.view().inject(this);
        TextTools.setUnderLine(passwordTv);
    }

    @Event(R.id.codeTv)
    private void clickCode(View view) {
        // Sends the verification code and starts the countdown.
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a logged-in user with a completed card is already saved, this screen closes itself
        // when it returns to the front.
        if (SessionStore.hasHosAndJob(this)) {
            finish();
        }
    }

    @Event(R.id.loginTv)
    private void clickLogin(View view) {
        // The keyboard closes even when the tap is then ignored.
        TextTools.inputHidden(this, codeEdit);
        // A visible loading view means a request is in flight, so repeated taps are ignored.
        if (ViewUtils.isVisible(loadingView)) {
            return;
        }
        final String phone = phoneEdit.getText().toString();
        if (!TextTools.isPhone(phone)) {
            DialogUtils.createOneButtonDialog(this, "请正确输入手机号");
            return;
        }
        final String code = codeEdit.getText().toString();
        if (TextTools.isEmpty(code)) {
            DialogUtils.createOneButtonDialog(this, "请输入正确的验证码");
            return;
        }
        // Shown before the request, so further taps return early until a listener method hides it
        // again.
        ViewUtils.viewVisible(loadingView);
        NetRequest.codeLogin(this, phone, code, this);

    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        ViewUtils.viewGone(loadingView);
        JumpUtils.jumpAppByLogin(this, response);
    }

    @Override
    public void errorObjListener(BaseResponse response, String tip, String url) {
        ViewUtils.viewGone(loadingView);
        // Falls back to a fixed failure message when the server's tip is empty.
        showToast(TextTools.isEmpty(tip) ? "登录失败" : tip);
    }

    @Event(R.id.passwordTv)
    private void clickPasswordLogin(View view) {
        JumpUtils.jumpLoginPS(this);
    }

    @Event(R.id.wechatTv)
    private void clickWechat(View view) {

        // Checks the WeChat package before starting the SDK login, which cannot proceed without
        // the app.
        boolean avilible = DevelopUtils.isAvilible(this, "com.tencent.mm");
        if (!avilible) {
            showToast("您还没有安装微信");
            return;
        }
        // WechatLoginTask hides the loading view once WeChat has answered.
        ViewUtils.viewVisible(loadingView);
        new WechatLoginHelper().login(this, new WechatLoginTask(this, this));
    }
}
