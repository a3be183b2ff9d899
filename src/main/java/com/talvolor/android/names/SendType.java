package com.talvolor.android.names;

/**
 * Numbers message send states: unsent 0, sending 1, failed 2, sent 3.
 */
public class SendType
{
    public static final int UN_SEND     = 0; // 未发送
    public static final int SENDING     = 1; // 发送中
    public static final int SEND_FAIL   = 2; // 发送失败
    public static final int SEND        = 3; // 发送成功
}
