package com.talvolor.android.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits either the name or the introduction, chosen by the "type" extra, and returns the saved
 * text.
 */
public class EditInfoActivity extends BaseActivity {
	public static final int TYPE_NAME = 0;
	public static final int TYPE_INTRODUCATION = 1;

	@ViewInject(R.id.inputEt)
	private EditText inputEt;

	@ViewInject(R.id.submitBt)
	private Button submitBt;

	private int type;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_input);

		// -1 is the value when no type is given; it matches neither case and closes the screen.
		type = getIntent().getIntExtra("type", -1);
		content = getIntent().getStringExtra("content");

		viewVisible(titleRightTv);
		setText(titleRightTv, "保存");

		switch (type) {
		case TYPE_NAME:
			initName();
			break;
		case TYPE_INTRODUCATION:
			initIntroducation();
			break;
		default:
			finish();
			break;
		}
	}

	private void initIntroducation() {
		setText(inputEt, content);
		setText(titleTv, "修改简介");
		inputEt.setHint("请输入简介");
		inputEt.setSingleLine(false);
		inputEt.setLines(5);
	}

	private void initName() {
		setText(inputEt, content);
		setText(titleTv, "修改姓名");
		inputEt.setHint("请输入姓名");
	}

	@Event(value = R.id.titleRightTv)
	private void clickSubmit(View view) {
		switch (type) {
		case TYPE_NAME:
			setName();
			break;
		case TYPE_INTRODUCATION:
			setIntro();
			break;
		default:
			break;
		}
	}

	private void setIntro() {
		// Ignored while a save is in progress, so repeated taps send only one request.
		if (!isLoadingShow()) {
			final String intro = inputEt.getText().toString();
			if (TextUtils.isEmpty(intro)) {
				toast("请输入简介");
			} else if (intro.equals(content)) {
				finish();
			}else if(intro.length()>=200){
				toast("超出字数限制");
			}
			else {
				loadingShow();
				// The keyboard is hidden before the request so it does not cover the loading view.
				inputHidden(inputEt);
				new DentistAPI().setRemark(intro, new ModelCallBack<Dentist>() {

					@Override
					public void callBack(int code, String desc, Dentist t) {
						if (code == 0 && t != null) {
							Cache.cacheMe(t);
							toast("修改成功");
							// The caller receives the type and new text, so it can update its row
							// without fetching the profile again.
							Intent data = new Intent();
							data.putExtra("type", type);
							data.putExtra("content", intro);
							setResult(RESULT_OK, data);
							finish();
						} else {
							toast(desc);
						}
						loadingHidden();
					}
				});
			}
		}
	}

	private void setName() {
		if (!isLoadingShow()) {
			final String name = inputEt.getText().toString();
			if (TextUtils.isEmpty(name)) {
				toast("请输入姓名");
			} else if (name.equals(content)) {
				finish();
			} else {
				loadingShow();
				inputHidden(inputEt);
				new DentistAPI().setName(name, new ModelCallBack<Dentist>() {

					@Override
					public void callBack(int code, String desc, Dentist t) {
						if (code == 0 && t != null) {
							Cache.cacheMe(t);
							toast("修改成功");
							Intent data = new Intent();
							data.putExtra("type", type);
							data.putExtra("content", name);
							setResult(RESULT_OK, data);
							finish();
						} else {
							toast(desc);
						}
						loadingHidden();
					}
				});
			}
		}
	}
}
