/*
 * Shows a scrollable month calendar inside a supplied RelativeLayout, where each day cell is an
 * ImageView holding a bitmap with the day number and a booked/limit count for the given dentist. A
 * ViewPager with MAX_MONTH pages maps each page to a month offset from the initial year and month,
 * with the initial month at midPosition; getYM and getPosition convert between the two. Selecting
 * a page resizes the pager to the month's row count, updates the title and neighbour labels, and
 * requests that month's counts, whose reply rebuilds the page's cells. The selected date lives in
 * clickY, clickM and clickD; every change captures the old cell first, then updates these fields
 * and redraws both cells through toDay. Cancel and Complete go to the OnCalendarClick listener,
 * and Complete is refused for past dates.
 */
package com.talvolor.android.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.MonthInfo;
import com.talvolor.android.model.WH;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.DateUtils;
import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;

import org.xutils.view.annotation.Event;

/**
 * 日历View
 *
 */

@NBSInstrumented
public class CalendarView implements View.OnClickListener{
    /**
     * Number of pages in the pager, so the calendar spans this many months around the initial
     * month.
     */
    private static int MAX_MONTH = 120;

    /**
     * Sizes in dp, converted to pixels once in the constructor; WEEK_* describe the day-number
     * band of a cell and ORDER_NUM_* the count band below it.
     */
    private double WEEK_H = 20d;
    private double WEEK_MARGIN_TOP = 6d;
    private double WEEK_TEXT_SIZE = 16d;//日期的字体大小

    private double ORDER_NUM_H = 16d;
    private double ORDER_NUM_MARGIN_BOTTOM = 4d;
    private double ORDER_NUM_TEXT_SIZE = 9d;//预约数/总数的字体大小
    /**
     * Parsed count replies keyed by ym.year + "-" + ym.month, with the month as a 0-based index.
     */
    private HashMap<String,JSONObject> jos = new HashMap<>();//缓存预约数数据

    private Activity act;

    private OnCalendarClick onCalendarClick;

    private TextView pTv;
    private TextView nTv;
    private TextView monthTv;//中间显示的那个月份

    private LinearLayout pLl;
    private LinearLayout nLl;

    private int weekMarginTopPx;

    private float weekTop;//日期文字的Y坐标
    /**
     * Also includes the top margin, the bottom margin and one extra pixel; this is the height of
     * every cell bitmap and of every grid row.
     */
    private int weekTotalH;//日+预约的高度
    private int dayH;//日的高度
    private int calendarH;//整个日历的高度

    /**
     * One column per weekday; cells are placed at (int)perW * column, so the fraction is dropped
     * before multiplying.
     */
    private float perW;//每个格子的宽度

    private int orderNumMarginTop;//预约数/总数距离顶部Y坐标
    private float orderNumTvMarginRight;//预约数/总数距离右边X坐标

    /**
     * Bounds of the square selection background with side dayH, stored in rectF for drawing.
     */
    private float clickBgLeft;
    private float clickBgRight;
    private int clickBgTop;
    private int clickBgBottom;
    private int clickBgRound;


    /**
     * The selected date; the month is the same 0-based index that getYM produces, so
     * getPosition(clickY, clickM) finds its page. It starts at the initial date.
     */
    private int clickY;
    private int clickM;
    private int clickD;
    private RelativeLayout rl;
    /**
     * Together with midPosition these anchor the mapping from page index to month.
     */
    private int initYear;
    private int initMonth;
    private int initD;
    private Dentist dentist;
    private RectF rectF;

    /**
     * Page showing the initial month; pagePosition tracks the page last selected.
     */
    private int midPosition;
    private int pagePosition;
    private ViewPager vp;
    private CalendarPagerAdapter adapter;

