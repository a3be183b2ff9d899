/*
 * Lets the user search for a hospital by name and pick one from a list. The search box starts with
 * the launching intent's "name" extra. Typing goes to HospitalSearchWatcher and taps go to
 * HospitalItemClickListener, which reach back through the static setKeyword and getHospitalAdapter
 * helpers. Results come back through the request-listener callbacks. Both callbacks make sure the
 * list holds an entry named after the current keyword, so the typed text can still be picked when
 * the server returns nothing or fails.
 */
package com.talvolor.android.ui;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.HospitalAdapter;
import unnamed.HospitalItemClickListener;
import unnamed.HospitalSearchWatcher;

/**
 * 选择医院
 */
public class SelectHospitalActivity extends ActionActivity implements View.OnClickListener,
        NetRequest.RequestObjListener {

    private EditText searchEdit;
    private TextView cancelView;
    private ListView hospitalList;
    private HospitalAdapter hospitalAdapter;
    /**
     * Last search text, set from outside through setKeyword and used as the name of the fallback
     * entry in both response callbacks.
     */
    private String keyword;

    /**
     * Static so that helper classes outside this activity can update the keyword; it returns the
     * same value it stores.
     */
    public static String setKeyword(SelectHospitalActivity activity, String keyword) {
        activity.keyword = keyword;
        return keyword;
    }

    /**
     * Lets the external watcher and click listener reach this activity's adapter.
     */
    public static HospitalAdapter getHospitalAdapter(SelectHospitalActivity activity) {
        return activity.hospitalAdapter;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.select_hospital);
        searchEdit = (EditText) findView(R.id.select_hospital_edit);
        cancelView = (TextView) findView(R.id.select_hospital_cancel);
        hospitalList = (ListView) findView(R.id.select_hospital_list);
    }

    @Override
    protected void initEvents() {
        hospitalAdapter = new HospitalAdapter(this);
        hospitalList.setAdapter(hospitalAdapter);
        ViewUtils.setListenser(this, cancelView);

        String editname = getIntent().getStringExtra("name");
        searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
        searchEdit.addTextChangedListener(new HospitalSearchWatcher(this));

        hospitalList.setOnItemClickListener(new HospitalItemClickListener(this));

        // Runs after the watcher is attached, so the initial name passes through the watcher just
        // like typed text; the selection then puts the cursor after it.
        searchEdit.setText(editname);
        searchEdit.setSelection(searchEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_hospital_cancel) {
            this.finish();
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        List<Hospital> responses = JSON.parseArray(response.returndata,
                Hospital.class);
        Hospital hospital = new Hospital();
        hospital.setHosName(keyword);
        // Example with keyword "X": if the server returns [A, B] with no entry equal to X, the
        // list becomes [X, A, B]; an empty result becomes just [X]; if an equal entry is already
        // there, the list is kept as returned. The contains check relies on Hospital's equals.
        if (CollectionUtils.isEmpty(responses)) {
            responses = new ArrayList<Hospital>();
            responses.add(hospital);
        } else if (!responses.contains(hospital)) {
            responses.add(0, hospital);
        }
        hospitalAdapter.setHospitals(responses);
    }

    /**
     * On failure the list shows only the keyword entry, which replaces whatever was shown before.
     */
    @Override
    public void errorObjListener(BaseResponse response, String tag, String what) {
        Hospital hospital = new Hospital();
        hospital.setHosName(keyword);
        ArrayList<Hospital> responses = new ArrayList<Hospital>();
        responses.add(hospital);
        hospitalAdapter.setHospitals(responses);
    }
}
