/*
 * Lays out a scrolling calendar of MAX_MONTH months around the month of construction and draws
 * single weeks or whole months into bitmaps. The constructor sizes the cells from the screen width
 * and measures sample text. It then calls initWeek, which walks every month from getYM(0) onward,
 * numbers their week rows consecutively in weekInfoArray and stores each month's first row in
 * weekPositions. getYM turns a position into a year and zero-based month, and getWeekPosition goes
 * from a date back to a global week. The two bitmap methods share the same cell rules and read the
 * click fields and the clock on each call.
 */
package com.talvolor.android.ui.calendar.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.calendar.bean.WH;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.Calendar;
import java.util.HashMap;

import unnamed.CalendarMonthUtils;

public class CalendarCtrl
{

    /**
     * Keys are "year-month" with a zero-based month, built the same way in initWeek and
     * getWeekPosition, so the two must stay in step.
     */
    public HashMap<String, Integer> weekPositions; // 每月首周的position
    private final int perW;                        // 平均宽度
    private final int dayViewH;                    // 日期控件高
    private final int numViewH;                    // 数量控件高
    private final int clickBgRound;                // 点击背景的圆角
    private final int clickRectW;
    private final int clickRectH;
    private final int weekViewH;                   // 星期控件高
    public final int initYear;                 //初始化年
    public final int initMonth;                //初始化月
    /**
     * Maps each global week index to its month and its row inside that month; the indexes run from
     * 0 to weekCount-1 with no gaps.
     */
    public SparseArray<WeekInfo> weekInfoArray;
    /**
     * The selected date starts as today; both bitmap methods and getWeekInRow read these fields,
     * so a change shows only once the bitmaps are drawn again.
     */
    public int clickYear;
    public int clickMonth;
    public int clickDay;
    public int weekCount;
    /**
     * With MAX_MONTH at 120 this is 59, so position 59 is the month of construction and 59 months
     * come before it.
     */
    public final int midPosition;

    public final static int MAX_MONTH = 120; // 可显示月
    private final int dayTextSize;
    private final int numTextSize;
    /**
     * Both heights are measured once from fixed sample strings and used for vertical placement of
     * every string, while horizontal centring measures each string as it is drawn.
     */
    private final int numTextH;  // numTextH 99/99 文字高度
    private final int dayTextH;  // dayTextH 1 文字高度

    public CalendarCtrl(Activity act)
    {
        Calendar c = Calendar.getInstance();
        initYear = CalendarMonthUtils.getYear(c);
        initMonth = CalendarMonthUtils.getMonth(c);
        int initDay = CalendarMonthUtils.getDayOfMonth(c);
        clickYear = initYear;
        clickMonth = initMonth;
        clickDay = initDay;
        midPosition = (MAX_MONTH - 1) / 2;

        // Seven equal columns; weekViewH is set to the same value below, so each cell is as tall
        // as it is wide.
        perW = MobileUtils.getScreenWidth(act) / 7;
        clickRectW = MobileUtils.adjustLength(act, 85, 750);

        // 日期
        dayViewH = MobileUtils.adjustLength(act, 40, 750);
        // 数量
        numViewH = MobileUtils.adjustLength(act, 30, 750);

        // The click highlight covers the day band and the count band stacked one above the other.
        clickRectH = dayViewH + numViewH;

        clickBgRound = MobileUtils.adjustLength(act, 8, 750);

        weekViewH = perW;



        dayTextSize = MobileUtils.adjustLength(act, 32, 750);


        numTextSize = MobileUtils.adjustLength(act, 20, 750);
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        tp.setTextSize(numTextSize);
        WH numTextWH = getTextWH("99/99", tp);
        numTextH = numTextWH.getH();

        tp.setTextSize(dayTextSize);

        WH dayTextWH = getTextWH("1", tp);
        dayTextH = dayTextWH.getH();

        initWeek();
    }

    /**
     * Adds the day's row inside its month to the month's first global week. The month must be one
     * that initWeek walked, or the map returns null and unboxing it to int throws
     * NullPointerException.
     */
    public int getWeekPosition(int y, int m, int d)
    {
        int hist = weekPositions.get(y + "-" + m);
        int week = CalendarMonthUtils.getMonthInfo(y, m).getWeek();
        return hist + CollectionUtils.size(week + d - 1, 7) - 1;
    }

