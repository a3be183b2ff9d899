/*
 * Fetches the list of cities once on start and shows it. Taps go to CityActivityItemClickListener,
 * which is given this activity.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.bean.CityResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import unnamed.CityAdapter;
import unnamed.SessionStore;

/**
 * 选择城市
 */
public class CityActivity extends ActionActivity implements NetRequest.RequestObjListener {
    /**
     * Package-visible; the item click listener receives this activity and can reach it.
     */
    CityAdapter mAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.city);
    }

    @Override
    protected void initEvents() {
        ListView listView = (ListView) findView(R.id.listView);
        mAdapter = new CityAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new CityActivityItemClickListener(this));
        // The loading view is hidden by either callback.
        ViewUtils.viewVisible(loadingView);
        NetRequest.city(this, SessionStore.getId(this), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        // Each reply replaces the adapter's cities with the parsed list; an error keeps the old
        // list and shows the message.
        mAdapter.setCities(JSON.parseArray(baseResponse.returndata, CityResponse.class));
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
