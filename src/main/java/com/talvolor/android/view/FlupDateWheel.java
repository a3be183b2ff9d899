/*
 * Drives a single-column day picker that lists every date from today through 31 December of next
 * year. Each entry carries a today or tomorrow marker, or otherwise a week name. The constructor
 * captures today's and tomorrow's year, month and day once, and these are compared while the
 * labels are built. The submit button is wired to the caller's listener, getUploadTimeStr exposes
 * the chosen date, and showWheelView reopens on the index saved by setStartShowIndex.
 */
package com.talvolor.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;
import unnamed.FlupDayListener;

public class FlupDateWheel extends Wheel implements View.OnClickListener {

    private final View dayWvView;
    private String[] dayArray;
    private WheelView dayWv;
    private int startShowIndex;

    private final int todayY;
    private final int todayM;
    private final int todayD;
    private final int tomorrowY;
    private final int tomorrowM;
    private final int tomorrowD;

    public FlupDateWheel(RelativeLayout pickSpinnerInclude, View.OnClickListener listener) {
        super(pickSpinnerInclude);
        dayWvView = pickSpinnerInclude.findViewById(R.id.dayWv);
        // submitRl
        RelativeLayout submitRl = (RelativeLayout) pickSpinnerInclude.findViewById(R.id.submitRl);
        submitRl.setVisibility(View.VISIBLE);
        ((Button) submitRl.findViewById(R.id.cancelBt)).setOnClickListener(this);
        ((Button) submitRl.findViewById(R.id.submitBt)).setOnClickListener(listener);

        Calendar calendar = Calendar.getInstance();
        todayY = getYear(calendar);
        todayM = getMonth(calendar);
        todayD = getDayOfMonth(calendar);
        // Adding one day lets Calendar roll over month and year ends, so tomorrow is correct even
        // on the last day of a month or year.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowY = getYear(calendar);
        tomorrowM = getMonth(calendar);
        tomorrowD = getDayOfMonth(calendar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel falls through to the submit case; both only hide the wheel.
            case R.id.cancelBt:

            case R.id.submitBt:
                hiddenWheelView();
                break;
        }
    }

    // 初始化
    @Override
    protected void init() {
        super.init();
        dayArray = getDayArray();
        this.dayWv = getDayWheelView();
    }

    // 从今天到明年年底的每一天
    private String[] getDayArray() {
        Calendar calendar = Calendar.getInstance();
        List<String> dayList = new ArrayList<>();

        // Steps back one day so that the first pass of the loop lands on today.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        while (true) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            int year = getYear(calendar);
            int month = getMonth(calendar);
            int dayOfMonth = getDayOfMonth(calendar);
            String weekName = DateUtils.getWeekName(calendar);

            String string = getFormatCalendarStr(year, month, dayOfMonth, weekName);
            dayList.add(string);

            // Stops after the last day of todayY + 1, which gives between roughly 366 and 731
            // entries. The month value is treated as zero-based both here (11) and in the label
            // (month + 1). todayY is fixed when the object is constructed, not taken from this
            // calendar.
            if (year == (todayY + 1) && month == 11 && dayOfMonth == 31) {
                break;
            }
        }

        String[] days = new String[dayList.size()];
        dayList.toArray(days);
        return days;
    }

    private WheelView getDayWheelView() {
        return new MyWheelView(dayWvView, false, 7,
                itemHeight, dayArray, new FlupDayListener(this));
    }

    public String getUploadTimeStr() {
        String currentDayStr = dayWv.getCurrentItem();
        String[] split = currentDayStr.split(" ");
        // Labels are yyyy-MM-dd followed by a space and a suffix, so the part before the first
        // space is the date alone. dayWv must already have been created by init.
        return split[0];
    }

    private String getFormatCalendarStr(int year, int month, int dayOfMonth, String weekName) {
        String data = year + "-" + getTwoNumStr(month + 1) + "-"
                + getTwoNumStr(dayOfMonth) + " ";
        // The today and tomorrow markers replace the week name for those two dates.
        if (isToday(year, month, dayOfMonth)) {
            data += "今日";
        } else if (isTomorrow(year, month, dayOfMonth)) {
            data += "明日";
        } else {
            data += weekName;
        }
        return data;
    }

    private boolean isToday(int year, int month, int dayOfMonth) {
        return todayY == year && todayM == month && todayD == dayOfMonth;
    }

    private boolean isTomorrow(int year, int month, int dayOfMonth) {
        return tomorrowY == year && tomorrowM == month && tomorrowD == dayOfMonth;
    }

    private int getYear(Calendar c) {
        return DateUtils.getYear(c);
    }

    private int getMonth(Calendar c) {
        return DateUtils.getMonth(c);
    }

    private int getDayOfMonth(Calendar c) {
        return DateUtils.getDayOfMonth(c);
    }

    private String getTwoNumStr(int i) {
        return TextTools.getTwoNumStr(i);
    }

    @Override
    public void showWheelView() {
        super.showWheelView();
        // Reopens on the last index saved by setStartShowIndex; until that method is called the
        // index is 0, which is today's entry.
        dayWv.setCurrent(startShowIndex);
    }

    /**
     * Records the current selection so the next showWheelView restores it; dayWv must already have
     * been created by init.
     */
    public void setStartShowIndex() {
        startShowIndex = dayWv.getCurrentIndex();
    }


}
