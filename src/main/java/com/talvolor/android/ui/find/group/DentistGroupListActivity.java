/*
 * Lists all doctor groups and opens one on tap, and the title bar's create action starts the
 * group-creation screen. The list is requested once in initEvents, and each reply's returndata is
 * parsed into mGroupList for RemindAdapter. A tap compares the group's id with the stored
 * dentist's group id: the dentist's own group opens the group info screen, and any other group
 * opens the group detail screen. clickItem stops repeated launches from the same row until the
 * screen resumes. Results from other screens are read only for request code 25.
 */
package com.talvolor.android.ui.find.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.find.bean.DentistGroup;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import java.util.ArrayList;
import java.util.List;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;

/**
 * Lists all doctor groups, opens a group's detail on tap and offers a "create" action in the title
 * bar.
 */
public class DentistGroupListActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private ListView listView;

    private RemindAdapter adapter;


    /**
     * Created in initEvents before the request is sent, so a reply always has a list to add to.
     */
    private ArrayList<DentistGroup> mGroupList;

    /**
     * Position of the row opened last; onResume sets it to -1 before any tap can arrive.
     */
    private int clickItem;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_find_medical_group_list);
        listView = (ListView) findView(R.id.listView);
    }

    @Override
    protected void initEvents() {
        mGroupList = new ArrayList<>();

        setTitle("医生集团");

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
                        // here, such as a stale position, is swallowed and nothing opens. A member
                        // gets the group's own screen instead.
                        DentistGroup group = mGroupList.get(position);
                        // The stored dentist info is parsed again on every tap, so it reflects any
                        // join or leave. A group with a null id throws here, and the exception is
                        // dropped.
                        if (group.getId().equals(JSON.parseObject(SessionStore.getDentistInfo(DentistGroupListActivity.this), DentistResponse.class).getGroupid())) {
                            JumpUtils.jumpDentistGroupInfo(DentistGroupListActivity.this, group);
                        } else {
                            JumpUtils.jumpDentistGroupListDetails(DentistGroupListActivity.this, group);
                        }
                    }

                } catch (Exception e) {
                }

            }
        });

        TextView titleRightTv = (TextView) findView(R.id.titleRightTv);
        titleRightTv.setText("创建");
        ViewUtils.viewVisible(titleRightTv);
        ViewUtils.setListenser(this, titleRightTv);


        // Called only from initEvents, so the list is not fetched again when the screen resumes.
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
        ViewUtils.viewVisible(loadingView);
        NetRequest.dentistGroupList(this, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        // Results are appended, never cleared, so calling this again would show each
        // group twice.
        mGroupList.addAll(JSON.parseArray(response.returndata, DentistGroup.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void errorObjListener(BaseResponse response, String desc, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast(desc);
    }

    @Override
    public void onClick(View view) {
        // Only titleRightTv is registered with this listener, so every click here means create.
        JumpUtils.jumpCreateDentistGroup(this);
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

            // A new row caches its four child views in a ViewHandler stored as the tag; a recycled
            // row reads them back instead of looking them up again.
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
            // BackgroundUtils gets the group image and the default group icon as its fallback.
            BackgroundUtils.set(vh.doctorIv,group.getGroupImg(), R.drawable.icon_find_group);
            vh.nameTv.setText(group.getGroupName());
            vh.descTv.setText(group.getGroupInfo());
            // Shows the dentist count as received, inside the label text.
            vh.personCntTv.setText("已加入医生"+group.getDentistnum()+"人");
            return convertView;
        }

        @Override
        public Context getContext() {
            // Supplies the activity as the context the base adapter needs.
            return DentistGroupListActivity.this;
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
        if (resultCode == RESULT_OK) {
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
