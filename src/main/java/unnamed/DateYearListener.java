/*
 * Reacts to a change of the year wheel in the date picker.
 */
package unnamed;

import com.talvolor.android.view.DateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Year changed: rebuilds the day wheel when the day count changes and updates the text while
 * scrolling (when there is no submit bar).
 */
public final class DateYearListener implements WheelView.OnItemChangeListener {
    final DateWheel wheel;

    public DateYearListener(DateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        try {
            // Skipped while the day wheel has not been built yet.
            if (wheel.dayArray != null) {
                // February's day count follows the year, so the day wheel is rebuilt as for a month change.
                new DateMonthListener(wheel).onItemChange(newPos, value);
            }
            // The text is refreshed here as well, so it updates even when no day array exists.
            wheel.updateStartTimeTvWhenWheelScroll();
        } catch (Exception e) {
            // Errors are printed and swallowed.
            e.printStackTrace();
        }
    }
}
