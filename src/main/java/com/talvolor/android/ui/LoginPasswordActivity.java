/*
 * Logs in with an account and a password. Unlike the code screens, it extends ActionActivity
 * directly, so its own initViews sets the layout and injects the fields. A tap on login checks
 * that both fields are non-empty, shows the loading view and calls NetRequest.psLogin with this
 * activity as the listener. A successful reply goes to JumpUtils.jumpAppByLogin, the same hand-off
 * that code login uses, and the underlined links open code login and password recovery.
 */
package com.talvolor.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Password login. The account field accepts either a phone number or a group account, so only
 * emptiness is checked here.
 */
public class LoginPasswordActivity extends ActionActivity implements NetRequest.RequestObjListener {

    @ViewInject(R.id.phoneEt)
    private EditText phoneEt;
    @ViewInject(R.id.pswEt)
    private EditText pswEt;
    @ViewInject(R.id.codeLoginTv)
    private TextView codeLoginTv;
    @ViewInject(R.id.forgetPswTv)
    private TextView forgetPswTv;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_login);
        // Injects the four views and binds the @Event methods. It must follow setContentView so
        // that the ids exist in the layout.
        x.view().inject(this);
        setTitle("密码登录");
        TextTools.setUnderLine(codeLoginTv);
        TextTools.setUnderLine(forgetPswTv);
    }


    @Event(R.id.codeLoginTv)
    private void clickCodeLogin(View view) {
        // The code login screen was finished when this one opened, so it is opened again.
        JumpUtils.jumpLoginCode(this);
    }

    @Event(R.id.loginTv)
    private void clickLogin(View view) {
        final String phone = phoneEt.getText().toString();
        if (TextTools.isEmpty(phone)) {
            showToast("手机号或者集团账号不能为空");
            return;
        }
        // The checks run in order, so an empty account is reported before an empty password.
        final String psw = pswEt.getText().toString();
        if (TextTools.isEmpty(psw)) {
            showToast("密码不能为空");
            return;
        }
        ViewUtils.viewVisible(loadingView);
        NetRequest.psLogin(this, phone, psw, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        // The loading view is hidden after the result, whether it succeeded or failed.
        ViewUtils.viewGone(loadingView);
        JumpUtils.jumpAppByLogin(this, response);
    }

    @Override
    public void errorObjListener(BaseResponse response, String tip, String url) {
        ViewUtils.viewGone(loadingView);
        // On failure the server's message is shown as is, and it may be empty.
        showToast(tip);
    }

    @Event(R.id.forgetPswTv)
    private void clickForgetPsw(View view) {
        JumpUtils.jumpForgetPS(this);
    }
}