    /**
     * Rebuilds all week tables from scratch, stepping month by month from getYM(0), so the month
     * walked at step i is the one getYM(i) returns.
     */
    private void initWeek()
    {
        YM ym = getYM(0);
        weekCount = 0;
        weekInfoArray = new SparseArray<>();
        weekPositions = new HashMap<>();
        for (int i = 0; i < MAX_MONTH; i++)
        {
            MonthInfo mi = CalendarMonthUtils.getMonthInfo(ym.y, ym.m);
            int row = mi.getRow();
            for (int j = 0; j < row; j++)
            {
                WeekInfo wi = new WeekInfo();
                wi.y = ym.y;
                wi.m = ym.m;
                wi.row = j;
                weekInfoArray.append(weekCount + j, wi);
            }
            weekPositions.put(ym.y + "-" + ym.m, weekCount);
            weekCount += row;
            ym.m += 1;
            // Months run 0 to 11, so reaching 12 wraps to month 0 of the next year.
            if (ym.m == 12)
            {
                ym.y += 1;
                ym.m = 0;
            }
        }
    }


    public int getWeekViewH()
    {
        return weekViewH;
    }

    private WH getTextWH(String text, TextPaint tp)
    {
        Rect rect = new Rect();
        tp.getTextBounds(text, 0, text.length(), rect);
        return new WH(rect.width(), rect.height());
    }

    public int getMidPosition()
    {
        return midPosition;
    }

    /**
     * Offsets the construction month by position minus midPosition. Example: initMonth 5 and
     * position 0 give m = 5 - 59 = -54, which resolves to month 6 of initYear - 5.
     */
    public YM getYM(int position)
    {
        YM ym = new YM();
        ym.m = initMonth + position - midPosition;
        ym.y = initYear;
        int newm = ym.m % 12;
        // Java's % keeps the sign, so -54 % 12 is -6: the year moves back by -54/12 - 1 = -5 and
        // the month becomes -6 + 12 = 6. An exact multiple such as -12 gives year - 1 and month 0.
        if (ym.m < 0)
        {
            ym.y = initYear + (newm == 0 ? ym.m / 12 : ym.m / 12 - 1);
            ym.m = newm == 0 ? 0 : newm + 12;
        }
        else if (ym.m > 11)
        {
            ym.y = initYear + ym.m / 12;
            ym.m = newm;
        }

        return ym;
    }

    public MonthInfo getMonthInfo(int position)
    {
        YM ym = getYM(position);
        MonthInfo mi = CalendarMonthUtils.getMonthInfo(ym.y, ym.m);
        return mi;
    }

