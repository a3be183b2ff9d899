/*
 * Opens the delete dialog for a long-pressed chat row.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ui.chat.bean.Chat;

class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatListFragment fragment;

    ChatItemLongClickListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int index, long k) {
        Chat chat = fragment.adapter.getChat(index);
        fragment.showDeleteDialog(chat);
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        return true;
    }
}
