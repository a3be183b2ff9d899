/*
 * Sender of a chat message, nested in ChatMessage as msguser. It is a plain bean with no logic.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 消息发送者
 */
public class MsgUser extends BaseResponse {
    private String id;
    /**
     * A numeric role code, unlike most ChatMessage counters, which are strings. No meaning is
     * given here for values other than the three listed.
     */
    private int userType;//1患者 2牙医 3助理
    private String nickName;
    private String imgUrl;
    private String roleName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
