/*
 * Builds one jaw of a tooth chart: a row of small round tooth buttons laid out along a curve from
 * fixed dp offset tables, plus one large "select all" button. Each tooth button is keyed in
 * viewMap by its tooth number string, and it sits in exactly one of selectList and unselectList.
 * Clicks, external calls through IToothPosiontListener and select-all all go through
 * addCheckedTooth and removeCheckedTooth. Those two methods update the lists, repaint the buttons,
 * forward the change to mListener and sync the select-all button. setToothPersonType or
 * initComponentView must run once before isChecked or any selection call, because
 * mControllOptionView is only created there.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 牙位及上下颚容器。
 */
public class ToothContainerView extends RelativeLayout implements IToothPosiontListener {

    public static final int TOOTH_POSTIION_UP = 0;
    public static final int TOOTH_POSTIION_BELOW = 0;

    /**
     * Layout grid in dp: the container is mParentWidth wide and each jaw is mParentHeightHalf
     * tall. mPerAdultWidth is the button size used to mirror offsets, for both the adult and the
     * child tables.
     */
    private int mParentWidth = 300;
    private int mParentHeightHalf = 205;
    private int mPerAdultWidth = 30;
    /**
     * Offsets of teeth 1..8 in the top-right quadrant, indexed by the tooth's last digit minus
     * one. The other quadrants are mirrored from these in computerPosition.
     */
    private int mFirstAdultPosX [] = {118, 91, 70, 47, 27, 13, 3, 0};
    private int mFirstAdultPosY [] = {23, 35, 53, 71, 92, 116, 145, 173};
    /**
     * Child version of the offset tables, with five entries for teeth 1..5 of each quadrant.
     */
    private int mFirstChildPosX [] = {111, 70, 35, 12, 0};
    private int mFirstChildPosY [] = {53, 69, 96, 130, 168};

    private ToothRoundOptionView mControllOptionView; // 控制全选的按钮
    /**
     * Both lists hold the same view objects as viewMap; a view moves between them on check and
     * uncheck.
     */
    private ArrayList<ToothRoundOptionView> selectList; // 选中的
    private ArrayList<ToothRoundOptionView> unselectList;// 未选中的
    /**
     * Maps tooth number text such as "11" to its button; every add/remove call uses it for lookup.
     */
    private HashMap<String, ToothRoundOptionView> viewMap;
    /*当前牙位发送改变要发布消息的监听者*/
    private IToothPosiontListener mListener;
    /**
     * Compared with TOOTH_POSTIION_UP to choose the tooth numbering range and the select-all label
     * and state codes.
     */
    private int mPositionType;

    public ToothContainerView(Context context) {
        super(context);
        selectList = new ArrayList<>();
        unselectList = new ArrayList<>();
        viewMap = new HashMap<>();
        mPositionType = TOOTH_POSTIION_UP;
    }

