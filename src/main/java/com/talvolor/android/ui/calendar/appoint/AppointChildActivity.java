/*
 * Shows the family members of the patient whose id comes in the "patientId" extra, and returns the
 * tapped one through AppointChildActivityItemClickListener. The list is fetched once on start,
 * using the session id and cookie.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.model.ChildPatientBean;
import com.talvolor.android.ui.adapter.ChildPatientAdapter;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import unnamed.SessionStore;

/**
 * 选择预约的家庭成员
 */
public class AppointChildActivity extends ActionActivity implements NetRequest.RequestObjListener {
    /**
     * Package-visible because the item click listener reads the chosen row from it.
     */
    ChildPatientAdapter mAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.appoint_child);
    }

    @Override
    protected void initEvents() {
        ListView listView = (ListView) findView(R.id.listView);
        mAdapter = new ChildPatientAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AppointChildActivityItemClickListener(this));
        // The loading view stays until one of the two callbacks hides it.
        ViewUtils.viewVisible(loadingView);
        NetRequest.familyMember(this, getIntent().getStringExtra("patientId"), SessionStore.getId(this), SessionStore.getCookie(this), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        // A reply replaces the whole list; an error leaves the list as it was and shows the
        // message.
        mAdapter.notifyAdapter(JSON.parseArray(baseResponse.returndata, ChildPatientBean.class));
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
