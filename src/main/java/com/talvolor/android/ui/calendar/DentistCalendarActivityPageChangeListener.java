/*
 * Page-change handler for the dentist calendar pager. In month mode (calendarType 0) it resizes
 * the pager and moves the time bar to fit the selected month's rows. Otherwise each page is a
 * week, which is mapped to its month to set the titles. Both paths then request order counts for
 * the page.
 */
package com.talvolor.android.ui.calendar;

import com.talvolor.android.model.MonthInfo;
import com.talvolor.android.ui.calendar.ctrl.BaseOnPageChangeListener;
import com.talvolor.android.ui.calendar.ctrl.CalendarCtrl;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import renravik.viewtools.ViewUtils;

@NBSInstrumented
class DentistCalendarActivityPageChangeListener extends BaseOnPageChangeListener {
    final DentistCalendarActivity activity;

    DentistCalendarActivityPageChangeListener(DentistCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int i) {
        NBSEventTraceEngine.onPageSelectedEnter(i, this);
        MonthInfo monthInfo;
        if (activity.calendarType == 0) {
            monthInfo = activity.ctrl.getMonthInfo(i);
            // The height is the number of rows times one week row. For example, 6 rows of 120 px
            // give 720 px for both the pager height and the time bar's top margin.
            int h = monthInfo.getRow() * activity.ctrl.getWeekViewH();
            ViewUtils.setH(activity.vp, h);
            ViewUtils.setTopMargin(activity.timeBarLl, h);
            activity.setTitles(i);
        } else {
            CalendarCtrl.WeekInfo wi = activity.ctrl.weekInfos.get(i);
            int mP = activity.getPosition(wi.y, wi.m);
            activity.setTitles(mP);
            monthInfo = activity.ctrl.getMonthInfo(mP);
        }
        activity.getOrderNumber(monthInfo, i, activity.calendarType);
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
