/*
 * Response callback that deletes the crash file at CrashHandler's path and file name only when the
 * code is 0; any other code leaves the file in place.
 */
package unnamed;

import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.utils.CrashHandler;

public class MainCrashCallback extends ResponseCallback<String> {
    final MainActivity activity;

    public MainCrashCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String errMessage, String data) {
        if (code == 0) {
            CrashHandler.deleteSDFile(CrashHandler.path, CrashHandler.fileName);
        }
    }
}
