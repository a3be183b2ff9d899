/*
 * Combines an upper and a lower ToothContainerView with a centred whole-mouth toggle, and keeps
 * mCheckedList, the selected tooth strings both containers report into. The containers call back
 * through IToothPosiontListener: addCheckedTooth and removeCheckedTooth maintain the list, and
 * notifyCheckedState keeps the toggle in line with both jaws and rewrites the description text.
 * The toggle, checkAll, cancelAllChecked and updateSelectToothInfo push state the other way, into
 * the containers. The containers are found in onFinishInflate, so other methods need the view to
 * be inflated from XML first.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.utils.AppointUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class ToothAllPositionView extends RelativeLayout implements IToothPosiontListener {
    /**
     * Values passed to notifyCheckedState; the UP and BELOW ones name the jaw whose state changed.
     */
    public static final int TOOTH_ALL_CHECKE=0;

    public static final int TOOTH_ALL_CHECK_UP = 1;

    public static final int TOOTH_ALL_CHECK_BELOW=2;

    public static final int TOOTH_ALL_UNCHECKE=3;

    public static final int TOOTH_ALL_UNCHECK_UP=4;

    public static final int TOOTH_ALL_UNCHECK_BELOW=5;

    /**
     * Picks the quadrant labels in setToothPersonType: adult shows 1 to 4, any other value 5 to 8.
     */
    public final static int PERSON_TYPE_ADULT=0;//成人

    public final static int PERSON_TYPE_CHILD=1;//孩子
    private ToothContainerView layoutUp;
    private ToothContainerView layoutBelow;
    private ToothRoundOptionView controlView;
    private int toothPersonType;
    private TextView tvAllCheckDesc;
    private TextView firstTv, secondTv,thirdTv,fourthTv;

    /**
     * Each string appears at most once, because addCheckedTooth skips ones already present.
     */
    private ArrayList<String> mCheckedList=new ArrayList<String>();

    public ToothAllPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ToothAllPositionView(Context context) {
        super(context);
    }

    /**
     * 获取已经选中查牙位项目字符串
     */
    public String getSelectedTeeth(){
        // Turns the list's toString form into a comma-separated string: [11, 12] becomes "11,12",
        // and an empty list gives an empty string. Spaces inside entries are removed too.
        String itemContent=mCheckedList.toString();
        itemContent = itemContent.substring(1, itemContent.length()-1).replaceAll(" ", "");
        return itemContent;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layoutUp=(ToothContainerView)findViewById(R.id.layout_tooth_up);
        layoutUp.setToothPositionListener(this);
        layoutBelow=(ToothContainerView)findViewById(R.id.layout_tooth_below);
        layoutBelow.setToothPositionListener(this);
        //添加下方控制图标
        controlView=(ToothRoundOptionView)LayoutInflater.from(getContext()).inflate(R.layout.view_tooth_option_round, null);
        controlView.initComponent(0);
        controlView.setToothInfo("全口");
        addView(controlView);
        LayoutParams param=(LayoutParams)controlView.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        firstTv=(TextView)findViewById(R.id.tv_first);
        secondTv=(TextView)findViewById(R.id.tv_second);
        thirdTv=(TextView)findViewById(R.id.tv_third);
        fourthTv=(TextView)findViewById(R.id.tv_fourth);
        controlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The control's current checked state sets the direction: checked clears both
                // jaws, unchecked selects both.
                if(controlView.isChecked()){
                    cancelAllChecked();
                }else{
                    checkAll();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    public void setToothDescTextView(TextView view){
        tvAllCheckDesc=view;
    }

    /**
     * Repeats the registration already done in onFinishInflate.
     */
    public void setToothCheckListener(){
        layoutUp.setToothPositionListener(this);
        layoutBelow.setToothPositionListener(this);
    }
    /**
     * 设置牙齿类型
     */
    public void setToothPersonType(int toothType){
        toothPersonType=toothType;
        layoutUp.setToothPersonType(toothType);
        layoutBelow.setToothPersonType(toothType);
        if(toothPersonType == PERSON_TYPE_ADULT){
            firstTv.setText("1");
            secondTv.setText("2");
            thirdTv.setText("3");
            fourthTv.setText("4");
        }else{
            firstTv.setText("5");
            secondTv.setText("6");
            thirdTv.setText("7");
            fourthTv.setText("8");
        }
    }

    /**
     * 局部修改下方文字说明信息
     */
    private void setCheckeDesc(String desc){
        // Does nothing until setToothDescTextView has supplied a target. Only brackets are
        // removed, so entries keep their ", " separators before AppointUtils reformats them.
        if(tvAllCheckDesc!=null){
            String str=desc.replace("[", "").replace("]", "");
            LogUtil.i("---desc.String ="+str);
            str= AppointUtils.getShowTeethString(str);
            tvAllCheckDesc.setText(str);
        }



    }

    /**
     * 判断mCheckedList是否包含指定牙位
     */
    private boolean isHaveChecked(String tooth){
        int index=0;
        int size=mCheckedList.size();
        if(size==0){
            return false;
        }
        for (index=0;index<size;index++){
            // Uses equals, the same test as mCheckedList.contains.
            if(mCheckedList.get(index).equals(tooth)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void addCheckedTooth(ArrayList<String> toothList) {
        // Null and empty lists do nothing; a duplicate in the input is added once, since the first
        // copy is then found. Example: [a, a, b] on an empty list leaves [a, b].
        int size = toothList ==null?0:toothList.size();
        if(size!=0){
            for (int i=0;i<size;i++){
                String addStr=toothList.get(i);
                if(!isHaveChecked(addStr)){
                    mCheckedList.add(addStr);
                }
            }

        }

    }

    @Override
    public void removeCheckedTooth(ArrayList<String> toothList) {
        int size = toothList ==null?0:toothList.size();
        if(size!=0){
            for (int i=0;i<size;i++){
                String addStr=toothList.get(i);
                if(isHaveChecked(addStr)){
                    // remove(Object) drops the first equal entry, which is the only one because
                    // additions skip duplicates.
                    mCheckedList.remove(addStr);
                }
            }

        }

    }

    /**
     * 通知当前选中状态更新
     */
    @Override
    public void notifyCheckedState(int stateType) {
        switch (stateType) {
            case TOOTH_ALL_CHECK_UP:
                // One jaw becoming fully checked marks the whole-mouth control checked only when
                // the other jaw is checked too.
                if (layoutBelow.isChecked()) {
                    controlView.setCheckedable(true);
                } else {
                    controlView.setCheckedable(false);
                }
                break;
            case TOOTH_ALL_CHECK_BELOW:
                if (layoutUp.isChecked()) {
                    controlView.setCheckedable(true);
                } else {
                    controlView.setCheckedable(false);
                }
                break;
            // Either jaw being unchecked clears the whole-mouth control.
            case TOOTH_ALL_UNCHECK_UP:
                LogUtil.i("--取消选中上牙");
                controlView.setCheckedable(false);
                break;
            case TOOTH_ALL_UNCHECK_BELOW:
                LogUtil.i("--取消选中下牙");
                controlView.setCheckedable(false);
                break;
            // Leaves the control as it is.
            case TOOTH_ALL_UNCHECKE:

                break;
            case TOOTH_ALL_CHECKE:
                controlView.setCheckedable(true);
                break;
        }
        // Runs for every state type, so the description reflects mCheckedList after each
        // notification.
        setCheckeDesc(mCheckedList.toString());

    }

    /*
     * 取消全部选中
     */
    @Override
    public void cancelAllChecked() {
        // Lower jaw first, then upper, then the control; checkAll keeps the same order.
        layoutBelow.notifyCheckedState(TOOTH_ALL_UNCHECK_BELOW);
        layoutUp.notifyCheckedState(TOOTH_ALL_UNCHECK_UP);
        controlView.setCheckedable(false);
    }

    /*
     * 全部选中
     */
    @Override
    public void checkAll() {
        layoutBelow.notifyCheckedState(TOOTH_ALL_CHECK_BELOW);
        layoutUp.notifyCheckedState(TOOTH_ALL_CHECK_UP);
        controlView.setCheckedable(true);
    }

    /**
     * 更新选中牙位
     */
    public void updateSelectToothInfo(ArrayList<String> toothList){
        // Everything is cleared first, so both containers apply the new list from an unchecked
        // state.
        cancelAllChecked();
        layoutBelow.updateSelectToothInfo(toothList);
        layoutUp.updateSelectToothInfo(toothList);
    }

}
