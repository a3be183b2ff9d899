/*
 * Runs off the UI thread after a patient fetch. It caches the patients, rebuilds the fragment's
 * patientList and letter index, and compares the result with the list stored in MyPreference. That
 * comparison decides whether to push the data through updatePatientAdapter, which posts
 * PatientListUiTask to the UI thread.
 */
package unnamed;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.utils.MyPreference;
import com.torvenex.developtools.tools.CollectionUtils;

import renravik.cacheutils.bean.Patient;

import java.util.List;
import java.util.Map;

class PatientListSaveTask implements Runnable {

    final ContactFragment fragment;
    final List patients;

    PatientListSaveTask(ContactFragment fragment, List patients) {
        this.fragment = fragment;
        this.patients = patients;
    }

    @Override
    public void run() {
        PatientCacheWriter.instance.cachePatients(patients);

        fragment.patientList = ContactListUtils.toPatientContacts(patients);
        Map<String, Integer> indexMap = ContactListUtils.buildLetterIndex(fragment.patientList);
        fragment.hideLoading();
        // Binding happens only on the patient tab; on the dentist tab the new patientList is kept
        // for search, but nothing is shown.
        if (fragment.tabType.equals("1")) {
            List<Patient> oldPatients = MyPreference.getPatientList(CoreApplication.getInstance());
            if (CollectionUtils.size(oldPatients) > 0
                    && CollectionUtils.size(oldPatients) == CollectionUtils.size(fragment.patientList)) {
                boolean nickChanged = false;
                boolean update = false;
                // For each stored patient, the inner loop scans the new list, and the outer loop
                // sets update at the first stored patient that ends with the flag false. For
                // example, stored A "x" against new A "x" rebinds, while stored A "x" against new
                // A "y" as the only entry leaves the flag true and skips the rebind.
                for (int i = 0; i < CollectionUtils.size(oldPatients); i++) {
                    for (int j = 0; j < CollectionUtils.size(fragment.patientList); j++) {
                        if (!oldPatients.get(i).getId().equals(fragment.patientList.get(j).getPatient().getId())) {
                            nickChanged = false;
                            continue;
                        }
                        if (!oldPatients.get(i).getNickName()
                                .equals(fragment.patientList.get(j).getPatient().getNickName())) {
                            nickChanged = true;
                            continue;
                        }
                        nickChanged = false;
                        break;
                    }
                    if (!nickChanged) {
                        update = true;
                        break;
                    }
                }
                if (update) {
                    fragment.updatePatientAdapter(fragment.patientList, indexMap);
                }
            } else {
                // An empty store or a different list size always rebinds.
                fragment.updatePatientAdapter(fragment.patientList, indexMap);
            }
        }
    }
}
