/*
 * Holds one unread-count notice for a chat: the chat id, its new-message count, the last, app and
 * message ids, user and read counts, and a result string. Most values are private with
 * getter/setter pairs, while allNewCount and result are public fields.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/***
 * {'type':'getNotNewNum','content':{'chatid':'xxxxxx','newCount':'9',"lastMsgid":"xxxxxx","appMsgId":"xxxxxx","msgId":"xxxxxx"}
 * {chatid,newCount,lastMsgid,appMsgId}
 */
public class NewsNotify extends BaseResponse {
    /**
     * The user and read counts are strings, so no numeric check is made on them here.
     */
    private String chatUserNum;
    private String readNum;
    private String chatid;
    /**
     * Defaults to the string "0" and, unlike newCount, is kept as text, so callers must parse it
     * before any arithmetic.
     */
    public String allNewCount = "0";
    /**
     * A plain int, so a notice that never had its count set reads 0, the same as a real zero
     * count.
     */
    private int newCount;
    private String lastMsgid;
    private String appMsgId;
    private String msgId;
    public String result;

    public String getAppMsgId() {
        return appMsgId;
    }

    public void setAppMsgId(String appMsgId) {
        this.appMsgId = appMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatUserNum() {
        return chatUserNum;
    }

    public void setChatUserNum(String chatUserNum) {
        this.chatUserNum = chatUserNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public String getLastMsgid() {
        return lastMsgid;
    }

    public void setLastMsgid(String lastMsgid) {
        this.lastMsgid = lastMsgid;
    }
}
