package com.talvolor.android.ui.patient;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.talvolor.android.ActLauncher;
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
 * List of patient labels; a tap opens the patients under that label, and the title button creates
 * a new one.
 */
public class PatientLabelListActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.layout_tip)
    private LinearLayout tipLt;

    private ArrayList<Label> mLabelList;

    private EditDialogView editDv;

    private LabelAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_patient_label_list);
        mLabelList = new ArrayList<>();
        setText(titleTv, "标签");
        adapter = new LabelAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is passed to the next screen as a JSON string, not as a parcel.
                ActLauncher.starLabelPatientAct(
                        getActivity(),
                        JSON.toJSONString(mLabelList.get(position))
                );
            }
        });

        setText(titleRightTv, "新建");
        viewVisible(titleRightTv);
        refreshLabelView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so labels changed on other screens show here; on first start
        // this runs right after the load in onCreate, so two requests go out.
        refreshLabelView();
    }

    private void refreshLabelView() {
        loadingShow();
        new PatientAPI().getLabels(
                new ModelListCallBack<Label>() {
                    @Override
                    public void callBack(int code, String desc, List<Label> ts) {
                        loadingHidden();
                        // On failure the old list is kept; the empty tip is still updated from
                        // whatever the list now holds.
                        if (code == 0) {
                            // The list is cleared in place rather than replaced, so the adapter
                            // keeps reading the same instance.
                            mLabelList.removeAll(mLabelList);
                            mLabelList.addAll(ts);
                            adapter.notifyDataSetChanged();
                        }

                        if (CollectionUtils.size(mLabelList) == 0) {
                            tipLt.setVisibility(View.VISIBLE);
                        } else {
                            tipLt.setVisibility(View.GONE);
                        }

                    }
                });
    }


    @Event(R.id.titleRightTv)
    private void clickNewLabel(View v) {
        // The dialog is built once and reused, so later taps reopen it with the same listener.
        if (editDv == null) {
            editDv = new EditDialogView(getActivity());
            editDv.setTitle("新标签");
            editDv.setHint("请输入新标签");
            editDv.setBts(new String[]{"确定", "取消"});
            editDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View view) {
                    // Position 0 is the confirm button; every button, confirm included, closes the
                    // dialog.
                    switch (position) {
                        case 0:
                            clickSubmit();
                            break;
                    }
                    editDv.hidden();
                }

                protected void clickSubmit() {
                    String label = editDv.getContent();
                    // Empty input is dropped without a request or a message.
                    if (!TextUtils.isEmpty(label)) {

                        new PatientAPI().createLabel(label, new ModelCallBack<String>() {
                            @Override
                            public void callBack(int code, String desc, String t) {
                                if (code == 0) {
                                    toast("添加成功");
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



    private class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.size(mLabelList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflate(R.layout.item_label_list);
                vh = new ViewHandler();
                vh.dividerView = convertView.findViewById(R.id.divider);
                vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            Label label = mLabelList.get(position);

            // Every row but the last shows a divider.
            if (position != CollectionUtils.size(mLabelList) - 1) {
                vh.dividerView.setVisibility(View.VISIBLE);
            } else {
                vh.dividerView.setVisibility(View.GONE);
            }

            setText(vh.nameTv, label.getLabelName());

            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        private class ViewHandler {
            public View dividerView;
            public TextView nameTv;
        }
    }

}
