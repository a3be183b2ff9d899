package com.talvolor.android.ui.contacts.patient;

/**
 * Edits the patient named by the "patientId" extra.
 */
public class ModifyPatientActivity extends CreatePatientActivity {
}
