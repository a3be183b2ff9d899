/*
 * Shows a month calendar as a swiped pager of MAX_MONTH month pages centred on the current month.
 * Each page is a list of a title row, the month's week rows, an appointment header and the
 * appointments of the selected day. Page positions map to a year and month by their offset from
 * midPosition. Each created page registers its CalendarAdapter in calendarAdapters under its
 * position, so date jumps and onResume can reach it. Jumps go through the toYear/toMonth/toDay
 * fields, which are applied to an existing page or consumed when that page is instantiated.
 */
package com.talvolor.android.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.DateUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.ui.view.MenuView.MenuItemClickListener;
import com.talvolor.android.ui.view.wheel.DateWheel;
import com.talvolor.android.utils.AppointUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.shanli.esms.server.util.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CalendarFragment extends MainFragment implements OnClickListener {
	/**
	 * Total pager pages; with 120 the pager spans ten years, and the date wheel is given MAX_MONTH
	 * / 12 years.
	 */
	private int MAX_MONTH = 120;

	/**
	 * Adapters of the pages the pager currently holds, keyed by pager position; entries are added
	 * in instantiateItem and removed in destroyItem.
	 */
	private SparseArray<CalendarAdapter> calendarAdapters;
	private CalendarPagerAdapter pagerAdapter;

	@ViewInject(R.id.vp)
	private ViewPager vp;

	/**
	 * Today's date, read once in dealView; the month is zero-based as returned by Calendar.
	 */
	private int currentMonth;
	private int currentYear;
	private int currentDay;

	/**
	 * Pending jump target; -1 in all three means no jump is pending. The target is reset to -1
	 * once a page applies it.
	 */
	private int toYear = -1;
	private int toMonth = -1;
	private int toDay = -1;

	/**
	 * Pager position that shows the current month; 59 when MAX_MONTH is 120.
	 */
	private int midPosition;
	private MenuView mv;
	private DateWheel dateWheel;
	/**
	 * Bottom margin in pixels given to the divider of the last appointment row.
	 */
	private int dividerMargin;

	@Override
	protected int getLayoutResId() {
		return R.layout.frag_calendar;
	}

	@Override
	protected void dealView(View v) {
		super.dealView(v);
		dividerMargin = (int) getResources().getDimension(R.dimen.d20);
		// Today is read before the pager adapter is set, because instantiateItem maps positions
		// using these fields.
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DATE);
		setTitleTv(currentYear, currentMonth);
		setTitleWheel();

		calendarAdapters = new SparseArray<>();
		pagerAdapter = new CalendarPagerAdapter();
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Uses the same position-to-month mapping as instantiateItem. Example:
				// currentMonth 3 and position 50 give offset -6, and -6 % 12 is -6, so year =
				// currentYear + (0 - 1) and month = -6 + 12 = 6. At offset -12 the remainder is 0,
				// so the year drops by exactly one and month is 0.
				int offset = currentMonth + position - midPosition;

				int year = currentYear;
				int month = offset % 12;
				if (offset < 0) {
					year = currentYear + (month == 0 ? offset / 12
							: (offset / 12 - 1));
					month = month == 0 ? 0 : month + 12;
				} else if (offset > 11) {
					year = currentYear + (offset / 12);
				}

				setTitleTv(year, month);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		midPosition = getMidPosition();
		vp.setCurrentItem(midPosition, false);
	}

	private void setTitleWheel() {
		// The wheel and its submit button are looked up in the hosting activity's views, so the
		// activity layout must contain timeWheelViewRl and submitBt.
		RelativeLayout timeWheelViewRl = (RelativeLayout) getActivity()
				.findViewById(R.id.timeWheelViewRl);
		dateWheel = new DateWheel(timeWheelViewRl, null, true);
		dateWheel.setYearSize(MAX_MONTH / 12);
		titleTv.setOnClickListener(getOnClickListener());

		Button submitBt = (Button) getActivity().findViewById(R.id.submitBt);
		submitBt.setOnClickListener(getOnClickListener());
	}

	private OnClickListener getOnClickListener() {
		return this;
	}

	/**
	 * A click on the title opens the date wheel, and the wheel's submit button applies the picked
	 * date.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {// Handle clicks for bt
		case R.id.titleTv:
			dateWheel.showWheelView();
			break;
		case R.id.submitBt:
			clickDateSubmit();
			break;
		default:
			break;
		}
	}

	private void clickDateSubmit() {
		toMonth = dateWheel.getMonthCurrentItem();
		toYear = dateWheel.getYearCurrentItem();
		// The day wheel index is zero-based, hence the + 1; the month stays zero-based like
		// currentMonth.
		toDay = dateWheel.getDayCurrentItem() + 1;
		// Turns the picked year and month into a pager position by their month distance from
		// midPosition. Example: with currentMonth 3, month 6 of the previous year gives 59 - 12 +
		// 6 - 3 = 50, the page that onPageSelected maps back to that month.
		int to = midPosition - (currentYear - toYear) * 12 + toMonth
				- currentMonth;
		toDay(to);
		dateWheel.hiddenWheelView();
	}

	private void setTitleTv(int year, int month) {
		setText(titleTv, new StringBuilder().append(year).append("年")
				.append(month + 1).append("月").toString());
	}

	private int getMidPosition() {
		return MAX_MONTH % 2 == 0 ? MAX_MONTH / 2 - 1 : MAX_MONTH / 2;
	}

	@Event(R.id.addBt)
	private void clickAdd(View view) {
		ActLauncher.createOrderAct(getActivity(), null, -1, -1, -1);
	}

	@Event(R.id.todayBt)
	private void clickToday(View view) {
		// Makes today the target and jumps to midPosition, the page of the current month.
		toYear = currentYear;
		toMonth = currentMonth;
		toDay = currentDay;
		toDay(midPosition);
	}

	/**
	 * If the target page already has an adapter, the day is selected at once and the target is
	 * cleared. Otherwise the target stays pending, and instantiateItem applies it when the pager
	 * creates that page after setCurrentItem.
	 */
	private void toDay(int position) {
		CalendarAdapter calendarAdapter = calendarAdapters.get(position);
		if (calendarAdapter != null) {
			calendarAdapter.toDay(toDay);
			toYear = -1;
			toMonth = -1;
			toDay = -1;
		}
		vp.setCurrentItem(position, false);
	}

	private class CalendarPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return MAX_MONTH;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the position to a year and month exactly as onPageSelected does.
			int offset = currentMonth + position - midPosition;

			int year = currentYear;
			int month = offset % 12;
			if (offset < 0) {
				year = currentYear + (month == 0 ? offset / 12
						: (offset / 12 - 1));
				month = month == 0 ? 0 : month + 12;
			} else if (offset > 11) {
				year = currentYear + (offset / 12);
			}

			RefreshListView rlv = new RefreshListView(getActivity());
			rlv.setPullLoadEnable(false);
			rlv.setPullRefreshEnable(false);
			rlv.setDivider(null);
			CalendarAdapter adapter = null;
			// A page matching the pending target opens on its day and clears the target, so pages
			// created later do not apply it.
			if (year == toYear && month == toMonth) {
				adapter = new CalendarAdapter(year, month, toDay);
				toYear = -1;
				toMonth = -1;
				toDay = -1;
			} else {
				adapter = new CalendarAdapter(year, month);
			}
			calendarAdapters.append(position, adapter);
			rlv.setAdapter(adapter);
			// The position tag lets destroyItem find this view again.
			rlv.setTag(position);
			container.addView(rlv);
			return rlv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Dropping the adapter keeps jumps and onResume limited to pages that still exist.
			calendarAdapters.remove(position);
			container.removeView(container.findViewWithTag(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be recreated whenever this pager adapter's data
			// changes.
			return POSITION_NONE;
		}
	}

	private class CalendarAdapter extends BaseAdapter implements
			OnClickListener {
		/**
		 * weekOfFirstDay is Calendar.DAY_OF_WEEK of the 1st, from 1 for Sunday to 7 for Saturday.
		 * rowOfMonth is the number of week rows, and clickDay is the selected day of the month.
		 */
		private int year, month, weekOfFirstDay, daysOfMonth, rowOfMonth,
				clickDay;

		/**
		 * This month's appointments, looked up by day of month. appoints is the list for clickDay
		 * and is null when SparseArray has no entry for that day.
		 */
		private SparseArray<List<Appoint>> monthAppoints;
		private List<Appoint> appoints;

		public CalendarAdapter(Integer year, Integer month, Integer clickDay) {
			this.year = year;
			this.month = month;
			deal();
			// The selected day is the given one, else today when this page is the current month,
			// else the 1st.
			if (clickDay != null) {
				this.clickDay = clickDay;
			} else if (year == currentYear && month == currentMonth) {
				this.clickDay = currentDay;
			} else {
				this.clickDay = 1;
			}

			// Cached appointments are shown first, so the page is filled before the server
			// answers.
			List<Appoint> monthList = Cache.getMonthAppoints(year, month);
			monthAppoints = AppointUtils.getMonthAppoints(monthList);
			appoints = monthAppoints.get(this.clickDay);
			getAppointsFromHttp();
		}

		public CalendarAdapter(int year, int month) {
			this(year, month, null);
		}

		public void setClickDay(int toDay) {
			clickDay = toDay;
			appoints = monthAppoints.get(clickDay);
		}

		private void getAppointsFromHttp() {
			// The range covers the whole month, from the 1st at midnight to the 1st of the next
			// month. Example: month 3 gives start Y-04-01 and end Y-05-01; for month 11, month + 1
			// exceeds 11, so end rolls over to January of year + 1.
			final String start = new StringBuilder().append(year).append("-")
					.append(getTwoNum(month + 1)).append("-01 00:00:00")
					.toString();
			final String end = new StringBuilder()
					.append(month + 1 > 11 ? year + 1 : year).append("-")
					.append(getTwoNum(month + 1 > 11 ? 1 : month + 2))
					.append("-01 00:00:00").toString();
			logI("=============start:" + start + "      end:" + end);
			new AppointAPI().getAppointDentist(start, end,
					new ModelListCallBack<Appoint>() {
						@Override
						public void callBack(int code, String desc,
								List<Appoint> ts) {
							// Only a successful result is cached and displayed; a failed call
							// keeps the month's current data.
							if (code != 0) {
								return;
							}
							// The result is cached under this page's year and month, and the
							// selected day's list is looked up again from the new data.
							Cache.cacheMonthAppoints(ts, year, month);
							monthAppoints = AppointUtils.getMonthAppoints(ts);
							appoints = monthAppoints.get(clickDay);
							notifyDataSetChanged();
						}
					});
		}

		private String getTwoNum(int num) {
			// Pads to two digits; for example 4 becomes "04" and 12 stays "12".
			return num > 9 ? "" + num : "0" + num;
		}

		private void deal() {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, 1);
			weekOfFirstDay = calendar.get(Calendar.DAY_OF_WEEK);
			daysOfMonth = DateUtils.getDaysOfMonth(year, month);
			rowOfMonth = getRowOfMonth();
		}

		private int getRowOfMonth() {
			// The cell count is the blank cells before the 1st (weekOfFirstDay - 1) plus the days,
			// passed with row width 7. Example: a 31-day month starting on Wednesday (4) needs 3 +
			// 31 = 34 cells.
			return CollectionUtils.size(daysOfMonth + weekOfFirstDay - 1, 7);
		}

		@Override
		public int getCount() {
			// The order of rows is one title, rowOfMonth week rows, one appointment header, then
			// one row per appointment of clickDay; the getView branches follow this order.
			return rowOfMonth + 1 + CollectionUtils.size(appoints) + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				convertView = inflate(R.layout.row_calendar_title);// 标题
			} else if (position <= rowOfMonth) {// 日历的每一行（一周）
				LinearLayout weekLl;
				// Only views tagged as week rows are reused here, because the title and header
				// rows are inflated anew from other layouts.
				if (convertView != null && convertView.getTag(R.id.tag_week) != null) {
					weekLl = (LinearLayout) convertView;
				} else {
					weekLl = (LinearLayout) inflate(R.layout.row_calendar_week);
					convertView = weekLl;
					convertView.setTag(R.id.tag_week, weekLl);// 标记为星期行，便于复用
				}

				int childCount = weekLl.getChildCount();// 每行的格子数
				for (int i = 0; i < childCount; i++) {// i相当于星期（周）
					View childAt = weekLl.getChildAt(i);
					LinearLayout dayLl = (LinearLayout) childAt.findViewById(R.id.dayLl);

					// Column 0 is Sunday. Example: with the 1st on Wednesday (weekOfFirstDay 4),
					// row 1 column 0 gives 0 - 4 + 2 = -2 and is hidden, while column 3 gives 1.
					// Values past daysOfMonth in the last row are hidden as well.
					int day = (position - 1) * 7 + i - weekOfFirstDay + 2;// 当前格子对应的日期
					if (day > 0 && day <= daysOfMonth) {
						viewVisible(dayLl);
						
						
						// The holder is kept on each day cell, so reused week rows skip the
						// findViewById calls.
						ViewHandler vh = (ViewHandler) dayLl.getTag();// 复用已有的ViewHandler
						if (vh == null) {
							vh = new ViewHandler();
							vh.dayRl = (RelativeLayout) dayLl.findViewById(R.id.dayRl);
							vh.dayTv = (TextView) dayLl.findViewById(R.id.dayTv);
							vh.chinaDayTv = (TextView) dayLl.findViewById(R.id.chinaDayTv);
							vh.noticeIv = (ImageView) dayLl.findViewById(R.id.noticeIv);
							vh.dividerView = dayLl.findViewById(R.id.dividerView);
							dayLl.setTag(vh);////添加tag！
						}
						vh.day = day;
						// The column is stored because setDay greys the weekend columns.
						vh.week = i;
						
						if (CollectionUtils.isEmpty(monthAppoints.get(day))) {// 当天没有预约则隐藏提示
							viewGone(vh.noticeIv);
						} else {
							viewVisible(vh.noticeIv);
						}
						
						// The adapter handles the click itself and reads the day back from the
						// cell's ViewHandler tag.
						dayLl.setOnClickListener(getOnClickListener());//设监听器
						if (position == 1) {//第一行，分隔线不显示！
							viewGone(vh.dividerView);
						} else {
							viewVisible(vh.dividerView);//显示灰色细线！
						}

						setDay(vh);//设置当前点击状态！
						setText(vh.dayTv, day);//设置每一天的数字

						// Month and day are not padded, to match the "yyyy-M-d" pattern. On the
						// first lunar day the lunar month name is shown instead of the day name.
						// If parsing or the lunar lookup throws, the cell keeps its earlier lunar
						// text.
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
							Date parse = sdf.parse(new StringBuilder().append(
									year).append("-").append(month + 1)
									.append("-").append(day).toString());
							LunarCalendar lc = new LunarCalendar(parse);
							int chinaDay = lc.getChinaDay();
							String chinaMonthString = lc.getChinaMonthString();
							if (chinaDay == 1) {
								setText(vh.chinaDayTv, chinaMonthString);
							} else {
								setText(vh.chinaDayTv, lc.getChinaDayString());
							}

						} catch (Exception e) {
						}

					} else {
						viewGone(dayLl);// 无效的日期，隐藏掉！
					}

				}
			} else if (position == 1 + rowOfMonth) {
				// 预约标题
				convertView = inflate(R.layout.row_calendar_order_title);
				LinearLayout noItemLl = (LinearLayout) convertView.findViewById(R.id.noItemLl);//无数据
				
				
				if (CollectionUtils.isNotBlank(appoints)) {//有预约则隐藏无数据提示
					viewGone(noItemLl);
				} else {
					viewVisible(noItemLl);
				}
				TextView timeTv = (TextView) convertView.findViewById(R.id.timeTv);
				// The header shows the selected month and day; the month is zero-based, hence the
				// + 1.
				setText(timeTv, new StringBuilder().append(month + 1).append("月")
						.append(clickDay).append("日").toString());
			} else {
				OrderViewHandler vh;
				if (convertView != null && convertView.getTag() != null) {
					vh = (OrderViewHandler) convertView.getTag();
				} else {
					convertView = inflate(R.layout.row_calendar_order);
					vh = new OrderViewHandler();
					vh.noticeIv = (ImageView) convertView.findViewById(R.id.noticeIv);
					vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
					vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
					vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
					vh.dividerView = convertView.findViewById(R.id.dividerView);
					vh.orderLl = (LinearLayout) convertView.findViewById(R.id.orderLl);
					convertView.setTag(vh);
				}

				// 预约信息
				final Appoint appoint = appoints.get(position - rowOfMonth - 2);
				setText(vh.timeTv, AppointUtils.getAppointTime(appoint));
				setText(vh.contentTv, AppointUtils.getAppointContent(appoint.getAppointContentList()));
				// The last row gets the extra bottom margin and every other row gets none, because
				// reused rows keep their earlier margins.
				if (isLastItem(position)) {// 如果是最后一个
					ViewUtils.setBottomMargin(vh.dividerView, dividerMargin);
				} else {
					ViewUtils.setBottomMargin(vh.dividerView, 0);
				}
				// The appointment is stored as the clicked view's tag, and clickOrder reads it
				// back.
				vh.orderLl.setTag(appoint);
				vh.orderLl.setOnClickListener(getOnClickListener());
				// Appointments cached as happened hide the icon with invisible, which keeps its
				// space in the row.
				if (Cache.getAppointHappen(appoint.getId())) {
					viewInvisible(vh.noticeIv);
				} else {
					viewVisible(vh.noticeIv);
				}
			}

			return convertView;
		}

		@Override
		public Context getContext() {
			return getActivity();
		}

		private class ViewHandler {
			public RelativeLayout dayRl;
			public TextView dayTv;
			public TextView chinaDayTv;
			public ImageView noticeIv;
			public View dividerView;// 主要绘制出灰色分隔线。
			public int day;
			public int week;
		}

		private class OrderViewHandler {
			public ImageView noticeIv;
			public TextView nameTv;
			public TextView timeTv;
			public TextView contentTv;
			public View dividerView;
			public LinearLayout orderLl;
		}

		public OnClickListener getOnClickListener() {
			return this;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dayLl:
				clickDay(v);
				break;
			case R.id.orderLl:
				// Passes this adapter so that a delete can update its list.
				clickOrder(v, this);
				break;
			default:
				break;
			}
		}

		private void clickDay(View v) {
			// The tag is the ViewHandler set in getView, so this only works on cells built there.
			ViewHandler vh = (ViewHandler) v.getTag();
			clickDay = vh.day;
			appoints = monthAppoints.get(clickDay);
			CollectionUtils.log(appoints);
			notifyDataSetChanged();
		}

		private void setDay(ViewHandler vh) {
			// Today is highlighted only on the page of the current year and month.
			boolean isToday = vh.day == currentDay && year == currentYear
					&& month == currentMonth;

			// The selected day gets white text on a round background, with a separate background
			// when it is also today. Other days clear the background and use red for today, grey
			// for weekend columns 0 and 6, and a dark colour otherwise.
			if (vh.day == clickDay) {
				vh.dayTv.setTextColor(Color.parseColor("#ffffff"));
				vh.chinaDayTv.setTextColor(Color.parseColor("#ffffff"));
				vh.dayRl.setBackgroundResource(isToday ? R.drawable.round_calendar_day_today
						: R.drawable.round_calendar_day);
			} else {
				vh.dayRl.setBackgroundDrawable(null);
				if (isToday) {
					vh.dayTv.setTextColor(Color.parseColor("#ff0000"));
					vh.chinaDayTv.setTextColor(Color.parseColor("#ff0000"));
				} else if (vh.week == 0 || vh.week == 6) {
					vh.dayTv.setTextColor(Color.parseColor("#999999"));
					vh.chinaDayTv.setTextColor(Color.parseColor("#999999"));
				} else {
					vh.dayTv.setTextColor(Color.parseColor("#010000"));
					vh.chinaDayTv.setTextColor(Color.parseColor("#010000"));
				}
			}
		}

		/**
		 * Selects a day and redraws both the grid highlight and the appointment rows.
		 */
		public void toDay(int clickDay) {
			this.clickDay = clickDay;
			appoints = monthAppoints.get(clickDay);
			notifyDataSetChanged();
		}
	}

	private void clickOrder(final View v, final CalendarAdapter adatper) {
		final Appoint appoint = (Appoint) v.getTag();
		final boolean appointHappen = Cache.getAppointHappen(appoint.getId());
		// The menu is built once and reused. Its items and listener are replaced on each open, so
		// they refer to the tapped appointment.
		if (mv == null) {
			mv = new MenuView(getActivity());
			mv.setTitle("预约");
		}
		// The second item's label follows the cached arrival state and offers the opposite state.
		mv.setItems("患者资料", appointHappen ? "患者未到" : "患者已到", "修改预约", "删除");
		mv.setItemClickListener(new MenuItemClickListener() {

			@Override
			public void onClick(int position, View view) {
				mv.hidden();
				switch (position) {
				case 0:
					ActLauncher.patientDetailAct(getActivity(), appoint.getPatient().getId());
					break;
				case 1:
					clickAppointHappen(v, appoint.getId(), appointHappen);
					break;
				case 2:
					editAppoint(appoint.getId());
					break;
				case 3:
					deleteAppoint(appoint);
					break;

				default:
					break;
				}
			}

			private void editAppoint(String id) {
				ActLauncher.editOrderAct(getActivity(), appoint);
			}

			private void clickAppointHappen(View v, String appointId, boolean appointHappen) {
				// Flips the cached arrival flag and updates only the tapped row's icon, matching
				// getView: visible when not arrived, invisible when arrived.
				Cache.cacheAppointHappen(appoint.getId(), !appointHappen);
				if (appointHappen) {
					viewVisible(v.findViewById(R.id.noticeIv));
				} else {
					viewInvisible(v.findViewById(R.id.noticeIv));
				}
				
				
			}

			private void deleteAppoint(final Appoint appoint) {
				new AppointAPI().updateAppointStatues(appoint.getId(),
						0, new ModelCallBack<String>() {

							@Override
							public void callBack(int code, String desc, String t) {
								if (code == 0) {
									// appoints is the same list object stored in monthAppoints, so
									// the removal also clears that day's notice icon on redraw
									// once the list is empty.
									adatper.appoints.remove(appoint);
									adatper.notifyDataSetChanged();
								} else {
									toast(desc);
								}

							}
						});

			}
		});
		mv.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// calendarAdapters is still null if dealView has not run.
		if (calendarAdapters != null) {
			// Every page still held by the pager reloads its month from the server.
			for (int i = 0; i < calendarAdapters.size(); i++) {
				CalendarAdapter ca = calendarAdapters.get(calendarAdapters.keyAt(i));
				if (ca != null) {
					ca.getAppointsFromHttp();
				}
			}
		}
	}

}
