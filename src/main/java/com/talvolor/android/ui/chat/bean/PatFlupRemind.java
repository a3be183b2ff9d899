/*
 * Describes one follow-up reminder: the patient, dentist and follow-up record it belongs to, its
 * title and reminder id, when it fires, whether to remind the dentist and the patient, the text to
 * send, and its send status. All eleven fields are private and reached only through matching
 * getter/setter pairs, with no validation or derived values.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

import java.util.Date;

public class PatFlupRemind extends BaseResponse {
    private String id;//	id主键
    private String patid;//	患者id
    private String dentistid;//	医生id
    private String flupid;//	回访单
    private String title;//	提醒标题
    private String remindid;//	提醒ID
    /**
     * The Date is stored and returned by reference, so changing the object a caller gets back also
     * changes this reminder's time.
     */
    private Date remindTime;//	提醒时间
    /**
     * The two remind flags and the status are ints with no range defined here, and they read 0
     * until set.
     */
    private int remindDent;//	提醒医生
    private int remindPat;//	提醒患者
    private String sendContent;//	发送内容
    private int status;//	发送状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatid() {
        return patid;
    }

    public void setPatid(String patid) {
        this.patid = patid;
    }

    public String getDentistid() {
        return dentistid;
    }

    public void setDentistid(String dentistid) {
        this.dentistid = dentistid;
    }

    public String getFlupid() {
        return flupid;
    }

    public void setFlupid(String flupid) {
        this.flupid = flupid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemindid() {
        return remindid;
    }

    public void setRemindid(String remindid) {
        this.remindid = remindid;
    }

    public Date getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Date remindTime) {
        this.remindTime = remindTime;
    }

    public int getRemindDent() {
        return remindDent;
    }

    public void setRemindDent(int remindDent) {
        this.remindDent = remindDent;
    }

    public int getRemindPat() {
        return remindPat;
    }

    public void setRemindPat(int remindPat) {
        this.remindPat = remindPat;
    }

    public String getSendContent() {
        return sendContent;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
