/*
 * Lists every day from January 1 of the year before a given date through December 31 of the year
 * after it, in a non-circular wheel that opens on the given date. The constructor stores the given
 * year, month and day and captures today and tomorrow for labeling. init, run once on the first
 * show, builds the list, records the given date's index in todayPosition and selects it. The
 * getters reformat the selected item by splitting on the space between date and label, just as
 * getFormatCalendarStr builds it.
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
public class VisitDateWheelOld extends Wheel implements View.OnClickListener{
    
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
    private int initY;
    private int initM;
    private int initD;
    private int firstYear;
    /**
     * Index of the initial date in dayArray, set while the list is built. It stays 0 if no day
     * matches, for example when initM and initD name no real date.
     */
    private int todayPosition;

    /*----- 选择日期 -----*/

    private String[] dayArray;
    private WheelView dayWv;
    private View dayWvView;

    /**
     * m must be zero-based, because it is compared with the zero-based month read from the
     * calendar.
     */
    public VisitDateWheelOld(RelativeLayout rl, View.OnClickListener submitOnclickListener, int y, int m, int d) {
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
        c.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowY = getYear(c);
        tomorrowM = getMonth(c);
        tomorrowD = getDayOfMonth(c);
        
        this.initY = y;
        this.initM = m;
        this.initD = d;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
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

        // 展示选中的日期
        dayWv.setCurrent(todayPosition);
    }

    private String[] getDayArray() {
        Calendar c = Calendar.getInstance();
        
        if (TextUtils.isNotBlank(startTime)) {
            try {
                c.setTime(DateUtils.getDate(startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        // 从初始年份的前一年 1 月 1 日开始
        firstYear = initY - 1;
		// Setting year, month and day replaces the date taken from startTime, so the range depends
		// only on initY.
		c.set(firstYear, 0, 1);

        List<String> array = new ArrayList<String>();

        // 先退一天，循环中首次前进后从起始日开始显示
        c.add(Calendar.DAY_OF_YEAR, -1);

        while (true) {
            // 往后推一天
            c.add(Calendar.DAY_OF_YEAR, 1);
            
            int y = getYear(c);
            int m = getMonth(c);
            int d = getDayOfMonth(c);
            
            String week = DateUtils.getChinaDayOfWeek(c);
            if (y == initY && m == initM && d == initD) {
                // Taking the size before adding gives this item's index. For an initial date of
                // January 1, the 365 or 366 days of the year before put it at index 365 or 366.
                todayPosition = array.size();
                array.add(getFormatCalendarStr(y, m, d, week));
            } else {
                array.add(getFormatCalendarStr(y, m, d, week));
            }

            // 初始年份的下一年最后一天结束
            if (y == initY + 1 && m == 11 && d == 31) {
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
    	// items[1] is the today, tomorrow or weekday label.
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
    	// Months are zero-based, so m + 1 is the month that is shown.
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

}
