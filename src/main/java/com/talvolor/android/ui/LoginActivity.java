package com.talvolor.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.utils.LoginUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Password login. The account field accepts either a phone number or a group account, so only
 * emptiness is checked here.
 */
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.phoneEt)
    private EditText phoneEt;
    @ViewInject(R.id.pswEt)
    private EditText pswEt;
    @ViewInject(R.id.codeLoginTv)
    private TextView codeLoginTv;
    @ViewInject(R.id.forgetPswTv)
    private TextView forgetPswTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        setText(titleTv, "密码登录");
        TextUtils.setUnderLine(codeLoginTv);
        TextUtils.setUnderLine(forgetPswTv);
    }


    @Event(R.id.codeLoginTv)
    private void clickCodeLogin(View view) {
        // Finishes back to the code login screen that opened this one. That screen's onResume then
        // sees any new cached user and closes itself too.
        finish();
    }

    @Event(R.id.loginTv)
    private void clickLogin(View view) {
        final String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            toast("手机号或者集团账号不能为空");
            return;
        }
        final String psw = pswEt.getText().toString();
        if (TextUtils.isEmpty(psw)) {
            toast("密码不能为空");
            return;
        }
        loadingShow();
        new DentistAPI().login(phone, psw, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, Dentist dentist) {
                if (code == 0 && dentist != null) {
                    LoginUtils.login(getActivity(), dentist);
                    isFinishWithoutAnim = false;
                    finish();
                } else {
                    // On failure the server's message is shown as is, and it may be empty.
                    toast(desc);
                }
                // The loading view is hidden after the result, whether it succeeded or failed.
                loadingHidden();
            }
        });
    }

    @Event(R.id.forgetPswTv)
    private void clickForgetPsw(View view) {
        ActLauncher.forgetPswAct(getActivity());
    }
}
