/*
 * Finishes a bulk delete of marked chats: on success it leaves edit mode, then deletes each chat
 * locally, clears its unread count and drops it from the fragment's chats before refreshing the
 * adapter.
 */
package unnamed;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

class DeleteSelectedCallback implements NetRequest.RequestObjListener {
    final ChatListFragment fragment;
    /**
     * Parallel lists built together in onClick: index i of chatIds holds the id of the chat at
     * index i of chatItems.
     */
    final List chatIds;
    final List chatItems;

    DeleteSelectedCallback(ChatListFragment fragment, List chatIds, List chatItems) {
        this.fragment = fragment;
        this.chatIds = chatIds;
        this.chatItems = chatItems;
    }

    @Override
    public void successObjListener(BaseResponse response, String requestTag) {
        ViewUtils.viewGone(fragment.loadingView, fragment.dealLayout);
        for (int i = 0; i < CollectionUtils.size(fragment.adapter.getChats()); i++) {
            fragment.adapter.getChats().get(i).isDelete = false;
        }
        fragment.editButton.setText("管理");
        fragment.selectAllBox.setChecked(false);
        fragment.adapter.setEditMode(false);
        // Walks by the id count and reads chatItems at the same index, which relies on both lists
        // having equal length.
        for (int i = 0; i < CollectionUtils.size(chatIds); i++) {
            ChatUtils.deleteChat((String) chatIds.get(i));
            ChatUtils.clearUnreadNums((String) chatIds.get(i));
            fragment.chats.remove(chatItems.get(i));
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void errorObjListener(BaseResponse response, String err, String requestTag) {
        ViewUtils.viewGone(fragment.loadingView);
    }
}
