/*
 * Builds and drives a three-row day timeline on Android, with each row covering six hours from
 * 06:00 to 24:00. The constructor sizes the layout from design-sheet constants, positions the tick
 * view and row tags, and lays out the hourly labels. It greys out each label or makes it
 * clickable, depending on whether the selected day or hour has already passed. Later calls to
 * setTimes or setTimesByAppoints clear and redraw booked-time blocks in a separate overlay layout,
 * splitting any block that runs past a row's end onto the following rows. All horizontal placement
 * maps minutes onto the width left after the left and right margins.
 */
package com.talvolor.android.ui.ctrl;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.SelectOrderTime;
import com.talvolor.android.model.TimeBarItem;
import com.talvolor.android.ui.view.TimeScaleView201609001;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.DateUtils;
import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 时间条，控制VIEW
 * 
 *
 */
public class TimeBarCtrl
{

	/** 设计稿屏幕宽度 */
	private static final int DESIGN_W = 750;
	/** 左侧空间 */
	private static final int TAG_LEFT = 26;
	/** 边界之间的间距 */
	private static final int MARGIN_LEFT = 87;
	private static final int MARGIN_RIGHT = 12;
	/** 时间轴上边距 */
	private static final int TIME_SCALE_TOP = 20;
	/** 时间轴每行的高度 */
	private static final int TIME_SCALE_LINE_H = 61;
	/** 时间轴长线的高度 */
	private static final int TIME_SCALE_LONG_H = 24;
	/** 时间轴短线的高度 */
	private static final int TIME_SCALE_SHORT_H = 13;
	/** 标识图的高度 */
	private static final int IV_H = 49;
	/** 时间文字的上边距 */
	private static final int TV_TOP = 10;
	/** 每行的小时数 */
	private static final int LINE_HOUR = 6;
	/** 总共行数 */
	private static final int LINE_NUM = 3;
	/** 开始小时标志 */
	private static final int START_HOUR = 6;
	/** 分钟单位 */
	private static final int MINUTE = 15;

	/**
	 * act is used to create every label, row layout and block view; onClickListener may be null,
	 * in which case no label is clickable.
	 */
	private Activity act;
	private LinearLayout timeBarLl;
	private View.OnClickListener onClickListener;
	/** 时间栏轴需要设置的区域 */
	private RelativeLayout timeBarRl;
	/** 标注区域 */
	private RelativeLayout signRl;
	/** 时间轴 */
	private TimeScaleView201609001 timeScaleView;
	/** 上午下午晚上标签 */
	private TextView amTv, pmTv, nightTv;

	/**
	 * Pixel lengths derived once in the constructor by passing each design constant, with the 750
	 * design width, to MobileUtils.adjustLength.
	 */
	private int marginLeft;
	private int tagLeft;
	private int marginRight;
	private int perW;
	private int perW1;
	private int timeScaleTop;
	private int timeScaleLineH;
	private int tvTop;
	private int ivH;
	/**
	 * Fixed at 4 in the constructor and used in the perW divisor and by the tick view.
	 */
	private int hourArea;

