/*
 * Lets the user edit one free-text profile value and hands it back to the screen that opened it.
 * initViews inflates the layout and finds the input, then initEvents reads the extras, fills the
 * field and turns the right label of the title bar into the save action. A tap on that label runs
 * onClick, which checks the text and then either finishes with RESULT_OK and the text or finishes
 * with no result.
 */
package com.talvolor.android.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * Edits one text item of the profile (title, hint, content and line count come from the caller)
 * and returns the text as "content"; the caller saves it.
 */
public class ModifyOtherInfoActivity extends ActionActivity implements View.OnClickListener {

	private EditText inputEt;

	/**
	 * onClick reuses the hint as the toast for empty input, and compares the typed text with the
	 * starting content.
	 */
	private String hint;
	private String content;

	@Override
	protected void initViews() {
		setContentView(R.layout.modify_other_info);
		inputEt = (EditText) findView(R.id.modify_my_info_content);
	}

	@Override
	protected void initEvents() {
		Intent intent = getIntent();
		hint = intent.getStringExtra("hint");
		content = intent.getStringExtra("content");
		// The value stays 1 when "lines" is absent or not a number, since parseInt throws on null
		// as well, so the field keeps its single-line layout.
		int lines = 1;
		try {
			lines = Integer.parseInt(intent.getStringExtra("lines"));
		} catch (Exception e) {
		}

		TextView titleRightTv = (TextView) findView(R.id.tv_title_right);
		ViewUtils.viewVisible(titleRightTv);
		TextTools.setText(titleRightTv, "保存");
		ViewUtils.setListenser(this, titleRightTv);

		setTitle(intent.getStringExtra("title"));
		TextTools.setText(inputEt, content);
		inputEt.setHint(hint);
		if (lines > 1) {
			inputEt.setSingleLine(false);
			inputEt.setLines(lines);
		}
	}

	@Override
	public void onClick(View view) {
		final String text = inputEt.getText().toString();
		// The checks run in this order. Empty input shows the hint as a toast. Unchanged text
		// finishes without setResult, so the caller gets RESULT_CANCELED and changes nothing. Text
		// of 200 characters or more stays on screen with a toast.
		if (TextTools.isEmpty(text)) {
			showToast(hint);
		} else if (text.equals(content)) {
			finish();
		} else if (text.length() >= 200) {
			showToast("超出字数限制");
		} else {
			// The keyboard is hidden before leaving so it does not stay over the caller.
			TextTools.inputHidden(this, inputEt);
			// The caller receives the new text, so it can update its row and save it.
			Intent data = new Intent();
			data.putExtra("content", text);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
