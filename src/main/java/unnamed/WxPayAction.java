/*
 * Starts a WeChat payment. A missing request or a missing WeChat app is reported straight to the
 * caller's handler. Otherwise the handler is kept in a static field and the request is sent.
 * postResult later hands the result code to that handler once and clears it, so a second result,
 * or one with no payment pending, is dropped.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.talvolor.android.pay.PayCallBackEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import renravik.sharetools.ShareInit;
import renravik.sharetools.wechat.Wechat;

//微信支付
public class WxPayAction implements PaymentAction
{

    /**
     * Handler of the page that started the last payment; WXPayEntryActivity posts the result to it.
     */
    private static Handler resultHandler;

    /**
     * Sends the WeChat pay request; a missing request or a missing WeChat is reported at once.
     */
    @Override
    public void pay(PayRequest param, Activity activity, Handler handler)
    {
        PayReq req = param.getPayInfo();
        if (req == null)
        {
            handler.sendEmptyMessage(PayCallBackEvent.WXIPAY_NO_PARAMETER);
            return;
        }
        IWXAPI api = new Wechat().getApi(activity);
        if (!api.isWXAppInstalled())
        {
            handler.sendEmptyMessage(PayCallBackEvent.WEICAHT_NO_INSTALL);
            return;
        }
        // Stored only after both checks pass, so an early failure does not replace a handler still
        // waiting for an earlier payment.
        resultHandler = handler;
        api.registerApp(ShareInit.getWechatAppId());
        req.packageValue = "Sign=WXPay";
        api.sendReq(req);
    }

    public static void postResult(int what)
    {
        if (resultHandler != null)
        {
            // Cleared after one delivery, so a second result for the same payment reaches no one.
            resultHandler.sendEmptyMessage(what);
            resultHandler = null;
        }
    }

}