    public ToothContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToothOptionView);
        mPositionType = typedArray.getInt(TOOTH_POSTIION_UP, TOOTH_POSTIION_UP);// 默认为上颚
        selectList = new ArrayList<>();
        unselectList = new ArrayList<>();
        viewMap = new HashMap<>();
    }

    /**
     * 根据人的类型设置其对应的牙位。 成人 or 儿童
     * @param type 0 为成人，1为小孩
     */
    public void setToothPersonType(int type){
        // Adults use 16 teeth numbered from 11 (or 31); children use 10 numbered from 51 (or 71).
        // The numbering is then handed to initComponentView.
        int toothStart;// 牙位默认开始的位置
        int toothNum;// 总共的牙位数

        if (type == 0){ // 成人
            toothNum = 16;
            if (mPositionType == TOOTH_POSTIION_UP) {
                toothStart = 11;// 11为上颚右边第一颗，31为下颚右边第一颗
            }else {
                toothStart = 31;
            }
        }else{
            toothNum = 10;
            if (mPositionType == TOOTH_POSTIION_UP) {
                toothStart = 51; // 51为上颚右边第一颗，71为下颚右边第一颗
            }else {
                toothStart = 71;
            }
        }

        initComponentView(toothNum, toothStart);
    }

    /**
     * 初始化控件view
     * @param toothNum 牙齿个数
     * @param toothStart 牙齿号码的开始
     */
    public void initComponentView(int toothNum, int toothStart){
        // Teeth are numbered in two halves. With 16 teeth from 11, n = 8, so i = 0..7 gives
        // 11..18. toothStart then becomes 21, and i = 8..15 gives i%8+21 = 21..28. Children from
        // 51 give 51..55, then 61..65.
        final int n = toothNum / 2;// 表示当前颚上一边有多少颗

        // 为了动态计算牙位所在框框的位置
        DisplayMetrics metric = getResources().getDisplayMetrics();

        // 添加牙位框框
        for(int i = 0; i < toothNum; ++i){
            // initComponent must run before getLayoutParams below. It installs the
            // RelativeLayout.LayoutParams that the cast relies on, because the view is inflated
            // without a parent.
            final ToothRoundOptionView view = (ToothRoundOptionView) LayoutInflater.from(getContext()).inflate(R.layout.view_tooth_option_round, null);
            view.initComponent(ToothRoundOptionView.OPTION_SMALL_TYPE);
            unselectList.add(view);
            addView(view);
            // 设置牙位
            String toothStr = String.valueOf(i%n + toothStart);
            // The number text is both the label and the viewMap key, so add/remove lists must use
            // the same strings.
            view.setToothInfo(toothStr);
            viewMap.put(toothStr, view);

            // 动态计算牙位所在框框的位置
            RelativeLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Child numbers start above 50, so this chooses the five-entry child table over the
            // eight-entry adult table.
            if(toothStart > 50) {
                computerPosition(params, toothStr, mPerAdultWidth, mFirstChildPosX, mFirstChildPosY, metric);
            }else {
                computerPosition(params, toothStr, mPerAdultWidth, mFirstAdultPosX, mFirstAdultPosY, metric);
            }
            // 设置点击监听
           view.setOnClickListener(new View.OnClickListener() {
               // A single click is routed through the same add/remove path as external updates, so
               // the listener and select-all state are updated too.
               @Override
               public void onClick(View v) {
                   NBSEventTraceEngine.onClickEventEnter(v, this);
                   ArrayList<String> itemStringList = new ArrayList<>();
                   itemStringList.add(view.getToothInfo());
                   if (view.isChecked()) {// 牙位：取消选中
                       removeCheckedTooth(itemStringList);
                   } else {// 牙位：选中
                       addCheckedTooth(itemStringList);
                   }
                   NBSEventTraceEngine.onClickEventExit();
               }
           });
            // 当到达一半的时候，需要动态改变牙位的开始位置
            if(i == n-1) toothStart += 10;
        }
        // 添加全选框
        mControllOptionView = (ToothRoundOptionView) LayoutInflater.from(getContext()).inflate(R.layout.view_tooth_option_round, null);
        // After the loop, toothStart has already been raised by 10. Children still stay above 50
        // (51 becomes 61) and adults stay below it (31 becomes 41), so the check at 144 still
        // tells them apart.
        mControllOptionView.initComponent(ToothRoundOptionView.OPTION_BIG_TYPE);
        addView(mControllOptionView);
        // 设置全选框的位置
        RelativeLayout.LayoutParams paramsControl = (LayoutParams) mControllOptionView.getLayoutParams();
        paramsControl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metric);
        // The label is "上颌" only when mPositionType equals TOOTH_POSTIION_UP, otherwise "下颌".
        mControllOptionView.setToothInfo(mPositionType == TOOTH_POSTIION_UP ? "上颌":"下颌");
        if (toothStart > 50){ // 儿童
            if (mPositionType == TOOTH_POSTIION_UP ){ // 上颚
                paramsControl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // mParentHeightHalf/2 uses integer division, 205/2 = 102 dp from the bottom for
                // the upper child jaw.
                paramsControl.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mParentHeightHalf/2, metric);
            }else { // 下颚
                paramsControl.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mParentHeightHalf/2, metric);
            }
        }else {// 成人
            paramsControl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        // 全选框的监听
        mControllOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mControllOptionView.isChecked()){
                    // 全部改成未选中
                    cancelAllChecked();

                }else{
                    // 全部改成选中
                    checkAll();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 动态计算每个item的位置
     * @param perWidth 每个item的长度
     * @param firstPosX 第一项x的位置
     * @param firstPosY 第一项y的位置
     * @param metric 屏幕信息
     */
    private void computerPosition(RelativeLayout.LayoutParams params, String tooth, int perWidth, int[] firstPosX, int[] firstPosY, DisplayMetrics metric) {
        // Child numbers are shifted down by 40 so quadrants 5..8 reuse the quadrant logic of 1..4.
        // For example 75 becomes 35.
        int intTooth = Integer.valueOf(tooth);
        if (intTooth > 50){
            intTooth -= 40;
        }
        // The last digit picks the table entry. A 0 or a digit above the table length would index
        // out of range.
        int v = intTooth % 10;
        int left = firstPosX[v - 1];
        int top = firstPosY[v - 1];

        int g = intTooth / 10;
        // Quadrants 2 and 3 are mirrored horizontally. Tooth 21 gives left = 300 - (30 + 118) =
        // 152.
        if (g == 2 || g == 3){
            left = mParentWidth - (perWidth + left);
        }
        // Quadrants 3 and 4 are mirrored vertically. Tooth 31 gives top = 205 - (23 + 30) = 152.
        // Child 75 (35) gives left = 300 - 30 - 0 = 270 and top = 205 - (168 + 30) = 7.
        if (g == 3 || g == 4){
            top = mParentHeightHalf - (top + perWidth);
        }

       // 根据每项的位置，动态计算每项的位置
        params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, metric);
        // Table values are dp, so both margins are converted to pixels with the screen density.
        params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, metric);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    /**
     * 返回全选是否被选中
     */
    public boolean isChecked(){
        // Reflects the select-all button, which is checked only when no tooth is left in
        // unselectList.
        return mControllOptionView.isChecked();
    }

    /**
     * 返回是否存在被选中的
     */
    public boolean isHaveChecked(){
        return selectList.size() > 0;
    }

    /**
     * 获取当前选中的牙位
     */
    public String getCheckedTooth() {
        int num = selectList.size();
        // Built from ArrayList.toString with all spaces removed, so items are comma-separated
        // inside brackets. It returns an empty string when nothing is selected.
        return num == 0 ? "" : selectList.toString().replaceAll(" ", "");
    }

    /**
     * 设置要通知外部牙位发生改变的监听
     */
    public void setToothPositionListener(IToothPosiontListener listner) {
        this.mListener = listner;
    }

    @Override
    public void addCheckedTooth(ArrayList<String> itemStringList) {
        // A null or empty list does nothing, and nothing is sent to the listener.
        int infoCount = itemStringList == null ? 0 : itemStringList.size();
        if (infoCount != 0) {
            boolean isAdd = false;
            for (int i = 0; i < infoCount; ++i) {
                // Unknown tooth strings are skipped silently.
                ToothRoundOptionView view = viewMap.get(itemStringList.get(i));
                if (view != null) {
                    unselectList.remove(view);
                    // The contains check keeps a tooth from appearing twice in selectList when it
                    // is added again.
                    if (!selectList.contains(view)) {
                        selectList.add(view);
                    }
                    view.setCheckedable(true);
                    isAdd = true;
                }
            }
            // The listener gets the caller's whole list, unknown entries included, and only when
            // at least one tooth matched.
            if (isAdd) {
                // 通知外部注册了的
                if (mListener != null){
                    mListener.addCheckedTooth(itemStringList);
                }
                // Any tooth still unselected means the state is "not all". Codes are 4/5 for not
                // all and 1/2 for all, split by jaw.
                boolean noCheck = unselectList.size() != 0;// 没有全选
                // 通知外部注册了的
                if (mListener != null){
                    mListener.notifyCheckedState(noCheck ? getUncheckState() : getCheckState());
                }
                mControllOptionView.setCheckedable(!noCheck);
            }
        }
    }

    /**
     * 获取要处于全选状态的常量
     *  上颌 -> 上颌全选
     *  下颌 -> 下颌全选
     */
    private int getCheckState() {
        // Returns 1 for the upper jaw, 2 otherwise. notifyCheckedState treats both as check all.
        return mPositionType == TOOTH_POSTIION_UP ? 1 : 2;
    }

    /**
     * 获取要处于未全选状态的常量
     *  上颌 -> 上颌未全选
     *  下颌 -> 下颌未全选
     */
    private int getUncheckState() {
        // Returns 4 for the upper jaw, 5 otherwise. notifyCheckedState treats both as uncheck all.
        return mPositionType == TOOTH_POSTIION_UP ? 4 : 5;
    }

    @Override
    public void removeCheckedTooth(ArrayList<String> itemStringList) {
        int count = itemStringList == null ? 0 : itemStringList.size();
        if (count != 0) {
            boolean isRemove = false;
            for (int i = 0; i < count; ++i) {
                // Lookup goes by the same number strings used as viewMap keys; unmatched entries
                // are skipped.
                ToothRoundOptionView view = viewMap.get(itemStringList.get(i));
                if (view != null) {
                    selectList.remove(view);
                    unselectList.add(view);
                    view.setCheckedable(false);
                    isRemove = true;
                    // 通知外部注册了的
                    if (mListener != null){
                        mListener.removeCheckedTooth(itemStringList);
                    }
                }
            }
            if (isRemove) {
                // 通知外部注册了的
                if (mListener != null){
                    mListener.removeCheckedTooth(itemStringList);
                    mListener.notifyCheckedState(unselectList.size() != 0 ? getUncheckState() : getCheckState());
                }
                // After any removal, not all teeth are selected, so select-all is always cleared
                // here.
                mControllOptionView.setCheckedable(false);
            }
        }

    }

    @Override
    public void notifyCheckedState(int state) {
        // Codes match getCheckState/getUncheckState; any other value is ignored.
        switch (state) {
            case 1:
            case 2:
                checkAll();
                break;
            case 4:
            case 5:
                cancelAllChecked();
                break;
        }
    }

    @Override
    public void cancelAllChecked() {
        Collection<ToothRoundOptionView> list = viewMap.values();
        ArrayList<String> strToothList = new ArrayList<>();
        // Buttons are unchecked here first, so the setCheckedable(false) inside removeCheckedTooth
        // does nothing, since that method only acts on a change. The remove call still moves the
        // views between lists and notifies the listener.
        for (ToothRoundOptionView view : list) {
            if (view.isChecked()){
                view.setCheckedable(false);
                strToothList.add(view.getToothInfo());
            }
        }
        int count = strToothList.size();
        if (count != 0) {
            // 通知外部注册了的
            removeCheckedTooth(strToothList);
        }
        // Runs even when nothing was checked, so select-all always ends unchecked.
        mControllOptionView.setCheckedable(false);
    }

    @Override
    public void checkAll() {
        Collection<ToothRoundOptionView> list = viewMap.values();
        ArrayList<String> strToothList = new ArrayList<>();
        // Mirror of cancelAllChecked: repaint first, then addCheckedTooth updates lists and
        // notifies the listener.
        for (ToothRoundOptionView view : list) {
            if (!view.isChecked()){
                view.setCheckedable(true);
                strToothList.add(view.getToothInfo());
            }
        }
        int count = strToothList.size();
        if (count != 0) {
            // 通知外部注册了的
            addCheckedTooth(strToothList);
        }
        mControllOptionView.setCheckedable(true);
    }

    /**
     * Goes through addCheckedTooth, so restoring a saved selection also notifies mListener.
     */
    public void updateSelectToothInfo(ArrayList<String> toothList) {
        addCheckedTooth(toothList);
    }

}
