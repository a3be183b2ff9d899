/*
 * Loads the user's patient labels into a list and shows a tip when there are none. Tapping a row
 * opens that label's detail screen. The text button on the right of the title opens an input
 * dialog that is reused, and its confirm sends a create request. The list load and the create
 * request both report to this activity. The callbacks tell them apart by URL and treat any URL
 * other than PATIENT_LABEL_ADD as the list load. A successful create starts another list load, so
 * the new label arrives through the same refresh path and is not inserted locally.
 */
package com.talvolor.android.ui.contacts.patient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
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
 * List of patient labels; a tap opens the patients under that label, and the title button creates
 * a new one.
 */
public class LabelListActivity extends ActionActivity implements NetRequest.RequestObjListener {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.layout_tip)
    private LinearLayout tipLt;

    /**
     * Created once in initEvents and only changed in place after that. The adapter and the item
     * click listener both index into this same instance.
     */
    private ArrayList<LabelResponse> mLabelList;

    /**
     * Built on the first tap of the title button and kept for the life of the activity.
     */
    private EditDialogView editDv;

    /**
     * Reads mLabelList directly. It must be told through notifyDataSetChanged after each change to
     * the list.
     */
    private LabelAdapter adapter;

    @ViewInject(R.id.titleRightTv)
    private TextView titleRightTv;


    @Override
    protected void initViews() {
        setContentView(R.layout.act_patient_label_list);
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        mLabelList = new ArrayList<>();
        setTitle("标签");
        adapter = new LabelAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is passed to the next screen as a JSON string, not as a parcel.
                JumpUtils.jumpLabelDetails(
                        LabelListActivity.this,
                        mLabelList.get(position)
                );
            }
        });

        TextTools.setText(titleRightTv, "新建");
        ViewUtils.viewVisible(titleRightTv);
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
        // loadingView stays up until showLabels hides it, which happens on success or failure of
        // the list load.
        ViewUtils.viewVisible(loadingView);
        NetRequest.getPatientLabelList(this, this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // A create reply shows a toast and reloads the list. It never touches mLabelList directly.
        if (NetRequest.PATIENT_LABEL_ADD.equals(url)) {
            showToast("添加成功");
            refreshLabelView();
            return;
        }
        // The list is cleared in place rather than replaced, so the adapter keeps reading the
        // same instance.
        mLabelList.removeAll(mLabelList);
        // The new contents come straight from the response, in server order.
        mLabelList.addAll(JSON.parseArray(baseResponse.returndata, LabelResponse.class));
        adapter.notifyDataSetChanged();
        showLabels();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        // A failed create only shows the message. The current list and loadingView are left as
        // they are.
        if (NetRequest.PATIENT_LABEL_ADD.equals(url)) {
            showToast(msg);
            return;
        }
        // On failure the old list is kept; the empty tip is still updated from whatever the list
        // now holds.
        showLabels();
    }

    private void showLabels() {
        ViewUtils.viewGone(loadingView);
        // CollectionUtils.size is used for the check, so an empty list shows the tip.
        if (CollectionUtils.size(mLabelList) == 0) {
            tipLt.setVisibility(View.VISIBLE);
        } else {
            tipLt.setVisibility(View.GONE);
        }
    }


    @Event(R.id.titleRightTv)
    private void clickNewLabel(View v) {
        // The dialog is built once and reused, so later taps reopen it with the same listener.
        if (editDv == null) {
            editDv = new EditDialogView(LabelListActivity.this);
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
                    // Hiding happens after clickSubmit, so the content is read while the dialog is
                    // still open.
                    editDv.hidden();
                }

                protected void clickSubmit() {
                    String label = editDv.getContent();
                    // Empty input is dropped without a request or a message.
                    if (!TextTools.isEmpty(label)) {

                        // The callbacks handle a PATIENT_LABEL_ADD URL as the reply to this
                        // create. A success reloads the list, and a failure shows the message.
                        NetRequest.createPatientLabel(LabelListActivity.this, label, LabelListActivity.this);
                    }
                }
            });
        }

        // A reused dialog is shown again with whatever state it had when it was last hidden.
        editDv.show();
    }



    private class LabelAdapter extends BaseAdapter {



        /**
         * Returns null for every row. The click listener reads mLabelList itself and does not call
         * this.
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
            // Size of the current list, so the list is empty until the first load succeeds.
            return CollectionUtils.size(mLabelList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            // Every view inflated here gets a tag, so a recycled row always goes to the else
            // branch.
            if (convertView == null || convertView.getTag() == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_label_list, null);
                vh = new ViewHandler();
                vh.dividerView = convertView.findViewById(R.id.divider);
                vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            LabelResponse label = mLabelList.get(position);

            // Every row but the last shows a divider.
            if (position != CollectionUtils.size(mLabelList) - 1) {
                vh.dividerView.setVisibility(View.VISIBLE);
            } else {
                vh.dividerView.setVisibility(View.GONE);
            }

            TextTools.setText(vh.nameTv, label.getLabelName());

            return convertView;
        }
        private class ViewHandler {
            public View dividerView;
            public TextView nameTv;
        }
    }

}
