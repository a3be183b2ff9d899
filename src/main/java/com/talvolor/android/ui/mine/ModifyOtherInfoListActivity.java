/*
 * Shows a list of choices for one profile field. initEvents sets up the adapter and fills it from
 * the "yearList" extra. Without that extra, it shows the loading view and sends a department or
 * title request, and that request's success or error callback hides the loading view again. Taps
 * go to OtherInfoItemClickListener, which is built with this activity, and getAdapter gives
 * outside code the adapter.
 */
package com.talvolor.android.ui.mine;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.bean.MyInfoItemBean;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.MyInfoItemAdapter;
import unnamed.OtherInfoItemClickListener;

/**
 * Picks one item of a list (years of practice given by the caller, else the department or title
 * list from the server) and returns it as "itemBean".
 */
public class ModifyOtherInfoListActivity extends ActionActivity implements NetRequest.RequestObjListener {
    /**
     * Callers pass one of these as the title, but initEvents only compares against TITLE_DEPT.
     */
    public static final String TITLE_DEPT = "科室";
    public static final String TITLE_JOB = "职称";

    private ListView lv;

    private MyInfoItemAdapter adapter;

    /**
     * The adapter is null until initEvents has run.
     */
    public static MyInfoItemAdapter getAdapter(ModifyOtherInfoListActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.modify_other_info_list);
        lv = (ListView) findView(R.id.lv);
    }

    @Override
    protected void initEvents() {
        String title = getIntent().getStringExtra("title");
        setTitle(title);

        adapter = new MyInfoItemAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OtherInfoItemClickListener(this));

        // The years come with the intent as list text; the other lists are loaded in one request.
        String yearList = getIntent().getStringExtra("yearList");
        if (!TextTools.isEmpty(yearList)) {
            adapter.setItems(JSON.parseArray(yearList, MyInfoItemBean.class));
        } else if (TITLE_DEPT.equals(title)) {
            ViewUtils.viewVisible(loadingView);
            NetRequest.getDepartmentList(this, this);
        } else {
            ViewUtils.viewVisible(loadingView);
            NetRequest.getJob(this, this);
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        ViewUtils.viewGone(loadingView);
        // The whole list is replaced with the parsed returndata. No url check is needed because
        // this screen sends at most one request.
        adapter.setItems(JSON.parseArray(response.returndata, MyInfoItemBean.class));
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
