/*
 * Runnable that polls the fragment's loading flag every 5 ms and hands the fragment's handler a
 * message carrying the month info, with what fixed at 0 and the position as arg1.
 */
package unnamed;

import android.os.Message;

import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;

public class CalendarMonthSender implements Runnable {
    final CalendarFragment fragment;
    final MonthInfo monthInfo;
    final int position;

    public CalendarMonthSender(CalendarFragment fragment, MonthInfo monthInfo, int position) {
        this.fragment = fragment;
        this.monthInfo = monthInfo;
        this.position = position;
    }

    @Override
    public void run() {
        // When loading is already false at start, no message is posted; while it stays true, every
        // pass posts one.
        while (CalendarFragment.isLoading(fragment)) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message message = new Message();
            // 0 is the only what code this class sends.
            message.what = 0;
            message.obj = monthInfo;
            message.arg1 = position;
            CalendarFragment.getHandler(fragment).sendMessage(message);
        }
    }
}
