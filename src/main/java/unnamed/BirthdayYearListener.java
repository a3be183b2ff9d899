package unnamed;

import com.talvolor.android.view.BirthdayDateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Year changed: builds the month wheel (first time, or when the month count changes), keeping
 * the month clamped to the new last index, and updates the text.
 */
public final class BirthdayYearListener implements WheelView.OnItemChangeListener {
    final BirthdayDateWheel wheel;

    public BirthdayYearListener(BirthdayDateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        try {
            int monthSize0 = wheel.monthArray == null ? 0 : wheel.monthArray.length;
            wheel.monthArray = wheel.getMonthArray();
            int monthSize1 = wheel.monthArray.length;
            if (monthSize1 != monthSize0) {
                int month = wheel.getMonthCurrentItem();
                month = (month > monthSize1 - 1) ? monthSize1 - 1 : month;
                wheel.monthWv = wheel.getMonthWheelView(wheel.monthArray);
                wheel.monthWv.setCurrent(month);
            }
            wheel.updateStartTimeTv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
