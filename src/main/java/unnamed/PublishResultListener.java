/*
 * Callback for publishing a post that only shows a toast. Code 0 says the post succeeded and can
 * be seen on the personal page. Any other code says it failed and will be published again on the
 * next app launch.
 */
package unnamed;

import android.app.Activity;

import com.talvolor.android.view.LayerDialog;
import com.torvenex.developtools.tools.TextTools;

public class PublishResultListener extends ResponseCallback<String> {

    final LayerDialog.Builder dialogBuilder;
    final Activity activity;

    public PublishResultListener(LayerDialog.Builder dialogBuilder, Activity activity) {
        this.dialogBuilder = dialogBuilder;
        this.activity = activity;
    }
    @Override
    public void onResponse(int code, String errorMsg, String response) {
        if (code == 0) {
            TextTools.toast(activity, "动态发布成功，进入个人主页可查看详情");
        } else {
            TextTools.toast(activity, "动态发布失败，该动态将在您下次重新进入app时再次发布");
        }
    }
}
