/*
 * Drives a month-paged calendar picker: a ViewPager of MAX_MONTH pages, the middle one showing the
 * initial month, each filled with absolutely placed ImageViews holding per-day bitmaps. The
 * constructor fixes cell size and text baselines once, and getBitmap reuses them; getYM and
 * getPosition convert between a page index and a year with a zero-based month. The selected date
 * lives in clickY/clickM/clickD, and day, today and four-weeks-later taps go through toDay, which
 * redraws the old and new cells and scrolls the pager. getOrderNums requests a month's booking
 * counts and setRl redraws a page with them; OnCalendarClick receives cancel or the chosen date.
 */
package com.talvolor.android.ui.calendar.view;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.ui.calendar.bean.WH;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.xutils.view.annotation.Event;

import unnamed.CalendarPageChangeListener;
import unnamed.CalendarRowLoadListener;
import unnamed.CalendarMonthUtils;

public class CalendarView implements View.OnClickListener{
    /**
     * Page count for the pager; with midPosition at MAX_MONTH/2-1 = 59, the initial month has 59
     * months before it and 60 after.
     */
    private static final  int MAX_MONTH = 120;

    private final Activity act;
    private final OnCalendarClick onCalendarClick;
    private final DentistResponse dentist;
    private final int initYear,initMonth;
    /**
     * Selected date with a zero-based month as Calendar uses; it starts at the initial day and
     * changes only in the click handlers.
     */
    private int clickY,clickM,clickD;
    public final TextView pTv;
    public final TextView nTv;
    private final TextView monthTv;
    /**
     * Baseline of the day-number text inside a cell, in px.
     */
    private final float weekTop;
    /**
     * Height in px of one cell, and so of one calendar row.
     */
    private final int weekTotalH;
    /**
     * Width in px of one cell, a seventh of the screen width.
     */
    private final float perW;
    private final float WEEK_TEXT_SIZE=16;
    private final float ORDER_NUM_TEXT_SIZE=9;
    /**
     * Baseline of the "finished/total" count text, below the day number.
     */
    private final int orderNumMarginTop;
    private final int clickBgRound;
    /**
     * Square drawn with rounded corners behind the selected day, centred horizontally in the cell.
     */
    private final RectF rectF;
    private final int midPosition;
    public int pagePosition;
    public final ViewPager vp;

    public CalendarView(Activity act, RelativeLayout view, DentistResponse dentist, int initYear, int initMonth, int initDay,
                        OnCalendarClick onCalendarClick){
        this.act = act;
        this.onCalendarClick=onCalendarClick;
        this.dentist = dentist;
        this.initYear=initYear;
        this.initMonth=initMonth;
        clickY=initYear;
        clickM=initMonth;
        clickD=initDay;

        pTv = (TextView) view.findViewById(R.id.pTv);
        nTv = (TextView) view.findViewById(R.id.nTv);
        monthTv=(TextView) view.findViewById(R.id.monthTv);
        ViewUtils.setListenser(this
                ,pTv,nTv
                ,view.findViewById(R.id.todayTv),view.findViewById(R.id.fourWeekLaterTv)
                ,view.findViewById(R.id.title_left),view.findViewById(R.id.title_right)
        );

        TextPaint dayTextPaint = new TextPaint();
        dayTextPaint.setColor(Color.parseColor("#ff0000"));
        dayTextPaint.setTextSize(dpToPx(WEEK_TEXT_SIZE));
        // Height of the glyph "1" at the day text size; it centres the day number in the dayH band
        // below topMargin to give weekTop.
        WH wh=getTextWH("1",dayTextPaint);
        int dayH=dpToPx(20);
        int topMargin =dpToPx(6);
        int weekMarginBottom=dpToPx(16);
        int dayBottomMargin=dpToPx(4);
        //计算出星期的偏移
        weekTop= (dayH-wh.getH())/2f+topMargin+wh.getH();

        // Cell height: top margin, day band, gap under it, bottom margin, plus one pixel.
        weekTotalH =topMargin+dayH+weekMarginBottom+dayBottomMargin +1;

        // Side of the selection square, spanning the day band and the gap under it.
        int bgH =dayH+weekMarginBottom;
        perW = MobileUtils.getScreenWidth(getActivity())/7f;

        dayTextPaint.setTextSize(dpToPx(ORDER_NUM_TEXT_SIZE ));
        // The count baseline sits one count-text height below the day band, so counts draw under
        // the day number.
        int orderNumsH=getTextWH("99/99",dayTextPaint).getH();
        orderNumMarginTop=dayH+ topMargin +orderNumsH;

        // Horizontal inset that centres the bgH square in a perW-wide cell.
        float left=(perW - bgH)/2f;
        clickBgRound=dpToPx(8);
        int clickBgTop=topMargin;
        rectF=new RectF(left,clickBgTop,left + bgH, clickBgTop + bgH);

        midPosition =MAX_MONTH/2-1;
        pagePosition = midPosition;

        vp= (ViewPager) view.findViewById(R.id.vp);
        MonthInfo monthInfo=CalendarMonthUtils.getMonthInfo(this.initYear,this.initMonth);
        // Pager height is the row count times weekTotalH, sized here for the initial month.
        setCalendarTotalH(vp,monthInfo.getRow());
        vp.setAdapter(new MonthPagerAdapter());
        vp.addOnPageChangeListener(new CalendarPageChangeListener(this));
        // Jumps to the middle page, which getYM maps back to initYear and initMonth.
        setCurrentItem(vp,pagePosition);
        setViewPagerScrollSpeed();
    }
    /**
     * The title shows a one-based month; month 0 displays as 1.
     */
    public final void setTitleTv(YearMonth ym){
        String timeStr=getYear(ym) +"年"+(getMonth(ym)+1)+"月";
        TextTools.setText(monthTv,timeStr);
    }

