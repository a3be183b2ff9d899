package com.talvolor.android.ui.patient;

import android.content.Context;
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

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Contact;
import com.talvolor.android.model.Patient;
import com.talvolor.android.utils.ContactUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Picks phone contacts and imports the checked ones as patients one at a time. Contacts already in
 * the cached list are greyed and cannot be checked. checkPositions is keyed by index in contacts,
 * not by list row, and is shared by the main list and the search list.
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener {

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

    private List<Contact> contacts;

    private List<Contact> cacheContacts;

    private Map<String, Integer> initialMap;

    private List<Contact> searchPatients;

    private SparseArray<Boolean> checkPositions;

    private SearchAdapter searchAdapter;

    @ViewInject(R.id.iconIv)
    protected ImageView iconIv;

    @ViewInject(R.id.progressBar)
    protected ProgressBar progressBar;

    @ViewInject(R.id.loadingTv)
    protected TextView loadingTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_contact);

        setText(titleTv, "手机通讯录");

        ((TextView) backLl.findViewById(R.id.backTv)).setText("通讯录");

        setText(titleRightTv, "导入");

        viewVisible(titleRightTv);

        checkPositions = new SparseArray<Boolean>();

        initLv();

        initPySelectLl();

        getcontacts();
    }

    private void initLv() {
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        adapter = new ContactAdapter();
        lv.setAdapter(adapter);
    }

    private void initPySelectLl() {
        // Each pyH of height in pysLl is one slot. Slot 0 jumps to the top of the list. Slot n
        // jumps to the section for ContactUtils.getInitial(n - 1). For example y = 2.5 * pyH gives
        // slot 2, which is getInitial(1).
        final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);
        pysLl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent mEvent) {
                try {
                    switch (mEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            pysLl.setBackgroundResource(R.drawable.bg_contact_pinyins);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            pysLl.setBackgroundDrawable(null);
                            break;
                        }
                    }
                    float y = mEvent.getY();
                    int position = (int) (y / pyH);
                    if (position == 0) {
                        lv.setSelection(1);
                    } else {
                        // sectionIndex is an index into contacts. The +2 here must stay in step
                        // with the row offsets used by the list.
                        Integer sectionIndex = initialMap.get(ContactUtils.getInitial(position - 1));
                        if (sectionIndex != null) {
                            lv.setSelection(sectionIndex + 2);
                        }
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

    private void getcontacts() {
        loadingShow();
        viewVisible(progressBar);
        viewGone(iconIv);
        setText(loadingTv, "正在导入");

        new Thread(new Runnable() {

            @Override
            public void run() {
                contacts = ContactUtils.getPhoneContact();
                cacheContacts = Cache.getContacts();
                initialMap = ContactUtils.getInitialMap(contacts);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                        loadingHidden();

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
        // Contacts already in cacheContacts have checkRl made INVISIBLE by the adapters, so they
        // cannot be toggled.
        if (v.findViewById(R.id.checkRl).getVisibility() != View.INVISIBLE) {
            // The tag is the index into contacts that ContactAdapter set, already minus the search
            // row.
            Integer position = (Integer) v.getTag();
            if (position != null) {
                Boolean isCheck = checkPositions.get(position);
                if (isCheck != null && isCheck.booleanValue()) {
                    // On SparseArray, append replaces the value of a key already present, so it
                    // works as put here.
                    checkPositions.append(position, false);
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
        if (!isLoadingShow()) {
            int size = CollectionUtils.size(contacts);
            if (size > 0) {
                List<Contact> cs = new ArrayList<Contact>();
                // Checked contacts are collected in contacts order, so the import runs in list
                // order.
                for (int i = 0; i < size; i++) {
                    Boolean isCheck = checkPositions.get(i);
                    if (isCheck != null && isCheck) {
                        cs.add(contacts.get(i));
                    }
                }

                size = CollectionUtils.size(cs);
                if (size <= 0) {
                    toast("请选择联系人");
                } else {
                    loadingShow();
                    viewVisible(progressBar);
                    viewGone(iconIv);
                    setText(loadingTv, "正在导入 1/" + size);
                    importContact(cs, size, 0);
                }
            } else {
                toast("您还没有联系人");
            }
        }
    }

    /**
     * Imports cs[index], then recurses from its callback, so only one request is in flight at a
     * time. The result code is not checked: a failed contact still moves on to the next. The
     * screen closes after the last callback.
     */
    private void importContact(final List<Contact> cs, final int size, final int index) {
        threadStart(1000, new Runnable() {

            @Override
            public void run() {
                Patient patient = cs.get(index).getPatient();
                new PatientAPI().createNewPatient(patient.getNickName(), patient.getMobile(), null, null, new ModelCallBack<Patient>() {

                    @Override
                    public void callBack(int code, String desc, Patient t) {
                        if (index == size - 1) {
                            toast("导入完成");
                            loadingHidden();
                            finish();
                        } else {
                            // The counter is 1-based and names the next contact. With size 3,
                            // after index 0 finishes it shows "2/3".
                            setText(loadingTv, "正在导入 " + (index + 2) + "/" + size);
                            importContact(cs, size, index + 1);
                        }
                    }
                });
            }
        });
    }

    @Event(R.id.cancelTv)
    private void clickCancel(View view) {
        // Clearing the text fires onTextChanged with an empty key, which also hides the search
        // panel and the keyboard.
        setText(searchEt, "");
    }

    private void clickSearch() {
        viewVisible(searchLl);
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        inputShow(searchEt);

        // The adapter and both listeners are set up once, on the first search. Later calls only
        // show the panel.
        if (searchAdapter == null) {
            searchLv.setPullLoadEnable(false);
            searchLv.setPullRefreshEnable(false);
            searchAdapter = new SearchAdapter();
            searchLv.setAdapter(searchAdapter);

            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        if (v.findViewById(R.id.checkRl).getVisibility() != View.INVISIBLE) {
                            // The click position is one ahead of the SearchAdapter index. indexOf
                            // maps the match back to its contacts index, so a check made here
                            // shows in both lists.
                            Contact contact = searchPatients.get(position - 1);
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
                    if (TextUtils.isEmpty(key)) {
                        searchPatients = null;
                        viewGone(searchLl);
                        inputHidden(searchEt);
                    } else {
                        searchPatients = getSearchPatient(key);
                    }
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
    protected List<Contact> getSearchPatient(String key) {
        if (CollectionUtils.isNotBlank(contacts)) {
            List<Contact> list = new ArrayList<Contact>();
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                boolean contains = true;
                for (int j = 0; j < key.length(); j++) {
                    if (!contact.getPatient().getNickName().contains(key.substring(j, j + 1))) {
                        contains = false;
                        break;
                    }
                }

                if (contains) {
                    list.add(contact);
                }
            }

            return list;
        }

        return null;
    }

    private class ContactAdapter extends BaseAdapter {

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
                convertView = inflate(R.layout.row_contact_search);
                convertView.setId(R.id.searchView);
                convertView.setOnClickListener(getOnClickListener());
            } else {
                ViewHandler vh;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflate(R.layout.row_phone_contact);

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

                Boolean isCheck = checkPositions.get(position - 1);
                vh.checkIv.setBackgroundResource(isCheck != null && isCheck ? R.drawable.radio_btn_checked : R.drawable.radio_btn_unchecked);

                Contact contact = contacts.get(position - 1);

                boolean contains = cacheContacts != null && cacheContacts.contains(contact);
                if (contains) {
                    // INVISIBLE rather than GONE: the click handlers test for exactly INVISIBLE to
                    // refuse toggling imported contacts.
                    viewInvisible(vh.checkRl);
                    vh.nameTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    vh.nameTv.setTextColor(Color.parseColor("#000000"));
                    viewVisible(vh.checkRl);
                }

                Integer index = initialMap.get(contact.getInitial());
                // The initial's title shows only on the row whose index equals the initialMap
                // entry for that initial. Other rows show a divider instead.
                if (index != null && index == position - 1) {
                    viewVisible(vh.titleTv);
                    viewGone(vh.dividerView);
                    setText(vh.titleTv, contact.getInitial());
                } else {
                    viewGone(vh.titleTv);
                    viewVisible(vh.dividerView);
                }

                Patient patient = contact.getPatient();
                setText(vh.nameTv, patient.getNickName());

                vh.contactLl.setTag(position - 1);
                vh.contactLl.setOnClickListener(getOnClickListener());
            }

            return convertView;
        }

        @Override
        public Context getContext() {
            return AddContactActivity.this.getActivity();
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
        public int getCount() {
            return CollectionUtils.size(searchPatients);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            if (convertView == null) {
                convertView = inflate(R.layout.row_phone_contact_search);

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

            Contact contact = searchPatients.get(position);
            int i = contacts.indexOf(contact);
            Boolean isCheck = checkPositions.get(i);
            vh.checkIv.setBackgroundResource(isCheck != null && isCheck ? R.drawable.radio_btn_checked : R.drawable.radio_btn_unchecked);

            boolean contains = cacheContacts != null && cacheContacts.contains(contact);
            if (contains) {
                viewInvisible(vh.checkRl);
                vh.nameTv.setTextColor(Color.parseColor("#999999"));
            } else {
                vh.nameTv.setTextColor(Color.parseColor("#000000"));
                viewVisible(vh.checkRl);
            }

            // The first search result shows no divider above it.
            if (position == 0) {
                viewGone(vh.dividerView);
            } else {
                viewVisible(vh.dividerView);
            }

            Patient patient = contact.getPatient();
            setText(vh.nameTv, patient.getNickName());

            return convertView;
        }

        @Override
        public Context getContext() {
            return AddContactActivity.this.getActivity();
        }

        private class ViewHandler {

            public View dividerView;

            public RelativeLayout checkRl;

            public ImageView checkIv;

            public TextView nameTv;

            public LinearLayout contactLl;
        }

    }

}