	public TimeBarCtrl(Activity act, LinearLayout timeBarLl, View.OnClickListener onClickListener,SelectOrderTime time)
	{
		this.act = act;
		this.timeBarLl = timeBarLl;
		this.onClickListener = onClickListener;
		timeBarRl = (RelativeLayout) timeBarLl.findViewById(R.id.timeBarRl);
		signRl = (RelativeLayout) timeBarLl.findViewById(R.id.signRl);
		timeScaleView = (TimeScaleView201609001) timeBarLl.findViewById(R.id.timeScaleView);
		amTv = (TextView) timeBarLl.findViewById(R.id.amTv);
		pmTv = (TextView) timeBarLl.findViewById(R.id.pmTv);
		nightTv = (TextView) timeBarLl.findViewById(R.id.nightTv);

		marginLeft = MobileUtils.adjustLength(MARGIN_LEFT, DESIGN_W);
		tagLeft = MobileUtils.adjustLength(TAG_LEFT, DESIGN_W);
		marginRight = MobileUtils.adjustLength(MARGIN_RIGHT, DESIGN_W);
		timeScaleTop = MobileUtils.adjustLength(TIME_SCALE_TOP, DESIGN_W);
		timeScaleLineH = MobileUtils.adjustLength(TIME_SCALE_LINE_H, DESIGN_W);
		hourArea = 4;
		int timeScaleLongH = MobileUtils.adjustLength(TIME_SCALE_LONG_H, DESIGN_W);
		int timeScaleShorH = MobileUtils.adjustLength(TIME_SCALE_SHORT_H, DESIGN_W);
		tvTop = MobileUtils.adjustLength(TV_TOP, DESIGN_W);
		ivH = MobileUtils.adjustLength(IV_H, DESIGN_W);

		// perW divides the usable width by hourArea times LINE_HOUR, 24 units per row, and perW1
		// by 360, one unit per minute of a six-hour row; with 720 px usable, perW is 30 and perW1
		// is 2.
		perW = (MobileUtils.getScreenWidth() - marginLeft - marginRight) / (hourArea * LINE_HOUR);
		perW1 = (MobileUtils.getScreenWidth() - marginLeft - marginRight) / (hourArea * LINE_HOUR * MINUTE);

		timeScaleView.init(marginLeft, timeScaleTop, timeScaleLineH, timeScaleLongH, timeScaleShorH, LINE_NUM, LINE_HOUR,
				hourArea, perW, ivH);
		ViewUtils.setLeftTopMargin(amTv, tagLeft, timeScaleTop);
		ViewUtils.setLeftTopMargin(pmTv, tagLeft, timeScaleTop + timeScaleLineH);
		ViewUtils.setLeftTopMargin(nightTv, tagLeft, timeScaleTop + timeScaleLineH * 2);
		ViewUtils.setH(timeBarRl, timeScaleTop + timeScaleLineH * LINE_NUM);// 设置时间轴高

		// 是否是已经过去的那一天
		Calendar calendar = Calendar.getInstance();
		int year = DateUtils.getYear(calendar);
		int month = DateUtils.getMonth(calendar);
		int day = DateUtils.getDayOfMonth(calendar);
		int hour = DateUtils.getHourOfDay(calendar);
		// isPas becomes true only when the selected date is strictly before today, comparing year
		// first, then month, then day; a null time leaves it false.
		boolean isPas = false;
		if (time != null)
		{
			if(year > time.getYear())
			{
				isPas = true;
			}else
			{
				if(year == time.getYear())
				{
					if(month>time.getMonth())
					{
						isPas = true;
					}else
					{
						if(month == time.getMonth())
						{//同年
							if(day>time.getDay())
							{
								isPas = true;
							}else
							{
								isPas = false;
							}
						}else
						{
							isPas  = false;
						}
					}
				}else
				{
					isPas  = false;
				}
			}
		}
		
		

		// 渲染时间轴内的时间数值
		for (int i = 0; i < LINE_NUM; i++)
		{
			LinearLayout timeLineLl = new LinearLayout(act);

			for (int j = 0; j < LINE_HOUR; j++)
			{
				TextView tv = new TextView(act);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.f);
				// Row i and column j give hour 6 + 6i + j, so the rows run 06–11, 12–17 and 18–23.
				int time1Hour = START_HOUR + LINE_HOUR * i + j;//当前进行比较的时分
				//时分字符串格式化
				String timeStr = TextUtils.getTwoNumStr(time1Hour) + ":00";
				//设置显示文字
				tv.setText(timeStr);
				//为时间栏窗口每个子元素设置布局参数
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1);
				//将设置好的子元素添加到横向线性时间元素中
				timeLineLl.addView(tv, llp);
				//非空判断
				if(time != null)
				{
					// A label is greyed and left unclickable when the whole day is past or when,
					// on today, its hour is earlier than the current hour; at 14:xx today, 12:00
					// and 13:00 are grey while 14:00 stays active.
					if(isPas || ((year == time.getYear()) && (month == time.getMonth()) && (day == time.getDay()) && (time1Hour < hour)))
					{
						tv.setTextColor(Color.parseColor("#cccccc"));
					}else
					{
						tv.setTextColor(Color.parseColor("#555556"));
						//为其子元素设置时间栏内容之间的响应
						if (onClickListener != null)
						{
							// The shared id, plus the hour stored as the tag, lets one listener
							// tell which hour was tapped.
							tv.setId(R.id.timeTv);
							tv.setTag(time1Hour);
							tv.setOnClickListener(onClickListener);
						}
					}
				}else{
					tv.setTextColor(Color.parseColor("#555556"));
				}
			}

