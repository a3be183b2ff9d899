package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages are handled on the looper supplied to the constructor.
 */
final class MessageHandler extends Handler {

    final SocketManager owner;

    public MessageHandler(SocketManager socketManager, Looper looper) {
        super(looper);
        this.owner = socketManager;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // Reconnect message 1000 is dropped once the manager has been released.
                if (!owner.released) {
                    SocketManager.access$1400(owner, true);
                    SocketManager.access$1500(owner);
                    SocketManager.access$1600(owner);
                }
                break;

            case 1001:
            case 1003:
            case 1004:
            case 1005:
                // Messages 1001 and 1003 to 1005 are forwarded only when a callback is set.
                // Otherwise they are silently dropped.
                if (owner.messageCallback != null) {
                    owner.messageCallback.onMessage(msg);
                    break;
                }
                break;

        }

    }
}
