package com.talvolor.android.ui.find;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.ImageUtils;
import com.talvolor.android.R;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.cache.CacheDir;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.DentistGroup;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 医生集团二维码信息
 *
 */
public class GroupQrCodeActivity extends BaseActivity {

    @ViewInject(R.id.nameTv)
    private TextView nameTv;

    @ViewInject(R.id.qrcodeIv)
    private ImageView qrcodeIv;

    @ViewInject(R.id.avatarIv)
    private RoundedImageView avatarIv;

    private Dentist me;

    private DentistGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qrcode);

        me = Cache.getMe();
        group = getIntentT("dentist_group", DentistGroup.class);
        // Without a group there is nothing to show, so the screen closes before any view is
        // filled.
        if (group == null) {
            finish();
            return;
        }

        setText(titleTv, "医生集团二维码");
        BackgroundUtils.set(avatarIv, group.getGroupImg());
        setText(nameTv, group.getGroupName());
        BackgroundUtils.set(qrcodeIv, group.getQrcode(), null);
    }

    @Event(R.id.titleRightTv)
    private void clickSave(View view) {
        // The save button is hidden during capture so it does not appear in the screenshot, then
        // shown again at the end.
        viewGone(view);
        View rootView = getWindow().getDecorView();// 当前界面根布局
        // The whole window, title bar included, is captured from the decor view's drawing cache.
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();// 获取截屏
        String cameraPath = CacheDir.getCameraDir().getAbsolutePath();
        // The millisecond timestamp keeps each saved screenshot under its own file name.
        String picName = "screen_" + System.currentTimeMillis() + ".jpg";
        try {
            File file = ImageUtils.saveBitmapFile(cameraPath, picName, bitmap);
            toast("保存成功，保存路径:" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            toast("保存失败");
        }
        viewVisible(view);
    }
}
