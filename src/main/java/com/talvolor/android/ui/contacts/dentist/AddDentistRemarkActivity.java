package com.talvolor.android.ui.contacts.dentist;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * Sets the remark shown for a dentist friend.
 */
public class AddDentistRemarkActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    protected EditText mEditRemark;

    @Override
    protected void initViews() {
        setContentView(R.layout.add_dentist_remark);
        mEditRemark = (EditText) findView(R.id.remarkEt);
    }

    @Override
    protected void initEvents() {
        TextTools.setText(mEditRemark, getIntent().getStringExtra("remark"));
        findView(R.id.add_doc_remark).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The remark is trimmed, so input made only of whitespace counts as empty and is never
        // sent.
        final String remark = this.mEditRemark.getText().toString().trim();
        // The doctor id comes from the "dentistId" extra set by the caller; it is passed through
        // unchecked.
        final String did = this.getIntent().getStringExtra("dentistId");

        if (TextUtils.isEmpty(remark)) {
            this.showToast("请填写备注信息");

        } else {
            ViewUtils.viewVisible(loadingView);
            NetRequest.setAddDentistRemark(this, did, remark, this);
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        // RESULT_OK is what the details screen checks to reload the doctor.
        showToast("添加成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
