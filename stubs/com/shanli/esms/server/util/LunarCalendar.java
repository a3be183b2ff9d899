/* Stand-in for com.shanli.esms LunarCalendar (not served by any package registry): the Chinese lunar date of a
   solar date, 1900-02-01 .. 2100, from the usual table of lunar years. */
package com.shanli.esms.server.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts a solar Date into a lunar month and day when the object is constructed, and the getters
 * only format the stored result. The constructor counts whole days from the 1900 lunar new year
 * with daysFromBase, working in UTC on the year, month and day read in the default time zone. It
 * then subtracts whole lunar years from LUNAR_INFO and then months, putting a leap month right
 * after the regular month it shares a number with. The day left over, plus one, is the lunar day.
 */
public class LunarCalendar {

    /**
     * One entry a lunar year from 1900: bits 16 (leap month of 30 days), 15..4 (months 1..12 of
     * 30 days), 3..0 (leap month, 0 for none).
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private int chinaMonth;
    private int chinaDay;
    private boolean leapMonth;

    public LunarCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long offset = daysFromBase(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        int year = 1900;
        int daysOfYear = yearDays(year);
        while (year < 1900 + LUNAR_INFO.length - 1 && offset >= daysOfYear) {
            offset -= daysOfYear;
            year++;
            daysOfYear = yearDays(year);
        }
        int leap = leapMonth(year);
        int month = 1;
        boolean inLeap = false;
        while (month <= 12) {
            int daysOfMonth = inLeap ? leapDays(year) : monthDays(year, month);
            if (offset < daysOfMonth) {
                break;
            }
            offset -= daysOfMonth;
            if (!inLeap && month == leap) {
                inLeap = true;
            } else {
                inLeap = false;
                month++;
            }
        }
        chinaMonth = month;
        leapMonth = inLeap;
        chinaDay = (int) offset + 1;
    }

    /**
     * Day of the lunar month, 1..30.
     */
    public int getChinaDay() {
        return chinaDay;
    }

    /**
     * 初一 .. 三十
     */
    public String getChinaDayString() {
        if (chinaDay == 10) {
            return "初十";
        } else if (chinaDay == 20) {
            return "二十";
        } else if (chinaDay == 30) {
            return "三十";
        }
        return DAY_TENS[chinaDay / 10] + DAY_UNITS[(chinaDay - 1) % 10];
    }

    /**
     * 正月 .. 腊月, a leap month with 闰 before it.
     */
    public String getChinaMonthString() {
        return (leapMonth ? "闰" : "") + MONTH_NAMES[chinaMonth - 1] + "月";
    }

    /**
     * Days from 1900-01-31 (lunar new year 1900) to the given solar day.
     */
    private static long daysFromBase(int year, int month, int day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(1900, Calendar.JANUARY, 31);
        long base = utc.getTimeInMillis();
        utc.clear();
        utc.set(year, month, day);
        return (utc.getTimeInMillis() - base) / DAY_MILLIS;
    }

    private static int yearDays(int year) {
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - 1900] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }
}