    /**
     * Draws one row of the month onto a white RGB_565 bitmap that is one screen wide and perW
     * high.
     */
    public Bitmap getBitmapWeek(MonthInfo mi, int row,
                                JSONObject jo)
    {
        Bitmap b = Bitmap.createBitmap(MobileUtils.getScreenWidth(CoreApplication.getInstance()), perW,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.parseColor("#ffffff"));
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        boolean isBeforeEq, isClicked;
        OrderNums on;
        YMD ymd = getCurrentYmd();
        int currentYear = ymd.y;
        int currentMonth = ymd.m;
        int currentDay = ymd.d;
        for (int i = 0; i < 7; i++)
        {
            int day = row * 7 + i;
            // The cell index minus getWeek plus 2 gives the day number. With getWeek 3, cells 0
            // and 1 give -1 and 0 and stay blank, and cell 2 is day 1.
            day = day - mi.getWeek() + 2;
            // A cell is drawn only when its day is positive and its cell index is below
            // mi.getDays().
            if (day > 0 && (row * 7 + i) < mi.getDays())
            {
                boolean isEqDay = currentYear == mi.getYear() && currentMonth == mi.getMonth() && currentDay == day;

                isClicked = mi.getYear() == clickYear && mi.getMonth() == clickMonth && day == clickDay;

                // When isAfterToday returns true for this cell's date, both the day text and the
                // count text are greyed.
                isBeforeEq = CalendarMonthUtils.isAfterToday(currentYear, currentMonth, currentDay, mi.getYear(), mi.getMonth(), day);

                int c;
                // Today is checked first, so its text stays red and reads "今日" even when it is
                // also the clicked day.
                if (isEqDay)
                {
                    c = Color.parseColor("#d41111");
                }
                else if (isClicked)
                {
                    c = Color.parseColor("#ffffff");
                }
                else if (isBeforeEq || (i == 0 || i == 6))
                {
                    c = Color.parseColor("#cccccc");
                }
                else
                {
                    c = Color.parseColor("#000000");
                }

                if (isClicked)
                {
                    tp.setColor(Color.parseColor("#8acfd7"));
                    // The rounded highlight is centred in the column horizontally and in the row
                    // vertically.
                    canvas.drawRoundRect(new RectF((perW * i) + ((perW - clickRectW) / 2), (weekViewH - clickRectH) / 2, (perW * i) + ((perW - clickRectW) / 2) + clickRectW,
                            (weekViewH - clickRectH) / 2 + clickRectH), clickBgRound, clickBgRound, tp);
                }

                tp.setColor(c);
                tp.setTextSize(dayTextSize);
                String dayStr = isEqDay ? "今日" : day + "";
                WH wh = getTextWH(dayStr, tp);
                // The baseline is the top of the day band plus half the spare height plus the
                // measured text height, which centres text of the "1" sample height in the band.
                canvas.drawText(dayStr, (perW * i) + ((perW - wh.getW()) / 2),
                        (weekViewH - clickRectH) / 2 + (dayViewH - dayTextH) / 2 +dayTextH, tp);

                // A missing count entry shows as "0/0" in grey.
                on = createOrderNums(jo, mi.getYear(), mi.getMonth(), day);
                String numStr = on == null ? "0/0" : on.doneCount + "/" + on.totalCount;
                // Count text is white on the highlight, black when either count is non-zero and
                // isAfterToday returned false, and grey otherwise.
                c = Color.parseColor((isClicked ? "#ffffff" :
                        (on != null && (on.doneCount != 0 || on.totalCount != 0) && !isBeforeEq) ?
                                "#000000" : "#cccccc"));
                tp.setColor(c);
                tp.setTextSize(numTextSize);
                wh = getTextWH(numStr, tp);
                canvas.drawText(numStr, (perW * i) + ((perW - wh.getW()) / 2),
                        (weekViewH-clickRectH)/2 + (numViewH - numTextH) / 2 + numTextH + dayViewH, tp);
            }
        }
        return b;
    }

    /**
     * Applies the same cell rules as getBitmapWeek to every row of the month, shifting each row
     * down by weekViewH * row; the bitmap is getRow() rows tall.
     */
    public Bitmap getBitmapMonth(MonthInfo mi,
                                 JSONObject jo)
    {
        Bitmap b = Bitmap.createBitmap(MobileUtils.getScreenWidth(CoreApplication.getInstance()), (mi.getRow() *
                weekViewH), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.parseColor("#ffffff"));
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        boolean isBeforeEq, isClicked;
        OrderNums on;
        YMD ymd = getCurrentYmd();
        int currentYear = ymd.y;
        int currentMonth = ymd.m;
        int currentDay = ymd.d;

        for (int row = 0; row < mi.getRow(); row++)
        {
            for (int i = 0; i < 7; i++)
            {
                int day = row * 7 + i;
                day = day - mi.getWeek() + 2;
                if (day > 0 && (row * 7 + i) < mi.getDays())
                {
                    boolean isEqDay = currentYear == mi.getYear() && currentMonth == mi.getMonth() && currentDay == day;

                    isClicked = mi.getYear() == clickYear && mi.getMonth() == clickMonth && day == clickDay;

                    isBeforeEq = CalendarMonthUtils.isAfterToday(currentYear, currentMonth, currentDay, mi.getYear(), mi.getMonth(), day);

                    int c;
                    if (isEqDay)
                    {
                        c = Color.parseColor("#d41111");
                    }
                    else if (isClicked)
                    {
                        c = Color.parseColor("#ffffff");
                    }
                    else if (isBeforeEq || (i == 0 || i == 6))
                    {
                        c = Color.parseColor("#cccccc");
                    }
                    else
                    {
                        c = Color.parseColor("#000000");
                    }

                    if (isClicked)
                    {
                        tp.setColor(Color.parseColor("#8acfd7"));
                        canvas.drawRoundRect(new RectF((perW * i) + ((perW - clickRectW) / 2), (weekViewH * row)+ (weekViewH - clickRectH)/2, (perW * i) + ((perW - clickRectW) / 2) + clickRectW,
                                (weekViewH * row) + (weekViewH - clickRectH)/2 + clickRectH), clickBgRound, clickBgRound, tp);
                    }

                    tp.setColor(c);
                    tp.setTextSize(dayTextSize);
                    String dayStr = isEqDay ? "今日" : day + "";
                    WH wh = getTextWH(dayStr, tp);
                    canvas.drawText(dayStr, (perW * i) + ((perW - wh.getW()) / 2),
                            (weekViewH * row) + (weekViewH - clickRectH)/2 + ((dayViewH - dayTextH) / 2)+ dayTextH, tp);

                    on = createOrderNums(jo, mi.getYear(), mi.getMonth(), day);
                    String numStr = on == null ? "0/0" : on.doneCount + "/" + on.totalCount;
                    c = Color.parseColor((isClicked ? "#ffffff" :
                            (on != null && (on.doneCount != 0 || on.totalCount != 0) && !isBeforeEq) ?
                                    "#000000" : "#cccccc"));
                    tp.setColor(c);
                    tp.setTextSize(numTextSize);
                    wh = getTextWH(numStr, tp);
                    canvas.drawText(numStr, (perW * i) + ((perW - wh.getW()) / 2),
                            (weekViewH * row) + (weekViewH - clickRectH)/2 + (numViewH - numTextH) / 2 + numTextH + dayViewH, tp);
                }
            }
        }
        return b;
    }

