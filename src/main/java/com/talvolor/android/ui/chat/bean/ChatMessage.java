/*
 * Holds one chat message with the fields of every kind (text, image, voice, picture-text) side by
 * side, and msgType tells which of them apply. A picture-text list message nests its entries as
 * further ChatMessage objects in txtpicList. Several counters and flags are kept as strings, so
 * callers compare text rather than numbers.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

import java.util.Date;
import java.util.List;

/**
 * 聊天消息
 */
public class ChatMessage extends BaseResponse {
    private String id;
    private String chatId;
    private int msgType;//见MessageTypes
    private String txtcontent;
    private String msgImgurl;
    private int imgW;
    private int imgH;
    private String msgVoiceurl;
    private int voiceTime;//语音时长
    /**
     * sendTime and pubTime are Date objects here, while the cached DbChatMessage row stores
     * sendTime as a long, so moving between the two needs a conversion.
     */
    private Date sendTime;
    /**
     * The sender as a nested object with its own id, user type, name, avatar URL and role.
     */
    private MsgUser msguser;
    private String title;
    private String description;
    private String url;
    private String picurl;
    private Date pubTime;
    private int showCoverPic;//1为封面消息
    /**
     * Entries of a list message, each a full ChatMessage that can carry its own title,
     * description, url and picurl. This stays null unless it is set.
     */
    private List<ChatMessage> txtpicList;
    /**
     * Stored as text, so the withdrawn value arrives as the string "-1" rather than as a number.
     */
    private String status;//-1为撤回
    private String readNum;//已读数
    private String chatUserNum;//成员数 -1不显示已读未读
    private String isSendState;//0为发送中
    private String topMsgId;//本地消息前一条消息的id
    private String scoketMsgId;//本地消息在服务器的id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTxtcontent() {
        return txtcontent;
    }

    public void setTxtcontent(String txtcontent) {
        this.txtcontent = txtcontent;
    }

    public String getMsgImgurl() {
        return msgImgurl;
    }

    public void setMsgImgurl(String msgImgurl) {
        this.msgImgurl = msgImgurl;
    }

    public int getImgW() {
        return imgW;
    }

    public void setImgW(int imgW) {
        this.imgW = imgW;
    }

    public int getImgH() {
        return imgH;
    }

    public void setImgH(int imgH) {
        this.imgH = imgH;
    }

    public String getMsgVoiceurl() {
        return msgVoiceurl;
    }

    public void setMsgVoiceurl(String msgVoiceurl) {
        this.msgVoiceurl = msgVoiceurl;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public MsgUser getMsguser() {
        return msguser;
    }

    public void setMsguser(MsgUser msguser) {
        this.msguser = msguser;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public Date getPubTime() {
        return pubTime;
    }

    public void setPubTime(Date pubTime) {
        this.pubTime = pubTime;
    }

    public int getShowCoverPic() {
        return showCoverPic;
    }

    public void setShowCoverPic(int showCoverPic) {
        this.showCoverPic = showCoverPic;
    }

    /**
     * Returns the stored list itself, so edits through it change this message.
     */
    public List<ChatMessage> getTxtpicList() {
        return txtpicList;
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public void setTxtpicList(List<ChatMessage> txtpicList) {
        this.txtpicList = txtpicList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getChatUserNum() {
        return chatUserNum;
    }

    public void setChatUserNum(String chatUserNum) {
        this.chatUserNum = chatUserNum;
    }

    public String getIsSendState() {
        return isSendState;
    }

    public void setIsSendState(String isSendState) {
        this.isSendState = isSendState;
    }

    public String getTopMsgId() {
        return topMsgId;
    }

    public void setTopMsgId(String topMsgId) {
        this.topMsgId = topMsgId;
    }

    public String getScoketMsgId() {
        return scoketMsgId;
    }

    public void setScoketMsgId(String scoketMsgId) {
        this.scoketMsgId = scoketMsgId;
    }
}
