/*
 * Reacts to a year wheel change by refreshing the month list and wheel, then the day wheel, then
 * the birthday text.
 */
package unnamed;

import com.talvolor.android.view.BirthdayDateWheel;
import com.talvolor.android.view.WheelView;

/**
 * Year changed: builds the month wheel (first time, or when the month count changes), keeping
 * the month clamped to the new last index, rebuilds the day wheel as a month change does, and
 * updates the text.
 */
public final class BirthdayYearListener implements WheelView.OnItemChangeListener {
    final BirthdayDateWheel wheel;

    public BirthdayYearListener(BirthdayDateWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onItemChange(int newPos, String value) {
        try {
            // 0 on the first call, so the month wheel is always built then.
            int monthSize0 = wheel.monthArray == null ? 0 : wheel.monthArray.length;
            wheel.monthArray = wheel.getMonthArray();
            int monthSize1 = wheel.monthArray.length;
            if (monthSize1 != monthSize0) {
                int month = wheel.getMonthCurrentItem();
                // Example: month index 11 with an 8-entry list becomes 7.
                month = (month > monthSize1 - 1) ? monthSize1 - 1 : month;
                wheel.monthWv = wheel.getMonthWheelView(wheel.monthArray);
                wheel.monthWv.setCurrent(month);
            }
            // Skipped until the day list exists; when it runs, that listener also refreshes the
            // text, so the text is updated twice.
            if (wheel.dayArray != null) {
                // February's day count follows the year, so the day wheel is rebuilt as for a month change.
                new BirthdayMonthListener(wheel).onItemChange(newPos, value);
            }
            wheel.updateStartTimeTv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
