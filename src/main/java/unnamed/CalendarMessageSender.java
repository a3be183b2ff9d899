/*
 * Runnable that polls the fragment's loading flag every 5 ms and hands the fragment's handler a
 * message built from its stored what, month info and argument.
 */
package unnamed;

import android.os.Message;

import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;

public class CalendarMessageSender implements Runnable {
    final CalendarFragment fragment;
    final int what;
    final MonthInfo info;
    final int arg;

    public CalendarMessageSender(CalendarFragment fragment, int what, MonthInfo info, int arg) {
        this.fragment = fragment;
        this.what = what;
        this.info = info;
        this.arg = arg;
    }

    @Override
    public void run() {
        // If the fragment is not loading when run starts, the loop body never runs and no message
        // is sent; otherwise each 5 ms pass posts one.
        while (CalendarFragment.isLoading(fragment)) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is only printed, and the loop keeps checking the flag.
                e.printStackTrace();
            }

            Message message = new Message();
            message.what = what;
            message.obj = info;
            message.arg1 = arg;
            CalendarFragment.getHandler(fragment).sendMessage(message);
        }
    }
}
