/*
 * Receives day changes from a follow-up date wheel; onItemChange changes neither the wheel nor
 * this listener.
 */
package unnamed;

import com.talvolor.android.view.FlupDateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Follow-up day changed: nothing to do; the day is read when the wheel is submitted.
 */
public final class FlupDayListener implements WheelView.OnItemChangeListener {
    final FlupDateWheel wheel;

    public FlupDayListener(FlupDateWheel wheel) {
        this.wheel = wheel;
    }

    /**
     * newPos and value are ignored, so a day change has no effect until the wheel's selection is
     * read.
     */
    @Override
    public void onItemChange(int newPos, String value) {
    }
}
