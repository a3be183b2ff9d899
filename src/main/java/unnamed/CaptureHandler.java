/*
 * Receives the outcome of decoding a picked picture and acts on it in the scan screen.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.talvolor.android.ui.chat.CaptureActivity;

/**
 * what 1: a code decoded from a picture (obj = Result); what 2: no code, scanning goes on.
 */
public class CaptureHandler extends Handler {
    final CaptureActivity activity;

    public CaptureHandler(CaptureActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread even when the decode
        // thread sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.handleResult((Result) msg.obj);
                break;
            case 2:
                // Restarts the live camera preview so the user can scan again; any other what
                // value is ignored.
                CaptureActivity.getScannerView(activity).resumeCameraPreview(activity);
                break;
        }
    }
}
