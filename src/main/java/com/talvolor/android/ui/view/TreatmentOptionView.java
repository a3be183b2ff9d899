/*
 * A treatment-type option box that shows a name in its tv_content text view and remembers its
 * position index. setClickEnabel(false) marks it as the chosen option: it switches to the solid
 * background and stops taking clicks. Passing true restores the normal background and makes it
 * clickable again.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;

public class TreatmentOptionView extends RelativeLayout {
    /**
     * Starts true, so the first setClickEnabel(true) changes nothing, and the first call with
     * false repaints and disables the box.
     */
    private boolean mIsClick = true;
    private TextView tvTreatment;
    /**
     * Set by the container to the box's position in its data list, and read back on click to pick
     * the item.
     */
    private int mIndex;

    public TreatmentOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreatmentOptionView(Context context) {
        super(context);
    }

    public void setIndex(int index){
        mIndex = index;
    }

    public int getIndex(){
        return mIndex;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTreatment = (TextView) findViewById(R.id.tv_content);
    }

    public void setTreatment(String info){
        // Null or empty text is ignored and the previous text is kept.
        if (!TextUtils.isEmpty(info)){
            tvTreatment.setText(info);
        }
    }

    public String getTreatment(){
        // Reads the displayed text back, so it returns whatever the layout or the last
        // setTreatment left.
        return tvTreatment.getText().toString();
    }


    public void setClickEnabel(boolean flag){
         // Background and clickable state change only when the flag actually changes.
         if (mIsClick != flag){
             mIsClick = flag;
             if (mIsClick){
                 setBackgroundResource(R.drawable.box_treatment_bg_unselect);
             }else{
                 setBackgroundResource(R.drawable.square_tooth_pos_bg_solid);
             }
             setClickable(flag);
         }
    }

}
