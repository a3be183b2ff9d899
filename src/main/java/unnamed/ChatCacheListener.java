/*
 * Handles the server reply for one chat: the parsed chat is written to the local database and a
 * "change" notice goes out over the socket. The listener holds the chat as cached before the
 * request, or null when it was not cached.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.utils.SocketUtils;
import com.talvolor.android.utils.NetRequest;

/**
 * Stores a changed chat. A chat already cached keeps its own last message.
 */
public class ChatCacheListener implements NetRequest.RequestObjListener {
    final Chat chatInDb;

    public ChatCacheListener(Chat chatInDb) {
        this.chatInDb = chatInDb;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        Chat chat = JSON.parseObject(baseResponse.returndata, Chat.class);
        if (chat != null) {
            // With no cached chat, null is passed as the last message.
            ChatUtils.cacheChatToDb(chat, chatInDb != null ? chatInDb.getLastMsg() : null);
            SocketUtils.sendMessage("change");
        }
    }

    /**
     * A failed request stores nothing and sends no notice.
     */
    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {

    }
}
