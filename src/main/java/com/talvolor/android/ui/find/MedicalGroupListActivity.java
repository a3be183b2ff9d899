package com.talvolor.android.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.GroupAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.DentistGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Lists all doctor groups, opens a group's detail on tap and offers a "create" action in the title
 * bar.
 */
public class MedicalGroupListActivity extends BaseActivity {

    @ViewInject(R.id.listView) private ListView listView;

    private RemindAdapter adapter;


    private ArrayList<DentistGroup> mGroupList;

    private int clickItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_medical_group_list);

        mGroupList = new ArrayList<>();

        setText(titleTv, "医生集团");

        adapter = new RemindAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // clickItem blocks a second launch for the same row until onResume resets it,
                    // so a double tap opens only one detail screen.
                    if (clickItem != position) {
                        clickItem = position;
                        // The detail screen receives the group's toString() form; any exception
                        // here, such as a stale position, is swallowed and nothing opens.
                        ActLauncher.medicalGroupDetail(getActivity(),mGroupList.get(position).toString());
                    }

                } catch (Exception e) {
                }

            }
        });

        setText(titleRightTv, "创建");
        viewVisible(titleRightTv);


        requestGroupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every return so the row that was opened last can be tapped again; -1 matches no
        // list position.
        clickItem = -1;
    }

    private void requestGroupList() {
        loadingShow();
        new GroupAPI().getGroupList(new ModelListCallBack<DentistGroup>() {
            @Override
            public void callBack(int code, String desc, List<DentistGroup> ts) {
                loadingHidden();

                if (code == 0) {
                    // Results are appended, never cleared, so calling this again would show each
                    // group twice.
                    mGroupList.addAll(ts);
                    adapter.notifyDataSetChanged();
                }else {
                    toast(desc);
                }
            }
        });
    }

    @Event(R.id.titleRightTv)
    private void clickCreate(View view) {
        ActLauncher.createGroup(getActivity());
    }

    private class RemindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // CollectionUtils.size covers a null list as well as an empty one.
            return CollectionUtils.size(mGroupList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHandler vh;

            if (convertView == null) {
                convertView = inflate(R.layout.item_medical_group);
                vh = new ViewHandler();
                vh.doctorIv = (ImageView) convertView.findViewById(R.id.iv_doctor);
                vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                vh.personCntTv = (TextView) convertView.findViewById(R.id.tv_person_cnt);
                vh.descTv = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }


            // position is always below getCount(), which is exactly mGroupList's size.
            DentistGroup group = mGroupList.get(position);
            logI("============group:"+group.getGroupImg());
            BackgroundUtils.set(vh.doctorIv,group.getGroupImg(), R.drawable.icon_find_group);
            vh.nameTv.setText(group.getGroupName());
            vh.descTv.setText(group.getGroupInfo());
            vh.personCntTv.setText("已加入医生"+group.getDentistnum()+"人");
            return convertView;
        }

        @Override
        public Context getContext() {
            return MedicalGroupListActivity.this.getActivity();
        }

        private class ViewHandler {
            public ImageView doctorIv;
            public TextView nameTv;
            public TextView personCntTv;
            public TextView descTv;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isResultOk(resultCode)) {
            switch (requestCode) {
                // Only request code 25 with an OK result is handled; every other result is
                // ignored.
                case 25:
                    groupDetailBack(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void groupDetailBack(Intent data) {

    }
}
