package com.talvolor.android.pay;

import android.app.Activity;
import android.os.Handler;

import com.talvolor.android.pay.bean.PayParams;

/**
 * Implementations run the payment and report the result through the handler.
 */
public interface PayInterface
{
    public void pay(PayParams param,Activity activity,Handler handler);
}
