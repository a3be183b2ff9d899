/*
 * Click handler that turns the activity's mobileFlag into "1" or "0", stores it in mobileswitch
 * and sends it to setDentistSwitch with type "1", between trace enter and exit calls.
 */
package com.talvolor.android.ui.my;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PrivacyActivity$1 implements View.OnClickListener {
    final PrivacyActivity activity;

    PrivacyActivity$1(PrivacyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (activity.mobileFlag) {
            activity.mobileswitch = "1";
        } else {
            activity.mobileswitch = "0";
        }
        // The second argument "1" marks this as the mobile switch.
        activity.setDentistSwitch(activity.mobileswitch, "1");
        NBSEventTraceEngine.onClickEventExit();
    }
}
