/*
 * Ends the family member list with the tapped member as its result. The member's patientId goes
 * into a result intent and the activity finishes, with the handling bracketed by
 * NBSEventTraceEngine enter and exit calls.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FamilyMemberActivityItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The list screen whose adapter supplies the tapped member and which is finished here.
     */
    final FamilyMemberActivity activity;

    FamilyMemberActivityItemClickListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        Intent intent = new Intent();
        // The position is used as given to index the adapter, so the list must not carry header
        // rows that would shift it.
        intent.putExtra("patientId", activity.mAdapter.getItem(position).patientId);
        // Result code -1 equals Activity.RESULT_OK; the caller reads "patientId" from the returned
        // intent.
        activity.setResult(-1, intent);
        // Finishing right after setResult delivers the intent to the screen that opened the list.
        activity.finish();
        NBSEventTraceEngine.onItemClickExit();
    }
}
