/*
 * Adapts an Activity to PermissionHelper by returning it as the context, so rationale checks take
 * the Activity path.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class ActivityApi extends PermissionHelper {

    private Activity activity;

    public ActivityApi(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

}