    /**
     * Finds the header views in rl and routes their clicks to this object, precomputes the pixel
     * layout of a cell, then sets up the pager on the initial month. rl must contain every id
     * looked up here.
     */
    public CalendarView(Activity act,RelativeLayout rl,
                        Dentist dentist,
                        final int initY,
                        final int initM,
                        final int initD,
                        OnCalendarClick onCalendarClick){
        this.act = act;
        this.onCalendarClick = onCalendarClick;
        this.dentist = dentist;
        this.rl = rl;

        initYear = initY;
        initMonth = initM;
        this.initD = initD;
        clickY = initY;
        clickM = initM;
        clickD = initD;

        pTv = (TextView) rl.findViewById(R.id.pTv);
        nTv = (TextView) rl.findViewById(R.id.nTv);
        monthTv = (TextView) rl.findViewById(R.id.monthTv);
        pLl = (LinearLayout) rl.findViewById(R.id.pLl);
        nLl = (LinearLayout) rl.findViewById(R.id.nLl);
        nLl.setOnClickListener(getOnClickListener());
        pLl.setOnClickListener(getOnClickListener());

        rl.findViewById(R.id.todayTv).setOnClickListener(getOnClickListener());
        rl.findViewById(R.id.fourWeekLaterTv).setOnClickListener(getOnClickListener());
        rl.findViewById(R.id.cancelCalendarTv).setOnClickListener(getOnClickListener());
        rl.findViewById(R.id.completeCalendarTv).setOnClickListener(getOnClickListener());

        // The paint only measures text here, so its colour has no effect; measuring "1" gives the
        // digit height used to centre day numbers vertically.
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#ff0000"));
        textPaint.setTextSize(dpToPx(WEEK_TEXT_SIZE));
        WH wh = getTextWH("1",textPaint);
        int weekHightPx = dpToPx(WEEK_H);
        weekMarginTopPx = dpToPx(WEEK_MARGIN_TOP);
        int orderNumHightPx = dpToPx(ORDER_NUM_H);
        int orderNumMarginBottomPx = dpToPx(ORDER_NUM_MARGIN_BOTTOM);
        // Baseline of the day text: the glyph of height h is centred in the band of height
        // weekHightPx that starts at weekMarginTopPx. Example: band 60 px, h 30 px, margin 18 px
        // gives 15 + 18 + 30 = 63.
        weekTop = (weekHightPx - wh.getH()) / 2f + weekMarginTopPx + wh.getH();
        weekTotalH = weekMarginTopPx + weekHightPx + orderNumHightPx + orderNumMarginBottomPx + 1;//多加1像素
        dayH = weekHightPx + orderNumHightPx;
        calendarH = weekTotalH * 6;
        perW = MobileUtils.getScreenWidth() / 7f;

        textPaint.setTextSize(dpToPx(ORDER_NUM_TEXT_SIZE));
        // The wide sample "99/99" is measured; its height places the count baseline just below the
        // day band.
        wh = getTextWH("99/99",textPaint);
        orderNumMarginTop = weekMarginTopPx + weekHightPx + wh.getH();
        orderNumTvMarginRight = (perW - wh.getW()) / 2;
        clickBgLeft = (perW - dayH) / 2f;//背景的中心与格子的中心X坐标相同
        clickBgRight = clickBgLeft + dayH;
        clickBgTop = weekMarginTopPx;
        clickBgBottom = weekMarginTopPx + dayH;
        clickBgRound = dpToPx(8d);
        // One rectangle serves every cell, because each cell bitmap has its own origin.
        rectF = new RectF(clickBgLeft,clickBgTop,clickBgRight,clickBgBottom);



        // For an even count the middle page is count/2 − 1, so 120 gives 59, leaving 59 pages
        // before and 60 after the initial month.
        midPosition = MAX_MONTH % 2 == 0 ? MAX_MONTH / 2 - 1 : MAX_MONTH / 2;//选择中点月份
        pagePosition = midPosition;
        vp = (ViewPager) rl.findViewById(R.id.vp);

        // The pager height follows the month's row count, so it is sized for the initial month
        // before any page is shown.
        final MonthInfo monthInfo = DateUtils.getMonthInfo(initYear, initMonth);//初始化日历高度
        setCalendarTotalH(vp,monthInfo.getRow());


        adapter = new CalendarPagerAdapter();
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int i) {
                NBSEventTraceEngine.onPageSelectedEnter(i, this);
                YearMonth ym = getYM(i);
                pagePosition = i;

                MonthInfo mi = DateUtils.getMonthInfo(ym.year, ym.month);//重新计算日历高度
                setCalendarTotalH(vp,mi.getRow());

                setTitleTv(ym);
                // The labels are 1-based while ym.month is 0-based, so ym.month itself names the
                // previous month and ym.month + 2 the next; December (11) and January (0) wrap
                // around the year. Example: ym.month 4 gives "4月" and "6月".
                if(ym.month == 11){
                    setText(pTv, "11月");
                    setText(nTv,"1月");
                }else if(ym.month == 0){
                    setText(pTv, "12月");
                    setText(nTv,"2月");
                }else {
                    setText(pTv, ym.month + "月");
                    setText(nTv,(ym.month + 2) + "月");
                }

                // Arrows are hidden at the first and last page, the same bounds that
                // clickPreviousMonth and clickNextMonth check.
                if(i <= 0){
                    viewGone(pLl);
                    viewVisible(nLl);
                }else if(i >= MAX_MONTH - 1){
                    viewGone(nLl);
                    viewVisible(pLl);
                }else {
                    viewVisible(pLl);
                    viewVisible(nLl);
                }

                // Counts arrive asynchronously and redraw the page when they do; until then its
                // cells show "0/0".
                getOrderNums(ym);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setCurrentItem(vp, pagePosition);

        setViewPagerScrollSpeed();
    }

