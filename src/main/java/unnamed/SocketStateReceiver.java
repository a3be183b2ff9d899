/*
 * Maps each received intent action to one call on the socket service given at construction. An
 * action not matched below is ignored, and which actions arrive depends on the filter this is
 * registered with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talvolor.android.ui.chat.service.SocketService;

/**
 * Network, screen and foreground changes, passed on to the socket service.
 */
public class SocketStateReceiver extends BroadcastReceiver {
    final SocketService service;

    public SocketStateReceiver(SocketService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            service.netChange(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.screenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            service.screenOn();
        } else if (SocketService.APP_RUN_FRONT.equals(action)) {
            service.appFront(context);
        } else if (SocketService.APP_RUN_BACK.equals(action)) {
            service.appBack();
        }
    }
}
