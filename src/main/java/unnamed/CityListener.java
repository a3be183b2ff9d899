/*
 * Refreshes the city wheel's text whenever its selection changes; the position and value passed in
 * are not used.
 */
package unnamed;

import com.talvolor.android.view.CityWheel;
import com.talvolor.android.view.WheelView;

/**
 * City changed: updates the text.
 */
public final class CityListener implements WheelView.OnItemChangeListener {
    final CityWheel wheel;

    public CityListener(CityWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        wheel.updateCityTv();
    }
}
