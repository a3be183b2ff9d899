package com.talvolor.android.push;

/**
 * String event names that the push layer passes to PushUtils.sendMessage. PushReader sends alive,
 * recall_msg and read_msg after handling the matching socket lines, and it also uses alive as the
 * heartbeat prefix.
 */
public class PushNames
{
    public static final String ALIVE    = "alive";
    public static final String CHANGE   = "change";
    public static final String MSG      = "msg";
    public static final String RECALL_MSG = "recall_msg";
    public static final String READ_MSG = "read_msg";
    public static final String DENTIST_TIPS = "dentist_tips";
    public static final String LOGOUT   = "logout";
}
