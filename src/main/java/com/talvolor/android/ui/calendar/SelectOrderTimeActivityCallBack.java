package com.talvolor.android.ui.calendar;

import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.Appoint;

import java.util.List;

class SelectOrderTimeActivityCallBack extends ModelListCallBack<Appoint> {

    final SelectOrderTimeActivity activity;

    SelectOrderTimeActivityCallBack(SelectOrderTimeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void callBack(int code, String desc, List<Appoint> ts) {
        // On failure the previous appointments are kept, but the time bar is still redrawn.
        if (code == 0) {
            activity.appoints = ts;
        }
        activity.updateTimeBar();
    }
}
