/*
 * Handler that forwards every message it receives, with its fragment, to
 * CalendarFragment.animateScrollOf. It runs on the looper of the thread that constructs it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.talvolor.android.ui.calendar.CalendarFragment;

public class CalendarHandler extends Handler {
    final CalendarFragment fragment;

    public CalendarHandler(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        CalendarFragment.animateScrollOf(fragment, msg);
    }
}
