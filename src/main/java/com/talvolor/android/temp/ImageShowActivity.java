/*
 * Abstract base screen that shows one image from the "url" extra and lets the user drag it,
 * pinch-zoom it and double-tap it. onCreate works out the screen box for the orientation in the
 * "direction" extra, then setImage loads the bitmap and fits and centres it in that box. onTouch
 * routes gestures to actionDrag, actionZoom, doubleClick and actionPointerUp. All of them move or
 * resize the picture only by rewriting width, height and margins in imageIv's MarginLayoutParams
 * inside imageRl. They share the original size (oriW/oriH), the fit box (imageW/imageH) and the
 * screen size.
 */
package com.talvolor.android.temp;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvolor.android.R;

import core.activity.base.BaseActivity;
import core.utils.MobileUtils;
import core.utils.VersionUtils;

import renravik.viewtools.ViewUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Subclasses supply the layout; it must hold an ImageView with id imageIv inside a RelativeLayout
 * with id imageRl.
 */
public abstract class ImageShowActivity extends BaseActivity implements View.OnTouchListener{

	@ViewInject(R.id.imageIv)
	protected ImageView imageIv;

	@ViewInject(R.id.imageRl)
	private RelativeLayout imageRl;

	protected String imageUrl;

	/**
	 * Falls back to portrait when the "direction" extra is absent.
	 */
	protected boolean isPortrait() {// 是否是竖屏模式，默认是竖屏
		return getIntent().getIntExtra("direction", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT;
	}

	// 记录原始图片的宽与高
	private int oriW;
	/**
	 * Filled in when the bitmap loads; until then both are 0, so isW divides 0 by 0, gets NaN and
	 * returns false.
	 */
	private int oriH;

	private int getBigger(int a, int b) {
		return a > b ? a : b;
	}

	private int getSmaller(int a, int b) {
		return a > b ? b : a;
	}

	public abstract int getLayout();

	// 设置的imageview的宽与高
	private int imageW, imageH;

	// 放大倍数前的中心点
	private PointF midPoint;

	protected float scaleOri;// 适配屏幕的比例

	// 记录上次缩放的比例
	protected float lastScale = 1f;

	// 记录屏幕的宽与高
	private int screenW, screenH;

	// 放大到中间点的宽与高
	private int midW, midH;

	private float d20;// 20dp的距离

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		// All sizing goes through imageIv's layout params and touches are taken on imageRl, so a
		// layout without either view fails here at once.
		if (null == imageIv || null == imageRl) {
			throw new RuntimeException("请给需要缩放的imageview添加属性 "
															   + "android:id=\"@id/imageIv\" 此imageview要包含在一个RelativeLayout里 。RelativeLayout的id设置为 android:id=\"@id/imageRl\"");
		}
		imageUrl = getIntent().getStringExtra("url");
		boolean isPortrait = getIntent().getIntExtra("direction",
				Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT;

		int screenWidth = MobileUtils.getScreenWidth();
		int screenHight = MobileUtils.getScreenHight();

		// Portrait takes the smaller screen side as width and landscape the larger, whatever the
		// device's current orientation; e.g. 1080 by 1920 in portrait gives screenW 1080 and
		// screenH 1920, minus the status bar height when isLargerThanKikKat is false.
		if (isPortrait) {
			screenW = getSmaller(screenWidth, screenHight);
		} else {
			screenW = getBigger(screenWidth, screenHight);
		}

		if (isPortrait) {
			screenH = getBigger(screenWidth, screenHight)
							  - (VersionUtils.isLargerThanKikKat() ? 0 : MobileUtils
																			.getStatusBarHeight());
		} else {
			screenH = getSmaller(screenWidth, screenHight)
							  - (VersionUtils.isLargerThanKikKat() ? 0 : MobileUtils
																			.getStatusBarHeight());
		}

		d20 = getDimension(R.dimen.d20);

		// The fit box is the whole screen area computed above.
		imageW = screenW;
		imageH = screenH;

		imageRl.setOnTouchListener(this);

		setImage(imageUrl);

	}

	protected void setImage(String url) {
		x.image().bind(imageIv, url, new Callback.CommonCallback<Drawable>() {

			@Override
			public void onSuccess(Drawable result) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) result;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				oriW = bitmap.getWidth();
				oriH = bitmap.getHeight();


				// Halfway point between fitted and original size, used by doubleClick; e.g. oriW
				// 3000 and imageW 1080 give (3000-1080)/2+1080 = 2040.
				midW = (oriW - imageW) / 2 + imageW;
				midH = (oriH - imageH) / 2 + imageH;
				imageIv.setImageBitmap(bitmap);

				int w = 0, h = 0;
				// A picture relatively wider than the box is fitted by width and its height
				// derived, otherwise the reverse; e.g. a 2000 by 1000 image (ratio 2) in a 1080 by
				// 1920 box (ratio 0.56) gets width 1080.
				if (isW()) {
					w = imageW;// 适配后屏幕的宽
					h = ViewUtils.getAdjustH(oriW, oriH, w);
				} else {
					h = imageH;
					w = ViewUtils.getAdjustW(oriW, oriH, h);
				}
				// Margins centre the fitted picture on the screen.
				int left = (screenW - w) / 2;
				int top = (screenH - h) / 2;
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageIv
																						 .getLayoutParams();

				lp.width = w;
				lp.height = h;
				lp.topMargin = top;
				lp.leftMargin = left;

				imageIv.setLayoutParams(lp);
			}

			// Load errors and cancellation are ignored, so the view keeps its layout size.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	private float getDimension(int dimen) {
		return getResources().getDimension(dimen);
	}

	/**
	 * True when the original aspect ratio is wider than the box's, i.e. width is the limiting
	 * side.
	 */
	private boolean isW() {
		float oriScale = (float) oriW / (float) oriH;// 原始宽高比

		float newScale = (float) imageW / (float) imageH;// 适配后图片宽高比
		return oriScale > newScale;
	}

	private int startW, startH;

	private long clickTime;// 点击时间
	private int click;// 记录点击次数

	/**
	 * 处理是否是双击
	 */
	private void doubleClick() {
		// Toggles along the limiting side between fit size and original size; e.g. with oriW 3000,
		// imageW 1080 and midW 2040, width 1080 goes to 3000, 3000 goes to 1080, 2500 goes to 3000
		// and 1500 goes to 1080. An image no larger than the box always returns to fit size.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageIv
																				 .getLayoutParams();
		int w = lp.width;
		int h = lp.height;

		int dstW = 0, dstH = 0;

		if (isW()) {// 是宽度优先
			if (oriW > imageW)// 原始宽度大于当前最大宽度
			{
				if ((w > midW && w != oriW) || w <= imageW) {
					dstW = oriW;
				} else {
					dstW = imageW;
				}
			} else {
				dstW = imageW;
			}
			dstH = ViewUtils.getAdjustH(oriW, oriH, dstW);
		} else {
			if (oriH > imageH)// 原始高度大于当前最大高度
			{
				if ((h > midH && h != oriH) || h <= imageH) {
					dstH = oriH;
				} else {
					dstH = imageH;
				}
			} else {
				dstH = imageH;
			}
			dstW = ViewUtils.getAdjustW(oriW, oriH, dstH);
		}

		int left = (screenW - dstW) / 2;
		int top = (screenH - dstH) / 2;

		lp.width = dstW;
		lp.height = dstH;
		lp.topMargin = top;
		lp.leftMargin = left;

		// Bottom and right margins are rederived so all four margins describe the same rectangle
		// on the screen.
		lp.bottomMargin = screenH - lp.topMargin - lp.height;// 下边距
		lp.rightMargin = screenW - lp.leftMargin - lp.width;// 右边距

		imageIv.setLayoutParams(lp);
	}

	/**
	 * After a pinch, only a picture shrunk below fit size snaps back, centred; a larger one stays
	 * as zoomed.
	 */
	private void actionPointerUp() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageIv
																				 .getLayoutParams();
		int w = lp.width;
		int h = lp.height;

		int dstW = 0, dstH = 0;

		if (isW()) {// 是宽度优先
			if (w < imageW) {// 当前宽度小于适配宽度
				dstW = imageW;
				dstH = ViewUtils.getAdjustH(oriW, oriH, dstW);
			} else {
				return;// 不缩放
			}
		} else {
			if (h < imageH) {// 当前高度小于适配高度
				dstH = imageH;
				dstW = ViewUtils.getAdjustW(oriW, oriH, dstH);
			} else {
				return;// 不缩放
			}
		}

		int left = (screenW - dstW) / 2;
		int top = (screenH - dstH) / 2;

		lp.width = dstW;
		lp.height = dstH;
		lp.topMargin = top;
		lp.leftMargin = left;

		lp.bottomMargin = screenH - lp.topMargin - lp.height;// 下边距
		lp.rightMargin = screenW - lp.leftMargin - lp.width;// 右边距

		imageIv.setLayoutParams(lp);

	}

