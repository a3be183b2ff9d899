/*
 * Drives a year, month and day picker for a birth date and shows the chosen date in a text view.
 * init builds only the year wheel. Its change listener creates the month wheel, and the month
 * wheel's listener creates the day wheel. Each later wheel is rebuilt only when its number of
 * items changes. The chosen indices are turned back into calendar values, either for display or as
 * a yyyy-MM-dd string from getBirthday.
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
 * 生日
 */
@NBSInstrumented
public class BirthdayDateWheel extends Wheel implements View.OnClickListener {

	
	private TextView birthTv;
	
	private WheelView yearWv;

	private WheelView monthWv;
	
	private WheelView dayWv;
	
	/**
	 * Stays null until the month listener first runs, and the year listener checks this before
	 * resizing the days.
	 */
	protected String[] dayArray;
	
	/** 能显示最近多少年 */
	private int yearSize = 100;

	/**
	 * Index i holds currentYear - yearSize + i + 1, so the last entry is the current year.
	 */
	private String[] yearArray;
	
	private String[] monthArray;
	
	private RelativeLayout submitRl;
	
	private View dayWvView;
	
	private View yearWvView;
	
	private View monthWvView;
	
	private Button cancelBt;
	
	private Button submitBt;

	/**
	 * The buttons are looked up only when the bar is shown; otherwise they stay null and
	 * setOnSubmitListener does nothing.
	 */
	public BirthdayDateWheel(RelativeLayout birthdayWheelRl, TextView birthText, boolean isShowSubmitBar) {
		super(birthdayWheelRl);
		birthTv = birthText;
		submitRl = (RelativeLayout) birthdayWheelRl.findViewById(R.id.submitRl);
		submitRl.setVisibility(!isShowSubmitBar ? View.GONE : View.VISIBLE);
		if(isShowSubmitBar){
			cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
			cancelBt.setOnClickListener(this);
			submitBt = (Button) submitRl.findViewById(R.id.submitBt);
			submitBt.setOnClickListener(this);
		}
		dayWvView = birthdayWheelRl.findViewById(R.id.dayWv);
		yearWvView = birthdayWheelRl.findViewById(R.id.yearWv);
		monthWvView = birthdayWheelRl.findViewById(R.id.monthWv);
	}

	/**
	 * This replaces this class's onClick on the submit button, so submit no longer hides the
	 * picker unless the new listener does so.
	 */
	public void setOnSubmitListener(View.OnClickListener l) {
		if (submitBt != null) {
			submitBt.setOnClickListener(l);
		}
	}
	
	/**
	 * Inverts the formula used in getYearArray: with yearSize 100, index 99 gives the current
	 * year. Before the wheel exists, it returns the current year.
	 */
	public int getYearCurrentItem() {
		int currentYear = getCurrentYear();
		if (yearWv != null) {
			currentYear = currentYear - yearSize + yearWv.getCurrentIndex() + 1;
		}
		return currentYear;
	}

	/**
	 * A zero-based month that matches the Calendar constants used in getDayArray.
	 */
	public int getMonthCurrentItem() {
		int currentMonth = 0;
		if (monthWv != null) {
			currentMonth = monthWv.getCurrentIndex();
		}
		return currentMonth;
	}

