/*
 * Date helpers built on java.util.Calendar: field getters, days in a month, week day names, a
 * check whether a day has passed, and the time label for chat messages. Each call reads the
 * current time in the default time zone anew, so results follow the device clock; formatting uses
 * Locale.CHINA.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar fields (months are 0-based, as in Calendar), week names and time labels.
 */
public class DateUtils {

    /**
     * Indexed by DAY_OF_WEEK minus one, so the order must start with Sunday.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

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

    /**
     * Days in the month (month 0-based): 2024, 1 gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current date and time so only the year, month and day 1 set below count.
        calendar.clear();
        calendar.set(year, month, 1);
        // getActualMaximum gives the real length for that year, so February follows leap years.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 周日 .. 周六
     */
    public static String getWeekName(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, giving indexes 0 to 6.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * True when today is after the given day (month 0-based), i.e. the day has passed.
     */
    public static boolean isAfterToday(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int y = getYear(today);
        int m = getMonth(today);
        int d = getDayOfMonth(today);
        // Fields compare year, then month, then day: with today on day 10 of month 5, the same
        // year and month with day 9 gives true and with day 10 gives false.
        return y > year || (y == year && (m > month || (m == month && d > day)));
    }

    public static String formatDate(String pattern, Date date) {
        // A new SimpleDateFormat each call, since that class is not thread-safe and nothing is
        // shared here.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Time label of a chat message: today "HH:mm", yesterday "昨天 HH:mm", this year
     * "M月d日 HH:mm", else "yyyy年M月d日 HH:mm"; null for no time.
     */
    public static String formatChatTime(Date date) {
        if (date == null) {
            return null;
        }
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day of year rolls back into the previous year on the first day of a year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(time, today)) {
            return formatDate("HH:mm", date);
        } else if (isSameDay(time, yesterday)) {
            return "昨天 " + formatDate("HH:mm", date);
        } else if (getYear(time) == getYear(today)) {
            return formatDate("M月d日 HH:mm", date);
        }
        return formatDate("yyyy年M月d日 HH:mm", date);
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        // Year and day of year must both match, so two times on the same calendar day match
        // whatever their hours.
        return getYear(first) == getYear(second) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
