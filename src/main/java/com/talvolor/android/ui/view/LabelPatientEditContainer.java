/*
 * Lays out a label's member patients as fixed-size tiles in a grid inside a RelativeLayout,
 * placing each tile by top and left margins computed from its slot index. An add tile and a delete
 * tile always occupy the last two slots. mViewMap keys each tile by patient id, plus the keys
 * "add" and "delete"; mList holds every shown patient, and mAddPatientList holds those added
 * through addPatientList that were not already shown. Tiles report taps through the shared
 * mListener: add opens member selection, delete toggles the remove icons, and a remove icon asks
 * the server to drop the patient and then re-lays out the grid. The lists and map are created in
 * onFinishInflate, so the container must come from an inflated layout, and setContextActivity and
 * setLabel should be called before use.
 */
package com.talvolor.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Label;
import com.talvolor.android.model.Patient;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.MobileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class LabelPatientEditContainer extends RelativeLayout
{
    /* 屏幕宽度 */
    private int mScreenWidth;
    /* 所有关联病患 */
    private List<Patient> mList;
    /* 手动添加病患 */
    private List<Patient> mAddPatientList;
    /* 容器内的病患展示容器 */
    private HashMap<String, LabelPatientEditView> mViewMap;
    /* 标签 */
    private Label mLabel;
    /* 一行最多多少个 */
    private int mPerLineCnt;

    /**
     * Set once the column count and gaps have been computed from the first tile positioned. Every
     * tile has the same size, so the values are reused from then on, even across resets.
     */
    private boolean isInitMarginWidth;
    private int finalMarginWidth;
    private int finalMarginHeight;
    /** Activity */
    private Activity act;
    /** 控制视图的显示 */
    private boolean isInitControllView;

    public interface ManagePatientListener
    {
        void onAddCallback();

        void onChangeDeleteState(int visible);

        void onDeleteCallback(Patient patient);
    }

    private ManagePatientListener mListener = new ManagePatientListener()
    {
        @Override
        public void onDeleteCallback(Patient patient)
        {
            if (patient == null)
                LogUtil.i("删除标签成员不能为null");
            else
            {
                LogUtil.i("删除标签成员" + patient.getNickName());
                deletePatient(patient);
            }
        }

        @Override
        public void onAddCallback()
        {
            LogUtil.i("---onAddCallback---");
            // The delete tile's enabled flag doubles as the delete-mode flag: onChangeDeleteState
            // disables it while the remove icons are shown.
            LabelPatientEditView controllView = mViewMap.get("delete");
            boolean controllViewEnable = controllView.getControllEnabel();
            // 处于删除状态时先退出删除状态
            if (!controllViewEnable)
            {
                // Leaving delete mode first hides the remove icons and re-enables the delete tile
                // before the selection screen opens.
                mListener.onChangeDeleteState(View.GONE);
            }

            // The ids of every patient currently shown are passed on, so the selection screen
            // receives the existing members.
            List<String> ids = new ArrayList<String>();
            int size = mList.size();
            for (int i = 0; i < size; i++)
            {
                ids.add(mList.get(i).getId());
            }

            ActLauncher.seletTagMembers(act, ids);
        }

        @Override
        public void onChangeDeleteState(int visible)
        {
            LogUtil.i("是否显示删除状态＝" + visible);
            // Entering delete mode (VISIBLE) disables the delete tile and shows each patient's
            // remove icon; GONE reverses both. The add tile ignores setRemoveVisibility because it
            // is not a patient tile.
            for (String key : mViewMap.keySet())
            {
                if (key.equals("delete"))
                {
                    mViewMap.get(key).setControllEnabel(visible != View.VISIBLE);
                } else
                {
                    mViewMap.get(key).setRemoveVisibility(visible);
                }
            }
        }
    };

    public LabelPatientEditContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LabelPatientEditContainer(Context context)
    {
        super(context);
    }

    public void setLabel(Label label)
    {
        this.mLabel = label;
    }

    public void setContextActivity(Activity act)
    {
        this.act = act;
    }

    /**
     * 获取添加病患的id
     */
    public String getAddPatientIds()
    {
        // Joins the ids of added patients that still have a tile, skipping any deleted since. For
        // ids a and b the builder holds "a,b," and the trailing comma is cut to give "a,b". With
        // nothing to join it returns the empty string.
        StringBuilder sb = new StringBuilder();
        String ids = "";
        int size = CollectionUtils.size(mAddPatientList);
        if (size == 0)
            return ids;

        for (int i = 0; i < size; i++)
        {
            Patient patient = mAddPatientList.get(i);
            LabelPatientEditView view = mViewMap.get(patient.getId());
            if (view != null)
            {
                sb.append(mAddPatientList.get(i).getId() + ",");
            }
        }
        ids = sb.toString();
        if (TextUtils.isNotBlank(ids))
        {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The screen width, not the container's own width, sets how many tiles fit in each row.
        mScreenWidth = MobileUtils.getScreenWidth();
        mList = new ArrayList<Patient>();
        mAddPatientList = new ArrayList<Patient>();
        mViewMap = new HashMap<String, LabelPatientEditView>();
    }

    private void resetLabelPatients()
    {
        removeAllViews();
        mViewMap.clear();
        // Calling removeAll with the list itself empties it in place.
        mList.removeAll(mList);
        mAddPatientList.removeAll(mAddPatientList);
        isInitControllView = false;
        // After a reset, the add and delete tiles sit alone in slots 0 and 1.
        addControllView(0);
    }

    /**
     * 重新初始化
     */
    public void initPatientList(List<Patient> list)
    {
        // The reset runs even when CollectionUtils reports size 0, leaving only the two control
        // tiles.
        resetLabelPatients();
        int size = CollectionUtils.size(list);
        if (size == 0)
            return;
        else
        {
            updatePatientsList(list);
        }
    }

    /**
     * 添加成员
     * 
     * @param list
     *            要加入的成员
     */
    public void addPatientList(List<Patient> list)
    {
        int size = CollectionUtils.size(list);
        if (size == 0)
            return;
        else
        {
            for (int i = 0; i < size; i++)
            {
                Patient patient = list.get(i);
                String pid = patient.getId();
                // Only patients with no tile yet are recorded as added, so re-adding a member
                // already shown leaves the added list unchanged.
                if (!mViewMap.containsKey(pid))
                {
                    mAddPatientList.add(patient);
                }
            }
            // The whole incoming list is passed on; updatePatientsList skips patients that already
            // have tiles.
            updatePatientsList(list);
        }
    }

    public void clearAddPatientList()
    {
        // Empties the record of added patients without touching their tiles, so a later
        // getAddPatientIds returns the empty string.
        mAddPatientList.removeAll(mAddPatientList);
    }

    private void updatePatientsList(List<Patient> list)
    {
        LogUtil.i("---更新标签成员列表＝" + list.toString());
        int size = CollectionUtils.size(list);
        // 标记是否ADD view
        boolean isAddView = false;
        for (int i = 0; i < size; i++)
        {
            Patient patient = list.get(i);
            String pid = patient.getId();
            if (!mViewMap.containsKey(pid))
            {
                // With the control tiles present, the new patient takes slot childCount minus 2,
                // which is the add tile's slot. For 3 patients plus 2 controls that is slot 3, and
                // the controls are then moved to slots 4 and 5.
                int index = getChildCount();
                // 如果视图控制view已经初始化
                if (isInitControllView)
                {
                    index -= 2;
                }
                LabelPatientEditView labelPatientEditView = addChildView(LabelPatientEditView.TYPE_PATIENT, index);
                labelPatientEditView.setPatient(patient);
                mViewMap.put(patient.getId(), labelPatientEditView);
                mList.add(patient);
                isAddView = true;
            }
        }

        // The control tiles are appended after the patients if absent; otherwise they are moved to
        // the last two slots, but only when a patient was added.
        if (!isInitControllView)
        {
            addControllView(getChildCount());
        } else
        {
            if (isAddView)
            {
                changeControllViewPosition();
            }
        }
    }

    /**
     * 添加控制view部分
     */
    private void addControllView(int index)
    {
        // The add tile takes the given slot and the delete tile the slot after it.
        LabelPatientEditView addView = addChildView(LabelPatientEditView.TYPE_ADD, index);
        mViewMap.put("add", addView);
        LabelPatientEditView deleteView = addChildView(LabelPatientEditView.TYPE_DELETE, index + 1);
        mViewMap.put("delete", deleteView);

        isInitControllView = true;
    }

    /**
     * 更改控制视图布局位置
     */
    private void changeControllViewPosition()
    {
        // childCount already includes the two control tiles, so they take slots size-2 and size-1.
        int size = getChildCount();
        int index = size - 2;
        LabelPatientEditView addView = mViewMap.get("add");
        setPositionByIndex(addView, index);

        int index2 = index + 1;
        LabelPatientEditView deleteView = mViewMap.get("delete");
        setPositionByIndex(deleteView, index2);
    }

    /**
     * 添加容器
     */
    private LabelPatientEditView addChildView(int type, int index)
    {
        // Inflated without a parent and then given layout params of the fixed tile width and
        // height. The listener is attached before any tap can reach it.
        LabelPatientEditView labelEditView = (LabelPatientEditView) LayoutInflater.from(getContext()).inflate(R.layout.view_label_patient_edit, null);
        labelEditView.setManagerListener(mListener);
        labelEditView.initView(type);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(labelEditView.getEditViewWidth(), labelEditView.getEditViewHeight());
        labelEditView.setLayoutParams(params);
        addView(labelEditView);
        // Position comes only from margins measured from the top-left corner, so the slot index,
        // not the child order, decides where the tile appears.
        setPositionByIndex(labelEditView, index);
        return labelEditView;
    }

    /**
     * 初始化容器的每个视图之间的间隔
     * 
     * @param editView
     */
    private void initContainerMargin(LabelPatientEditView editView)
    {
        int width = editView.getEditViewWidth();
        editView.getEditViewHeight();
        // 间隔距离
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // maxCount is how many tiles fit with no gaps at all. The loop tries counts from 3 upward,
        // each needing a 10 dp gap before every tile plus one at the right edge. When maxCount is
        // 3 or less the loop never runs and 3 per row is kept.
        int maxCount = mScreenWidth / width;
        // 最低显示一行三个
        mPerLineCnt = 3;
        // 看是否能显示一行3个以上
        for (int i = 3; i < maxCount; i++)
        {
            // 放不下i个时取i-1个
            if (margin * i + width * i + margin >= mScreenWidth)
            {
                // Stops at the first count i that leaves no room and uses one fewer.
                mPerLineCnt = i - 1;
                break;
            }
            // 最后一次循环时判断能否放下maxCount个
            else if (i == maxCount - 1)
            {
                if (margin * (maxCount) + width * maxCount + margin >= mScreenWidth)
                {
                    mPerLineCnt = maxCount - 1;
                } else
                {
                    mPerLineCnt = maxCount;
                }
            }
        }

        // Example at density 3 on a 1080 px screen: tiles are 225 px wide and the gap is 30 px, so
        // maxCount is 4. The check for 4 gives 120+900+30 = 1050 < 1080, so 4 columns fit and each
        // horizontal gap is (1080-900)/5 = 36 px.
        finalMarginWidth = (mScreenWidth - mPerLineCnt * width) / (mPerLineCnt + 1);
        // The vertical gap stays at the fixed 10 dp, unlike the horizontal gap.
        finalMarginHeight = margin;

        isInitMarginWidth = true;
    }

    /**
     * 通过位置找到对应的位置
     * 
     * @param view
     * @param index
     */
    private void setPositionByIndex(LabelPatientEditView view, int index)
    {
        RelativeLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // 获得间隔距离
        if (!isInitMarginWidth)
        {
            initContainerMargin(view);
        }

        int width = view.getEditViewWidth();
        int height = view.getEditViewHeight();

        // Row and column come from the slot. With 4 per row, slot 5 is row 1, column 1, giving
        // topMargin = the 10 dp gap plus the tile height, and leftMargin = 36 + 225 = 261 px in
        // the example above. Column 0 starts at the left edge.
        int ni = index / mPerLineCnt;
        int nj = index % mPerLineCnt;

        params.topMargin = (finalMarginHeight + height) * ni;
        params.leftMargin = (finalMarginWidth + width) * nj;
    }

    /**
     * 改变所有child的位置
     */
    private void changeAllChildPosition()
    {
        // The control tiles are removed first so that the remaining children are all patient
        // tiles. These are renumbered 0 to n-1 in child order, closing the gap a deletion left,
        // and the controls are then added back after them.
        removeView(mViewMap.get("add"));
        removeView(mViewMap.get("delete"));
        mViewMap.remove("add");
        mViewMap.remove("delete");
        isInitControllView = false;
        int size = getChildCount();
        for (int i = 0; i < size; i++)
        {
            LabelPatientEditView view = (LabelPatientEditView) getChildAt(i);
            setPositionByIndex(view, i);
        }

        addControllView(size);
    }

    public ManagePatientListener getListener()
    {
        return mListener;
    }

    /**
     * Removes only the first entry with that id; the break ends the loop right after the removal
     * shifts the list.
     */
    public void removeLabelPatient(List<Patient> list, String pid)
    {
        int size = CollectionUtils.size(list);
        for (int i = 0; i < size; i++)
        {
            if (list.get(i).getId().equals(pid))
            {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * 删除病患
     * 
     * @param patient
     *            删除标签的成员
     */
    public void deletePatient(Patient patient)
    {
        // Without a label set, no request is sent and nothing is removed.
        if (mLabel != null)
        {
            final String pid = patient.getId();
            new PatientAPI(act).cancelLabelPatients(mLabel.getId(), pid, new ModelCallBack<String>()
            {
                @Override
                public void callBack(int responseCode, String desc, String t)
                {
                    // A response code of 0 is the only case handled; for any other code the tile
                    // and the lists stay as they were.
                    if (responseCode == 0)
                    {
                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_LONG).show();
                        // The tile, its map entry and its entries in both lists are removed before
                        // the relayout, so changeAllChildPosition sees only the remaining tiles.
                        removeView(mViewMap.get(pid));
                        mViewMap.remove(pid);
                        removeLabelPatient(mList, pid);
                        removeLabelPatient(mAddPatientList, pid);
                        changeAllChildPosition();
                    }
                }
            });
        }
    }
}
