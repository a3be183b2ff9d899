/*
 * Reuses the patient creation screen but keeps the "patientId" extra as parentId, so a new member
 * is created under that patient instead of editing it.
 */
package com.talvolor.android.ui.contacts.patient;

/**
 * Creates a family member of the patient named by the "patientId" extra.
 */
public class CreateChildPatientActivity extends CreatePatientActivity {

	@Override
	protected void initViews() {
		parentId = getIntent().getStringExtra("patientId");
		super.initViews();
	}
}
