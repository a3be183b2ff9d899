/*
 * Date-picker callback for the order-detail screen. Confirming a date hides the picker, stores the
 * day and resets hour, minute and length, then prompts for a new visit time; cancelling only hides
 * the picker.
 */
package com.talvolor.android.ui.calendar;

import com.talvolor.android.ui.view.CalendarView;

class OrderDetailActivityCalendarListener implements CalendarView.OnCalendarClick {

    final OrderDetailActivity activity;

    OrderDetailActivityCalendarListener(OrderDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onComplete(int y, int m, int d) {
        activity.viewGone(activity.cldRl);
        activity.time.setYear(y);
        activity.time.setMonth(m);
        activity.time.setDay(d);
        activity.time.setHour(-1);
        activity.time.setMinute(0);
        activity.time.setTimeLen(-1);
        activity.initCureDay();
        activity.setText(activity.cureHourTv, "请选择就诊时间");
    }

    @Override
    public void onCancel() {

        activity.viewGone(activity.cldRl);
    }

}
