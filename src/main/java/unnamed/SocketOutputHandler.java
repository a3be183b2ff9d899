/*
 * Handler on a given looper that drains the reader's msgList when a message with what 0 arrives;
 * any other what value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvolor.android.ui.chat.bean.NewsNotify;
import com.talvolor.android.ui.chat.service.socket.SocketOutputThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the queued "read:" lines of the reader. The work sends the read ack over the socket and
 * pauses between items, so it runs on a worker thread.
 */
public class SocketOutputHandler extends Handler {
    final SocketOutputThread thread;

    public SocketOutputHandler(SocketOutputThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            final List<String> lines;
            // The list is copied and cleared under its own lock. Lines the reader adds afterwards
            // wait for the next drain, so none is lost or handled twice.
            synchronized (thread.msgList) {
                lines = new ArrayList<>(thread.msgList);
                thread.msgList.clear();
            }
            // No thread is started when nothing was queued.
            if (lines.isEmpty()) {
                return;
            }
            // Each drain starts its own thread, and a line whose parse gives null is skipped.
            new Thread() {
                @Override
                public void run() {
                    for (String line : lines) {
                        List<NewsNotify> data = thread.jsonReadData(line);
                        if (data != null) {
                            thread.readData(data);
                        }
                    }
                }
            }.start();
        }
    }
}
