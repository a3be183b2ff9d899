/*
 * Gathers static helpers for activities: lifecycle registration with ActivityManager plus a
 * portrait lock, named slide transition pairs, a short toast, and loading-overlay calls. The
 * loading calls forward to BaseActivity and do nothing for any other Activity.
 */
package core.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import com.talvolor.android.R;

import core.activity.base.BaseActivity;
import core.manager.ActivityManager;

public class ActUtils {

	public static void initAct(Activity a) {
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivityManager.getInstance().addActivity(a);
	}

	public static void destoryAct(Activity a) {
		ActivityManager.getInstance().removeActivity(a);
	}

	public static void actBottomOut(Activity a) {
		// overridePendingTransition works only when called right after startActivity or finish, so
		// each of these helpers must be called at that point.
		overridePendingTransition(a, R.anim.translatey0to0, R.anim.translatey0to100);
	}

	public static void actBottomIn(Activity a) {
		overridePendingTransition(a, R.anim.translatey100to0, R.anim.translatey0to0);
	}

	public static void actRightIn(Activity a) {
		overridePendingTransition(a, R.anim.translatex100to0, R.anim.translatex0tof100);
	}

	public static void actRightOut(Activity a) {
		overridePendingTransition(a, R.anim.translatexf100to0, R.anim.translatex0to100);
	}

	private static void overridePendingTransition(Activity a, int enterAnim, int exitAnim) {
		a.overridePendingTransition(enterAnim, exitAnim);
	}

	public static void toast(Activity a, String msg) {
		Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否显示Loading
	 * 
	 * @return true 显示 false 不显示
	 */
	public static boolean isLoadingShow(Activity a) {
		// This returns false for an activity that is not a BaseActivity, instead of throwing.
		return a instanceof BaseActivity && ((BaseActivity) a).isLoadingShow();
	}

	/**
	 * 显示Loading
	 */
	public static void loadingShow(Activity a) {
		if (a instanceof BaseActivity) {
			((BaseActivity) a).loadingShow();
		}
	}

	/**
	 * 隐藏Loading
	 */
	public static void loadingHidden(Activity a) {
		if (a instanceof BaseActivity) {
			((BaseActivity) a).loadingHidden();
		}
	}

}
