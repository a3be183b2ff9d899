package com.talvolor.android.ui.calendar;

import android.content.Intent;

import com.talvolor.android.ui.view.CalendarView;

class SelectDateActivityCalendarListener implements CalendarView.OnCalendarClick {

    final SelectDateActivity activity;

    SelectDateActivityCalendarListener(SelectDateActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onComplete(int y, int m, int d) {
        activity.time.setYear(y);
        activity.time.setMonth(m);
        activity.time.setDay(d);
        activity.time.setHour(-1);
        activity.time.setMinute(0);
        activity.time.setTimeLen(-1);
        Intent data = new Intent();
        data.putExtra("select_order_time", activity.time.toString());
        activity.setResultOk(data);
        activity.finish();
    }

    @Override
    public void onCancel() {
        // Cancelling closes the screen without setting a result.
        activity.finish();
    }
}
