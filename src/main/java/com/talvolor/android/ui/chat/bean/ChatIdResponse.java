/*
 * Public-field holder for a sender id, a chat id and a new-message count.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

public class ChatIdResponse extends BaseResponse {
    public String senderId;
    public String chatId;
    public int newMsgCount;
}
