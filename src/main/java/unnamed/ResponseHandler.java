/*
 * Adapter from ResponseCallback to a screen's RequestObjListener. Code 0 goes to
 * successObjListener and any other code goes to errorObjListener, with the request tag passed
 * through. Before that error call, codes -10, -6671 and -2138 get app-wide handling that uses the
 * application context.
 */
package unnamed;

import android.util.Log;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.TextTools;

public final class ResponseHandler extends ResponseCallback<BaseResponse> {
    final String tag;
    final NetRequest.RequestObjListener listener;

    public ResponseHandler(String tag, NetRequest.RequestObjListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onResponse(int code, String errorTip, BaseResponse response) {
        // Every response, including successful ones, is logged at error level with its tag, code
        // and body.
        Log.e("response======", tag + "\n" + code + "=开始处理新消息" + response);

        // A successful response returns right after the success callback, so the error handling
        // below never runs for it.
        if (code == 0) {
            listener.successObjListener(response, tag);
            return;
        }
        // The three codes handled here for the whole app still reach the screen's error handler.
        if (code == -10) {
            // Code -10 runs the logout handler first and then toasts the server's message.
            LoginUtils.logoutHandler();
            TextTools.toast(CoreApplication.getInstance(), errorTip);
        } else if (code == -6671) {
            // Code -6671 shows a fixed one-button dialog saying a referred patient must choose a
            // multi-site practice location. The server's errorTip is ignored here.
            DialogUtils.createOneButtonDialog(CoreApplication.getInstance(), "您预约的患者为转诊患者，只能在多点执业地点进行就诊，请选择多点执业地点。");
        } else if (code == -2138) {
            // Code -2138 only toasts. Any other nonzero code skips straight to the screen's error
            // handler.
            TextTools.toast(CoreApplication.getInstance(), errorTip);
        }
        listener.errorObjListener(response, errorTip, tag);
    }
}
