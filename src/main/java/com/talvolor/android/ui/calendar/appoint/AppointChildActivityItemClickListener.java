/*
 * Handles item clicks on the family member list: it sends the chosen member's patientId back to
 * the caller and closes that screen.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AppointChildActivityItemClickListener implements AdapterView.OnItemClickListener {
    final AppointChildActivity activity;

    AppointChildActivityItemClickListener(AppointChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The enter and exit trace calls bracket the handler; the exit call still runs after
        // finish, because finish only schedules the close.
        NBSEventTraceEngine.onItemClickEnter(view, index, this);
        Intent intent = new Intent();
        // Returns only the chosen item's patientId under "patient_id".
        intent.putExtra("patient_id", activity.mAdapter.getItem(index).patientId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        NBSEventTraceEngine.onItemClickExit();
    }
}
