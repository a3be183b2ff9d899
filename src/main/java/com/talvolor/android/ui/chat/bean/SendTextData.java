/*
 * Public fields for an outgoing text: chat id, local message id, list position, text and last
 * message id.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

public class SendTextData extends BaseResponse {
    public String chatId;
    public String spMsgId;//自定义的本地MsgId
    public int position;
    public String msg;
    public String lastMsgId;
}
