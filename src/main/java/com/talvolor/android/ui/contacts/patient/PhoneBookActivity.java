/*
 * Loads the phone's contacts on a background thread, then asks the server for the doctor's
 * existing patients and marks every contact whose mobile number matches one of them. The loading
 * view stays up from the start of the load until that patient reply, and clickImport refuses to
 * start while it shows. A letter strip beside the list jumps to sections through initialMap. A
 * search panel filters contacts by the characters of their nick name. Checks made in either list
 * go into checkPositions, and import then sends the checked contacts one by one through a chain of
 * delayed callbacks before the screen closes.
 */
package com.talvolor.android.ui.contacts.patient;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ContactListUtils;

/**
 * Picks phone contacts and imports the checked ones as patients one at a time. Contacts already in
 * the cached list are greyed and cannot be checked. checkPositions is keyed by index in contacts,
 * not by list row, and is shared by the main list and the search list.
 */
public class PhoneBookActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    @ViewInject(R.id.lv)
    private RefreshListView lv;

    @ViewInject(R.id.pysLl)
    private LinearLayout pysLl;

    @ViewInject(R.id.searchLl)
    private LinearLayout searchLl;

    @ViewInject(R.id.searchEt)
    private EditText searchEt;

    @ViewInject(R.id.searchLv)
    private RefreshListView searchLv;

    private ContactAdapter adapter;

    private List<ContactBaseResponse> contacts;

    @ViewInject(R.id.titleRightTv)
    private TextView titleRightTv;

    /**
     * Maps an initial to the contacts index whose row shows that initial's title. Null until the
     * background load finishes.
     */
    private Map<String, Integer> initialMap;

    /**
     * The current search matches, drawn from the same objects as contacts. Null while the search
     * text is empty.
     */
    private List<ContactBaseResponse> searchPatients;

    private SparseArray<Boolean> checkPositions;

    private SearchAdapter searchAdapter;

    @ViewInject(R.id.iconIv)
    protected ImageView iconIv;

    @ViewInject(R.id.progressBar)
    protected ProgressBar progressBar;

    @ViewInject(R.id.loadingTv)
    protected TextView loadingTv;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_add_contact);
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        setTitle("手机通讯录");

        TextTools.setText(titleRightTv, "导入");

        ViewUtils.viewVisible(titleRightTv);

        // Created before anything is bound, because both adapters read it in getView.
        checkPositions = new SparseArray<Boolean>();

        // The adapter must exist before getcontacts, because its UI-thread callback calls
        // notifyDataSetChanged on it.
        initLv();

        initPySelectLl();

        getcontacts();
    }

    private void initLv() {
        // The main list has no pull actions; it only scrolls.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        adapter = new ContactAdapter();
        lv.setAdapter(adapter);
    }

    private void initPySelectLl() {
        // Each pyH of height in pysLl is one slot. Slot 0 jumps to the top of the list. Slot n
        // jumps to the section for ContactListUtils.getIndexLetter(n - 1). For example y = 2.5 * pyH gives
        // slot 2, which is getInitial(1).
        final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);
        // Letter-strip touches are handled here.
        pysLl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent mEvent) {
                try {
                    switch (mEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // The strip gets a background while pressed, and it is cleared on
                            // ACTION_UP.
                            pysLl.setBackgroundResource(R.drawable.bg_contact_pinyins);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            pysLl.setBackgroundDrawable(null);
                            break;
                        }
                    }
                    float y = mEvent.getY();
                    // The cast truncates, so any y within a slot maps to the same index, for
                    // example y = 2.9 * pyH gives 2.
                    int position = (int) (y / pyH);
                    if (position == 0) {
                        lv.setSelection(1);
                    } else {
                        // sectionIndex is an index into contacts. The +2 here must stay in step
                        // with the row offsets used by the list.
                        Integer sectionIndex = initialMap.get(ContactListUtils.getIndexLetter(position - 1));
                        if (sectionIndex != null) {
                            lv.setSelection(sectionIndex + 2);
                        }
                    }
                } catch (Exception e) {
                }
                // Returning true keeps every event of the gesture, so moves also jump as the
                // finger slides along the strip.
                return true;
            }
        });
    }

    private void getcontacts() {
        // The loading view stays up until the patient reply arrives in successObjListener or
        // errorObjListener.
        ViewUtils.viewVisible(loadingView);
        ViewUtils.viewVisible(progressBar);
        ViewUtils.viewGone(iconIv);
        TextTools.setText(loadingTv, "正在导入");

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reading contacts and building the letter index run off the UI thread. Nothing
                // shared is touched until runOnUiThread.
                final List<ContactBaseResponse> loaded = ContactListUtils.loadPhoneContacts(PhoneBookActivity.this);
                final Map<String, Integer> index = ContactListUtils.buildLetterIndex(loaded);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The list's data changes on the UI thread only, together with its notice.
                        contacts = loaded;
                        initialMap = index;
                        adapter.notifyDataSetChanged();
                        // The patients already in the list mark their phone contacts as imported.
                        NetRequest.getContactPatient(PhoneBookActivity.this, PhoneBookActivity.this);
                    }
                });
            }
        }).start();
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // One click listener serves the search entry row and every contact row, and they are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.searchView:
                clickSearch();

                break;


            case R.id.contactLl:
                clickCheck(v);
                break;

        }
    }

    private void clickCheck(View v) {
        // Contacts already imported have checkRl made INVISIBLE by the adapters, so they
        // cannot be toggled.
        if (v.findViewById(R.id.checkRl).getVisibility() != View.INVISIBLE) {
            // The tag is the index into contacts that ContactAdapter set, already minus the search
            // row.
            Integer position = (Integer) v.getTag();
            if (position != null) {
                // A missing entry counts as unchecked, so the first tap on a contact checks it.
                Boolean isCheck = checkPositions.get(position);
                if (isCheck != null && isCheck.booleanValue()) {
                    // On SparseArray, append replaces the value of a key already present, so it
                    // works as put here.
                    checkPositions.append(position, false);
                    // Only the tapped row's icon changes. The search list, if shown, redraws from
                    // checkPositions the next time it binds.
                    v.findViewById(R.id.checkIv).setBackgroundResource(R.drawable.radio_btn_unchecked);
                } else {
                    checkPositions.append(position, true);
                    v.findViewById(R.id.checkIv).setBackgroundResource(R.drawable.radio_btn_checked);
                }
            }
        }
    }

    @Event(R.id.titleRightTv)
    private void clickImport(View view) {
        // No import starts while the loading view is up, whether from the first load or from an
        // import in progress.
        if (!ViewUtils.isVisible(loadingView)) {
            // A null contact list gives size 0, so the toast for having no contacts is shown.
            int size = CollectionUtils.size(contacts);
            if (size > 0) {
                List<ContactBaseResponse> cs = new ArrayList<ContactBaseResponse>();
                // Checked contacts are collected in contacts order, so the import runs in list
                // order.
                for (int i = 0; i < size; i++) {
                    // Indices never checked have no entry and are skipped, like those set back to
                    // false.
                    Boolean isCheck = checkPositions.get(i);
                    if (isCheck != null && isCheck) {
                        cs.add(contacts.get(i));
                    }
                }

                size = CollectionUtils.size(cs);
                if (size <= 0) {
                    showToast("请选择联系人");
                } else {
                    // The loading view shows again and blocks a second import while this chain
                    // runs.
                    ViewUtils.viewVisible(loadingView);
                    ViewUtils.viewVisible(progressBar);
                    ViewUtils.viewGone(iconIv);
                    // The counter starts at 1 of the total before the first request is sent.
                    TextTools.setText(loadingTv, "正在导入 1/" + size);
                    importContact(cs, size, 0);
                }
            } else {
                showToast("您还没有联系人");
            }
        }
    }

    /**
     * Imports cs[index], then recurses from its callback, so only one request is in flight at a
     * time. The result code is not checked: a failed contact still moves on to the next. The
     * screen closes after the last callback.
     */
    private void importContact(final List<ContactBaseResponse> cs, final int size, final int index) {
        // Each step waits 1000 ms before its request. With 3 contacts there are at least 3 seconds
        // of waiting in all.
        lv.postDelayed(new Runnable() {

            @Override
            public void run() {
                Patient patient = cs.get(index).getPatient();
                // Only the nick name and mobile number are sent; every other field is empty or
                // null.
                NetRequest.createPatient(PhoneBookActivity.this, patient.getNickName(), patient.getMobile(), "", "", null, null, "", new NetRequest.RequestObjListener() {

                    @Override
                    public void successObjListener(BaseResponse t, String url) {
                        next();
                    }

                    @Override
                    public void errorObjListener(BaseResponse t, String url, String desc) {
                        next();
                    }

                    // Both outcomes call this, so the chain always ends on the last index.
                    private void next() {
                        // index runs from 0 to size - 1. When the last contact's callback arrives,
                        // the loading view is hidden and the screen closes.
                        if (index == size - 1) {
                            showToast("导入完成");
                            ViewUtils.viewGone(loadingView);
                            finish();
                        } else {
                            // The counter is 1-based and names the next contact. With size 3,
                            // after index 0 finishes it shows "2/3".
                            TextTools.setText(loadingTv, "正在导入 " + (index + 2) + "/" + size);
                            importContact(cs, size, index + 1);
                        }
                    }
                });
            }
        }, 1000);
    }

    @Event(R.id.cancelTv)
    private void clickCancel(View view) {
        // Clearing the text fires onTextChanged with an empty key, which also hides the search
        // panel and the keyboard.
        TextTools.setText(searchEt, "");
    }

    private void clickSearch() {
        // Showing the panel and the keyboard happens on every tap of the search row.
        ViewUtils.viewVisible(searchLl);
        // The edit text is made focusable before requestFocus, so the focus request and the
        // keyboard take effect.
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        TextTools.inputShow(PhoneBookActivity.this, searchEt);

        // The adapter and both listeners are set up once, on the first search. Later calls only
        // show the panel.
        if (searchAdapter == null) {
            // Like the main list, the search list has no pull actions.
            searchLv.setPullLoadEnable(false);
            searchLv.setPullRefreshEnable(false);
            searchAdapter = new SearchAdapter();
            searchLv.setAdapter(searchAdapter);

            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        // Imported contacts have checkRl INVISIBLE, so tapping them in search
                        // changes nothing.
                        if (v.findViewById(R.id.checkRl).getVisibility() != View.INVISIBLE) {
                            // The click position is one ahead of the SearchAdapter index. indexOf
                            // maps the match back to its contacts index, so a check made here
                            // shows in both lists.
                            ContactBaseResponse contact = searchPatients.get(position - 1);
                            // indexOf finds the same object, because searchPatients holds elements
                            // taken from contacts.
                            int indexOf = contacts.indexOf(contact);
                            Boolean isCheck = checkPositions.get(indexOf);
                            if (isCheck != null && isCheck.booleanValue()) {
                                checkPositions.append(indexOf, false);
                            } else {
                                checkPositions.append(indexOf, true);
                            }

                            // Both lists are refreshed, because each draws its check marks from
                            // checkPositions.
                            adapter.notifyDataSetChanged();
                            searchAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            searchEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String key = s.toString();
                    if (TextTools.isEmpty(key)) {
                        // Clearing the key drops the results, hides the panel and closes the
                        // keyboard. clickCancel relies on this.
                        searchPatients = null;
                        ViewUtils.viewGone(searchLl);
                        TextTools.inputHidden(PhoneBookActivity.this, searchEt);
                    } else {
                        // Each keystroke rescans the whole contact list.
                        searchPatients = getSearchPatient(key);
                    }
                    // Runs in both branches, so the result rows always match searchPatients.
                    searchAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * A contact matches when every character of key appears somewhere in the nick name, in any
     * order. For example, "ba" matches "abc". Returns null when there are no contacts.
     */
    protected List<ContactBaseResponse> getSearchPatient(String key) {
        if (CollectionUtils.isNotBlank(contacts)) {
            List<ContactBaseResponse> list = new ArrayList<ContactBaseResponse>();
            for (int i = 0; i < contacts.size(); i++) {
                ContactBaseResponse contact = contacts.get(i);
                boolean contains = true;
                for (int j = 0; j < key.length(); j++) {
                    // Each character is tested on its own, so repeated characters need only one
                    // match. For example, "aa" matches "a". A null nick name never matches.
                    if (contact.getPatient().getNickName() == null || !contact.getPatient().getNickName().contains(key.substring(j, j + 1))) {
                        contains = false;
                        break;
                    }
                }

                if (contains) {
                    list.add(contact);
                }
            }

            // No matches give an empty list, while no contacts give null. getCount reports 0 rows
            // for both.
            return list;
        }

        return null;
    }

    private class ContactAdapter extends BaseAdapter {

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
            // One extra row for the search entry at position 0. Contact rows use position - 1.
            return CollectionUtils.size(contacts) + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The search row is never given a tag. The tag check below therefore never reuses it
            // as a contact row.
            if (position == 0) {
                // The search entry row is inflated fresh on each bind, and its id routes its
                // clicks to clickSearch.
                convertView = getLayoutInflater().inflate(R.layout.row_contact_search, null);
                convertView.setId(R.id.searchView);
                convertView.setOnClickListener(getOnClickListener());
            } else {
                ViewHandler vh;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_phone_contact, null);

                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);
                    vh.checkRl = (RelativeLayout) convertView.findViewById(R.id.checkRl);
                    vh.checkIv = (ImageView) convertView.findViewById(R.id.checkIv);
                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);

                    convertView.setTag(vh);
                } else {
                    vh = (ViewHandler) convertView.getTag();
                }

                // checkPositions is keyed by contacts index, so the row position is shifted back
                // by one for the search row.
                Boolean isCheck = checkPositions.get(position - 1);
                vh.checkIv.setBackgroundResource(isCheck != null && isCheck ? R.drawable.radio_btn_checked : R.drawable.radio_btn_unchecked);

                ContactBaseResponse contact = contacts.get(position - 1);

                // isImport is set only by successObjListener when a patient's mobile number
                // matches this contact.
                boolean contains = contact.isImport;
                if (contains) {
                    // INVISIBLE rather than GONE: the click handlers test for exactly INVISIBLE to
                    // refuse toggling imported contacts.
                    ViewUtils.viewInvisible(vh.checkRl);
                    vh.nameTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    vh.nameTv.setTextColor(Color.parseColor("#000000"));
                    ViewUtils.viewVisible(vh.checkRl);
                }

                // getInitial is the key that buildLetterIndex used, so a contact whose initial has
                // no entry shows only a divider.
                Integer index = initialMap.get(contact.getInitial());
                // The initial's title shows only on the row whose index equals the initialMap
                // entry for that initial. Other rows show a divider instead.
                if (index != null && index == position - 1) {
                    ViewUtils.viewVisible(vh.titleTv);
                    ViewUtils.viewGone(vh.dividerView);
                    TextTools.setText(vh.titleTv, contact.getInitial());
                } else {
                    ViewUtils.viewGone(vh.titleTv);
                    ViewUtils.viewVisible(vh.dividerView);
                }

                Patient patient = contact.getPatient();
                TextTools.setText(vh.nameTv, patient.getNickName());

                // This tag is the value clickCheck reads back as the contacts index.
                vh.contactLl.setTag(position - 1);
                vh.contactLl.setOnClickListener(getOnClickListener());
            }

            return convertView;
        }
        private class ViewHandler {
            public TextView titleTv;

            public View dividerView;

            public RelativeLayout checkRl;

            public ImageView checkIv;

            public TextView nameTv;

            public LinearLayout contactLl;
        }

    }

    private class SearchAdapter extends BaseAdapter {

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
            // A null searchPatients counts as zero rows.
            return CollectionUtils.size(searchPatients);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            // Every row in this adapter uses one layout, so any recycled view already carries a
            // ViewHandler tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_phone_contact_search, null);

                vh = new ViewHandler();
                vh.dividerView = convertView.findViewById(R.id.dividerView);
                vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);
                vh.checkRl = (RelativeLayout) convertView.findViewById(R.id.checkRl);
                vh.checkIv = (ImageView) convertView.findViewById(R.id.checkIv);
                vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);

                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            ContactBaseResponse contact = searchPatients.get(position);
            // Maps the match back to its contacts index, so this list shows the same check state
            // as the main list.
            int i = contacts.indexOf(contact);
            Boolean isCheck = checkPositions.get(i);
            vh.checkIv.setBackgroundResource(isCheck != null && isCheck ? R.drawable.radio_btn_checked : R.drawable.radio_btn_unchecked);

            boolean contains = contact.isImport;
            if (contains) {
                // As in ContactAdapter, INVISIBLE is the exact state the search click handler
                // tests for.
                ViewUtils.viewInvisible(vh.checkRl);
                vh.nameTv.setTextColor(Color.parseColor("#999999"));
            } else {
                vh.nameTv.setTextColor(Color.parseColor("#000000"));
                ViewUtils.viewVisible(vh.checkRl);
            }

            // The first search result shows no divider above it.
            if (position == 0) {
                ViewUtils.viewGone(vh.dividerView);
            } else {
                ViewUtils.viewVisible(vh.dividerView);
            }

            Patient patient = contact.getPatient();
            TextTools.setText(vh.nameTv, patient.getNickName());

            return convertView;
        }
        private class ViewHandler {

            public View dividerView;

            public RelativeLayout checkRl;

            public ImageView checkIv;

            public TextView nameTv;

            public LinearLayout contactLl;
        }

    }


    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // The reply lists the patients already on the server. Each one's mobile number is matched
        // against every contact.
        List<Patient> patients = JSON.parseArray(baseResponse.returndata, Patient.class);
        // If the patient list is null, the loop body never runs and no contact is marked.
        for (int i = 0; i < CollectionUtils.size(contacts) && patients != null; i++) {
            for (Patient patient : patients) {
                // A patient with a null mobile is skipped. A contact with a null mobile never
                // matches, because equals(null) is false.
                if (patient.getMobile() != null && patient.getMobile().equals(contacts.get(i).getPatient().getMobile())) {
                    contacts.get(i).isImport = true;
                }
            }
        }
        // Redraws so imported contacts turn grey and lose their check box, then hides the loading
        // view, which lets import start.
        adapter.notifyDataSetChanged();
        ViewUtils.viewGone(loadingView);
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {
        // On failure no contact is marked, so every loaded contact can be checked and imported.
        adapter.notifyDataSetChanged();
        ViewUtils.viewGone(loadingView);
    }
}
