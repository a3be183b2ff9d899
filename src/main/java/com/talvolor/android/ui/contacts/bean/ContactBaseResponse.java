package com.talvolor.android.ui.contacts.bean;

import com.talvolor.android.base.BaseResponse;

import renravik.cacheutils.bean.DentistListItem;
import renravik.cacheutils.bean.Patient;
import renravik.cacheutils.bean.TransferPatientResponse;

/**
 * One row of a contact list: a patient, a dentist or a transfer patient, with its index letter
 * and the pinyin it sorts by.
 */
public class ContactBaseResponse extends BaseResponse {
    private String initial;
    private String firstSpell;
    private Patient patient;
    private DentistListItem dentist;
    private TransferPatientResponse transferPatientList;
    public boolean isImport;//是否已导入
    public boolean isSelected;//是否选中

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public DentistListItem getDentist() {
        return dentist;
    }

    public void setDentist(DentistListItem dentist) {
        this.dentist = dentist;
    }

    public TransferPatientResponse getTransferPatientList() {
        return transferPatientList;
    }

    public void setTransferPatientList(TransferPatientResponse transferPatientList) {
        this.transferPatientList = transferPatientList;
    }
}
