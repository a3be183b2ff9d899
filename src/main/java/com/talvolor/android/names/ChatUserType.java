/*
 * Numbers chat participant kinds: patient 1, dentist 2, group 3, assistant 6.
 */
package com.talvolor.android.names;

public class ChatUserType
{
    public static final int PATIENT     = 1;
    public static final int DENTIST     = 2;
    public static final int GROUP       = 3;
    public static final int ASSISTANT   = 6;
}
