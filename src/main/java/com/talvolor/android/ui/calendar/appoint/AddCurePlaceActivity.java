/*
 * Creates a treatment room from a name and an address, or edits one when a hospital extra is
 * passed. initEvents parses that extra and fills the fields from it. The save button then calls
 * createAddress or modifyAddress with the saved user id, depending on whether a hospital was
 * parsed. Success returns RESULT_OK and closes the screen, and a failure shows the server's
 * message.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.SessionStore;

/**
 * 添加常用诊疗室; with a place passed in, changes it.
 */
public class AddCurePlaceActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {
    private EditText nameEdit;
    private EditText addressEdit;
    /**
     * Null for a new room. When set, its id selects the room to modify.
     */
    private Hospital hospital;

    @Override
    protected void initViews() {
        setContentView(R.layout.add_cure_place);
        nameEdit = (EditText) findView(R.id.nameEt);
        addressEdit = (EditText) findView(R.id.addressEt);
    }

    @Override
    protected void initEvents() {
        // A missing or empty extra gives null here, which puts the screen in create mode.
        hospital = getExtraObject(getIntent(), "hospital", Hospital.class);
        if (hospital != null) {
            TextTools.setText(nameEdit, hospital.getHosName());
            TextTools.setText(addressEdit, hospital.getAddress());
        }
        ViewUtils.setListenser(this, findView(R.id.saveTv));
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed, so spaces alone count as empty. The address is sent even when it is
        // empty.
        String name = nameEdit.getText().toString().trim();
        if (TextTools.isEmpty(name)) {
            showToast("请输入诊疗室名称");
            return;
        }
        String address = addressEdit.getText().toString().trim();
        ViewUtils.viewVisible(loadingView);
        if (hospital == null)
            NetRequest.createAddress(this, name, address, SessionStore.getId(this), this);
        else
            NetRequest.modifyAddress(this, hospital.getId(), name, address, SessionStore.getId(this), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