    /**
     * Reads counts under the key "yyyy-MM-dd" with a one-based, zero-padded month and day; month
     * 2, day 5 reads "<year>-03-05". Array index 0 is the finished count, index 1 the total.
     * Returns null when data is null or the day has no entry.
     */
    private OrderNums createOrderNums(JSONObject data,int year,int month,int day){
        OrderNums orderNums=null;
        if(data!=null){
            String dateStr=year+"-"+ TextTools.getTwoNumStr(month+1) +"-"
                    + TextTools.getTwoNumStr(day);
            JSONArray jsonArray=data.getJSONArray(dateStr);
            if(jsonArray!=null){
                orderNums=new OrderNums();
                orderNums.finishedCount=jsonArray.getIntValue(0);
                orderNums.totalCount=jsonArray.getIntValue(1);
            }
        }
        return orderNums;
    }

    /**
     * Renders one perW by weekTotalH cell: a rounded background when it is the selected date, the
     * day label centred on weekTop, and the counts centred on orderNumMarginTop. Each call
     * allocates a new bitmap, so a page build creates one per day.
     */
    private Bitmap getBitmap(int year, int month, int day,int weekIndex,int todayY,int todayM,int todayD,OrderNums orderNums){
        Bitmap bitmap = Bitmap.createBitmap((int)perW, weekTotalH, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        TextPaint textPaint=new TextPaint();
        textPaint.setAntiAlias(true);
        boolean isToday=todayY == year && todayM == month && todayD == day;
        boolean isChecked= year==clickY&&month==clickM&&day==clickD;
        // The day counts as past when CalendarMonthUtils.isAfterDateTime holds for today against
        // this date.
        boolean isPast = CalendarMonthUtils.isAfterDateTime(todayY ,todayM ,todayD,year,month,day);

        // Today's colour wins over the selected colour; otherwise future weekdays are dark, and
        // past days and weekend columns 0 and 6 are grey.
        String weekTextColor=isToday?"#d41111":isChecked?"#ffffff":(!isPast && weekIndex != 0 && weekIndex != 6)?"#000000":"#cccccc";
        // Counts are white on the selection background, dark only for a future day with a nonzero
        // count, and grey otherwise, including when orderNums is null.
        String orderNumsColor=isChecked?"#ffffff"
                :orderNums!=null&&(orderNums.finishedCount!=0||orderNums.totalCount!=0)&&!isPast?"#000000":"#cccccc";
        if(isChecked){
            textPaint.setColor(Color.parseColor("#8acfd7"));
            canvas.drawRoundRect(rectF, clickBgRound, clickBgRound, textPaint);
        }

        setTextPaint(textPaint,weekTextColor,WEEK_TEXT_SIZE);

        // Today shows the word 今日 instead of its number; each string is measured so it is centred
        // in perW.
        String weekText=isToday?"今日":day+"";
        WH wh=getTextWH(weekText,textPaint);
        canvas.drawText(weekText,(perW - wh.getW())/2,weekTop,textPaint);

        // Missing counts draw as 0/0.
        String orderNumsStr=orderNums==null?"0/0"
                :orderNums.finishedCount+"/"+orderNums.totalCount;

        setTextPaint(textPaint,orderNumsColor,ORDER_NUM_TEXT_SIZE);

        wh=getTextWH(orderNumsStr,textPaint);
        canvas.drawText(orderNumsStr,(perW - wh.getW())/2,orderNumMarginTop,textPaint);

        return bitmap;
    }

    /**
     * Size is given in dp and converted here; the parameter shadows the field of the same name.
     */
    private void setTextPaint(TextPaint textPaint,String textColor,float WEEK_TEXT_SIZE) {
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(dpToPx(WEEK_TEXT_SIZE));
    }

    /**
     * Requests the whole month, from day 01 to the last day from getDaysInMonth, with a one-based
     * padded month; the reply goes to a CalendarRowLoadListener bound to this view and ym.
     */
    public final void getOrderNums(YearMonth ym){
        String startDay=getYear(ym)+"-"+ TextTools.getTwoNumStr(getMonth(ym) +1)+"-01";
        String endDay=getYear(ym)+"-"+TextTools.getTwoNumStr(getMonth(ym) +1)+"-"+
                CalendarMonthUtils.getDaysInMonth(getYear(ym),getMonth(ym));
        NetRequest.appointSchedul(act, dentist.getId(),startDay,endDay,new CalendarRowLoadListener(this,ym));
    }

    /**
     * Rebuilds a month page in place: all children are removed and each day cell is redrawn with
     * its counts. Unlike the adapter, it stores each cell's OrderNums under R.id.orderNums so
     * later selection redraws keep the counts.
     */
    public final void setRl(RelativeLayout view, YearMonth ym, JSONObject data){
        MonthInfo monthInfo=CalendarMonthUtils.getMonthInfo(getYear(ym), getMonth(ym));
        view.removeAllViews();
        Calendar c=Calendar.getInstance();
        int todayY= CalendarMonthUtils.getYear(c);
        int todayM= CalendarMonthUtils.getMonth(c);
        int todayD= CalendarMonthUtils.getDayOfMonth(c);
        for (int i=0;i<monthInfo.getRow() ;++i) {
            for (int j=0;j<7;++j){
                // The cell index i*7+j is shifted by getWeek(); with getWeek() of 3, cells 0 and 1
                // give days -1 and 0 and are skipped, and cell 2 is day 1.
                int weekNumber=i*7+j-monthInfo.getWeek();
                int day=weekNumber+2;
                // Cells whose index reaches getDays() are also left empty.
                if(day<=0||i*7+j>=monthInfo.getDays())continue;
                ImageView imageView=new ImageView(getActivity());
                view.addView(imageView);
                // Each cell is placed absolutely at column j and row i.
                ViewUtils.setWHLeftTop(imageView,(int)perW, weekTotalH,(int)perW *j, weekTotalH *i);
                OrderNums orderNums=createOrderNums(data,getYear(ym), getMonth(ym),day);
                imageView.setImageBitmap(getBitmap(getYear(ym), getMonth(ym),day,j,todayY,todayM,todayD,orderNums));
                DayTag dayTag=new DayTag();
                dayTag.year =getYear(ym);
                dayTag.month =getMonth(ym);
                dayTag.day=day;
                dayTag.weekIndex=j;

                imageView.setId(R.id.dayIv);
                // This string tag, with a zero-based month, is what getVpImageView searches for to
                // find the selected cell.
                imageView.setTag(getYear(ym)+"-"+getMonth(ym)+"-"+day);
                imageView.setTag(R.id.ymd,dayTag);
                imageView.setTag(R.id.orderNums,orderNums);
                imageView.setOnClickListener(getOnClickListener());
            }
        }
    }

    /**
     * Maps a page index to a year and a month in 0..11, carrying whole years. With initMonth 0 and
     * position 57, month is -2 and m is -2, so the year is initYear-1 and the month 10; with month
     * -12, m is 0, giving initYear-1 and month 0.
     */
    public final YearMonth getYM(int position){
        YearMonth ym=new YearMonth();
        ym.month = initMonth +position- midPosition;
        ym.year =initYear;
        int m= getMonth(ym)%12;
        if(getMonth(ym)<0){
            ym.year=initYear+(m==0? getMonth(ym)/12:getMonth(ym)/12-1);
            ym.month=m==0?0:12+m;
        }else if(getMonth(ym)>11){
            // Month 13 gives year initYear+1 and month 1.
            ym.year=initYear+ getMonth(ym)/12;
            ym.month=m;
        }
        return ym;
    }
    @Event(R.id.pTv)
    private void clickPreviousMonth(View view) {
        if(vp!=null){
            int currentItem=vp.getCurrentItem();
            // Moves back one page unless already on page 0.
            if(currentItem>0)setCurrentItem(vp,currentItem-1);
        }
    }

    @Event(R.id.nTv)
    private void clickNextMonth(View view) {
        if(vp!=null){
            int currentItem=vp.getCurrentItem();
            // Moves forward unless already on the last page, MAX_MONTH-1.
            if(currentItem< MAX_MONTH -1)setCurrentItem(vp,currentItem+1);
        }
    }

    private void clickToday(){
        // The old selected cell must be found before the click fields change, because
        // getVpImageView matches on the current selection's tag.
        ImageView clickDayIv=getVpImageView(getPosition(clickY, clickM));

        Calendar c=Calendar.getInstance();
        clickY= CalendarMonthUtils.getYear(c);
        clickM= CalendarMonthUtils.getMonth(c);
        clickD= CalendarMonthUtils.getDayOfMonth(c);
        toDay(clickDayIv);
    }

    private void clickFourWeekLater(){
        ImageView clickDayIv=getVpImageView(getPosition(clickY, clickM));
        Calendar c=Calendar.getInstance();
        // Starts from the selected date, not from today.
        c.set(clickY, clickM, clickD);
        // Adds four weeks, 28 days, rolling into the next month or year as needed.
        c.add(Calendar.WEEK_OF_MONTH, 4);
        clickY= CalendarMonthUtils.getYear(c);
        clickM= CalendarMonthUtils.getMonth(c);
        clickD= CalendarMonthUtils.getDayOfMonth(c);
        toDay(clickDayIv);
    }

    private void clickDay(View view){
        // Same ordering as clickToday: locate the old cell first, then overwrite the selection
        // from the tapped cell's DayTag.
        ImageView clickDayIv=getVpImageView(getPosition(clickY, clickM));
        DayTag dayTag= (DayTag) view.getTag(R.id.ymd);
        clickY= dayTag.year;
        clickD= dayTag.day;
        clickM= dayTag.month;
        toDay(clickDayIv);
    }

    /**
     * Redraws the old cell, which getBitmap now draws unselected because the click fields already
     * hold the new date, then the new cell as selected, then scrolls to its month. A cell is
     * skipped when its page is not instantiated. Cells from adapter-built pages carry no
     * R.id.orderNums tag, so they redraw with null counts.
     */
    private void toDay(ImageView clickDayIv) {
        Calendar c = Calendar.getInstance();
        int todayY = CalendarMonthUtils.getYear(c);
        int todayM = CalendarMonthUtils.getMonth(c);
        int todayD = CalendarMonthUtils.getDayOfMonth(c);

        if (vp == null) return;
        if (clickDayIv != null) {//把之前选中的变为正常状态
            DayTag dayTag = (DayTag) clickDayIv.getTag(R.id.ymd);
            clickDayIv.setImageBitmap(getBitmap(dayTag.year, dayTag.month, dayTag.day, dayTag.weekIndex, todayY, todayM, todayD,(OrderNums)clickDayIv.getTag(R.id.orderNums)));
        }
        int position = getPosition(clickY, clickM);
        clickDayIv = getVpImageView(position);
        if (clickDayIv != null) {//把当前选中的变为选中的状态
            DayTag dayTag = (DayTag) clickDayIv.getTag(R.id.ymd);
            clickDayIv.setImageBitmap(getBitmap(dayTag.year, dayTag.month, dayTag.day, dayTag.weekIndex, todayY, todayM, todayD,(OrderNums)clickDayIv.getTag(R.id.orderNums)));
        }
        if (vp.getCurrentItem() != position)setCurrentItem(vp, position);
    }

    /**
     * Inverse of getYM: year initYear-1, month 10 and initMonth 0 give 59 - 12 + 10 = 57.
     */
    public final int getPosition(int year,int month){
        return midPosition-(initYear -year)*12+month- initMonth;
    }

    /**
     * Finds the page by the Integer position tag set in instantiateItem, then the cell by the
     * selection's "y-m-d" tag; returns null when either is absent.
     */
    private ImageView getVpImageView(int position) {
        if(vp!=null){
            View view=vp.findViewWithTag(position);
            if(view!=null) {
                view=view.findViewWithTag(clickY+"-"+clickM+"-"+ clickD);
                if(view instanceof ImageView){
                    return (ImageView) view;
                }
            }
        }
        return null;
    }
    private void setViewPagerScrollSpeed() {
        try {
            // Swaps ViewPager's private mScroller through reflection so page animations use
            // FixedDurationScroller; on any failure the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(vp, new FixedDurationScroller(getActivity()));
        } catch (Exception ignored) {}
    }

    public final void setCalendarTotalH(View vp,int row)
    {
        ViewUtils.setH(vp, weekTotalH *row);
    }

    private Activity getActivity() {
        return act;
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    private void setCurrentItem(ViewPager viewPager,int position)
    {
        // Always animates, so page changes use the fixed-duration scroller when it is installed.
        viewPager.setCurrentItem(position,true);
    }

    private WH getTextWH(String text,TextPaint textPaint){
        Rect bounds = new Rect();
        // Uses the bounding box of the drawn glyphs, not the advance width, for both centring and
        // the height metrics.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return new WH(bounds.width(),bounds.height());
    }

    private int dpToPx(float dp){
        return ConversionUnits.dp2px(act,dp);
    }

    @Override
    public void onClick(View view) {
        // All day cells share the id R.id.dayIv and carry their date in tags, so one case serves
        // every cell.
        switch (view.getId()) {
            case R.id.todayTv:
                clickToday();
                break;
            case R.id.fourWeekLaterTv:
                clickFourWeekLater();
                break;
            case R.id.dayIv:
                clickDay(view);
                break;
            case R.id.pTv://单击上个月.
                clickPreviousMonth(view);
                break;
            case R.id.nTv://单击下个月.
                clickNextMonth(view);
                break;
            case R.id.title_right:
                clickCompleteCalendar();
                break;
            case R.id.title_left:
                onCalendarClick.onCancel();
                break;
        }
    }

    private void clickCompleteCalendar() {
        // When isAfterToday holds for the selection, a toast refuses the date and OnCalendarClick
        // is not notified.
        if(CalendarMonthUtils.isAfterToday(clickY,clickM,clickD)) {
            TextTools.toast(getActivity(),"不能预约过去的时间");
        }else {
            onCalendarClick.onComplete(clickY, clickM, clickD);
        }
    }

    /**
     * Builds each month page on demand; pages are tagged with their position so destroyItem and
     * getVpImageView can find them.
     */
    class MonthPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return MAX_MONTH;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            YearMonth ym=getYM(position);
            MonthInfo monthInfo=CalendarMonthUtils.getMonthInfo(getYear(ym), getMonth(ym));

            RelativeLayout view= (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_calendar_month,null,false);
            Calendar c=Calendar.getInstance();
            int todayY= CalendarMonthUtils.getYear(c);
            int todayM= CalendarMonthUtils.getMonth(c);
            int todayD= CalendarMonthUtils.getDayOfMonth(c);

            for (int i=0;i<monthInfo.getRow() ;++i) {
                for (int j=0;j<7;++j){
                    int weekNumber=i*7+j-monthInfo.getWeek();
                    int day=weekNumber+2;
                    if(day<=0||i*7+j>=monthInfo.getDays())continue;
                    ImageView imageView=new ImageView(getActivity());
                    view.addView(imageView);
                    ViewUtils.setWHLeftTop(imageView,(int)perW, weekTotalH,(int)perW *j, weekTotalH *i);
                    // Pages are first drawn with no counts; setRl can redraw them with counts
                    // later.
                    imageView.setImageBitmap(getBitmap(getYear(ym), getMonth(ym),day,j,todayY,todayM,todayD,null));
                    DayTag dayTag=new DayTag();
                    dayTag.year =getYear(ym);
                    dayTag.month =getMonth(ym);
                    dayTag.day=day;
                    dayTag.weekIndex=j;

                    imageView.setId(R.id.dayIv);
                    imageView.setTag(getYear(ym)+"-"+getMonth(ym)+"-"+day);
                    imageView.setTag(R.id.ymd,dayTag);

                    imageView.setOnClickListener(getOnClickListener());
                }
            }
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page found by its position tag rather than the passed object; both are
            // the same view because instantiateItem tags it.
            container.removeView(container.findViewWithTag(position));
        }
    }

    /**
     * Receives the title-bar actions; onComplete gets a zero-based month.
     */
    public interface OnCalendarClick{
        void onCancel();
        void onComplete(int clickY, int clickM, int clickD);

    }

    public static int getYear(YearMonth ym){
        return ym.year;
    }

    public static int getMonth(YearMonth ym){
        return ym.month;
    }

    /**
     * Year plus zero-based month; getYM keeps month within 0..11.
     */
    public class YearMonth{
        private int year;
        private int month;
    }

    class OrderNums{
        private int finishedCount;
        private int totalCount;
    }

    /**
     * Stored on each cell under R.id.ymd so a tap or a redraw knows the cell's date and column.
     */
    class DayTag{
        private int year ;
        private int month;
        private int day;
        private int weekIndex;
    }

    /**
     * Makes every scroll last the fixed duration of 1300 ms, whatever length the caller passes.
     */
    class FixedDurationScroller extends Scroller {
        private final int duration=1300;

        private FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
