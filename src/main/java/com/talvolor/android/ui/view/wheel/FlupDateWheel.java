/*
 * Offers a single day wheel running from a start day to December 31 of the year after the current
 * year. Today and tomorrow are labelled 今日 and 明日 and every other day gets its weekday. The
 * constructor fixes today's and tomorrow's dates, which both the labels and the loop end use, and
 * init then builds the list and the wheel. showWheelView returns the wheel to the index saved by
 * setStartShowIndex. getShowTimeStr and getUploadTimeStr split the current label on its single
 * space.
 */
package com.talvolor.android.ui.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器
 */
@NBSInstrumented
public class FlupDateWheel extends Wheel implements View.OnClickListener {

    private WheelView dayWv;

    private String[] dayArray;

    private View dayWvView;

    private Button cancelBt;
    private Button submitBt;

    private RelativeLayout submitRl;

    public FlupDateWheel(RelativeLayout rl, View.OnClickListener submitBtClickListener) {
        super(rl);
        dayWvView = rl.findViewById(R.id.dayWv);
        submitRl = (RelativeLayout) rl.findViewById(R.id.submitRl);
        submitRl.setVisibility(View.VISIBLE);
        cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(this);
        submitBt = (Button) submitRl.findViewById(R.id.submitBt);
        submitBt.setOnClickListener(submitBtClickListener);

        // Today and tomorrow are fixed at construction. Adding one day rolls month and year, so on
        // December 31 tomorrow becomes January 1 of the next year.
        Calendar calendar = Calendar.getInstance();
        todayY = getYear(calendar);
        todayM = getMonth(calendar);
        todayD = getDayOfMonth(calendar);

        //获取明天的日期
        calendar.add(Calendar.DATE, 1);
        tomorrowY = getYear(calendar);
        tomorrowM = getMonth(calendar);
        tomorrowD = getDayOfMonth(calendar);

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cancelBt:
            case R.id.submitBt:
                hiddenWheelView();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void init() {
        super.init();
        dayArray = getDayArray();
        dayWv = getDayWheelView();
    }


    /**
     * 获取日期的列表  从开始日期算起到下一年的12月31日
     */
    private String[] getDayArray() {


        Calendar calendar = Calendar.getInstance();
        // If startTime parses, the list starts on that day. Otherwise, including on a
        // ParseException, it starts today.
        if (TextUtils.isNotBlank(startTime)) {
            try {
                calendar.setTime(DateUtils.getDate(startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int y;
        int m;
        int d;

        List<String> array = new ArrayList<String>();

        //先减一天  循环中第一次加一天后即为开始日期
        calendar.add(Calendar.DAY_OF_YEAR, -1);


        while (true) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);

            y = getYear(calendar);
            m = getMonth(calendar);
            d = getDayOfMonth(calendar);

            String chineseDayOfWeek = DateUtils.getChinaDayOfWeek(calendar);
            // The weekday is computed for every day but replaced by 今日 or 明日 on those two days.
            array.add(getFormatCalendarStr(y, m, d, chineseDayOfWeek));

            //找到下一年的最后一天  跳出循环
            if (y == todayY + 1 && m == 11 && d == 31) {
                // The end is tied to todayY, the current year, not to the start day's year. A
                // start of today therefore lists through December 31 of next year.
                break;
            }

        }

        String[] dayArray = new String[array.size()];
        return array.toArray(dayArray);

    }

    /**
     * 日期列表
     */
    private WheelView getDayWheelView() {
        // The listener does nothing; the selection is read when getShowTimeStr or getUploadTimeStr
        // is called.
        return new MyWheelView(dayWvView, false, showItemNum, itemHeight, dayArray, new WheelView.OnItemChangeListener() {
            @Override
            public void onItemChange(int index, String item) {
            }
        });
    }


    public String getShowTimeStr() {
        // 'yyyy-MM-dd 周X' becomes 'yyyy-MM-dd(周X)', and today's entry gives 'yyyy-MM-dd(今日)'.
        String[] arr = dayWv.getCurrentItem().split(" ");
        return arr[0] + "(" + arr[1] + ")";
    }

    public String getUploadTimeStr() {
        // Returns only the date part before the space.
        return dayWv.getCurrentItem().split(" ")[0];
    }

    private int tomorrowD;
    private int tomorrowM;
    private int tomorrowY;
    private int todayD;
    private int todayM;
    private int todayY;

    /**
     * 返回 2015-12-14 周一的数据 或者 2015-12-14 今日 明日的 数据
     */
    private String getFormatCalendarStr(int y, int m, int d, String chineseDayOfWeek) {
        // The month is made one-based, and month and day are padded to two digits before the
        // label.
        String s = y + "-" + getTwoNumStr(m + 1) + "-" + getTwoNumStr(d) + " ";
        if (isToday(y, m, d)) {
            return s + "今日";
        } else if (isTomorrow(y, m, d)) {
            return s + "明日";
        } else {
            return s + chineseDayOfWeek;
        }
    }

    private boolean isToday(int y, int m, int d) {
        return todayY == y && todayM == m && todayD == d;
    }

    private boolean isTomorrow(int y, int m, int d) {
        return tomorrowY == y && tomorrowM == m && tomorrowD == d;
    }

    private int getYear(Calendar calendar) {
        return DateUtils.getYear(calendar);
    }

    private int getMonth(Calendar calendar) {
        return DateUtils.getMonth(calendar);
    }

    private int getDayOfMonth(Calendar calendar) {
        return DateUtils.getDayOfMonth(calendar);
    }

    private String getTwoNumStr(int num) {
        return TextUtils.getTwoNumStr(num);
    }

    /**
     * Index saved by setStartShowIndex; it is 0, the first listed day, until then.
     */
    private int startShowIndex;
    private String startTime;

    /**
     * 显示时恢复到记录的位置
     */
    @Override
    public void showWheelView() {
        super.showWheelView();
        // Runs after the base class shows the wheel. dayWv must already exist, so init has to have
        // run.
        dayWv.setCurrent(startShowIndex);
    }

    public void setStartShowIndex() {
        // Records the current selection so the next showWheelView returns to it.
        startShowIndex = dayWv.getCurrentIndex();
    }
}
