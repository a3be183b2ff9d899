/*
 * Reads calendar fields, parses and formats dates in the Chinese locale, and computes month grid
 * sizes and relative day labels for the appointment screens. getMonthInfo builds on
 * getDaysInMonth, and getDayLabel builds on parseDateTime and getWeekName.
 */
package unnamed;

import com.talvolor.android.ui.chat.bean.date.MonthInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar helpers of the appointment screens; months are 0-based as in Calendar.
 */
public class CalendarMonthUtils {

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static Date parseDate(String pattern, String date) throws ParseException {
        // A new SimpleDateFormat is made on each call; a string that does not match the pattern
        // throws ParseException.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
    }

    public static Date parseDateTime(String date) throws ParseException {
        return parseDate("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 decide the
        // result; February (month 1) of a leap year gives 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * week is the weekday of the 1st (1 = Sunday), days the count of grid cells up to the last day,
     * row the number of week rows.
     */
    public static MonthInfo getMonthInfo(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Leading blank cells (week - 1) plus the month's days. A 31-day month starting on
        // Wednesday (week 4) gives 34 cells and (34 + 6) / 7 = 5 rows; starting on Saturday (7) it
        // gives 37 cells and 6 rows.
        int days = getDaysInMonth(year, month) + week - 1;
        MonthInfo monthInfo = new MonthInfo();
        monthInfo.setYear(year);
        monthInfo.setMonth(month);
        monthInfo.setWeek(week);
        monthInfo.setDays(days);
        monthInfo.setRow((days + 6) / 7);
        return monthInfo;
    }

    /**
     * True when the day y-m-d lies before the day cy-cm-cd.
     */
    public static boolean isAfterToday(int cy, int cm, int cd, int y, int m, int d) {
        // Compares the year, then the month, then the day; the same day gives false.
        return y < cy || (y == cy && (m < cm || (m == cm && d < cd)));
    }

    /**
     * True when the day y-m-d lies before today.
     */
    public static boolean isAfterToday(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // Months are 0-based on both sides, matching getMonth.
        return isAfterToday(getYear(c), getMonth(c), getDayOfMonth(c), y, m, d);
    }

    public static boolean isAfterDateTime(int cy, int cm, int cd, int y, int m, int d) {
        // Gives the same result as isAfterToday with the same arguments.
        return isAfterToday(cy, cm, cd, y, m, d);
    }

    public static String getWeekName(Calendar calendar) {
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the index minus 1.
        return names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 今天/明天/后天 for the next days, else the weekday name.
     */
    public static String getDayLabel(String dateTime) throws ParseException {
        Calendar day = Calendar.getInstance();
        day.setTime(parseDateTime(dateTime));
        Calendar today = Calendar.getInstance();
        // today is truncated to midnight so that the difference counts calendar days.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Integer division truncates toward zero, so a time less than a day before midnight also
        // gives 0; the check below keeps it from reading as 今天. Example: two days ahead at 15:00
        // is 2 days and 15 hours, which divides to 2 and gives 后天.
        long diff = (day.getTimeInMillis() - today.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        if (day.getTimeInMillis() >= today.getTimeInMillis()) {
            if (diff == 0) return "今天";
            if (diff == 1) return "明天";
            if (diff == 2) return "后天";
        }
        // Past days, and days from the third one on, get the weekday name.
        return getWeekName(day);
    }
}