    private void viewVisible(View view) {//显示
       ViewUtils.viewVisible(view);
    }

    protected void viewGone(View view) {//隐藏
        ViewUtils.viewGone(view);
    }

    protected void setText(TextView tv,String text) {//赋值
        TextUtils.setText(tv,text);
    }

    /**
     * Asks for booked/limit counts over the whole month, from day 01 to the day count from
     * DateUtils.getDaysOfMonth, with the month written 1-based in two digits, so ym.month 1 gives
     * "-02-01". On code 0 the reply is parsed, stored in jos and applied to the month's page if
     * the pager holds it; other codes are ignored.
     */
    protected void getOrderNums(final YearMonth ym){
        new AppointAPI(getActivity()).getAppointSchedul(dentist.getId(),
                ym.year + "-" + TextUtils.getTwoNumStr((ym.month + 1)) + "-01",
                ym.year + "-" + TextUtils.getTwoNumStr((ym.month + 1)) + "-" + DateUtils.getDaysOfMonth(ym.year,ym.month), new ModelCallBack<String>() {
            @Override
            public void callBack(int code, String desc, String t) {
                if(code == 0){
                    JSONObject jo = JSON.parseObject(t);
                    // Pages carry their Integer position as tag, so this finds the page only while
                    // the pager keeps it.
                    RelativeLayout rl = (RelativeLayout) vp.findViewWithTag(getPosition(ym.year,ym.month));
                    jos.put(ym.year + "-" + ym.month,jo);
                    if(rl != null) setRl(rl,ym,jo);
                }
            }
        });
    }

    /**
     * Inverse of getYM: twelve pages per year of difference plus the month difference. Example:
     * midPosition 59, initial month 2, a date five years earlier in month 3 gives 59 − 60 + 3 − 2
     * = 0.
     */
    private int getPosition(int y,int m){
        return midPosition - (initYear - y) * 12 + m - initMonth;
    }

