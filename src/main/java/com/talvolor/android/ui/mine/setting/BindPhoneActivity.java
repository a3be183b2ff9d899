/*
 * Binds a mobile number to the account using a verification code. The phone field is prefilled
 * from SessionStore. The complete button checks the number with TextTools.isPhone and checks that
 * a code was entered, then shows the loading view and sends NetRequest.bindPhone with this
 * activity as listener. On success the stored dentist record and the stored mobile are both
 * updated and the screen closes. On failure the loading view is hidden and a toast is shown.
 */
package com.talvolor.android.ui.mine.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.base.CodeActivity;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;

public class BindPhoneActivity extends CodeActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    protected EditText phoneInput;

    @Override
    protected void initViews() {
        // The layout is set before super.initViews and before the phoneEt lookup, so findView sees
        // the inflated views.
        setContentView(R.layout.bind_phone);
        super.initViews();
        phoneInput = (EditText) findView(R.id.phoneEt);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        TextTools.setText(phoneInput,SessionStore.getMobile(this));
        // This activity is the click listener for both codeTv and completeBt, and onClick tells
        // them apart by view id.
        ViewUtils.setListenser(this,findView(R.id.codeTv),findView(R.id.completeBt));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.codeTv:
                // The code button only calls the inherited initActionBar.
                initActionBar();
                break;
            case R.id.completeBt:
                TextTools.inputHidden(this,codeEdit);
                String phone = phoneEdit.getText().toString();
                // Each failed check shows a one-button dialog and returns before the loading view
                // appears or any request is sent.
                if(!TextTools.isPhone(phone)){
                    DialogUtils.createOneButtonDialog(this,"请正确输入手机号");
                    return;
                }
                String verCode = codeEdit.getText().toString();
                if(TextTools.isEmpty(verCode)){
                    DialogUtils.createOneButtonDialog(this,"请输入验证码");
                    return;
                }
                ViewUtils.viewVisible(loadingView);
                NetRequest.bindPhone(this,phone,verCode,this);
                break;
            default:
                break;
        }
    }


    @Override
    public void successObjListener(BaseResponse response, String requestTag) {
        ViewUtils.viewGone(loadingView);
        showToast("绑定成功");
        // The stored record is read again and its mobile is replaced by the trimmed input. It is
        // then saved, and the mobile is also stored on its own, so both SessionStore entries carry
        // the new number.
        DentistResponse dentistResponse = JSON.parseObject(SessionStore.getDentistInfo(this),DentistResponse.class);
        dentistResponse.setMobile(phoneEdit.getText().toString().trim());
        SessionStore.saveDentistInfo(this,dentistResponse.toString());
        SessionStore.saveMobile(this,dentistResponse.getMobile());
        finish();
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorCode, String errorMsg) {
        ViewUtils.viewGone(loadingView);
        // Falls back to a fixed message only when errorCode is empty.
        showToast(TextUtils.isEmpty(errorCode)?"修改密码失败":errorCode);
    }
}
