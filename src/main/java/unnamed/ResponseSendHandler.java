/*
 * Passes a parsed reply to the send listener. Code 0 goes to successObjListener. Every other code
 * goes to errorObjListener together with the message id, and code -10 first logs out and shows the
 * desc as a toast.
 */
package unnamed;

import android.util.Log;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.TextTools;

import org.xutils.common.util.KeyValue;

/**
 * Routes the reply to a sent message like ResponseHandler; the error path also reports the
 * message's appMsgId (0 when it is not a number).
 */
public final class ResponseSendHandler extends ResponseCallback<BaseResponse> {
    final NetRequest.RequestSendListener listener;
    final String tag;

    public ResponseSendHandler(NetRequest.RequestSendListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void onResponse(int code, String errorTip, BaseResponse response) {
        Log.e("response======", tag + "\n" + code + "=开始处理新消息" + response);

        if (code == 0) {
            listener.successObjListener(response, tag);
            return;
        }
        // After logout and the toast, -10 still falls through to the error listener below.
        if (code == -10) {
            LoginUtils.logoutHandler();
            TextTools.toast(CoreApplication.getInstance(), errorTip);
        }
        listener.errorObjListener(response, errorTip, tag, getMsgId());
    }

    /**
     * Scans the request's body parameters and the first appMsgId wins. "42" gives 42, while "abc"
     * or no such key gives 0.
     */
    private int getMsgId() {
        for (KeyValue entry : getApi().getParams().getBodyParams()) {
            if ("appMsgId".equals(entry.key)) {
                try {
                    return Integer.parseInt(entry.getValueStr());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
