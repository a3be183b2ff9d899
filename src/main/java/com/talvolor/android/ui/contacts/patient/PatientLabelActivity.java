/*
 * Lets the user choose labels for a patient from the server's full label list, create new labels,
 * and hand the chosen set back to the calling screen. The caller's current selection arrives as
 * JSON under "selectLabel" and is parsed into selectLabelList. Each row's check icon is worked out
 * by matching its id against that list. Tapping a row adds or removes a label by id and repaints
 * only that row. successObjListener fills allLabelList from the label-list reply and treats any
 * other reply as a created label, so it reloads the list. Saving writes selectLabelList back under
 * the same key with RESULT_OK and closes the screen.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.TextTools;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.EditDialogView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import renravik.cacheutils.bean.LabelResponse;

/**
 * 为患者设置标签
 *
 */
public class PatientLabelActivity extends ActionActivity implements NetRequest.RequestObjListener {

    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Rows of the list in server order. The adapter and the click handler index it directly by
     * position, and each label-list reply empties and refills it.
     */
    private ArrayList<LabelResponse> allLabelList;
    /**
     * The working selection. It starts as the caller's labels and is returned whole on save, so it
     * may also hold labels that never appear in allLabelList.
     */
    private ArrayList<LabelResponse> selectLabelList;
    /**
     * Built on the first tap of the create button and then reused, so its listener and title are
     * set only once.
     */
    private EditDialogView editDv;

    @ViewInject(R.id.titleRightTv)
    private TextView titleRightTv;

