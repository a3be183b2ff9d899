package com.talvolor.android.pay.bean;

import com.talvolor.android.ui.web.entity.WapWeChatPayment;

public class WeChatParamTransUitls
{
    /**
     * Copies the web payment into the WeChat result; a null input gives null rather than an empty
     * result. Partnerid is stored as mch_id and noncestr as nonce_str.
     */
    public static WeChatpaymentResult transform(WapWeChatPayment payment)
    {
        if(null == payment)
        {
            return null;
        }
        WeChatpaymentResult weChatResult = new WeChatpaymentResult();
        /** appid */
        weChatResult.setAppid(payment.getAppid());
        /**商户号*/
        weChatResult.setMch_id(payment.getPartnerid());
        /**随机字符串*/
        weChatResult.setNonce_str(payment.getNoncestr());
        /**预支付id*/
        weChatResult.setPrepay_id(payment.getPrepayid());
        /** Sign */
        weChatResult.setSign(payment.getSign());
        /**时间戳*/
        weChatResult.setTimestamp(payment.getTimestamp());
        
        return weChatResult;
    }
}
