/*
 * Shows the sub-items of the current treatment as a vertical list of rows, each a name plus a tag
 * image that is visible while the item is selected. mCurSubZLconentList holds the rows in display
 * order, so a row's list index is also its child index. mSelectSubZLConentList holds the selected
 * items and is kept when the row list changes. Taps toggle selection locally and report it through
 * mListener, while removeZLContent and updateSelectZLContent let outside code change the
 * selection.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.ZLContent;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 右侧面板底部子治疗项目面板
 */
public class SubZlcontentContainerView extends LinearLayout implements IZLContentListener {

    /**
     * Receives addZLContent and removeZLContent for each tap and addZLContent for items applied in
     * updateSelectZLContent; may stay null, in which case only local state changes.
     */
    private IZLContentListener mListener;

    /**
     *选中的子治疗项列表.和图标是否显示有关,更新的时候要更新选中子治疗
     */
    private ArrayList<ZLContent> mSelectSubZLConentList;
    /**
     * 当前治疗项下子治疗项列表
     */
    private ArrayList<ZLContent> mCurSubZLconentList;


    /**
     * Sets vertical orientation so rows stack; the context-only constructor leaves LinearLayout's
     * default horizontal orientation.
     */
    public SubZlcontentContainerView(Context context,
                                         AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public SubZlcontentContainerView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lists are created only here, so every method that uses them needs the view to have
        // been inflated from XML first.
        mCurSubZLconentList=new ArrayList<ZLContent>();
        mSelectSubZLConentList=new ArrayList<ZLContent>();
    }

    /**
     * Returns the live field, so a caller's changes affect the tag state of rows built later.
     */
    public ArrayList<ZLContent> getSelectSubZLContentList(){
        return mSelectSubZLConentList;
    }

    public void setZLContentListener(IZLContentListener listener){
        mListener=listener;
    }

    /**
     * 更新当前治疗项下子治疗项目列表
     */
    public void changeSubZLContentList(List<ZLContent> subZLConentList) {
        LogUtil.i("---changeSubZLContentList选中治疗项内容："+mSelectSubZLConentList.toString());
        // Empties the row list in place; the selection list is kept, so a previously chosen item
        // reappears tagged if its name is in the new list.
        mCurSubZLconentList.removeAll(mCurSubZLconentList);
        removeAllViews();
        // Null or empty input leaves the panel empty.
        if (subZLConentList==null||subZLConentList.size()==0){
            return;
        }
        this.mCurSubZLconentList.addAll(subZLConentList);
        int size=mCurSubZLconentList.size();
        // Rows are added in list order, which keeps index i of mCurSubZLconentList matching child
        // i.
        for (int index=0;index<size;index++){
            String content=mCurSubZLconentList.get(index).getZlName();
            addZLContentView(content);
        }
    }

    //得到指定项目在当前子治疗列表中位置
    public int getIndexInCurZLContentList(String content){
        // Linear search by name returning the first match, or -1; callers use the result as a
        // child index.
        int size=mCurSubZLconentList.size();
        int index;
        for (index=0;index<size;index++){
            if(mCurSubZLconentList.get(index).getZlName().equals(content)){
                return index;
            }
        }
        return -1;
    }

    /**
     * 判断是否选中指定治疗项
     */
    private int isCheckedSubZLConent(String content) {
        // Matches by name only, so two ZLContent objects with the same name count as one; the
        // returned position is later passed to remove(int).
        int size=mSelectSubZLConentList.size();//选中子治疗项的数量
        int index;
        if(size==0){
            return -1;
        }
        ZLContent checkConent;
        for (index=0;index<size;index++){
            checkConent=mSelectSubZLConentList.get(index);
            if(checkConent.getZlName().equals(content)){
                return index;
            }
        }
        return -1;
    }

    public void addZLContentView(final String content) {

        // Inflated with a null parent and then added, so the row gets LinearLayout's default
        // layout params instead of those of its XML root.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_treamment,null);
        addView(itemView);
        final TextView contentTv = (TextView) itemView.findViewById(R.id.tv_content);
        final ImageView stateIv = (ImageView) itemView.findViewById(R.id.img_tag);
        LinearLayout layoutLt = (LinearLayout) itemView.findViewById(R.id.layout_bg);
        contentTv.setText(content);
        // At creation the tag is shown only if the name is already in the selection list.
        int state = isCheckedSubZLConent(content);
        stateIv.setVisibility(state != -1 ? View.VISIBLE : View.GONE);

        layoutLt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Looked up again at tap time, because removeZLContent or updateSelectZLContent
                // may have changed the selection since the row was built.
                int state = isCheckedSubZLConent(content);
                if (state == -1) {// 如果未包含，则添加
                    // A row added through addZLContent with a name not in the current list has no
                    // item to select.
                    int index = getIndexInCurZLContentList(content);
                    if (index != -1) {
                        mSelectSubZLConentList.add(mCurSubZLconentList.get(index));
                    }
                    if (mListener != null) {
                        // The listener is told even when the name was not found in the current
                        // list.
                        mListener.addZLContent(content);
                    }
                    stateIv.setVisibility(View.VISIBLE);
                } else {
                    // remove(int) drops the entry at the position found by name, not by object
                    // identity.
                    mSelectSubZLConentList.remove(state);
                    stateIv.setVisibility(View.GONE);
                    if (mListener != null){
                        mListener.removeZLContent(content);
                    }

                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Only appends a row; neither list changes, so this row sits after the list-built rows and has
     * no matching entry in mCurSubZLconentList.
     */
    @Override
    public void addZLContent(String content) {
        addZLContentView(content);
    }


    @Override
    public void removeZLContent(String content) {
        // Deselects from outside: drops the item, hides the tag on the row at the same index in
        // the current list, and does not call mListener.
        int state=isCheckedSubZLConent(content);
        if(state!=-1){
            mSelectSubZLConentList.remove(state);
            int index=getIndexInCurZLContentList(content);
            if(index!=-1){
                View targetItem=getChildAt(index);
                ((ImageView)targetItem.findViewById(R.id.img_tag)).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 更新选中子治疗项目的选中状态
     */
    public void updateSelectZLContent(List<ZLContent> selectZLConentList){
        // Null or empty input leaves selection untouched; already selected items are skipped, and
        // nothing is deselected here.
        if(selectZLConentList==null){
            return;
        }
        int size=selectZLConentList.size();
        if(size==0){
            return;
        }
        int i;
        ZLContent content;
        for (i=0;i<size;i++){
            content=selectZLConentList.get(i);
            String zlContent=content.getZlName();
            int index=isCheckedSubZLConent(zlContent);
            if(index==-1){
                /**
                 * 1、添加到选中列表
                 * 2、添加到右侧选中列表,此过程中有可能数据为空,不能保证数据源完整性,只知道有更新过程
                 */
                if(mListener != null){
                    // The listener hears of every name not yet selected, even one missing from the
                    // rows; such a name is not recorded locally, so a repeat is reported again.
                    // Example: input [A, A] with no row A calls addZLContent twice, while with row
                    // A present the second A is found selected and skipped.
                    mListener.addZLContent(zlContent);
                }
                int posi=getIndexInCurZLContentList(zlContent);
                if(posi!=-1){
                    mSelectSubZLConentList.add(mCurSubZLconentList.get(posi));
                    View itemView=getChildAt(posi);
                    ImageView stateIv = (ImageView) itemView.findViewById(R.id.img_tag);
                    stateIv.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
