/*
 * Maps a PayOrder onto the pay SDK's PayReq field by field, with no conversion or validation. Any
 * field that is null in the order stays null in the request.
 */
package unnamed;

import com.tencent.mm.sdk.modelpay.PayReq;

public class PayOrderBuilder
{
    /**
     * Copies the web payment into the WeChat result; a null input gives null rather than an empty
     * result.
     */
    public static PayReq build(PayOrder payment)
    {
        if(null == payment)
        {
            return null;
        }
        // Each call builds a new PayReq; the order is only read and never changed.
        PayReq weChatResult = new PayReq();
        /** appid */
        weChatResult.appId = payment.getAppid();
        /**商户号*/
        weChatResult.partnerId = payment.getPartnerid();
        /**随机字符串*/
        weChatResult.nonceStr = payment.getNoncestr();
        /**预支付id*/
        weChatResult.prepayId = payment.getPrepayid();
        /** Sign */
        weChatResult.sign = payment.getSign();
        /**时间戳*/
        weChatResult.timeStamp = payment.getTimestamp();
        
        return weChatResult;
    }
}
