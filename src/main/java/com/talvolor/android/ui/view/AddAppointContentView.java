/*
 * A row view for one tooth-position and treatment item in an appointment, placed in an owner
 * LinearLayout. initAppointContent sets the first value, and updateAppointContent merges a new
 * value into the stored one while tracking whether anything differs. The delete icon asks for
 * confirmation in a DialogView. On confirm, the row removes itself from the owner at its stored
 * index and renumbers the later rows. setOwner, setIndex and setOwnerContext must be called before
 * a delete works.
 */
package com.talvolor.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.AppointContent;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.utils.AppointUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.utils.TextUtils;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class AddAppointContentView extends RelativeLayout {
    private TextView contentTv;
    private ImageView deleteAppointIv;

    private LinearLayout mOwner;
    /**
     * Position of this row among the owner's children. onDeleteItem passes it to removeViewAt, so
     * it must match the real position.
     */
    private int mIndex;

    /**
     * Set by updateAppointContent when the teeth or treatment list differ. Cleared only by
     * initAppointContent or setChangeState.
     */
    private boolean mIsChange = false;

    private Activity mContext;
    private AppointContent appointContent;

    private DialogView mDialog;

    public AddAppointContentView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AddAppointContentView(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation, so initAppointContent and
        // updateAppointContent need an inflated layout.
        contentTv=(TextView) findViewById(R.id.tv_content);
        deleteAppointIv=(ImageView) findViewById(R.id.iv_delete_appoint);
        deleteAppointIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onDeleteItem();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setChangeState(boolean changed){
        mIsChange = changed;
    }

    public boolean isChangeAppoint(){
        return mIsChange;
    }

    public void setOwner(LinearLayout  owner){
        mOwner = owner;
    }

    public void setIndex(int index){
        LogUtil.i("原index=" + mIndex + ",newIndex=" + index);
        mIndex = index;
    }

    public int getIndex(){
        return mIndex;
    }

    public AppointContent getAppointContent(){
        return appointContent;

    }

    /**
     * 是否有预约内容
     */
    public boolean isHaveAppointeContent() {
        return appointContent != null && !TextUtils.isEmpty(appointContent.getTeeth());
    }



    /**
     * Shows a prompt to choose a tooth position while no teeth are set.
     */
    private String getTextByAppointConent(AppointContent  content){
        if(TextUtils.isEmpty(content.getTeeth())){
            return "选择牙位/治疗项目";
        }else{
            return AppointUtils.getAppointContent(content);
        }
    }
    public void initAppointContent(AppointContent appoint){
        // Keeps the caller's object itself, so later updates change that same object.
        appointContent = appoint;
        mIsChange = false;
        contentTv.setText(getTextByAppointConent(appoint));
    }

    public void updateAppointContent(AppointContent  appoint){
        if(appoint != null){
            //设置牙位信息和文本显示
            contentTv.setText(getTextByAppointConent(appoint));

            // The first update with no stored content counts as a change and starts an empty
            // holder.
            if(appointContent == null){
                mIsChange = true;
                appointContent = new AppointContent();
                appointContent.setzLContentList(new ArrayList<ZLContent>());
            }

            if(!mIsChange){
                // Compares the teeth strings. A null getTeeth() on the new value throws here.
                mIsChange = appoint.getTeeth().equals(appointContent.getTeeth())?false:true;
            }

            appointContent.setTeeth(appoint.getTeeth());

            //设置治疗项目
            ArrayList<ZLContent> newZList = (ArrayList<ZLContent>)appoint.getzLContentList();
            // The new value must carry a non-null treatment list.
            int newCount = newZList.size();
            ArrayList<ZLContent> zList = (ArrayList<ZLContent>)appointContent.getzLContentList();
            if(zList == null){
                mIsChange = true;
                appointContent.setzLContentList(new ArrayList<ZLContent>());
                zList = (ArrayList<ZLContent>)appointContent.getzLContentList();
            }
            int count = zList.size();

            // A different number of treatments is always a change.
            if(count != newCount){
                mIsChange = true;
            }

            if(mIsChange){
                // removeAll on itself empties the list before the new entries are copied in.
                zList.removeAll(zList);
                zList.addAll(newZList);
            }else{
                // With equal sizes, names and codes are copied entry by entry, and the first code
                // that differs (compared with ==) marks a change.
                for(int index=0; index < count; index++){
                    if(!mIsChange){
                        mIsChange = zList.get(index).getZlCode() == newZList.get(index).getZlCode()?false:true;
                    }
                    zList.get(index).setZlCode(newZList.get(index).getZlCode());
                    zList.get(index).setZlName(newZList.get(index).getZlName());
                }
            }

        }


    }

    public void setOwnerContext(Activity context){
        mContext = context;
    }

    private void onDeleteItem(){

        // One dialog is made per row and then reused, and it needs mContext from setOwnerContext.
        if(mDialog == null){
            mDialog = new DialogView(mContext);
        }

        mDialog.setBts(new String[]{"取消","删除"});
        mDialog.setTitle("提示");
        mDialog.setContent("是否删除该牙位/治疗项目？");
        mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
            //对话框点击回调
            public void onClick(final int position, final View v) {
                mDialog.hidden();
                // Position 1 is "删除", the second label given to setBts.
                if(position == 1 && mOwner != null){
                    mOwner.removeViewAt(mIndex);
                    //刷新下标
                    int count = mOwner.getChildCount();
                    // Children from index 3 on are cast to this class and renumbered, and the
                    // first three are left alone. For example, if the owner has 6 children and row
                    // 4 is deleted, 5 remain and rows 3 and 4 get indexes 3 and 4.
                    if(count != 3){
                        for(int i=3; i < count; i++){
                            AddAppointContentView view = (AddAppointContentView)mOwner.getChildAt(i);
                            view.setIndex(i);
                        }
                    }
                }

            }

        });

        mDialog.show();

    }

}
