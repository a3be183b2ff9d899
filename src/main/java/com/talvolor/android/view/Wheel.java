/*
 * Base for a pop-up wheel picker held in a RelativeLayout with a dimming shadow and a sliding
 * panel. showWheelView runs the subclass init hook once, shows the root, fades the shadow in and
 * slides the panel up over 300 ms. hiddenWheelView plays the reverse and leaves the end of hiding
 * to a listener on the fade. MyWheelView lets subclasses build wheels whose rows inflate with the
 * application context.
 */
package com.talvolor.android.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.ConversionUnits;

import unnamed.HideAnimationListener;
import unnamed.WheelCloseListener;

/**
 * @Description 弹出类似滚轮选择框基类
 */
public class Wheel {

	public final RelativeLayout wheelRl;
	/**
	 * 是否初始化
	 */
	protected boolean isInit;
	/**
	 * 一次显示的item数量
	 */
	protected final int showItemNum = 7;
	/**
	 * 每个item高度
	 */
	protected final int itemHeight;
	private final int totalWheelViewHeight;
	private final View blackShadowView;
	private final View wheelViewLl;

	public Wheel(RelativeLayout wheelView) {
		super();
		this.wheelRl = wheelView;
		this.itemHeight = ConversionUnits.dp2px(CoreApplication.getInstance(), 32);
		// The slide distance is a full panel of seven 32 dp rows, for example 448 px at density 2.
		this.totalWheelViewHeight = showItemNum * itemHeight;
		this.blackShadowView = wheelRl.findViewById(R.id.blackShadowView);
		this.wheelViewLl = wheelRl.findViewById(R.id.wheelViewLl);
	}

	public void showWheelView() {
		// isInit keeps repeated shows from rebuilding the wheel; setInit(false) makes the next
		// show run init again.
		if (!isInit) {
			isInit = true;
			init();
		}
		wheelRl.setVisibility(View.VISIBLE);
		// The tag marks that the close listener is already attached, so it is set only on the
		// first show.
		if (blackShadowView.getTag() == null) {
			blackShadowView.setTag(true);
			blackShadowView.setOnClickListener(new WheelCloseListener(this));
		}
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(300);
		blackShadowView.startAnimation(alphaAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, totalWheelViewHeight, 0);
		translateAnimation.setDuration(300);
		wheelViewLl.startAnimation(translateAnimation);
	}

	/**
	 * 在子类实现，初始化必要的数据和初始化View
	 */
	protected void init() {
	}

	public void hiddenWheelView() {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, totalWheelViewHeight);
		translateAnimation.setDuration(300);
		wheelViewLl.startAnimation(translateAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(300);
		blackShadowView.startAnimation(alphaAnimation);
		// The listener sits on the fade, which runs for the same 300 ms as the slide.
		alphaAnimation.setAnimationListener(new HideAnimationListener(this));
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public boolean isShow() {
		return ViewUtils.isVisible(wheelRl);
	}

	/**
	 * 重写了getContext，返回应用的Context
	 */
	public class MyWheelView extends WheelView {

		public MyWheelView(View view, boolean isCircle, int showItemNum, int itemHeight, String[] items,
				OnItemChangeListener listener) {
			super(view, isCircle, showItemNum, itemHeight, items, listener);
		}

		@Override
		public Context getContext() {
			// Row inflation in WheelView goes through this context, so it always uses the
			// application context.
			return CoreApplication.getInstance();
		}
	}
}
