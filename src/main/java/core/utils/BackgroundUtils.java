/*
 * Loads a URL into an image view with xUtils' x.image() in ARGB_8888. A default drawable is shown
 * when the result is null, the load fails or it is cancelled. The plain variant center-crops the
 * image. The degree variant rotates the bitmap by the picture's rotation and scales its longer
 * side to 175dp. The RoundedImageView variant skips the network for null or default-avatar URLs.
 */
package core.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talvolor.android.R;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import renravik.viewtools.utils.ImageUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BackgroundUtils {

	/**
	 * This uses R.drawable.default_avatar as the fallback image.
	 */
	public static void set(final ImageView iv, String url) {
		set(iv, url, R.drawable.default_avatar);
	}

	public static void set(final ImageView iv, String url, final Integer default_image) {
		// A null view makes the call a no-op, and no load is started.
		if (iv != null) {
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			ImageOptions imageOptions = new ImageOptions.Builder()
					.setConfig(Bitmap.Config.ARGB_8888).build();

			x.image().loadDrawable(url, imageOptions, new Callback.CommonCallback<Drawable>() {
				@Override
				public void onSuccess(Drawable result) {
					if (result != null) {
						iv.setImageDrawable(result);
					} else if (default_image != null) {
						LogUtil.i("=========onSuccess default");
						iv.setImageResource(default_image);
					}
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (default_image != null) {
						LogUtil.i("=========onError default");
						iv.setImageResource(default_image);
					}
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					if (default_image != null) {
						LogUtil.i("=========onCancel default");
						iv.setImageResource(default_image);
					}
				}
			});
		}
	}

	public static void setDegreeZero(final ImageView iv, String url, final Integer default_image) {
		if (iv != null) {
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The rotation is read from the same url before loading, and the callback captures it
			// as final.
			final int degree = ImageUtils.readPictureDegree(url);
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setConfig(Bitmap.Config.ARGB_8888).build();
			x.image().loadDrawable(url, imageOptions, new Callback.CommonCallback<Drawable>() {
				@Override
				public void onSuccess(Drawable result) {
					if (result != null) {
						Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
						// The image is turned upright first, so the sizes below follow its shown
						// width and height.
						if (degree != 0) {
							Matrix matrix = new Matrix();
							matrix.postRotate(degree);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
									bitmap.getHeight(), matrix, true);
						}
						// Example: if 175dp is 350 px and the bitmap is 800x600, the width becomes
						// 350 and the height becomes 350*600/800 = 262 after integer division; a
						// square or portrait bitmap gets height 350 instead.
						int optimalSize = DensityUtil.dip2px(175);
						int zoomWidth;
						int zoomHeight;
						if (bitmap.getWidth() > bitmap.getHeight()) {
							zoomWidth = optimalSize;
							// Multiplying before dividing keeps the integer ratio from collapsing
							// to zero.
							zoomHeight = optimalSize * bitmap.getHeight() / bitmap.getWidth();
						} else {
							zoomHeight = optimalSize;
							zoomWidth = optimalSize * bitmap.getWidth() / bitmap.getHeight();
						}
						bitmap = ImageFactory.zoomImg(bitmap, zoomWidth, zoomHeight);

						iv.setImageBitmap(bitmap);
					} else if (default_image != null) {
						iv.setImageResource(default_image);
					}
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (default_image != null) {
						LogUtil.i("=========onError default");
						iv.setImageResource(default_image);
					}
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					if (default_image != null) {
						LogUtil.i("=========onCancel default");
						iv.setImageResource(default_image);
					}
				}
			});
		}
	}

	public static void set(final RoundedImageView rv, String url) {
		if (rv != null) {
			rv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Null URLs and URLs containing "default_avatar." show the local drawable directly,
			// without any request.
			if (url == null) {
				rv.setImageResource(R.drawable.default_avatar);
			} else if (url.contains("default_avatar.")) {
				rv.setImageResource(R.drawable.default_avatar);
			} else {
				ImageOptions imageOptions = new ImageOptions.Builder()
						.setConfig(Bitmap.Config.ARGB_8888).build();
				imageOptions.isUseMemCache();
				x.image().loadDrawable(url, imageOptions, new Callback.CommonCallback<Drawable>() {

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
						// Unlike the plain variant, errors and cancels always fall back to
						// default_avatar here.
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
}
