/*
 * Handles a tap on the accepting-dentist list. The tapped dentist is checked for transfer status
 * and then for an existing transfer relationship. Only when both checks allow it is the dentist
 * returned as the list screen's result, after which the screen closes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ui.contacts.bean.AccessDentistBean;
import com.talvolor.android.ui.contacts.transfer.AcceptDentistListActivity;

public class AcceptDentistItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The list screen whose adapter supplies the tapped entry and which receives the toast or the
     * result.
     */
    final AcceptDentistListActivity activity;

    public AcceptDentistItemClickListener(AcceptDentistListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccessDentistBean bean = AcceptDentistListActivity.getAdapter(activity).getDentist(position);
        // A dentist with transfer turned off is rejected first; a null transferStatus or
        // relationship throws here.
        if (!bean.transferStatus.equals("1")) {
            activity.showToast(bean.username + "医生尚未开启转诊功能");
        } else if (bean.relationship.equals("1")) {
            activity.showToast("此患者已在转诊中，请在上次诊疗结束后，再进行转诊操作");
        } else {
            Intent data = new Intent();
            // The chosen bean is passed back as its toString() text, so the caller has to parse
            // that form.
            data.putExtra("dentist", AcceptDentistListActivity.getAdapter(activity).getDentist(position).toString());
            activity.setResult(Activity.RESULT_OK, data);
            // Finishing after setResult delivers RESULT_OK and the extra to the screen that
            // started this one.
            activity.finish();
        }
    }
}
