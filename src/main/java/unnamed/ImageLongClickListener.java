package unnamed;

import android.view.View;

import com.talvolor.android.ui.chat.bean.ChatMessage;

/**
 * Long press on an image; only the sender gets the recall menu, anchored at the avatar.
 */
class ImageLongClickListener implements View.OnLongClickListener {

    final ImageChatItem owner;
    final ChatMessage message;
    final ChatItemBase.ChatViewHolder holder;

    ImageLongClickListener(ImageChatItem owner, ChatMessage message, ChatItemBase.ChatViewHolder holder) {
        this.owner = owner;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.isSelf(message)) {
            PopupUtils.showRecallMenu(owner.activity, holder.avatarView, message.getId());
            return true;
        }
        // Otherwise returns false so the event is not consumed and other handling can still run.
        return false;
    }
}
