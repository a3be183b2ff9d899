/*
 * Holds only an unread count, as a string defaulting to "0".
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

public class NoReadResponse extends BaseResponse {
    public String count = "0";//消息数量
}
