package com.talvolor.android.ui.referral;

import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ActLauncher;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class TransferRecordActivity$1 implements AdapterView.OnItemClickListener {
    final TransferRecordActivity activity;

    TransferRecordActivity$1(TransferRecordActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The adapter row gives transferId directly, so the position must line up with the
        // adapter's items.
        ActLauncher.transferDetails(activity, activity.mAdapter.getItem(position).transferId);
        NBSEventTraceEngine.onItemClickExit();
    }
}
