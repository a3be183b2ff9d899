/*
 * Text watcher for the hospital search box. An empty text clears the adapter's list. Any other
 * text is stored as the activity's keyword and starts a hospital search, with the activity as the
 * result listener.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talvolor.android.ui.SelectHospitalActivity;
import com.talvolor.android.utils.NetRequest;

public class HospitalSearchWatcher implements TextWatcher {
    final SelectHospitalActivity activity;

    public HospitalSearchWatcher(SelectHospitalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String key = s.toString();
        if (TextUtils.isEmpty(key)) {
            // Clearing here means no search is sent for an empty keyword.
            SelectHospitalActivity.getHospitalAdapter(activity).setHospitals(null);
        } else {
            // The keyword is recorded on every non-empty change, so it holds the latest typed
            // text.
            SelectHospitalActivity.setKeyword(activity, key);
            NetRequest.searchHospital(activity, key, activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
