/*
 * Receives the result of the appointment request made for a chat item and either opens the order
 * details or shows the error.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.TextTools;

/**
 * Appointment card in a chat: the fetched appointment opens its details screen.
 */
class AppointRequestListener implements NetRequest.RequestObjListener {
    final PicTextChatItem owner;

    AppointRequestListener(PicTextChatItem owner) {
        this.owner = owner;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // returndata is parsed as an Appoint; data that cannot be parsed throws here rather than
        // reaching errorObjListener.
        JumpUtils.jumpOrderDetail(owner.activity, JSON.parseObject(baseResponse.returndata, Appoint.class));
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        // Shows the returned message as a toast in the item's activity.
        TextTools.toast(owner.activity, msg);
    }
}
