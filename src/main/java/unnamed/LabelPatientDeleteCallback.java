/*
 * Success callback for a request that removes one member from a label. For pid it updates the edit
 * container's view map and both of its lists, then repositions the remaining cells. Errors are
 * ignored.
 */
package unnamed;

import android.widget.Toast;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.LabelPatientEditContainer;

/**
 * After the server removed a member from the label, drops its cell and reflows the grid.
 */
public class LabelPatientDeleteCallback implements NetRequest.RequestObjListener {
    final LabelPatientEditContainer container;
    final String pid;

    public LabelPatientDeleteCallback(LabelPatientEditContainer container, String pid) {
        this.container = container;
        this.pid = pid;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        Toast.makeText(container.getContext(), "删除成功", Toast.LENGTH_LONG).show();
        // The view is looked up in mViewMap before its entry is removed on the next line;
        // reversing the two lines would lose the reference.
        container.removeView(container.mViewMap.get(pid));
        container.mViewMap.remove(pid);
        container.removeLabelPatient(container.mList, pid);
        container.removeLabelPatient(container.mAddPatientList, pid);
        container.changeAllChildPosition();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {
    }
}
