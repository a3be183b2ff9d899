/*
 * Lets the signed-in dentist apply to create a doctor group. The applicant name and phone come
 * from the stored dentist info. Submitting sends one request, and on success the send area is
 * swapped for the success image. The dentist info is then requested again and stored, and both
 * replies share successObjListener, told apart by tag.
 */
package com.talvolor.android.ui.find.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;

/**
 * Sends a request to create a doctor group; on success the send area is replaced by a success
 * image.
 */
public class CreateDentistGroupActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private TextView nameTv;
    private TextView contactTv;
    private ImageView successIv;
    private LinearLayout sendLl;

    private DentistResponse me;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_create_group);
        nameTv = (TextView) findView(R.id.nameTv);
        contactTv = (TextView) findView(R.id.contactTv);
        successIv = (ImageView) findView(R.id.successIv);
        sendLl = (LinearLayout) findView(R.id.sendLl);
    }

    @Override
    protected void initEvents() {
        // The stored dentist info is read once here and used only for the labels below.
        me = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        setTitle("申请创建医生集团");
        TextTools.setText(nameTv, "申请人：" + me.getUsername());
        // An empty or null mobile shows the label with nothing after it.
        TextTools.setText(contactTv, "联系电话：" + (TextUtils.isEmpty(me.getMobile()) ? "" : me.getMobile()));
        ViewUtils.setListenser(this, findView(R.id.submitTv));
    }

    @Override
    public void onClick(View view) {
        // No form data is sent: only the context and listener are passed, and no loading view is
        // shown.
        NetRequest.createDentistGroup(this, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        // The else branch is the getDentistInfo reply started below.
        if (NetRequest.CREATE_DENTIST_GROUP.equals(tag)) {
            ViewUtils.viewGone(sendLl);
            ViewUtils.viewVisible(successIv);
            // The stored dentist is fetched again so the group id is current.
            NetRequest.getDentistInfo(this, SessionStore.getId(this), this);
        } else {
            // Stores the raw returndata so other screens reading SessionStore see the refreshed
            // dentist.
            SessionStore.saveDentistInfo(this, response.returndata);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String message, String tag) {
        // Errors from either request are only shown as a toast; the send area stays visible.
        showToast(message);
    }
}
