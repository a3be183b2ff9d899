/*
 * Shows a share panel whose four targets and cancel button report through OnShareItemClickListener
 * and then close the panel with the inherited slide-out. It also offers a clipboard copy helper.
 */
package com.talvolor.android.ui.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.talvolor.android.R;

import renravik.viewtools.BaseView;

public class ShareView extends BaseView {
    private OnShareItemClickListener onClick;

    /**
     * The BaseView constructor runs first, inflating getLayout and wiring the shadow. Here every
     * button is routed to this object's onClick.
     */
    public ShareView(Activity context, OnShareItemClickListener onClick) {
        super(context);
        this.onClick = onClick;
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
        // Calling the base first keeps a shadow tap closing the panel. Share targets call the
        // listener before hiding, so the listener runs while the panel is still shown.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shareMomentIv:
                onClick.onMomentClick();
                hidden();
                break;
            case R.id.shareWechatIv:
                onClick.onWechatClick();
                hidden();
                break;
            case R.id.shareQQIv:
                onClick.onQQClick();
                hidden();
                break;
            case R.id.shareCopyIv:
                onClick.onCopyClick();
                hidden();
                break;
            case R.id.shareCancelTv:
                hidden();
                break;
        }
    }

    /**
     * Trims surrounding whitespace before copying; content must not be null, because trim is
     * called on it.
     */
    public void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    public interface OnShareItemClickListener {
        public void onMomentClick();

        public void onWechatClick();

        public void onQQClick();

        public void onCopyClick();
    }
}
