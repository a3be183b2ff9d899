/*
 * Draws two rows of a five-hour time ruler with four ticks per hour on top of whatever the base
 * view draws, all lengths taken from MobileUtils.adjustLength.
 */
package com.talvolor.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import core.utils.MobileUtils;

import org.xutils.common.util.LogUtil;

@SuppressLint("NewApi")
public class TimeScaleView extends View{
	public TimeScaleView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
	}
	public TimeScaleView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public TimeScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TimeScaleView(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		LogUtil.i("===================timescaledraw");
		int line = 2;
		int arena = 4;
		int hour = 5;
		int column = arena * hour;
		int marginLeft = MobileUtils.adjustLength(29, 750);
		int top = MobileUtils.adjustLength(20, 750);
		int lineH = MobileUtils.adjustLength(61, 750);
		int smh = MobileUtils.adjustLength(13, 750);
		int bigH = MobileUtils.adjustLength(24, 750);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#d2d2d2"));
		int wh = MobileUtils.getScreenWidth();
		// Spacing uses the screen width, not this view's width, and integer division drops the
		// remainder. Example: a 1080 screen with marginLeft 42 gives (1080-84)/20 = 49.
		int perW = (wh - marginLeft*2)/column;
		for(int i=0; i<line; i++){
			// column+1 ticks close the last hour; those at j=0,4,...,20 are drawn bigH+1 tall, the
			// rest smh+1, each 2 pixels wide.
			for(int j=0; j<column+1; j++){
				if(j%arena == 0){
					canvas.drawRect(marginLeft+perW*j, top+lineH*i,marginLeft+perW*j + 2, top+lineH*i+bigH+1, paint);
				}else{
					canvas.drawRect(marginLeft+perW*j, top+lineH*i,marginLeft+perW*j + 2, top+lineH*i+smh+1, paint);
				}
			}
		}
	}

}
