package unnamed;

import android.util.Log;

import com.talvolor.android.ui.chat.service.socket.SocketInputThread;
import com.talvolor.android.ui.chat.service.utils.SocketUtils;

/**
 * One incoming socket message, routed by its push type.
 */
class MsgTask implements Runnable {
    final MsgDispatcher dispatcher;
    final String type;
    final String key;
    final String data;
    final SocketInputThread thread;

    MsgTask(MsgDispatcher dispatcher, String type, String key, String data, SocketInputThread thread) {
        this.dispatcher = dispatcher;
        this.type = type;
        this.key = key;
        this.data = data;
        this.thread = thread;
    }

    @Override
    public void run() {
        // The tag is logged together with the type and key so the start of each message's handling
        // can be traced.
        Log.e("msg======", type + "开始处理新消息" + key);
        // Only the exact type "newMsg" takes the push-message path. Every other value, including
        // null, is treated as a change message.
        if ("newMsg".equals(type)) {
            SocketUtils.dealPushMsg(data, thread);
        } else {
            SocketUtils.dealChangeMsg(data);
            dispatcher.finish(key);
        }
    }
}