			//设置执行的RelativeLayout的对齐方式
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			//为该横向线性时间布局的左右边距设置值
			rlp.leftMargin = marginLeft;
			rlp.rightMargin = marginRight;
			//文字与时间轴
			rlp.topMargin = timeScaleTop + timeScaleLineH * i + tvTop;
			//为传入的横向线性布局设置该处的时间
			timeBarRl.addView(timeLineLl, rlp);
			
		}
	}

	private void LogI(String m)
	{
		LogUtil.i(m);
	}
	
	/**
	 * 设置显示时间
	 * 
	 */
	public void setTimes(List<TimeBarItem> tbis)
	{
		// Earlier blocks are removed before anything else, so an empty list leaves the overlay
		// clear.
		signRl.removeAllViews();
		if (CollectionUtils.isNotBlank(tbis))
		{
			int w = 6 * 60;// 6个小时
			for (int i = 0; i < tbis.size(); i++)
			{
				// 时间条目
				TimeBarItem tbi = tbis.get(i);
				// 开始时间（Date:类型）
				Date startTime = tbi.getStartTime();
				// 计算起始坐标，左边起始的坐标
				int l = startTime.getHours() * 60 + startTime.getMinutes() / 1 - START_HOUR * 60;
				// 图片宽
				int aw = tbi.getAppoLen() / 1;
				// A start before 06:00 gives a negative l, and the early part is cut off; for
				// example, 05:30 for 60 minutes becomes 30 minutes at offset 0, and an item ending
				// by 06:00 is skipped.
				if (l < 0)
				{
					aw = aw + l;
					l = 0;
					if (aw <= 0)
					{
						// 跳过此次
						continue;
					}
				}
				// 计算在第几行
				int t = l / w;
				System.out.println(t);
				// l is now the minute offset within row t, 0 to 359.
				l = l - t * w;
				// Each pass draws as much as fits before the row's 360-minute end and carries the
				// rest to the next row, stopping after the last row, so anything past midnight is
				// dropped; 10:30 for 120 minutes gives 90 minutes at offset 270 on row 0 and 30
				// minutes at offset 0 on row 1.
				while (true)
				{
					int maxW = w - l;
					if (aw <= maxW)
					{
						System.out.println("w:" + aw);
						System.out.println("l:" + l);
						System.out.println("t:" + t);
						// 添加 图片
						addImageView(aw, l, t,tbi.isRed());
						break;
					} else
					{
						System.out.println("w:" + maxW);
						System.out.println("l:" + l);
						System.out.println("t:" + t);
						// 先绘制当前块
						addImageView(maxW, l, t,tbi.isRed());
						// 准备下一行
						aw = aw - maxW;
						l = 0;
						t++;
						if (t >= LINE_NUM)
						{
							// 超过范围后跳出
							break;
						}
						continue;
					}
				}
			}
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param w 宽度（分钟）
	 * @param l 行内起始位置（分钟）
	 * @param t 所在行
	 * @param isRed 是否使用红色背景
	 */
	private void addImageView(int w, int l, int t,boolean isRed)
	{
		perW1 = (MobileUtils.getScreenWidth() - marginLeft - marginRight) / (60*LINE_HOUR);
		int width = MobileUtils.getScreenWidth() - marginLeft - marginRight;
		ImageView iv = new ImageView(act);
		if(isRed)
		{
			iv.setBackgroundResource(R.drawable.bg_calendar_time_red);
		}else{
			iv.setBackgroundResource(R.drawable.bg_calendar_time);
		}
		signRl.addView(iv);
		// Minutes become pixels by multiplying before dividing by 360, so integer division loses
		// little; with 720 px usable, 90 minutes becomes 180 px, widened by 2 so that split pieces
		// and neighbours touch, and even a zero-length piece shows 2 px.
		w = width * w / (60*LINE_HOUR);
		w +=2;//使各块相连
		// Offset 270 minutes maps to 540 px plus marginLeft, and the top uses the same
		// timeScaleTop + timeScaleLineH * t row origin as the tick rows.
		l = width * l / (60*LINE_HOUR) + marginLeft;
		ViewUtils.setWHLeftTop(iv, w, ivH, l, timeScaleTop + timeScaleLineH * t);
	}

	/** 获取整个时间条的高 */
	public int getH()
	{
		// Matches the height set on timeBarRl in the constructor, so callers can size surrounding
		// views to it.
		return timeScaleTop + timeScaleLineH * LINE_NUM;
	}	
	/** 
	 *  根据约会，填充整个时间条
	 */
	public void setTimesByAppoints(List<Appoint> appoints)
	{
		List<TimeBarItem> tbis = new ArrayList<TimeBarItem>();
		// The try wraps the whole loop, so one unparsable begin time stops further parsing, but
		// items parsed before it are still drawn by setTimes.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			for (int i = 0; i < CollectionUtils.size(appoints); i++)
			{
				Appoint appoint = appoints.get(i);
				// appoLen is passed through unchanged as the block length, which setTimes treats
				// as minutes.
				tbis.add(new TimeBarItem(sdf.parse(appoint.getAppobeginTime()),appoint.getAppoLen()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setTimes(tbis);
	}

}
