/*
 * Shows one x-ray image passed in the intent, and lets the user delete it on the server or save
 * the on-screen picture to the camera directory. initViews inflates the layout and injects the
 * views, then initEvents reads the extras and loads the image. A delete tap opens a confirmation
 * dialog, and a "yes" sends the request whose reply arrives in successObjListener or
 * errorObjListener. On success the screen returns RESULT_OK with the image's string form and
 * closes. Back closes an open dialog before anything else.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.XraysImg;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import renravik.cacheutils.CacheDir;
import unnamed.ImagePathResolver;

/**
 * 影像展示页面
 */
public class XrayBigPicActivity extends ActionActivity implements NetRequest.RequestObjListener {

    /**
     * Confirmation dialog, built only on the first delete tap, so onKeyDown must check it for
     * null.
     */
    private DialogView dv;

    /**
     * Fields marked ViewInject are filled by x.view().inject in initViews and are null before it
     * runs.
     */
    @ViewInject(R.id.saveLl)
    private LinearLayout saveLl;

    @ViewInject(R.id.picNameTv)
    private TextView picNameTv;

    @ViewInject(R.id.imageIv)
    private ImageView imageIv;

    /**
     * Null when the intent had no "xraysImg" extra; then the save row stays hidden, no image is
     * loaded and the delete result carries no "xray" extra.
     */
    private XraysImg xray;

    /**
     * The extras named "url" and "remark" hold the patient id and the x-ray id.
     */
    private String patientId;
    private String xrayId;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_xray_show);
        // Must follow setContentView, because injection looks up the ids in the inflated layout.
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        patientId = getIntent().getStringExtra("url");
        xrayId = getIntent().getStringExtra("remark");
        // A passed XraysImg means the image is a stored patient image, which enables saving and
        // shows its remark as the name.
        xray = getExtraObject(getIntent(), "xraysImg", XraysImg.class);
        if (xray != null) {
            ViewUtils.viewVisible(saveLl);
            TextTools.setText(picNameTv, xray.getRemark());
            GlideUtils.getInstance().loadImage(this, xray.getImgUrl(), imageIv, R.drawable.bg_white);
        } else {
            ViewUtils.viewGone(saveLl);
        }
    }


    @Event(R.id.titleRightIb)
    private void clickDelete(View view) {

        // The dialog is created once and reused on later delete taps.
        if (dv == null) {
            dv = new DialogView(this);
            dv.setTitle("提示");
            dv.setContent("是否要删除图片?");
            dv.setBts(new String[]{"是", "否"});
            dv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View view) {
                    // Position 0 is the first button ("是"); any other position does nothing here
                    // but close the dialog.
                    switch (position) {
                        case 0:
                            deletePic();
                            break;
                    }

                    // Runs for both buttons, after the delete request has been sent.
                    dv.hidden();
                }
            });
        }

        dv.show();
    }


    /**
     * The image is deleted on the server first; the screen closes only when the call succeeds,
     * otherwise the message is shown.
     */
    private void deletePic() {
        // The loading view stays visible until one of the two listener callbacks hides it.
        ViewUtils.viewVisible(loadingView);
        // Passing this as the listener routes the server reply to successObjListener or
        // errorObjListener below.
        NetRequest.deleteXray(this, patientId, xrayId, this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        showToast("删除成功");
        Intent data = new Intent();
        // The list screen parses this string back into an XraysImg and removes the matching
        // entry, so toString must yield that JSON form.
        if (xray != null) {
            data.putExtra("xray", xray.toString());
        }
        // RESULT_OK is set even when no xray was passed, in which case the returned intent has no
        // extras.
        setResult(RESULT_OK, data);
        finish();
        ViewUtils.viewGone(loadingView);
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        showToast(msg);
        ViewUtils.viewGone(loadingView);
    }

    @Event(R.id.saveTv)
    private void clickSavePiv(View view) {
        // The picture is saved from the view's drawing cache, so the file holds what is on screen
        // rather than the source image.
        imageIv.setDrawingCacheEnabled(true);
        imageIv.buildDrawingCache();
        Bitmap bitmap = imageIv.getDrawingCache();

        String dir = CacheDir.getCameraDir().getAbsolutePath();
        // The millisecond timestamp gives each save its own file name, so earlier saves are not
        // overwritten.
        String name = "screen_" + System.currentTimeMillis() + ".jpg";
        try {
            // Any exception thrown while writing the file, or while reading its path, lands in the
            // catch and shows the failure toast instead.
            showToast("保存成功，保存路径:" + ImagePathResolver.saveBitmap(this, dir, name, bitmap).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            showToast("保存失败");
        }

        ViewUtils.viewVisible(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;

        // Back first closes an open delete dialog and consumes the key; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dv != null && dv.isShow()) {
                dv.hidden();
                b = true;
            }
        }

        if (!b) {
            // Other keys, and Back with no open dialog, get the superclass handling.
            b = super.onKeyDown(keyCode, event);
        }


        return b;
    }
}
