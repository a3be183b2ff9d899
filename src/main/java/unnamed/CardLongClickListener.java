/*
 * Long press on a chat card opens the recall menu for this message, but only for messages the user
 * sent and only when the row has an avatar view to anchor the popup.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.chat.bean.ChatMessage;

/**
 * Long press on a card; only the sender gets the recall menu, anchored at the avatar.
 */
class CardLongClickListener implements View.OnLongClickListener {

    final PicTextChatItem owner;
    final ChatMessage message;
    final ChatItemBase.ChatViewHolder holder;

    CardLongClickListener(PicTextChatItem owner, ChatMessage message, ChatItemBase.ChatViewHolder holder) {
        this.owner = owner;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.isSelf(message) && holder.avatarView != null) {
            PopupUtils.showRecallMenu(owner.activity, holder.avatarView, message.getId());
            // Returning true consumes the long press.
            return true;
        }
        // Returning false leaves the press unhandled, so received messages get no menu.
        return false;
    }
}
