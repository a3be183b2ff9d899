/*
 * Orders chats by their last message's send time.
 */
package unnamed;

import com.talvolor.android.ui.chat.bean.Chat;

import java.util.Comparator;
import java.util.Date;

/**
 * Newest last message first; chats without a last message or send time go last.
 */
public class ChatSendTimeComparator implements Comparator<Chat> {

    @Override
    public int compare(Chat a, Chat b) {
        Date timeA = a.getLastMsg() != null ? a.getLastMsg().getSendTime() : null;
        Date timeB = b.getLastMsg() != null ? b.getLastMsg().getSendTime() : null;
        if (timeA == null && timeB == null) {
            return 0;
        } else if (timeA == null) {
            // A chat without a time sorts after any chat with one; two without a time count as
            // equal.
            return 1;
        } else if (timeB == null) {
            return -1;
        }
        // Comparing b to a reverses the natural order: if a was sent later than b the result is
        // negative and a comes first.
        return timeB.compareTo(timeA);
    }
}
