/*
 * Picks a patient from the contact list fetched from the server, or from a search over that list.
 * Each contact reply rebuilds contacts and initialMap, which maps each initial to the index of its
 * first contact. The main adapter shows a fixed search row at position 0 and the contacts after
 * it, with a heading on the first contact of each initial. The side bar turns the touch height
 * into an initial and scrolls the list to it. Tapping the search row opens the search panel, whose
 * text watcher filters the same contacts into searchPatients.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ContactListUtils;

/**
 * Patient picker: an alphabetical contact list with an initials side bar, plus a search mode. The
 * chosen patient is returned as the "patient" string extra.
 */
public class SelectAppointPatientActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    /**
     * The search panel; a tap on the search row shows it, and it is hidden when the search text
     * becomes empty.
     */
    private LinearLayout searchLl;
    private EditText searchEt;
    private RefreshListView lv;
    /**
     * The initials side bar; its touch listener drives the list scroll.
     */
    private LinearLayout pysLl;
    private RefreshListView searchLv;
    private ImageButton titleRightIb;

    /**
     * The contact rows built from the last successful reply; null before the first reply arrives.
     */
    private List<ContactBaseResponse> contacts;
    private ContactAdapter adapter;
    /**
     * Maps an initial to the index in contacts of its first row; it is rebuilt together with
     * contacts on every reply.
     */
    private Map<String, Integer> initialMap;
    /**
     * Created on the first tap on the search row; null until then.
     */
    private SearchAdapter searchAdapter;
    /**
     * The current search result; null while the search text is empty.
     */
    private List<Patient> searchPatients;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_select_patient);
        searchLl = (LinearLayout) findView(R.id.searchLl);
        searchEt = (EditText) findView(R.id.searchEt);
        lv = (RefreshListView) findView(R.id.lv);
        pysLl = (LinearLayout) findView(R.id.pysLl);
        searchLv = (RefreshListView) findView(R.id.searchLv);
        titleRightIb = (ImageButton) findView(R.id.titleRightIb);
    }

    @Override
    protected void initEvents() {
        TextTools.setText((TextView) findView(R.id.titleTv), "选择患者");
        ViewUtils.setListenser(this, titleRightIb, findView(R.id.cancelTv));

        ViewUtils.viewVisible(titleRightIb);
        // The title button is the add-patient action; a tap on it clears the search and opens the
        // add screen.
        titleRightIb.setBackgroundResource(R.drawable.icon_xray_list_title_add);

        // Pull to load and pull to refresh are both off, because the whole list comes in one
        // request.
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
        // Runs every time the screen comes back, so the list is fetched again, for example after
        // returning from the add-patient screen.
        getContactsFromHttp();
    }

    private void initPySelectLl() {
        // The height of one side bar slot in pixels, read once when the listener is set.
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
                        // Only down and up change the background, so moves keep the highlight set
                        // on down.
                        break;
                }
                float y = event.getY();
                // Converts the touch height into a slot on the side bar, each slot pyH tall. Slot
                // 0 jumps to the top; slot n maps to initial n-1.
                int position = (int) (y / pyH);
                // Example: with pyH 20 and a touch at y 65, position is 3, so the list jumps to
                // the first contact of the initial that getIndexLetter gives for 2. A touch just
                // above the bar gives a small negative y, such as -5, which the int cast also
                // turns into 0.
                if (position == 0) {
                    // Row 0 of the list is the search row, so the first contact is at 1.
                    lv.setSelection(1);
                } else {
                    Integer p = initialMap == null ? null : initialMap.get(ContactListUtils.getIndexLetter(position - 1));
                    // An initial with no contacts has no entry, so the touch leaves the list where
                    // it is.
                    if (p != null) {
                        // initialMap holds indexes into contacts. The +2 adds 1 for the search row
                        // and, as written, one more row.
                        lv.setSelection(p + 2);
                    }
                }
                // Returning true consumes the touch, so move and release events keep arriving.
                return true;
            }
        });
    }


    private void getPatient() {
        // Sends the same request as getContactsFromHttp and does nothing else.
        getContactsFromHttp();
    }


    private void getContactsFromHttp() {
        NetRequest.getContactPatient(this, this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // Each reply replaces contacts and initialMap together, so the adapter's index checks stay
        // in step with its rows.
        contacts = ContactListUtils.toPatientContacts(JSON.parseArray(baseResponse.returndata, Patient.class));

        initialMap = ContactListUtils.buildLetterIndex(contacts);

        // Only the main list is refreshed; an open search keeps its earlier results until the text
        // changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        showToast(msg);
    }

    /**
     * Gives the inner adapters the activity as their click listener, since a bare this inside them
     * would be the adapter.
     */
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
            case R.id.titleRightIb:
                clickAdd(v);
                break;
            case R.id.cancelTv:
                clickCancel(v);
                break;
        }
    }


    private void clickPatient(View v) {
        // The contact row carries its Patient as its tag, which ContactAdapter.getView sets.
        Patient p = (Patient) v.getTag();
        Intent data = new Intent();
        data.putExtra("patient", p.toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    private void clickAdd(View view) {
        // The search text is cleared first; the watcher then closes the search panel.
        TextTools.setText(searchEt, "");
        JumpUtils.jumpAddPatient(this);
    }

    private void clickCancel(View view) {
        // Search closes only through the text watcher, which reacts to the emptied text.
        TextTools.setText(searchEt, "");
    }

    private void clickSearch() {
        ViewUtils.viewVisible(searchLl);
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEt, 0);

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
                        // The search path returns the same extra as a tap on a contact row.
                        setResult(Activity.RESULT_OK, data);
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
                    if (TextTools.isEmpty(key)) {
                        // searchPatients is set to null rather than an empty list; getCount reads
                        // it through CollectionUtils.size.
                        searchPatients = null;
                        ViewUtils.viewGone(searchLl);
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
                    } else {
                        searchPatients = getSearchPatient(key);
                    }
                    // The refresh runs after both branches, so clearing the text also empties the
                    // shown results.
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
     * adapter treats as empty. A patient with no nickname does not match.
     */
    protected List<Patient> getSearchPatient(String key) {
        // The break after a match adds each patient at most once, even when several key characters
        // occur in the nickname.
        if (CollectionUtils.isNotBlank(contacts)) {
            List<Patient> list = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                for (int j = 0; j < key.length(); j++) {
                    // The patient is fetched inside the character loop, once per key character
                    // until one matches.
                    Patient patient = contacts.get(i).getPatient();
                    if (patient.getNickName() != null && patient.getNickName().contains(key.substring(j, j + 1))) {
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
                convertView = getLayoutInflater().inflate(R.layout.row_contact_search, null);
                convertView.setId(R.id.searchView);
                // The id and listener are set again on every bind, because the search row is never
                // reused.
                convertView.setOnClickListener(getOnClickListener());

            } else {
                ViewHandler vh = null;
                // A recycled view without a tag is the search row, so a new contact row is
                // inflated in its place.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_select_patient, null);
                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);
                    vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);
                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHandler) convertView.getTag();
                }

                // Position 1 shows contacts index 0, shifted past the search row.
                ContactBaseResponse contact = contacts.get(position - 1);

                // An initial missing from initialMap gives null, and the row then shows only a
                // divider.
                Integer index = initialMap.get(contact.getInitial());
                // The initial heading shows only on the first contact with that initial, which is
                // the index initialMap stores for it.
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

                // clickPatient reads this tag back; it is set again on each bind, so a recycled
                // row always returns its current patient.
                vh.contactLl.setTag(patient);
                vh.contactLl.setOnClickListener(getOnClickListener());
            }


            return convertView;
        }


        /**
         * Holds the row's views so a recycled row skips the findViewById calls.
         */
        private class ViewHandler {
            public TextView titleTv;
            public View dividerView;
            public LinearLayout contactLl;
            public TextView nameTv;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null for every row; the click handlers read the patient from the
            // view tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    private class SearchAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            // As in the contact adapter, items are not exposed here; the item click reads
            // searchPatients directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The row count follows searchPatients, which the watcher replaces on every text
            // change.
            return CollectionUtils.size(searchPatients);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            // This adapter has a single row type, so any recycled view already holds a
            // ViewHandler.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_select_patient_search, null);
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
                ViewUtils.viewGone(vh.dividerView);
            } else {
                ViewUtils.viewVisible(vh.dividerView);
            }

            // searchPatients is read on each bind, so it has to be the list that getCount last
            // counted; the watcher refreshes right after replacing it.
            Patient patient = searchPatients.get(position);
            TextTools.setText(vh.nameTv, patient.getNickName());
            return convertView;
        }

        /**
         * Plays the same role as the contact row holder, but has no title view.
         */
        private class ViewHandler {
            public View dividerView;
            public LinearLayout contactLl;
            public TextView nameTv;
        }
    }


}
