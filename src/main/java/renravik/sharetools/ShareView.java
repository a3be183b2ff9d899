/*
 * Share panel from the view_share layout with moment, WeChat, QQ and copy targets plus a cancel
 * control, and the constructor attaches BaseView's click listener to all five views. onClick maps
 * the tapped view's id to one listener method, then hides the panel in every case. The static copy
 * helper puts trimmed text on the system clipboard and does not depend on the panel.
 */
package renravik.sharetools;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import renravik.viewtools.BaseView;

public class ShareView extends BaseView {
    private OnShareItemClickListener onClick;

    public ShareView(final Activity activity, final OnShareItemClickListener listener) {
        super(activity);
        onClick = listener;
        findViewById(R.id.shareCancelTv).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareMomentIv).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareWechatIv).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareQQIv).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareCopyIv).setOnClickListener(getOnClickListener());

    }

    @Override
    protected int getLayout() {
        return R.layout.view_share;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The cancel view matches no branch, so it only reaches hidden() and no listener method
        // runs.
        if (id != R.id.shareCancelTv) {
            if (id == R.id.shareMomentIv) {
                onClick.onMomentClick();
            } else if (id == R.id.shareWechatIv) {
                onClick.onWechatClick();
            } else if (id == R.id.shareQQIv) {
                onClick.onQQClick();
            } else if (id == R.id.shareCopyIv) {
                onClick.onCopyClick();
            }
        }
        hidden();
    }


    /**
     * Trims the text before storing it; a null text throws NullPointerException at trim.
     */
    public static void copy(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
    }


    public interface OnShareItemClickListener {
        void onMomentClick();

        void onWechatClick();

        void onQQClick();

        void onCopyClick();
    }


}
