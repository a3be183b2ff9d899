package unnamed;

import android.app.Activity;

import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.utils.NetRequest;

public class ChatMsgLoader {

    /**
     * 查询所有消息
     */
    public static void loadSystemMessages(Activity context) {
        // Fetches the conversation list and then loads history for each conversation. The 0
        // argument is passed straight through to getSystemMsg.
        NetRequest.getSystemMsg(context, 0, new ChatListLoadListener(context));
    }


    /**
     * 查询会话的历史消息并缓存
     */
    public static void loadOldMessages(Activity context, String id) {
        NetRequest.getOldMsg(context, id, null, new OldMsgCacheListener(id));
    }

    /**
     * 获取所有的未读消息数,用以更新app角标的未读数
     */
    public static void loadUnreadCount(Activity activity, String id) {
        Chat chat = ChatUtils.getChatFromDb(id);
        String lastReadMsgId;
        if (chat != null && chat.getLastMsg() != null) {
            lastReadMsgId = chat.getLastMsg().getId();
        } else {
            // Long.MAX_VALUE as a string. It stands in for the last-read id when no chat or last
            // message is cached.
            lastReadMsgId = "9223372036854775807";
        }
        NetRequest.getAllUnreadNum(activity, id, lastReadMsgId, new UnreadCountListener(activity));
    }

}
