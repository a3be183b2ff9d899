/*
 * Finishes a bulk read request sent from the chat list: success leaves edit mode through
 * finishDelete and refreshes the unread badge from the total that ChatUtils reports.
 */
package unnamed;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

class DeleteAllCallback implements NetRequest.RequestObjListener {
    final ChatListFragment fragment;

    DeleteAllCallback(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void successObjListener(BaseResponse response, String requestTag) {
        fragment.finishDelete();
        ((MainActivity) fragment.getActivity()).updateUnreadBadge(ChatUtils.getTotalUnreadNums());
    }

    @Override
    public void errorObjListener(BaseResponse response, String err, String requestTag) {
        // On failure only the loading view is hidden, so edit mode and the marked chats remain as
        // they were.
        ViewUtils.viewGone(fragment.loadingView);
    }
}
