/*
 * Same kind of tick ruler, but every size and count comes from init, and nothing beyond the base
 * view is drawn until init has run. Each row except the last also gets a one-pixel horizontal line
 * ivH below its top.
 */
package com.talvolor.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.xutils.common.util.LogUtil;

@SuppressLint("NewApi")
public class TimeScaleView201609001 extends View {

	private int lineNum;
	private int column;
	private int hourArea;
	private int marginLeft;
	private int top;
	private int lineH;
	private int shortH;
	private int longH;
	private int perW;
	private int ivH;
	private boolean isInit;

	public TimeScaleView201609001(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

	}

	public TimeScaleView201609001(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public TimeScaleView201609001(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TimeScaleView201609001(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		LogUtil.i("===================timescaledraw");

		// isInit stays false until init, so the zero defaults of the fields are never drawn.
		if(isInit){
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#6fc5ce"));
			for(int i=0; i<lineNum; i++){
				for(int j=0; j<column+1; j++){
					// Ticks at multiples of hourArea mark hours and use longH; with hour 5 and
					// arena 4 that is j=0,4,...,20 out of 21 ticks.
					if(j%hourArea == 0){
						canvas.drawRect(marginLeft+perW*j, lineH*i+top,marginLeft+perW*j + 2, lineH*i+top+longH+1, paint);
					}else{
						canvas.drawRect(marginLeft+perW*j, lineH*i+top,marginLeft+perW*j + 2, lineH*i+top+shortH+1, paint);
					}
				}
				if(i < (lineNum-1)){
					// Spans from just inside the first tick to just before the last, marginLeft+2
					// to marginLeft+perW*column-2.
					canvas.drawRect(marginLeft + 2, top+lineH*i+ivH,marginLeft+perW*column - 2, top+lineH*i+ivH+1, paint);
				}

			}

		}

	}

	/**
	 * Argument order differs from field order: longH comes before smh, and hour only feeds column.
	 * invalidate makes the new values show on the next draw.
	 */
	public void init(int marginLeft, int top, int lineH, int longH,
					 int smh, int line, int hour, int arena, int perW, int ivH){
		this.lineNum = line;
		this.hourArea = arena;						//1小时多少个小刻度
		column = arena * hour;					//时间刻度尺一行多少个小刻度
		this.marginLeft = marginLeft;			//左边距离
		this.top = top;							//第一条横线距离第一行边界距离
		this.lineH = lineH;						//两条横线表示一行,横线直接线间距
		this.shortH = smh;					//小横线长度
		this.longH = longH;						//大横线长度
		this.perW = perW;						//每个刻度的宽度
		this.ivH = ivH;							//两行时间尺间距
		isInit = true;
		invalidate();
	}



}
