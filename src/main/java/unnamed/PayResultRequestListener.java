/*
 * Backend reply to PayResultHandler's payment check. Whether the check succeeds or fails, the web
 * page is reloaded only when the original code was 1, the paid case. For code 0 nothing happens
 * either way.
 */
package unnamed;

import android.os.Message;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;

class PayResultRequestListener implements NetRequest.RequestObjListener {

    final PayResultHandler handler;
    final Message message;

    PayResultRequestListener(PayResultHandler handler, Message message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void successObjListener(BaseResponse dentistResponse, String successMsg) {
        if (message.what == 1) {
            //支付成功，重新加载页面
            handler.activity.webView.reload();
        }
    }
    @Override
    public void errorObjListener(BaseResponse dentistResponse, String errorMsg, String path) {
        if (message.what == 1) {
            //支付成功，重新加载页面
            handler.activity.webView.reload();
        }
    }
}
