/*
 * Binds a text message row in the chat list. A message with status "-1" hides the bubble and shows
 * a recall notice, worded for the user's own message or naming the sender. Any other message shows
 * its text with emoji images, the failed-send mark, a long-press menu, the avatar, read state and
 * nickname. getLayoutId picks the right-hand layout for own messages and the left-hand one
 * otherwise. createHolder looks up the row's views once so bindItem can reuse them.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.text.TextUtils;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.ChatDetailInitActivity;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.simen.emojicon.view.SmileUtils;
import com.torvenex.developtools.ViewUtils;

public class TextMessageChatItem extends ChatItemBase {

    public TextMessageChatItem(Activity activity) {
        super(activity);
    }

    @Override
    public void bindItem(final int position, ChatMessage cm, final ChatViewHolder vh) {
        bindTime(vh, position, cm);
        if ("-1".equals(cm.getStatus())) {
            // Rows are reused, so each branch sets both the bubble and the notice visibility
            // instead of keeping either from an earlier message.
            ViewUtils.viewGone(vh.baseLayout);
            ViewUtils.viewVisible(vh.recallView);
            if (isSelf(cm)) {
                vh.recallView.setText("您撤回了一条消息");
            } else {
                vh.recallView.setText(cm.getMsguser().getNickName() + "撤回了一条消息");
            }
        } else {
            ViewUtils.viewGone(vh.recallView);
            ViewUtils.viewVisible(vh.baseLayout);

            vh.contentView.setText(SmileUtils.getSmiledText(activity, cm.getTxtcontent()));
            // A local message not yet sent (state "0" sending, "2" failed) shows the resend mark.
            final boolean unsent = cm.getIsSendState() != null && !"1".equals(cm.getIsSendState());
            // A layout without resendIv gives null from findViewById, and then the mark is
            // skipped.
            if (vh.imageView != null) {
                // Only a failed send ("2") shows the mark. A message still sending ("0") keeps it
                // hidden but still counts as unsent for the long press.
                if ("2".equals(cm.getIsSendState())) {
                    ViewUtils.viewVisible(vh.imageView);
                } else {
                    ViewUtils.viewGone(vh.imageView);
                }
            }
            // Rows with chatType 3 get no long-press listener.
            if (chatType != 3) {
                final ChatMessage message = cm;
                vh.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Unsent messages go to the activity's handler, the user's own sent
                        // messages get the message menu, and all others get only a copy menu.
                        if (unsent) {
                            ((ChatDetailInitActivity) activity).onMessageLongClick(v, position, message.getChatId(), message.getId());
                        } else if (isSelf(message)) {
                            // The menu is keyed by the socket message id when there is one, and by
                            // the local id otherwise.
                            PopupUtils.showMessageMenu(activity, vh.contentView, vh.avatarView, TextUtils.isEmpty(message.getScoketMsgId()) ? message.getId() : message.getScoketMsgId());
                        } else {
                            PopupUtils.showCopyMenu(activity, vh.contentView, vh.avatarView);
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }

            loadAvatar(vh, cm);
            bindReadStatus(cm, vh.readStatusView);
            bindNickName(vh, cm);
        }
    }

    @Override
    public ChatViewHolder createHolder(ChatMessage cm, View convertView) {
        ChatViewHolder vh = new ChatViewHolder();
        vh.contentView = (TextView) convertView.findViewById(R.id.contentTv);
        vh.avatarView = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeView = (TextView) convertView.findViewById(R.id.timeTv);
        vh.nickNameView = (TextView) convertView.findViewById(R.id.groupUserNameTv);
        vh.readStatusView = (TextView) convertView.findViewById(R.id.is_read);
        vh.baseLayout = (LinearLayout) convertView.findViewById(R.id.msg_base_layout);
        vh.recallView = (TextView) convertView.findViewById(R.id.recall_tips);
        vh.imageView = (ImageView) convertView.findViewById(R.id.resendIv);
        return vh;
    }

    @Override
    public int getLayoutId(ChatMessage cm) {
        boolean isMe = isSelf(cm);
        return isMe ? R.layout.row_msg_right_text : R.layout.row_msg_left_text;
    }
}
