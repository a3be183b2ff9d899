/*
 * When a cell's remove icon is tapped, passes that cell's patient to the grid's delete callback.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.view.LabelPatientEditView;

/**
 * Remove icon of a member cell: asks the grid to remove that patient.
 */
public class RemovePatientClickListener implements View.OnClickListener {
    final LabelPatientEditView view;

    public RemovePatientClickListener(LabelPatientEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Control cells never request deletion, even if their remove icon is shown.
        if (view.mType != LabelPatientEditView.TYPE_PATIENT)
            return;
        // With no listener set, the tap does nothing.
        if (view.mListener != null)
            view.mListener.onDeleteCallback(view.mPatient);
    }
}
