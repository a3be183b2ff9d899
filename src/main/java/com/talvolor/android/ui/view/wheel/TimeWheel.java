/*
 * Drives two circular wheels, hours and minutes, bound to a Time object and an optional TextView.
 * init, run on the first show, builds both wheels and positions them from the Time, and each
 * scroll rewrites the TextView as HH:mm. When hiddenWheelView runs, by any path, the chosen
 * indices are written back into the Time and passed to Cache.cacheTime under timeName. Labels are
 * built so that each index equals its hour or minute value, which lets indices and values be used
 * interchangeably.
 */
package com.talvolor.android.ui.view.wheel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Time;

import org.xutils.common.util.LogUtil;

public class TimeWheel extends Wheel {

    /* ----- 选择时间相关 ----- */

    private TextView timeTv;
    private MyWheelView hourWv;
    private MyWheelView minuteWv;
    private View hourWvView;
    private View minuteWvView;
    private String[] hourArray;
    private String[] minuteArray;
    private Time time;
    private String timeName;

    public TimeWheel(RelativeLayout rl,
            TextView timeTv, Time time, String timeName) {
        super(rl);

        this.timeTv = timeTv;
        this.time = time;
        this.timeName = timeName;
        hourWvView = rl.findViewById(R.id.hourWv);
        minuteWvView = rl.findViewById(R.id.minuteWv);
    }

    @Override
    protected void init() {
        super.init();

        hourWv = new MyWheelView(hourWvView, true, showItemNum,
            itemHeight, getHourArray(), new WheelView.OnItemChangeListener() {

                @Override
                public void onItemChange(int currentIndex, String currentItem) {
                    updateTimeTv();
                }
            });
        // The hour value doubles as the index, so hour 7 selects label "07".
        hourWv.setCurrent(time.getHour());

        minuteWv = new MyWheelView(minuteWvView, true, showItemNum,
            itemHeight, getMinuteArray(), new WheelView.OnItemChangeListener() {

                @Override
                public void onItemChange(int currentIndex, String currentItem) {
                    updateTimeTv();
                }
            });
        minuteWv.setCurrent(time.getMinute());

    }

    protected void updateTimeTv() {
        String hour = getCurrentHour();
        String minute = getCurrentMinute();

        // timeTv may be null, in which case scrolling only moves the wheels.
        if (timeTv != null) {
            timeTv.setText(hour + ":" + minute);
        }
    }

    private String getCurrentHour() {
        // The fallbacks cover a wheel field that init has not yet assigned.
        return hourWv != null ? hourWv.getCurrentItem()
                : "08";
    }

    private String getCurrentMinute() {
        return minuteWv != null ? minuteWv.getCurrentItem()
                : "00";
    }

    private String[] getHourArray() {
        if (hourArray == null) {
            hourArray = new String[24];

            for (int i = 0; i < hourArray.length; i++) {
                // Pads single digits: 7 gives "07" and 10 gives "10".
                hourArray[i] = i > 9 ? "" + i : "0" + i;
            }
        }

        return hourArray;
    }

    private String[] getMinuteArray() {
        if (minuteArray == null) {
            minuteArray = new String[60];

            for (int i = 0; i < minuteArray.length; i++) {
                minuteArray[i] = i > 9 ? "" + i : "0" + i;
            }
        }

        return minuteArray;
    }

    @Override
    public void hiddenWheelView() {
        super.hiddenWheelView();

        // These run after the hide animation starts. Both wheels exist here because hiding follows
        // a show, which ran init.
        time.setHour(hourWv.getCurrentIndex());
        time.setMinute(minuteWv.getCurrentIndex());

        LogUtil.i("==========time:" + time);

        Cache.cacheTime(timeName, time);
    }
}
