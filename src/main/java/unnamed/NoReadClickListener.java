/*
 * Click listener on the read-status label of the user's own message. It opens the unread member
 * list only when the read count differs from the member count and is not "1". It passes the
 * label's shown text and the socket message id, or the message id when the socket id is empty.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.text.TextUtils;

import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.utils.JumpUtils;

class NoReadClickListener implements View.OnClickListener {

    final ChatItemBase owner;
    final ChatMessage message;
    final TextView textView;

    NoReadClickListener(ChatItemBase owner,ChatMessage message,TextView textView) {
        this.owner = owner;
        this.message = message;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (!message.getChatUserNum().equals(message.getReadNum()) && !"1".equals(message.getReadNum())) {
            String unReadStatus = textView.getText().toString().trim();
            JumpUtils.jumpToNoReadMsgList(owner.activity,unReadStatus,TextUtils.isEmpty(message.getScoketMsgId()) ? message.getId() : message.getScoketMsgId());
        }
    }
}
