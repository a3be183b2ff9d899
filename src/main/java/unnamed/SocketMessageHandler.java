/*
 * Bound to the main looper, so messages may be posted from any thread and are handled on the UI
 * thread. Only obj is read as a name, and what is never looked at.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.chat.push.PushObserver;
import com.talvolor.android.ui.chat.push.PushSubject;
import com.talvolor.android.ui.chat.service.SocketService;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the main thread. "socketConnect" opens the socket, "logout_app" stops the socket service,
 * and every other name is handed to the observers registered under it.
 */
public class SocketMessageHandler extends Handler {

    public SocketMessageHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // A message whose obj is not a String, null included, is dropped without effect.
        if (!(msg.obj instanceof String)) {
            return;
        }
        String name = (String) msg.obj;
        if ("socketConnect".equals(name)) {
            SocketService.openSocket();
        } else if ("logout_app".equals(name)) {
            // serviceState is cleared before stopService is called.
            SocketService.serviceState = false;
            CoreApplication context = CoreApplication.getInstance();
            context.stopService(new Intent(context, SocketService.class));
        } else {
            List<PushObserver> observers = PushSubject.getInstance().getPushObservers(name);
            // A name with no registered observer list does nothing.
            if (observers != null) {
                // A copy, so an observer may unregister itself while being told.
                for (PushObserver observer : new ArrayList<>(observers)) {
                    observer.tellObserver(name);
                }
            }
        }
    }
}
