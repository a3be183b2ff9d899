/*
 * Refreshes the birthday text when the day wheel moves; any error is printed, not thrown.
 */
package unnamed;

import com.talvolor.android.view.BirthdayDateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Day changed: updates the text.
 */
public final class BirthdayDayListener implements WheelView.OnItemChangeListener {
    final BirthdayDateWheel wheel;

    public BirthdayDayListener(BirthdayDateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        try {
            wheel.updateStartTimeTv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
