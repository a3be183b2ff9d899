package com.talvolor.android.ui.patient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.talvolor.android.R;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.Label;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.EditDialogView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 为患者设置标签
 *
 */
public class SetLabelActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;

    private ArrayList<Label> allLabelList;
    private ArrayList<Label> selectLabelList;
    private EditDialogView editDv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_patient_set_label);
        setText(titleTv, "标签");
        setText(titleRightTv, "保存");
        titleRightTv.setVisibility(View.VISIBLE);

        allLabelList = new ArrayList<>();

        //得到选中列表
        String labels = getIntent().getStringExtra("set_labels");
        if (!TextUtils.isEmpty(labels)) {
            // Selection is compared by label id, not by object, so labels parsed here match labels
            // loaded from the server.
            selectLabelList = (ArrayList<Label>) JSON.parseArray(labels, Label.class);
            logI("选中列表＝" + selectLabelList.toString());
        } else {
            selectLabelList = new ArrayList<Label>();
        }

        listView.setAdapter(new LabelAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imv = (ImageView) view.findViewById(R.id.iv_label_state);
                // The list has no header row, so position indexes allLabelList directly.
                Label label = allLabelList.get(position);
                String labelId = label.getId();
                boolean isSelect = isSelectedLabel(labelId);
                if (isSelect) {
                    removeSelectLabel(labelId);
                    logI("删除选中--" + label.getLabelName());
                } else {
                    selectLabelList.add(label);
                    logI("添加选中--" + label.getLabelName());
                }
                checkSelectedCount();
                // Only the tapped row's icon is updated, so the list is not redrawn.
                imv.setBackgroundResource(getResIdByLabelId(labelId));
            }
        });

        refreshLabelView();
        checkSelectedCount();
    }

    /**
     * 检查已选标签的数量
     * 并据此设置保存按钮的文字颜色
     */
    private void checkSelectedCount() {
        int size = selectLabelList.size();
        // Grey means nothing is selected, but saving is still allowed and returns an empty list.
        titleRightTv.setTextColor(Color.parseColor(size == 0 ? "#c3c3c3" : "#ffffff"));
    }

    /**
     * 得到所有标签
     */
    private void refreshLabelView() {
        new PatientAPI().getLabels(new ModelListCallBack<Label>() {
            @Override
            public void callBack(int code, String desc, List<Label> ts) {
                if (code == 0) {
                    // This clears the list before the fresh copy is added, so a reload does not
                    // duplicate rows.
                    allLabelList.removeAll(allLabelList);
                    allLabelList.addAll(ts);
                    ((LabelAdapter) listView.getAdapter()).notifyDataSetChanged();
                } else {
                    toast("获取标签失败");
                }
            }
        });
    }


    /**
     * 创建新标签
     */
    @Event(R.id.btn_label_create)
    private void clickCreatLabel(View v) {
        if (editDv == null) {
            editDv = new EditDialogView(getActivity());
            editDv.setTitle("新标签");
            editDv.setHint("请输入新标签");
            editDv.setBts(new String[]{"确定", "取消"});
            editDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View view) {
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
                    if (!TextUtils.isEmpty(label)) {
                        new PatientAPI().createLabel(label, new ModelCallBack<String>() {
                            @Override
                            public void callBack(int code, String desc, String t) {
                                if (code == 0) {
                                    toast("添加成功");
                                    // 刷新
                                    refreshLabelView();
                                } else {
                                    toast(desc);
                                }
                            }
                        });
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
        String labels = JSON.toJSONString(selectLabelList);
        logI("保存=" + labels);
        // The full selection is returned under the same key it arrived with, even when empty.
        data.putExtra("set_labels", labels);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * 列表adapter
     */
    private class LabelAdapter extends BaseAdapter {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public int getCount() {
            return allLabelList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            if (convertView != null && convertView.getTag() != null) {
                vh = (ViewHandler) convertView.getTag();
            } else {
                convertView = inflate(R.layout.item_set_label);
                vh = new ViewHandler();
                vh.nameTv = (TextView) convertView.findViewById(R.id.tv_label_name);
                vh.stateIv = (ImageView) convertView.findViewById(R.id.iv_label_state);
                convertView.setTag(vh);
            }

            Label label = allLabelList.get(position);
            vh.nameTv.setText(label.getLabelName());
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
        if (selectLabelList.size() != 0) {
            int size = selectLabelList.size();
            for (int i = 0; i < size; i++) {
                Label sl = selectLabelList.get(i);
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
        if (selectLabelList.size() != 0) {
            int size = selectLabelList.size();
            for (int i = 0; i < size; i++) {
                Label label = selectLabelList.get(i);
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
