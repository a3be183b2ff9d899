/*
 * Builds a day timeline of three rows of six hours from 06:00 to 24:00, each hour split into four
 * 15-minute ticks drawn by TimeScaleView. The constructor scales the 750-wide design sizes, lays
 * out clickable hour labels for the chosen day and stores the geometry. setTimes or
 * setTimesByAppoints can then be called repeatedly to draw coloured bars for booked spans into
 * signRl, replacing the previous bars. Times before 06:00 are clipped, and spans crossing a row
 * end continue on the next row.
 */
package com.talvolor.android.ui.calendar.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.calendar.bean.SelectOrderTime;
import com.talvolor.android.ui.calendar.bean.TimeBarItem;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.DateUtils;

public class TimeBarCtrl {
	private final Activity act;
	private final RelativeLayout signRl;
	private static final int START_HOUR = 6;// 开始的小时
	private static final int LINE_HOUR = 6;// 每行几个小时
	private static final int LINE_NUM = 3;// 3行
	private static final int MINUTE = 15;// 每个刻度代表15分钟
	private static final int DESIGN_W = 750;// UI宽度
	private static final int MARGIN_LEFT = 87;// 左边距
	private static final int MARGIN_RIGHT = 12;// 右边距
	private static final int TIME_SCALE_TOP = 20;// 刻度的顶部距
	private static final int TIME_SCALE_LINE_H = 61;// 刻度的每行高度
	private static final int TIME_SCALE_LONG_H = 24;// 长刻度的高度
	private static final int TIME_SCALE_SHORT_H = 13;// 短刻度的高度
	private static final int TV_TOP = 10;// 字的顶部距离
	private static final int TAG_LEFT = 26;// 标签左边距
	private static final int IV_H = 49;// 进度条高度
	/**
	 * Pixel values scaled once in the constructor and reused by addImageView and getH, so they
	 * follow the sizes given to the scale view.
	 */
	private final int ivH;//进度条高度
	private final int marginLeft;// 左边距
	private final int marginRight;// 右边距
	private final int timeScaleTop;// 刻度的顶部距
	private final int timeScaleLineH;// 刻度的每行高度

	public TimeBarCtrl(Activity act, LinearLayout timeBarCtrl, View.OnClickListener onClickListener, SelectOrderTime timesFlag) {
		this.act = act;
		RelativeLayout timeBarRl = (RelativeLayout) timeBarCtrl.findViewById(R.id.timeBarRl);
		this.signRl = (RelativeLayout) timeBarCtrl.findViewById(R.id.signRl);
		TimeScaleView timeScaleView = (TimeScaleView) timeBarCtrl.findViewById(R.id.timeScaleView);
		TextView amTv = (TextView) timeBarCtrl.findViewById(R.id.amTv);
		TextView pmTv = (TextView) timeBarCtrl.findViewById(R.id.pmTv);
		TextView nightTv = (TextView) timeBarCtrl.findViewById(R.id.nightTv);

		marginLeft = MobileUtils.adjustLength(act, MARGIN_LEFT, DESIGN_W);
		int tagLeft = MobileUtils.adjustLength(act, TAG_LEFT, DESIGN_W);
		marginRight = MobileUtils.adjustLength(act, MARGIN_RIGHT, DESIGN_W);
		timeScaleTop = MobileUtils.adjustLength(act, TIME_SCALE_TOP, DESIGN_W);
		timeScaleLineH = MobileUtils.adjustLength(act, TIME_SCALE_LINE_H, DESIGN_W);
		int longH = MobileUtils.adjustLength(act, TIME_SCALE_LONG_H, DESIGN_W);
		int shortH = MobileUtils.adjustLength(act, TIME_SCALE_SHORT_H, DESIGN_W);
		int tvTop = MobileUtils.adjustLength(act, TV_TOP, DESIGN_W);
		ivH = MobileUtils.adjustLength(act, IV_H, DESIGN_W);

		// 每小时分成 60 / MINUTE 个刻度
		timeScaleView.init(marginLeft, timeScaleTop, timeScaleLineH, longH, shortH, LINE_NUM, LINE_HOUR, 60 / MINUTE, (MobileUtils.getScreenWidth(act) - marginLeft - marginRight) / (LINE_HOUR * 60 / MINUTE), ivH);// 绘画横线和竖线
		ViewUtils.setLeftTopMargin(amTv, tagLeft, timeScaleTop);// 上午标签
		ViewUtils.setLeftTopMargin(pmTv, tagLeft, timeScaleTop + timeScaleLineH);// 下午标签
		ViewUtils.setLeftTopMargin(nightTv, tagLeft, timeScaleTop + (2 * timeScaleLineH));// 晚上标签
		ViewUtils.setH(timeBarRl, timeScaleTop + ((LINE_NUM) * timeScaleLineH));// 绘画下面的tv区域

		Calendar cl = Calendar.getInstance();
		int nowYear = DateUtils.getYear(cl);
		int nowMonth = DateUtils.getMonth(cl);
		int nowDay = DateUtils.getDayOfMonth(cl);
		int nowHour = DateUtils.getHourOfDay(cl);

		boolean isOther = false;
		if (timesFlag != null) {
			// True when today is later than the chosen day, i.e. the chosen day is past; for
			// example, same year and month, today 10 and chosen 9, gives true.
			isOther = (nowYear > timesFlag.getYear() || (nowYear == timesFlag.getYear() && (nowMonth > timesFlag.getMonth() || (nowMonth == timesFlag.getMonth() && nowDay > timesFlag.getDay())))) ? true : false;
		}

		for (int i = 0; i < LINE_NUM; i++) {
			LinearLayout layout = new LinearLayout(act);
			for (int j = 0; j < LINE_HOUR; j++) {
				TextView tv = new TextView(act);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				// Row 0 holds hours 6–11, row 1 holds 12–17 and row 2 holds 18–23.
				int curHour = j + START_HOUR + i * LINE_HOUR;
				tv.setText(TextTools.getTwoNumStr(curHour) + ":00");
				layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				if (timesFlag != null) {
					// Only 08:00–21:00 can be picked; on the current day an hour must also be
					// later than the current hour, so at 14:xx 15:00 is clickable and 14:00 is
					// grey.
					if (curHour >= 8 && curHour <= 21) {
						if (isOther == false && (nowYear != timesFlag.getYear() || nowMonth != timesFlag.getMonth() || nowDay != timesFlag.getDay() || curHour > nowHour)) {
							tv.setTextColor(Color.parseColor("#555556"));// 显示正常颜色
							if (onClickListener != null) {
								tv.setId(R.id.timeTv);
								// The hour is stored as the tag so the shared listener can tell
								// which label was pressed.
								tv.setTag(curHour);
								tv.setOnClickListener(onClickListener);
							}
						} else {
							tv.setTextColor(Color.parseColor("#cccccc"));// 显示为灰色
						}
					} else {
						tv.setTextColor(Color.parseColor("#cccccc"));// 显示为灰色
					}
				} else {
					tv.setTextColor(Color.parseColor("#555556"));// 显示正常颜色
				}
			}
			// Each row of six equal-weight labels spans the same width as the ticks.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = marginLeft;
			layoutParams.rightMargin = marginRight;
			layoutParams.topMargin = timeScaleTop + (i * timeScaleLineH) + tvTop;
			timeBarRl.addView(layout, layoutParams);
		}
	}

