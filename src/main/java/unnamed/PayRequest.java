/*
 * Value holder passed to PaymentAction.pay. Which payment it carries shows only in which field is
 * non-null, and orderCode is always set separately through its setter.
 */
package unnamed;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Holds either the Alipay sign or the WeChat request; each one-argument constructor sets only its
 * own field and leaves the other null.
 */
public class PayRequest
{
    private  String  aliSign;//支付宝
    /**
     * Read and written through getPayInfo and setPayInfo, whose names do not match the field.
     */
    private  PayReq weiChatPayReq;//微信
    private  String orderCode;
    
    /**
     * Leaves all three fields null for the setters to fill afterwards.
     */
    public PayRequest()
    {}
    public PayRequest(String aliSign)
    {
        this.aliSign = aliSign;
    }
    public PayRequest(PayReq weiChatPayReq)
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
    public PayReq getPayInfo()
    {
        return weiChatPayReq;
    }
    public void setPayInfo(PayReq weiChatPayReq)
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
        return "PayRequest [aliSign=" + aliSign + ", weiChatPayReq="
                + weiChatPayReq + ", orderCode=" + orderCode + "]";
    }

}
