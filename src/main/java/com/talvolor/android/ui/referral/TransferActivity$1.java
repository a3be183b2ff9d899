/*
 * Click handler that asks the transfer activity to change its status, between trace enter and exit
 * calls.
 */
package com.talvolor.android.ui.referral;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class TransferActivity$1 implements View.OnClickListener {
    final TransferActivity activity;

    TransferActivity$1(TransferActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The status logic lives in the activity.
        activity.changeStatus();
        NBSEventTraceEngine.onClickEventExit();
    }
}
