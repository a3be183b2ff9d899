/*
 * Lists treatment places to choose from: with no city picked it asks for the default list, and
 * once a city comes back from the city screen it asks for that city's places. The adapter's rows
 * carry their Hospital as the tag of their default, edit and delete views, and taps on those come
 * back through onClick. Every request reports to successObjListener, which fills the list for the
 * two list requests. Tapping a row returns that place as the "hospital" extra, built from its
 * toString, and closes the screen.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.ui.calendar.bean.HospitalBase;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.HospitalAdapter2;
import unnamed.SessionStore;

/**
 * 预约地点: pick the place, set the default one, add, change or delete own places, or list by city.
 */
public class AppointAddressActivity extends ActionActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetRequest.RequestObjListener {
    private HospitalAdapter2 mAdapter;
    /**
     * The place the caller had chosen, or null. Its id goes to the adapter with each list, and to
     * the city query, where it is sent as an empty string when there is none.
     */
    private Hospital hospital;
    /**
     * Empty until a city is picked; while it is empty, loadHospitals asks for the default list.
     */
    private String cityId;
    private TextView cityText;

    @Override
    protected void initViews() {
        setContentView(R.layout.appoint_address);
        cityText = (TextView) findView(R.id.cityTv);
    }

    @Override
    protected void initEvents() {
        hospital = getExtraObject(getIntent(), "hospital", Hospital.class);
        ListView listView = (ListView) findView(R.id.listView);
        // The adapter gets this activity as its click listener, which is how the row buttons reach
        // onClick.
        mAdapter = new HospitalAdapter2(this, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        ViewUtils.setListenser(this, cityText, findView(R.id.addPlaceTv));
        loadHospitals();
    }

    private void loadHospitals() {
        ViewUtils.viewVisible(loadingView);
        if (TextTools.isEmpty(cityId))
            NetRequest.appointDefaultAddress(this, SessionStore.getId(this), this);
        else
            NetRequest.addressByArea(this, SessionStore.getId(this), cityId, hospital == null ? "" : hospital.getId(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("hospital", mAdapter.getHospital(position).toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cityTv:
                JumpUtils.jumpCityActivity(this, cityText.getText().toString());
                break;
            case R.id.addPlaceTv:
                JumpUtils.addCurePlace(this, null);
                break;
            case R.id.morenTv:
            case R.id.chooseIv:
                ViewUtils.viewVisible(loadingView);
                // The default is set on the server, and the list then reloads from
                // successObjListener.
                NetRequest.addressSetDefault(this, ((Hospital) v.getTag()).getId(), SessionStore.getId(this), this);
                break;
            case R.id.modify_text:
                JumpUtils.addCurePlace(this, (Hospital) v.getTag());
                break;
            case R.id.delete_text:
                Hospital deleted = (Hospital) v.getTag();
                ViewUtils.viewVisible(loadingView);
                NetRequest.addressDelete(this, deleted.getId(), SessionStore.getId(this), this);
                // The caller reloads its default place when the chosen one is gone.
                if (hospital != null && deleted.getId().equals(hospital.getId())) {
                    // The result is set as soon as the delete is sent, without waiting for the
                    // reply, and the screen stays open.
                    Intent data = new Intent();
                    data.putExtra("hospital", hospital.toString());
                    data.putExtra("hospital_id", hospital.getId());
                    setResult(Activity.RESULT_OK, data);
                }
                break;
        }
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.APPOINT_DEFAULT_ADDRESS.equals(url)) {
            mAdapter.setData(JSON.parseArray(baseResponse.returndata, Hospital.class), hospital == null ? null : hospital.getId());
        } else if (NetRequest.ADDRESS_AREA.equals(url)) {
            // The places of a city come with the city: HospitalBase.
            mAdapter.setData(JSON.parseObject(baseResponse.returndata, HospitalBase.class).hospitalList, hospital == null ? null : hospital.getId());
        } else {
            // Any reply other than the two list requests, such as one for setting a default or
            // deleting, means the stored places changed, so the list is fetched again.
            loadHospitals();
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        // Only request code 45 carries cityId and cityName in its result; any other OK result only
        // reloads the current list.
        if (requestCode == 45) {
            cityId = data.getStringExtra("cityId");
            TextTools.setText(cityText, data.getStringExtra("cityName"));
        }
        loadHospitals();
    }
}
