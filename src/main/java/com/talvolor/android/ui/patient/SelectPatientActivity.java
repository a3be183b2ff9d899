package com.talvolor.android.ui.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Patient picker: an alphabetical contact list with an initials side bar, plus a search mode. The
 * chosen patient is returned as the "patient" string extra.
 */
public class SelectPatientActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.searchLl)
    private LinearLayout searchLl;
    @ViewInject(R.id.searchEt)
    private EditText searchEt;
    @ViewInject(R.id.lv)
    private RefreshListView lv;
    @ViewInject(R.id.pysLl)
    private LinearLayout pysLl;
    @ViewInject(R.id.searchLv)
    private RefreshListView searchLv;
    @ViewInject(R.id.titleRightIb)
    private ImageButton titleRightIb;

    private List<Contact> contacts;
    private ContactAdapter adapter;
    private Map<String, Integer> initialMap;
    private SearchAdapter searchAdapter;
    private List<Patient> searchPatients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_patient);
        setText(titleTv, "选择患者");

        viewVisible(titleRightIb);
        titleRightIb.setBackgroundResource(R.drawable.icon_xray_list_title_add);

        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);

        adapter = new ContactAdapter();
        lv.setAdapter(adapter);

        initPySelectLl();

        // Shows the cached contacts first and then requests fresh ones; onResume requests again,
        // so the first start sends two requests.
        getPatient();
    }


    @Override
    public void onResume() {
        super.onResume();
        getContactsFromHttp();
    }

    private void initPySelectLl() {
        final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);
        pysLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pysLl.setBackgroundResource(R.drawable.bg_contact_pinyins);
                        break;
                    case MotionEvent.ACTION_UP:
                        pysLl.setBackgroundDrawable(null);
                        break;
                }
                float y = event.getY();
                // Converts the touch height into a slot on the side bar, each slot pyH tall. Slot
                // 0 jumps to the top; slot n maps to initial n-1.
                int position = (int) (y / pyH);
                if (position == 0) {
                    // Row 0 of the list is the search row, so the first contact is at 1.
                    lv.setSelection(1);
                } else {
                    Integer p = initialMap.get(ContactUtils.getInitial(position - 1));
                    if (p != null) {
                        // initialMap holds indexes into contacts. The +2 adds 1 for the search row
                        // and, as written, one more row.
                        lv.setSelection(p + 2);
                    }
                }
                // Returning false keeps the touch from being consumed, so later move events may
                // not reach this listener.
                return false;
            }
        });
    }


    private void getPatient() {
        contacts = Cache.getContacts();

        initialMap = ContactUtils.getInitialMap(contacts);

        adapter.notifyDataSetChanged();

        getContactsFromHttp();
    }


    private void getContactsFromHttp() {
        new PatientAPI().getPatients(
                new ModelListCallBack<Patient>() {
                    @Override
                    public void callBack(int code, String desc, List<Patient> ts) {
                        // The response is used without checking the code, so whatever came back
                        // replaces the cache.
                        contacts = ContactUtils.dealPatients(ts);

                        Cache.cacheContacts(contacts);

                        initialMap = ContactUtils.getInitialMap(contacts);

                        adapter.notifyDataSetChanged();
                    }
                }
        );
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
                clickPatient(v);
                break;
        }
    }


    private void clickPatient(View v) {
        Patient p = (Patient) v.getTag();
        Intent data = new Intent();
        data.putExtra("patient", p.toString());
        setResultOk(data);
        finish();
    }


    @Event(R.id.titleRightIb)
    private void clickAdd(View view) {
        // The search text is cleared first; the watcher then closes the search panel.
        setText(searchEt, "");
        ActLauncher.addPatientAct(getActivity());
    }

    @Event(R.id.cancelTv)
    private void clickCancel(View view) {
        setText(searchEt, "");
    }

    private void clickSearch() {
        viewVisible(searchLl);
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        inputShow(searchEt);

        // The search list, its item click and the text watcher are set up only on the first
        // search, so the listeners are never added twice.
        if (searchAdapter == null) {
            searchLv.setPullLoadEnable(false);
            searchLv.setPullRefreshEnable(false);
            searchAdapter = new SearchAdapter();
            searchLv.setAdapter(searchAdapter);
            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // position - 1 takes one header row off the item position. An empty or
                        // short list throws here, and the exception is swallowed, so the tap does
                        // nothing.
                        Patient patient = searchPatients.get(position - 1);
                        Intent data = new Intent();
                        data.putExtra("patient", patient.toString());
                        setResultOk(data);
                        finish();
                    } catch (Exception e) {
                    }
                }
            });

            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String key = s.toString();
                    // Emptied text closes the search panel and the keyboard.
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
                public void afterTextChanged(Editable s) {

                }
            });
        }


    }

    /**
     * A patient matches if the nickname contains any single character of key, not the whole key:
     * for "ab", both "Al" and "Bob" match. Returns null when there are no contacts, which the
     * adapter treats as empty. A null nickname would throw.
     */
    protected List<Patient> getSearchPatient(String key) {
        if (CollectionUtils.isNotBlank(contacts)) {
            List<Patient> list = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                for (int j = 0; j < key.length(); j++) {
                    Patient patient = contacts.get(i).getPatient();
                    if (patient.getNickName().contains(key.substring(j, j + 1))) {
                        list.add(patient);
                        break;
                    }
                }
            }
            return list;
        } else {
            return null;
        }
    }


    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds 1 for the fixed search row at position 0, so contact i is at position i + 1.
            return CollectionUtils.size(contacts) + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The search row is inflated fresh each time with no tag, so the tag test below
                // never reuses it as a contact row.
                convertView = inflate(R.layout.row_contact_search);
                convertView.setId(R.id.searchView);
                convertView.setOnClickListener(getOnClickListener());

            } else {
                ViewHandler vh = null;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflate(R.layout.row_select_patient);
                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);
                    vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);
                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHandler) convertView.getTag();
                }

                Contact contact = contacts.get(position - 1);

                Integer index = initialMap.get(contact.getInitial());
                // The initial heading shows only on the first contact with that initial, which is
                // the index initialMap stores for it.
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

                vh.contactLl.setTag(patient);
                vh.contactLl.setOnClickListener(getOnClickListener());
            }


            return convertView;
        }


        private class ViewHandler {
            public TextView titleTv;
            public View dividerView;
            public LinearLayout contactLl;
            public TextView nameTv;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    }


    private class SearchAdapter extends BaseAdapter {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(searchPatients);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            // This adapter has a single row type, so any recycled view already holds a
            // ViewHandler.
            if (convertView == null) {
                convertView = inflate(R.layout.row_select_patient_search);
                vh = new ViewHandler();
                vh.dividerView = convertView.findViewById(R.id.dividerView);
                vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);
                vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            // The first result has no divider above it.
            if (position == 0) {
                viewGone(vh.dividerView);
            } else {
                viewVisible(vh.dividerView);
            }

            Patient patient = searchPatients.get(position);
            setText(vh.nameTv, patient.getNickName());
            return convertView;
        }

        private class ViewHandler {
            public View dividerView;
            public LinearLayout contactLl;
            public TextView nameTv;
        }
    }


}
