/*
 * Shows the app's version name, prefixed with "v", on the about screen, and starts a version check
 * when the version row is tapped. initViews inflates the layout and finds versionTv. initEvents
 * then fills versionTv and attaches the click listener, so it needs initViews to have run first.
 */
package com.talvolor.android.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.utils.VersionUpdate;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.tools.VersionUtils;


public class AboutActivity extends ActionActivity implements View.OnClickListener {

	private TextView versionTv;

	@Override
	protected void initViews() {
		setContentView(R.layout.act_my_about);
		versionTv = (TextView) findView(R.id.versionTv);
	}

	@Override
	protected void initEvents() {
		setTitle("关于");
		TextTools.setText(versionTv, "v" + VersionUtils.getVersionName(this));
		ViewUtils.setListenser(this, findView(R.id.versionRl));
	}

	// A manual check: the result is shown even when there is no newer version.
	@Override
	public void onClick(View view) {
		new VersionUpdate().requestVersion(this, true);
	}
}
