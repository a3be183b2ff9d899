/*
 * Click handler that opens the referral patient list for the dentist held by the activity, through
 * ActLauncher, between trace enter and exit calls.
 */
package com.talvolor.android.ui.patient;

import android.view.View;

import com.talvolor.android.ActLauncher;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DentistDetailActivity$1 implements View.OnClickListener {
    final DentistDetailActivity activity;

    DentistDetailActivity$1(DentistDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Passes the whole dentist object, not only its id.
        ActLauncher.referralPatientListAct(activity, activity.dentist);
        NBSEventTraceEngine.onClickEventExit();
    }
}
