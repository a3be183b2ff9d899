package com.talvolor.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForgetPswActivity extends CodeActivity {

    @ViewInject(R.id.pswEt)
    private EditText pswEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password);
        setText(titleTv, "找回密码");
    }

    @Event(R.id.submitTv)
    private void clickSubmit(View view) {
        // Shares the phone and code fields, and the checks on them, with code login. The loading
        // view guards against resubmitting while it is visible.
        inputHidden(codeEt);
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
        final String psw = pswEt.getText().toString();
        if (TextUtils.isEmpty(psw)) {
            dialog("请输入正确的密码");
            return;
        }
        // Any nonzero code shows a generic failure message. The server's desc is ignored.
        new DentistAPI().findPassword(phone, psw, code, new ModelCallBack<String>() {
            @Override
            public void callBack(int code, String desc, String s) {
                if (code == 0) {
                    toast("修改密码成功，请登录");
                    finish();
                } else {
                    toast("修改密码失败");
                }
            }
        });
    }
}
