package com.talvolor.android.ui.calendar.appoint;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.utils.NetRequest;

/**
 * Receives the day's appointments for AppointTimeActivity, stores them on it and redraws its time
 * bar; the redraw also hides the loading view.
 */
class AppointTimeActivityCallBack implements NetRequest.RequestObjListener {

    final AppointTimeActivity activity;

    AppointTimeActivityCallBack(AppointTimeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // The list is replaced rather than added to, so a repeated request never draws the same
        // appointments twice.
        activity.appoints = JSON.parseArray(baseResponse.returndata, Appoint.class);
        activity.updateTimeBar();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {
        // On failure the previous appointments are kept, but the time bar is still redrawn.
        activity.updateTimeBar();
    }
}
