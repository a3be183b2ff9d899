package com.talvolor.android.ui.dentist;

import android.text.TextUtils;
import android.view.View;

import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import core.model.BaseModel;
import core.utils.ActUtils;

@NBSInstrumented
class AddDocRemarkActivity$1 implements View.OnClickListener {

    final AddDocRemarkActivity activity;

    AddDocRemarkActivity$1(AddDocRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The remark is trimmed, so input made only of whitespace counts as empty and is never
        // sent.
        final String remark = this.activity.mEditRemark.getText().toString().trim();
        // The doctor id comes from the "docId" extra set by the caller; it is passed through
        // unchecked.
        final String did = this.activity.getIntent().getStringExtra("docId");

        if (TextUtils.isEmpty(remark)) {
            this.activity.toast("请填写备注信息");

        } else {
            new DentistAPI(this.activity).addDocRemark(did, remark, new ModelCallBack<BaseModel>() {

                @Override
                public void callBack(int code, String desc, BaseModel t) {
                    // Code 0 means success. Result -1 equals RESULT_OK, which the details screen
                    // checks to reload the doctor.
                    if (code == 0) {
                        ActUtils.toast(AddDocRemarkActivity$1.this.activity, "添加成功");
                        AddDocRemarkActivity$1.this.activity.setResult(-1);
                        AddDocRemarkActivity$1.this.activity.finish();

                    } else {
                        ActUtils.toast(AddDocRemarkActivity$1.this.activity, desc);
                    }

                }
            });
        }

        NBSEventTraceEngine.onClickEventExit();
    }
}
