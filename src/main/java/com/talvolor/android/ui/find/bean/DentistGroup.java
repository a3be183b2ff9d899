/*
 * Fastjson model of a doctor group, filled from server JSON through its getters and setters.
 * Screens pass it between each other as the "dentist_group" extra and parse it back. The counts
 * are kept as strings and shown as received, with a suffix added by the screens. id is the value
 * compared with the signed-in dentist's group id to decide which screen and buttons a group gets.
 */
package com.talvolor.android.ui.find.bean;

import core.model.BaseModel;

/**
 * A doctor group; toString gives its JSON, which screens pass on as the "dentist_group" extra.
 */
public class DentistGroup extends BaseModel {

    /**
     * Compared as a string with the stored dentist's group id; an equal value marks the dentist's
     * own group.
     */
    private String id;

    private String groupName;

    private String groupImg;

    private String groupInfo;

    private String qrcode;

    /**
     * A string, not a number, so the screens join it into their labels without any conversion.
     */
    private String dentistnum;

    private String patientnum;

    private String newPatientnum;

    /**
     * Shown as received in the group info screen's new-appointment field.
     */
    private String newAppointnum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getDentistnum() {
        return dentistnum;
    }

    public void setDentistnum(String dentistnum) {
        this.dentistnum = dentistnum;
    }

    public String getPatientnum() {
        return patientnum;
    }

    public void setPatientnum(String patientnum) {
        this.patientnum = patientnum;
    }

    public String getNewPatientnum() {
        return newPatientnum;
    }

    public void setNewPatientnum(String newPatientnum) {
        this.newPatientnum = newPatientnum;
    }

    public String getNewAppointnum() {
        return newAppointnum;
    }

    public void setNewAppointnum(String newAppointnum) {
        this.newAppointnum = newAppointnum;
    }
}
