/*
 * Loads the dentists of the user's doctor group once, during setup, and lists them. initEvents
 * shows the loading view and sends the request. successObjListener hides the loading view, takes
 * the title from the group name and gives the dentist list to the adapter. errorObjListener hides
 * the loading view and shows the message. Nothing reloads on resume, so the list stays as it was
 * first fetched.
 */
package com.talvolor.android.ui.contacts.dentist;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import renravik.cacheutils.bean.DentistListBean;

import unnamed.DentistListAdapter;

/**
 * The dentists of the doctor group; a row opens that dentist.
 */
public class DentistGroupContactsActivity extends ActionActivity implements NetRequest.RequestObjListener {

    private ListView listView;
    private DentistListAdapter adapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.dentist_group_contacts);
        listView = (ListView) findView(R.id.listView);
    }

    @Override
    protected void initEvents() {
        adapter = new DentistListAdapter(this);
        listView.setAdapter(adapter);
        ViewUtils.viewVisible(loadingView);
        NetRequest.dentistGroupFriend(this, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        DentistListBean bean = JSON.parseObject(response.returndata, DentistListBean.class);
        // A reply that parses to null leaves the title and the adapter untouched.
        if (bean != null) {
            setTitle(bean.groupName);
            adapter.setDentists(bean.dentistList);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
