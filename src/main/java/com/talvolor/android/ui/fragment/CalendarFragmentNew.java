/*
 * Shows a month calendar as horizontally paged months centred on today's month, with a timeline of
 * the selected day's appointments below each month grid. Each pager position maps to a year and
 * month by its offset from midPosition, and each live page's CalendarAdapter is kept in
 * calendarAdapters under that position. The date wheel, the today button and the four-week button
 * set toYear/toMonth/toDay, then toDay either passes the day to a page that already exists or
 * leaves those fields pending for instantiateItem to consume. Each CalendarAdapter shows cached
 * appointments first, then replaces them with the server's answer and redraws; onResume asks the
 * server again for every live page.
 */
package com.talvolor.android.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.DateUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.ui.view.wheel.DateWheel;
import com.talvolor.android.utils.AppointUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.shanli.esms.server.util.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 页面:日历界面
 */
public class CalendarFragmentNew extends MainFragment implements View.OnClickListener {

    /**
     * Number of pager pages, one month each; with 120 the middle page is 59, so the pager reaches
     * 59 months back and 60 months forward from the current month, and the date wheel gets 120 /
     * 12 = 10 years.
     */
    private int MAX_MONTH = 120;

    @ViewInject(R.id.vp)
    private ViewPager vp;

    private CalendarPagerAdapter pagerAdapter;

    /**
     * CalendarAdapter of each page the pager currently holds, keyed by page position; filled in
     * instantiateItem and emptied in destroyItem, so lookups for pages out of the pager's window
     * return null.
     */
    private SparseArray<CalendarAdapter> calendarAdapters;

    private int sideMargin, twentyDp, timeBarHeight, barHeight;// side margin of the time rows, 20dp, time bar height, appointment bar height.

    private int perTimeWidth;//the width of time per 15 minute.

    private int pmTopMargin, amTopMargin;// top margin of the am / pm time scale rows.

    private int barTopPm, barTopAm;// top margin of real time bar.

    /**
     * Today's date, read once in dealView with a zero-based month, plus the page index that shows
     * today's month.
     */
    private int currentYear, currentMonth, currentDay, midPosition;

    /**
     * A pending jump target with a zero-based month; -1 in all three means no jump is waiting.
     * toDay clears it when the target page already exists, otherwise instantiateItem clears it
     * when it builds the page for that year and month.
     */
    private int toYear = -1, toMonth = -1, toDay = -1;

