/*
 * Reports the result of sending one text to the chat screen, which must be a
 * ChatDetailInitActivity. The local message id ties the reply to the unsent copy; success passes
 * the sent message, error shows the server's text and passes null.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.ChatDetailInitActivity;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.TextTools;

/**
 * Result of sending one text message, identified by its local id; the screen marks the unsent
 * copy sent or failed and goes on with the queue.
 */
public class ChatSendListener implements NetRequest.RequestSendListener {
    final Activity activity;
    final String msgId;

    public ChatSendListener(Activity activity, String msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // When the reply parses to null an empty ChatMessage is passed instead, so null reaches
        // onTextSendResult only from the error path.
        ChatMessage sent = JSON.parseObject(baseResponse.returndata, ChatMessage.class);
        ((ChatDetailInitActivity) activity).onTextSendResult(msgId, sent == null ? new ChatMessage() : sent);
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url, int id) {
        // msg is the second parameter in this callback and is the text shown in the toast.
        TextTools.toast(activity, msg);
        ((ChatDetailInitActivity) activity).onTextSendResult(msgId, null);
    }
}
