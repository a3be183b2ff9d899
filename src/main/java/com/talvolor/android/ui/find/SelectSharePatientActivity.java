/*
 * Reuses the appointment patient picker but returns the chosen patient instead of booking. A tap
 * on a contact row or on a search result ends up in sendPatient. sendPatient passes the patient's
 * toString form and the untouched "data" extra back to the caller as RESULT_OK, then closes the
 * screen.
 */
package com.talvolor.android.ui.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.R;
import com.talvolor.android.ui.calendar.appoint.SelectAppointPatientActivity;

import renravik.cacheutils.bean.Patient;

import java.util.List;

/**
 * The patient picker, for sharing a page: the chosen "patient" goes back together with the "data"
 * the screen was started with.
 */
public class SelectSharePatientActivity extends SelectAppointPatientActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the last search result so that onItemClick can map a tapped row back to its patient.
     */
    private List<Patient> searchPatients;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contactLl) {
            // The contact row's tag holds its Patient; this path bypasses the superclass handling.
            sendPatient((Patient) v.getTag());
            return;
        }
        super.onClick(v);
        // The listener is set after super.onClick has dealt with the search view, replacing any
        // row listener searchLv already had.
        if (v.getId() == R.id.searchView) {
            ((AdapterView<?>) findView(R.id.searchLv)).setOnItemClickListener(this);
        }
    }

    @Override
    protected List<Patient> getSearchPatient(String key) {
        // Keeps the superclass's result unchanged and returns it unchanged.
        searchPatients = super.getSearchPatient(key);
        return searchPatients;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the header row gives get(-1), and before any search searchPatients is null;
        // both throw, the exception is dropped, and nothing is returned.
        try {
            // position - 1 takes the list's header row off, as the picker does
            sendPatient(searchPatients.get(position - 1));
        } catch (Exception e) {
        }
    }

    private void sendPatient(Patient patient) {
        Intent data = new Intent();
        data.putExtra("patient", patient.toString());
        data.putExtra("data", getIntent().getStringExtra("data"));
        setResult(RESULT_OK, data);
        finish();
    }
}
