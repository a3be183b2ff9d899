/*
 * Lists the family members of one patient, fetching them again each time the screen resumes and
 * passing them to ChildPatientAdapter. Row taps and the add button are handled by two separate
 * listener classes that keep a reference to this activity and read its package-level mAdapter and
 * patientId fields directly. Choosing a row ends the screen with that member's id as the result,
 * while adding opens the child patient form, after which the resume reload picks up the new
 * member.
 */
package com.talvolor.android.ui.contacts.patient;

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
 * Family members of a patient; a tap returns the member's "patientId", the add button creates a
 * new member.
 */
public class FamilyMemberActivity extends ActionActivity implements NetRequest.RequestObjListener {
    /**
     * Read by FamilyMemberActivityItemClickListener to find the tapped member.
     */
    ChildPatientAdapter mAdapter;
    /**
     * The patient whose members are listed, from the "patientId" extra; the add listener also
     * passes it on as the parent.
     */
    String patientId;

    @Override
    protected void initViews() {
        setContentView(R.layout.family_member);
    }

    @Override
    protected void initEvents() {
        setTitle("家庭成员");
        patientId = getIntent().getStringExtra("patientId");
        ListView listView = (ListView) findView(R.id.listView);
        mAdapter = new ChildPatientAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new FamilyMemberActivityItemClickListener(this));
        findView(R.id.addTv).setOnClickListener(new FamilyMemberActivityAddClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so a member just created shows up.
        ViewUtils.viewVisible(loadingView);
        NetRequest.familyMember(this, patientId, SessionStore.getId(this), SessionStore.getCookie(this), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        // The reply is parsed as a ChildPatientBean array and handed to the adapter whole.
        mAdapter.notifyAdapter(JSON.parseArray(baseResponse.returndata, ChildPatientBean.class));
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
