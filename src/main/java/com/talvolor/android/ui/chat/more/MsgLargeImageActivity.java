/*
 * Shows one picture full screen, named by the "url" extra, which GlideUtils loads with
 * R.mipmap.default_avatar passed as the placeholder argument. A tap on the picture closes the
 * screen.
 */
package com.talvolor.android.ui.chat.more;

import android.widget.ImageView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.torvenex.developtools.loadimage.GlideUtils;

import unnamed.CloseClickListener;

/**
 * Shows one chat picture ("url": a web address or a local path) full size; a tap closes it.
 */
public class MsgLargeImageActivity extends ActionActivity {

    private ImageView imageView;

    @Override
    public void initViews() {
        // Only the layout differs from the other screens; the picture fills it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_msg_image_show);
        imageView = (ImageView) findView(R.id.imageIv);
    }

    @Override
    public void initEvents() {
        GlideUtils.getInstance().loadImage(this, getIntent().getStringExtra("url"), imageView, R.mipmap.default_avatar);
        // The close listener is given this activity, so one tap on the picture ends the screen.
        imageView.setOnClickListener(new CloseClickListener(this));
    }
}
