/*
 * Shows the chosen treatment items as boxes in a grid of maxPerCount per row, each placed by
 * top/left margins computed from its child index. viewMap keys boxes by content text, which blocks
 * duplicates and finds the box to remove. Clicking a box removes it and reports the removal to
 * mListener; addZLContent and removeZLContent only change the view and do not report. After each
 * change the container hides itself when empty and shows the optional tip view instead. It must be
 * inflated from XML, since sizes and viewMap are set up in onFinishInflate.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;

/**
 * 诊疗项目模板容器
 */
public class ZlContentContainerView extends RelativeLayout implements IZLContentListener{

    private HashMap<String, ToothBoxOptionView> viewMap;
    /*默认每行放置4个*/
    private int maxPerCount = 4;

    /**
     * Pixel sizes read from dimen resources in initComponent; they are 0 before inflation.
     */
    private int contentWidth;
    private int contentHeigtht;
    private int margin;
    /*监听诊疗项目变化的监听*/
    private IZLContentListener mListener;
    /*当没有诊疗项目时提示语组件*/
    private TextView mChoiceZlcontentTip;

    public ZlContentContainerView(Context context) {
        super(context);
    }

    public ZlContentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initComponent();
    }

    /**
     * 设置没有选中诊疗组件时的组件
     */
    public void setChoiceZlconentTipTV(TextView tv){
        mChoiceZlcontentTip = tv;
    }


    private void initComponent(){
        viewMap = new HashMap<>();
        Resources res = getResources();
        contentWidth = (int) res.getDimension(R.dimen.tooth_treamtent_checked_item_width);
        contentHeigtht = (int) res.getDimension(R.dimen.tooth_treamtent_checked_item_height);
        margin = (int) res.getDimension(R.dimen.d6);
    }

    /**
     * 获取对应索引的框框的位置
     * @param index  为当前的框框的索引
     */
    private Point getPositionByIndex(int index){
        // Index 5 with 4 per row gives row 1, column 1, so x = margin + contentWidth and y =
        // margin + contentHeigtht.
        int indexH = index / maxPerCount;// 第几行
        int indexV =  index % maxPerCount;// 第几列
        int y = indexH * (margin + contentHeigtht);
        int x = indexV * (margin + contentWidth);
        LogUtil.i("--index="+index+",x="+x+",y="+y);
        return new Point(x,y);
    }


    /**
     * 设置诊疗项目变化时的监听器
     */
    public void setZLContentListener(IZLContentListener listener){
        mListener = listener;
    }

    /**
     * 添加要被选中的模板诊疗项目
     * @param content 被选中的模板诊疗项目内容
     */
    public void addZLContentView(final String content){
        // Content text is the identity of a box; adding the same text again only logs.
        if (viewMap.containsKey(content)){ // 防止重复添加
            LogUtil.i("--已经存在该治疗内容");
        }else{
            // The child count is the new box's index, so every child of this container is expected
            // to be a grid box.
            int viewIndex = getChildCount(); // 显示的索引
            Point pos = getPositionByIndex(viewIndex);
            final ToothBoxOptionView view = (ToothBoxOptionView) LayoutInflater.from(getContext()).inflate(R.layout.view_tooth_potion_box, null);
            LayoutParams param = new LayoutParams(contentWidth, contentHeigtht);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            param.leftMargin = pos.x;
            param.topMargin = pos.y;
            view.setLayoutParams(param);
            addView(view);
            viewMap.put(content, view);
            view.setContent(content);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The view is removed before the listener is told, so listener code sees the
                    // updated grid.
                    removeZLContentView(content);
                    if (mListener != null)  mListener.removeZLContent(content);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            onCheckZlcontentCount();
        }
    }

    public void removeZLContentView(String content){
        if (viewMap.containsKey(content)){
            // The box is removed by its content key; unknown content does nothing.
            removeView(viewMap.get(content));
            viewMap.remove(content);
            int count = getChildCount();

            // Remaining boxes are reflowed by their new child order, so gaps close. Removing index
            // 1 of 3 moves the old index 2 to column 1.
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                LayoutParams param = (LayoutParams) v.getLayoutParams();
                Point pos = getPositionByIndex(i);
                param.leftMargin = pos.x;
                param.topMargin = pos.y;
            }

            onCheckZlcontentCount();
        }
    }

    private void onCheckZlcontentCount(){
        if (mChoiceZlcontentTip != null){
            // The tip shows only when there are no boxes; the container itself hides in the same
            // case.
            mChoiceZlcontentTip.setVisibility(getChildCount() == 0 ? VISIBLE : GONE);
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }


    @Override
    public void addZLContent(String content) {
        // Interface entry points change only the view and do not call mListener back, so a
        // listener calling these cannot loop.
        addZLContentView(content);
    }

    @Override
    public void removeZLContent(String content) {
        removeZLContentView(content);
    }

}
