package com.talvolor.android.ui.patient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonix.core.utils.ImageUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.CacheDir;
import com.talvolor.android.model.XraysImg;
import com.talvolor.android.temp.ImageShowActivity;
import com.talvolor.android.ui.view.DialogView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 影像展示页面
 */
public class XrayShowActivity extends ImageShowActivity {

    private DialogView dv;

    @ViewInject(R.id.saveLl)
    private LinearLayout saveLl;

    @ViewInject(R.id.picNameTv)
    private TextView picNameTv;

    private XraysImg xray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A passed XraysImg means the image is a stored patient image, which enables saving and
        // shows its remark as the name.
        xray = getIntentT("xray", XraysImg.class);
        if (xray != null) {
            viewVisible(saveLl);
            setText(picNameTv, xray.getRemark());
        } else {
            viewGone(saveLl);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.act_xray_show;
    }


    @Event(R.id.titleRightIb)
    private void clickDelete(View view) {

        // The dialog is created once and reused on later delete taps.
        if (dv == null) {
            dv = new DialogView(getActivity());
            dv.setTitle("提示");
            dv.setContent("是否要删除图片?");
            dv.setBts(new String[]{"是", "否"});
            dv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View view) {
                    switch (position) {
                        case 0:
                            deletePic();
                            break;
                    }

                    dv.hidden();
                }
            });
        }

        dv.show();
    }


    /**
     * Stored images are deleted on the server first; the screen closes only when the call returns
     * code 0, otherwise the message is shown.
     */
    private void deletePic() {
        if (xray != null) {
            loadingShow();
            new PatientAPI().delPatientImgs(xray.getUserId(), xray.getId(), new ModelCallBack<String>() {
                @Override
                public void callBack(int code, String desc, String s) {
                    if (code == 0) {
                        toast("删除成功");
                        Intent data = new Intent();
                        // The list screen parses this string back into an XraysImg and removes the
                        // matching entry, so toString must yield that JSON form.
                        data.putExtra("xray", xray.toString());
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        toast(desc);
                    }
                    loadingHidden();
                }
            });
        } else {
            // Without an XraysImg nothing is deleted here; the URL is handed back so the caller
            // can drop the image itself.
            Intent data = new Intent();
            data.putExtra("url", imageUrl);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Event(R.id.saveTv)
    private void clickSavePiv(View view) {
        // The picture is saved from the view's drawing cache, so the file holds what is on screen
        // rather than the source image.
        imageIv.setDrawingCacheEnabled(true);
        imageIv.buildDrawingCache();
        Bitmap bitmap = imageIv.getDrawingCache();

        String dir = CacheDir.getCameraDir().getAbsolutePath();
        String name = "screen_" + System.currentTimeMillis() + ".jpg";
        try {
            toast("保存成功，保存路径:" + ImageUtils.saveBitmapFile(dir, name, bitmap).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            toast("保存失败");
        }

        viewVisible(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;

        // Back first closes an open delete dialog and consumes the key; otherwise the default
        // handling runs.
        if (isKeyCodeBack(keyCode)) {
            if (dv != null && dv.isShow()) {
                dv.hidden();
                b = true;
            }
        }

        if (!b) {
            b = super.onKeyDown(keyCode, event);
        }


        return b;
    }
}
