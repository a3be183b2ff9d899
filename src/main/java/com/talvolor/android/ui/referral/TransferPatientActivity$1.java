package com.talvolor.android.ui.referral;

import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.model.Contact;
import com.talvolor.android.model.TransferPatientResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class TransferPatientActivity$1 implements AdapterView.OnItemClickListener {
    final TransferPatientActivity activity;

    TransferPatientActivity$1(TransferPatientActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Each list entry is cast to Contact, so every item in transferPatientList must be a
        // Contact holding a transfer record.
        TransferPatientResponse transfer = ((Contact) activity.transferPatientList.get(position)).getTransferPatientList();
        // Opens group info for the transfer's chat id, using the host activity as the context.
        ActLauncher.groupInfo(activity.getActivity(), transfer.getChatId());
        NBSEventTraceEngine.onItemClickExit();
    }
}
