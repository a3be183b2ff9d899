/*
 * pay takes the request holder, an activity to work from and a handler for the result.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

/**
 * Implementations run the payment and report the result through the handler.
 */
public interface PaymentAction
{
    public void pay(PayRequest param,Activity activity,Handler handler);
}
