/*
 * Singleton wrapper over Glide. It loads URLs into image views, optionally center-cropped and then
 * given rounded corners, or into a Bitmap target. The static block sets the tag id Glide uses on
 * views before any request is made. RoundCornerTransformation draws the rounded copy and keys
 * Glide's cache by radius.
 */
package com.torvenex.developtools.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.talvolor.android.R;

/**
 * 图片加载(Glide)
 */
public class GlideUtils {

    private static GlideUtils instance;

    static {
        // Screens keep their own tags on the image views loaded into, so Glide keeps its request under an id.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * Holds no state; every method just builds a Glide request.
     */
    public static synchronized GlideUtils getInstance() {
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    /**
     * 加载图片, defaultRes 为加载中与失败时的图片(0 为无)
     */
    public void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /**
     * 加载圆角(5dp)图片
     */
    public void loadRoundCornerImage(Context context, String url, ImageView imageView, int defaultRes) {
        loadRoundCorner(context, url, imageView, defaultRes, 5);
    }

    /**
     * 加载圆角(3dp)图片
     */
    public void loadRoundCorner3Image(Context context, String url, ImageView imageView, int defaultRes) {
        loadRoundCorner(context, url, imageView, defaultRes, 3);
    }

    /**
     * 下载图片为 Bitmap
     */
    public void downLoadImage(Context context, String url, SimpleTarget<Bitmap> target) {
        // asBitmap makes Glide decode the URL into a Bitmap and deliver it to target instead of a
        // view.
        Glide.with(context).load(url).asBitmap().into(target);
    }

    private void loadRoundCorner(Context context, String url, ImageView imageView, int defaultRes, int dp) {
        // Transforms run in order. CenterCrop first scales and crops to the view's size, then the
        // corners are rounded on the cropped bitmap, so the rounding lands on the visible edges.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes)
                .transform(new CenterCrop(context), new RoundCornerTransformation(context, dp))
                .into(imageView);
    }

    private static class RoundCornerTransformation extends BitmapTransformation {

        private final float radius;

        RoundCornerTransformation(Context context, int dp) {
            super(context);
            // Converts dp to px, e.g. 5dp at density 3 gives a 15 px radius.
            radius = context.getResources().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output has the incoming bitmap's size, not outWidth/outHeight; after CenterCrop
            // these match. A pooled bitmap of that size is reused when one is available.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The CLAMP shader fills the round rect with the source pixels; the area outside the
            // corners is left unpainted.
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached results by this id, so the 3dp and 5dp versions are cached
            // separately; the id ends with the px radius, such as 15.0.
            return getClass().getName() + radius;
        }
    }
}
