/*
 * Shows a paged, pull-to-refresh list of dentists under two tabs and marks the one whose id
 * arrived as the "dentistId" extra as selected. initEvents builds the list and adapter, reads the
 * patient, dentist and group ids from the intent, then calls updateTabs, which paints the tabs and
 * issues the first request. Each reply is appended to dentistList and passed through
 * initActionBar, which sets the selection flags, pushes the list to the adapter and hides the
 * loading view. The tab clicks, refresh and load-more callbacks share page, listType and
 * dentistList, and they reset or advance those fields before asking for another page.
 */
package com.talvolor.android.ui.contacts.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.AcceptDentistResponse;
import com.talvolor.android.ui.contacts.bean.AccessDentistBean;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.refresh.base.AbsRefreshLayout;
import com.torvenex.developtools.refresh.base.OnPullListener;
import com.torvenex.developtools.refresh.normalstyle.NestRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AcceptDentistAdapter;
import unnamed.AcceptDentistItemClickListener;

public class AcceptDentistListActivity extends ActionActivity implements
        View.OnClickListener, NetRequest.RequestObjListener, OnPullListener {

    private TextView contactsTab, groupTab;
    private ImageView contactsLine, groupLine;

    private ListView listView;
    private NestRefreshLayout refreshLayout;
    private AcceptDentistAdapter adapter;

    /**
     * The next page to request, starting at 1. onLoading advances it, and refresh or a tab switch
     * resets it to 1.
     */
    private int page = 1;
    // "0" lists the contacts, "1" lists the group
    private String listType = "0";

    private String patientId;
    /**
     * The id of the dentist that is already chosen. initActionBar flags the list entry that has
     * this id; when it is empty, no entry's flag is touched.
     */
    private String dentistId;
    /**
     * This is read from the "did" extra and sent with every list request as the group id.
     */
    private String groupId;

    // Gives classes outside this one access to the list adapter
    public static AcceptDentistAdapter getAdapter(AcceptDentistListActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.accept_dentist_list);
        listView = (ListView) findView(R.id.accept_dentist_listview);
        refreshLayout = (NestRefreshLayout) findView(R.id.refresh_layout);
        contactsTab = (TextView) findView(R.id.accept_dentist_contacts);
        groupTab = (TextView) findView(R.id.accept_dentist_group);
        contactsLine = (ImageView) findView(R.id.accept_dentist_contacts_line);
        groupLine = (ImageView) findView(R.id.accept_dentist_group_line);
    }

    @Override
    protected void initEvents() {
        refreshLayout.setOnLoadingListener(this);
        refreshLayout.setPullLoadEnable(true);
        refreshLayout.setPullRefreshEnable(true);

        // dentistList must exist before updateTabs runs at the end of this method, because that
        // call starts the first request and its reply appends to this list.
        dentistList = new ArrayList<>();
        adapter = new AcceptDentistAdapter(this);
        listView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patientId = bundle.getString("patientId");
            dentistId = bundle.getString("dentistId");
            groupId = bundle.getString("did");
        }

        ViewUtils.setListenser(this, contactsTab, groupTab);

        listView.setOnItemClickListener(new AcceptDentistItemClickListener(this));

        updateTabs();

    }



    @Override
    public void successObjListener(BaseResponse t, String method) {
        // Replies to any other request are ignored, so only list pages reach dentistList.
        if (NetRequest.ACCEPT_DENTIST_LIST.equals(method)) {
            AcceptDentistResponse response = JSON.parseObject(t.returndata,
                    AcceptDentistResponse.class);
            // Pages are appended rather than replacing the list. If page 1 returns 10 entries and
            // page 2 returns 5, the adapter holds 15 until a refresh or tab switch clears it.
            dentistList.addAll(response.dentistList);
            // A hasMore of "1" leaves load-more active. Any other value tells the layout that
            // everything has been loaded.
            if ("1".equals(response.page.hasMore)) {
                refreshLayout.onLoadFinished();
            } else {
                refreshLayout.onLoadAll();
            }
            initActionBar();

        }

    }

    @Override
    public void errorObjListener(BaseResponse t, String error, String method) {
        showToast(error);
        // A failed request still closes the loading state and redraws from the entries already
        // held, so the screen is never left stuck on a spinner.
        refreshLayout.onLoadFinished();
        initActionBar();
    }


    /**
     * Holds the entries from every page loaded so far for the current tab. Only onRefresh and the
     * tab clicks empty it.
     */
    private List<AccessDentistBean> dentistList;

    /**
     * Runs after every reply, success or error. It syncs the selection flags, hands the whole list
     * to the adapter and shows a tab-specific message when the adapter is empty.
     */
    private void initActionBar() {

        if (!TextUtils.isEmpty(dentistId)) {
            for (int i = 0; i < dentistList.size(); i++) {
                AccessDentistBean bean = dentistList.get(i);
                // Each entry's flag is reassigned, so an entry that was flagged earlier is cleared
                // again unless its id matches dentistId.
                bean.isSelect = dentistId.equals(bean.id);
            }
        }

        adapter.setDentists(dentistList);
        if (adapter.getCount() <= 0) {
            // The message depends on the tab. "0" is the contacts tab, and any other value gets
            // the group message.
            if ("0".equals(listType)) {
                showToast("\u60a8\u533b\u751f\u901a\u8baf\u5f55\u91cc\u6ca1\u6709\u597d\u53cb");
            } else {
                showToast("\u60a8\u533b\u751f\u96c6\u56e2\u91cc\u6ca1\u6709\u533b\u751f");
            }
        }

        ViewUtils.viewGone(loadingView);

    }

    @Override
    public void onRefresh(AbsRefreshLayout refreshLayout) {
        // A refresh restarts from page 1 with an empty list, so the reply replaces the old entries
        // instead of being appended to them.
        page = 1;
        dentistList.clear();
        requestList(page);
    }

    @Override
    public void onLoading(AbsRefreshLayout refreshLayout) {
        // page is advanced before the request is sent, so the reply is appended after the pages
        // already loaded.
        page++;
        requestList(page);
    }

    private void requestList(int page) {
        // The full-screen loading view appears only for a first page. Load-more pages rely on the
        // refresh layout's own indicator.
        if (page == 1) {
            ViewUtils.viewVisible(loadingView);
        }
        NetRequest.getAcceptDentistList(this, patientId, listType, page, groupId, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_dentist_contacts:
                // Tapping the tab that is already active does nothing. Only a real switch resets
                // paging, clears the list and fetches again.
                if (!listType.equals("0")) {
                    listType = "0";
                    page = 1;
                    dentistList.clear();
                    updateTabs();
                }
                break;
            case R.id.accept_dentist_group:
                if (!listType.equals("1")) {
                    listType = "1";
                    page = 1;
                    dentistList.clear();
                    updateTabs();
                }
                break;
        }
    }

    /**
     * Paints the active tab blue on white and the other tab black on gray, then requests the
     * current page. Because of that request, every call here also loads data.
     */
    private void updateTabs() {
        int blueF0 = getResources().getColor(R.color.blue_ff55b6d2);
        int black33 = getResources().getColor(R.color.black);
        int eb = getResources().getColor(R.color.gray_eb);
        int white = getResources().getColor(R.color.white);

        if (listType.equals("1")) {
            groupTab.setTextColor(blueF0);
            groupTab.setBackgroundColor(white);
            groupLine.setBackgroundColor(blueF0);

            contactsTab.setTextColor(black33);
            contactsTab.setBackgroundColor(eb);
            contactsLine.setBackgroundColor(eb);
        } else {
            contactsTab.setTextColor(blueF0);
            contactsTab.setBackgroundColor(white);
            contactsLine.setBackgroundColor(blueF0);

            groupTab.setTextColor(black33);
            groupTab.setBackgroundColor(eb);
            groupLine.setBackgroundColor(eb);
        }

        // Both callers set page before this point: it is still 1 at startup and is reset to 1 on a
        // tab switch, so this call always fetches the first page.
        requestList(page);

    }
}