    /**
     * Rebuilds a month page from scratch with counts from jo, using the same grid as
     * instantiateItem, but each cell also keeps its OrderNums under R.id.orderNums so later
     * redraws in toDay keep the counts.
     */
    protected void setRl(RelativeLayout rl,YearMonth ym,JSONObject jo){
        MonthInfo mi = DateUtils.getMonthInfo(ym.year, ym.month);

        rl.removeAllViews();

        Calendar instance = Calendar.getInstance();
        int currentYear = DateUtils.getYear(instance);
        int currentMonth = DateUtils.getMonth(instance);
        int currentDay = DateUtils.getDayOfMonth(instance);

        for(int row = 0;row < mi.getRow();row++){
            for(int column = 0;column < 7;column ++){
                int index = row * 7 + column;
                // Cell index runs row by row and getWeek shifts day 1 into place: a getWeek of 3
                // leaves indexes 0 and 1 blank and puts day 1 at index 2. Cells with day ≤ 0 or
                // index not below getDays get no view.
                int day = index - mi.getWeek() + 2;
                if(day <= 0 || index >= mi.getDays()) continue;

                ImageView iv = new ImageView(getActivity());
                rl.addView(iv);
                // Each cell spans one column and one full row height, placed absolutely in the
                // page layout.
                ViewUtils.setWHLeftTop(iv, (int)perW, weekTotalH, (int)perW * column, weekTotalH * row);

                OrderNums orderNums = createOrderNums(jo, ym.year, ym.month, day);
                iv.setImageBitmap(getBitmap(ym.year,ym.month,day,column,currentYear,currentMonth,currentDay,orderNums));

                YearMonthDay ymd = new YearMonthDay();
                ymd.year = ym.year;
                ymd.month = ym.month;
                ymd.day = day;
                ymd.column = column;

                iv.setId(R.id.dayIv);
                // The "year-month-day" string tag is how getVpImageView finds the selected cell;
                // the ymd tag supplies redraw arguments.
                iv.setTag(ym.year + "-" + ym.month + "-" + day);
                iv.setTag(R.id.ymd,ymd);
                iv.setTag(R.id.orderNums,orderNums);
                iv.setOnClickListener(getOnClickListener());
            }
        }
    }

