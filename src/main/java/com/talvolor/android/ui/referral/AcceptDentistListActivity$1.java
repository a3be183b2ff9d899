package com.talvolor.android.ui.referral;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.model.AccessDentistBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AcceptDentistListActivity$1 implements AdapterView.OnItemClickListener {
    final AcceptDentistListActivity activity;

    AcceptDentistListActivity$1(AcceptDentistListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        AccessDentistBean bean = activity.mAdapter.getItem(position);
        // A dentist with transfer turned off is rejected first; a null transferStatus or
        // relationship throws here.
        if (!bean.transferStatus.equals("1")) {
            activity.toast(bean.username + "医生尚未开启转诊功能");
        } else if (bean.relationship.equals("1")) {
            activity.toast("此患者已在转诊中，请在上次诊疗结束后，再进行转诊操作");
        } else {
            Intent data = new Intent();
            // The chosen bean is passed back as its toString() text, so the caller has to parse
            // that form.
            data.putExtra("dentist", activity.mAdapter.getItem(position).toString());
            activity.setResultOk(data);
            activity.finish();
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