    private DateWheel dateWheel;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_calendar_new;
    }

    @Override
    protected void dealView(View v) {
        super.dealView(v);

        // Each size below is computed once here, passing a fixed number and 750 to
        // MobileUtils.adjustLength, and is reused by every time row the adapters draw.
        twentyDp = dpToPx(20.0);
        sideMargin = MobileUtils.adjustLength(29, 750);
        amTopMargin = MobileUtils.adjustLength(30, 750);
        pmTopMargin = MobileUtils.adjustLength(93, 750);
        timeBarHeight = MobileUtils.adjustLength(154, 750);
        barHeight = MobileUtils.adjustLength(49, 750);
        barTopAm = MobileUtils.adjustLength(19, 750);
        barTopPm = MobileUtils.adjustLength(80, 750);
        // Each timeline row is split into 20 slots of 15 minutes, so one row spans five hours and
        // the morning and afternoon rows together give 40 slots.
        perTimeWidth = (MobileUtils.getScreenWidth() - sideMargin * 2) / 20;

        Calendar n = Calendar.getInstance();
        currentYear = n.get(Calendar.YEAR);
        currentMonth = n.get(Calendar.MONTH);
        currentDay = n.get(Calendar.DAY_OF_MONTH);

        setTitleTv(currentYear, currentMonth);

        setTitleWheel();

        calendarAdapters = new SparseArray<>();

        pagerAdapter = new CalendarPagerAdapter();
        vp.setAdapter(pagerAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Month offset from the current month, folded into a year and a 0..11 month
                // because Java's % keeps the sign. Example with currentMonth 4 at position 0: am =
                // 4 - 59 = -55, m = -7, so the year goes back -55 / 12 - 1 = 5 and the month
                // becomes -7 + 12 = 5.
                int am = currentMonth + position - midPosition;//记录距离开始月份的间隔
                int ay = currentYear;
                int m = am % 12;
                if (am < 0) {
                    // An exact multiple of 12 (e.g. am = -12) moves back am / 12 years to month 0;
                    // otherwise one extra year is taken because integer division rounds toward
                    // zero (am = -1 gives year - 1 and month 11).
                    int add = (m == 0 ? (am / 12) : ((am / 12) - 1));
                    ay += add;
                    am = (m == 0 ? 0 : m + 12);
                } else if (am > 11) {
                    ay += (am / 12);
                    am = m;
                }

                setTitleTv(ay, am);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Set before setCurrentItem so the non-smooth jump opens on the current month's page and
        // later positions are measured from it.
        midPosition = getMidPosition();
        vp.setCurrentItem(midPosition, false);
    }

    /**
     * Uses views found on the host activity rather than in this fragment's layout, so it needs the
     * activity to contain timeWheelViewRl and submitBt.
     */
    private void setTitleWheel() {
        RelativeLayout timeWheelViewRl = (RelativeLayout) getActivity().findViewById(R.id.timeWheelViewRl);
        dateWheel = new DateWheel(timeWheelViewRl, null, true);
        dateWheel.setYearSize(MAX_MONTH / 12);
        titleTv.setOnClickListener(getOnClickListener());
        Button submitBt = (Button) getActivity().findViewById(R.id.submitBt);
        submitBt.setOnClickListener(getOnClickListener());
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleTv:
                dateWheel.showWheelView();
                break;
            case R.id.submitBt:
                clickDateSubmit();
                break;
        }
    }

    private void clickDateSubmit() {
        // The wheel's year item is used as a calendar year and its day item as zero-based, hence
        // the + 1. Position example: one year ahead in month 0 with currentMonth 4 gives 59 + 12 +
        // 0 - 4 = 67.
        toMonth = dateWheel.getMonthCurrentItem();
        toYear = dateWheel.getYearCurrentItem();
        toDay = dateWheel.getDayCurrentItem() + 1;
        int position = midPosition - ((currentYear - toYear) * 12) + toMonth - currentMonth;
        toDay(position);
        dateWheel.hiddenWheelView();
    }

    private void setTitleTv(int year, int month) {
        // Months are zero-based everywhere in this class, so 1 is added only for display.
        setText(titleTv, year + "年" + (month + 1) + "月");
    }

    private int getMidPosition() {
        // For an even count the lower of the two middle pages is chosen: 120 gives 59 and 121
        // would give 60.
        return MAX_MONTH % 2 == 0 ? ((MAX_MONTH / 2) - 1) : MAX_MONTH / 2;
    }

    private class CalendarPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Same fold of position into year and month as in onPageSelected, so a page and its
            // title always agree.
            return MAX_MONTH;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int am = currentMonth + position - midPosition;//记录距离开始月份的间隔
            int ay = currentYear;
            int m = am % 12;
            if (am < 0) {
                int add = (m == 0 ? (am / 12) : ((am / 12) - 1));
                ay += add;
                am = (m == 0 ? 0 : m + 12);
            } else if (am > 11) {
                ay += (am / 12);
                am = m;
            }

            RefreshListView rlv = new RefreshListView(getActivity());
            rlv.setPullLoadEnable(false);
            rlv.setPullRefreshEnable(false);
            rlv.setDivider(null);

            CalendarAdapter adapter;
            // Consumes a pending jump whose page did not exist yet when toDay ran, then clears it
            // so later pages of the same month open on their default day.
            if (ay == toYear && am == toMonth) {
                adapter = new CalendarAdapter(ay, am, toDay);
                toYear = -1;
                toMonth = -1;
                toDay = -1;
            } else {
                adapter = new CalendarAdapter(ay, am);
            }

            calendarAdapters.append(position, adapter);
            rlv.setAdapter(adapter);
            // The tag lets destroyItem find this list again by position.
            rlv.setTag(position);
            container.addView(rlv);

            return rlv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            calendarAdapters.remove(position);
            container.removeView(container.findViewWithTag(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every page rebuild whenever the pager adapter is told its data changed,
            // instead of keeping old pages.
            return POSITION_NONE;
        }
    }

    @Event(R.id.todayTv)
    private void clickToday(View view) {
        toYear = currentYear;
        toMonth = currentMonth;
        toDay = currentDay;
        // midPosition is always today's month, so today's page is targeted directly without the
        // year/month arithmetic.
        toDay(midPosition);

    }

    @Event(R.id.fourWeekTv)
    private void clickFourWeek(View view) {
        CalendarAdapter calendarAdapter = calendarAdapters.get(vp.getCurrentItem());
        if (calendarAdapter != null) {
            Calendar c = Calendar.getInstance();
            // Starts from the day selected on the visible page; adding four weeks adds 28 days,
            // e.g. day 20 of a 31-day month lands on day 17 of the next month. Does nothing if the
            // visible page has no adapter.
            c.set(calendarAdapter.y, calendarAdapter.m, calendarAdapter.clickDay);
            c.add(Calendar.WEEK_OF_MONTH, 4);

            toYear = DateUtils.getYear(c);
            toMonth = DateUtils.getMonth(c);
            toDay = DateUtils.getDayOfMonth(c);

            int position = midPosition - ((currentYear - toYear) * 12) + toMonth - currentMonth;
            toDay(position);

        }
    }

    private void toDay(int position) {
        // If the target page already exists the day is applied now and the pending target cleared;
        // otherwise the fields stay set for instantiateItem, which runs when setCurrentItem
        // creates that page.
        CalendarAdapter adapter = calendarAdapters.get(position);
        if (adapter != null) {
            adapter.toDay(toDay);
            toDay = toMonth = toYear = -1;
        }
        vp.setCurrentItem(position, false);
    }

    private class CalendarAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * y and m are the page's year and zero-based month; weekOfFirstDay is Calendar.DAY_OF_WEEK
         * of the 1st (1 for Sunday up to 7); clickDay is the selected day of the month.
         */
        private int y, m, daysOfMonth, rowOfMonth, weekOfFirstDay, clickDay;

        /**
         * Appointments of the month keyed by day of month; appoints holds only the selected day's
         * list and drives the time row.
         */
        private SparseArray<List<Appoint>> monthAppoints;
        private List<Appoint> appoints;

        public CalendarAdapter(int y, int m) {
            this(y, m, null);
        }

        public CalendarAdapter(Integer y, Integer m, Integer d) {
            this.y = y;
            this.m = m;
            // The grid sizes must be known before the list view asks for getCount.
            deal();
            // Initial selection: an explicit day wins, then today when this is the current month,
            // otherwise the 1st.
            if (d != null) {
                clickDay = d;
            } else if (y == currentYear && m == currentMonth) {
                clickDay = currentDay;
            } else {
                clickDay = 1;
            }

            // Cached appointments fill the page at once; the server request then replaces them
            // asynchronously.
            List<Appoint> as = Cache.getMonthAppoints(y, m);
            monthAppoints = AppointUtils.getMonthAppoints(as);
            appoints = monthAppoints.get(clickDay);
            getAppointsFromHttp();
        }

        private void getAppointsFromHttp() {
            String startAt = y + "-" + getTwoNum(m + 1) + "-01 00:00:00";
            // The range runs from the 1st of this month to the 1st of the next. For m = 11 it
            // rolls into January of y + 1; for m = 8 it gives "-09-01" to "-10-01".
            String endAt = (m + 1 > 11 ? (y + 1) : y) + "-" + getTwoNum(m + 1 > 11 ? 1 : (m + 2)) + "-01 00:00:00";

            new AppointAPI().getAppointDentist(startAt, endAt, new ModelListCallBack<Appoint>() {
                @Override
                public void callBack(int code, String desc, List<Appoint> ts) {
                    // The answer overwrites both the cache and the per-day map, then the selected
                    // day's list is reread so the timeline matches the new data.
                    Cache.cacheMonthAppoints(ts, y, m);
                    monthAppoints = AppointUtils.getMonthAppoints(ts);


                    appoints = monthAppoints.get(clickDay);
                    notifyDataSetChanged();
                }
            });
        }

        private String getTwoNum(int a) {
            // Pads single-digit numbers with one leading zero: 9 gives "09", 10 gives "10".
            return a > 9 ? ("" + a) : ("0" + a);
        }


        private void deal() {
            Calendar c = Calendar.getInstance();
            c.set(y, m, 1);
            weekOfFirstDay = c.get(Calendar.DAY_OF_WEEK);
            daysOfMonth = DateUtils.getDaysOfMonth(y, m);
            rowOfMonth = getRowOfMonth();
        }

        private int getRowOfMonth() {
            // Counts the empty cells before the 1st plus the days of the month and passes the sum
            // with 7 to CollectionUtils.size; the result is used as the number of week rows. For
            // example a 31-day month starting on Saturday gives 6 + 31 = 37 cells.
            return CollectionUtils.size(daysOfMonth + (weekOfFirstDay - 1), 7);
        }

        @Override
        public int getCount() {
            // Row 0 is the weekday header, rows 1..rowOfMonth are weeks and the last row is the
            // appointment timeline.
            return rowOfMonth + 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                convertView = inflate(R.layout.row_calendar_title);
            } else if (position <= rowOfMonth) {
                LinearLayout weekLl;
                // Only a view tagged as a week row is reused; a recycled header or time row has no
                // tag_week and is replaced by a freshly inflated week row.
                if (convertView != null && convertView.getTag(R.id.tag_week) != null) {
                    weekLl = (LinearLayout) convertView;
                } else {
                    weekLl = (LinearLayout) inflate(R.layout.row_calendar_week);
                    convertView = weekLl;
                    convertView.setTag(R.id.tag_week, weekLl);
                }

                int childCount = weekLl.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = weekLl.getChildAt(i);
                    LinearLayout dayLl = (LinearLayout) child.findViewById(R.id.dayLl);

                    // Maps a week row and column to a day of the month. With the 1st on Wednesday
                    // (weekOfFirstDay 4): row 1, column 3 gives 1; row 1, column 0 gives -2 and is
                    // hidden; row 2, column 0 gives 5.
                    int day = (position - 1) * 7 + i - weekOfFirstDay + 2;
                    if (day > 0 && day <= daysOfMonth) {
                        viewVisible(dayLl);

                        ViewHandler vh = (ViewHandler) dayLl.getTag();
                        if (vh == null) {
                            vh = new ViewHandler();
                            // The column index is stored so setDay can style columns 0 and 6
                            // differently; it stays valid on reuse because each cell keeps its
                            // column.
                            vh.week = i;
                            vh.dayRl = (RelativeLayout) dayLl.findViewById(R.id.dayRl);
                            vh.dayTv = (TextView) dayLl.findViewById(R.id.dayTv);
                            vh.chinaDayTv = (TextView) dayLl.findViewById(R.id.chinaDayTv);
                            vh.noticeIv = (ImageView) dayLl.findViewById(R.id.noticeIv);
                            vh.dividerView = dayLl.findViewById(R.id.dividerView);
                            dayLl.setTag(vh);
                        }
                        // a recycled row may show another week, so the day is refreshed every time
                        vh.day = day;

                        if (CollectionUtils.isEmpty(monthAppoints.get(day))) {
                            viewGone(vh.noticeIv);
                        } else {
                            viewVisible(vh.noticeIv);
                        }

                        // Inside this adapter getOnClickListener returns the adapter itself, so
                        // day taps reach its onClick and not the fragment's.
                        dayLl.setOnClickListener(getOnClickListener());
                        if (position == 1) {
                            viewGone(vh.dividerView);
                        } else {
                            viewVisible(vh.dividerView);
                        }

                        setDay(vh);
                        setText(vh.dayTv, Integer.valueOf(day));

                        //中文日历处理
                        try {
                            // The lunar date is worked out from the solar date built from y, m + 1
                            // and day; on the lunar 1st the lunar month name is shown instead of
                            // the day name. Any failure is swallowed and leaves the text view
                            // unchanged.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                            Date currentDate = sdf.parse(y + "-" + (m + 1) + "-" + day);
                            LunarCalendar lc = new LunarCalendar(currentDate);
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
                        viewGone(dayLl);
                    }
                }
            } else {
                // The time row is inflated fresh on every call and signRl is emptied, so bars from
                // another day never stay on screen.
                convertView = inflate(R.layout.row_calendar_time);
                convertView.findViewById(R.id.createOrderLl).setOnClickListener(getOnClickListener());
                convertView.findViewById(R.id.orderListLl).setOnClickListener(getOnClickListener());

                RelativeLayout timeBarRl = (RelativeLayout) convertView.findViewById(R.id.timeBarRl);
                ViewUtils.setH(timeBarRl, timeBarHeight);

                LinearLayout timeAmLl = (LinearLayout) convertView.findViewById(R.id.timeAmLl);

                LinearLayout timePmLl = (LinearLayout) convertView.findViewById(R.id.timePmLl);
                ViewUtils.setLeftRightTopMargin(timeAmLl, sideMargin, sideMargin, amTopMargin);
                ViewUtils.setLeftRightTopMargin(timePmLl, sideMargin, sideMargin, pmTopMargin);

                RelativeLayout signRl = (RelativeLayout) convertView.findViewById(R.id.signRl);
                ViewUtils.setLeftRightMargin(signRl, sideMargin, sideMargin);
                signRl.removeAllViews();

                if (CollectionUtils.isNotBlank(appoints)) {

                    for (int i = 0; i < appoints.size(); i++) {
                        Appoint appoint = appoints.get(i);
                        Date date = getDate(appoint);
                        if (date != null) {
                            int minute = date.getMinutes();
                            // Slot index counted from 08:00 in 15-minute steps, with minutes
                            // rounded down; the length is rounded down to whole slots. Example:
                            // 07:30 for 60 minutes gives start -2 and length 4, which is trimmed
                            // to start 0 and length 2.
                            int startPosition = (date.getHours() - 8) * 4 + ((minute - minute % 15) / 15);
                            int appoLen = ((appoint.getAppoLen() - (appoint.getAppoLen() % 15)) / 15);
                            if (startPosition < 0) {
                                appoLen = appoLen + startPosition;
                                if (appoLen <= 0) {
                                    continue;
                                }
                                startPosition = 0;

                            }

                            // Slots 0..39 cover 08:00 to 18:00; an appointment starting later is
                            // not drawn, and one running past 18:00 is cut at slot 40.
                            if (startPosition < 40) {
                                if (startPosition + appoLen > 40) {
                                    appoLen = 40 - startPosition;
                                }

                                ImageView iv = new ImageView(getActivity());
                                iv.setBackgroundResource(R.drawable.bg_calendar_time);
                                signRl.addView(iv);
                                // Slots 0..19 belong to the morning row and 20..39 to the
                                // afternoon row. An appointment that crosses slot 20 is split:
                                // 12:30 for 90 minutes gives start 18 and length 6, so a 2-slot
                                // bar ends the morning row and a 4-slot bar starts the afternoon
                                // row at its left edge. Every bar is drawn two pixels wider than
                                // its slots.
                                if (startPosition <= 19) {
                                    if (startPosition + appoLen <= 20) {
                                        ViewUtils.setWHLeftTop(iv, perTimeWidth * appoLen + 2, barHeight, perTimeWidth * startPosition, barTopAm);
                                    } else{
                                        ViewUtils.setWHLeftTop(iv, perTimeWidth * (20 - startPosition) + 2, barHeight, perTimeWidth * startPosition, barTopAm);

                                        iv = new ImageView(getActivity());
                                        iv.setBackgroundResource(R.drawable.bg_calendar_time);
                                        signRl.addView(iv);
                                        ViewUtils.setWHLeftTop(iv, perTimeWidth * (appoLen - 20 + startPosition) + 2, barHeight, 0, barTopPm);
                                    }
                                } else {
                                    ViewUtils.setWHLeftTop(iv, perTimeWidth * appoLen + 2, barHeight, perTimeWidth * (startPosition - 20), barTopPm);
                                }
                            }
                        }
                    }
                }
            }
            return convertView;
        }

        private Date getDate(Appoint appoint) {
            String appobeginTime = appoint.getAppobeginTime();
            Date date = null;
            try {
                // Returns null when the begin time does not parse as yyyy-MM-dd HH:mm:ss, and the
                // caller then skips that appointment.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(appobeginTime);
            } catch (ParseException e) {
            }

            return date;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        public View.OnClickListener getOnClickListener() {
            return this;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dayLl:
                    clickDay(v);
                    break;
                case R.id.orderListLl:
                    // The month is passed zero-based together with the selected day.
                    ActLauncher.orderListAct(getActivity(), y, m, clickDay);
                    break;
                case R.id.createOrderLl:
                    ActLauncher.createOrderAct(getActivity(), null, y, m, clickDay);
                    break;
            }
        }


        private void clickDay(View v) {
            ViewHandler vh = (ViewHandler) v.getTag();
            // The tapped cell's ViewHandler carries the day set in getView; redrawing moves the
            // highlight and rebuilds the timeline for that day.
            clickDay = vh.day;

            appoints = monthAppoints.get(clickDay);
            CollectionUtils.log(appoints);
            notifyDataSetChanged();
        }

        private void setDay(ViewHandler vh) {
            // The selected day gets the filled background, whose variant shows whether it is also
            // today. Other days have their background cleared and their text coloured by priority:
            // today first, then the weekend columns 0 and 6, then all remaining days.
            boolean isToday = vh.day == currentDay && y == currentYear && m == currentMonth;
            if (vh.day == clickDay) {
                vh.dayTv.setTextColor(Color.parseColor("#ffffff"));
                vh.chinaDayTv.setTextColor(Color.parseColor("#ffffff"));
                vh.dayRl.setBackgroundResource(isToday ? R.drawable.round_calendar_day_today : R.drawable.round_calendar_day);
            } else {
                vh.dayRl.setBackgroundDrawable(null);
                if (isToday) {
                    vh.dayTv.setTextColor(Color.parseColor("#ff0000"));
                    vh.chinaDayTv.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    if (vh.week == 0 || vh.week == 6) {
                        vh.dayTv.setTextColor(Color.parseColor("#999999"));
                        vh.chinaDayTv.setTextColor(Color.parseColor("#999999"));
                    } else {
                        vh.dayTv.setTextColor(Color.parseColor("#010000"));
                        vh.chinaDayTv.setTextColor(Color.parseColor("#010000"));
                    }
                }
            }
        }

        public void toDay(int day) {
            // Selects a day from outside the grid, used by the fragment's jumps; a day with no
            // appointments gives a null list and an empty timeline.
            clickDay = day;
            appoints = monthAppoints.get(day);
            notifyDataSetChanged();
        }

        private class ViewHandler {
            public int day, week;
            public RelativeLayout dayRl;
            public TextView dayTv, chinaDayTv;
            public ImageView noticeIv;
            public View dividerView;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // calendarAdapters is only created in dealView, hence the null check; every page the pager
        // still holds fetches its month again so data changed elsewhere shows up on return.
        if (calendarAdapters != null) {
            for (int i = 0; i < calendarAdapters.size(); i++) {
                CalendarAdapter ca = calendarAdapters.get(calendarAdapters.keyAt(i));
                if (ca != null) {
                    ca.getAppointsFromHttp();
                }
            }
        }

    }
}
