/*
 * Provides a base screen that registers itself with ActivityManager on create and removes itself
 * on destroy, fixing portrait orientation through ActUtils. It injects annotated views after each
 * setContentView. It runs a fading loading overlay that the back key dismisses before it can close
 * the screen. It also parses JSON string extras into objects or lists, and reports resume and
 * pause to the Umeng and JPush SDKs.
 */
package core.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.umeng.analytics.MobclickAgent;

import core.activity.CoreActivity;
import core.utils.ActUtils;
import core.utils.InitViewUtils;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BaseActivity extends CoreActivity {

	/** finish() skips the exit animation when set */
	protected boolean isFinishWithoutAnim;
	/** top */
	@ViewInject(R.id.backLl)
	protected LinearLayout backLl;
	@ViewInject(R.id.titleBarRl)
	protected RelativeLayout titleBarRl;
	@ViewInject(R.id.titleRightTv)
	protected TextView titleRightTv;
	@ViewInject(R.id.titleTv)
	protected TextView titleTv;
	@ViewInject(R.id.loadingRl)
	protected RelativeLayout loadingRl;
	@ViewInject(R.id.loadingView)
	protected View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs after super.onCreate and locks portrait orientation, then adds the activity to
		// the shared ActivityManager; destoryAct in onDestroy is the matching removal.
		ActUtils.initAct(getActivity());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActUtils.destoryAct(getActivity());
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection has to follow super.setContentView, because the annotated views exist only
		// once the layout is inflated.
		InitViewUtils.injectView(getActivity());
	}

	public void finishWithoutAnim() {
		// The flag has to be set before finish(), since finish() reads it to decide whether to
		// override the exit transition.
		isFinishWithoutAnim = true;
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		if (!isFinishWithoutAnim) {
			// This is the same animation pair as ActUtils.actRightOut, applied right after
			// super.finish() so that it replaces the default transition.
			overridePendingTransition(R.anim.translatexf100to0,
					R.anim.translatex0to100);
		}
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
			// The view is made visible before the 500 ms fade-in starts, so the animation is
			// drawn.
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
					// The view is hidden only when the fade-out ends, so isLoadingShow still
					// returns true during those 500 ms, and a second call in that window starts
					// another fade.
					viewGone(loadingView);
				}
			});
			loadingView.startAnimation(aa);
		}
	}

	/**
	 * 使用一个子线程延迟处理然后执行action
	 * 
	 * @param time
	 *            延迟时间
	 * @param action
	 *            执行的事件
	 */
	protected void threadStart(final long time, final Runnable action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					// An interrupt cuts the wait short, but the action is still posted.
					e.printStackTrace();
				}
				// The action runs on the main thread, so it may touch views even though the delay
				// ran on a new thread.
				runOnUiThread(action);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (isKeyCodeBack(keyCode)) {
			// While loading is visible, Back only fades the overlay out and returns true to
			// consume the key, so the activity stays open.
			if (isVisible(loadingView)) {
				loadingHidden();
				b = true;
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Event(R.id.backLl)
	private void clickBack(View v) {
		clickBackView(v);
	}

	/**
	 * click back runnable
	 * 
	 * @param v
	 */
	protected void clickBackView(View v) {
		// By default this finishes with the slide-out animation; subclasses override it to change
		// what the back bar does.
		finish();
	}

	protected <T> T getIntentT(String key, Class<T> tClass) {
		return getIntentT(getIntent(), key, tClass);
	}

	protected <T> T getIntentT(Intent intent, String key, Class<T> tClass) {
		T t = null;
		try {
			// A missing or empty extra gives null, and a parse exception is swallowed, so null is
			// also returned for malformed JSON.
			if (!TextUtils.isEmpty(intent.getStringExtra(key))) {
				t = JSON.parseObject(intent.getStringExtra(key), tClass);
			}
		} catch (Exception e) {
		}
		return t;
	}

	protected <T> List<T> getIntentTs(String key, Class<T> tClass) {
		return getIntentTs(getIntent(), key, tClass);
	}

	protected <T> List<T> getIntentTs(Intent intent, String key, Class<T> tClass) {
		List<T> ts = null;
		try {
			if (!TextUtils.isEmpty(intent.getStringExtra(key))) {
				// For example, the extra "[{...},{...}]" parsed with tClass gives a list of two
				// objects; failures give null, not an empty list.
				ts = JSON.parseArray(intent.getStringExtra(key), tClass);
			}
		} catch (Exception e) {
		}
		return ts;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
}
