/*
 * Lets the user tick patients from the contact list to add to a tag, and returns the picks to the
 * caller. Patients come from getContactPatient, are turned into ContactBaseResponse rows by
 * ContactListUtils, and are indexed by initial in iniialMap. ContactAdapter shows them under a
 * search-box row, with a letter header for each initial, and a side bar of initials jumps the
 * list. Ticks live in checkPositions, keyed by contacts index, and are shared by the main list,
 * the search panel and clickSubmit, so every reload must remap them.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.TextTools;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import renravik.cacheutils.bean.Patient;
import unnamed.ContactListUtils;

/**
 * Picks patients from the contact list, greying patients whose ids came in "ids".
 * The ticked patients are returned as JSON under "patients".
 */
public class AddLabelPatientActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    @ViewInject(R.id.lv)
    private RefreshListView lv;
    @ViewInject(R.id.searchLl)
    private LinearLayout searchLl;
    @ViewInject(R.id.searchLv)
    private RefreshListView searchLv;
    @ViewInject(R.id.searchEt)
    private EditText searchEt;
    @ViewInject(R.id.pysLl)
    private LinearLayout pysLl;
    @ViewInject(R.id.pysRl)
    private RelativeLayout pysRl;
    @ViewInject(R.id.titleRightIb)
    private ImageButton titleRightIb;
    @ViewInject(R.id.titleRightTv)
    private TextView titleRightTv;

    /**
     * Full patient list in display order. It is null before the first reply and is replaced by
     * every reply.
     */
    private List<ContactBaseResponse> contacts;
    /**
     * Result of the current search. It is null while the search text is empty.
     */
    private List<ContactBaseResponse> searchPatients;

    private int pyH;
    private SearchAdapter searchAdapter;
    private ContactAdapter adapter;
    /**
     * Maps an initial to the contacts index of its first contact. It is built from contacts, so
     * the two must always be rebuilt together.
     */
    private Map<String, Integer> iniialMap;

    /**
     * Keys are indexes into contacts, not patient ids. The adapters, the search list and
     * clickSubmit all look ticks up by that index.
     */
    private SparseArray<Boolean> checkPositions;// 按联系人位置记录是否选中

    /**
     * Ids of patients already in the tag. Their rows show grey with the tick area invisible, and
     * both click paths ignore rows whose tick area is invisible.
     */
    private List<String> containsIds;


    @Override
    protected void initViews() {
        setContentView(R.layout.act_select_tag_member);
        // This call must run before any injected view is used. It also binds the @Event handlers
        // clickAdd, clickCancel and clickSubmit.
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        setTitle("添加成员");

        ViewUtils.viewVisible(titleRightTv);
        TextTools.setText(titleRightTv, "确定");

        // Pull-to-refresh and load-more are turned off; reloading happens only in onResume.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        adapter = new ContactAdapter();
        lv.setAdapter(adapter);

        // This array must exist before any reply arrives, because successObjListener iterates the
        // old array.
        checkPositions = new SparseArray<>();


        // containsIds must be set before the first getView, which calls containsIds.contains.
        initContainsIds();

        initPySelectLl();

        getPatient();
    }

    private void initContainsIds() {
        // A missing extra becomes an empty list so that getView can call contains() without a null
        // check.
        String ids = getIntent().getStringExtra("ids");
        // The extra is a JSON array of id strings, matched with contains against each patient's
        // id.
        containsIds = TextTools.isEmpty(ids) ? null : JSON.parseArray(ids, String.class);
        if (containsIds == null) {
            containsIds = new ArrayList<>();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // This reloads on every return to the screen, so a patient added through addIb shows up
        // when the user comes back. It also runs right after getPatient's own request on first
        // start.
        getContactsFromHttp();
    }

    private void initPySelectLl() {
        // Each index letter in the side bar is 14dp tall, and the touch position is divided by
        // this height.
        pyH = ConversionUnits.dp2px(AddLabelPatientActivity.this, 14);

        pysRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The pressed background appears on down and is cleared on up; move events only
                // change the slot.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pysLl.setBackgroundResource(R.drawable.bg_contact_pinyins);
                        break;
                    case MotionEvent.ACTION_UP:
                        pysLl.setBackgroundDrawable(null);
                        break;
                }

                // y is measured from the top of pysRl, so slot 0 starts at its top edge.
                float y = event.getY();

                // This maps the touch height to a slot. With pyH = 42px, y = 45 gives slot 1,
                // which is the first initial (getInitial(0)). Slot 0 is the search box.
                int position = (int) (y / pyH);
                if (position == 0) {// 搜索框
                    lv.setSelection(1);
                } else {
                    // An initial with no contacts has no map entry, so the list does not move.
                    Integer p = iniialMap == null ? null : iniialMap.get(ContactListUtils.getIndexLetter(position - 1));
                    if (p != null) {
                        // For example, if the first contact with that initial is contacts index 5,
                        // the list jumps to position 7.
                        lv.setSelection(p + 2);// 搜索框占了一个，所有永远是+2；
                    }
                }

                // Returning true consumes the down event, so the side bar keeps receiving move and
                // up events.
                return true;
            }
        });
    }

    private void getPatient() {
        getContactsFromHttp();
    }

    private void getContactsFromHttp() {
        // The reply goes to successObjListener or errorObjListener. The url tag is not checked,
        // because this is the only request this screen makes.
        NetRequest.getContactPatient(this, this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // The reply replaces contacts. iniialMap is rebuilt from the new list so headers and index
        // jumps match it.
        List<ContactBaseResponse> oldContacts = contacts;
        SparseArray<Boolean> oldChecks = checkPositions;
        // contacts is replaced before the remap loop, and the loop reads both the old and the new
        // list.
        contacts = ContactListUtils.toPatientContacts(JSON.parseArray(baseResponse.returndata, Patient.class));
        iniialMap = ContactListUtils.buildLetterIndex(contacts);

        // Ticks are carried over to the new list by patient id, since indexes may have shifted.
        checkPositions = new SparseArray<>();
        int newSize = CollectionUtils.size(contacts);
        // For example, a patient ticked at old index 3 ends up at new index 4 if one contact was
        // inserted before it. A patient missing from the new list loses its tick.
        for (int i = 0; i < oldChecks.size(); i++) {
            int k = oldChecks.keyAt(i);
            Boolean checked = oldChecks.valueAt(i);
            if (checked != null && checked && oldContacts != null && k >= 0 && k < oldContacts.size()) {
                Object id = oldContacts.get(k).getPatient().getId();
                for (int j = 0; j < newSize; j++) {
                    // Ids are compared with equals and the first match wins, so a duplicate id
                    // carries only one tick.
                    if (id != null && id.equals(contacts.get(j).getPatient().getId())) {
                        checkPositions.put(j, true);
                        break;
                    }
                }
            }
        }

        // Only the main list is refreshed here; searchPatients is not recomputed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        // On failure, contacts and ticks stay as they were.
        showToast(msg);
    }


    private View.OnClickListener getOnClickListener() {
        // Returns the activity itself, so the rows built by ContactAdapter send their clicks to
        // onClick.
        return this;
    }

    @Override
    public void onClick(View v) {
        // Routing is by view id: getView sets R.id.searchView on the search row, and contactLl
        // comes from the contact row layout.
        switch (v.getId()) {
            case R.id.searchView:// 搜索框
                clickSearch();
                break;
            case R.id.contactLl:// 手机联系人布局
                clickCheck(v);
                break;

            default:
                break;
        }

    }


    @Event(R.id.addIb)
    private void clickAdd(View view) {
        TextTools.setText(searchEt, "");
        JumpUtils.jumpAddPatient(this);
    }

    @Event(R.id.searchCancelBtn)
    private void clickCancel(View view) {
        TextTools.setText(searchEt, "");
    }

    private void clickSearch() {
        // 打开选择搜索页面
        ViewUtils.viewVisible(searchLl);
        // Focus and the soft keyboard are set every time the panel opens, not only the first time.
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();

        TextTools.inputShow(AddLabelPatientActivity.this, searchEt);

        // The adapter, the item click handler and the text watcher are set up only on the first
        // open, so they are never added twice.
        if (searchAdapter == null) {
            searchLv.setPullLoadEnable(false);
            searchLv.setPullRefreshEnable(false);
            searchAdapter = new SearchAdapter();
            searchLv.setAdapter(searchAdapter);

            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        TextTools.inputHidden(AddLabelPatientActivity.this, searchEt);

                        if (view.findViewById(R.id.checkRl).getVisibility() != View.INVISIBLE) {
                            // The search list's positions run one ahead of searchPatients, hence
                            // the -1. Any failure here is swallowed and the tap is ignored.
                            ContactBaseResponse contact = searchPatients.get(position - 1);
                            // The contact is found by equals() in the full list, so its tick is
                            // shared with the main list.
                            int indexOf = contacts.indexOf(contact);
                            Boolean isCheck = checkPositions.get(indexOf);
                            if (isCheck != null && isCheck) {
                                // append with a key that is already present overwrites its value,
                                // just as put does.
                                checkPositions.append(indexOf, false);
                            } else {
                                checkPositions.append(indexOf, true);
                            }

                            // Both lists are refreshed, so the tick shows in the search results
                            // and in the main list behind them.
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

                    // Clearing the text closes the search panel. This is how clickCancel and
                    // clickAdd close it.
                    if (TextTools.isEmpty(key)) {
                        // Setting this to null makes getCount return zero rows before the panel
                        // hides.
                        searchPatients = null;

                        ViewUtils.viewGone(searchLl);
                        TextTools.inputHidden(AddLabelPatientActivity.this, searchEt);
                    } else {
                        // Every text change scans the whole contacts list again.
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
     * A nickname matches when it contains every character of key somewhere, in any order. For
     * example, "ab" matches "bca". Returns null when there are no contacts, and the search adapter
     * then shows zero rows.
     */
    protected List<ContactBaseResponse> getSearchPatient(String key) {
        if (CollectionUtils.isNotBlank(contacts)) {
            List<ContactBaseResponse> list = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                ContactBaseResponse contact = contacts.get(i);
                boolean contains = true;
                // Each character of key is checked on its own, so repeats are not counted: "aa"
                // matches "a".
                for (int j = 0; j < key.length(); j++) {
                    // A patient with no nickname never matches a non-empty key.
                    if (contact.getPatient().getNickName() == null || !contact.getPatient().getNickName().contains(key.substring(j, j +
                            1))) {
                        contains = false;
                        break;
                    }
                }
                if (contains) {
                    list.add(contact);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    private void clickCheck(View v) {
        if (v.findViewById(R.id.checkRl).getVisibility() != View.INVISIBLE) {
            // The tag is the index into contacts that getView set on this row.
            Integer p = (Integer) v.getTag();
            if (p != null) {
                Boolean isCheck = checkPositions.get(p);
                if (isCheck != null && isCheck) {
                    checkPositions.append(p, false);
                    // The icon is set directly on the tapped row rather than by refreshing the
                    // whole list.
                    v.findViewById(R.id.checkIv).setBackgroundResource(R.drawable
                            .radio_btn_unchecked);
                } else {
                    checkPositions.append(p, true);
                    v.findViewById(R.id.checkIv).setBackgroundResource(R.drawable.radio_btn_checked);
                }
            }
        }
    }


    @Event(R.id.titleRightTv)
    private void clickSubmit(View view) {
        // Ticks are read by index over the current contacts list.
        int size = CollectionUtils.size(contacts);
        if (size > 0) {
            ArrayList<Patient> cs = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Boolean isCheck = checkPositions.get(i);
                if (isCheck != null && isCheck) {
                    // Patients are collected in list order, so the result follows the displayed
                    // order.
                    cs.add(contacts.get(i).getPatient());
                }
            }


            // When nothing is ticked, no result is set, but the screen still closes.
            if (CollectionUtils.isNotBlank(cs)) {
                Intent data = new Intent();

                // The picks travel as one JSON string under "patients".
                data.putExtra("patients", JSON.toJSONString(cs));

                setResult(RESULT_OK, data);
            }

            finish();
        } else {
            // With no contacts loaded, the screen stays open and only a toast is shown.
            showToast("您还没有联系人");
        }

    }


    /**
     * Binds the main list. Row 0 is the search box, and each later row is a contact, headed by its
     * initial when it is the first contact with that initial.
     */
    private class ContactAdapter extends BaseAdapter {


        @Override


        public Object getItem(int position) {


            // getItem is not used for lookups; clicks read the index from the row's tag instead.
            return null;


        }



        @Override


        public long getItemId(int position) {


            return position;


        }

        @Override
        public int getCount() {
            // Row 0 is the search box, so contact i appears at row i + 1.
            return CollectionUtils.size(contacts) + 1;// 第一行是搜索框
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position == 0) {// 第一行是搜索框
                convertView = getLayoutInflater().inflate(R.layout.row_contact_search, null);
                // The id routes clicks in onClick. The search row is built fresh every time and
                // carries no ViewHandler tag.
                convertView.setId(R.id.searchView);
                convertView.setOnClickListener(getOnClickListener());
            } else {
                ViewHandler vh;

                // A recycled search-box row has no tag, so it is re-inflated rather than cast to
                // ViewHandler.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_phone_contact, null);
                    vh = new ViewHandler();

                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);

                    vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);

                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    vh.checkRl = (RelativeLayout) convertView.findViewById(R.id.checkRl);
                    vh.checkIv = (ImageView) convertView.findViewById(R.id.checkIv);

                    convertView.setTag(vh);
                } else {
                    vh = (ViewHandler) convertView.getTag();
                }

                ContactBaseResponse contact = contacts.get(position - 1);

                // iniialMap is set here, because getCount exceeds 1 only after a reply has set
                // both contacts and iniialMap.
                Integer index = iniialMap.get(contact.getInitial());
                // The letter header appears only on the first contact of each initial, because
                // iniialMap holds that first index.
                boolean flag = index != null && index == position - 1;
                if (flag) {
                    ViewUtils.viewVisible(vh.titleTv);
                    ViewUtils.viewGone(vh.dividerView);
                    TextTools.setText(vh.titleTv, contact.getInitial());
                } else {
                    ViewUtils.viewGone(vh.titleTv);
                    ViewUtils.viewVisible(vh.dividerView);
                }

                Patient patient = contact.getPatient();

                // Ticks are recomputed on every bind, so recycled rows never keep a stale icon.
                Boolean isCheck = checkPositions.get(position - 1);
                vh.checkIv.setBackgroundResource(isCheck != null && isCheck ? R.drawable
                        .radio_btn_checked : R.drawable.radio_btn_unchecked);
                boolean contains = containsIds.contains(patient.getId());
                if (contains) {
                    ViewUtils.viewInvisible(vh.checkRl);
                    // Grey text marks a patient already in the tag. The tick area is made
                    // invisible rather than gone, so the name keeps its place.
                    vh.nameTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    vh.nameTv.setTextColor(Color.parseColor("#000000"));
                    ViewUtils.viewVisible(vh.checkRl);
                }

                TextTools.setText(vh.nameTv, patient.getNickName());

                // The row stores its contacts index so that clickCheck can find the tick.
                vh.contactLl.setTag(position - 1);
                vh.contactLl.setOnClickListener(getOnClickListener());
            }

            return convertView;
        }

        /**
         * Holds the row's child views, so a recycled row skips findViewById.
         */
        private class ViewHandler {

            public TextView titleTv;
            public View dividerView;

            public LinearLayout contactLl;
            public TextView nameTv;
            public RelativeLayout checkRl;
            public ImageView checkIv;
        }

    }


    /**
     * Binds the search results in searchPatients. It has no search-box or header rows, and it
     * reads each tick through the contact's index in contacts.
     */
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
            // searchPatients is null before a search and after the text is cleared, which gives
            // zero rows.
            return CollectionUtils.size(searchPatients);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            // Every row here uses the same layout, so any recycled view already carries a
            // ViewHandler.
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

            // Only the first result hides its divider.
            if (position == 0) {
                ViewUtils.viewGone(vh.dividerView);
            } else {
                ViewUtils.viewVisible(vh.dividerView);
            }

            ContactBaseResponse contact = searchPatients.get(position);
            // indexOf gives -1 for a contact missing from contacts, and such a row then shows as
            // unticked.
            int indexOf = contacts.indexOf(contact);
            Boolean isCheck = checkPositions.get(indexOf);
            vh.checkIv.setBackgroundResource(isCheck != null && isCheck ? R.drawable
                    .radio_btn_checked : R.drawable.radio_btn_unchecked);

            boolean contains = containsIds.contains(contact.getPatient().getId());
            if (contains) {
                ViewUtils.viewInvisible(vh.checkRl);
                vh.nameTv.setTextColor(Color.parseColor("#999999"));
            } else {
                vh.nameTv.setTextColor(Color.parseColor("#000000"));
                ViewUtils.viewVisible(vh.checkRl);
            }

            if (position == 0) {
                ViewUtils.viewGone(vh.dividerView);
            } else {
                ViewUtils.viewVisible(vh.dividerView);
            }
            Patient patient = contact.getPatient();
            TextTools.setText(vh.nameTv, patient.getNickName());

            return convertView;
        }

        /**
         * Holds the search row's child views for reuse; it has no title, because search rows have
         * no letter headers.
         */
        private class ViewHandler {

            public View dividerView;

            public LinearLayout contactLl;

            public RelativeLayout checkRl;
            public ImageView checkIv;
            public TextView nameTv;
        }

    }

}
