package unnamed;

import com.talvolor.android.view.DateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Year changed: updates the text while scrolling (when there is no submit bar).
 */
public final class DateYearListener implements WheelView.OnItemChangeListener {
    final DateWheel wheel;

    public DateYearListener(DateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        try {
            wheel.updateStartTimeTvWhenWheelScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
