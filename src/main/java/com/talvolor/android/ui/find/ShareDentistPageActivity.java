/*
 * Publishes a page from the app as a post of the signed-in dentist. initEvents reads the url,
 * content, title and image from intent extras, shows the title and picture, and puts the content
 * into an editable box. Publishing sends the edited text with those extras through
 * DynamicsService. A code of 0 closes the screen after a toast; any other code shows errorTip and
 * keeps the screen open. Cancel simply finishes.
 */
package com.talvolor.android.ui.find;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.DynamicsService;
import unnamed.ResponseCallback;
import unnamed.SessionStore;

/**
 * Shares a dentist's page with the other doctors: the page's title and picture are shown, the
 * dentist adds a few words and publishes it.
 */
public class ShareDentistPageActivity extends ActionActivity implements View.OnClickListener {

	/**
	 * Copied from the intent once in initEvents and sent unchanged with the post; any of them may
	 * be null when the extra is absent.
	 */
	private String shareUrl, shareContent, shareTitle, shareImage;
	private EditText contentEt;

	@Override
	protected void initViews() {
		setContentView(R.layout.share_dentist_page);
		contentEt = (EditText) findView(R.id.share_dentist_content);
	}

	@Override
	protected void initEvents() {
		setTitle("推荐给其他医生");

		shareUrl = getIntent().getStringExtra("shareUrl");
		shareContent = getIntent().getStringExtra("shareContent");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareImage = getIntent().getStringExtra("shareImage");

		// Only the prefilled text can be edited; the text actually sent is read from this box at
		// publish time.
		TextTools.setText(contentEt, shareContent);
		TextTools.setText((TextView) findView(R.id.share_dentist_title), shareTitle);
		GlideUtils.getInstance().loadImage(this, shareImage, (ImageView) findView(R.id.share_dentist_image), R.mipmap.icon_share_logo);

		ViewUtils.setListenser(this, findView(R.id.share_dentist_cancel), findView(R.id.share_dentist_public));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_dentist_cancel:
				finish();
				break;
			case R.id.share_dentist_public:
				ViewUtils.viewVisible(loadingView);
				// The author id comes from the stored session, and the text is read at the moment
				// of the tap.
				new DynamicsService(this).shareFromApp(SessionStore.getId(this), contentEt.getText().toString(), shareUrl, "1", shareTitle, shareImage, new ResponseCallback<String>() {
					@Override
					public void onResponse(int code, String errorTip, String data) {
						ViewUtils.viewGone(loadingView);
						// Code 0 is success; any other code keeps the screen open so the dentist
						// can try again.
						if (code == 0) {
							showToast("动态发布成功，进入个人主页可查看详情");
							finish();
						} else {
							showToast(errorTip);
						}
					}
				});
				break;
		}
	}
}
