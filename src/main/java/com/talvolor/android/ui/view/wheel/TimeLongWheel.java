/*
 * Shows one non-circular wheel for picking a duration, pairing each label in longArray with the
 * minute count at the same index of times. The constructor wires the cancel button to this class
 * and the submit button to the caller's listener, and normalizes the starting minutes. init, run
 * by Wheel on the first show, builds the wheel and preselects the matching entry. Call getTimeLong
 * or getShowTimeLong only after the wheel has been shown, because longWv exists only once init has
 * run.
 */
package com.talvolor.android.ui.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TimeLongWheel extends Wheel implements View.OnClickListener{
    
    private Button cancelBt;
    private Button submitBt;
    private RelativeLayout submitRl;
    
    private WheelView longWv;
    private View longWvView;
    private String[] longArray;
    /**
     * Minute values. Index i here must match index i of longArray, because both getters read the
     * same wheel index.
     */
    private int[] times = new int[] { 15, 30, 45, 60, 90, 120 };
    private Integer selectedMinutes;

    /**
     * 
     * @param selectedMinutes
     *            选择的分钟数
     */
    public TimeLongWheel(RelativeLayout rl, View.OnClickListener onClickListener,
        Integer selectedMinutes) {
        super(rl);

        this.longWvView = rl.findViewById(R.id.longWv);
        
        submitRl = (RelativeLayout) rl.findViewById(R.id.submitRl); 
        submitRl.setVisibility(View.VISIBLE);
        cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(this);
        submitBt = (Button) submitRl.findViewById(R.id.submitBt);
        submitBt.setOnClickListener(onClickListener);
        
        this.selectedMinutes = selectedMinutes;
        
        // Null or zero falls back to 60. This also keeps the unboxing comparison in init from ever
        // meeting null.
        if (selectedMinutes == null || selectedMinutes == 0) {
            this.selectedMinutes = 60;
        }

    }

    @Override
    protected void init() {
        super.init();
        this.longArray = new String[] { "15分钟", "30分钟", "45分钟",
            "1小时", "1小时30分种", "2小时" };
        this.longWv = getLongWheelView();

        // 显示选择的时长
        for (int i = 0; i < times.length; i++) {
            if (times[i] == selectedMinutes) {
                longWv.setCurrent(i);
                break;
            }
        }
    }

    private WheelView getLongWheelView() {
        return new MyWheelView(longWvView, false, showItemNum, itemHeight,
            longArray, new WheelView.OnItemChangeListener() {

                @Override
                public void onItemChange(int currentIndex, String currentItem) {
                }
            });
    }
    
    

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Only cancel is handled here. Submit clicks go to the caller's listener, so this
            // class hides itself only on cancel.
            case R.id.cancelBt:
                hiddenWheelView();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public int getTimeLong() {
        return times[longWv.getCurrentIndex()];
    }

    public String getShowTimeLong() {
        return longArray[longWv.getCurrentIndex()];
    }
}
