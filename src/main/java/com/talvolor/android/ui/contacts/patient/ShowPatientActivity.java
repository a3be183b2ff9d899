package com.talvolor.android.ui.contacts.patient;

/**
 * Shows the patient named by the "patientId" extra.
 */
public class ShowPatientActivity extends PatientDetailsActivity {
}
