/*
 * Filters contact lists for the search box. A patient matches when its nick name contains every
 * character of the key, and a dentist when its username does; the characters can appear anywhere,
 * in any order and not necessarily next to each other.
 */
package com.talvolor.android.ui.fragment;

import com.talvolor.android.model.Contact;
import com.talvolor.android.model.DentistListItem;
import com.talvolor.android.model.Patient;
import com.torvenex.developtools.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsTools {
    /**
     * Returns null, not an empty list, when CollectionUtils.isNotBlank rejects cs. An empty key
     * matches everyone because the inner loop never runs. Example: key "ab" matches "bca" but not
     * "bcd", which fails at 'a'.
     */
    public static List<Patient> getSearchPatient(List<Contact> cs, String key) {
        List<Patient> patients = null;
        if (CollectionUtils.isNotBlank(cs)) {
            patients = new ArrayList<Patient>();
            for (int i = 0; i < cs.size(); i++) {
                Patient p = cs.get(i).getPatient();
                boolean isContain = true;
                for (int j = 0; j < key.length(); j++) {
                    // Each character is checked on its own, so repeats are not counted: key "aa"
                    // still matches "a".
                    isContain = p.getNickName().contains(key.substring(j, j + 1));
                    if (!isContain) {
                        break;
                    }
                }
                if (isContain) {
                    patients.add(p);
                }
            }
        }
        return patients;
    }

    /**
     * Applies the same rule as getSearchPatient to the username of each contact's DentistListItem.
     */
    public static List<DentistListItem> getSearchDentist(List<Contact> cs, String key) {
        List<DentistListItem> dentists = null;
        if (CollectionUtils.isNotBlank(cs)) {
            dentists = new ArrayList<DentistListItem>();
            for (int i = 0; i < cs.size(); i++) {
                DentistListItem d = cs.get(i).getDentist();
                boolean isContain = true;
                for (int j = 0; j < key.length(); j++) {
                    isContain = d.username.contains(key.substring(j, j + 1));
                    if (!isContain) {
                        break;
                    }
                }
                if (isContain) {
                    dentists.add(d);
                }
            }
        }
        return dentists;
    }
}
