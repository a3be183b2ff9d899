/*
 * Defines the appointment status code zero, which marks deletion.
 */
package com.talvolor.android.names;

public class AppointStatus
{
    public static final int DELETE  = 0; // 删除
}
