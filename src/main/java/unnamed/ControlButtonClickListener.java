/*
 * Click handler shared by the add and delete control cells; it forwards to the view's listener.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.view.LabelPatientEditView;

/**
 * Add and delete control cells: add opens the member picker, delete turns delete mode on.
 */
public class ControlButtonClickListener implements View.OnClickListener {
    final LabelPatientEditView view;

    public ControlButtonClickListener(LabelPatientEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A cell without a listener ignores clicks.
        if (view.mListener == null)
            return;
        // Any type other than TYPE_ADD is treated as the delete cell, which passes VISIBLE to show
        // the remove marks.
        if (view.mType == LabelPatientEditView.TYPE_ADD)
            view.mListener.onAddCallback();
        else
            view.mListener.onChangeDeleteState(View.VISIBLE);
    }
}
