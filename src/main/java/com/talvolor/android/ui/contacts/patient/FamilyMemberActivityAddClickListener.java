package com.talvolor.android.ui.patient;

import android.view.View;

import com.talvolor.android.ActLauncher;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChildPatientListActivity$2 implements View.OnClickListener {
    final ChildPatientListActivity activity;

    ChildPatientListActivity$2(ChildPatientListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Opens the new-child-patient screen for the patient this list belongs to, passing the
        // activity's patientId.
        ActLauncher.jumpToNewChildPatient(activity, activity.patientId);
        NBSEventTraceEngine.onClickEventExit();
    }
}
