package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

/**
 * Caches the fetched history of one conversation. Nothing is written when the list is empty or
 * null.
 */
final class OldMsgCacheListener implements NetRequest.RequestObjListener {
    final String id;

    OldMsgCacheListener(String id) {
        this.id = id;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String message) {
        List<ChatMessage> msgs = JSON.parseArray(baseResponse.returndata, ChatMessage.class);
        if (CollectionUtils.isNotBlank(msgs)) {
            // The boolean argument is passed unchanged to cacheMessagesToDb.
            ChatUtils.cacheMessagesToDb(id, msgs, true);
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String s, String message) {

    }
}
