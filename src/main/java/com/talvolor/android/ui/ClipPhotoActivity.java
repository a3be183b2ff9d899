/*
 * Lets the user crop a photo by dragging and pinch-zooming it behind a fixed clip window, then
 * saves the cropped region and returns its path. onCreate reads the "url" extra and the rotation
 * degree, derives the clip box geometry from the screen width, draws the overlay, and loads the
 * image asynchronously, fitting it centered on screen. Touches on the root layout go to onTouch,
 * which hands them to actionDrag and actionZoom; these change only picIv's size and margins and
 * clamp them against the clip box. On submit the displayed bitmap is rescaled to its on-screen
 * size, the clip box region is cut out and saved to the cache image directory, and its path is
 * returned as the "url" result.
 */
package com.talvolor.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.ImageUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.TextUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.R;
import com.talvolor.android.cache.CacheDir;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClipPhotoActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Touch modes: NO when idle, DRAG for one finger, ZOOM for a two-finger pinch.
     */
    private static final int NO = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    @ViewInject(R.id.totalRl)
    private RelativeLayout totalRl;
    @ViewInject(R.id.shadowIv)
    private ImageView shadowIv;
    @ViewInject(R.id.picIv)
    private ImageView picIv;

    private String imageUrl;
    /**
     * Rotation in degrees read from the image, applied to the loaded bitmap so it shows upright.
     */
    private int degree;
    /**
     * Bitmap size after rotation, so a 90 degree image has width and height swapped here.
     */
    private int oriW, oriH;
    private int imageW, imageH;
    /**
     * Usable height excludes the status bar, so the overlay and all vertical margins use this
     * height.
     */
    private int screenWidth, screenHight;

    /**
     * Clip box position measured from the root layout's top-left corner.
     */
    private int boxLeftMargin, boxTopMargin;
    /**
     * Clip box size; height is 1.4 times width.
     */
    private int clipW, clipH;

    /**
     * Last pointer position while dragging, reset on each move so deltas are per event.
     */
    private PointF startPoint = new PointF();
    private int mode = NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clip_photo);

        // Without a url the activity closes before any geometry or loading is set up.
        imageUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(imageUrl)) {
            finish();
            return;
        }
        dealImage();

        screenWidth = MobileUtils.getScreenWidth();
        screenHight = MobileUtils.getScreenHight() - MobileUtils.getStatusBarHeight();
        // Example with screenWidth 1080: boxLeftMargin 129, boxTopMargin 194, clipW 822, clipH
        // (int) 1150.8 = 1150.
        boxLeftMargin = (int) (screenWidth * 0.12);
        boxTopMargin = (int) (screenWidth * 0.18);
        clipW = screenWidth - boxLeftMargin * 2;
        clipH = (int) (clipW * 1.4);
        imageW = screenWidth;
        imageH = screenHight;

        // The overlay depends only on screen and clip geometry, so it is drawn before the image
        // arrives.
        shadowIv.setImageBitmap(createBitmap());
        x.image().bind(picIv, imageUrl, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable result) {
                Bitmap src = ((BitmapDrawable) result).getBitmap();
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                }
                // Taken after rotation so the fit below and isW1 compare the upright aspect ratio.
                oriW = src.getWidth();
                oriH = src.getHeight();
                picIv.setImageBitmap(src);
                int w, h;
                // A relatively wider image fills imageH and takes its width from getAdjustW;
                // otherwise it fills imageW and takes its height from getAdjustH.
                if (isW()) {
                    w = ViewUtils.getAdjustW(oriW, oriH, imageH);
                    h = imageH;
                } else {
                    w = imageW;
                    h = ViewUtils.getAdjustH(oriW, oriH, w);
                }
                // Equal margins center the image; when w exceeds screenWidth the margins come out
                // negative.
                int maginLeft = (screenWidth - w) / 2;
                int maginTop = (screenHight - h) / 2;

                int maginRight = maginLeft;
                int maginBottom = maginTop;

                ViewGroup.MarginLayoutParams layoutParams = ViewUtils.getMarginLayoutParams(picIv);
                layoutParams.width = w;
                layoutParams.height = h;
                layoutParams.leftMargin = maginLeft;
                layoutParams.topMargin = maginTop;
                layoutParams.rightMargin = maginRight;
                layoutParams.bottomMargin = maginBottom;
                picIv.setLayoutParams(layoutParams);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // The listener sits on the whole layout, so a gesture anywhere moves picIv.
        totalRl.setOnTouchListener(this);
    }

    private void dealImage() {
        degree = ImageUtils.readPictureDegree(imageUrl);
    }

    private boolean isW() {
        // Compares aspect ratios in float; a 4000x3000 bitmap (1.33) on a 1080x1800 area (0.6)
        // gives true.
        return (float) oriW / oriH > (float) imageW / imageH;
    }

    private boolean isW1() {
        // Same comparison against the clip box; actionZoom uses it to pick which side to hold at
        // the clip minimum.
        return (float) oriW / oriH > (float) clipW / clipH;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so a second finger's down and up events match these
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                // Distance and size are snapshotted here; each later move scales from this
                // snapshot rather than from the previous step.
                startDis = distance(event);
                getStartWH();
                if (startDis > 10f) {
                    // The zoom anchor is the image's current center, not the midpoint between the
                    // fingers.
                    midPoint = getMidPoint();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;

                    startPoint.set(event.getX(), event.getY());

                    actionDrag((int) dy, (int) dx);

                } else if (mode == ZOOM) {
                    float endDis = distance(event);
                    // Scales are skipped while the fingers are under 10 px apart; a pinch that
                    // started closer takes its start once they pass 10 px.
                    if (endDis > 10f && startDis <= 10f) {
                        startDis = endDis;
                        getStartWH();
                        midPoint = getMidPoint();
                    }
                    if (endDis > 10f) {
                        // Example: startDis 200 and endDis 300 give scale 1.5, so the image
                        // becomes 1.5 times its size at pinch start.
                        float scale = endDis / startDis;
                        actionZoom(scale);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; dragging resumes only with a new
                // ACTION_DOWN.
                mode = NO;
                break;
        }
        return true;
    }

    private void actionZoom(float scale) {
        int w, h;
        // Size is scaled from the pinch-start snapshot, which keeps the scale from compounding
        // across move events.
        w = (int) (startW * scale);
        h = (int) (startH * scale);

        // The image must never become smaller than the clip box
        if (isW1()) {
            // Example: with clipH 1150 and a computed h of 1000, h becomes 1152 and w is
            // recomputed with integer math from the snapshot aspect.
            if (h < clipH + 2) {
                h = clipH + 2;
                w = h * startW / startH;
            }
        } else {
            if (w < clipW + 2) {
                w = clipW + 2;
                h = w * startH / startW;
            }
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) picIv.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;

        float x = midPoint.x;
        float y = midPoint.y;

        // The top edge may not go below the clip box top, and the bottom edge may not rise above
        // boxTopMargin + clipH + 2; with height 1500 the smallest top is 194 + 1152 - 1500 = -154.
        int topMargin = (int) (y - h / 2);
        if (topMargin > boxTopMargin) {
            topMargin = boxTopMargin;
        }
        if (topMargin < (boxTopMargin + clipH + 2 - layoutParams.height)) {
            topMargin = boxTopMargin + clipH + 2 - layoutParams.height;
        }
        layoutParams.topMargin = topMargin;
        // Recomputed so top margin, height and bottom margin add up to screenHight.
        layoutParams.bottomMargin = screenHight - layoutParams.topMargin - layoutParams.height;

        int leftMargin = (int) (x - w / 2);
        // The limit is boxLeftMargin - 1 to cover the one-pixel border drawn left of the window;
        // the right side is checked next and, when clamped, leftMargin is derived back from it.
        if (leftMargin > boxLeftMargin - 1) {
            leftMargin = boxLeftMargin - 1;
        }
        int rightMargin = screenWidth - leftMargin - layoutParams.width;
        if (rightMargin > boxLeftMargin - 1) {
            rightMargin = boxLeftMargin - 1;
            leftMargin = screenWidth - layoutParams.width - rightMargin;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;

        picIv.setLayoutParams(layoutParams);
    }

    private int startW, startH;
    private float startDis;
    private PointF midPoint;

    public PointF getMidPoint() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) picIv.getLayoutParams();
        // Center of picIv in root-layout coordinates, from its margins and size.
        float x = layoutParams.leftMargin + layoutParams.width / 2f;
        float y = layoutParams.topMargin + layoutParams.height / 2f;
        return new PointF(x, y);
    }

    private void getStartWH() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) picIv.getLayoutParams();
        startW = layoutParams.width;
        startH = layoutParams.height;
    }

    public float distance(MotionEvent event) {
        // Uses pointer indices 0 and 1; it is called only on a second pointer going down or while
        // in ZOOM, and any finger lifting leaves ZOOM.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Moves the image while keeping the clip box fully covered
    private void actionDrag(int dy, int dx) {
        ViewGroup.MarginLayoutParams layoutParams = ViewUtils.getMarginLayoutParams(picIv);
        // The delta is added to the current margin and then clamped by the same rules as in
        // actionZoom.
        int topMargin = layoutParams.topMargin + dy;
        if (topMargin > boxTopMargin) {
            topMargin = boxTopMargin;
        }
        if (topMargin < (boxTopMargin + clipH + 2 - layoutParams.height)) {
            topMargin = boxTopMargin + clipH + 2 - layoutParams.height;
        }
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = screenHight - layoutParams.topMargin - layoutParams.height;

        int leftMargin = layoutParams.leftMargin + dx;
        if (leftMargin > boxLeftMargin - 1) {
            leftMargin = boxLeftMargin - 1;
        }
        int rightMargin = screenWidth - leftMargin - layoutParams.width;
        if (rightMargin > boxLeftMargin - 1) {
            rightMargin = boxLeftMargin - 1;
            leftMargin = screenWidth - layoutParams.width - rightMargin;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;

        picIv.setLayoutParams(layoutParams);
    }

    // Dimmed overlay with a bordered transparent window for the clip area
    private Bitmap createBitmap() {
        // Same size as the usable screen, so its pixels line up with the margins used elsewhere.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#33000000"));
        paint.setAntiAlias(true);

        Rect rect = new Rect(0, 0, screenWidth, screenHight);
        canvas.drawRect(rect, paint);

        // The grey rectangle is one pixel larger on each side of the window cleared next, leaving
        // a one-pixel border.
        paint.setColor(Color.parseColor("#616161"));
        rect = new Rect(boxLeftMargin - 1, boxTopMargin, boxLeftMargin + clipW + 1, boxTopMargin + clipH + 2);
        canvas.drawRect(rect, paint);

        // DST_OUT with the opaque grey paint erases the destination inside the rectangle, making
        // the clip window fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        rect = new Rect(boxLeftMargin, boxTopMargin + 1, boxLeftMargin + clipW, boxTopMargin + clipH + 1);
        canvas.drawRect(rect, paint);
        return bitmap;
    }

    @Event(R.id.submitTv)
    private void clickSubmit(View view) {
        Drawable drawable = picIv.getDrawable();
        // Any other drawable type leaves the tap without effect.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ViewGroup.MarginLayoutParams viewMarginLayoutParams = ViewUtils.getMarginLayoutParams(picIv);
            // After rescaling to the on-screen size, one view pixel equals one bitmap pixel, so
            // the crop offset is the window position minus the image margin; for example
            // boxLeftMargin 129 and leftMargin -200 give left 329.
            bitmap = zoomBitmap(bitmap, viewMarginLayoutParams.width, viewMarginLayoutParams.height);
            int left = boxLeftMargin - viewMarginLayoutParams.leftMargin;
            if (left < 0) {
                left = 0;
            }
            // The +1 matches the transparent window, which starts one pixel below boxTopMargin.
            int top = boxTopMargin + 1 - viewMarginLayoutParams.topMargin;
            if (top < 0) {
                top = 0;
            }
            bitmap = Bitmap.createBitmap(bitmap, left, top, clipW, clipH);

            File imageDir = CacheDir.getImageDir();
            try {
                // Named by the current time in milliseconds; on any failure the stack trace is
                // printed and the activity stays open.
                File file = ImageUtils.saveBitmapFile(imageDir.getAbsolutePath(), System.currentTimeMillis() + ".clip", bitmap);
                // Tells the media scanner about the new file so other apps can index it.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                scanIntent.setData(uri);
                sendBroadcast(scanIntent);

                Intent backIntent = new Intent();
                // The result uses the same "url" key that carried the input path.
                backIntent.putExtra("url", file.getAbsolutePath());
                setResult(RESULT_OK, backIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales width and height independently to exactly newW by newH, with filtering on.
     */
    private Bitmap zoomBitmap(Bitmap bm, int newW, int newH) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        float scaleWidth = ((float) newW) / w;
        float scaleHeight = ((float) newH) / h;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
        return bitmap;
    }

    @Event(R.id.cancelTv)
    private void clickCancel(View view) {
        // No result is set, so the caller receives the default cancelled result.
        finish();
    }
}
