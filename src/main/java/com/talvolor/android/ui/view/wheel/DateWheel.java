/*
 * Runs a year, month and day picker whose day list is rebuilt to fit the chosen year and month.
 * init builds the year wheel, holding yearSize labels around the current year and starting on it,
 * and the month wheel starting on the current month. The day wheel is only ever created from the
 * month or year listeners, and until it exists the getters fall back to today's values. Whenever
 * the day count changes, the day wheel is rebuilt with the selected day clamped to the new month.
 * With the submit bar hidden, each wheel change writes the date into birthTv; with it shown, the
 * text is written on submit, and getDate returns the selection once init has run.
 */
package com.talvolor.android.ui.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择
 *
 */
@NBSInstrumented
public class DateWheel extends Wheel implements View.OnClickListener {

    private WheelView yearWv;
    private WheelView monthWv;
    private WheelView dayWv;

    private String[] yearArray;
    private String[] monthArray;
    protected String[] dayArray;

    /**
     * Number of year labels. Changing it after init leaves the year labels and getYearCurrentItem
     * out of step, since both read it.
     */
    private int yearSize = 200;

    private View yearWvView;
    private View monthWvView;
    private View dayWvView;

    private RelativeLayout submitRl;
    private Button cancelBt;
    private Button submitBt;

    private TextView birthTv;

    private boolean isShowSubmitBar;

    public DateWheel(RelativeLayout rl, TextView birthTv, boolean isShowSubmitBar) {
        super(rl);
        this.birthTv = birthTv;
        this.isShowSubmitBar = isShowSubmitBar;

        submitRl = (RelativeLayout) rl.findViewById(R.id.submitRl);
        submitRl.setVisibility(isShowSubmitBar ? View.VISIBLE : View.GONE);

        // The buttons are looked up only when the bar is shown, so cancelBt and submitBt stay null
        // otherwise; setOnSubmitListener checks for that.
        if (isShowSubmitBar) {
            cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
            cancelBt.setOnClickListener(this);
            submitBt = (Button) submitRl.findViewById(R.id.submitBt);
            submitBt.setOnClickListener(this);
        }


        yearWvView = rl.findViewById(R.id.yearWv);
        monthWvView = rl.findViewById(R.id.monthWv);
        dayWvView = rl.findViewById(R.id.dayWv);
    }

    public void setYearSize(int yearSize) {
        this.yearSize = yearSize;
    }

    /**
     * Replaces this class's own submit handling, so the submit button no longer calls clickSubmit
     * or hiddenWheelView through onClick.
     */
    public void setOnSubmitListener(View.OnClickListener onClickListener) {
        if (submitBt != null) {
            submitBt.setOnClickListener(onClickListener);
        }
    }

    public int getYearCurrentItem() {
        int result = getCurrentYear();
        if (yearWv != null) {
            // Maps the index back to a year with the same offset as getYearArray. With yearSize
            // 200 the first label is the current year minus 99, so index 99 is the current year.
            result = result - yearSize / 2 + 1 + yearWv.getCurrentIndex() ;
        }
        return result;
    }

    public int getMonthCurrentItem() {
        // Zero-based month; before the month wheel exists it falls back to the current month.
        return monthWv != null ? monthWv.getCurrentIndex() : getCurrentMonth();
    }

    //日期的Index是从0开始的 所以 初始的时候应该减1
    public int getDayCurrentItem() {
        // Before the day wheel exists this is today's day, e.g. the 5th gives 4.
        return dayWv != null ? dayWv.getCurrentIndex() : getCurrentDay() - 1;
    }

