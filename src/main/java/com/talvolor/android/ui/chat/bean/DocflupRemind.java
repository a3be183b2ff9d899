/*
 * Plain bean that fastjson fills from the follow-up details response, one object per reminder.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 随访模板中的一条提醒：开始后第几天、发送时间与内容
 */
public class DocflupRemind extends BaseResponse {
    private String id;
    /**
     * Offset in whole days from the follow-up start. CreateFollowActivity adds it to the start to
     * show a row's date, and subtracts it when a date is picked on that row.
     */
    private int daynum;
    /**
     * Shown as-is after the date. The shown code only joins it to text and never parses it.
     */
    private String sendTime;
    private String sendContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDaynum() {
        return daynum;
    }

    public void setDaynum(int daynum) {
        this.daynum = daynum;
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
