/*
 * A round, checkable tooth button that shows a number or label in its tv_content text view. The
 * sequence is fixed: inflate it from layout so onFinishInflate binds the text view, then call
 * initComponent to size it, then setToothInfo. setCheckedable swaps its background and text color
 * to show selection.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;

/**
 * 牙位的选择框框view【自定义view】
 */
public class ToothRoundOptionView extends RelativeLayout {

    private TextView tvToothInfo;
    /**
     * Kept apart from the TextView so getToothInfo returns exactly what setToothInfo stored.
     */
    private String mTooth;
    private boolean mIsChecked = false;
    /**
     * Pixel size of the square button, set by initComponent. It stays 0 until then.
     */
    private int _width;


    public static final int OPTION_BIG_TYPE = 0;
    public static final int OPTION_SMALL_TYPE = 1;
    public ToothRoundOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToothRoundOptionView(Context context, int optionType) {
        super(context);
    }

    /**
     * 获取该框框的长度，单位为像素。
     */
    public int getBgWidth(){
        return _width;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // tvToothInfo stays null until inflation finishes, so initComponent and setToothInfo
        // depend on it.
        tvToothInfo = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * 设置框框的大小及字体的大小
     * @param optionType 大小类型 OPTION_BIG_TYPE or  OPTION_SMALL_TYPE
     */
    public void initComponent(int optionType){
        // The big type is used for select-all and the small type for each tooth. Sizes come from
        // dimen resources, already in pixels.
        float textSize;
        if (optionType == OPTION_BIG_TYPE) { // 【大】
            _width = (int) getResources().getDimension(R.dimen.tooth_round_width_big);
            textSize = getResources().getDimension(R.dimen.tooth_round_big_text_size);
        }else{
            _width = (int) getResources().getDimension(R.dimen.tooth_round_width_small);
            textSize = getResources().getDimension(R.dimen.tooth_round_small_text_size);
        }
        tvToothInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Installs RelativeLayout.LayoutParams, which ToothContainerView later casts and edits for
        // margins.
        LayoutParams params = new LayoutParams(_width, _width);// 设置自己的长与宽。
        setLayoutParams(params);
    }

    /**
     * 设置当前的牙位
     * @param toothPos 当前的牙位
     */
    public void setToothInfo(String toothPos){
        mTooth = toothPos;
        tvToothInfo.setText(toothPos);
    }

    /**
     * 获取当前的牙位
     * @return 当前的牙位
     */
    public String getToothInfo(){
        return mTooth;
    }

    public boolean isChecked(){
        return mIsChecked;
    }

    public void setCheckedable(boolean isCheck){
        // Repaints only on a real change, so repeated calls with the same value cost nothing.
        if (mIsChecked != isCheck){
            mIsChecked = isCheck;
            if (mIsChecked){
                setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
                tvToothInfo.setTextColor(Color.parseColor("#ffffff"));
            }else {
                setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
                tvToothInfo.setTextColor(Color.parseColor("#c3c3c3"));
            }
        }

    }

}
