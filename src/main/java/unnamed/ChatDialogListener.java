/*
 * Handles the dialog buttons for an unsent text message stored in preferences. Both buttons load
 * the unsent list, change it, save it back and refresh the chat screen, so the activity must be a
 * ChatDetailInitActivity or the cast fails. Resend posts the text again and reports through
 * ChatSendListener under the same local id; dismissing does nothing.
 */
package unnamed;

import android.app.Activity;

import com.talvolor.android.ui.chat.ChatDetailInitActivity;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.view.CustomDialog;

import java.util.List;

/**
 * Resend (left) or delete (right) an unsent text message kept in the unsent list.
 */
public class ChatDialogListener implements CustomDialog.dialogAgainListener {
    final Activity activity;
    final String msgId;
    final String chatId;

    public ChatDialogListener(Activity activity, String msgId, String chatId) {
        this.activity = activity;
        this.msgId = msgId;
        this.chatId = chatId;
    }

    @Override
    public void leftListener() {
        // Only the first entry with this id is resent, since the loop returns after it.
        List<ChatMessage> unsentList = MyPreference.getUnsentMsgList(activity);
        for (int i = 0; i < CollectionUtils.size(unsentList); i++) {
            ChatMessage msg = unsentList.get(i);
            if (msgId.equals(msg.getId())) {
                // The new state is saved and the list refreshed before the request, so the screen
                // shows the change while the send runs.
                msg.setIsSendState("0");
                MyPreference.saveUnsentMsgList(activity, unsentList);
                ((ChatDetailInitActivity) activity).refreshMessageList();
                // The previous message id recorded when the message was written is sent again.
                String lastMsgId = TextTools.isEmpty(msg.getTopMsgId()) ? "0" : msg.getTopMsgId();
                NetRequest.sendText(activity, chatId, msg.getTxtcontent(), msgId, lastMsgId, new ChatSendListener(activity, msgId));
                return;
            }
        }
    }

    @Override
    public void rightListener() {
        List<ChatMessage> unsentList = MyPreference.getUnsentMsgList(activity);
        // Runs backwards so removing an entry does not shift the entries still to be checked;
        // every entry with this id is removed, duplicates included.
        for (int i = CollectionUtils.size(unsentList) - 1; i >= 0; i--) {
            if (msgId.equals(unsentList.get(i).getId())) {
                unsentList.remove(i);
            }
        }
        // The list is saved and the screen refreshed even when nothing matched.
        MyPreference.saveUnsentMsgList(activity, unsentList);
        ((ChatDetailInitActivity) activity).refreshMessageList();
    }

    @Override
    public void backListener() {
    }
}
