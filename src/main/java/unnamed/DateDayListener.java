/*
 * Forwards a day wheel change to the date wheel's text update.
 */
package unnamed;

import com.talvolor.android.view.DateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Day changed: updates the text while scrolling (when there is no submit bar).
 */
public final class DateDayListener implements WheelView.OnItemChangeListener {
    final DateWheel wheel;

    public DateDayListener(DateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        // Any exception from the update is printed and dropped, so a failed refresh never breaks
        // the scrolling wheel.
        try {
            wheel.updateStartTimeTvWhenWheelScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
