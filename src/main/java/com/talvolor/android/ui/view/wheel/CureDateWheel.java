/*
 * Drives a day, hour and minute picker for choosing a time in quarter-hour steps. The constructor
 * records tomorrow's date for labelling. init builds a day list that begins at a given start time
 * (or now), and this also sets the initial hour. Each wheel's listener stores its label, and
 * update joins the labels once all three are set. getShowTimeStr and getUploadTimeStr rebuild
 * their strings from the wheel indices.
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
public class CureDateWheel extends Wheel implements View.OnClickListener {

	private WheelView minuteWv;

	private WheelView dayWv;

	private WheelView hourWv;

	private String[] dayArray;

	private String[] hourArray;

	private String[] minuteArray;

	private View dayWvView;

	private View hourWvView;

	private View minuteWvView;

	private RelativeLayout submitRl;

	private Button cancelBt;

	private Button submitBt;

	/**
	 * Parsed by DateUtils.getDate. When it is blank or fails to parse, the day list begins today.
	 */
	private String startTime;

	private int startDayIndex;

	private String currentDayStr;

	private String currentHourStr;

	private String currentMinuteStr;

	/**
	 * Set by getDayArray1 from the start calendar's hour. It can be used directly as an index
	 * because hour array index i is hour i.
	 */
	private int hourPosition;

	private String currentTime;

	private int todayY;
	private int todayM;
	private int todayD;

	private int tomorrowY;
	private int tomorrowM;
	private int tomorrowD;

	/**
	 * Submit goes straight to the caller's listener, so only cancel reaches this class's onClick.
	 * Calendar.add rolls the month and year over, so the tomorrow fields stay correct at the end
	 * of a month or year.
	 */
	public CureDateWheel(RelativeLayout cureWheelRl, View.OnClickListener listener, String startStr) {
		super(cureWheelRl);
		dayWvView = cureWheelRl.findViewById(R.id.dayWv);
		hourWvView = cureWheelRl.findViewById(R.id.hourWv);
		minuteWvView = cureWheelRl.findViewById(R.id.minuteWv);
		submitRl = (RelativeLayout) cureWheelRl.findViewById(R.id.submitRl);
		submitRl.setVisibility(View.VISIBLE);
		cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
		cancelBt.setOnClickListener(this);
		submitBt = (Button) submitRl.findViewById(R.id.submitBt);
		submitBt.setOnClickListener(listener);
		startTime = startStr;
		
		Calendar calendar = Calendar.getInstance();
		
		todayY = getYear(calendar);
		todayM = getMonth(calendar);
		todayD = getDayOfMonth(calendar);
		
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		
		tomorrowY = getYear(calendar);
		tomorrowM = getMonth(calendar);
		tomorrowD = getDayOfMonth(calendar);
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

	@Override
	protected void init() {
		
		super.init();
		
		// Must run before the hour wheel is positioned, because it assigns hourPosition.
		dayArray = getDayArray1();
		dayWv = getDayWheelView();
		hourArray = getHourArray();
		hourWv = getHourWheelView();
		/** 要添加在下面 */
		hourWv.setCurrent(hourPosition);
		minuteArray = getMinuteArray();
		minuteWv = getMinuteWheelView();

	}

	private WheelView getMinuteWheelView() {
		return new MyWheelView(minuteWvView, true, showItemNum, itemHeight, minuteArray, new WheelView.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				currentMinuteStr = currentItem;
				update();
			}
		});

	}

	/**
	 * Holds four entries, for minutes 0, 15, 30 and 45. The string getters depend on this when
	 * they multiply the minute index by 15.
	 */
	private String[] getMinuteArray() {
		String[] array = new String[4];
		for (int i = 0; i < array.length; i++) {
			array[i] = getTwoNumStr(i * 15) + "分";
		}
		return array;
	}

	private WheelView getHourWheelView() {
		return new MyWheelView(hourWvView, true, showItemNum, itemHeight, hourArray, new WheelView.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				currentHourStr = currentItem;
				update();
			}
		});

	}

	private String[] getHourArray() {
		String[] array = new String[24];
		for (int i = 0; i < array.length; i++) {
			array[i] = getTwoNumStr(i) + "时";
		}
		return array;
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

	private String getFormatCalendarStr(Calendar calendar, boolean isToday) {
		return new StringBuilder().append(getYear(calendar)).append("-").append(getTwoNumStr(getMonth(calendar) + 1)).append("-")
				.append(getTwoNumStr(getDayOfMonth(calendar))).append(" ")
				.append(isToday ? "今日" : getChinaDayOfWeek(calendar)).toString();
	}

	/**
	 * Steps back one day first, because the do-while adds a day before reading, so the first entry
	 * is the start day itself. The loop ends after 31 December of the year after the start year
	 * (month 11 is December). For example, a start on 30 November of year Y runs through 31
	 * December of Y+1.
	 */
	private String[] getDayArray1() {
		Calendar calendar = Calendar.getInstance();
		if(TextUtils.isNotBlank(startTime)){
			try {
				calendar.setTime(DateUtils.getDate(startTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int todayYear = getYear(calendar);
		hourPosition = getHourOfDay(calendar);
		List<String> array = new ArrayList<String>();
		
		int y;
		int m;
		int d;
		
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		do {
			calendar.add(Calendar.DAY_OF_YEAR, +1);
			
			y = getYear(calendar);
			m = getMonth(calendar);
			d = getDayOfMonth(calendar);
			
			array.add(getFormatCalendarStr(y, m, d, getChinaDayOfWeek(calendar)));
			
		} while ( !(y == todayYear + 1 && m == 11 && d == 31) );
		
		String[] dayArray = new String[array.size()];
		return array.toArray(dayArray);
	}

	/**
	 * Today is checked against a fresh clock reading, and tomorrow against the date fixed in the
	 * constructor. Any other day gets its weekday text.
	 */
	private String getFormatCalendarStr(int y, int m, int d, String weekStr) {
		String format = y + "-" + getTwoNumStr(m + 1) + "-" + getTwoNumStr(d) + " ";
		if(isToday(y, m, d)){
			format += "今日";
		} else if(isTomorrow(y, m, d)){
			format += "明日";
		} else {
			format += weekStr;
		}
		return format;
	}

	private boolean isToday(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		return getYear(c) == y && getMonth(c) == m && getDayOfMonth(c) == d;
	}

	private boolean isTomorrow(int y, int m, int d) {
		return tomorrowY == y && tomorrowM == m && tomorrowD == d;
	}

	private String[] getDayArray() {
		Calendar calendar = Calendar.getInstance();
		int todayYear = calendar.get(Calendar.YEAR);
		int todayMonth = calendar.get(Calendar.MONTH);
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		int year = todayYear;
		int month = todayMonth - 1;
		List<String> array = new ArrayList<String>();
		if (month < 0) {
			year--;
			month = 11;
		}
		for (int i = 0; i < 6; i++) {
			if (month >= 12) {
				year++;
				month = 0;
			}
			int maxDays = DateUtils.getDaysOfMonth(year, month);
			for (int j = 0; j < maxDays; j++) {
				if (year == todayYear && month == todayMonth && j == today) {
					startDayIndex = array.size() == 0 ? 0 : array.size() - 1;
				}
				array.add(year + "年" + (month + 1) + "月" + (j + 1) + "日");
			}
			month++;
		}
		String[] dayArray = new String[array.size()];
		return array.toArray(dayArray);
	}

	private WheelView getDayWheelView() {
		return new MyWheelView(dayWvView, false, showItemNum, itemHeight, dayArray, new WheelView.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				currentDayStr = currentItem;
				update();
			}
		});
	}

	/**
	 * 当前选中的时间，日、时、分未全部选中时为null
	 */
	private String getCurrentTimeStr() {
		return currentTime;
	}

	/**
	 * currentTime keeps its previous value, which is null at first, until each of the three wheels
	 * has reported a label.
	 */
	protected void update() {
		if (TextUtils.isNotBlank(currentDayStr) && TextUtils.isNotBlank(currentHourStr) && TextUtils.isNotBlank(currentMinuteStr)) {
			currentTime = currentDayStr + currentHourStr + currentMinuteStr;
		}
	}

	/**
	 * Requires init to have built all three wheels. The space in the day label becomes an opening
	 * parenthesis, giving the date, then the day word in parentheses, then hour:minute.
	 */
	public String getShowTimeStr() {
		String text = dayWv.getCurrentItem().replace(" ", "(") + ") ";
		text += getTwoNumStr(hourWv.getCurrentIndex()) + ":";
		text += getTwoNumStr(minuteWv.getCurrentIndex() * 15);
		return text;
	}

	/**
	 * Keeps only the date part before the space, followed by the hour and the minute index times
	 * 15.
	 */
	public String getUploadTimeStr() {
		String text = dayWv.getCurrentItem().split(" ")[0] + " ";
		text += getTwoNumStr(hourWv.getCurrentIndex()) + ":";
		text += getTwoNumStr(minuteWv.getCurrentIndex() * 15);
		return text;
	}

}
