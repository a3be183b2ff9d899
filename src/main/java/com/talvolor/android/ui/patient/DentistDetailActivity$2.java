/*
 * Click handler that opens the add-remark screen for the activity's dentist, passing only that
 * dentist's id, between trace enter and exit calls.
 */
package com.talvolor.android.ui.patient;

import android.view.View;

import com.talvolor.android.ActLauncher;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DentistDetailActivity$2 implements View.OnClickListener {
    final DentistDetailActivity activity;

    DentistDetailActivity$2(DentistDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Reads dentist.getId() directly, so a null dentist throws a NullPointerException here.
        ActLauncher.jumpToAddDocRemark(activity, activity.dentist.getId());
        NBSEventTraceEngine.onClickEventExit();
    }
}
