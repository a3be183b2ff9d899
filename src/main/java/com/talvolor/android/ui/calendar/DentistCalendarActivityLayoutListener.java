/*
 * One-shot layout listener for the dentist calendar. On the first global layout it records the
 * content area's height in contentH and logs it, then unregisters so later layouts leave that
 * value alone.
 */
package com.talvolor.android.ui.calendar;

import android.view.ViewTreeObserver;

//绘制完成时回调
class DentistCalendarActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DentistCalendarActivity activity;

    DentistCalendarActivityLayoutListener(DentistCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.contentH = activity.contentRl.getHeight();
        activity.logI("========contentH:" + activity.contentH);
        activity.contentRl.getViewTreeObserver().removeOnGlobalLayoutListener(
                this);
    }
}
