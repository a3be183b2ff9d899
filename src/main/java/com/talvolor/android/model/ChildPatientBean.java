/*
 * Patient entry whose id, name, age and group flag are all public strings.
 */
package com.talvolor.android.model;

public class ChildPatientBean {
    public String patientId;
    public String patient_name;
    public String age;
    public String isGroup;//是否为群发患者 0非1是

    @Override
    public String toString() {
        // Quotes each field for logging; a null field prints as the text null inside its quotes.
        return "ChildPatientBean{" +
                "patientId='" + patientId + '\'' +
                ", patient_name='" + patient_name + '\'' +
                ", age='" + age + '\'' +
                ", isGroup='" + isGroup + '\'' +
                '}';
    }
}
