/*
 * Builds a three-wheel picker for a day, an hour and a quarter-hour, with a cancel and submit bar
 * below it. init fills the day list from January 1 of the year before the start time to December
 * 31 of the year after it, then points the day and hour wheels at that start time. Each wheel's
 * change listener stores its label and calls update, which joins the three labels once all are
 * set. getShowTimeStr and getUploadTimeStr read the wheels directly and rebuild hour and minute
 * from their indexes, so the hour array and the 15-minute steps of the minute array must stay in
 * line with them.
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
public class CureDateWheelOld extends Wheel implements View.OnClickListener {

    private WheelView dayWv;
    private WheelView hourWv;
    private WheelView minuteWv;

    private String[] dayArray;
    private String[] hourArray;
    private String[] minuteArray;

    private View dayWvView;
    private View hourWvView;
    private View minuteWvView;

    private String currentDayStr;
    private String currentHourStr;
    private String currentMinuteStr;

    private Button cancelBt;
    private Button submitBt;

    private RelativeLayout submitRl;

    /**
     * The three wheel containers and the submit bar are looked up inside rl. Only cancelBt is
     * routed to this class's onClick; submitBt takes the caller's listener.
     */
    public CureDateWheelOld(RelativeLayout rl, View.OnClickListener submitBtClickListener, String startTime) {
        super(rl);
        dayWvView = rl.findViewById(R.id.dayWv);
        hourWvView = rl.findViewById(R.id.hourWv);
        minuteWvView = rl.findViewById(R.id.minuteWv);
        submitRl = (RelativeLayout) rl.findViewById(R.id.submitRl);
        submitRl.setVisibility(View.VISIBLE);
        cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(this);
        submitBt = (Button) submitRl.findViewById(R.id.submitBt);
        submitBt.setOnClickListener(submitBtClickListener);
        // getDayArray1 reads startTime, so init has to run after this assignment for the given
        // start to take effect. A blank value makes the day list centre on the current time.
        this.startTime = startTime;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler and stay paired even when no case
        // matches.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cancelBt:
            // This case is reached only if this object is also set as the submit button's
            // listener; the constructor gives that button the caller's listener instead.
            case R.id.submitBt:
                hiddenWheelView();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void init() {
        super.init();

        // getDayArray1 must run first, because it sets todayPosition and hourPosition, which the
        // setCurrent calls below read.
        dayArray = getDayArray1();
        dayWv = getDayWheelView();
        dayWv.setCurrent(todayPosition);

        hourArray = getHourArray();
        hourWv = getHourWheelView();
        hourWv.setCurrent(hourPosition);

        minuteArray = getMinuteArray();
        minuteWv = getMinuteWheelView();

    }

    /**
     * 分钟列表
     */
    private WheelView getMinuteWheelView() {
        return new MyWheelView(minuteWvView, true, showItemNum, itemHeight, minuteArray, new WheelView.OnItemChangeListener() {

            @Override
            public void onItemChange(int index, String item) {
                // Each wheel listener stores the selected label and calls update, which builds
                // currentTime only once all three labels are set.
                currentMinuteStr = item;
                update();
            }
        });
    }


    /***
     * 获取分钟数组
     */
    private String[] getMinuteArray() {
        String[] array = new String[4];
        for (int i = 0; i < array.length; i++) {
            // Index i holds i*15 minutes, so index 3 reads 45; getShowTimeStr relies on this when
            // it multiplies the index by 15.
            array[i] = getTwoNumStr(i * 15) + "分";
        }
        return array;
    }

    /**
     * 小时列表
     */
    private WheelView getHourWheelView() {
        return new MyWheelView(hourWvView, true, showItemNum, itemHeight, hourArray, new WheelView.OnItemChangeListener() {
            @Override
            public void onItemChange(int index, String item) {
                currentHourStr = item;
                update();
            }
        });
    }

    /**
     * 获取小时数组
     */
    private String[] getHourArray() {
        String[] hour = new String[24];
        for (int i = 0; i < hour.length; i++) {
            // Index i is hour i, so the wheel index can stand for the hour itself in
            // getShowTimeStr and getUploadTimeStr.
            hour[i] = getTwoNumStr(i) + "时";
        }
        return hour;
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

    private int getHourOfDay(Calendar calendar) {
        return DateUtils.getHourOfDay(calendar);
    }

    private String getTwoNumStr(int num) {
        return TextUtils.getTwoNumStr(num);
    }

    private String getChinaDayOfWeek(Calendar calendar) {
        return DateUtils.getChinaDayOfWeek(calendar);
    }


    /**
     * 返回 2015-12-14 周一的数据 或者 2015-12-14 今日的 数据
     *
     * @param isToday true : 今日 false: 周几
     */
    private String getFormatCalendarStr(Calendar calendar, boolean isToday) {
        // Builds 'yyyy-MM-dd label' with exactly one space before the label, and getShowTimeStr
        // and getUploadTimeStr split on that space. The month is shifted by one because the code
        // treats it as zero-based (11 is December).
        return getYear(calendar) + "-" + getTwoNumStr(getMonth(calendar) + 1) + "-" + getTwoNumStr(getDayOfMonth(calendar)) + " " + (isToday ? "今日" : getChinaDayOfWeek(calendar));
    }

    /**
     * Hour of day of the start time. It is set in getDayArray1 and used by init as the hour
     * wheel's index.
     */
    private int hourPosition;
    private String startTime;
    /**
     * Year before the start year; the day list begins on its January 1.
     */
    private int firstYear;

    //开始时间在数组中的位置
    private int todayPosition;

    /**
     * 获取日期的列表 从开始时间的上一年1月1日到下一年12月31日
     * 未传开始时间时以当前时间为准
     */
    private String[] getDayArray1() {
        // Starts at the current time. A parsable startTime replaces it, while a ParseException
        // only logs and leaves the current time in place.
        Calendar calendar = Calendar.getInstance();

        // 获取开始时间的年月日
        int todayYear;
        int todayMonth;
        int today;

        if (TextUtils.isNotBlank(startTime)) {
            try {
                calendar.setTime(DateUtils.getDate(startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        todayYear = getYear(calendar);
        todayMonth = getMonth(calendar);
        today = getDayOfMonth(calendar);


        //一年前
        firstYear = todayYear - 1;
        // The hour is read before calendar.set moves the date. set changes only year, month and
        // day, so the time of day is carried along unchanged.
        hourPosition = getHourOfDay(calendar);
        calendar.set(firstYear, 0, 1);


        List<String> array = new ArrayList<String>();
        // January 1 of firstYear is added before the loop and always gets a weekday label. The
        // loop then advances one day before reading each following date.
        array.add(getFormatCalendarStr(calendar, false));
        while (true) {
            int y;
            int m;
            int d;
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            y = getYear(calendar);
            m = getMonth(calendar);
            d = getDayOfMonth(calendar);
            //到达选中的位置
            if (y == todayYear && m == todayMonth && d == today) {
                //找到开始时间的位置 （根据add算的位置）
                todayPosition = array.size();
                // todayPosition was taken as array.size() before this add, so it is the index of
                // the start date. The start date lies in the year after firstYear, so it is always
                // reached inside the loop.
                array.add(getFormatCalendarStr(calendar, isToday(y, m, d)));
            } else {
                array.add(getFormatCalendarStr(calendar, isToday(y, m, d)));
            }
            //找到第三年的最后一天  跳出循环
            if (y == todayYear + 1 && m == 11 && d == 31) {
                // Stops after December 31 of the year after the start year. For start year Y the
                // list spans Y-1 to Y+1: three full years, 1095 or 1096 entries depending on the
                // one possible leap year.
                break;
            }

        }
        String[] dayArray = new String[array.size()];
        return array.toArray(dayArray);
    }

    private boolean isToday(int y, int m, int d) {
        // Compares with the device's current date, not startTime, so '今日' marks the real today
        // wherever it falls in the list.
        Calendar c = Calendar.getInstance();
        return getYear(c) == y && getMonth(c) == m && getDayOfMonth(c) == d;
    }

    /**
     * Set only inside getDayArray while it scans the months.
     */
    private int startDayIndex;

    /**
     * 获取日期的列表  从上个月算起共6个月
     */
    private String[] getDayArray() {

        // Builds 'Y年M月D日' labels for six months, starting with the month before the current one. A
        // January start steps back to December of the previous year.
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH);
        int today = calendar.get(Calendar.DAY_OF_MONTH);


        int year = todayYear;
        //从上个月开始
        int month = todayMonth - 1;


        List<String> array = new ArrayList<String>();

        if (month < 0) {
            year -= 1;
            month = 11;
        }


        for (int i = 0; i < 6; i++) {

            // The month counter wraps to 0 with a year increment once it reaches 12, e.g. starting
            // at November covers November, December, then January to April of the next year.
            if (month >= 12) {
                year += 1;
                month = 0;
            }

            // Days per month come from DateUtils.getDaysOfMonth with the zero-based month, so the
            // list length depends on which months are covered.
            int days = DateUtils.getDaysOfMonth(year, month);

            for (int j = 0; j < days; j++) {
                //到达选中的位置
                if (year == todayYear && month == todayMonth && j == today) {
                    //找到今天的位置
                    startDayIndex = array.size() == 0 ? 0 : array.size() - 1;
                }
                array.add(year + "年" + (month + 1) + "月" + (j + 1) + "日");
            }
            month += 1;
        }

        String[] dayArray = new String[array.size()];
        return array.toArray(dayArray);

    }

    /**
     * 日期列表
     */
    private WheelView getDayWheelView() {
        return new MyWheelView(dayWvView, false, showItemNum, itemHeight, dayArray, new WheelView.OnItemChangeListener() {
            @Override
            public void onItemChange(int index, String item) {
                currentDayStr = item;
                update();
            }
        });
    }


    /**
     * Joined day, hour and minute labels, e.g. the day label followed by '08时30分'. It stays null
     * until update has seen all three labels set.
     */
    private String currentTime;

    private String getCurrentTimeStr() {
        return currentTime;
    }

    protected void update() {
        // Does nothing while any label is blank, so currentTime keeps its previous value rather
        // than a partial one.
        if (TextUtils.isNotBlank(currentDayStr) && TextUtils.isNotBlank(currentHourStr) && TextUtils.isNotBlank(currentMinuteStr)) {
            currentTime = currentDayStr + currentHourStr + currentMinuteStr;
        }
    }

    /**
     * 显示的为 2015-12-16(周一) 08:30
     */
    public String getShowTimeStr() {

        // Turns 'yyyy-MM-dd 周一' into 'yyyy-MM-dd(周一' and closes the bracket below. Hour index 8
        // with minute index 2 gives '08:30'.
        String showStartTimeStr = dayWv.getCurrentItem().replace(" ", "(");
        return showStartTimeStr + ") " + getTwoNumStr(hourWv.getCurrentIndex()) + ":" + getTwoNumStr(minuteWv.getCurrentIndex() * 15);
    }

    /**
     * 上传的 2015-12-16 08:30
     */
    public String getUploadTimeStr() {
        // Keeps only the date before the space and appends 'HH:mm' rebuilt from the indexes, e.g.
        // minute index 3 gives ':45'.
        String uploadTimeStr = dayWv.getCurrentItem().split(" ")[0];
        return uploadTimeStr + " " + getTwoNumStr(hourWv.getCurrentIndex()) + ":" + getTwoNumStr(minuteWv.getCurrentIndex() * 15);

    }
}
