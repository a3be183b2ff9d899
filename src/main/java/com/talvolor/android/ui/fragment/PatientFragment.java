/*
 * Shows the patient contact list: a search entry row, three fixed action rows, contacts grouped
 * under initial headers, and a total count row. Contacts come from the cache when the view is
 * built and are refreshed from PatientAPI whenever the fragment resumes or becomes visible again.
 * Each refresh re-caches the contacts and rebuilds the initial index. A side strip of letters
 * scrolls the list to the first contact with the touched initial. Tapping the search row opens an
 * overlay list filtered by nickname; clearing the text closes it. Clicks on rows reach onClick,
 * and clickItem dispatches on each row's integer tag.
 */
package com.talvolor.android.ui.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Contact;
import com.talvolor.android.model.Patient;
import com.talvolor.android.utils.ContactUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PatientFragment extends MainFragment implements
        View.OnClickListener {

    //特殊的标签数字
    public static final int TAG_ADD_PATIENT = -1;
    /**
     * The negative tag values are the cases clickItem switches on; contact rows use TAG_USER and
     * carry their Patient under a separate tag key.
     */
    public static final int TAG_LABEL = -2;
    public static final int TAG_FILTER = -3;
    public static final int TAG_USER = -4;

    @ViewInject(R.id.searchEt)
    private EditText searchEt;
    @ViewInject(R.id.searchLl)
    private LinearLayout searchLl;

    @ViewInject(R.id.lv)
    private RefreshListView lv;
    @ViewInject(R.id.searchLv)
    private RefreshListView searchLv;
    private ContactAdapter adapter;
    private SearchAdapter searchAdapter;
    /**
     * Current search results; null when the search text is empty, which makes the search adapter
     * show no rows.
     */
    private List<Patient> searchPatients;
    @ViewInject(R.id.titleRightIb)
    private ImageButton titleRightIb;
    @ViewInject(R.id.pysLl)
    private LinearLayout pysLl;
    @ViewInject(R.id.pysRl)
    private RelativeLayout pysRl;

    /**
     * Contacts in display order; a contact at index k is drawn at adapter position k + 4.
     */
    private List<Contact> contacts;
    /**
     * Maps an initial to the index in contacts of the contact that gets that initial's header; the
     * header check in getView and the letter strip both read it.
     */
    private Map<String, Integer> initialMap;


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_patient;
    }

    @Override
    public void onResume() {
        super.onResume();
        getContactsFromHttp();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again after it was hidden triggers the same network refresh as
        // onResume.
        if (!isHidden()) {
            getContactsFromHttp();
        }
    }

    @Override
    protected void dealView(View v) {
        super.dealView(v);
        setText(titleTv, "通讯录");
        viewGone(backLl);
        viewVisible(titleRightIb);
        titleRightIb.setBackgroundResource(R.drawable.icon_contact_title_add);

        initLv();
        initPySelectLl();

        // Fills the list from the cache right away; the network refresh in onResume later replaces
        // it.
        getContactsFromCache();

    }

    private void initLv() {
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        adapter = new ContactAdapter();
        lv.setAdapter(adapter);
    }

    private void initPySelectLl() {
        // Height of one letter slot in the side strip; the touch y is divided by it to find the
        // slot.
        final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);
        pysRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The strip is highlighted on press and cleared on release, while the jump below
                // runs for every touch event, so dragging keeps scrolling the list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pysLl.setBackgroundResource(R.drawable.bg_contact_pinyins);
                        break;
                    case MotionEvent.ACTION_UP:
                        pysLl.setBackgroundDrawable(null);
                        break;
                }
                float y = event.getY();
                // Example: with a 20 px slot, y = 45 gives slot 2, which looks up
                // ContactUtils.getInitial(1). Slot 0 is the top entry and scrolls to the start of
                // the list.
                int position = (int) (y / pyH);
                if (position == 0) {
                    lv.setSelection(1);
                } else {
                    Integer p = initialMap.get(ContactUtils.getInitial(position - 1));
                    if (p != null) {
                        // Contact index p is adapter position p + 4; the extra 1 matches the
                        // one-row shift the search list's click handler also subtracts for the
                        // list's own leading row.
                        lv.setSelection(p + 5);
                    }
                }
                return false;
            }
        });
    }

    private void getContactsFromCache() {
        contacts = Cache.getContacts();
        initialMap = ContactUtils.getInitialMap(contacts);
        adapter.notifyDataSetChanged();
    }

    private void getContactsFromHttp() {
        new PatientAPI().getPatientsByCondition(null, null, new ModelListCallBack<Patient>() {
            @Override
            public void callBack(int code, String desc, List<Patient> ts) {
                // Successful replies are turned into contacts, cached, and indexed by initial
                // before the list redraws, so getView sees a matching map. A failure keeps both.
                if (code == 0) {
                    contacts = ContactUtils.dealPatients(ts);
                    Cache.cacheContacts(contacts);
                    initialMap = ContactUtils.getInitialMap(contacts);
                    adapter.notifyDataSetChanged();
                }
            }
        });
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
            case R.id.itemLl:
                clickItem(v);
                break;
        }
    }

    private void clickItem(View v) {
        // Every itemLl is tagged with one of the TAG_ constants in getView, so this cast expects
        // an Integer tag.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case TAG_USER:
                clickUser(v);
                break;
            case TAG_ADD_PATIENT:
                clickAddPatient(null);
                break;
            case TAG_LABEL:
                clickMark();
                break;
            case TAG_FILTER:
                clickFilter();
                break;
        }
    }

    private void clickUser(View v) {
        // The Patient is stored under R.id.tag_patient, apart from the integer tag that chose this
        // branch.
        Patient patient = (Patient) v.getTag(R.id.tag_patient);
        ActLauncher.patientDetailAct(getActivity(), patient.getId());
    }

    @Event(R.id.addIv)
    private void clickAddPatient(View view) {
        ActLauncher.addPatientAct(getActivity());
    }

    private void clickMark() {
        ActLauncher.starLabelListAct(getActivity());

    }

    private void clickFilter() {
        ActLauncher.patientFilterAct(getActivity());
    }

    @Event(R.id.cancelTv)
    private void clickCancel(View view) {
        // Once clickSearch has installed the TextWatcher, clearing the text hides the overlay and
        // the keyboard through onTextChanged.
        setText(searchEt, "");
    }

    private void clickSearch() {
        viewVisible(searchLl);
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        inputShow(searchEt);
        // Listeners and the search adapter are set up only on the first call; later calls just
        // show the overlay and focus the field.
        if (searchAdapter == null) {
            searchLv.setPullLoadEnable(false);
            searchLv.setPullRefreshEnable(false);
            searchAdapter = new SearchAdapter();
            searchLv.setAdapter(searchAdapter);
            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // Subtracting 1 skips the list's leading row. Any exception, such as a
                        // null result list, is ignored and the tap does nothing.
                        Patient patient = searchPatients.get(position - 1);
                        ActLauncher.patientDetailAct(getActivity(), patient.getId());
                        // Clearing the text also closes the overlay through the TextWatcher below.
                        setText(searchEt, "");
                    } catch (Exception e) {
                    }
                }
            });

            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    String key = s.toString();
                    // Empty text clears the results and closes the overlay and keyboard; the
                    // adapter is notified either way.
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
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Keeps a patient when every character of key occurs somewhere in the nickname, regardless of
     * order or repetition: "ab" matches "bxa", and "aa" matches "a". Returns null instead of a
     * list when contacts has no entries.
     */
    protected List<Patient> getSearchPatient(String key) {
        if (CollectionUtils.isNotBlank(contacts)) {
            List<Patient> list = new ArrayList<Patient>();
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                Patient patient = contact.getPatient();
                boolean isContain = true;
                for (int j = 0; j < key.length(); j++) {
                    isContain = patient.getNickName().contains(key.substring(j, j + 1));
                    if (!isContain) {
                        break;
                    }
                }
                if (isContain) {
                    list.add(patient);
                }
            }
            return list;
        }
        return null;
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Five rows besides the contacts: search (0), add patient (1), label (2), filter (3),
            // and the total count at the end. With no contacts, position 4 is the total row.
            return CollectionUtils.size(contacts) + 5;
        }

        private class ViewHandler {
            public TextView titleTv;
            public View dividerView;
            public ImageView avatarIv;
            public TextView nameTv;
            public LinearLayout itemLl;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                convertView = inflate(R.layout.row_contact_search);
                convertView.setId(R.id.searchView);
                convertView.setOnClickListener(getOnClickListener());
            } else if (isLastItem(position)) {
                convertView = inflate(R.layout.row_contact_total_num);
                TextView tv = (TextView) convertView.findViewById(R.id.numTv);
                tv.setText("共" + CollectionUtils.size(contacts) + "位患者");
            } else {
                ViewHandler vh = null;
                // A recycled view is reused only if it carries a ViewHandler; views inflated for
                // the search and total rows get no ViewHandler tag here, so they are replaced.
                if (convertView == null || (vh = (ViewHandler) convertView.getTag()) == null) {
                    convertView = inflate(R.layout.row_contact);
                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);
                    vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    vh.itemLl = (LinearLayout) convertView.findViewById(R.id.itemLl);
                    convertView.setTag(vh);
                }

                //保存值
                if (position == 1) {
                    viewGone(vh.titleTv);
                    viewGone(vh.dividerView);

                    setText(vh.nameTv, "添加患者");
                    vh.avatarIv.setImageResource(R.drawable.icon_contact_add_patient);
                    vh.itemLl.setTag(TAG_ADD_PATIENT);
                } else if (position == 2) {
                    viewGone(vh.titleTv);
                    viewVisible(vh.dividerView);

                    setText(vh.nameTv, "标签");
                    vh.avatarIv.setImageResource(R.drawable.icon_contact_label);
                    vh.itemLl.setTag(TAG_LABEL);
                } else if (position == 3) {
                    viewGone(vh.titleTv);
                    viewVisible(vh.dividerView);

                    setText(vh.nameTv, "筛选");
                    vh.avatarIv.setImageResource(R.drawable.icon_contact_filter);
                    vh.itemLl.setTag(TAG_FILTER);
                } else {
                    vh.itemLl.setTag(TAG_USER);//可点击标记
                    Contact contact = contacts.get(position - 4);
                    // The header shows only on the contact whose index is stored for its initial.
                    // Example: initials A, A, B give A→0 and B→2, so position 6 (index 2) shows a
                    // "B" header and position 5 shows a divider.
                    Integer index = initialMap.get(contact.getInitial());
                    if (index != null && index == position - 4) {
                        viewVisible(vh.titleTv);
                        viewGone(vh.dividerView);

                        setText(vh.titleTv, contact.getInitial());
                    } else {
                        viewGone(vh.titleTv);
                        viewVisible(vh.dividerView);
                    }

                    Patient patient = contact.getPatient();
                    setText(vh.nameTv, patient.getNickName());
                    BackgroundUtils.set(vh.avatarIv, patient.getHeadimgurl());
                    vh.itemLl.setTag(R.id.tag_patient, patient);
                }
                // Action rows and contact rows all share the fragment's listener; clickItem then
                // tells them apart by tag.
                vh.itemLl.setOnClickListener(getOnClickListener());
            }
            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    }

    private class SearchAdapter extends BaseAdapter {
        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            // Returns zero while searchPatients is null, so the overlay list is empty until text
            // is typed.
            return CollectionUtils.size(searchPatients);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            if (convertView == null) {
                convertView = inflate(R.layout.row_patient_search);
                vh = new ViewHandler();
                vh.dividerView = convertView.findViewById(R.id.dividerView);
                vh.itemLl = (LinearLayout) convertView.findViewById(R.id.itemLl);
                vh.avatarIv = (RoundedImageView) convertView.findViewById(R.id.avatarIv);
                vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            // The first result has no divider above it; every later row shows one.
            if (position == 0) {
                viewGone(vh.dividerView);
            } else {
                viewVisible(vh.dividerView);
            }

            // Indexed by the adapter position directly; only the click handler applies the one-row
            // shift.
            Patient patient = searchPatients.get(position);
            setText(vh.nameTv, patient.getNickName());
            BackgroundUtils.set(vh.avatarIv, patient.getHeadimgurl());
            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }


        private class ViewHandler {
            public View dividerView;
            public RoundedImageView avatarIv;
            public TextView nameTv;
            public LinearLayout itemLl;
        }
    }

    /**
     * The overlay container, returned to callers outside this fragment.
     */
    public View getSearchView() {
        return searchLl;
    }

    public void searchViewGone() {
        // Clearing the text closes the overlay through the TextWatcher, once clickSearch has
        // installed it.
        setText(searchEt, "");
    }

    public void inputHidden() {
        clickCancel(null);
    }
}
