/*
 * Provides a base fragment that inflates the layout id chosen by the subclass through
 * ViewUtils.inflate, then passes the root view to the dealView hook before returning it from
 * onCreateView. It carries the same fading loading overlay as BaseActivity, with loadingView
 * checked for null before any show or hide.
 */
package core.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;

import core.activity.CoreFragment;
import com.bravonix.core.utils.ViewUtils;

import org.xutils.view.annotation.ViewInject;

public abstract class BaseFragment extends CoreFragment {

	/** top */
	@ViewInject(R.id.backLl)
	protected LinearLayout backLl;
	@ViewInject(R.id.titleTv)
	protected TextView titleTv;
	@ViewInject(R.id.loadingRl)
	protected RelativeLayout loadingRl;
	@ViewInject(R.id.loadingView)
	protected View loadingView;

	protected View inflate(int resId, LayoutInflater inflater, ViewGroup container) {
		return ViewUtils.inflate(getFragment(), resId, inflater, container);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getLayoutResId is abstract, so each subclass must supply its own layout.
		View v = inflate(getLayoutResId(), inflater, container);
		// dealView runs on the freshly inflated view before the fragment returns it, which makes
		// it the place for subclasses to set up views.
		dealView(v);
		return v;
	}

	protected void dealView(View v) {
	}

	/**
	 * 是否显示Loading
	 * 
	 * @return true 显示 false 不显示
	 */
	public boolean isLoadingShow() {
		return loadingView != null && isVisible(loadingView);
	}

	/**
	 * 显示Loading
	 */
	public void loadingShow() {
		if (loadingView != null && !isVisible(loadingView)) {
			viewVisible(loadingView);
			AlphaAnimation aa = new AlphaAnimation(0f, 1f);
			aa.setDuration(500);
			loadingView.startAnimation(aa);
		}
	}

	/**
	 * 隐藏Loading
	 */
	public void loadingHidden() {
		if (loadingView != null && isVisible(loadingView)) {
			AlphaAnimation aa = new AlphaAnimation(1f, 0f);
			aa.setDuration(500);
			aa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// As in BaseActivity, the view is hidden only after the 500 ms fade-out ends.
					viewGone(loadingView);
				}
			});
			loadingView.startAnimation(aa);
		}
	}

	protected abstract int getLayoutResId();
}
