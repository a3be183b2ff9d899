/*
 * Applies the same two-decimal reformatting and caret handling to the other-cost field, and
 * refreshes the activity's total after every change.
 */
package com.talvolor.android.ui.cost;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvenex.developtools.utils.TextUtils;

class FeeTextWatcher implements TextWatcher{

	final FeeActivity activity;

	FeeTextWatcher(FeeActivity act) {
		activity = act;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		String doubleStr = TextUtils.getDoubleInputFormat(str,2);
		if(!doubleStr.equals(str)){
			activity.setText(activity.otherCostEt, doubleStr);
			int startIndex = start + count;
			if(("0.".equals(doubleStr) && before <= 0) || startIndex > doubleStr.length()){
				startIndex = doubleStr.length();
			}
			activity.otherCostEt.setSelection(startIndex);
		}
		// Runs even when no reformatting was needed, so the total follows every keystroke.
		activity.setTotalCost();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