    /**
     * Every listener in this class is the object itself, and onClick dispatches on view id.
     */
    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, CalendarView.this);
        // All day cells share R.id.dayIv, so one case covers every cell; the date comes from its
        // ymd tag.
        switch (v.getId()){
            case R.id.dayIv:
                clickDay(v);
                break;
            case R.id.pLl:
                clickPreviousMonth(v);
                break;
            case R.id.todayTv:
                clickToday(v);
                break;
            case R.id.fourWeekLaterTv:
                clickFourWeekLater(v);
                break;
            case R.id.nLl:
                clickNextMonth(v);
                break;
            case R.id.cancelCalendarTv:
                onCalendarClick.onCancel();
                break;
            case R.id.completeCalendarTv:
                clickCompleteCalendar();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Shows a toast for a past selection; otherwise reports the selected date with its 0-based
     * month.
     */
    private void clickCompleteCalendar() {
        if(DateUtils.isPast(clickY,clickM,clickD)){
            TextUtils.toast(getActivity(),"不能预约过去的时间");
            return;
        }
        onCalendarClick.onComplete(clickY,clickM,clickD);
    }

    private void clickDay(View v) {
        // The old cell must be looked up before the click fields change, because getVpImageView
        // searches by the current selection's tag.
        ImageView oldVpIv = getVpImageView(getPosition(clickY, clickM));
        YearMonthDay ymd = (YearMonthDay) v.getTag(R.id.ymd);
        clickY = ymd.year;
        clickD = ymd.day;
        clickM = ymd.month;

        toDay(oldVpIv);
    }

    /**
     * Steps back one page with animation, never below page 0; clicks reach it through onClick.
     */
    @Event(R.id.pLl)
    private void clickPreviousMonth(View v){
        if(vp != null){
            int position = vp.getCurrentItem();
            if(position > 0){
                position --;
                setCurrentItem(vp, position);
            }
        }
    }

    /**
     * Steps forward one page, never past MAX_MONTH − 1.
     */
    @Event(R.id.nLl)
    private void clickNextMonth(View v){
        if(vp != null){
            int position = vp.getCurrentItem();
            if(position < MAX_MONTH - 1){
                position ++;
                setCurrentItem(vp, position);
            }
        }
    }

    private Activity getActivity(){
        return act;
    }

    protected void setTitleTv(YearMonth ym){
        // The title shows the month 1-based.
        setText(monthTv,ym.year + "年" + (ym.month + 1) + "月");
    }

    private void setCurrentItem(ViewPager vp,int position) {
        // Smooth scroll; once FixedSpeedScroller is installed it takes that scroller's fixed
        // duration.
        vp.setCurrentItem(position, true);
    }

    /**
     * Draws one cell of perW × weekTotalH: an optional rounded selection background, the day
     * number (or "今日" for today) centred horizontally on baseline weekTop, and "booked/limit"
     * centred on baseline orderNumMarginTop. Today's colour wins over selection, which wins over
     * the grey for past days and columns 0 and 6.
     */
    private Bitmap getBitmap(int y, int m, int day, int column, int currentYear, int currentMonth, int currentDay,
                          OrderNums orderNums) {
        Bitmap bitmap = Bitmap.createBitmap((int)perW,weekTotalH, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        boolean isToday = (currentYear == y && currentMonth == m && day == currentDay);
        boolean isClick = (y == clickY && m == clickM && day == clickD);
        boolean isPast = DateUtils.isPast(currentYear, currentMonth, currentDay, y, m, day);

        String color;
        if (isToday) {
            color = "#d41111";
        } else if (isClick) {
            color = "#ffffff";
        } else if (isPast || column == 0 || column == 6) {
            color = "#cccccc";
        } else {
            color = "#000000";
        }

        // The background is drawn first so the text painted afterwards sits on top of it.
        if(isClick){
            textPaint.setColor(Color.parseColor("#8acfd7"));
            canvas.drawRoundRect(rectF, clickBgRound, clickBgRound, textPaint);
        }

        setTextPaint(textPaint,color, WEEK_TEXT_SIZE);
        String dayStr;
        if (isToday) {
            dayStr = "今日";
        } else {
            dayStr = day + "";
        }

        WH wh = getTextWH(dayStr, textPaint);
        canvas.drawText(dayStr, (perW - wh.getW()) / 2f, weekTop, textPaint);

        String orderNumStr;
        // Missing counts are shown as "0/0".
        if(orderNums == null){
            orderNumStr = "0/0";
        }else {
            orderNumStr = orderNums.booked + "/" + orderNums.limit;
        }

        // Count text is grey with no data, with both counts zero, or on a past day; a selected
        // cell overrides this.
        if(isClick){
            color = "#ffffff";
        }else if(orderNums == null || (orderNums.booked == 0 && orderNums.limit == 0) || isPast){
            color = "#cccccc";
        }else {
            color = "#000000";
        }

        setTextPaint(textPaint,color, ORDER_NUM_TEXT_SIZE);
        wh = getTextWH(orderNumStr, textPaint);
        canvas.drawText(orderNumStr, (perW - wh.getW()) / 2f, orderNumMarginTop, textPaint);
        return bitmap;
    }

    private TextPaint setTextPaint(TextPaint textPaint, String color, double size) {
        textPaint.setColor(Color.parseColor(color));
        textPaint.setTextSize(dpToPx(size));
        return textPaint;
    }

    /**
     * Looks up the key "yyyy-MM-dd", with a 1-based two-digit month and a two-digit day, in the
     * reply; its array holds the booked count at element 0 and the limit at element 1. Returns
     * null without a reply or key.
     */
    private OrderNums createOrderNums(JSONObject jo,int y,int m,int d) {
        if(jo == null) return null;
        JSONArray ja = jo.getJSONArray(y + "-" + TextUtils.getTwoNumStr(m + 1) + "-" + TextUtils.getTwoNumStr(d));
        if(ja == null) return null;
        OrderNums ons = new OrderNums();
        ons.booked = ja.getIntValue(0);
        ons.limit = ja.getIntValue(1);
        return ons;
    }

    /**
     * Attached to each day cell so a redraw knows its date and column, and the column decides the
     * weekend colour.
     */
    private class YearMonthDay{
        public int year;
        public int month;
        public int day;
        public int column;
    }

    private class OrderNums{
        public int booked;//已预约数
        public int limit;//总预约数
    }

    private class YearMonth{
        public int year;
        public int month;
    }

    /**
     * Creates one page per month on demand; new pages show no counts. Each page is tagged with its
     * Integer position, which getOrderNums and getVpImageView use to find it and destroyItem uses
     * to remove it.
     */
    private class CalendarPagerAdapter extends PagerAdapter{
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return MAX_MONTH;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            YearMonth ym = getYM(position);
            MonthInfo mi = DateUtils.getMonthInfo(ym.year,ym.month);

            // Inflated without a parent; container.addView below attaches it.
            RelativeLayout inflate = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_calendar_month, null, false);

            Calendar instance = Calendar.getInstance();
            int currentYear = DateUtils.getYear(instance);
            int currentMonth = DateUtils.getMonth(instance);
            int currentDay = DateUtils.getDayOfMonth(instance);

            for(int row = 0;row < mi.getRow();row++){
                for(int column = 0;column < 7;column ++){
                    int index = row * 7 + column;
                    int day = index - mi.getWeek() + 2;
                    if(day <= 0 || index >= mi.getDays()) continue;

                    ImageView iv = new ImageView(getActivity());
                    inflate.addView(iv);
                    ViewUtils.setWHLeftTop(iv, (int)perW, weekTotalH, (int)perW * column, weekTotalH * row);

                    iv.setImageBitmap(getBitmap(ym.year,ym.month,day,column,currentYear,currentMonth,currentDay,null));

                    YearMonthDay ymd = new YearMonthDay();
                    ymd.year = ym.year;
                    ymd.month = ym.month;
                    ymd.day = day;
                    ymd.column = column;

                    iv.setId(R.id.dayIv);
                    iv.setTag(ym.year + "-" + ym.month + "-" + day);
                    iv.setTag(R.id.ymd,ymd);
                    iv.setOnClickListener(getOnClickListener());
                }
            }

            inflate.setTag(position);
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is found by its position tag rather than through object.
            View tagView = container.findViewWithTag(position);
            container.removeView(tagView);
        }
    }

    /**
     * Turns a page index into a year and 0-based month counted from the initial month. Java's %
     * keeps the sign, so a negative offset borrows an extra year unless it is whole years.
     * Example: initial month 2, midPosition 59, page 0: month −57, mm −9, year offset −57/12 − 1 =
     * −5, month −9 + 12 = 3. A month of −12 gives year −1, month 0.
     */
    private YearMonth getYM(int position){
        YearMonth ym = new YearMonth();
        ym.month = initMonth + position - midPosition;
        ym.year = initYear;
        int mm = ym.month % 12;
        if (ym.month < 0) {
            ym.year = initYear + (mm == 0 ? ym.month / 12 : ym.month / 12 - 1);
            ym.month = mm == 0 ? 0 : mm + 12;
        } else if (ym.month > 11) {
            // Example: month 13 gives the next year, month 1.
            ym.year = initYear + ym.month / 12;
            ym.month = mm;
        }
        return ym;
    }

    /**
     * Scroller whose startScroll always runs for mDuration, 1300 ms, whatever duration the caller
     * passes.
     */
    public class FixedSpeedScroller extends Scroller {
        private int mDuration = 1300;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @SuppressLint("NewApi")
        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }


    /**
     * Puts a FixedSpeedScroller into ViewPager's private mScroller field by reflection so page
     * changes use its duration; if any step throws, the exception is caught and the pager keeps
     * its own scroller.
     */
    private void setViewPagerScrollSpeed(){
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getActivity());

            mField.set(vp, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the pager height to one weekTotalH per row of the month.
     */
    private void setCalendarTotalH(View view,int row){
        ViewUtils.setH(view, weekTotalH * row);
    }

    /**
     * Measures the tight glyph bounds of the string, not its advance width.
     */
    private WH getTextWH(String str,TextPaint textPaint){
        Rect bounds = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        return new WH(bounds.width(), bounds.height());
    }

    private int dpToPx(double dp) {
        return MobileUtils.dpToPx(dp);
    }

    /**
     * Returns the selected cell on the page at position, or null when there is no pager, the page
     * is not instantiated, or the selected day has no cell there. It reads the current clickY,
     * clickM and clickD, so callers use it before changing them.
     */
    private ImageView getVpImageView(int position){
        if(vp == null) return null;
        View pageView = vp.findViewWithTag(position);
        if(pageView == null) return null;
        View tagView = pageView.findViewWithTag(clickY + "-" + clickM + "-" + clickD);
        if(tagView instanceof ImageView) return (ImageView) tagView;
        return null;
    }

    private void clickToday(View v) {
        // The old cell is found first for the same reason as in clickDay.
        ImageView oldVpIv = getVpImageView(getPosition(clickY, clickM));

        Calendar instance = Calendar.getInstance();
        clickY = DateUtils.getYear(instance);
        clickM = DateUtils.getMonth(instance);
        clickD = DateUtils.getDayOfMonth(instance);

        toDay(oldVpIv);
    }

    /**
     * Moves the selection 28 days on, with Calendar carrying over month and year: day 20 of month
     * 0 becomes day 17 of month 1.
     */
    private void clickFourWeekLater(View v) {
        ImageView oldVpIv = getVpImageView(getPosition(clickY, clickM));
        Calendar instance = Calendar.getInstance();
        instance.set(clickY,clickM,clickD);
        instance.add(Calendar.WEEK_OF_MONTH,4);
        clickY = DateUtils.getYear(instance);
        clickM = DateUtils.getMonth(instance);
        clickD = DateUtils.getDayOfMonth(instance);

        toDay(oldVpIv);
    }

    /**
     * Redraws the previous selection without highlight and the new one with it, then scrolls to
     * the new month if it is not shown. Either cell may be null when its page is not instantiated;
     * a page built later draws the highlight itself because getBitmap reads clickY, clickM and
     * clickD.
     */
    private void toDay(ImageView oldVpIv){
        Calendar instance = Calendar.getInstance();
        int currentYear = DateUtils.getYear(instance);
        int currentMonth = DateUtils.getMonth(instance);
        int currentDay = DateUtils.getDayOfMonth(instance);

        if(vp != null){
            if(oldVpIv != null){
                YearMonthDay oldYmd = (YearMonthDay) oldVpIv.getTag(R.id.ymd);
                Bitmap oldBitmap = getBitmap(oldYmd.year, oldYmd.month, oldYmd.day, oldYmd.column, currentYear, currentMonth, currentDay,(OrderNums) oldVpIv.getTag(R.id.orderNums));
                oldVpIv.setImageBitmap(oldBitmap);
            }

            int position = getPosition(clickY, clickM);
            ImageView vpIv = getVpImageView(position);
            if(vpIv != null){
                YearMonthDay ymd = (YearMonthDay) vpIv.getTag(R.id.ymd);
                Bitmap bitmap = getBitmap(ymd.year, ymd.month, ymd.day, ymd.column, currentYear, currentMonth, currentDay,(OrderNums) vpIv.getTag(R.id.orderNums));
                vpIv.setImageBitmap(bitmap);
            }

            // Changing page fires onPageSelected, which reloads that month's counts.
            if(vp.getCurrentItem() != position) setCurrentItem(vp,position);
        }
    }

    /**
     * Sets the selection from outside; the month is the 0-based index used throughout.
     */
    public void setYMD(int y,int m,int d){
        ImageView oldVpIv = getVpImageView(getPosition(clickY, clickM));

        clickY = y;
        clickM = m;
        clickD = d;

        toDay(oldVpIv);
    }

    /**
     * Loads counts for year y and 0-based month m, and redraws that page if the pager currently
     * holds it.
     */
    public void uuu(int y,int m){
        YearMonth ym = new YearMonth();
        ym.year = y;
        ym.month = m;
        getOrderNums(ym);
    }

    /**
     * Receives the calendar's results: onCancel from the cancel button, and onComplete with the
     * selected year, 0-based month and day when a date that is not past is confirmed.
     */
    public interface OnCalendarClick{
        void onCancel();
        void onComplete(int year,int month,int date);
    }
}
