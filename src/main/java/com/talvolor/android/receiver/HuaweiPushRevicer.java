/*
 * Static holder for the Huawei push token. It is null until something assigns it.
 */
package com.talvolor.android.receiver;

/**
 * Holds the Huawei push token once the push service has handed it over.
 */
public class HuaweiPushRevicer {
    public static String pushToken;
}
