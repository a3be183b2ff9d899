/*
 * Lets the user crop a square from an image given by the avatarUrl extra. The image is loaded
 * through Glide, rotated by its stored degree, fitted to the content area and shown in picView.
 * picView's layout-param size and margins are the single record of the image's on-screen position,
 * and drag, pinch and crop all read and write them. A mask darkens everything except the crop
 * square, and move and zoom clamp the margins so the image keeps covering that square. On submit,
 * the bitmap is scaled to its displayed size, and the square under the window is cut out, saved
 * and returned as the avatarUrl result extra.
 */
package com.torvenex.pic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.pic.FileUtils;
import com.torvenex.developtools.tools.MobileUtils;

import renravik.viewtools.utils.ImageUtils;

import java.io.File;

import unnamed.ImagePathResolver;
import com.torvenex.developtools.R;

/**
 * 图片裁剪
 */
public class ClipPhotoActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout totalLayout;
    private ImageView shadowView, picView;
    private Button cancelButton, submitButton;

    // 屏幕宽高
    private int screenWidth, screenHeight;
    // 裁切框距离屏幕左边的宽度
    private int cropLeft;
    // 裁切框距离屏幕上边的距离
    private int cropTop;
    // 裁切框宽高
    private int cropWidth, cropHeight;
    // 图片宽高
    private int bitmapWidth, bitmapHeight;
    // 图片显示区域的宽高
    private int fullWidth, fullHeight;
    /**
     * Path of the source image; without one, the activity finishes at once.
     */
    private String avatarUrl;
    /**
     * Rotation in degrees read for that path by ImageUtils, applied to the loaded bitmap before it
     * is displayed.
     */
    private int imageDegree;

    private PointF touchPoint = new PointF();// 保存触摸事件点
    /**
     * 0 is idle, 1 is a one-finger drag, 2 is a pinch zoom.
     */
    private int touchMode = 0;// 保存触摸模式
    private float scale;// 保存图片的缩放比例
    /**
     * Displayed image size when the current pinch began; each zoom step scales from these values,
     * not from the previous step.
     */
    private int startWidth;
    private int startHeight;
    /**
     * Finger distance that the current pinch's ratio divides by.
     */
    private float initialSpan;
    /**
     * Image center when the pinch began, kept fixed so the zoom grows around it.
     */
    private PointF centerPoint;

    public static void displayBitmap(ClipPhotoActivity clipPhotoActivity, Bitmap bitmap) {
        clipPhotoActivity.applyBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    protected void initViews() {
        setContentView(R.layout.clip_photo);
        shadowView = (ImageView) findViewById(R.id.shadowIv);
        picView = (ImageView) findViewById(R.id.picIv);
        totalLayout = (RelativeLayout) findViewById(R.id.totalRl);
        cancelButton = (Button) findViewById(R.id.cancelBt);
        submitButton = (Button) findViewById(R.id.submitBt);
    }

    protected void initData() {
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        if (TextUtils.isEmpty(avatarUrl)) {
            finish();
            return;
        }
        imageDegree = ImageUtils.readPictureDegree(avatarUrl);
        screenWidth = MobileUtils.getScreenWidth(this);
        // The height excludes the status bar, so all geometry is in content-area coordinates.
        screenHeight = MobileUtils.getScreenHight(this) - MobileUtils.getStatusBarHeight(this);
        // Crop geometry comes from the width only: with a width of 1080, cropLeft is 216, cropTop
        // is 540 and the square is 648 by 648.
        cropLeft = (int) (screenWidth * 0.2);
        cropTop = (int) (screenWidth * 0.5);
        cropWidth = screenWidth - cropLeft * 2;
        cropHeight = screenWidth - cropLeft * 2;
        fullWidth = screenWidth;
        fullHeight = screenHeight;
        shadowView.setImageBitmap(createMaskBitmap());
        ViewUtils.setListenser(this, cancelButton, submitButton);
        // The bitmap arrives later, on this callback, where applyBitmap sizes and places picView.
        GlideUtils.getInstance().downLoadImage(this, avatarUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                displayBitmap(ClipPhotoActivity.this, resource);
            }
        });
        totalLayout.setOnTouchListener(this);
    }

    /**
     * Rotates the bitmap if needed, fits one side to the content area as chosen by the comparison
     * below, and centers the image with equal opposite margins. A side larger than the screen gets
     * a negative margin: a width of 1400 on a 1080 screen gives left and right margins of -160.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (imageDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(imageDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        picView.setImageBitmap(bitmap);
        int width;
        int height;
        // 如果图片的宽高比大于显示区域的宽高比, 就以高度作为基准
        if (isWiderThanDisplay()) {
            width = ViewUtils.getAdjustW(bitmapWidth, bitmapHeight, fullHeight);
            height = fullHeight;
        } else {
            width = fullWidth;
            height = ViewUtils.getAdjustH(bitmapWidth, bitmapHeight, width);
        }
        int left = (screenWidth - width) / 2;
        int top = (screenHeight - height) / 2;
        ViewGroup.MarginLayoutParams picLayoutParams = ViewUtils.getMarginLayoutParams(picView);
        picLayoutParams.width = width;
        picLayoutParams.height = height;
        picLayoutParams.leftMargin = left;
        picLayoutParams.topMargin = top;
        picLayoutParams.rightMargin = left;
        picLayoutParams.bottomMargin = top;
        picView.setLayoutParams(picLayoutParams);
    }

    private boolean isWiderThanDisplay() {
        return (float) bitmapWidth / (float) bitmapHeight > (float) fullWidth / (float) fullHeight;
    }

    private boolean isWiderThanCropBox() {
        // The crop box is square, so this is true exactly when the bitmap is wider than it is
        // tall.
        return (float) bitmapWidth / (float) bitmapHeight > (float) cropWidth / (float) cropHeight;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // When a second finger lands, its starting distance from the first is kept in
        // pinchDistance.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount) {
            Point point1 = null;
            Point point2 = null;
            for (int i = 0; i < pointerCount; i++) {
                float x = event.getX(i);
                float y = event.getY(i);
                if (i == 0) {
                    point1 = new android.graphics.Point((int) x, (int) y);
                } else if (i == 1) {
                    point2 = new android.graphics.Point((int) x, (int) y);
                }
            }
            int xDis = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int yDis = Math.abs((int) event.getY(0) - (int) event.getY(1));
            pinchDistance = Math.sqrt((double) yDis * yDis + (double) xDis * xDis);
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == pointerCount) {
            Point point1 = null;
            Point point2 = null;
            for (int i = 0; i < pointerCount; i++) {
                float x = event.getX(i);
                float y = event.getY(i);
                if (i == 0) {
                    point1 = new android.graphics.Point((int) x, (int) y);
                } else if (i == 1) {
                    point2 = new android.graphics.Point((int) x, (int) y);
                }
            }
            int xDis = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int yDis = Math.abs((int) event.getY(0) - (int) event.getY(1));
            double offPinchDistance = Math.sqrt((double) yDis * yDis + (double) xDis * xDis);
            if (offPinchDistance > pinchDistance) {
                zoomMode = 1;
            } else {
                zoomMode = 2;
            }
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 手指压下屏幕
                touchMode = 1;
                touchPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 当触屏区域不仅有一点在触碰，
                touchMode = 2;
                // Distance between pointers 0 and 1, taken as the ratio base together with the
                // current image size.
                initialSpan = getPointerDistance(event);
                saveImageSize();
                // Spans of 10 px or less are ignored, so the zoom center is taken only for a real
                // pinch (a closer start takes it once the span passes 10 px); any zoom later uses
                // initialSpan as the divisor.
                if (initialSpan > 10f) {
                    centerPoint = getImageCenter();
                }
                break;
            case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动，该事件会不断地触发
                // 移动
                if (touchMode == 1) {
                    float xMove = event.getX() - touchPoint.x;
                    float yMove = event.getY() - touchPoint.y;
                    touchPoint.set(event.getX(), event.getY());
                    // Arguments go vertical first, then horizontal, matching moveImage's
                    // parameters; the touch point is reset each time, so each move applies only
                    // the change since the last event.
                    moveImage((int) yMove, (int) xMove);
                }
                // 缩放
                else if (touchMode == 2) {
                    float d = getPointerDistance(event);
                    // If the pinch started with the fingers 10 px apart or closer, the first
                    // larger span resets the base span, size and center, so the ratio starts near
                    // 1.
                    if (d > 10f && initialSpan <= 10f) {
                        initialSpan = d;
                        saveImageSize();
                        centerPoint = getImageCenter();
                    }
                    if (d > 10f) {
                        int currentImageWidth = picView.getLayoutParams().width;
                        int currentImageHeight = picView.getLayoutParams().height;
                        // Integer division: the check trips once the width or height is at least
                        // five times the screen (5400 / 1080 = 5); from then on, zooming continues
                        // only if the last finished pinch did not spread.
                        if (currentImageWidth / screenWidth >= 5 || currentImageHeight / screenHeight >= 5) {
                            if (zoomMode == 2) {
                                // Ratio to the start span: a start of 200 px and a current span of
                                // 300 px give 1.5, which makes a 1000 px start width 1500 px.
                                scale = d / initialSpan;
                                scaleImage(scale);
                            }
                        } else {
                            scale = d / initialSpan;
                            scaleImage(scale);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:// 当触屏区域不再检测到任何触摸时
            // Lifting any finger ends the gesture; a remaining finger does not drag until a fresh
            // touch starts.
            case MotionEvent.ACTION_POINTER_UP:// 当触屏区域已经检测不到任何点，但还有一个触摸事件的时
                touchMode = 0;
                break;
        }
        return true;
    }

    private double pinchDistance = 0;
    int zoomMode;// 1放大，2缩小

    /**
     * 缩放图, 以缩放开始时图片的中心点为中心
     */
    private void scaleImage(float scale) {
        int scaleWidth = (int) (startWidth * scale);
        int scaleHeight = (int) (startHeight * scale);
        if (isWiderThanCropBox()) {// 图片宽大于高, 按高算(不能小于cropHeight + 2)
            // Keeps the relevant side at least cropHeight + 2 (650 for a 648 square) and rescales
            // the other side to keep the aspect ratio; this floor is what lets the margin clamps
            // below cover the square.
            if (scaleHeight < cropHeight + 2) {
                scaleHeight = cropHeight + 2;
                scaleWidth = startWidth * scaleHeight / startHeight;
            }
        } else {// 图片高大于宽, 按宽算(不能小于cropWidth + 2)
            if (scaleWidth < cropWidth + 2) {
                scaleWidth = cropWidth + 2;
                scaleHeight = startHeight * scaleWidth / startWidth;
            }
        }
        ViewGroup.MarginLayoutParams picLayoutParams = (ViewGroup.MarginLayoutParams) picView.getLayoutParams();
        picLayoutParams.width = scaleWidth;
        picLayoutParams.height = scaleHeight;

        // 按缩放后图片的宽、高、已经中心点来算图片的坐标
        float img_center_x = centerPoint.x;
        // Centers the new size on the pinch-start center, then applies the same edge clamps as
        // moveImage.
        int leftMargin = (int) (img_center_x - scaleWidth / 2);// 左
        int topMargin = (int) (centerPoint.y - scaleHeight / 2);// 上
        // The top edge may not sit below cropTop, and the bottom edge may not sit above cropTop +
        // cropHeight + 2; with a crop top of 540, a 648 square and a height of 1000, the top
        // margin stays between 190 and 540.
        if (topMargin > cropTop) {// 图片上边界在裁切框上边界下部
            topMargin = cropTop;
        }
        // 图片下边界在裁切框下边界上部
        if (topMargin < cropTop + cropHeight + 2 - picLayoutParams.height) {
            topMargin = cropTop + cropHeight + 2 - picLayoutParams.height;
        }
        picLayoutParams.topMargin = topMargin;
        // The bottom margin is recomputed so the margins stay consistent with the new height.
        picLayoutParams.bottomMargin = screenHeight - picLayoutParams.topMargin - picLayoutParams.height;

        // The 1 px allowance on each side matches the mask's border; with the width at least
        // cropWidth + 2, both limits can hold at once, since the side margins then sum to at most
        // 2 * cropLeft - 2.
        if (leftMargin > cropLeft - 1) {// 图片左边界在裁切框左边界右部
            leftMargin = cropLeft - 1;
        }
        int rightMargin = screenWidth - leftMargin - picLayoutParams.width;
        if (rightMargin > cropLeft - 1) {// 图片右边界在裁切框右边界左部
            rightMargin = cropLeft - 1;
            leftMargin = screenWidth - picLayoutParams.width - rightMargin;
        }
        picLayoutParams.leftMargin = leftMargin;
        picLayoutParams.rightMargin = rightMargin;
        picView.setLayoutParams(picLayoutParams);
    }

    /**
     * 获得图片中心点
     */
    public PointF getImageCenter() {
        ViewGroup.MarginLayoutParams picLayoutParams = (ViewGroup.MarginLayoutParams) picView.getLayoutParams();
        float x = picLayoutParams.leftMargin + picLayoutParams.width / 2.0f;
        float y = picLayoutParams.topMargin + picLayoutParams.height / 2.0f;
        return new PointF(x, y);
    }

    private void saveImageSize() {
        ViewGroup.MarginLayoutParams picLayoutParams = (ViewGroup.MarginLayoutParams) picView.getLayoutParams();
        startWidth = picLayoutParams.width;
        startHeight = picLayoutParams.height;
    }

    /**
     * 取得两个触摸点的距离
     */
    public float getPointerDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 移动
     *
     * @param yMove
     *            上下
     * @param xMove
     *            左右
     */
    private void moveImage(int yMove, int xMove) {
        // Shifts the image by the given amounts and clamps it as in scaleImage, so the size never
        // changes here; with the numbers above, a top margin of 190 moved by -50 stays at 190.
        ViewGroup.MarginLayoutParams picLayoutParams = ViewUtils.getMarginLayoutParams(picView);
        int topMargin = picLayoutParams.topMargin + yMove;
        if (topMargin > cropTop) {// 图片上边界在裁切框上边界下部
            topMargin = cropTop;
        }
        // 图片下边界在裁切框下边界上部
        if (topMargin < cropTop + cropHeight + 2 - picLayoutParams.height) {
            topMargin = cropTop + cropHeight + 2 - picLayoutParams.height;
        }
        picLayoutParams.topMargin = topMargin;
        picLayoutParams.bottomMargin = screenHeight - picLayoutParams.topMargin - picLayoutParams.height;

        int leftMargin = picLayoutParams.leftMargin + xMove;
        if (leftMargin > cropLeft - 1) {// 图片左边界在裁切框左边界右部
            leftMargin = cropLeft - 1;
        }
        int rightMargin = screenWidth - leftMargin - picLayoutParams.width;
        if (rightMargin > cropLeft - 1) {// 图片右边界在裁切框右边界左部
            rightMargin = cropLeft - 1;
            leftMargin = screenWidth - picLayoutParams.width - rightMargin;
        }
        picLayoutParams.leftMargin = leftMargin;
        picLayoutParams.rightMargin = rightMargin;
        picView.setLayoutParams(picLayoutParams);
    }

    /**
     * 创建上下灰阶地方的位图, 中间裁切框透明
     */
    private Bitmap createMaskBitmap() {
        // Draws a screen-sized dark layer, then a gray rectangle 1 px wider on each side and 2 px
        // taller than the square. DST_OUT then clears the square itself, from (cropLeft, cropTop +
        // 1) to (cropLeft + cropWidth, cropTop + cropHeight + 1), leaving a 1 px gray border.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#8c000000"));
        paint.setAntiAlias(true);
        canvas.drawRect(new Rect(0, 0, screenWidth, screenHeight), paint);
        // 中间裁切正方形上下左右各扩大一个像素, 显示一个灰边
        paint.setColor(Color.parseColor("#616161"));
        canvas.drawRect(new Rect(cropLeft - 1, cropTop, cropLeft + cropWidth + 1, cropTop + cropHeight + 2), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 中间裁切正方形
        canvas.drawRect(new Rect(cropLeft, cropTop + 1, cropLeft + cropWidth, cropTop + cropHeight + 1), paint);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBt) {
            discardAndFinish();
        } else if (v.getId() == R.id.submitBt) {
            clipAndSave();
        }
    }

    private void clipAndSave() {
        android.graphics.drawable.Drawable drawable = picView.getDrawable();
        // Submit does nothing unless picView holds a bitmap drawable.
        if (drawable instanceof BitmapDrawable) {
            // 原始大小的位图
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ViewGroup.MarginLayoutParams picLayoutParams = ViewUtils.getMarginLayoutParams(picView);
            // 按照图片的宽高放大缩小
            bitmap = ImageUtils.zoomBitmap(bitmap, picLayoutParams.width, picLayoutParams.height);
            // After scaling, one bitmap pixel equals one screen pixel, so the crop origin is the
            // window's offset inside the image: cropLeft 216 and a left margin of -100 give x =
            // 316. y starts at cropTop + 1 to match the mask's clear square.
            int x = cropLeft - picLayoutParams.leftMargin;
            if (x < 0) {
                x = 0;
            }
            int y = cropTop + 1 - picLayoutParams.topMargin;
            if (y < 0) {
                y = 0;
            }
            bitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
            File imageFile = FileUtils.getImageDir();
            try {
                // Saves under the image directory with a timestamp name ending in .clip, then asks
                // the media scanner to index the new file.
                File path = ImagePathResolver.saveBitmap(this, imageFile.getAbsolutePath(), System.currentTimeMillis()
                        + ".clip", bitmap);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(path);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                Intent intent = new Intent();
                intent.putExtra("avatarUrl", path.getAbsolutePath());
                setResult(RESULT_OK, intent);
                // Removes photo.jpg from external storage before finishing, as the cancel path
                // also does.
                new File(Environment.getExternalStorageDirectory(), "/photo.jpg").delete();
                finish();
            } catch (Exception e) {
                // On failure the error is only printed, and the activity stays open with no result
                // set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes without setting a result, so the caller receives the default RESULT_CANCELED.
     */
    private void discardAndFinish() {
        new File(Environment.getExternalStorageDirectory(), "/photo.jpg").delete();
        finish();
    }

}
