/*
 * Per-day schedule counts for morning, afternoon and night plus a total, together with the date, a
 * week number and a did string.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.Date;

public class DaySchedul extends BaseModel {

	/**
	 * Stored separately from the three period counts; nothing here keeps it equal to their sum, so
	 * whoever fills this object must set it.
	 */
	private int totalNum;
	private int afternoonNum;
	/**
	 * The getter returns and the setter stores the same mutable Date reference, so changing that
	 * Date elsewhere also changes this schedule.
	 */
	private Date appDate;
	private int weekNo;
	private int nightNum;
	private int morningNum;
	private String did;

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getAfternoonNum() {
		return afternoonNum;
	}

	public void setAfternoonNum(int afternoonNum) {
		this.afternoonNum = afternoonNum;
	}

	public Date getAppDate() {
		return appDate;
	}

	public void setAppDate(Date appDate) {
		this.appDate = appDate;
	}

	public int getWeekNo() {
		return weekNo;
	}

	public void setWeekNo(int weekNo) {
		this.weekNo = weekNo;
	}

	public int getNightNum() {
		return nightNum;
	}

	public void setNightNum(int nightNum) {
		this.nightNum = nightNum;
	}

	public int getMorningNum() {
		return morningNum;
	}

	public void setMorningNum(int morningNum) {
		this.morningNum = morningNum;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

}
