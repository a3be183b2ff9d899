/*
 * Filters the current tab's in-memory contacts whenever the search text changes and shows the
 * matches in the fragment's search list.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import renravik.cacheutils.bean.DentistListItem;
import renravik.cacheutils.bean.Patient;

import java.util.List;

class SearchTextWatcher implements TextWatcher {

    final ContactFragment fragment;

    SearchTextWatcher(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Empty text clears the search list through the dentist search adapter on either tab.
        if (TextUtils.isEmpty(text)) {
            fragment.searchListView.setAdapter(fragment.dentistSearchAdapter);
            fragment.dentistSearchAdapter.setData(null);
        } else if (fragment.tabType.equals("2")) {
            List<DentistListItem> list = ContactListUtils.filterDentists(fragment.dentistList, text);
            fragment.searchListView.setAdapter(fragment.dentistSearchAdapter);
            fragment.dentistSearchAdapter.setData(list);
        } else {
            List<Patient> list = ContactListUtils.filterPatients(fragment.patientList, text);
            fragment.searchListView.setAdapter(fragment.patientSearchAdapter);
            fragment.patientSearchAdapter.setData(list);
        }
    }

    /**
     * Only onTextChanged reacts; the other two callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
