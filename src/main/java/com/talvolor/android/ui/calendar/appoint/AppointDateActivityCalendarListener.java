/*
 * Turns a tapped calendar date into the activity's result and closes the screen.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.content.Intent;

import com.talvolor.android.ui.calendar.view.CalendarView;

class AppointDateActivityCalendarListener implements CalendarView.OnCalendarClick {

    final AppointDateActivity activity;

    AppointDateActivityCalendarListener(AppointDateActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onComplete(int y, int m, int d) {
        activity.time.setYear(y);
        activity.time.setMonth(m);
        activity.time.setDay(d);
        // Hour -1 and length -1 clear any earlier slot. The shown screens treat a negative hour as
        // no time picked, and AppointTimeActivity fills in the default length whenever the length
        // is not positive.
        activity.time.setHour(-1);
        activity.time.setMinute(0);
        activity.time.setTimeLen(-1);
        Intent data = new Intent();
        data.putExtra("select_order_time", activity.time.toString());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onCancel() {
        // Cancelling closes the screen without setting a result.
        activity.finish();
    }
}