	public int getDayCurrentItem() {
		int currentDay = 0;
		if (dayWv != null) {
			currentDay = dayWv.getCurrentIndex();
		}
		return currentDay;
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

	private String[] getYearArray(){
		int currentYear = getCurrentYear();
		String[] array = new String[yearSize];
		for (int i = 0; i < array.length; i++) {
			array[i] = (currentYear - yearSize + i + 1) + "年";
		}
		return array;
	}
	
	private String[] getMonthArray(int year){
		String[] array = new String[12];
		for (int i = 0; i < array.length; i++) {
			array[i] = (i + 1) + "月";
		}
		return array;
	}
	
	/**
	 * Months not listed keep 30 days. February gets 29 days when the year is divisible by 4 and 28
	 * otherwise, so Calendar.APRIL gives labels 1日 to 30日.
	 */
	private String[] getDayArray(int year, int month){
		
		int maxDayOfMonth = 30;
		switch(month){
			case Calendar.JANUARY :
			case Calendar.MARCH :
			case Calendar.MAY :
			case Calendar.JULY :
			case Calendar.AUGUST :
			case Calendar.OCTOBER :
			case Calendar.DECEMBER :
				maxDayOfMonth = 31;
				break;
			case Calendar.FEBRUARY :
				maxDayOfMonth = year % 4 == 0 ? 29 : 28;
				break;
		}
		
		String[] array = new String[maxDayOfMonth];
		
		for (int i = 0; i < array.length; i++) {
			array[i] = (i + 1) + "日";
		}
		return array;
	}

	@Override
	protected void init() {
		super.init();
		yearArray = getYearArray();
		// The first call sees monthArray as null, counts its size as 0, and so creates the month
		// wheel. Later calls always get 12 months, so only the days are recomputed, because
		// February's length depends on the year. For example, moving on 29日 (index 28) to a year
		// not divisible by 4 clamps the index to 27.
		yearWv = new MyWheelView(yearWvView, false, showItemNum, itemHeight, yearArray, new WheelView.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				try {
					int year = getYearCurrentItem();
					int monthSize0 = monthArray == null ? 0 : monthArray.length;
					monthArray = getMonthArray(year);
					int monthSize1 = monthArray.length;
					if(monthSize1 != monthSize0){
						int month = getMonthCurrentItem();
						month = (month > monthSize1 - 1) ? monthSize1 - 1 : month;
						monthWv = getMonthWheelView(monthArray);
						monthWv.setCurrent(month);
					} else if (dayArray != null) {
						int month = getMonthCurrentItem();
						int dayArraySize0 = dayArray.length;
						dayArray = getDayArray(year, month);
						int dayArraySize1 = dayArray.length;
						if(dayArraySize0 != dayArraySize1){
							int day = getDayCurrentItem();
							day = (day > dayArraySize1 - 1) ? dayArraySize1 - 1 : day;
							dayWv = getDayWheelView(dayArray);
							dayWv.setCurrent(day);
						}
					}
					updateStartTimeTv();
				} catch (Exception e) {

				}
			}
		});
		// With yearSize 100 this is index 90, which is nine years before the current year.
		int currentYearIndex = yearArray.length - 10;
		yearWv.setCurrent(currentYearIndex);
	}

	private MyWheelView getMonthWheelView(String[] array) {
		// The day wheel is rebuilt only when the day count changes, and the old index is clamped.
		// For example, index 30 (31日) becomes 29 for a 30-day month. The first call counts a null
		// dayArray as 0, so it always creates the day wheel.
		MyWheelView monthWheelView = new MyWheelView(monthWvView, true, showItemNum, itemHeight, array, new WheelView.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				try {

					int year = getYearCurrentItem();
					int month = getMonthCurrentItem();
					int dayArraySize0 = dayArray == null ? 0 : dayArray.length;
					dayArray = getDayArray(year, month);
					int dayArraySize1 = dayArray.length;
					if(dayArraySize0 != dayArraySize1){
						int day = getDayCurrentItem();
						day = (day > dayArraySize1 - 1) ? dayArraySize1 - 1 : day;
						dayWv = getDayWheelView(dayArray);
						dayWv.setCurrent(day);
					}
					updateStartTimeTv();
				} catch (Exception e) {

				}
			}

		});
		return monthWheelView;
	}
	
	private MyWheelView getDayWheelView(String[] array) {
		MyWheelView monthWheelView = new MyWheelView(dayWvView, true, showItemNum, itemHeight, array, new WheelView.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				try {
					updateStartTimeTv();
				} catch (Exception e) {

				}
			}
		});
		return monthWheelView;
	}
	
    /**
     * Indices are zero-based, so month index 0 and day index 4 give 1月5日.
     */
    private void updateStartTimeTv(){
		int year = getYearCurrentItem();
		int month = getMonthCurrentItem();
		int day = getDayCurrentItem();
		String timeStr = year + "年" 
							  + (month + 1) + "月" 
							  + (day + 1) + "日" + " ";
		
		updateStartTimeTv(timeStr);
	}
	
	private void updateStartTimeTv(String timeStr){
		if(birthTv != null){
			if(TextUtils.isNotBlank(timeStr)){
				birthTv.setText(timeStr);
			}
		}
	}

    /**
     * Returns null before initialisation or when parsing fails. The unpadded text, such as
     * 1990-1-5, is parsed and then reformatted as 1990-01-05.
     */
    public String getBirthday() {
		
		String time = null;

		if (isInit) {
			int year = getYearCurrentItem();
			int month = getMonthCurrentItem();
			int day = getDayCurrentItem();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
			
			try {
				String srcTime = year + "-" + (month + 1) + "-" + (day + 1);
				Date date = sdf.parse(srcTime);
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				time = sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return time;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.cancelBt :
			case R.id.submitBt :
				hiddenWheelView();
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
