/*
 * Reacts to a month wheel change by recomputing the day list for the chosen year and month and
 * then refreshing the birthday text.
 */
package unnamed;

import com.talvolor.android.view.BirthdayDateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Month changed: rebuilds the day wheel when the day count changes, keeping the day clamped to
 * the new last index, and updates the text.
 */
public final class BirthdayMonthListener implements WheelView.OnItemChangeListener {
    final BirthdayDateWheel wheel;

    public BirthdayMonthListener(BirthdayDateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        try {
            int year = wheel.getYearCurrentItem();
            int month = wheel.getMonthCurrentItem();
            // The size before the rebuild; with no list yet it counts as 0, so the day wheel is
            // always built on the first call.
            int dayArraySize0 = wheel.dayArray == null ? 0 : wheel.dayArray.length;
            wheel.dayArray = wheel.getDayArray(year, month);
            int dayArraySize1 = wheel.dayArray.length;
            if (dayArraySize0 != dayArraySize1) {
                // Read from the old wheel before it is replaced. Example: day index 30 (the 31st)
                // in a 28-day month becomes 27.
                int day = wheel.getDayCurrentItem();
                day = (day > dayArraySize1 - 1) ? dayArraySize1 - 1 : day;
                wheel.dayWv = wheel.getDayWheelView(wheel.dayArray);
                wheel.dayWv.setCurrent(day);
            }
            wheel.updateStartTimeTv();
        } catch (Exception e) {
            // Any failure is only printed, so a half-finished update is left as it stands.
            e.printStackTrace();
        }
    }
}
