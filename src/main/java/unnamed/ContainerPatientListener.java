/*
 * Implements the member grid's callbacks for the edit container. Grid cells sit in mViewMap keyed
 * by patient id plus the reserved keys, and delete mode lives in the delete control's enabled
 * flag, which is off while delete mode is on. Opening the picker first leaves delete mode, then
 * passes the ids of the current members.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.view.LabelPatientEditContainer;
import com.talvolor.android.view.LabelPatientEditView;

import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * Member grid actions: remove a member, open the member picker, and switch delete mode.
 */
public class ContainerPatientListener implements LabelPatientEditContainer.ManagePatientListener {
    final LabelPatientEditContainer container;

    public ContainerPatientListener(LabelPatientEditContainer container) {
        this.container = container;
    }

    @Override
    public void onDeleteCallback(Patient patient) {
        // A null patient is ignored.
        if (patient != null)
            container.deletePatient(patient);
    }

    @Override
    public void onAddCallback() {
        // "add" and "delete" are reserved keys in mViewMap, alongside patient ids.
        LabelPatientEditView controllView = container.mViewMap.get("delete");
        // The delete control is disabled while delete mode is on, so leave delete mode first.
        if (!controllView.getControllEnabel()) {
            // GONE hides every remove mark and enables the delete control again.
            onChangeDeleteState(View.GONE);
        }
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < container.mList.size(); i++) {
            // Ids are collected in mList order.
            ids.add(container.mList.get(i).getId());
        }
        JumpUtils.jumpAddLabelPatient(container.act, ids);
    }

    @Override
    public void onChangeDeleteState(int visible) {
        for (String key : container.mViewMap.keySet()) {
            if (key.equals("delete")) {
                // The delete control is disabled exactly when the remove marks are VISIBLE.
                container.mViewMap.get(key).setControllEnabel(visible != View.VISIBLE);
            } else {
                // Every other entry, the add cell included, gets the visibility passed in.
                container.mViewMap.get(key).setRemoveVisibility(visible);
            }
        }
    }
}
