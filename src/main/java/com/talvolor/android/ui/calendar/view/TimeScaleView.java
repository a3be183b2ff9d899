/*
 * Draws the rows of tick marks and row separators behind the time bar. It draws nothing until init
 * supplies the geometry, and each later init call triggers a redraw with the new values.
 */
package com.talvolor.android.ui.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("NewApi")
public class TimeScaleView extends View {

	public TimeScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public TimeScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TimeScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeScaleView(Context context) {
		super(context);
	}

	private int lineNum;
	private int hourArea;
	private int marginLeft;
	private int top;
	private int lineH;
	private int shortH;
	private int longH;
	/**
	 * Pixel spacing between adjacent ticks.
	 */
	private int perW;
	/**
	 * Ticks per row; for example, 4 ticks per hour for 6 hours gives 24.
	 */
	private int column;
	private int ivH;

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (isInit) {
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#6fc5ce"));
			for (int i = 0; i < lineNum; i++) {
				// Draws column+1 ticks so both row ends are marked; with hourArea 4, ticks 0, 4,
				// …, 24 are the long ones.
				for (int j = 0; j < column + 1; j++) {
					if (j % hourArea == 0) {
						canvas.drawRect(marginLeft + perW * j, lineH * i + top, marginLeft + perW * j + 2, lineH * i + top + longH + 1, paint);
					} else {
						canvas.drawRect(marginLeft + perW * j, lineH * i + top, marginLeft + perW * j + 2, lineH * i + top + shortH + 1, paint);
					}
				}
				// A 1-pixel separator sits ivH below each row top, except under the last row.
				if (i < lineNum - 1) {
					canvas.drawRect(marginLeft + 2, top + lineH * i + ivH, marginLeft + perW * column - 2, top + lineH * i + ivH + 1, paint);
				}
			}
		}
	}

	private boolean isInit;

	public void init(int marginLeft, int top, int lineH, int longH, int shortH, int lineNum, int lineHour, int hourArea, int perW, int ivH) {
		this.lineNum = lineNum;
		this.hourArea = hourArea;
		this.column = hourArea * lineHour;
		this.marginLeft = marginLeft;
		this.top = top;
		this.lineH = lineH;
		this.shortH = shortH;
		this.longH = longH;
		this.perW = perW;
		this.ivH = ivH;
		isInit = true;
		invalidate();
	}

}
