/*
 * Detail record for one transfer: the sending and receiving dentists, each as id, name and image
 * URL, the patient with name, context text and image URL, and the transfer's devideScale, status,
 * creation time and remark. Every value, including the time and the scale, is a string, and each
 * accessor returns or stores its field unchanged, so no parsing or validation happens here.
 */
package com.talvolor.android.ui.contacts.bean;

import core.model.BaseModel;

/**
 * 获得转告详请信息
 */
public class TransferDetailsResponse extends BaseModel {


	private String fromDentistId;
	private String fromDentistName;
	private String fromDentistUrl;
	private String toDentistId;
	private String toDentistName;
	private String toDentistUrl;
	private String patientId;
	private String patientName;
	/**
	 * Free text about the patient, separate from the patient name field.
	 */
	private String patientContext;
	/**
	 * Held as a string; parse it before any arithmetic, and expect null when it was never set.
	 */
	private String devideScale;
	private String transferStatus;
	/**
	 * Creation time kept as a string rather than a Date, so its format is whatever was stored.
	 */
	private String createTime;
	private String remark;
	/**
	 * Patient image URL, declared after the transfer fields but belonging with the patient group.
	 */
	private String patientUrl;

	public String getFromDentistId() {
		return fromDentistId;
	}

	public void setFromDentistId(String fromDentistId) {
		this.fromDentistId = fromDentistId;
	}

	public String getFromDentistName() {
		return fromDentistName;
	}

	public void setFromDentistName(String fromDentistName) {
		this.fromDentistName = fromDentistName;
	}

	public String getFromDentistUrl() {
		return fromDentistUrl;
	}

	public void setFromDentistUrl(String fromDentistUrl) {
		this.fromDentistUrl = fromDentistUrl;
	}

	public String getToDentistId() {
		return toDentistId;
	}

	public void setToDentistId(String toDentistId) {
		this.toDentistId = toDentistId;
	}

	public String getToDentistName() {
		return toDentistName;
	}

	public void setToDentistName(String toDentistName) {
		this.toDentistName = toDentistName;
	}

	public String getToDentistUrl() {
		return toDentistUrl;
	}

	public void setToDentistUrl(String toDentistUrl) {
		this.toDentistUrl = toDentistUrl;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPatientContext() {
		return patientContext;
	}

	public void setPatientContext(String patientContext) {
		this.patientContext = patientContext;
	}

	/**
	 * Returns the raw scale string; any numeric meaning comes from the caller parsing it.
	 */
	public String getDevideScale() {
		return devideScale;
	}

	public void setDevideScale(String devideScale) {
		this.devideScale = devideScale;
	}

	public String getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(String transferStatus) {
		this.transferStatus = transferStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPatientUrl() {
		return patientUrl;
	}

	public void setPatientUrl(String patientUrl) {
		this.patientUrl = patientUrl;
	}
}
