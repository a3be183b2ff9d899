/*
 * Shows a month calendar that starts at the date passed in as "select_order_time", or at the
 * defaults of a new SelectOrderTime when none is passed. The tapped date is returned through
 * AppointDateActivityCalendarListener.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.calendar.bean.SelectOrderTime;
import com.talvolor.android.ui.calendar.view.CalendarView;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;

/**
 * 选择预约日期
 */
public class AppointDateActivity extends ActionActivity {
    /**
     * Package-visible so the calendar listener can write the chosen date into it before returning
     * it.
     */
    SelectOrderTime time;
    private CalendarView calendarView;

    @Override
    protected void initViews() {
        setContentView(R.layout.appoint_date);
    }

    @Override
    protected void initEvents() {
        time = getExtraObject(getIntent(), "select_order_time", SelectOrderTime.class);
        if (time == null)
            time = new SelectOrderTime();
        DentistResponse dentist = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        calendarView = new CalendarView(this, (RelativeLayout) findView(R.id.calendarRl), dentist,
                time.getYear(), time.getMonth(), time.getDay(), new AppointDateActivityCalendarListener(this));
        // Starts the getOrderNums fetch for the year and month of the page the calendar opens on.
        calendarView.getOrderNums(calendarView.getYM(calendarView.pagePosition));
    }
}
