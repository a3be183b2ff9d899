/*
 * Shows one wheel of strings supplied through setDentists, under a bar where cancel hides the
 * wheel and submit goes to the caller's listener. setDentists has to be called before init,
 * because init builds the wheel from longArray at that point. getIndex reads the chosen position
 * once init has created longWv.
 */
package com.talvolor.android.ui.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class DentistWheel extends Wheel implements View.OnClickListener {

    private WheelView longWv;

    private String[] longArray;


    private View longWvView;

    private Button cancelBt;
    private Button submitBt;

    private RelativeLayout submitRl;

    public DentistWheel(RelativeLayout rl, View.OnClickListener submitBtClickListener) {
        super(rl);
        longWvView = rl.findViewById(R.id.longWv);
        submitRl = (RelativeLayout) rl.findViewById(R.id.submitRl);
        submitRl.setVisibility(View.VISIBLE);
        cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(this);
        submitBt = (Button) submitRl.findViewById(R.id.submitBt);
        submitBt.setOnClickListener(submitBtClickListener);
    }

    public void setDentists(String[] dentists) {
        // Only read when init builds the wheel, so replacing the array later does not affect a
        // wheel already built from the old one.
        this.longArray = dentists;
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cancelBt:
                // Only cancel is handled here, because submitBt was given the caller's listener.
                hiddenWheelView();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void init() {
        super.init();
        longWv = getLongWheelView();
    }


    /**
     * 长列表
     */
    private WheelView getLongWheelView() {
        // The change listener does nothing; the choice is read on demand through getIndex.
        return new MyWheelView(longWvView, false, showItemNum, itemHeight, longArray, new WheelView.OnItemChangeListener() {
            @Override
            public void onItemChange(int index, String item) {
            }
        });
    }

    /**
     * 对应的index
     */
    public int getIndex() {
        // Index into the array passed to setDentists. longWv is null until init runs.
        return longWv.getCurrentIndex();
    }

}
