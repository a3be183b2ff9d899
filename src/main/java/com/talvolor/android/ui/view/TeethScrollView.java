/*
 * ScrollView that forwards each scroll position change to one optional listener, after the
 * framework's own handling, so other code can follow the scroll.
 */
package com.talvolor.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The lint suppression covers the four-argument super constructor, which ScrollView has only from
 * API level 21.
 */
@SuppressLint("NewApi")
public class TeethScrollView extends ScrollView {

	public TeethScrollView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
	}
	public TeethScrollView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public TeethScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TeethScrollView(Context context) {
		super(context);
	}

	public interface onScrollListener{
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private onScrollListener listener;
	public void setOnScrollListener(onScrollListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves as in a plain ScrollView.
		if(listener!=null){
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

}
