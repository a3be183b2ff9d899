/*
 * Resets the password from a phone number, a verification code and a new password. The layout is
 * set before super.initViews so that CodeActivity can find the phone and code fields, and xUtils
 * then injects pswEt and binds the click handlers. Submitting checks the three fields in order and
 * stops at the first one that fails, then calls NetRequest.findPs with this activity as the
 * listener. Success closes the screen with a toast.
 */
package com.talvolor.android.ui;

import android.view.View;
import android.widget.EditText;

import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.base.CodeActivity;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetPasswordActivity extends CodeActivity implements NetRequest.RequestObjListener {

    @ViewInject(R.id.pswEt)
    private EditText pswEt;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_forget_password);
        // Must follow setContentView, because the parent looks up its fields in the current
        // layout.
        super.initViews();
        // Binds pswEt and the @Event methods. Until this runs, pswEt is null and no click reaches
        // these handlers.
        x.view().inject(this);
        setTitle("找回密码");
    }

    @Event(R.id.codeTv)
    private void clickCode(View view) {
        // Sends the verification code and starts the countdown.
        initActionBar();
    }

    @Event(R.id.submitTv)
    private void clickSubmit(View view) {
        // Shares the phone and code fields, and the checks on them, with code login. The loading
        // view guards against resubmitting while it is visible.
        TextTools.inputHidden(this, codeEdit);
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
        final String psw = pswEt.getText().toString();
        if (TextTools.isEmpty(psw)) {
            DialogUtils.createOneButtonDialog(this, "请输入正确的密码");
            return;
        }
        // Any error shows a generic failure message. The server's desc is ignored.
        NetRequest.findPs(this, code, phone, psw, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        showToast("修改密码成功，请登录");
        finish();
    }

    @Override
    public void errorObjListener(BaseResponse response, String tip, String url) {
        showToast("修改密码失败");
    }
}
