/*
 * Item-click handler for the dentist picker. It returns the tapped dentist to the caller in string
 * form under the dentist extra, then closes the screen.
 */
package com.talvolor.android.ui.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.model.Dentist;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SelectMyDentistActivityItemClickListener implements AdapterView.OnItemClickListener {

    final SelectMyDentistActivity activity;

    SelectMyDentistActivityItemClickListener(SelectMyDentistActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, index, this);
        // Any exception, such as a failing lookup or a cast of a non-Dentist element, is
        // swallowed. The screen then stays open with no result, and the trace exit call still
        // runs.
        try {
            Dentist d = (Dentist) activity.list.get(index);
            Intent data = new Intent();
            data.putExtra("dentist", d.toString());
            activity.setResultOk(data);
            activity.finish();
        } catch (Exception e) {
        }
        NBSEventTraceEngine.onItemClickExit();
    }

}
