/*
 * Shows the transfer records between one patient and one dentist, whose ids come from the
 * launching intent's "patientId" and "dentistId" extras. initViews binds the list and initEvents
 * attaches the adapter and the row listener. onResume sends the request each time the screen comes
 * forward, so coming back from a detail screen reloads the list. A successful reply's returndata
 * is parsed into TransferRecordResponse and its transfer_treatmentList is handed to the adapter; a
 * failure hides the loading view and shows the error text.
 */
package com.talvolor.android.ui.contacts.transfer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.model.TransferRecordResponse;
import com.talvolor.android.ui.adapter.TransferRecordAdapter;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

/**
 * The transfer history of a patient with a dentist; a row opens the transfer's details.
 */
public class TransferRecordActivity extends ActionActivity implements AdapterView.OnItemClickListener, NetRequest.RequestObjListener {

    private ListView listView;
    /**
     * Set in initEvents; both the row click and the success callback use it, so it must exist
     * before a reply arrives.
     */
    TransferRecordAdapter mAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.transfer_record);
        listView = (ListView) findView(R.id.listView);
    }

    @Override
    protected void initEvents() {
        mAdapter = new TransferRecordAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.viewVisible(loadingView);
        // Runs on every resume, not only the first, so the list is fetched again after each
        // return.
        NetRequest.getTransferRecord(this, getIntent().getStringExtra("patientId"), 1, getIntent().getStringExtra("dentistId"), this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter row gives transferId directly, so the position must line up with the
        // adapter's items.
        JumpUtils.jumpTransferDetails(this, mAdapter.getItem(position).transferId);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        TransferRecordResponse record = JSON.parseObject(response.returndata, TransferRecordResponse.class);
        // A reply that parses to null leaves the rows already shown untouched.
        if (record != null) {
            mAdapter.notifyAdapter(record.transfer_treatmentList);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
