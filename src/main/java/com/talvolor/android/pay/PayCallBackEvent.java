package com.talvolor.android.pay;

/**
 * Payment result codes: 0 is failure, 1 is success, and 6 and 7 are the two cases named below.
 */
public class PayCallBackEvent
{
    
    public static final int PAY_FAIL = 0;
    public static final int PAY_SUCCEED = 1;
    public static final int WXIPAY_NO_PARAMETER = 6;
    public static final int WEICAHT_NO_INSTALL = 7;

}
