/*
 * Builds yes/no DialogView prompts, one of which places a phone call when confirmed.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.view.View;

import com.talvolor.android.ui.view.DialogView;
import com.torvenex.developtools.utils.NumberUtils;
import com.torvenex.developtools.utils.TextUtils;

/**提示框*/
public class TipsDialog {

	/** 显示打电话的提示框 */
	public static DialogView clickPhone(final Activity activity,
			String mobile, String content) {
		// The number passes through NumberUtils.filterUnNumber before TextUtils.isPhone checks it;
		// if the check fails, a toast is shown and null is returned without any dialog.
		final String phone = NumberUtils.filterUnNumber(mobile);
		if (!TextUtils.isPhone(phone)) {
			TextUtils.toast(activity, "手机号不正确");
			return null;
		}
		
		final DialogView dialog = new DialogView(activity);
		dialog.setTitle("提示");
		dialog.setBts(new String[] { "是", "否" });
		dialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
			@Override
			public void onClick(int position, View view) {
	
				// Only the first button dials; either button then hides the dialog.
				switch (position) {
				case 0: // 是
					JumpUtils.callPhone(activity, phone);
					break;
	
				default:
					break;
				}
				dialog.hidden();
			}
		});
	
		dialog.setContent(content);
		dialog.show();
		return dialog;
	}

	/**通用的提示框 （是 --- 否）*/
	public static DialogView showDialog(Activity activity, String content) {
		// No click listener is set here, so a caller that wants to act on the buttons has to
		// attach one to the returned dialog.
		final DialogView dialog = new DialogView(activity);
		dialog.setTitle("提示");
		dialog.setBts(new String[] { "是", "否" });
	
		dialog.setContent(content);
		dialog.show();
		return dialog;
	}

}
