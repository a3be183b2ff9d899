package com.talvolor.android.ui.chat.push;

/**
 * Push channel names used as keys when registering observers with PushSubject.
 */
public class PushNames {
    public static final String CHANGE = "change";//加人,改名
    public static final String MSG = "msg";//信息
    public static final String READ_MSG = "read_msg";//已读信息
    public static final String ALIVE = "alive";//心跳
    public static final String LOGOUT = "logout";//下线
    public static final String DENTIST_TIPS = "dentist_tips";//转诊通知
    public static final String RECALL_MSG = "recall_msg";//撤回

}
