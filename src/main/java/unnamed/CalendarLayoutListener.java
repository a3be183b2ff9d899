/*
 * One-shot layout listener that pads the order list so it fills the space below the time bar and
 * the week row. When the order items are shorter than that space, the rest view gets the
 * difference as its height; otherwise it gets zero.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.calendar.view.CalendarCtrl;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;
import com.torvenex.developtools.ViewUtils;

public class CalendarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CalendarFragment fragment;

    public CalendarLayoutListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int h = CalendarFragment.getOrderItemLayout(fragment).getHeight();
        // Free space is the viewport height minus the time bar height minus the week view height.
        // For example, a viewport of 1200 with a bar of 100 and a week row of 150 leaves 950, so
        // items of 700 give the rest view 250.
        int yH = CalendarFragment.getViewportHeight(fragment) - CalendarFragment.getTimeBarCtrl(fragment).getH() - CalendarFragment.getCalendarCtrl(fragment).getWeekViewH();
        if (h < yH) {
            ViewUtils.setH(CalendarFragment.getOrderRestView(fragment), yH - h);
            // Only in view mode 1 is the current week's month also loaded, at the week row the
            // week occupies; in that mode the pager position is a week index.
            if (CalendarFragment.getViewMode(fragment) == 1) {
                CalendarCtrl.WeekInfo week = CalendarFragment.getCalendarCtrl(fragment).weekInfoArray.get(CalendarFragment.getCalendarPager(fragment).getCurrentItem());
                MonthInfo info = CalendarMonthUtils.getMonthInfo(week.y, week.m);
                CalendarFragment.startWeekPageLoadOf(fragment, info, week.row);
            }

        } else {
            ViewUtils.setH(CalendarFragment.getOrderRestView(fragment), 0);
        }
        // Unregistering makes this run once; without it, the height set above would call it again
        // on the next layout.
        CalendarFragment.getOrderItemLayout(fragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