	/**
	 * Taken when the second finger lands, so each zoom step scales this base size instead of
	 * compounding on the last step.
	 */
	private void getStartWH() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageIv
																				 .getLayoutParams();
		startW = lp.width;
		startH = lp.height;
	}

	/**
	 * Scales the base size and centres it on midPoint; e.g. startW 1080 with fingers moving from
	 * 200 to 300 px apart gives scale 1.5, width 1620 and leftMargin cx - 810.
	 */
	private void actionZoom(float scale) {
		int w = (int) (startW * scale);
		int h = (int) (startH * scale);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageIv
																				 .getLayoutParams();
		lp.width = w;
		float cx = midPoint.x;
		float cy = midPoint.y;

		lp.leftMargin = (int) (cx - w / 2);
		lp.topMargin = (int) (cy - h / 2);

		lp.height = h;
		lp.bottomMargin = screenH - lp.topMargin - lp.height;// 下边距
		lp.rightMargin = screenW - lp.leftMargin - lp.width;// 右边距

		imageIv.setLayoutParams(lp);
	}

	private int border = 0;// 边距
	/**
	 * 记录拖动的起始点
	 */
	private PointF startPoint = new PointF();

	/**
	 * i is the vertical and j the horizontal shift. On an axis where the picture is smaller than
	 * the screen it is kept fully on screen; where larger, its edges may not move inward past
	 * border. E.g. screenH 1920, h 3000 and border 0 clamp top to the range -1080 to 0.
	 */
	private void actionDrag(int i, int j) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageIv
																				 .getLayoutParams();


		int w = lp.width;
		int h = lp.height;

		int top = lp.topMargin + i;

		if (h < screenH) {
			if (top < 0) {
				top = 0;
			}
			if (top > screenH - h) {
				top = screenH - h;
			}
		} else {
			if (top > border) {
				top = border;
			}
			if (top < screenH - h - border) {
				top = screenH - h - border;
			}

		}

		lp.topMargin=top;
		lp.bottomMargin = screenH - lp.topMargin - lp.height;// 下边距

		int left = lp.leftMargin + j;

		if (w < screenW) {
			if (left < 0) {
				left = 0;
			}
			if (left > screenW - w) {
				left = screenW - w;
			}
		} else {
			if (left > border) {
				left = border;
			}
			if (left < screenW - w - border) {
				left = screenW - w - border;
			}
		}


		lp.leftMargin = left;

		lp.rightMargin = screenW - lp.leftMargin - lp.width;// 右边距

		imageIv.setLayoutParams(lp);
	}


	/**
	 * Set to DRAG on first finger down, ZOOM on second finger down, NO when a finger lifts.
	 */
	private int mode = NO;// 操作图片的模式

	private static final int NO = 0; // 无操作

	private static final int ZOOM = 0X0002;// 放大

	private static final int DRAG = 0x0001;// 位移

	private float startDis;// 放大时开始的距离

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// clickTime marks the first tap; a second press counts as a double tap when its
				// release comes under 300 ms after that first press. A lone tap held past 150 ms
				// resets the count.
				if (click == 0) {
					clickTime = System.currentTimeMillis();
				}
				click++;

				mode = DRAG;
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				mode = NO;
				long currentTime = System.currentTimeMillis();
				long distanceTime = currentTime - clickTime;

				if (click == 2) {
					if (distanceTime < 300) {
						doubleClick();// 判定为双击，恢复原比例
					}
					click = 0;
				} else if (click == 1) {
					if (distanceTime > 150) {
						click = 0;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					float ex = event.getX();
					float ey = event.getY();

					// startPoint moves with each event, so every drag step uses the offset since
					// the previous move.
					float dx = ex - startPoint.x;
					float dy = ey - startPoint.y;
					startPoint.set(ex, ey);
					actionDrag((int) dy, (int) dx);
				} else if (mode == ZOOM) {
					float endDis = distance(event);
					// Zooming happens only while the fingers are more than 10 px apart.
					if (endDis > 10) {
						float scale = endDis / startDis;
						actionZoom(scale);
					}

				}
				break;
			// The zoom centre is the picture's current centre, not the point between the fingers,
			// and it is set only when the fingers start more than 10 px apart.
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = ZOOM;
				startDis = distance(event);
				getStartWH();
				if (startDis > 10) {// 如果两指间的距离大于10时
					midPoint = getMidPoint();
				}
			break;

			// Mode becomes NO, so the finger still down does not drag until the next first-finger
			// press.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NO;
				actionPointerUp();
				break;
		}
		return true;

	}

	/**
	 * 计算两点的距离
	 */
	public float distance(MotionEvent event) {
		// Measured between pointers 0 and 1 only.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 计算图片的中心点
	 */
	public PointF getMidPoint() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageIv
																				 .getLayoutParams();
		// Centre comes from the margins and size, in the same coordinates as the margins.
		float midX = lp.leftMargin + lp.width / 2f;
		float midY = lp.topMargin + lp.height / 2f;
		return new PointF(midX, midY);
	}
}
