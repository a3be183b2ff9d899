/*
 * Applies a patient list and letter index to ContactFragment's list on the UI thread;
 * updatePatientAdapter posts it.
 */
package unnamed;

import java.util.List;
import java.util.Map;

class PatientListUiTask implements Runnable {

    final ContactFragment fragment;
    final List patients;
    final Map indexMap;

    PatientListUiTask(ContactFragment fragment, List patients, Map indexMap) {
        this.fragment = fragment;
        this.patients = patients;
        this.indexMap = indexMap;
    }

    @Override
    public void run() {
        // The tab may have changed since the task was posted, so the data is applied only on the
        // patient tab; indexMap is stored so the letter index uses it.
        if (fragment.tabType.equals("1")) {
            if (!(fragment.contactsListView.getAdapter() instanceof PatientListAdapter)) {
                fragment.contactsListView.setAdapter(fragment.patientAdapter);
            }
            fragment.indexMap = indexMap;
            fragment.patientAdapter.setData(patients, indexMap);
        }
    }
}
