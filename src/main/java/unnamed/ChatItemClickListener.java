/*
 * Opens the detail screen for a tapped chat row, first clearing any search text and hiding the
 * keyboard.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.utils.JumpUtils;
import com.torvenex.developtools.tools.TextTools;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
    final ChatListFragment fragment;

    ChatItemClickListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int index, long k) {
        // The chat is read before the search text is cleared, because clearing it makes
        // SearchWatcher swap the adapter back to the full list, which can move the tapped index.
        Chat chat = fragment.adapter.getChat(index);
        if (!TextUtils.isEmpty(fragment.searchEdit.getText().toString().trim())) {
            fragment.searchEdit.setText("");
        }
        //隐藏键盘
        TextTools.inputHidden(fragment.getActivity(), fragment.searchEdit);
        JumpUtils.jumpToChatDetails(fragment.getActivity(), chat);
    }
}
