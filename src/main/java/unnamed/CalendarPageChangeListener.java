/*
 * Keeps the calendar header in step with the selected month page. onPageSelected records the
 * position, resizes the pager to the month's row count, and sets the title and the neighbour
 * labels. It hides the label on the first or last page and finally requests the month's
 * appointment counts.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.talvolor.android.ui.calendar.view.CalendarView;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * Month page change of the date picker: resizes the pager to the month's rows, updates the title
 * and the neighbour month labels, and loads the month's appointment counts.
 */
public class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
    final CalendarView calendarView;

    public CalendarPageChangeListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        CalendarView.YearMonth ym = calendarView.getYM(position);
        calendarView.pagePosition = position;
        MonthInfo mi = CalendarMonthUtils.getMonthInfo(CalendarView.getYear(ym), CalendarView.getMonth(ym));
        // The height follows getMonthInfo's row count, which is 4 to 6, so the pager fits the
        // month's grid.
        calendarView.setCalendarTotalH(calendarView.vp, mi.getRow());
        calendarView.setTitleTv(ym);
        // month is 0-based, so month itself is the previous month's 1-based number and month + 2
        // is the next one's: month 4 (May) shows 4月 and 6月. December and January wrap around the
        // year and are handled on their own.
        int month = CalendarView.getMonth(ym);
        if (month == 11) {
            TextTools.setText(calendarView.pTv, "11月");
            TextTools.setText(calendarView.nTv, "1月");
        } else if (month == 0) {
            TextTools.setText(calendarView.pTv, "12月");
            TextTools.setText(calendarView.nTv, "2月");
        } else {
            TextTools.setText(calendarView.pTv, month + "月");
            TextTools.setText(calendarView.nTv, (month + 2) + "月");
        }
        // The first page has no previous month and the last no next one, so that side's label is
        // hidden; invisible rather than gone.
        if (position <= 0) {
            ViewUtils.viewInvisible(calendarView.pTv);
            ViewUtils.viewVisible(calendarView.nTv);
        } else if (position >= calendarView.vp.getAdapter().getCount() - 1) {
            ViewUtils.viewInvisible(calendarView.nTv);
            ViewUtils.viewVisible(calendarView.pTv);
        } else {
            ViewUtils.viewVisible(calendarView.pTv, calendarView.nTv);
        }
        calendarView.getOrderNums(ym);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
