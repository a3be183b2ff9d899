/*
 * Keeps the day wheel of the date picker in step with the month wheel.
 */
package unnamed;

import com.talvolor.android.view.DateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Month changed: rebuilds the day wheel when the day count changes (the kept day clamped to
 * the new month) and updates the text while scrolling.
 */
public final class DateMonthListener implements WheelView.OnItemChangeListener {
    final DateWheel wheel;

    public DateMonthListener(DateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        try {
            int year = wheel.getYearCurrentItem();
            int month = wheel.getMonthCurrentItem();
            // The old length is 0 when no day array exists yet, which forces a rebuild.
            int lastLength = wheel.dayArray == null ? 0 : wheel.dayArray.length;
            wheel.dayArray = wheel.getDayArray(year, month);
            int currentLength = wheel.dayArray.length;
            // Equal day counts keep the existing day wheel and its position.
            if (lastLength != currentLength) {
                int currentDay = wheel.getDayCurrentItem();
                // Example: index 30, the 31st, with a new 30-day array is clamped to index 29.
                if (currentDay > currentLength - 1) {
                    currentDay = currentLength - 1;
                }
                // A new wheel built from the new array replaces the old one before the kept day is
                // set on it.
                wheel.dayWv = wheel.getDayWheelView(wheel.dayArray);
                wheel.dayWv.setCurrent(currentDay);
            }
            wheel.updateStartTimeTvWhenWheelScroll();
        } catch (Exception e) {
            // Errors are printed and swallowed; no state is rolled back.
            e.printStackTrace();
        }
    }
}
