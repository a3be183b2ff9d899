package com.talvolor.android.names;

/**
 * Defines the order operation code one, which means making an appointment.
 */
public class OrderOprateType
{
    public static final int ADD  = 1; // 预约
}
