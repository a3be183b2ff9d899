/*
 * Response callback that ignores its code, message and data, and keeps an activity reference it
 * never reads.
 */
package unnamed;

import com.talvolor.android.ui.MainActivity;

public class MainEmptyCallback extends ResponseCallback<String> {
    final MainActivity activity;

    public MainEmptyCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String errMessage, String str) {

    }
}
