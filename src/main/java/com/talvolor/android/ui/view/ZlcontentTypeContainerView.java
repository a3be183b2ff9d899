/*
 * Shows a list of treatment types as a grid of five option boxes per row, sized from the screen
 * width, and keeps exactly one of them selected. setZLContentContent rebuilds all boxes from the
 * data list and selects the first. Each click calls changeSelectType with the box's index, which
 * restores the previous box, marks the new one, and passes the item's code to the listener. A
 * child's index, its stored index and its list position always match because boxes are added in
 * list order.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.ui.chat.FlupTemplateActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import core.utils.MobileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择诊疗类型的容器view
 */
public class ZlcontentTypeContainerView extends RelativeLayout{

    /*存放诊疗类型的容器*/
    private ArrayList<ZLContent> zlContentList;
    /*选定的类型*/
    private int mSelectedKindIndex;
    /*改变选中时的监听器*/
    private FlupTemplateActivity.IFlupConentChangeListener mListener;

    public ZlcontentTypeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZlcontentTypeContainerView(Context context) {
        super(context);
    }

    public void setListener(FlupTemplateActivity.IFlupConentChangeListener listener){
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list exists only after inflation from XML, so setZLContentContent must not be called
        // before that.
        zlContentList = new ArrayList<>();
    }


    public void setZLContentContent(List<ZLContent> list){
        // A null or empty list still clears the old boxes and selection, leaving an empty
        // container.
        int size = list == null ? 0 : list.size();
        removeAllViews();
        zlContentList.clear();
        // This must be reset before any new boxes exist, or changeSelectType would try to restore
        // a stale index from the removed children.
        mSelectedKindIndex = -1;
        if (size != 0){
            zlContentList.addAll(list);
            // 添加新的view
            final int maxPerCnt = 5;
            int boxW = 0;
            int boxM = 0;
            int boxH = 0;
            boxW = (int)getResources().getDimension(R.dimen.treamtment_option_container_width);
            // Sizes are fractions of a 750-unit screen width. At 750 px wide that gives boxW 131,
            // gap 12 and boxH 58, so five boxes and four gaps take 703 px.
            boxW = MobileUtils.getScreenWidth() * 131 / 750;
            boxM = MobileUtils.getScreenWidth() * 12 / 750;
            boxH = MobileUtils.getScreenWidth() * 58 / 750;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < size; i++){
                final TreatmentOptionView view = (TreatmentOptionView) inflater.inflate(R.layout.view_treatment_option, null);
                LayoutParams param = new LayoutParams(boxW, boxH);
                // Item 7 goes to row 1, column 2: x = 2*(boxM+boxW), y = boxM+boxH.
                int indexH = i / maxPerCnt;// 第几行
                int v =  i % maxPerCnt;// 第几列
                int y = indexH * (boxM + boxH);
                int x = v * (boxM + boxW);
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                param.leftMargin = x;
                param.topMargin = y;
                view.setLayoutParams(param);
                addView(view);
                // The stored index equals both the child index and the list position that
                // changeSelectType uses.
                view.setIndex(i);
                view.setTreatment(zlContentList.get(i).getZlName()); // 设置内容
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // 改变选中状态
                        changeSelectType(view.getIndex());
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            // 默认选中第一个
            changeSelectType(0);
        }
    }

    private void changeSelectType(int index){
        // -1 means nothing is selected yet, so there is no previous box to restore.
        if (mSelectedKindIndex != -1){
            ((TreatmentOptionView)getChildAt(mSelectedKindIndex)).setClickEnabel(true);
        }
        // The index must be a valid child and list position; getChildAt returns null out of range
        // and the cast call would then fail.
        mSelectedKindIndex = index;
        ((TreatmentOptionView)getChildAt(mSelectedKindIndex)).setClickEnabel(false);
        // The listener gets the selected item's code, and this also happens for the default first
        // selection.
        if (mListener != null){
            mListener.changeSelectType(zlContentList.get(index).getZlCode());
        }
    }
}
