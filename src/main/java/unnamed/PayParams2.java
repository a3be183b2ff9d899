/*
 * Plain holder for payType and the nested PayOrder. Both are null until set, and nothing here
 * checks that payType matches the order.
 */
package unnamed;

/**
 * Payment sent by a web page through jsBridgeNative("pay", json): the pay type and its order.
 */
public class PayParams2
{
    private String payType;
    private PayOrder order;

    public String getPayType()
    {
        return payType;
    }
    public void setPayType(String payType)
    {
        this.payType = payType;
    }
    public PayOrder getOrder()
    {
        return order;
    }
    public void setOrder(PayOrder order)
    {
        this.order = order;
    }
}
