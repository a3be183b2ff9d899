package com.talvolor.android.pay;

//微信支付
public class WeiChatPay extends PayFactory
{

    /**
     * WeChat variant of the pay factory; it supplies the WeChat implementation.
     */
    @Override
    protected PayInterface creatPayWay()
    {
        return new WeiChatImpl();
    }

}
