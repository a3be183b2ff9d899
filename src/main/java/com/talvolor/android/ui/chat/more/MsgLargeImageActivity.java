package com.talvolor.android.ui.chat;

import android.os.Bundle;

import com.talvolor.android.R;
import com.talvolor.android.temp.ImageShowActivity;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Each lifecycle hook reports to the NBS agent before calling super, so the trace event is
 * recorded ahead of the base activity's own work.
 */
@NBSInstrumented
public class MsgImageShowActivity extends ImageShowActivity implements TraceFieldInterface {

    @Override
    public int getLayout() {
        // Only the layout differs from ImageShowActivity; the image display logic is inherited.
        return R.layout.act_msg_image_show;
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start and stop events feed the agent's foreground and background tracking, so both must
        // stay paired.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
