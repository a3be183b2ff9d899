/*
 * Requests the transfer list (passing "1" to getTransferList), converts each
 * TransferPatientResponse into a contact and hands the list to the adapter together with a letter
 * index. Tapping a row reads the transfer record held by the contact at that position and opens
 * the member page for its chat id.
 */
package com.talvolor.android.ui.contacts.transfer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.adapter.TransferPatientAdapter;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import java.util.List;

import renravik.cacheutils.bean.TransferPatientResponse;

import unnamed.ContactListUtils;

/**
 * Patients in transfer, by initial; a row opens the members of the transfer's chat.
 */
public class TransferPatientListActivity extends ActionActivity implements AdapterView.OnItemClickListener, NetRequest.RequestObjListener {

    private ListView listView;
    private TransferPatientAdapter adapter;
    /**
     * Null until the first successful reply; rows only exist after notifyAdapter has received this
     * list, so onItemClick can index it by position.
     */
    List<ContactBaseResponse> transferPatientList;

    @Override
    protected void initViews() {
        setContentView(R.layout.transfer_patient_list);
        listView = (ListView) findView(R.id.listView);
    }

    @Override
    protected void initEvents() {
        adapter = new TransferPatientAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ViewUtils.viewVisible(loadingView);
        NetRequest.getTransferList(this, "1", this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item in transferPatientList is a contact holding a transfer record.
        TransferPatientResponse transfer = transferPatientList.get(position).getTransferPatientList();
        // Opens group info for the transfer's chat id.
        JumpUtils.jumpTransferGroupMember(this, transfer.getChatId());
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        transferPatientList = ContactListUtils.toTransferContacts(JSON.parseArray(response.returndata, TransferPatientResponse.class));
        // The letter index is built from the same converted list, so the adapter's sections and
        // positions line up with transferPatientList.
        adapter.notifyAdapter(transferPatientList, ContactListUtils.buildLetterIndex(transferPatientList));
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        // The list keeps whatever it last showed; on a first-load failure it stays empty.
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