    @Override
    protected void initViews() {
        // The layout must be set before x.view().inject, so that the @ViewInject fields and @Event
        // handlers find their views in it.
        setContentView(R.layout.act_patient_set_label);
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        setTitle("标签");
        TextTools.setText(titleRightTv, "保存");
        titleRightTv.setVisibility(View.VISIBLE);

        // Created before the adapter is attached, because getCount reads its size on the first
        // layout pass.
        allLabelList = new ArrayList<>();

        //得到选中列表
        String labels = getIntent().getStringExtra("selectLabel");
        if (!TextTools.isEmpty(labels)) {
            // Selection is compared by label id, not by object, so labels parsed here match labels
            // loaded from the server.
            selectLabelList = (ArrayList<LabelResponse>) JSON.parseArray(labels, LabelResponse.class);
        } else {
            selectLabelList = new ArrayList<LabelResponse>();
        }

        // The adapter starts with zero rows. Rows appear only after the label-list reply calls
        // notifyDataSetChanged.
        listView.setAdapter(new LabelAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imv = (ImageView) view.findViewById(R.id.iv_label_state);
                // The list has no header row, so position indexes allLabelList directly.
                LabelResponse label = allLabelList.get(position);
                String labelId = label.getId();
                // The check is a linear scan by id, so a label parsed from the intent counts as
                // selected when a server row has the same id.
                boolean isSelect = isSelectedLabel(labelId);
                if (isSelect) {
                    // Removal is also by id, because the stored object may be a different instance
                    // from the tapped row's label.
                    removeSelectLabel(labelId);
                } else {
                    // The server's object is stored. Later lookups compare only getId, so which
                    // instance is kept does not matter.
                    selectLabelList.add(label);
                }
                checkSelectedCount();
                // Only the tapped row's icon is updated, so the list is not redrawn.
                imv.setBackgroundResource(getResIdByLabelId(labelId));
            }
        });

        // The request is asynchronous. Its reply arrives in successObjListener or errorObjListener
        // with the label-list URL.
        refreshLabelView();
        // Runs at once on the selection passed in, so the save button colour is right before any
        // labels load.
        checkSelectedCount();
    }

    /**
     * 检查已选标签的数量
     * 并据此设置保存按钮的文字颜色
     */
    private void checkSelectedCount() {
        // Counts every selected label, including ones not shown in the current list.
        int size = selectLabelList.size();
        // Grey means nothing is selected, but saving is still allowed and returns an empty list.
        titleRightTv.setTextColor(Color.parseColor(size == 0 ? "#c3c3c3" : "#ffffff"));
    }

    /**
     * 得到所有标签
     */
    private void refreshLabelView() {
        NetRequest.getPatientLabelList(this, this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // The URL tells the two requests apart. Every other URL is taken to be the create-label
        // reply.
        if (NetRequest.PATIENT_LABEL_LIST.equals(url)) {
            // This clears the list before the fresh copy is added, so a reload does not
            // duplicate rows.
            allLabelList.removeAll(allLabelList);
            // The parsed list replaces the old rows in server order. The adapter then rebinds
            // every row, and each row's icon is recomputed from selectLabelList.
            allLabelList.addAll(JSON.parseArray(baseResponse.returndata, LabelResponse.class));
            ((LabelAdapter) listView.getAdapter()).notifyDataSetChanged();
        } else {
            showToast("添加成功");
            // 刷新
            refreshLabelView();
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        // A failed list load shows a fixed message. Any other failure, such as a create request,
        // shows the server's own message.
        showToast(NetRequest.PATIENT_LABEL_LIST.equals(url) ? "获取标签失败" : msg);
    }


    /**
     * 创建新标签
     */
    @Event(R.id.btn_label_create)
    private void clickCreatLabel(View v) {
        // The dialog and its listener are built once. The listener reads editDv each time, so it
        // always sees the dialog's current text.
        if (editDv == null) {
            editDv = new EditDialogView(PatientLabelActivity.this);
            editDv.setTitle("新标签");
            editDv.setHint("请输入新标签");
            editDv.setBts(new String[]{"确定", "取消"});
            editDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View view) {
                    // Position is the index in the button array set above: 0 is the confirm
                    // button. Any other index only falls through to hiding the dialog.
                    switch (position) {
                        case 0:   //确定
                            clickSubmit();
                            break;
                    }
                    // The dialog closes on any button, even when the input is empty and nothing is
                    // sent.
                    editDv.hidden();
                }

                protected void clickSubmit() {
                    String label = editDv.getContent();
                    if (!TextTools.isEmpty(label)) {
                        // The activity is passed as the listener, so a successful create reaches
                        // the else branch of successObjListener, which shows a toast and reloads
                        // the list.
                        NetRequest.createPatientLabel(PatientLabelActivity.this, label, PatientLabelActivity.this);
                    }
                }
            });
        }
        editDv.show();
    }


    /**
     * 保存标签
     */
    @Event(R.id.titleRightTv)
    private void clickSaveLabel(View view) {
        Intent data = new Intent();
        // Serialises the selection in the order the labels were picked, including labels parsed
        // from the intent that were never tapped.
        String labels = JSON.toJSONString(selectLabelList);
        // The full selection is returned under the same key it arrived with, even when empty.
        data.putExtra("selectLabel", labels);
        // RESULT_OK is always set, even when the selection did not change.
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * 列表adapter
     */
    private class LabelAdapter extends BaseAdapter {
        /**
         * Rows read allLabelList directly, so nothing calls this.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return allLabelList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            // A recycled row is reused only when it carries its ViewHandler tag. Otherwise a new
            // row is inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                vh = (ViewHandler) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.item_set_label, null);
                vh = new ViewHandler();
                vh.nameTv = (TextView) convertView.findViewById(R.id.tv_label_name);
                vh.stateIv = (ImageView) convertView.findViewById(R.id.iv_label_state);
                convertView.setTag(vh);
            }

            LabelResponse label = allLabelList.get(position);
            vh.nameTv.setText(label.getLabelName());
            // Binding always recomputes the icon from the selection, so a recycled row never keeps
            // a previous row's check state.
            vh.stateIv.setBackgroundResource(getResIdByLabelId(label.getId()));

            return convertView;
        }


        private class ViewHandler {
            public TextView nameTv;
            public ImageView stateIv;
        }

    }


    /**
     * 判断标签是否被选中
     *
     * @return true：选中
     */
    private boolean isSelectedLabel(String labelId) {
        // Linear scan over the selection. For example, with ids ["3","7"] selected, "7" returns
        // true on the second element and "5" returns false after both.
        if (selectLabelList.size() != 0) {
            int size = selectLabelList.size();
            for (int i = 0; i < size; i++) {
                LabelResponse sl = selectLabelList.get(i);
                if (sl.getId().equals(labelId)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 删除选中标签
     *
     * @param labelId 标签labelId
     */
    private boolean removeSelectLabel(String labelId) {
        // Like isSelectedLabel, this finds the label by id. It returns false and changes nothing
        // when no selected label has that id.
        if (selectLabelList.size() != 0) {
            int size = selectLabelList.size();
            for (int i = 0; i < size; i++) {
                LabelResponse label = selectLabelList.get(i);
                if (label.getId().equals(labelId)) {
                    // Only the first label with this id is removed. Returning at once keeps the
                    // loop from running past the shortened list.
                    selectLabelList.remove(i);
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * 根据labelId得到背景资源Id
     */
    private int getResIdByLabelId(String labelId) {
        // Selection is recomputed by id on every bind.
        return isSelectedLabel(labelId) ? R.drawable.radio_btn_checked : R.drawable.radio_btn_unchecked;
    }

}