    private int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    private int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH);
    }

    private int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private String[] getYearArray() {
        int currentYear = getCurrentYear();
        String[] yearArray = new String[yearSize];
        for (int i = 0; i < yearArray.length; i++) {
            // Label i is currentYear - yearSize/2 + 1 + i, the same expression getYearCurrentItem
            // inverts, so odd sizes stay consistent too.
            yearArray[i] = (currentYear - yearSize / 2 + 1 + i) + "年";
        }
        return yearArray;
    }

    private String[] getMonthArray() {
        String[] monthArray = new String[12];
        for (int i = 0; i < monthArray.length; i++) {
            monthArray[i] = (1 + i) + "月";
        }
        return monthArray;
    }

    private String[] getDayArray(int year, int month) {
        int days;
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                days = 31;
                break;
            case 1:
                // Leap years are taken as every year divisible by 4.
                if (year % 4 == 0) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            // Covers months 3, 5, 8 and 10, and any other value, with 30 days.
            default:
                days = 30;
                break;
        }

        String[] dayArray = new String[days];
        for (int i = 0; i < dayArray.length; i++) {
            dayArray[i] = (1 + i) + "日";
        }
        return dayArray;
    }

    @Override
    protected void init() {
        super.init();

        yearArray = getYearArray();
        yearWv = new MyWheelView(yearWvView, false, showItemNum, itemHeight, yearArray, new WheelView.OnItemChangeListener() {

            @Override
            public void onItemChange(int index, String item) {
                try {
                    // dayArray stays null until the month listener has built the first day list;
                    // before that the year listener leaves the day wheel alone.
                    if (dayArray != null) {
                        updateDayWheelForYear();
                    }
                    // Any exception from the rebuild or the text update is caught and dropped,
                    // keeping the previous wheels and text.
                    updateStartTimeTvWhenWheelScroll();
                } catch (Exception e) {

                }

            }
        });
        // Index yearSize/2 - 1 is the current year's label, matching getYearCurrentItem.
        yearWv.setCurrent(yearSize / 2 - 1);


        monthArray = getMonthArray();
        monthWv = getMonthWheelView(monthArray);
        // The wheel index equals Calendar.MONTH, as both are zero-based.
        monthWv.setCurrent(getCurrentMonth());

    }

    private MyWheelView getMonthWheelView(String[] monthArray) {
        return new MyWheelView(monthWvView, true, showItemNum, itemHeight, monthArray, new WheelView.OnItemChangeListener() {
            @Override
            public void onItemChange(int index, String item) {
                try {

                    int year = getYearCurrentItem();
                    int month = getMonthCurrentItem();
                    // A null dayArray counts as length 0, so the first month change always builds
                    // the day wheel.
                    int lastLength = dayArray == null ? 0 : dayArray.length;
                    dayArray = getDayArray(year, month);
                    int currentLength = dayArray.length;
                    if (lastLength != currentLength) {
                        //记录当前选中的日,天数变化后，须判断一下这个月有没有这一天
                        int currentDay = getDayCurrentItem();
                        // Clamps the day: moving from the 31st (index 30) to a 30-day month gives
                        // 30 > 29, so the selection becomes 29, the 30th.
                        if (currentDay > currentLength - 1) {
                            currentDay = currentLength - 1;
                        }

                        // A new MyWheelView is built on the same dayWvView only when the count
                        // changes. Labels depend on the count alone, so an equal count keeps the
                        // old wheel.
                        dayWv = getDayWheelView(dayArray);
                        dayWv.setCurrent(currentDay);

                    }
                    updateStartTimeTvWhenWheelScroll();
                } catch (Exception e) {

                }


            }
        });
    }

    /**
     * Same rebuild for a year change, where only February's count can differ, e.g. 29 to 28 clamps
     * index 28 to 27.
     */
    private void updateDayWheelForYear() {
        int lastLength = dayArray.length;
        dayArray = getDayArray(getYearCurrentItem(), getMonthCurrentItem());
        if (lastLength != dayArray.length) {
            int currentDay = Math.min(getDayCurrentItem(), dayArray.length - 1);
            dayWv = getDayWheelView(dayArray);
            dayWv.setCurrent(currentDay);
        }
    }

    private MyWheelView getDayWheelView(String[] dayArray) {
        return new MyWheelView(dayWvView, true, showItemNum, itemHeight, dayArray, new WheelView.OnItemChangeListener() {
            @Override
            public void onItemChange(int index, String item) {
                try {
                    updateStartTimeTvWhenWheelScroll();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 当滑动轮轴时，更新出生日期文本
     */
    private void updateStartTimeTvWhenWheelScroll() {
        // With the bar hidden every scroll updates birthTv; with the bar shown the text waits for
        // clickSubmit.
        if (!isShowSubmitBar) {
            updateStartTimeTv();
        }
    }

    /**
     * 更新出生日期文本
     */
    private void updateStartTimeTv() {
        int year = getYearCurrentItem();
        int month = getMonthCurrentItem();
        int day = getDayCurrentItem();
        // Month and day are held zero-based and shown one-based, with a trailing space after '日'.
        updateStartTimeTv(year + "年" + (month + 1) + "月" + (day + 1) + "日" + " ");
    }

    private void updateStartTimeTv(String startTimeStr) {
        if (birthTv != null && TextUtils.isNotBlank(startTimeStr)) {
            birthTv.setText(startTimeStr);
        }
    }

    public String getDate() {
        String date = null;
        // Returns null before init, and also if parsing fails.
        if (isInit) {
            int year = getYearCurrentItem();
            int month = getMonthCurrentItem();
            int day = getDayCurrentItem();
            try {
                // Parses the one-based parts with 'yyyy-M-d' and reformats them with a zero time.
                // Month index 0 and day index 8 end in '-01-09 00:00:00'.
                Date d = new SimpleDateFormat("yyyy-M-d").parse(year + "-" + (month + 1) + "-" + (day + 1));
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.submitBt:
                // There is no break here, so after writing birthTv the submit case falls through
                // and hides the wheel just as cancel does.
                clickSubmit();
            case R.id.cancelBt:
                hiddenWheelView();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void clickSubmit() {
        updateStartTimeTv();
    }

}
