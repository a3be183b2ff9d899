/*
 * Click handler that hides the wheel it was built with by calling hiddenWheelView.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.view.Wheel;

public class WheelCloseListener implements View.OnClickListener{

    final Wheel wheel;

    public WheelCloseListener(Wheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        wheel.hiddenWheelView();
    }
}
