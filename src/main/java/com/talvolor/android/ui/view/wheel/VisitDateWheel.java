/*
 * Offers a non-circular wheel of calendar days, running from a start day through December 31 of
 * the year after the current year, each labeled as today, tomorrow or a weekday. The constructor
 * captures today's and tomorrow's year, month and day once, so labels stay relative to the moment
 * of construction. init, run on the first show, builds the day list and the wheel. showWheelView
 * then restores the position saved by setStartShowIndex. getShowTimeStr and getUploadTimeStr
 * reformat the selected item and rely on the single space that getFormatCalendarStr puts between
 * date and label.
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

@NBSInstrumented
public class VisitDateWheel extends Wheel implements View.OnClickListener{
    
    private String startTime;
    private Button cancelBt;
    private Button submitBt;
    private RelativeLayout submitRl;
    private int todayY;
    private int todayM;
    private int todayD;
    private int tomorrowY;
    private int tomorrowM;
    private int tomorrowD;

    /*----- 选择日期 -----*/

    private String[] dayArray;
    private WheelView dayWv;
    private View dayWvView;
    
    /**
     * The index restored on each show. It starts at 0, the first day in the list, until
     * setStartShowIndex records another.
     */
    private int startShowIndex;

    public VisitDateWheel(RelativeLayout rl, View.OnClickListener submitOnclickListener) {
        super(rl);

        this.dayWvView = rl.findViewById(R.id.dayWv);
        
        submitRl = (RelativeLayout) rl.findViewById(R.id.submitRl); 
        submitRl.setVisibility(View.VISIBLE);
        cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(this);
        submitBt = (Button) submitRl.findViewById(R.id.submitBt);
        submitBt.setOnClickListener(submitOnclickListener);
        
        Calendar c = Calendar.getInstance();
        todayY = getYear(c);
        todayM = getMonth(c);
        todayD = getDayOfMonth(c);
        // Calendar.add carries over month and year ends, so tomorrow comes out right on the last
        // day of a month or a year.
        c.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowY = getYear(c);
        tomorrowM = getMonth(c);
        tomorrowD = getDayOfMonth(c);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only cancelBt registers this listener in the constructor. The submitBt case runs when
        // the caller's listener forwards its click here.
        switch (v.getId()) {
            case R.id.cancelBt:
            case R.id.submitBt:
                hiddenWheelView();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
    @Override
    protected void init() {
        super.init();

        this.dayArray = getDayArray();
        this.dayWv = getDayWheelView();
    }

    private String[] getDayArray() {
        Calendar c = Calendar.getInstance();
        
        // 选择从开始时间往后推算
        if (TextUtils.isNotBlank(startTime)) {
            try {
                c.setTime(DateUtils.getDate(startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        List<String> array = new ArrayList<String>();

        // 先退一天，循环中首次前进后从当天开始显示
        c.add(Calendar.DAY_OF_YEAR, -1);

        // Ends on the first item dated December 31 of todayY + 1, where month 11 is December in
        // the zero-based months the code uses. If today is in year Y, the list covers the rest of
        // Y and all of Y+1.
        while (true) {
            // 往后推一天
            c.add(Calendar.DAY_OF_YEAR, 1);

            int y = getYear(c);
            int m = getMonth(c);
            int d = getDayOfMonth(c);
            String week = DateUtils.getChinaDayOfWeek(c);
            array.add(getFormatCalendarStr(y, m, d, week));

            // 明年最后一天结束
            if (y == todayY + 1 && m == 11 && d == 31) {
                break;
            }
        }

        String[] result = new String[array.size()];

        return array.toArray(result);
    }
    
    private WheelView getDayWheelView() {
        return new MyWheelView(dayWvView, false, showItemNum, itemHeight, dayArray,
                new WheelView.OnItemChangeListener() {

                    @Override
                    public void onItemChange(int currentIndex, String currentItem) {
                        
                    }
                });
    }
    
    /**
     * 将 2015-05-15 今日/周二 显示为 2015-05-15(今日/周二)
     * @return
     */
    public String getShowTimeStr() {
    	String result;
    	String time = dayWv.getCurrentItem();
    	String[] items = time.split(" ");
    	// Items look like "date label", so items[0] is the date and items[1] is today, tomorrow or
    	// the weekday.
    	result = items[0] + "(" + items[1]  + ")";
    	return result;
    }
    
    /**
     * 不要返回周
     * @return
     */
    public String getUploadTimeStr() {
    	String time = dayWv.getCurrentItem();
    	String[] items = time.split(" ");
    	String result = items[0];
    	return result;
    }
    
    /**
     * 格式为 2015-05-19 今日/周二
     * @return
     */
    private String getFormatCalendarStr(int y, int m, int d, String week) {
    	StringBuilder sb = new StringBuilder();
    	sb.append(y);
    	sb.append("-");
    	// The month is zero-based here, so m + 1 gives the calendar month that is shown.
    	sb.append(getTwoNumStr(m+1));
    	sb.append("-");
    	sb.append(getTwoNumStr(d));
    	sb.append(" ");
    	if (isToday(y, m, d)) {
    		sb.append("今日");
    	} else if (isTomorrow(y, m, d)) {
    		sb.append("明日");
    	} else {
    		sb.append(week);
    	}
    	
    	return sb.toString();
    }
    
    private boolean isToday(int y, int m, int d) {
    	return todayY == y && todayM == m && todayD == d;
    }

    private boolean isTomorrow(int y, int m, int d) {
    	return tomorrowY == y && tomorrowM == m && tomorrowD == d;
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
    	return TextUtils.getTwoNumStr(i);
    }

    @Override
    public void showWheelView() {
        // super runs init on the first show, so dayWv exists before setCurrent.
        super.showWheelView();
        
        // 展示选中的日期
        dayWv.setCurrent(startShowIndex);
    }
    
    public void setStartShowIndex() {
    	// Call this after the user settles on a day so the next show returns to it. Otherwise the
    	// index saved earlier is restored.
    	this.startShowIndex = dayWv.getCurrentIndex();
    }

}
