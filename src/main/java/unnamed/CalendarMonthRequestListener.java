/*
 * Network callback for one month's schedule. On success it parses the response data into a JSON
 * object, caches it under the year and month, and redraws the page cell at its row and column. On
 * error it redraws the same cell without caching anything.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;
import com.talvolor.android.utils.NetRequest;

public class CalendarMonthRequestListener implements NetRequest.RequestObjListener {
    final CalendarFragment fragment;
    final MonthInfo monthInfo;
    final int row;
    final int column;

    public CalendarMonthRequestListener(CalendarFragment fragment, MonthInfo info, int row, int column) {
        this.fragment=fragment;
        this.monthInfo = info;
        this.row = row;
        this.column = column;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String json) {
        // returndata is parsed twice: first as a JSON string value, then that string's text as a
        // JSON object.
        JSONObject scheduleInfo = JSON.parseObject(JSON.parseObject(baseResponse.returndata, String.class));
        // The cache key joins year and month with a dash, so a later reply for the same month
        // replaces the earlier entry.
        CalendarFragment.getScheduleCache(fragment).put(monthInfo.getYear() + "-" + monthInfo.getMonth(), scheduleInfo);
        CalendarFragment.refreshPageBackgroundOf(fragment, row, column, monthInfo);
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String errMessage, String json) {
        CalendarFragment.refreshPageBackgroundOf(fragment, row, column, monthInfo);
    }
}
