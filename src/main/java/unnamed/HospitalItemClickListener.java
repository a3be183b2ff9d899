/*
 * Item-click listener that returns the tapped hospital's name to the caller. It reads the name
 * from the activity's adapter at that position, puts it in the result intent under "name" with
 * RESULT_OK, and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ui.SelectHospitalActivity;

public class HospitalItemClickListener implements AdapterView.OnItemClickListener {
    final SelectHospitalActivity activity;

    public HospitalItemClickListener(SelectHospitalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        String name =
                SelectHospitalActivity.getHospitalAdapter(activity).getHospital(position).getHosName();
        intent.putExtra("name", name);
        // The result is set before finish so that it is delivered with the closing activity.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
