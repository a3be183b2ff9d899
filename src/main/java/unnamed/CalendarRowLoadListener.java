/*
 * Handles the server reply that carries one month's data for the calendar view. The reply is
 * parsed as JSON and handed to the calendar to redraw that month's page; errors are ignored, so a
 * failed load leaves the page as it was.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.view.CalendarView;
import com.talvolor.android.utils.NetRequest;

/**
 * Month counts reply of the date picker: redraws that month's page when it is still in the pager.
 */
public class CalendarRowLoadListener implements NetRequest.RequestObjListener {
    final CalendarView calendarView;
    final CalendarView.YearMonth ym;

    public CalendarRowLoadListener(CalendarView calendarView, CalendarView.YearMonth ym) {
        this.calendarView = calendarView;
        this.ym = ym;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // Each pager page is tagged with its position, so looking up the position of this year and
        // month finds the page only while it still exists.
        RelativeLayout rl = (RelativeLayout) calendarView.vp.findViewWithTag(
                calendarView.getPosition(CalendarView.getYear(ym), CalendarView.getMonth(ym)));
        // A null page means it left the pager after the request started, and the data is dropped.
        if (rl != null) {
            calendarView.setRl(rl, ym, JSON.parseObject(baseResponse.returndata));
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {
    }
}
