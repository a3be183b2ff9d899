/*
 * Drives a year, month and day picker whose years run from 99 before to 100 after the current
 * year, preselected to the current year and month. init builds the year and month wheels; the day
 * wheel comes from getDayWheelView, and dayWv is public and never assigned here. With the submit
 * bar shown, birthTv is refreshed on submit; without it, updateStartTimeTvWhenWheelScroll does the
 * refresh whenever it is called. getDate returns the selection as yyyy-MM-dd HH:mm:ss.
 */
package com.talvolor.android.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.tools.TextTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.DateDayListener;
import unnamed.DateMonthListener;
import unnamed.DateYearListener;

public class DateWheel extends Wheel implements View.OnClickListener{
    private final TextView birthTv;
    private final View dayWvView;
    private final View yearWvView;
    private final View monthWvView;
    public DateWheel(RelativeLayout pickSpinnerInclude, TextView birthTv, boolean isShowSubmitBar) {
        super(pickSpinnerInclude);
        this.birthTv = birthTv;
        // Set here even though the field is declared below, because a final field must be assigned
        // in the constructor; it decides whether submit or scrolling refreshes birthTv.
        this.isShowSubmitBar = isShowSubmitBar;
        // submitRl
        RelativeLayout submitRl = (RelativeLayout) pickSpinnerInclude.findViewById(R.id.submitRl);
        submitRl.setVisibility(isShowSubmitBar ? View.VISIBLE : View.GONE);
        if (isShowSubmitBar) {
            submitRl.findViewById(R.id.cancelBt).setOnClickListener(this);
            submitRl.findViewById(R.id.submitBt).setOnClickListener(this);
        }
        dayWvView = pickSpinnerInclude.findViewById(R.id.dayWv);
        yearWvView = pickSpinnerInclude.findViewById(R.id.yearWv);
        monthWvView = pickSpinnerInclude.findViewById(R.id.monthWv);
    }

    private WheelView yearWv;
    private WheelView monthWv;
    public WheelView dayWv;
    public String[] dayArray;
    private final boolean isShowSubmitBar;

    /**
     * Sets the length of the year array, but getYearArray and getYearCurrentItem use a fixed
     * offset of 100, so index 99 is always the current year.
     */
    private final int yearSize = 200;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here: submit refreshes birthTv and then falls through to hide the
            // wheel, just as cancel does.
            case R.id.submitBt:
                clickSubmit();
            case R.id.cancelBt:
                hiddenWheelView();
                break;
        }

    }

    private void clickSubmit() {
        updateStartTimeTv();
    }


    //获得年 月 日的可选择的Item
    public final int getYearCurrentItem() {
        int baseYear = getCurrentYear();
        if (yearWv != null) {
            // Inverse of getYearArray: index i gives Y + 1 + i - 100, so index 99 is the current
            // year Y, index 0 is Y - 99 and index 199 is Y + 100.
            baseYear += 1 + yearWv.getCurrentIndex() - 100;
        }
        return baseYear;
    }

    public final int getMonthCurrentItem() {
        // The fallbacks keep the zero-based convention. Calendar.MONTH is already zero-based, and
        // getDayCurrentItem subtracts one from the day of month to match a wheel index.
        return monthWv != null ? monthWv.getCurrentIndex() : getCurrentMonth();
    }

    public final int getDayCurrentItem() {
        return dayWv != null ? dayWv.getCurrentIndex() : getCurrentDay() - 1;
    }

    private int getCurrentYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    private int getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.MONTH);
    }

    private int getCurrentDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当前年前后的年
     */
    private String[] getYearArray() {
        int curYear = getCurrentYear();
        String[] years = new String[yearSize];
        for (int index = 0; index < years.length; index++) {
            years[index] = (curYear - 100 + 1 + index) + "年";
        }
        return years;
    }

    private String[] getMonthArray() {
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        return months;
    }

    /**
     * month is zero-based. February (1) has 29 days when year is divisible by 4 and 28 otherwise.
     */
    public final String[] getDayArray(int year, int month) {
        int size;
        switch (month) {// 查询每个月的天数,如果每个月的数量不一致,则需要查分情况设置size
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                size = 31;
                break;
            case 1:
                size = year % 4 == 0 ? 29 : 28;
                break;
            default:
                size = 30;
                break;
        }
        String[] days = new String[size];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        return days;
    }


    // 初始化
    @Override
    protected void init() {
        super.init();
        String[] yearArray = getYearArray();
        this.yearWv = new MyWheelView(yearWvView, false, 7,
                itemHeight, yearArray, new DateYearListener(this));
        // 99 is the index of the current year in getYearArray.
        yearWv.setCurrent(99);

        this.monthWv = getMonthWheelView(getMonthArray());
        // Calendar.MONTH is zero-based, which matches the month array, where index 0 is 1月.
        monthWv.setCurrent(getCurrentMonth());
    }

    // MonthWheelView
    private MyWheelView getMonthWheelView(String[] monthArray) {
        return new MyWheelView(monthWvView, true, 7,
                itemHeight, monthArray, new DateMonthListener(this));
    }

    // DayWheelView
    public final MyWheelView getDayWheelView(String[] dayArray) {
        return new MyWheelView(dayWvView, true, 7,
                itemHeight, dayArray, new DateDayListener(this));
    }

    public final void updateStartTimeTvWhenWheelScroll() {
        // With the submit bar shown, clickSubmit refreshes the text instead, so updates while
        // scrolling are suppressed.
        if (!isShowSubmitBar) {
            updateStartTimeTv();
        }
    }

    private void updateStartTimeTv() {
        String time = getYearCurrentItem() + "年" +
                (getMonthCurrentItem() + 1) + "月" + (getDayCurrentItem() + 1) + "日" + " ";
        updateStartTimeTv(time);
    }

    private void updateStartTimeTv(String startTimeStr) {
        if (birthTv != null && TextTools.isNotBlank(startTimeStr)) {
            birthTv.setText(startTimeStr);
        }
    }

    /**
     * Returns null before init or on a ParseException. The parsed date has no time part, so the
     * result always ends in 00:00:00. A day past the end of the month rolls into the next month
     * because the parser is lenient.
     */
    public String getDate() {
        String Date = null;
        if (isInit) {
            int year = getYearCurrentItem();
            int monty = getMonthCurrentItem();
            int day = getDayCurrentItem();

            try {
                Date date = new SimpleDateFormat("yyyy-M-d").parse(year + "-" + (monty + 1) + "-" + (day + 1));
                Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return Date;

    }
}