    /**
     * Read on every draw, so the highlighted today follows the clock while initYear and initMonth
     * stay fixed.
     */
    private YMD getCurrentYmd()
    {
        Calendar c = Calendar.getInstance();
        YMD ymd = new YMD();
        ymd.y = CalendarMonthUtils.getYear(c);
        ymd.m = CalendarMonthUtils.getMonth(c);
        ymd.d = CalendarMonthUtils.getDayOfMonth(c);
        return ymd;
    }

    /**
     * Looks up the key built from the year, m + 1 and d through TextTools.getTwoNumStr, so m is
     * taken as zero-based. Index 0 of the array is the done count and index 1 is the total.
     * Returns null when jo is null or the key is absent.
     */
    private OrderNums createOrderNums(JSONObject jo, int y, int m, int d)
    {
        OrderNums on = null;
        if (jo != null)
        {
            String key = y + "-" + TextTools.getTwoNumStr(m + 1) + "-" + TextTools.getTwoNumStr(d);
            JSONArray ja = jo.getJSONArray(key);
            if (ja != null)
            {
                int doneCount = ja.getIntValue(0);
                int totalCount = ja.getIntValue(1);
                on = new OrderNums();
                on.doneCount = doneCount;
                on.totalCount = totalCount;
            }
        }
        return on;
    }

    /**
     * m is zero-based, as getYM produces it.
     */
    public class YM
    {
        public int y;
        public int m;
    }

    public class YMD
    {
        public int y;
        public int m;
        public int d;

        YMD(int y, int m, int d)
        {
            this.y = y;
            this.m = m;
            this.d = d;
        }

        YMD()
        {
        }
    }

    /**
     * Only createOrderNums builds one, through the private constructor.
     */
    class OrderNums
    {
        private int doneCount;
        private int totalCount;

        private OrderNums()
        {
        }
    }

    public class WeekInfo
    {
        public int y;
        public int m;
        public int row;
    }

    /**
     * Returns the clicked day's row inside its month when info is the clicked month; any other
     * month returns row 0.
     */
    public int getWeekInRow(MonthInfo info)
    {
        int monthPosition = 0;
        if (clickYear == info.getYear() && clickMonth == info.getMonth())
        {
            monthPosition = CollectionUtils.size(clickDay + info.getWeek() - 1, 7) - 1;
        }
        return monthPosition;
    }

    /**
     * YMD's constructors are package-private, so code outside this package creates one here.
     */
    public YMD createYMD(int y, int m, int d)
    {
        return new YMD(y, m, d);
    }
}
