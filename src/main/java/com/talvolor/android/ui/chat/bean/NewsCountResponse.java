/*
 * Holds an unread count as a string that defaults to "0", plus a message list.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

import java.util.List;

/***
 * 获得未读消息数
 */
public class NewsCountResponse extends BaseResponse {
    public String count = "0";//消息数量
    public List<ChatMessage> list;
}
