/*
 * Click handler that opens an apply page for the current user. It builds a toApply.htm URL from
 * NetworkInit's base URL, the activity's id, and the username and mobile from LoginUtils.getMe().
 * It hands that URL to showButton, then loads it in wv with the WebHeaderUtils headers. The
 * NBSEventTraceEngine enter and exit calls wrap the whole click.
 */
package com.talvolor.android.ui.web;

import android.view.View;

import com.talvolor.android.model.Dentist;
import com.talvolor.android.utils.LoginUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import renravik.networkutils.NetworkInit;

@NBSInstrumented
class PlantWebActivity$2 implements View.OnClickListener {
    final PlantWebActivity this$0;

    PlantWebActivity$2(PlantWebActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Dentist dentist = LoginUtils.getMe();
        String userTest = dentist.getUsername();
        String mobile = dentist.getMobile();

        String url = NetworkInit.getBaseUrl() + "/yueke/planting/toApply.htm?id=" + this.this$0.id + "&username="+userTest +"&mobile="+mobile;
        this.this$0.showButton(url);
        this.this$0.wv.loadUrl(url, WebHeaderUtils.getHeadMap(this.this$0));
        NBSEventTraceEngine.onClickEventExit();
    }
}
