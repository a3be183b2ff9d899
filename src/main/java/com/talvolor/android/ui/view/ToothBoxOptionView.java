/*
 * Wraps the text view with id tv_content, found once inflation finishes, and lets callers set or
 * read its text.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;

/**
 * 底部文字说明控件
 */
public class ToothBoxOptionView extends RelativeLayout {
	private TextView tvToothInfo;
	public ToothBoxOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ToothBoxOptionView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvToothInfo=(TextView)findViewById(R.id.tv_content);
	}
	/**
	 * 设置文字内容
	 */
	public void setContent(String toothInfo){
		// Null or empty text is ignored, so the previous content stays shown.
		if(!TextUtils.isEmpty(toothInfo)){
			tvToothInfo.setText(toothInfo);
		}
	}

	/**
	 * 获得内容
     */
	public String getContent(){
		return tvToothInfo.getText().toString();
	}
}
