/*
 * Network callback that parses a DynamicResponse. When the response flag is "1", it builds a
 * LayerDialog from the title, image URL, the caller's extra string and urlId, then shows it. The
 * dialog is stored on CoreApplication, so no new one is built while the stored one is still
 * showing.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.response.DynamicResponse;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.LayerDialog;

public final class LayerDialogCallback implements NetRequest.RequestObjListener {
    final CoreApplication application;
    final Activity activity;
    final String extra;

    public LayerDialogCallback(CoreApplication application, Activity activity, String extra) {
        this.application = application;
        this.activity = activity;
        this.extra = extra;
    }
    @Override
    public void successObjListener(BaseResponse response, String tag) {
        DynamicResponse dynamicResponse = JSON.parseObject(response.returndata, DynamicResponse.class);

        // Putting the literal first means a null flag does not throw. Any flag other than "1"
        // shows nothing.
        if ("1".equals(dynamicResponse.flag)) {
            // A dialog that was dismissed but is still kept in the field counts as not showing, so
            // it is replaced by a fresh one.
            if (application.layerDialog == null || !application.layerDialog.isShowing()) {
                LayerDialog.Builder builder=new LayerDialog.Builder(activity);
                builder.initUI(dynamicResponse.title, dynamicResponse.imgurl, extra, dynamicResponse.urlId);
                application.layerDialog=builder.create(activity);
                application.layerDialog.show();
            }
        }

    }

    /**
     * Errors are ignored: no dialog is shown and no message is given.
     */
    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {

    }
}
