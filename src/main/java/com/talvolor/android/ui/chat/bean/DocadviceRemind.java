/*
 * Holds one advice reminder with its date, time and content, all kept as strings. Any ordering or
 * date arithmetic needs parsing first, because the class itself checks no format.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 医嘱提醒
 */
public class DocadviceRemind extends BaseResponse {
    private String sendDate;
    private String sendTime;
    private String sendContent;

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendContent() {
        return sendContent;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }
}
