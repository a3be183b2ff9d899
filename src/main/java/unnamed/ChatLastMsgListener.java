/*
 * Handles the server reply for a chat that had no local copy yet. The chat is parsed, stored
 * together with the received messages this listener was built with, and a "msg" notice goes out
 * over the socket.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.utils.SocketUtils;
import com.talvolor.android.utils.NetRequest;

import java.util.List;

/**
 * A chat that was not cached yet: stores it with the newest of the received messages.
 */
public class ChatLastMsgListener implements NetRequest.RequestObjListener {
    final List<ChatMessage> messages;

    public ChatLastMsgListener(List<ChatMessage> messages) {
        this.messages = messages;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        Chat chat = JSON.parseObject(baseResponse.returndata, Chat.class);
        if (chat != null) {
            ChatUtils.updateChatLastMsg(chat, messages);
            SocketUtils.sendMessage("msg");
        }
    }

    /**
     * A failed request leaves the chat uncached and sends nothing; the held messages are not
     * stored by this listener.
     */
    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {

    }
}
