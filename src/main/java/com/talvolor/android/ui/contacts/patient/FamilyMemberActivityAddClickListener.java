/*
 * Opens the child patient form when the add button on the family member list is tapped, with the
 * click bracketed by NBSEventTraceEngine enter and exit calls.
 */
package com.talvolor.android.ui.contacts.patient;

import android.view.View;

import com.talvolor.android.utils.JumpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FamilyMemberActivityAddClickListener implements View.OnClickListener {
    /**
     * The list screen whose patientId becomes the new member's parent.
     */
    final FamilyMemberActivity activity;

    FamilyMemberActivityAddClickListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Opens the new-child-patient screen for the patient this list belongs to, passing the
        // activity's patientId.
        JumpUtils.jumpCreateChildPatient(activity, activity.patientId);
        NBSEventTraceEngine.onClickEventExit();
    }
}
