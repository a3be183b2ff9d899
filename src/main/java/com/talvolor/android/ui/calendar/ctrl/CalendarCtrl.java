/*
 * Lays out and paints a calendar. It scales fixed sizes from a 750-unit design width to the
 * screen, indexes 120 months around the month it was built in, and renders either one week row or
 * a whole month into a bitmap. getYM maps a month index to a year and a 0-based month, with
 * midPosition standing for the starting month. initWeek uses that mapping to give every week row
 * in the range a global position. The bitmap methods read the click fields and a JSON object of
 * per-day order counts, so the highlighted day is whatever those fields hold when a bitmap is
 * drawn.
 */
package com.talvolor.android.ui.calendar.ctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.model.MonthInfo;
import com.talvolor.android.model.WH;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.DateUtils;
import core.utils.MobileUtils;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarCtrl {
    /**
     * Design-space sizes. The constructor scales each one through MobileUtils.adjustLength against
     * DESIGN_WIDTH.
     */
    private static int DESIGN_WIDTH = 750;
    private static int CLICK_RECT_H = 85;
    private static int DAY_VIEW_H = 40;
    private static int NUM_VIEW_H = 30;
    private static int CLICK_BG_ROUND = 8;
    private static int DAY_TEXT_SIZE = 32;
    private static int NUM_TEXT_SIZE = 20;

    public int      initYear;
    public int      initMonth;
    public int      initDay;
    /**
     * Selected day as a year, a 0-based month and a day of month. It starts as today and decides
     * which cell is highlighted and which row getWeekInRow picks.
     */
    public int      clickYear;
    public int      clickMonth;
    public int      clickDay;
    /**
     * Index of the starting month within the MAX_MONTH range. With 120 months it is 120 / 2 - 1 =
     * 59, so indexes 0 to 58 lie before it and 60 to 119 after it.
     */
    public int midPosition;
    public static int MAX_MONTH = 120;
    /**
     * Cell width, one seventh of the screen width. Cells are square because weekViewH is set to
     * the same value.
     */
    private int perW;
    private int clickRectW;
    private int clickRectH;
    private int dayViewH;
    private int numViewH;
    private int clickBgRound;
    private int weekViewH;
    private int dayTextSize;
    private int numTextSize;
    private int dayTextH;
    private int numTextH;
    public int weekCount;
    /**
     * Maps each global week row to its year, month and row inside that month. initWeek fills it
     * with keys 0 to weekCount - 1.
     */
    public SparseArray<WeekInfo> weekInfos;
    /**
     * First global week row of each month, keyed by the year and the 0-based month joined with a
     * dash.
     */
    public HashMap<String,Integer> weekPositions;

    public CalendarCtrl() {
        Calendar calendar = Calendar.getInstance();
        initYear = DateUtils.getYear(calendar);
        initMonth = DateUtils.getMonth(calendar);
        initDay = DateUtils.getDayOfMonth(calendar);
        clickYear = initYear;
        clickMonth = initMonth;
        clickDay = initDay;
        midPosition = MAX_MONTH % 2 == 0 ? MAX_MONTH / 2 - 1 : MAX_MONTH / 2;
        perW = MobileUtils.getScreenWidth() / 7;
        clickRectW = MobileUtils.adjustLength(CLICK_RECT_H, DESIGN_WIDTH);
        dayViewH = MobileUtils.adjustLength(DAY_VIEW_H,DESIGN_WIDTH);
        numViewH = MobileUtils.adjustLength(NUM_VIEW_H,DESIGN_WIDTH);
        // The highlight box is as tall as the day band plus the count band stacked below it. Its
        // width comes from the scaled CLICK_RECT_H value.
        clickRectH = dayViewH + numViewH;
        clickBgRound = MobileUtils.adjustLength(CLICK_BG_ROUND,DESIGN_WIDTH);
        weekViewH = perW;
        dayTextSize = MobileUtils.adjustLength(DAY_TEXT_SIZE,DESIGN_WIDTH);
        numTextSize = MobileUtils.adjustLength(NUM_TEXT_SIZE,DESIGN_WIDTH);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(numTextSize);
        // Text heights are measured once from fixed samples, so the vertical position of the count
        // text does not change with the digits actually drawn. The measuring must come after each
        // text size is set.
        WH texWH = getTextWH("99/99",textPaint);
        numTextH = texWH.getH();
        textPaint.setTextSize(dayTextSize);
        texWH = getTextWH("1",textPaint);
        dayTextH = texWH.getH();
        // Must run after initYear, initMonth and midPosition are set, because it starts from
        // getYM(0).
        initWeek();
    }

    /**
     * Adds the month's first global row to the row of day d inside that month. That row is
     * CollectionUtils.size of the day's cell offset (first-day column plus d - 1) and 7, minus
     * one. A month outside the indexed range has no key, and unboxing the null result throws
     * NullPointerException.
     */
    public int getWeekPosition(int y, int m, int d) {
        int p = weekPositions.get(y + "-" + m);
        return p + CollectionUtils.size(DateUtils.getMonthInfo(y,m).getWeek() + d - 1,7) - 1;
    }

    private void initWeek() {
        YM ym = getYM(0);
        weekCount = 0;
        weekInfos = new SparseArray<>();
        weekPositions = new HashMap<>();
        // Walks the months in order from index 0 and gives each month as many consecutive global
        // rows as its MonthInfo row count. Positions therefore never overlap, and weekCount ends
        // as the total number of rows.
        for (int i = 0; i < MAX_MONTH; i++) {
            int row = DateUtils.getMonthInfo(ym.y,ym.m).getRow();
            for (int j=0;j<row;j++) {
                WeekInfo weekInfo = new WeekInfo();
                weekInfo.y = ym.y;
                weekInfo.m = ym.m;
                weekInfo.row = j;
                weekInfos.append(weekCount + j, weekInfo);
            }
            weekPositions.put(ym.y + "-" + ym.m, weekCount);
            weekCount += row;
            // Advances one month by hand, rolling month 11 over to month 0 of the next year.
            ym.m++;
            if (ym.m == 12) {
                ym.y++;
                ym.m = 0;
            }
        }
    }

    public int getWeekViewH() {
        return weekViewH;
    }

    private WH getTextWH(String text, TextPaint textPaint) {
        Rect bounds= new Rect();
        textPaint.getTextBounds(text,0,text.length(),bounds);
        return new WH(bounds.width(),bounds.height());
    }

    public int getMidPosition() {
        return midPosition;
    }

    /**
     * Converts a month index to a year and a 0-based month by offsetting from the initial month.
     * Java's % keeps the sign, so negative values are corrected. With initMonth 3 and index 0, m
     * is -56 and mm is -8, so the year becomes initYear - 5 and the month -8 + 12 = 4. An exact
     * multiple such as -12 gives month 0 of initYear - 1.
     */
    public YM getYM(int index) {
        YM ym = new YM();
        ym.m = initMonth + index - midPosition;
        ym.y = initYear;
        int mm = ym.m % 12;
        if (ym.m < 0) {
            ym.y = initYear + (mm == 0 ? ym.m / 12 : ym.m / 12 - 1);
            ym.m = mm == 0 ? 0 : mm + 12;
        } else if (ym.m > 11) {
            ym.y = initYear + ym.m / 12;
            ym.m = mm;
        }
        return ym;
    }

    public MonthInfo getMonthInfo(int index) {
        YM ym = getYM(index);
        return DateUtils.getMonthInfo(ym.y,ym.m);
    }

    /**
     * Draws one week row of the given month into a bitmap as wide as the screen and one cell high.
     * row is the row inside the month, not a global position.
     */
    public Bitmap getBitmapWeek(MonthInfo mi,int row, JSONObject monthDataJo) {
        Bitmap bitmap = Bitmap.createBitmap(MobileUtils.getScreenWidth(),perW, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#ffffff"));
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // Today is read from the clock on every draw, unlike initYear and its siblings, which are
        // fixed when the object is built.
        YMD currentDay = getCurrentYmd();
        for (int i=0;i<7;i++) {
            // Day number for column i. With mi.getWeek() equal to 3, columns 0 and 1 give -1 and 0
            // and stay blank, and column 2 holds day 1. Cells are also skipped once the cell index
            // reaches mi.getDays().
            int d = row * 7 + i - mi.getWeek() + 2;
            if (d > 0 && (row * 7 + i) < mi.getDays()) {
                String color;
                boolean isToday = currentDay.y == mi.getYear() && currentDay.m == mi.getMonth() && currentDay.d == d;
                boolean isClick = mi.getYear() == clickYear && mi.getMonth() == clickMonth && d == clickDay;
                boolean isPast = DateUtils.isPast(currentDay.y,currentDay.m,currentDay.d,mi.getYear(),mi.getMonth(),d);
                // Colour precedence for the day text: today in red, then the selected day in white
                // on the highlight, then grey for past days or columns 0 and 6, and black
                // otherwise.
                if (isToday) {
                    color = "#d41111";
                } else if (isClick) {
                    color = "#ffffff";
                } else {
                    if (!isPast && (i != 0) && (i != 6)) {
                        color = "#000000";
                    } else {
                        color = "#cccccc";
                    }
                }
                // The highlight is painted first so the day and count text draw over it. It is
                // centred horizontally in the cell and vertically in the row.
                if (isClick) {
                    textPaint.setColor(Color.parseColor("#8acfd7"));
                    RectF rect = new RectF(perW * i + (perW - clickRectW) / 2, (weekViewH - clickRectH) / 2, perW * i + (perW - clickRectW) / 2 + clickRectW, (weekViewH - clickRectH) / 2 + clickRectH);
                    canvas.drawRoundRect(rect,clickBgRound,clickBgRound,textPaint);
                }
                textPaint.setColor(Color.parseColor(color));
                textPaint.setTextSize(dayTextSize);
                // Today shows a fixed label instead of its number.
                String dayText = isToday ? "今日" : "" + d;
                WH dayTextWH = getTextWH(dayText, textPaint);
                // The baseline is the top of the highlight box, plus half the spare space in the
                // day band, plus the text height, which centres the measured text in that band.
                canvas.drawText(dayText, perW * i + (perW - dayTextWH.getW()) / 2, (weekViewH - clickRectH) / 2 + (dayViewH - dayTextH) / 2 + dayTextH, textPaint);
                OrderNums orderNums = createOrderNums(monthDataJo, mi.getYear(), mi.getMonth(), d);
                String orderNumText;
                if (orderNums == null) {
                    orderNumText = "0/0";
                } else {
                    orderNumText = orderNums.n1 + "/" + orderNums.n2;
                }
                // The count line reads 0/0 when there is no entry. It is black only for a day that
                // is not past and has a nonzero pair, and the selected day keeps white text.
                if (isClick) {
                    color = "#ffffff";
                } else {
                    if (orderNums != null && !((orderNums.n1 == 0) && (orderNums.n2 == 0)) && !isPast) {
                        color = "#000000";
                    } else {
                        color = "#cccccc";
                    }
                }
                textPaint.setColor(Color.parseColor(color));
                textPaint.setTextSize(numTextSize);
                WH orderNumWH = getTextWH(orderNumText, textPaint);
                // Same centring as the day text, but inside the count band, which sits dayViewH
                // below the top of the box.
                canvas.drawText(orderNumText, perW * i + (perW - orderNumWH.getW()) / 2, (weekViewH - clickRectH) / 2 + (numViewH - numTextH) / 2 + numTextH + dayViewH, textPaint);
            }
        }
        return bitmap;
    }

    public Bitmap getBitmapWeek(MonthInfo mi,JSONObject monthDataJo) {
        // Uses the row that holds the selected day when that day is in this month, and the first
        // row otherwise.
        return getBitmapWeek(mi,getWeekInRow(mi),monthDataJo);
    }

    /**
     * Repeats the week version's per-cell drawing for every row, shifted down by weekViewH * k.
     * The bitmap is getRow() cells high and uses the lower-depth ARGB_4444 format.
     */
    public Bitmap getBitmapMonth(MonthInfo mi, JSONObject monthDataJo) {
        Bitmap bitmap = Bitmap.createBitmap(MobileUtils.getScreenWidth(),mi.getRow() * perW, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#ffffff"));
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        YMD cAnchor = getCurrentYmd();
        for (int k=0;k<mi.getRow();k++) {
            for (int i=0;i<7;i++) {
                int d = k * 7 + i - mi.getWeek() + 2;
                if (d > 0 && (k * 7 + i) < mi.getDays()) {
                    String color;
                    boolean isToday = cAnchor.y == mi.getYear() && cAnchor.m == mi.getMonth() && cAnchor.d == d;
                    boolean isClick = mi.getYear() == clickYear && mi.getMonth() == clickMonth && d == clickDay;
                    boolean isPast = DateUtils.isPast(cAnchor.y,cAnchor.m,cAnchor.d,mi.getYear(),mi.getMonth(),d);
                    if (isToday) {
                        color = "#d41111";
                    } else if (isClick) {
                        color = "#ffffff";
                    } else {
                        // i > 0 && i < 6 is the same column test as i != 0 && i != 6 in the week
                        // version.
                        if (!isPast && ((i > 0) && (i < 6))) {
                            color = "#000000";
                        } else {
                            color = "#cccccc";
                        }
                    }
                    if (isClick) {
                        textPaint.setColor(Color.parseColor("#8acfd7"));
                        RectF clickRect = new RectF(perW * i + (perW - clickRectW) / 2,weekViewH * k + (weekViewH - clickRectH) / 2,perW * i + (perW - clickRectW) / 2 + clickRectW,weekViewH * k + (weekViewH - clickRectH) / 2 + clickRectH);
                        canvas.drawRoundRect(clickRect,clickBgRound,clickBgRound,textPaint);
                    }
                    textPaint.setColor(Color.parseColor(color));
                    textPaint.setTextSize(dayTextSize);
                    String s = isToday ? "今日" : "" + d;
                    WH texWH = getTextWH(s, textPaint);
                    canvas.drawText(s, perW * i + (perW - texWH.getW()) / 2,weekViewH * k + (weekViewH - clickRectH) / 2 + (dayViewH - dayTextH) / 2 + dayTextH, textPaint);
                    OrderNums orderNums = createOrderNums(monthDataJo, mi.getYear(), mi.getMonth(), d);
                    String dentistText;
                    if (orderNums == null) {
                        dentistText = "0/0";
                    } else {
                        dentistText = orderNums.n1 + "/" + orderNums.n2;
                    }
                    if (isClick) {
                        color = "#ffffff";
                    } else {
                        if (orderNums != null && !(orderNums.n1 == 0 && orderNums.n2 == 0) && !isPast) {
                            color = "#000000";
                        } else {
                            color = "#cccccc";
                        }
                    }
                    textPaint.setColor(Color.parseColor(color));
                    textPaint.setTextSize(numTextSize);
                    WH th = getTextWH(dentistText, textPaint);
                    canvas.drawText(dentistText,perW * i + (perW - th.getW()) / 2,weekViewH * k + (weekViewH - clickRectH) / 2 + (numViewH - numTextH) / 2 + numTextH + dayViewH, textPaint);
                }
            }
        }
        return bitmap;
    }

    private YMD getCurrentYmd() {
        Calendar calendar = Calendar.getInstance();
        YMD anchor = new YMD();
        anchor.y = DateUtils.getYear(calendar);
        anchor.m = DateUtils.getMonth(calendar);
        anchor.d = DateUtils.getDayOfMonth(calendar);
        return anchor;
    }

    /**
     * Looks up the day's pair under a key built from the year, the month plus one and the day,
     * with month and day formatted by TextUtils.getTwoNumStr. The month is shifted because months
     * are 0-based here. The first array element becomes n1 and the second n2. Null data or a
     * missing key gives null, which the callers draw as 0/0.
     */
    private OrderNums createOrderNums(JSONObject monthData,int y,int m,int d) {
        if (monthData == null) {
            return null;
        } else {
            JSONArray ja = monthData.getJSONArray(y + "-" + TextUtils.getTwoNumStr(m + 1) + "-" + TextUtils.getTwoNumStr(d));
            if (ja == null) {
                return null;
            } else {
                int n1 = ja.getIntValue(0);
                int n2 = ja.getIntValue(1);
                OrderNums orderNums = new OrderNums();
                orderNums.n1 = n1;
                orderNums.n2 = n2;
                return orderNums;
            }
        }
    }

    /**
     * Row inside the month of the selected day, from the same CollectionUtils.size expression as
     * getWeekPosition. It is 0 when the selection lies in another month.
     */
    public int getWeekInRow(MonthInfo mi) {
        int week = 0;
        if (clickYear == mi.getYear() && clickMonth == mi.getMonth()) {
            week = CollectionUtils.size(clickDay + mi.getWeek() - 1,7) - 1;
        }
        return week;
    }

    public YMD createYMD(int y, int m, int d) {
        return new YMD(y,m,d);
    }

    /**
     * Year, 0-based month and day. As an inner class it needs an enclosing CalendarCtrl, which
     * createYMD supplies.
     */
    public class YMD {
        public int y;
        public int m;
        public int d;

        public YMD(int y, int m, int d) {
            this.y = y;
            this.m = m;
            this.d = d;
        }

        public YMD() {

        }
    }

    /**
     * The two counts read from a day's JSON array, shown as n1/n2.
     */
    private class OrderNums {
        public int n1,n2;
    }

    public class YM {
        public int y;
        public int m;
    }

    /**
     * Year, month and row inside that month for one global week position.
     */
    public class WeekInfo {
        public int y;
        public int m;
        public int row;
    }
}
