/*
 * Drives a year, month and day picker for a birth date whose year wheel covers the hundred years
 * ending at the current year. init builds only the year wheel. The month and day wheels come from
 * getMonthWheelView and getDayWheelView, each wired to a listener that receives this instance;
 * monthWv, dayWv and the array fields are public and never assigned in this class. The selected
 * wheel indexes are turned into display text for birthTv or into a yyyy-MM-dd string.
 */
package com.talvolor.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.tools.TextTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.BirthdayDayListener;
import unnamed.BirthdayMonthListener;
import unnamed.BirthdayYearListener;

public class BirthdayDateWheel extends Wheel implements View.OnClickListener {
    private final TextView birthTv;
    private final View dayWvView;
    private final View yearWvView;
    private final View monthWvView;
    public WheelView monthWv;
    public WheelView dayWv;
    private Button submitBt;
    public String[] dayArray;
    public String[] monthArray;
    private WheelView yearWv;
    /**
     * Number of selectable years. getYearArray and getYearCurrentItem both use it, so the two stay
     * in step if it changes.
     */
    private final int yearSize = 100;

    /**
     * When isShowSubmitBar is false, the bar is hidden and submitBt stays null, so
     * setOnSubmitListener does nothing.
     */
    public BirthdayDateWheel(RelativeLayout pickSpinnerInclude, TextView birthTv, boolean isShowSubmitBar) {
        super(pickSpinnerInclude);
        this.birthTv = birthTv;
        //submitRl
        RelativeLayout submitRl = (RelativeLayout) pickSpinnerInclude.findViewById(R.id.submitRl);
        submitRl.setVisibility(isShowSubmitBar ? View.VISIBLE : View.GONE);
        if (isShowSubmitBar) {
            Button cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
            cancelBt.setOnClickListener(this);
            submitBt = (Button) submitRl.findViewById(R.id.submitBt);
            submitBt.setOnClickListener(this);
        }
        dayWvView = pickSpinnerInclude.findViewById(R.id.dayWv);
        yearWvView = pickSpinnerInclude.findViewById(R.id.yearWv);
        monthWvView = pickSpinnerInclude.findViewById(R.id.monthWv);
    }


    /**
     * Replaces this class as the submit button's click listener, so after this call submit no
     * longer hides the wheel unless the new listener does.
     */
    public void setOnSubmitListener(View.OnClickListener listener) {
        if (submitBt != null) {
            submitBt.setOnClickListener(listener);
        }
    }

    //获得年 月 日的可选择的Item
    public final int getYearCurrentItem() {
        // Index i maps to Y + i + 1 - 100, where Y is the current year; this is the inverse of
        // getYearArray, so index 99 gives Y and index 0 gives Y - 99. Before init, yearWv is null
        // and Y itself is returned.
        int baseYear = getCurrentYear();
        if (yearWv != null) {
            baseYear += yearWv.getCurrentIndex() + 1 - yearSize;
        }
        return baseYear;
    }

    public final int getMonthCurrentItem() {
        // Returns a zero-based month index, and 0 while monthWv has not been assigned;
        // getDayCurrentItem follows the same rule.
        return monthWv != null ? monthWv.getCurrentIndex() : 0;
    }

    public final int getDayCurrentItem() {
        return dayWv != null ? dayWv.getCurrentIndex() : 0;
    }

    private int getCurrentYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }


    /**
     * 当前年以前的年
     */
    private String[] getYearArray() {
        int curYear = getCurrentYear();
        String[] years = new String[yearSize];
        for (int index = 0; index < years.length; index++) {
            // Oldest year first: index 0 holds Y - 99 and the last index holds the current year Y.
            years[index] = (curYear - yearSize + index + 1) + "年";
        }
        return years;
    }

    public final String[] getMonthArray() {
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        return months;
    }

    /**
     * month is zero-based, as in Calendar. February (1) gets 29 days when year is divisible by 4
     * and 28 otherwise; every other month gets 30 or 31.
     */
    public final String[] getDayArray(int year, int month) {
        int size;
        switch (month) {//查询每个月的天数,如果每个月的数量不一致,则需要查分情况设置size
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


    //初始化
    @Override
    protected void init() {
        super.init();
        String[] yearArray = getYearArray();
        this.yearWv = new MyWheelView(yearWvView, false, 7,
                itemHeight, yearArray, new BirthdayYearListener(this));
        // Preselects index 90, which getYearCurrentItem maps to the current year minus 9.
        yearWv.setCurrent(yearArray.length - 10);
    }

    //MonthWheelView
    public final MyWheelView getMonthWheelView(String[] monthArray) {
        return new MyWheelView(monthWvView, true, 7,
                itemHeight, monthArray, new BirthdayMonthListener(this));
    }

    //DayWheelView
    public final MyWheelView getDayWheelView(String[] dayArray) {
        return new MyWheelView(dayWvView, true, 7,
                itemHeight, dayArray, new BirthdayDayListener(this));
    }

    /**
     * The month and day indexes are zero-based, so 1 is added for display; for example, indexes 2
     * and 4 read as 3月5日.
     */
    public final void updateStartTimeTv() {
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
     * Both buttons only hide the wheel. Reading the chosen value is left to getBirthday or to a
     * listener set through setOnSubmitListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBt:
                hiddenWheelView();
                break;

            case R.id.submitBt:
                hiddenWheelView();
                break;
        }
    }

    /**
     * Returns null before init or if parsing fails. The parts are parsed with yyyy-M-d and
     * reformatted zero-padded, so year Y with month index 2 and day index 4 gives Y-03-05. The
     * parser is lenient by default, so a day past the end of the month rolls into the next month.
     */
    public String getBirthday() {
        String birthdayStr = null;
        if (isInit) {
            int year = getYearCurrentItem();
            int monty = getMonthCurrentItem();
            int day = getDayCurrentItem();

            try {
                Date birthday = new SimpleDateFormat("yyyy-M-d").parse(year + "-" + (monty + 1) + "-" + (day + 1));
                birthdayStr = new SimpleDateFormat("yyyy-MM-dd").format(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return birthdayStr;

    }

}
