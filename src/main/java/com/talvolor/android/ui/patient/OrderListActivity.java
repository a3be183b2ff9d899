/*
 * Shows a dentist's appointments as a day-by-day scrolling list, starting from a date passed in
 * the launching Intent or from today. The loaded range is a half-open window from min to max:
 * pulling to refresh fetches the month before min and puts its rows first, and binding the
 * trailing "more" row fetches the month from max and adds its rows at the end. Each fetch saves
 * the old bound in the prev fields, moves the bound before the request, and puts it back if the
 * request fails. Tapping an appointment opens a menu that changes status, edits or deletes, and
 * results from the edit screens patch the row list in place.
 */
package com.talvolor.android.ui.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.model.BaseModel;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.DateUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.Patient;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.utils.AppointUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OrderListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Flat row list the adapter binds. A day's first row carries the date heading, and a row with
	 * no appointment stands for a day with nothing booked.
	 */
	private List<OrderItem> orders;
	private OrderAdapter adapter;
	@ViewInject(R.id.lv)
	private RefreshListView lv;

	/**
	 * Half-open date window already requested: rows cover min up to, but not including, max. Both
	 * start equal, so the list first holds only the "more" row, and binding it starts the first
	 * month's load.
	 */
	private int minY;
	private int maxY;
	private int minM;
	private int maxM;
	private int minD;
	private int maxD;
	/**
	 * Fixed when the screen opens. Day headings that match these get the today or tomorrow suffix.
	 */
	private int todayY;
	private int todayM;
	private int todayD;
	private int tomorrowY;
	private int tomorrowM;
	private int tomorrowD;
	/**
	 * Bounds from before the request in flight. The callbacks use them to roll back on failure,
	 * and the deal methods use them as the start or end of the walk.
	 */
	private int prevMinY;
	private int prevMinM;
	private int prevMinD;
	private int prevMaxY;
	private int prevMaxM;
	private int prevMaxD;
	/**
	 * Set while a forward load is pending. Each rebind of the "more" row would otherwise send
	 * another request and move max again.
	 */
	private boolean loadingNext;

	/**
	 * Created on first tap and then reused. Each tap replaces its items and its click listener.
	 */
	private MenuView mv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_list);
		setText(titleTv, "预约列表");
		orders = new ArrayList<OrderItem>();

		initTime();

		// The list's own load-more footer stays off because the adapter's trailing row drives
		// forward loading, so onLoadMore is left empty.
		lv.setPullLoadEnable(false);
		adapter = new OrderAdapter();
		lv.setAdapter(adapter);
		lv.setRefreshListViewListener(new RefreshListView.RefreshListViewListener() {
			@Override
			public void onRefresh() {
				getLastOrders();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on return re-reads names from the patient cache and any appointment fields
		// changed while another screen was open.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initTime() {
		minY = maxY = getIntent().getIntExtra("year", -1);
		minM = maxM = getIntent().getIntExtra("month", -1);
		minD = maxD = getIntent().getIntExtra("day", -1);

		Calendar c = Calendar.getInstance();
		todayY = DateUtils.getYear(c);
		todayM = DateUtils.getMonth(c);
		todayD = DateUtils.getDayOfMonth(c);

		// Adding a day through Calendar rolls month and year over, so the last day of a month
		// gives the first day of the next as tomorrow.
		c.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowY = DateUtils.getYear(c);
		tomorrowM = DateUtils.getMonth(c);
		tomorrowD = DateUtils.getDayOfMonth(c);

		if (minY == -1 || minM == -1 || minD == -1) {
			minY = maxY = todayY;
			minM = maxM = todayM;
			minD = maxD = todayD;
		}
	}

	/**
	 * 刷新时执行，加载之前的数据（这里只取一个月）
	 */
	protected void getLastOrders() {
		Calendar c = Calendar.getInstance();
		// The stored year, month and day go straight into Calendar fields, so their month
		// numbering must match what DateUtils.getMonth returns.
		c.set(minY, minM, minD);
		prevMinY = minY;
		prevMinM = minM;
		prevMinD = minD;

		String time2 = DateUtils.getFormatTime("yyyy-MM-dd", c.getTime())
				+ " 00:00:00";
		// The request covers one month before min, from time1 up to time2. For example, with min
		// on day 15 the range starts on day 15 of the month before. Calendar shrinks a day that
		// the earlier month lacks to that month's last day.
		c.add(Calendar.MONTH, -1);
		String time1 = DateUtils.getFormatTime("yyyy-MM-dd", c.getTime())
				+ " 00:00:00";

		minY = DateUtils.getYear(c);
		minM = DateUtils.getMonth(c);
		minD = DateUtils.getDayOfMonth(c);

		new AppointAPI().getAppointDentist(time1, time2,
				new ModelListCallBack<Appoint>() {
					@Override
					public void callBack(int resultCode, String resultDes,
							List<Appoint> ts) {
						// Putting min back lets the next pull ask for the same month again.
						if (resultCode != 0) {
							minY = prevMinY;
							minM = prevMinM;
							minD = prevMinD;
							lv.stopRefresh();
							return;
						}
						List<OrderItem> data = dealLastAppoint(ts);
						orders.addAll(0, data);
						adapter.notifyDataSetChanged();
						lv.stopRefresh();
						// Scrolling by the count of new rows keeps the row that was on top before
						// the refresh in view.
						lv.setSelection(CollectionUtils.size(data));
					}
				});
	}

	/**
	 * Builds rows for the days from min up to, but not including, the old min saved before the
	 * request. The 31-pass cap is enough because one month never has more
	 * than 31 days. Each day yields a titled row per appointment, with the title only on the
	 * first, or a single titled empty row.
	 */
	protected List<OrderItem> dealLastAppoint(List<Appoint> ts) {
		Calendar c = Calendar.getInstance();
		c.set(minY, minM, minD);

		int y = prevMinY;
		int m = prevMinM;
		int d = prevMinD;

		boolean isNull = CollectionUtils.isEmpty(ts);
		if (!isNull) {
			// The begin times are zero-padded "yyyy-MM-dd HH:mm:ss" strings, so comparing them as
			// text sorts in time order. Each day's rows then come out earliest first. A null begin
			// time would throw here.
			Collections.sort(ts, new Comparator<Appoint>() {
				@Override
				public int compare(Appoint lhs, Appoint rhs) {
					String t1 = lhs.getAppobeginTime();
					String t2 = rhs.getAppobeginTime();
					return t1.compareTo(t2);
				}
			});
		}

		List<OrderItem> list = new ArrayList<OrderItem>();
		for (int index = 0; index < 31; index++) {
			int cy = DateUtils.getYear(c);
			int cm = DateUtils.getMonth(c);
			int cd = DateUtils.getDayOfMonth(c);

			// Reaching the old min ends the walk, so these rows fill exactly the gap in front of
			// the existing rows.
			if (cy == y && cm == m && cd == d) {
				break;
			}
			if (isNull) {
				OrderItem info = new OrderItem();
				info.title = DateUtils.getFormatTime("yyyy-MM-dd", c.getTime())
						+ " " + DateUtils.getChinaDayOfWeek(c);
				if (cy == todayY && cm == todayM && cd == todayD) {
					info.title += " 今日";
				} else if (cy == tomorrowY && cm == tomorrowM && cd == tomorrowD) {
					info.title += " 明日";
				}
				list.add(info);
			} else {
				boolean flag = false;
				OrderItem info;
				for (int i = 0; i < ts.size(); i++) {
					Appoint appoint = ts.get(i);
					Date date = getDate(appoint.getAppobeginTime());
					// Date.getYear counts from 1900 and getMonth counts from zero, so this matches
					// only if cm is zero-based as well. An appointment whose time does not parse
					// gets a null date and appears on no day.
					if (date != null && date.getYear() + 1900 == cy
							&& date.getMonth() == cm
							&& date.getDate() == cd) {

						info = new OrderItem();
						if (!flag) {
							flag = true;
							info.title = DateUtils.getFormatTime("yyyy-MM-dd",
									c.getTime())
									+ " "
									+ DateUtils.getChinaDayOfWeek(c);
							if (cy == todayY && cm == todayM && cd == todayD) {
								info.title += " 今日";
							} else if (cy == tomorrowY && cm == tomorrowM
									&& cd == tomorrowD) {
								info.title += " 明日";
							}
						}
						info.appoint = appoint;
						list.add(info);

					}
				}
				// No appointment fell on this day, so a titled row with no appointment is added as
				// the empty-day placeholder.
				if (!flag) {
					info = new OrderItem();
					info.title = DateUtils.getFormatTime("yyyy-MM-dd",
							c.getTime())
							+ " " + DateUtils.getChinaDayOfWeek(c);
					if (cy == todayY && cm == todayM && cd == todayD) {
						info.title += " 今日";
					} else if (cy == tomorrowY && cm == tomorrowM
							&& cd == tomorrowD) {
						info.title += " 明日";
					}
					list.add(info);
				}
			}

			c.add(Calendar.DAY_OF_MONTH, 1);
		}

		return list;
	}

	private void getNextOrders() {
		// A pending load makes this a no-op, so binding the "more" row again during a request does
		// nothing.
		if (loadingNext) {
			return;
		}
		loadingNext = true;
		Calendar c = Calendar.getInstance();
		c.set(maxY, maxM, maxD);
		prevMaxY = maxY;
		prevMaxM = maxM;
		prevMaxD = maxD;

		String time1 = DateUtils.getFormatTime("yyyy-MM-dd", c.getTime())
				+ " 00:00:00";
		// The range is one month from the current max, and the new max is the exclusive end of
		// that month. For example, a max on day 10 becomes day 10 of the following month.
		c.add(Calendar.MONTH, 1);
		String time2 = DateUtils.getFormatTime("yyyy-MM-dd", c.getTime())
				+ " 00:00:00";
		maxY = DateUtils.getYear(c);
		maxM = DateUtils.getMonth(c);
		maxD = DateUtils.getDayOfMonth(c);

		new AppointAPI().getAppointDentist(time1, time2,
				new ModelListCallBack<Appoint>() {
					@Override
					public void callBack(int resultCode, String resultDes,
							List<Appoint> ts) {
						// Clearing the flag before checking the result lets a failed month be
						// asked for again the next time the "more" row is bound.
						loadingNext = false;
						if (resultCode != 0) {
							maxY = prevMaxY;
							maxM = prevMaxM;
							maxD = prevMaxD;
							return;
						}
						orders.addAll(dealNextAppoint(ts));
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Walks from the old max saved before the request up to, but not including, the new max. This
	 * matches the request range in getNextOrders.
	 */
	private List<OrderItem> dealNextAppoint(List<Appoint> ts) {
		Calendar c = Calendar.getInstance();
		// Starts at the old max so the new rows continue directly after the last day already
		// listed.
		c.set(prevMaxY, prevMaxM, prevMaxD);

		boolean isNull = CollectionUtils.isEmpty(ts);
		if (!isNull) {
			Collections.sort(ts, new Comparator<Appoint>() {
				@Override
				public int compare(Appoint lhs, Appoint rhs) {
					String t1 = lhs.getAppobeginTime();
					String t2 = rhs.getAppobeginTime();
					return t1.compareTo(t2);
				}
			});
		}

		List<OrderItem> list = new ArrayList<OrderItem>();
		for (int index = 0; index < 31; index++) {
			int cy = DateUtils.getYear(c);
			int cm = DateUtils.getMonth(c);
			int cd = DateUtils.getDayOfMonth(c);

			// Stops at the new max, which is the exclusive end of the request range.
			if (cy == maxY && cm == maxM && cd == maxD) {
				break;
			}
			if (isNull) {
				OrderItem info = new OrderItem();
				info.title = DateUtils.getFormatTime("yyyy-MM-dd", c.getTime())
						+ " " + DateUtils.getChinaDayOfWeek(c);
				if (cy == todayY && cm == todayM && cd == todayD) {
					info.title += " 今日";
				} else if (cy == tomorrowY && cm == tomorrowM && cd == tomorrowD) {
					info.title += " 明日";
				}
				list.add(info);
			} else {
				boolean flag = false;
				OrderItem info;
				for (int i = 0; i < ts.size(); i++) {
					Appoint appoint = ts.get(i);
					Date date = getDate(appoint.getAppobeginTime());
					if (date != null && date.getYear() + 1900 == cy
							&& date.getMonth() == cm
							&& date.getDate() == cd) {

						info = new OrderItem();
						if (!flag) {
							flag = true;
							info.title = DateUtils.getFormatTime("yyyy-MM-dd",
									c.getTime())
									+ " "
									+ DateUtils.getChinaDayOfWeek(c);
							if (cy == todayY && cm == todayM && cd == todayD) {
								info.title += " 今日";
							} else if (cy == tomorrowY && cm == tomorrowM
									&& cd == tomorrowD) {
								info.title += " 明日";
							}
						}
						info.appoint = appoint;
						list.add(info);

					}
				}
				if (!flag) {
					info = new OrderItem();
					info.title = DateUtils.getFormatTime("yyyy-MM-dd",
							c.getTime())
							+ " " + DateUtils.getChinaDayOfWeek(c);
					if (cy == todayY && cm == todayM && cd == todayD) {
						info.title += " 今日";
					} else if (cy == tomorrowY && cm == tomorrowM
							&& cd == tomorrowD) {
						info.title += " 明日";
					}
					list.add(info);
				}
			}

			c.add(Calendar.DAY_OF_MONTH, 1);
		}

		return list;
	}

	/**
	 * Returns null when the text does not match "yyyy-MM-dd HH:mm:ss" or is null, because every
	 * exception is caught. Callers then leave that appointment out of every day.
	 */
	private Date getDate(String time) {
		Date date = null;
		try {
			SimpleDateFormat sdfw = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			date = sdfw.parse(time);
		} catch (Exception e) {
		}
		return date;
	}

	private android.view.View.OnClickListener getOnClickListener() {
		return this;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.orderLl:
			clickOrder(view);
			break;
		default:
			break;
		}
	}

	private void clickOrder(final View v) {
		final OrderItem orderItem = (OrderItem) v.getTag();

		boolean appointHappen = false;
		// Status 1 counts as arrived, and it chooses which toggle label the menu shows.
		if (orderItem.appoint.getStatus() == 1) {
			appointHappen = true;
		}
		if (mv == null) {
			mv = new MenuView(getActivity());
			mv.setTitle("预约");
		}

		// Once the end time has passed, the edit item is left out, so the delete item moves from
		// position 3 to position 2.
		final boolean isTimeOver = isTimeOver(orderItem.appoint
				.getAppoendTime());
		if (isTimeOver) {
			mv.setItems(new String[] { "患者资料",
					appointHappen ? "设为未到" : "设为已到", "删除" });
		} else {
			mv.setItems(new String[] { "患者资料",
					appointHappen ? "设为未到" : "设为已到", "修改预约", "删除" });
		}

		mv.setItemClickListener(new MenuView.MenuItemClickListener() {
			@Override
			public void onClick(int position, View view) {
				mv.hidden();
				switch (position) {
				case 0:
					ActLauncher.patientDetailAct(getActivity(),
							orderItem.appoint.getPatient().getId());
					break;
				case 1:
					clickAppointHappen(orderItem.appoint);
					break;
				// Position 2 is delete or edit depending on which menu was built, which is why
				// isTimeOver is captured for the listener.
				case 2:
					if (isTimeOver) {
						deleteAppoint(orderItem);
					} else {
						editAppoint(orderItem.appoint.getId());
					}
					break;
				case 3:
					deleteAppoint(orderItem);
					break;
				default:
					break;
				}
			}

			private void editAppoint(String id) {
				ActLauncher.editOrderAct(getActivity(), orderItem.appoint);
			}

			private void clickAppointHappen(final Appoint appoint) {
				// Toggles 1 and 2, and any other status becomes 1. The model changes only after
				// the server accepts the change.
				final int i = appoint.getStatus() == 1 ? 2 : 1;
				new AppointAPI().updateAppointStatues(appoint.getId(), i,
						new ModelCallBack<String>() {

							@Override
							public void callBack(int resultCode,
									String resultDes, String t) {
								if (resultCode == 0) {
									appoint.setStatus(i);
									adapter.notifyDataSetChanged();
								} else {
									toast("修改失败：" + resultDes);
								}
							}
						});
			}

			// Deleting sends status 0 through the same status call.
			private void deleteAppoint(final OrderItem orderItem) {
				new AppointAPI().updateAppointStatues(orderItem.appoint.getId(),
						0, new ModelCallBack<String>() {
							@Override
							public void callBack(int resultCode,
									String resultDes, String t) {
								if (resultCode == 0) {
									try {
										// The index is the adapter position stored when the tapped
										// view was last bound. A missing or out-of-range index
										// throws and is ignored, and the list is still refreshed.
										int index = (Integer) v.getTag(R.id.tag_index);
										dealDeleteAppoint(index);
									} catch (Exception e) {
									}

									adapter.notifyDataSetChanged();
								} else {
									toast(resultDes);
								}
							}
						});
			}
		});
		mv.show();
	}

	/**
	 * An end time that fails to parse counts as not over, so the menu still offers editing.
	 */
	private boolean isTimeOver(String time) {
		try {
			long targetTime = DateUtils.getDate(time).getTime();
			long now = System.currentTimeMillis();
			return targetTime <= now;
		} catch (ParseException e) {
		}
		return false;
	}

	/**
	 * Removes one appointment but keeps each day visible. A titled row hands its heading to the
	 * next row when both share a date and is then removed. Otherwise it stays as that day's empty
	 * row.
	 */
	private void dealDeleteAppoint(int index) {
		OrderItem orderItem = orders.get(index);
		if (TextUtils.isNotBlank(orderItem.title)) {
			// 后一条是同一天则把标题移给它，否则只清空本条预约
			String time = getTime(orderItem.appoint.getAppobeginTime());
			try {
				OrderItem nextOrder = orders.get(index + 1);
				String nextTime = getTime(nextOrder.appoint.getAppobeginTime());
				if (time.equals(nextTime)) {
					nextOrder.title = orderItem.title;
					orders.remove(index);
				} else {
					orderItem.appoint = null;
				}
			} catch (Exception e) {
				orderItem.appoint = null;
			}
		} else {
			// A row without a heading is never a day's only row, so it can be removed outright.
			orders.remove(index);
		}
	}

	/**
	 * Returns the date part before the first space, or "" if the value is null.
	 */
	private String getTime(String timestamp) {
		String date = "";
		try {
			date = timestamp.split(" ")[0];
		} catch (Exception e) {
		}
		return date;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isResultOk(resultCode)) {
			switch (requestCode) {
			// Both request codes go through the same handler, which reads the change type from the
			// result.
			case 11:
			case 22:
				editAppoint(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The type extra picks the change: 1 inserts a new appointment, 2 replaces one, and 3 removes
	 * one. A missing type or appointment does nothing.
	 */
	private void editAppoint(Intent data) {
		int type = data.getIntExtra("type", -1);
		Appoint appoint = getIntentT(data, "appoint", Appoint.class);
		if (appoint != null) {

			switch (type) {
			case 1:
				createOrder(appoint);
				break;
			case 2:
				editOrder(appoint);
				break;
			case 3:
				deleteOrder(appoint);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Matches by appointment id on the first row with that id. No match leaves the list unchanged.
	 */
	private void deleteOrder(Appoint appoint) {
		if (CollectionUtils.isNotBlank(orders)) {
			int index = -1;
			for (int i = 0; i < orders.size(); i++) {
				OrderItem orderItem = orders.get(i);
				if (orderItem.appoint != null
						&& orderItem.appoint.getId().equals(appoint.getId())) {
					index = i;
					break;
				}
			}
			if (index >= 0 && index < orders.size()) {
				dealDeleteAppoint(index);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the appointment object is swapped. The row keeps its place and heading even if the new
	 * begin time falls on another day.
	 */
	private void editOrder(Appoint appoint) {
		if (CollectionUtils.isNotBlank(orders)) {
			for (int i = 0; i < orders.size(); i++) {
				OrderItem orderItem = orders.get(i);
				if (orderItem.appoint != null
						&& orderItem.appoint.getId().equals(appoint.getId())) {
					orderItem.appoint = appoint;
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Finds where the new appointment belongs by scanning rows in order and inserts before the
	 * first later row. If no row is later, nothing is added, so an appointment past the loaded
	 * window is not shown. A titled row's date is read from the first word of its heading.
	 */
	private void createOrder(Appoint appoint) {
		if (CollectionUtils.isNotBlank(orders)) {
			String time1 = appoint.getAppobeginTime();

			String date1 = getDateShort(time1);
			for (int i = 0; i < orders.size(); i++) {
				OrderItem orderItem = orders.get(i);
				if (TextUtils.isNotBlank(orderItem.title)) {
					String date2 = getDateShort(orderItem.title);
					// The day's only row is a placeholder. The same date fills it, and an earlier
					// date goes in front of it.
					if (orderItem.appoint == null) {
						if (date1.equals(date2)) {
							// 同一天，直接往下加
							orderItem.appoint = appoint;
							break;
						} else if (date1.compareTo(date2) < 0) {
							// 不是同一天，小于自己，则在日期信息前加一条
							if (!(i == 0)) {
								orderItem = new OrderItem();
								orderItem.appoint = appoint;
								orders.add(i, orderItem);
							}
							break;
						}
						// 不是同一天，大于自己，往下顺
					} else {
						// The full begin times compare as text, which matches time order for this
						// fixed-width format. For example, "… 09:30:00" sorts before "… 11:00:00".
						int i2 = time1.compareTo(orderItem.appoint
								.getAppobeginTime());
						// Going ahead of the day's first appointment means the new row takes over
						// the heading so the day still shows it once.
						if (date1.equals(date2)) {
							if (i2 < 0) {
								// 同一天，小于某个条目
								OrderItem oi = new OrderItem();
								oi.title = orderItem.title;
								oi.appoint = appoint;
								orders.add(i, oi);
								orderItem.title = null;
								break;
							}
						} else {
							if (i2 < 0) {
								// 不同一天，小于某个条目
								if (!(i == 0)) {
									orderItem = new OrderItem();
									orderItem.appoint = appoint;
									orders.add(i, orderItem);
								}
								break;
							}
						}
					}
				} else {
					// 没有日期标题的预约条目
					int i2 = time1.compareTo(orderItem.appoint
							.getAppobeginTime());
					// Rows without a heading share their day with the row above, so inserting
					// before the first later one keeps the day sorted.
					if (i2 < 0) {
						OrderItem oi = new OrderItem();
						oi.appoint = appoint;
						orders.add(i, oi);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the text before the first space. A null argument throws.
	 */
	private String getDateShort(String date) {
		return date.split(" ")[0];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu and only leaves the screen when no menu is showing.
		if (isKeyCodeBack(keyCode) && mv != null && mv.isShow()) {
			mv.hidden();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The extra position is the trailing "more" row. An empty list still has that one row,
			// so binding it starts a load.
			return CollectionUtils.size(orders) + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Binding this row starts the next month's load. Each time the row is bound with no
			// load pending, the window advances one more month.
			if (isLastItem(position)) {
				convertView = inflate(R.layout.row_more);
				getNextOrders();
			} else {
				ViewHandler vh;
				// The "more" row's view has no tag, so a recycled one fails this check and a fresh
				// order row is inflated.
				if (convertView != null && convertView.getTag() != null) {
					vh = (ViewHandler) convertView.getTag();
				} else {
					convertView = inflate(R.layout.row_order);
					vh = new ViewHandler();
					vh.orderTitleLl = (LinearLayout) convertView
							.findViewById(R.id.orderTitleLl);
					vh.orderTimeTv = (TextView) convertView
							.findViewById(R.id.orderTimeTv);
					vh.orderLl = (LinearLayout) convertView
							.findViewById(R.id.orderLl);
					vh.noticeIv = (ImageView) convertView
							.findViewById(R.id.noticeIv);
					vh.nameTv = (TextView) convertView
							.findViewById(R.id.nameTv);
					vh.timeTv = (TextView) convertView
							.findViewById(R.id.timeTv);
					vh.noItemTv = (TextView) convertView
							.findViewById(R.id.noItemTv);
					vh.contentTv = (TextView) convertView
							.findViewById(R.id.contentTv);
					vh.dividerView = convertView.findViewById(R.id.dividerView);
					convertView.setTag(vh);
				}

				OrderItem orderItem = orders.get(position);
				if (TextUtils.isEmpty(orderItem.title)) {
					viewGone(vh.orderTitleLl);
				} else {
					viewVisible(vh.orderTitleLl);
					setText(vh.orderTimeTv, orderItem.title);
				}
				if (orderItem.appoint == null) {
					viewGone(vh.orderLl);
					viewVisible(vh.noItemTv);
				} else {
					Appoint a = orderItem.appoint;
					// The content list is normalized each time the row binds, and the result is
					// written back into the model.
					a.setAppointContentList(AppointUtils
							.dealAppointContentList(a.getAppointContentList()));

					viewVisible(vh.orderLl);
					viewGone(vh.noItemTv);

					// A cached patient record, when present, supplies the name in place of the one
					// nested in the appointment.
					Patient patient = Cache.getPatient(orderItem.appoint
							.getPatient().getId());
					if (patient == null) {
						setText(vh.nameTv, AppointUtils
								.getPatientName(orderItem.appoint.getPatient()));
					} else {
						setText(vh.nameTv,
								AppointUtils.getPatientName(patient));
					}
					setText(vh.timeTv,
							AppointUtils.getAppointTimeNoDay(orderItem.appoint));
					setText(vh.contentTv, AppointUtils
							.getAppointContent(orderItem.appoint
									.getAppointContentList()));

					if (orderItem.appoint.getStatus() == 1) {
						// 红点
						vh.noticeIv.setBackgroundResource(R.drawable.round_order_red);
					} else {
						// 灰点
						vh.noticeIv.setBackgroundResource(R.drawable.round_order_gray);
					}
					// The row and its position are stored on the view for clickOrder and the
					// delete callback to read back.
					vh.orderLl.setTag(orderItem);
					vh.orderLl.setTag(R.id.tag_index, position);
					vh.orderLl.setOnClickListener(getOnClickListener());
				}
			}
			return convertView;
		}

		@Override
		public Context getContext() {
			return OrderListActivity.this.getActivity();
		}

		private class ViewHandler {
			public LinearLayout orderTitleLl;
			public TextView orderTimeTv;
			public LinearLayout orderLl;
			public ImageView noticeIv;
			public TextView nameTv;
			public TextView timeTv;
			public TextView contentTv;
			public TextView noItemTv;
			public View dividerView;
		}
	}

	/**
	 * A row model: the heading text, or null for a day's later rows, and the appointment, or null
	 * for a day's placeholder row.
	 */
	private class OrderItem extends BaseModel {
		public String title;
		public Appoint appoint;
		public boolean isDelete;
	}

}
