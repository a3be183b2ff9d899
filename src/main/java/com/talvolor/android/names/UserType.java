package com.talvolor.android.names;

/**
 * Defines the user type code one, which marks a group.
 */
public class UserType
{
    public static final int GROUP  = 1; // 群
}
