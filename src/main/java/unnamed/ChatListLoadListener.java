package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

/**
 * On success, starts a separate history request for every chat returned. Errors are ignored.
 */
final class ChatListLoadListener implements NetRequest.RequestObjListener {
    final Activity activity;

    ChatListLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String message) {
        // A null result from parseArray is tolerated, because the loop's size check treats null as
        // empty.
        List<Chat> datas = JSON.parseArray(baseResponse.returndata, Chat.class);
        for (int i = 0; i < CollectionUtils.size(datas); i++) {
            Chat chat = datas.get(i);
            ChatMsgLoader.loadOldMessages(activity, chat.getId());
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String s, String message) {

    }
}
