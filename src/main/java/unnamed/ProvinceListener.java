/*
 * When the province wheel moves to a new position, builds a fresh city wheel from that province's
 * cities and refreshes the city text.
 */
package unnamed;

import com.talvolor.android.view.CityWheel;
import com.talvolor.android.view.WheelView;

/**
 * Province changed: rebuilds the city wheel with that province's cities and updates the text.
 */
public final class ProvinceListener implements WheelView.OnItemChangeListener {
    final CityWheel wheel;

    public ProvinceListener(CityWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        String[] array = wheel.getCityArray(newPos);
        // cityWv is replaced before updateCityTv runs, so the text is refreshed after the new
        // wheel is in place.
        wheel.cityWv = wheel.getCityWheelView(array);
        wheel.updateCityTv();
    }
}
