/*
 * Holds the from and to sides of a group: a dentist and an assistant on each side, plus a patient,
 * each given by id, name and image URL. It also carries a transfer id, a friend-status code and a
 * wxuid. Every field is private with a plain getter and setter; nothing is checked or derived, so
 * any field stays null until it is set.
 */
package com.talvolor.android.ui.chat.bean.appoint;

import com.talvolor.android.base.BaseResponse;

public class GroupInfoResponse extends BaseResponse {
    /**
     * Dentist fields come in from/to triples of id, name and URL; keep all three in step when one
     * side changes.
     */
    private String toDentistId;
    private String toDentistName;
    private String toDentistUrl;
    private String fromDentistId;
    private String fromDentistName;
    private String fromDentistUrl;
    /**
     * patientId is declared here while patientName and patientUrl are declared further down; the
     * three still form one id/name/URL triple.
     */
    private String patientId;
    /**
     * The assistant fields mirror the dentist ones with a to side and a from side, and an unset
     * assistant leaves all three null.
     */
    private String toAssistantId;//助手id
    private String toAssistantName;//助手名称
    private String toAssistantUrl;//助手头像URL
    private String fromAssistantId;//助手id
    private String fromAssistantName;//助手名称
    private String fromAssistantUrl;//助手头像URL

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

    private String patientName;
    private String patientUrl;

    /**
     * Stored as given; nothing here ties it to friendStatus.
     */
    private String transferId; // 转诊id
    /**
     * A string, so the codes in its comment have to be compared as text, as in
     * "1010".equals(status), not with ==.
     */
    private String friendStatus;  // 1010 为好友 1011为转诊
    /**
     * Passed through unchanged by its getter and setter.
     */
    private String wxuid;

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getWxuid() {
        return wxuid;
    }

    public void setWxuid(String wxuid) {
        this.wxuid = wxuid;
    }
}
