/*
 * Paints a full-screen crop-frame overlay into a bitmap and shows it in the injected image view.
 * Layers go down in order: a translucent shade, a grey rectangle, a DST_OUT cut that leaves only a
 * one-pixel grey rim, and then an orange guide line.
 */
package com.talvolor.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.MobileUtils;
import com.talvolor.android.R;

import org.xutils.view.annotation.ViewInject;

public class TestActivity extends BaseActivity {

    @ViewInject(R.id.shadowIv)
    private ImageView shadowIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clip_photo);

        Bitmap b = createBitmap();

        shadowIv.setImageBitmap(b);
    }

    private Bitmap createBitmap() {
        int sw = MobileUtils.getScreenWidth();
        int sh = MobileUtils.getScreenHight();

        logI("================sw:" + sw);
        logI("================sh:" + sh);

        // Margins and frame size depend only on screen width. With sw=1000, leftMargin=120 and
        // topMargin=180, so the frame is 760 wide and 1064 tall (ratio 1.4).
        int leftMargin = (int) (sw * 0.12);
        int topMargin = (int) (sw * 0.18);

        int clipPhotoWidth = sw - leftMargin * 2;
        int clipPhotoHight = (int) (clipPhotoWidth * 1.4);

        Bitmap bitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        // 获得Bitmap上面的画布
        Canvas canvas = new Canvas(bitmap);

        Paint paint7 = new Paint();
        paint7.setColor(Color.parseColor("#33000000"));
        paint7.setAntiAlias(true);
        Rect r7 = new Rect(0, 0, sw, sh);
        canvas.drawRect(r7, paint7);

        // 画边框

        paint7.setColor(Color.parseColor("#616161"));

        Rect r6 = new Rect(leftMargin - 1, topMargin, leftMargin + clipPhotoWidth + 1, topMargin + clipPhotoHight + 2);

        canvas.drawRect(r6, paint7);

        // DST_OUT with the opaque grey paint clears the bitmap inside r5 to full transparency.
        // Only a one-pixel rim of r6 stays on each side.
        paint7.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Rect r5 = new Rect(leftMargin, topMargin + 1, leftMargin + clipPhotoWidth, topMargin + clipPhotoHight + 1);

        canvas.drawRect(r5, paint7);

        // Restores normal drawing; without it the orange line would erase pixels instead of
        // painting them.
        paint7.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        paint7.setColor(Color.parseColor("#c04d1a"));
        // This one-pixel line sits clipPhotoWidth below the inner top, where a square crop would
        // end. For sw=1000 that is y=941.
        Rect r4 = new Rect(leftMargin, topMargin + 1 + clipPhotoWidth,
                leftMargin + clipPhotoWidth + 1, topMargin + 2 + clipPhotoWidth);

        canvas.drawRect(r4, paint7);


        return bitmap;
    }
}
