/*
 * Click listener that holds one appointment and its list position, and on click passes both, with
 * the fragment, to CalendarFragment.openAppointMenuOf.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;

public class AppointClickListener implements View.OnClickListener {
    final CalendarFragment fragment;
    final Appoint appoint;
    /**
     * The position is fixed when the listener is built, so the click reports the position the row
     * had then.
     */
    final int position;

    public AppointClickListener(CalendarFragment fragment, Appoint appoint, int position) {
        this.fragment = fragment;
        this.appoint = appoint;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        CalendarFragment.openAppointMenuOf(fragment, appoint, position);
    }
}
