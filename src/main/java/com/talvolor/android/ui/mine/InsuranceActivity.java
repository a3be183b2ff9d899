/*
 * Loads, edits and submits the dentist's insurance details. initEvents fetches the saved values,
 * and successObjListener copies them into the three fields. The title-bar submit button runs
 * onClick, which checks the fields in order, stops at the first failure with a toast, and
 * otherwise sends them. The same success callback tells the load reply apart by its tag, and the
 * submit reply closes the screen.
 */
package com.talvolor.android.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.bean.InsuranceBean;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.ServiceUtils;

/**
 * The dentist's insurance details: name, ID card number and certificate number, loaded from and
 * saved to the server.
 */
public class InsuranceActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private EditText insuranceNameEdit, insuranceIdEdit, insuranceNumberEdit;

    @Override
    protected void initViews() {
        setContentView(R.layout.insurance);
        insuranceNameEdit = (EditText) findView(R.id.insurance_name);
        insuranceIdEdit = (EditText) findView(R.id.insurance_id);
        insuranceNumberEdit = (EditText) findView(R.id.insurance_number);
    }

    @Override
    protected void initEvents() {
        setTitle("医生保险");
        TextView titleRightTv = (TextView) findView(R.id.tv_title_right);
        ViewUtils.viewVisible(titleRightTv);
        TextTools.setText(titleRightTv, "提交");
        ViewUtils.setListenser(this, titleRightTv);

        ViewUtils.viewVisible(loadingView);
        NetRequest.getInsurance(this, this);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any validation toast appears.
        TextTools.inputHidden(this, insuranceIdEdit);
        // Values are trimmed, so input made only of whitespace counts as empty.
        String insuranceName = insuranceNameEdit.getText().toString().trim();
        String insuranceId = insuranceIdEdit.getText().toString().trim();
        String insuranceNumber = insuranceNumberEdit.getText().toString().trim();

        if (TextTools.isEmpty(insuranceName)) {
            showToast("请填写真实姓名");
            return;
        }
        // What counts as a valid name is decided by ServiceUtils.isValidName.
        if (!ServiceUtils.isValidName(insuranceName)) {
            showToast("您的姓名格式不正确，请勿输入汉字以外的字符");
            return;
        }
        if (TextTools.isEmpty(insuranceId)) {
            showToast("请填写身份证号");
            return;
        }
        // Only the length is checked: 15 or 18 characters pass, while 17 is rejected, and the
        // characters themselves are not examined.
        if (insuranceId.length() != 15 && insuranceId.length() != 18) {
            showToast("您的身份证号输入位数不正确，请核实后重新输入");
            return;
        }
        if (TextTools.isEmpty(insuranceNumber)) {
            showToast("请填写执业医师资格证号");
            return;
        }
        // The certificate number may be 1 to 30 characters long; 31 is rejected.
        if (insuranceNumber.length() > 30) {
            showToast("您的执业资格证编码输入位数不正确，请核实后重新输入");
            return;
        }

        ViewUtils.viewVisible(loadingView);
        // The first value is the record id, left empty so the server keeps the dentist's own.
        NetRequest.submitInsurance(this, "", insuranceName, insuranceId, insuranceNumber, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        // Only the load reply carries this tag; any other success is the submit reply.
        if (NetRequest.INSURANCE_INFO.equals(tag)) {
            InsuranceBean bean = JSON.parseObject(response.returndata, InsuranceBean.class);
            // A null bean leaves the fields empty for fresh entry.
            if (bean != null) {
                insuranceNameEdit.setText(bean.name);
                insuranceIdEdit.setText(bean.idCardNo);
                insuranceNumberEdit.setText(bean.certificateNo);
            }
        } else {
            showToast("提交成功");
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        // On failure the fields keep their input, so the user can correct it and submit again.
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
