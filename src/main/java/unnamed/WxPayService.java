/*
 * Reports a payment result to notify.json under /wxpay over GET, with a ResponseCallback.
 */
package unnamed;

import android.content.Context;

public class WxPayService extends ApiRequest2 {

    private Context context9;

    public WxPayService(Context context9) {
        super("/wxpay", context9);
        this.context9 = context9;
    }
    public void notifyPayResult(String orderId, String url, String sign, ResponseCallback<String> responseCallback){
        setUrl("notify.json");
        addParam("out_trade_no",orderId);
        // The url argument is sent under the pay_state key.
        addParam("pay_state",url);
        addParam("sign",sign);
        doGet(context9,responseCallback);
    }
}
