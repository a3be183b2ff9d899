/*
 * Describes one chat conversation entry: its id, type, title, single image or image list, dentist
 * id, last message and unread count, plus two public fields beside the getter/setter pairs.
 * toString renders the object as JSON through fastjson, so log output shows its properties rather
 * than an object reference.
 */
package com.talvolor.android.ui.chat.bean;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;

import java.util.List;

/***
 * 获取所有会话
 */
public class Chat extends BaseResponse {

    /**
     * Set-only marker, never read inside this class; every new instance starts with it false.
     */
    public boolean isDelete = false;//作为标记

    private int isSystem;//是否为系统消息  0系统 1否
    private String id;
    private int chatType;//会话类型  0 单->单 2  多->多  3 多->单 4 单->多
    private String chatImg;

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getChatImg() {
        return chatImg;
    }

    public void setChatImg(String chatImg) {
        this.chatImg = chatImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ChatMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(ChatMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    private String title;
    private ChatMessage lastMsg;
    private List<String> chatImgList;

    public List<String> getChatImgList() {
        return chatImgList;
    }

    public void setChatImgList(List<String> chatImgList) {
        this.chatImgList = chatImgList;
    }

    /**
     * Starts as an empty string rather than null, so a caller reading it before any setter call
     * gets "" instead of null.
     */
    private String dentistId = "";

    public String getDentistId() {
        return dentistId;
    }

    public void setDentistId(String dentistId) {
        this.dentistId = dentistId;
    }

    /**
     * Runs a full fastjson serialization on every call, so it costs more than a plain string build
     * and is best kept out of tight loops.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Reads 0 on a new instance, and a negative value from a setter is kept as is.
     */
    private int noReadNum;//未读数


    /**
     * Public field with no accessor, read and written directly by callers.
     */
    public String fromDid;//谁转给自己的


    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }
}
