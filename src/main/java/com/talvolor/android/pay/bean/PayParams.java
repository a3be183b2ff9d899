package com.talvolor.android.pay.bean;

/**
 * Holds either the Alipay sign or the WeChat request; each one-argument constructor sets only its
 * own field and leaves the other null.
 */
public class PayParams
{
    private  String  aliSign;//支付宝
    private  WeChatpaymentResult weiChatPayReq;//微信
    private  String orderCode;
    
    public PayParams()
    {}
    public PayParams(String aliSign)
    {
        this.aliSign = aliSign;
    }
    public PayParams(WeChatpaymentResult weiChatPayReq)
    {
        this.weiChatPayReq = weiChatPayReq;
    }
    public String getAliSign()
    {
        return aliSign;
    }
    public void setAliSign(String aliSign)
    {
        this.aliSign = aliSign;
    }
    public WeChatpaymentResult getWeiChatPayReq()
    {
        return weiChatPayReq;
    }
    public void setWeiChatPayReq(WeChatpaymentResult weiChatPayReq)
    {
        this.weiChatPayReq = weiChatPayReq;
    }
    public String getOrderCode()
    {
        return orderCode;
    }
    public void setOrderCode(String orderCode)
    {
        this.orderCode = orderCode;
    }
    /**
     * This string contains the sign and request, so logging it writes payment data to the log.
     */
    @Override
    public String toString()
    {
        return "PayParams [aliSign=" + aliSign + ", weiChatPayReq="
                + weiChatPayReq + ", orderCode=" + orderCode + "]";
    }

}
