/*
 * Keeps the cost field in a two-decimal number format as the user types, by reformatting the text
 * and then restoring a sensible caret position.
 */
package com.talvolor.android.ui.cost;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvenex.developtools.utils.TextUtils;

class AddFeeItemTextWatcher implements TextWatcher{

	final AddFeeItemActivity activity;

	AddFeeItemTextWatcher(AddFeeItemActivity act) {
		activity = act;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		String doubleStr = TextUtils.getDoubleInputFormat(str,2);
		// Rewrites only when formatting changed the text, so input that is already formatted
		// leaves the field and caret alone.
		if(!doubleStr.equals(str)){
			activity.setText(activity.costEt, doubleStr);
			int startIndex = start + count;
			// The caret goes after the inserted characters, but moves to the end if that position
			// is past the reformatted text or if a pure insertion became "0.".
			if(("0.".equals(doubleStr) && before <= 0) || startIndex > doubleStr.length()){
				startIndex = doubleStr.length();
			}
			activity.costEt.setSelection(startIndex);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