	public void setTimes(List<TimeBarItem> setTimes) {
		signRl.removeAllViews();
		if (CollectionUtils.isNotBlank(setTimes)) {
			for (int i = 0; i < setTimes.size(); i++) {
				TimeBarItem timeBarItem = setTimes.get(i);
				Date curDate = timeBarItem.getStartTime();
				// Minutes since midnight from the start time, using the default time zone; appoLen
				// is added to it, so it is treated as minutes.
				int curTime = curDate.getHours() * 60 + curDate.getMinutes();// 分钟总数
				int startTime = curTime - START_HOUR * 60;
				int len = timeBarItem.getAppoLen();
				int w = 0;// 宽度
				int l = 0;// 开始的X
				int t = 0;// 开始的行数
				// Clips the part before 06:00. For example, a start of 05:30 with length 60 gives
				// startTime -30, leaving 30 minutes drawn from 06:00.
				if (startTime < 0) {// 开始时间早于起始小时
					len += startTime;// 去掉起始小时之前的部分
					if (len <= 0) {// 全部在起始小时之前
						continue;// 不显示了
					}
					startTime = 0;
				}
				// Row index and offset within the row; startTime is at most 1079, so t is at most
				// 2.
				t = startTime / (LINE_HOUR * 60);
				System.out.println(t);
				l = startTime - t * LINE_HOUR * 60;
				w = len;
				// Splits the span across rows. For example, 11:30 for 60 minutes gives startTime
				// 330: 30 minutes are drawn at the end of row 0 and 30 at the start of row 1.
				// Anything past the last row is dropped.
				while (true) {
					int hasDraw = (LINE_HOUR * 60) - l;
					if (w <= hasDraw) {
						System.out.println("w:" + w);
						System.out.println("l:" + l);
						System.out.println("t:" + t);
						addImageView(w, l, t, timeBarItem.isRed());
						break;
					} else {
						System.out.println("w:" + hasDraw);
						System.out.println("l:" + l);
						System.out.println("t:" + t);
						addImageView(hasDraw, l, t, timeBarItem.isRed());
						w = w - hasDraw;
						t++;
						if (t >= LINE_NUM) {
							break;
						}
						l = 0;
					}
				}
			}
		}
	}

	private void addImageView(int w, int l, int t, boolean isRed) {
		int designW = MobileUtils.getScreenWidth(act) - marginLeft - marginRight;
		ImageView im = new ImageView(act);
		if (isRed) {
			im.setBackgroundResource(R.drawable.pink_bg);
		} else {
			im.setBackgroundResource(R.drawable.azure_bg);
		}
		signRl.addView(im);
		// Minutes map to pixels as width*minutes/360; the extra 2 pixels make the bar cover the
		// closing tick, which is 2 pixels wide.
		ViewUtils.setWHLeftTop(im, designW * (w) / (LINE_HOUR * 60) + 2, ivH, (designW * l / (LINE_HOUR * 60)) + marginLeft, timeScaleTop + (t * timeScaleLineH));
	}

	public int getH() {
		// The same height that the constructor gives timeBarRl.
		return timeScaleTop + ((LINE_NUM) * timeScaleLineH);
	}

	public void setTimesByAppoints(List<Appoint> appoints) {
		List<TimeBarItem> timeBarItems = new ArrayList<TimeBarItem>();
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			// A parse failure stops the loop, but the items parsed before it are still passed to
			// setTimes.
			for (int i = 0; i < CollectionUtils.size(appoints); i++) {
				Appoint appoint = appoints.get(i);
				TimeBarItem timeBarItem = new TimeBarItem(df.parse(appoint.getAppobeginTime()), appoint.getAppoLen());
				timeBarItems.add(timeBarItem);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setTimes(timeBarItems);
	}
}
