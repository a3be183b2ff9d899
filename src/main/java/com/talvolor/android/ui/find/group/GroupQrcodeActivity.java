/*
 * Shows a doctor group's avatar, name and QR code image, and saves a screenshot of the window when
 * the title bar's right action is tapped. initEvents reads the group from the intent, closes at
 * once if it is missing, loads the images into views bound in initViews and registers this
 * activity as the click listener. onClick hides the tapped view, captures the decor view's drawing
 * cache, writes it as a JPEG into the camera cache directory, reports the path, then shows the
 * view again.
 */
package com.talvolor.android.ui.find.group;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.find.bean.DentistGroup;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import java.io.File;

import renravik.cacheutils.CacheDir;
import renravik.viewtools.utils.ImageUtils;

/**
 * Shows the group's QR code; the save action stores a screenshot of the screen.
 */
public class GroupQrcodeActivity extends ActionActivity implements View.OnClickListener {

    private TextView nameTv;
    private ImageView qrcodeIv;
    private ImageView avatarIv;

    private DentistGroup group;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_group_qrcode);
        nameTv = (TextView) findView(R.id.nameTv);
        qrcodeIv = (ImageView) findView(R.id.qrcodeIv);
        avatarIv = (ImageView) findView(R.id.avatarIv);
    }

    @Override
    protected void initEvents() {
        group = getExtraObject(getIntent(), "dentist_group", DentistGroup.class);
        if (group == null) {
            finish();
            return;
        }
        setTitle("医生集团二维码");
        GlideUtils.getInstance().loadImage(this, group.getGroupImg(), avatarIv, R.mipmap.default_avatar);
        TextTools.setText(nameTv, group.getGroupName());
        GlideUtils.getInstance().loadImage(this, group.getQrcode(), qrcodeIv, 0);
        ViewUtils.setListenser(this, findView(R.id.titleRightTv));
    }

    @Override
    public void onClick(View view) {
        // Hides the save action so it does not appear in the screenshot.
        ViewUtils.viewGone(view);
        View rootView = getWindow().getDecorView();// 当前界面根布局
        // The cache must be enabled and built so getDrawingCache returns the current window
        // content.
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();// 获取截屏
        String cameraPath = CacheDir.getCameraDir().getAbsolutePath();
        // The millisecond timestamp gives each save its own name, in the form screen_<millis>.jpg.
        String picName = "screen_" + System.currentTimeMillis() + ".jpg";
        try {
            File file = ImageUtils.saveBitmapFile(this, cameraPath, picName, bitmap);
            showToast("保存成功，保存路径:" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            showToast("保存失败");
        }
        // Runs after both success and failure, since the exception is caught above.
        ViewUtils.viewVisible(view);
    }
}
