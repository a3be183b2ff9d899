/*
 * Renders text notices from other users in the add-row layout with a time header. The user's own
 * messages get the empty row layout and are left unbound.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.torvenex.developtools.tools.TextTools;

public class TextChatItem extends ChatItemBase {

    public TextChatItem(Activity activity)
    {
        super(activity);
    }

    @Override
    public void bindItem(int position, ChatMessage message, ChatViewHolder holder) {
        // Must agree with getLayoutId, because the empty layout has no content or time views to
        // bind.
        if (!isSelf(message)) {
            TextTools.setText(holder.contentView,message.getTxtcontent());
            bindTime(holder, position,message);
        }
    }

    @Override
    public ChatViewHolder createHolder(ChatMessage message, View view) {
        ChatViewHolder holder = new ChatViewHolder();
        holder.contentView = (TextView) view.findViewById(R.id.contentTv);
        holder.timeView = (TextView) view.findViewById(R.id.timeTv);
        return holder;
    }

    @Override
    public int getLayoutId(ChatMessage message) {
        if (isSelf(message)) { // 如果是自己发送的消息,将视图置空
            return R.layout.row_msg_null;
        }
        return R.layout.row_msg_add;
    }
}
