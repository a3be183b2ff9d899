/*
 * Handles the reply to the mark-all-read request: success leaves edit mode through finishDelete
 * and rebuilds the main activity's action bar.
 */
package unnamed;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

class ReadAllCallback implements NetRequest.RequestObjListener {
    final ChatListFragment fragment;

    ReadAllCallback(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void successObjListener(BaseResponse response, String requestTag) {
        fragment.finishDelete();
        ((MainActivity) fragment.getActivity()).initActionBar();
    }

    @Override
    public void errorObjListener(BaseResponse response, String err, String requestTag) {
        // Failure shows the error text and hides the loading view, leaving edit mode as it was.
        TextTools.toast(fragment.getActivity(), err);
        ViewUtils.viewGone(fragment.loadingView);
    }
}
