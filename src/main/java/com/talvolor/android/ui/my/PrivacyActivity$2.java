/*
 * Click handler that turns the activity's idFlag into "1" or "0", stores it in idswitch and sends
 * it to setDentistSwitch with type "2", between trace enter and exit calls.
 */
package com.talvolor.android.ui.my;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PrivacyActivity$2 implements View.OnClickListener {
    final PrivacyActivity activity;

    PrivacyActivity$2(PrivacyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (activity.idFlag) {
            activity.idswitch = "1";
        } else {
            activity.idswitch = "0";
        }
        // The second argument "2" marks this as the id switch.
        activity.setDentistSwitch(activity.idswitch, "2");
        NBSEventTraceEngine.onClickEventExit();
    }
}
