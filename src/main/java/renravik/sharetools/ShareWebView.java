/*
 * Share panel from the view_share_web layout with moment, WeChat, QQ and patient targets plus
 * cancel; each tap calls the listener given at construction and then hides the panel. Unlike the
 * other panels, onClick disables the tapped view and records it, and the overridden show
 * re-enables that view before delegating to BaseView. So show must run between taps for that
 * target to respond again.
 */
package renravik.sharetools;

import android.app.Activity;
import android.view.View;

import renravik.viewtools.BaseView;

public class ShareWebView extends BaseView {

    private OnShareItemClickListener onClick;
    /**
     * Holds the view disabled by the last onClick; it stays null until the first tap, which is why
     * show checks it.
     */
    private View tappedView;

    public ShareWebView(Activity activity, OnShareItemClickListener listener) {
        super(activity);
        onClick = listener;
        findViewById(R.id.shareCancelTv).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareMomentIv).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareWechatIv).setOnClickListener(getOnClickListener());
        findViewById(R.id.sharePatientIv).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareQQIv).setOnClickListener(getOnClickListener());

    }

    @Override
    protected int getLayout() {
        return R.layout.view_share_web;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Disables the tapped view first so a repeated tap cannot fire the same share twice; it
        // is made clickable again when the panel is shown next.
        v.setClickable(false);
        tappedView = v;
        if (id != R.id.shareCancelTv) {
            if (id == R.id.shareMomentIv) {
                onClick.onMomentClick();
            } else if (id == R.id.shareWechatIv) {
                onClick.onWechatClick();
            } else if (id == R.id.shareQQIv) {
                onClick.onQQClick();
            } else if (id == R.id.sharePatientIv) {
                onClick.onPatientClick();
            }
        }
        hidden();

    }

    @Override
    public void show() {
        if (tappedView != null) {
            tappedView.setClickable(true);
        }
        super.show();
    }


    public interface OnShareItemClickListener {
        void onMomentClick();

        void onWechatClick();

        void onPatientClick();

        void onQQClick();
    }


}
