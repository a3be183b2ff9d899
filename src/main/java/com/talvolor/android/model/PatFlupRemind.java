/*
 * Reminder setting that links a case id, a dentist id and a flupid with a title, a remindid, a
 * reminder time and the content to send. Three int flags decide its behaviour: remindDent and
 * remindPat choose who is reminded, and status says whether the reminder is on, each using 1 for
 * yes and 0 for no. The accessors store and return values unchanged.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.Date;

/**
 * 
 * 患者病情回访提醒表
 * 
 */
public class PatFlupRemind extends BaseModel{

	private String id; //id
	private String patid;//病历id
	private String dentistid;//医生Id
	private String flupid;//简表Id
	private String title;//提醒设置标题
	private String remindid; //随访频率表 id
	/**
	 * Date is mutable and is shared by reference through the accessors, so changing it elsewhere
	 * changes this reminder.
	 */
	private Date remindTime; //提醒时间
	private int remindDent; //提醒医生 1:提醒；0：不提醒
	private int remindPat; //提醒患者 1：提醒；0：不提醒
	private String sendContent; //发送内容
	/**
	 * Defaults to 0, which by the rule above means the reminder stays off until it is set to 1.
	 */
	private int status; //是否启用 1：启用；0:不启用
	
	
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
