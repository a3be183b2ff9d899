/*
 * Defines the confirmation status code one, which means confirmed.
 */
package com.talvolor.android.names;

public class ConfirmStat
{
    public static final int CONFIRM  = 1; // 已确认
}
