/*
 * Loads an image from a URL asynchronously with the xUtils image loader and shows it in an
 * ImageView with CENTER_CROP. When the load errors, is cancelled or succeeds with a null drawable,
 * it falls back to a drawable resource. The ImageView overloads take an optional fallback, which
 * is default_avatar when omitted. setDegreeZero also rotates the result by the degree
 * ImageUtils.readPictureDegree reports for the URL. The RoundedImageView overload always falls
 * back to default_avatar. A null view makes every method a no-op.
 */
package com.bravonix.core.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talvolor.android.R;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class BackgroundUtils {
    public static void set(final ImageView iv, String url) {
        set(iv, url, R.drawable.default_avatar);
    }

    /**
     * A null defaultImage means a failed load leaves whatever image the view already shows.
     */
    public static void set(final ImageView iv, String url, final Integer defaultImage) {
        if (iv != null) {
            // Set before loading so the fallback and the loaded image are cropped the same way.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            x.image().loadDrawable(url, null, new Callback.CommonCallback<Drawable>() {

                @Override
                public void onSuccess(Drawable result) {
                    // A success with a null drawable is treated like a failure.
                    if (result != null) {
                        iv.setImageDrawable(result);
                    } else {
                        if (defaultImage != null) {
                            LogUtil.i("=========onSuccess default");
                            iv.setImageResource(defaultImage);
                        }
                    }
                }

                // Left empty: every view update happens in onSuccess, onError or onCancelled.
                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (defaultImage != null) {
                        LogUtil.i("=========onError default");
                        iv.setImageResource(defaultImage);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    if (defaultImage != null) {
                        LogUtil.i("=========onCancel default");
                        iv.setImageResource(defaultImage);
                    }
                }
            });
        }
    }

    public static void setDegreeZero(
            final ImageView iv,
            String url,
            final Integer defaultImage) {
        if (iv != null) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Read once before the load starts and captured by the callback, so the rotation uses
            // the URL given at call time.
            final int degree = ImageUtils.readPictureDegree(url);
            x.image().loadDrawable(url, null, new Callback.CommonCallback<Drawable>() {

                @Override
                public void onSuccess(Drawable result) {
                    if (result != null) {
                        if(degree!=0){
                            // Only a nonzero degree needs a new bitmap; the loaded drawable's
                            // bitmap is the source.
                            Bitmap bmp = ((BitmapDrawable)result).getBitmap();
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degree);
                            // createBitmap applies the rotation and sizes the result to fit it,
                            // e.g. 90 degrees turns a 400x300 bitmap into 300x400; true filters
                            // the resampling.
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                            iv.setImageBitmap(bmp);
                        }
                        else {
                            iv.setImageDrawable(result);
                        }
                    } else {
                        if (defaultImage != null) {
                            iv.setImageResource(defaultImage);
                        }
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (defaultImage != null) {
                        LogUtil.i("=========onError default");
                        iv.setImageResource(defaultImage);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    if (defaultImage != null) {
                        LogUtil.i("=========onCancel default");
                        iv.setImageResource(defaultImage);
                    }
                }
            });
        }
    }

    /**
     * A view typed RoundedImageView picks this overload; it has no fallback parameter and always
     * uses default_avatar.
     */
    public static void set(final RoundedImageView rv, String url) {
        if (rv != null) {
            rv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            x.image().loadDrawable(url, null, new Callback.CommonCallback<Drawable>() {

                @Override
                public void onSuccess(Drawable result) {
                    if (result != null) {
                        rv.setImageDrawable(result);
                    } else {
                        rv.setImageResource(R.drawable.default_avatar);
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    rv.setImageResource(R.drawable.default_avatar);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    rv.setImageResource(R.drawable.default_avatar);
                }
            });
        }
    }
}
