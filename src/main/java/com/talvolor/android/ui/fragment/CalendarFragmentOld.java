/*
 * Shows one month as a list: a title row, then one row per week of seven day cells, each with the
 * day of the month and a lunar label. dealView records today's date and calls deal() before the
 * adapter is attached. deal() fills weekOfFirstDay and daysOfMonth, which getCount and getView
 * both read. Tapping a day cell goes through onClick to clickDay, which restyles the old and new
 * selected cells using the shared clickDay and clickDayRl fields. The add button opens the
 * order-creation screen.
 */
package com.talvolor.android.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.DateUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.shanli.esms.server.util.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CalendarFragmentOld extends MainFragment implements View.OnClickListener {
    /**
     * Displayed year and month; month is zero-based like Calendar.MONTH, so it needs +1 wherever a
     * human-readable date is built.
     */
    private int year, month;
    private int currentYear, currentMonth, currentDay, day;

    /**
     * Calendar.DAY_OF_WEEK of the 1st of the displayed month (Sunday is 1); it sets how many blank
     * cells lead the first week row.
     */
    private int weekOfFirstDay;
    private int daysOfMonth;
    /**
     * The cell now drawn as selected, kept so the next tap can restore its normal look.
     */
    public RelativeLayout clickDayRl;
    /**
     * Day of month that is highlighted; starts at today and is compared against each cell in
     * getView and setDay.
     */
    private int clickDay;
    private Calendar calendar;
    private CalendarAdapter adapter;

    @ViewInject(R.id.lv)
    private RefreshListView lv;


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_calendar_old;
    }

    @Override
    protected void dealView(View v) {
        super.dealView(v);
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        year = currentYear;
        month = currentMonth;
        day = currentDay;
        // Selecting today up front means getView assigns clickDayRl on the first draw, so the
        // first tap has a cell to restore.
        clickDay = currentDay;
        // Must run before the adapter exists, because getCount and getView depend on
        // weekOfFirstDay and daysOfMonth.
        deal();
        // The month grid is static, so both pull gestures of the refresh list are turned off.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
        adapter = new CalendarAdapter();
        lv.setAdapter(adapter);
        getOrders();

    }

    private void getOrders() {

    }

    private class CalendarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row for the title row at position 0, ahead of the week rows.
            return getRowOfMonth() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = 0;
            if (position == 0) {
                // Each call inflates a new row instead of reusing convertView, so no styling
                // carries over from a recycled row.
                convertView = inflate(R.layout.row_calendar_title);
            } else {
                convertView = inflate(R.layout.row_calendar_week);
                LinearLayout weekLl = (LinearLayout) convertView;
                // Column index i runs over the seven day cells; column 0 is Sunday, which is why 0
                // and 6 get the weekend colour.
                count = weekLl.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childAt = weekLl.getChildAt(i);
                    LinearLayout dayLl = (LinearLayout) childAt.findViewById(R.id.dayLl);
                    // Maps row and column to a day of month. Example: a month starting on
                    // Wednesday has weekOfFirstDay 4; in row 1, column 0 gives 0+0+2-4 = -2
                    // (hidden) and column 3 gives 1. Values outside 1..daysOfMonth are padding
                    // cells.
                    int day = (position - 1) * 7 + i + 2 - weekOfFirstDay;
                    if (day > 0 && day <= daysOfMonth) {
                        viewVisible(dayLl);
                        Day day1 = new Day();
                        day1.day = day;
                        day1.week = i;
                        RelativeLayout dayRl = (RelativeLayout) dayLl.findViewById(R.id.dayRl);
                        TextView dayTv = (TextView) dayLl.findViewById(R.id.dayTv);
                        TextView chinaDayTv = (TextView) dayLl.findViewById(R.id.chinaDayTv);
                        ImageView noticeIv = (ImageView) dayLl.findViewById(R.id.noticeIv);
                        // The selected style wins over the today and weekend colours; recording
                        // the cell lets clickDay un-highlight it later.
                        if (day == clickDay) {
                            dayRl.setBackgroundResource(R.drawable.round_calendar_day);
                            dayTv.setTextColor(Color.parseColor("#ffffff"));
                            chinaDayTv.setTextColor(Color.parseColor("#ffffff"));
                            clickDayRl = dayRl;
                        } else {
                            dayRl.setBackgroundDrawable(null);

                            // Today is drawn in red only when it is not the selected day; weekends
                            // come next, then the normal colour.
                            if (day == currentDay) {
                                dayTv.setTextColor(Color.parseColor("#ff0000"));
                                chinaDayTv.setTextColor(Color.parseColor("#ff0000"));
                            } else if (i == 0 || i == 6) {
                                dayTv.setTextColor(Color.parseColor("#999999"));
                                chinaDayTv.setTextColor(Color.parseColor("#999999"));
                            } else {
                                dayTv.setTextColor(Color.parseColor("#010000"));
                                chinaDayTv.setTextColor(Color.parseColor("#010000"));
                            }
                        }

                        setText(dayTv, day);
                        try {
                            // The string is built with a one-based month and no zero padding, so
                            // the pattern uses single-letter M and d.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                            Date date = sdf.parse(CalendarFragmentOld.this.year + "-" + (CalendarFragmentOld.this.month + 1) + "-"
                                    + day);
                            LunarCalendar lc = new LunarCalendar(date);
                            int chinaDay = lc.getChinaDay();
                            String chinaMonthString = lc.getChinaMonthString();
                            // On the first day of a lunar month the cell shows the lunar month
                            // name instead of the lunar day name.
                            if (chinaDay == 1) {
                                setText(chinaDayTv, chinaMonthString);
                            } else {
                                setText(chinaDayTv, lc.getChinaDayString());
                            }
                        } catch (Exception e) {
                        }

                        viewGone(noticeIv);
                        // The Day tag carries the day and column that setDay needs to restyle this
                        // cell without recomputing the grid.
                        dayRl.setTag(day1);
                        dayRl.setOnClickListener(getOnClickListener());
                    } else {
                        viewGone(dayLl);
                    }
                }
            }
            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    }

    private class Day {
        public int day;//day of month.
        public int week;//day of week.
    }

    private void deal() {
        // Moves the shared calendar to the 1st of the displayed month; the calendar keeps that
        // position afterwards.
        calendar.set(year, month, 1);
        weekOfFirstDay = calendar.get(Calendar.DAY_OF_WEEK);//Sunday=1;
        daysOfMonth = DateUtils.getDaysOfMonth(year, month);
    }

    private int getRowOfMonth() {
        // Leading blanks (weekOfFirstDay - 1) plus the days of the month is the number of cells up
        // to the last day; the week row count comes from that total and the week length 7.
        return CollectionUtils.size(daysOfMonth + weekOfFirstDay - 1, 7);
    }

    public View.OnClickListener getOnClickListener() {
        return this;
    }

    @Event(R.id.addIv)
    private void clickAdd(View view) {
        ActLauncher.createOrderAct(getActivity(), null, -1, -1, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dayRl:
                clickDay(v);
                break;

        }
    }


    /**
     * clickDay is updated before either restyle, so setDay sees the old cell no longer matching
     * and clears it, then sees the tapped cell match and stores it as clickDayRl. Reversing the
     * two calls would leave clickDayRl on the old cell.
     */
    private void clickDay(View v) {
        RelativeLayout rl = (RelativeLayout) v;
        Day day = (Day) v.getTag();
        clickDay = day.day;
        setDay(clickDayRl);
        setDay(rl);
    }

    /**
     * Mirrors the styling rules in getView (selected, then today, then weekend, then normal); both
     * places must change together.
     */
    private void setDay(RelativeLayout dayRl) {
        Day day = (Day) dayRl.getTag();
        TextView dayTv = (TextView) dayRl.findViewById(R.id.dayTv);
        TextView chinaDayTv = (TextView) dayRl.findViewById(R.id.chinaDayTv);
        if (day.day == clickDay) {
            dayRl.setBackgroundResource(R.drawable.round_calendar_day);
            dayTv.setTextColor(Color.parseColor("#ffffff"));
            chinaDayTv.setTextColor(Color.parseColor("#ffffff"));
            clickDayRl = dayRl;
        } else {
            dayRl.setBackgroundDrawable(null);
            if (day.day == currentDay) {
                dayTv.setTextColor(Color.parseColor("#ff0000"));
                chinaDayTv.setTextColor(Color.parseColor("#ff0000"));
            } else if (day.week == 0 || day.week == 6) {
                dayTv.setTextColor(Color.parseColor("#999999"));
                chinaDayTv.setTextColor(Color.parseColor("#999999"));
            } else {
                dayTv.setTextColor(Color.parseColor("#010000"));
                chinaDayTv.setTextColor(Color.parseColor("#010000"));
            }
        }
    }

}
