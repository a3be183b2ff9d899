package com.talvolor.android.ui.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.VersionUtils;
import com.talvolor.android.R;
import com.talvolor.android.Upgrade;
import com.talvolor.android.ui.view.DialogView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements Upgrade so the version check can borrow this screen's dialog through getDv.
 */
public class AboutActivity extends BaseActivity implements Upgrade {

	@ViewInject(R.id.versionTv)
	private TextView versionTv;

	private DialogView dv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_about);
		setText(titleTv, "关于");
		setText(versionTv, "v" + VersionUtils.getVersionName());
	}

	@Event(R.id.versionRl)
	private void clickVersion(View view) {
		VersionUtils.upgrade(this, true);
	}

	@Override
	public DialogView getDv() {
		// The dialog is built lazily, on first request, and then reused for the life of the
		// activity.
		if (dv == null) {
			dv = new DialogView(getActivity());
		}
		return dv;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open dialog first; the activity is left only when no dialog is showing.
		if (isKeyCodeBack(keyCode) && dv != null && dv.isShow()) {
			dv.hidden();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
