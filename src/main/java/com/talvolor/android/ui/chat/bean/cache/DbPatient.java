/*
 * xUtils table row for the patient table, keyed by an id the caller supplies and never generated,
 * with one further string column named patient.
 */
package com.talvolor.android.ui.chat.bean.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "patient")
public class DbPatient {
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "patient")
    private String patient;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }
}
