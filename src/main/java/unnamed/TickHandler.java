/*
 * Counts ticks from TickRunnable and shows the no-network view once more than 30 arrive without a
 * push resetting the count.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.torvenex.developtools.ViewUtils;

class TickHandler extends Handler {
    final ChatListFragment fragment;

    TickHandler(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                ++fragment.noNetCount;
                // At about one tick per second, the view appears after roughly 31 seconds without
                // a push.
                if (fragment.noNetCount > 30) {
                    ViewUtils.viewVisible(fragment.noNetView);
                } else {
                    ViewUtils.viewGone(fragment.noNetView);
                }
        }

    }
}
