/*
 * Message notification record with message ids, a chat id, reader counts and new message counts.
 * The counts are strings except newCount, an int that defaults to 0. allNewCount is a public
 * string that starts at "0", and result is a public string with no default.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/** 消息通知Model **/

public class NewsNotify extends BaseModel {
    private String msgId;
    private String appMsgId;
    /**
     * Kept as a string like readNum, so it must be parsed before counts can be compared.
     */
    private String chatUserNum;

    private String readNum;        //已读人数

    private String chatid;     //聊天室id

    /**
     * An int, unlike the other counts here, so it reads as 0 rather than null when unset.
     */
    private int newCount;        //新消息个数

    private String lastMsgid;



    /**
     * Initialised to "0" so that a read before any assignment gets a parseable count instead of
     * null.
     */
    public String allNewCount = "0";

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
