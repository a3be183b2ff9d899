/*
 * Describes a transfer between two sides, each made of a dentist and an assistant, together with
 * the patient and a transfer id. Every party is stored as three strings: an id, a name and an
 * image URL. Each field has a plain getter and setter with no checks, so a field that was never
 * set stays null and whatever is stored comes back unchanged.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

public class GroupInfoResponse extends BaseModel {

	/**
	 * From-side assistant fields; the from and to groups mirror each other, with id, name and URL
	 * for both the dentist and the assistant.
	 */
	private String fromAssistantId;
	private String fromAssistantName;
	private String fromAssistantUrl;
	private String fromDentistId;
	private String fromDentistName;
	private String fromDentistUrl;
	/**
	 * To-side dentist fields, declared before the to-side assistant fields, although the
	 * to-assistant accessors come first below.
	 */
	private String toDentistId;
	private String toDentistName;
	private String toDentistUrl;
	private String toAssistantId;
	private String toAssistantName;
	private String toAssistantUrl;
	/**
	 * Patient fields have no from or to split; each object holds one patient.
	 */
	private String patientId;
	private String patientName;
	private String patientUrl;
	/**
	 * Id of the transfer this object describes, kept as a string like every other id here.
	 */
	private String transferId;


	/**
	 * The to-assistant accessors come first in the class but behave like the rest: each returns or
	 * stores its field as given.
	 */
	public String getToAssistantId() {
		return toAssistantId;
	}

	public void setToAssistantId(String toAssistantId) {
		this.toAssistantId = toAssistantId;
	}

	public String getToAssistantName() {
		return toAssistantName;
	}

	public void setToAssistantName(String toAssistantName) {
		this.toAssistantName = toAssistantName;
	}

	public String getToAssistantUrl() {
		return toAssistantUrl;
	}

	public void setToAssistantUrl(String toAssistantUrl) {
		this.toAssistantUrl = toAssistantUrl;
	}

	/**
	 * From-assistant accessors; a null value is stored as is, so a missing assistant reads back as
	 * null.
	 */
	public String getFromAssistantId() {
		return fromAssistantId;
	}

	public void setFromAssistantId(String fromAssistantId) {
		this.fromAssistantId = fromAssistantId;
	}

	public String getFromAssistantName() {
		return fromAssistantName;
	}

	public void setFromAssistantName(String fromAssistantName) {
		this.fromAssistantName = fromAssistantName;
	}

	public String getFromAssistantUrl() {
		return fromAssistantUrl;
	}

	public void setFromAssistantUrl(String fromAssistantUrl) {
		this.fromAssistantUrl = fromAssistantUrl;
	}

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

	/**
	 * Patient accessors, shared by both sides of the transfer.
	 */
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

	public String getPatientUrl() {
		return patientUrl;
	}

	public void setPatientUrl(String patientUrl) {
		this.patientUrl = patientUrl;
	}

	public String getTransferId() {
		return transferId;
	}

	public void setTransferId(String transferId) {
		this.transferId = transferId;
	}
}
