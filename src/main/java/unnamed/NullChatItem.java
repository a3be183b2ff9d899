/*
 * Renderer that inflates the empty row layout with an empty holder and binds nothing; such rows
 * are reused only for the same layout id.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.ChatMessage;

public class NullChatItem extends ChatItemBase {

    public NullChatItem(Activity activity)
    {
        super(activity);
    }

    @Override
    public void bindItem(int position, ChatMessage message, ChatViewHolder holder) {

    }

    @Override
    public ChatViewHolder createHolder(ChatMessage message, View view) {
        ChatViewHolder holder = new ChatViewHolder();
        return holder;
    }

    @Override
    public int getLayoutId(ChatMessage message) {
        return R.layout.row_msg_null;
    }
}
