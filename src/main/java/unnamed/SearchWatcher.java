/*
 * Filters the chat list as the search text changes, writing the result into the fragment's chats
 * and handing it to the adapter.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvenex.developtools.tools.TextTools;

class SearchWatcher implements TextWatcher {
    final ChatListFragment fragment;

    SearchWatcher(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        String key = s.toString();
        // An empty query, including the one set by clearSearch, restores the full list and closes
        // the search layout and keyboard.
        if (TextUtils.isEmpty(key)) {
            fragment.chats = fragment.allChats;
            fragment.hideViews(fragment.searchLayout);
            TextTools.inputHidden(fragment.getActivity(), fragment.searchEdit);
        } else {
            fragment.chats = fragment.filterChats(key);
        }
        fragment.adapter.setChats(fragment.chats);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
