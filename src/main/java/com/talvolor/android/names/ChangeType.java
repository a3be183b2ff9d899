/*
 * Numbers the change kinds patient, dentist, group and chat as one through four.
 */
package com.talvolor.android.names;

public class ChangeType
{
    public static final int PATIENT    = 1;
    public static final int DENTIST    = 2;
    public static final int GROUP      = 3;
    public static final int CHAT       = 4;
}
