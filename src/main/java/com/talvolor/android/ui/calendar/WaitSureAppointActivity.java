/*
 * Lists the appointments that wait for confirmation. Rows come first from the list extra, so they
 * show at once, and every onResume reloads them from NetRequest.waitSureAppoint with the saved
 * user id. Row clicks go to AppointMenuItemClickListener, and a choice in the ActionSheetDialog
 * comes back to onItemClick with the row position as a string and a menu tag that picks the screen
 * to open.
 */
package com.talvolor.android.ui.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.utils.AppointUtils;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

import unnamed.ActionSheetDialog;
import unnamed.AppointMenuItemClickListener;
import unnamed.SessionStore;

/**
 * 待确认预约: appointments waiting for the dentist; a row opens the same menu as the calendar.
 */
public class WaitSureAppointActivity extends ActionActivity implements ActionSheetDialog.ActionSheetListener,
        NetRequest.RequestObjListener {
    /**
     * Created in initEvents. Both the listener callbacks and getAppointAdapter rely on it from
     * then on.
     */
    private AppointAdapter appointAdapter;

    public static AppointAdapter getAppointAdapter(WaitSureAppointActivity activity) {
        return activity.appointAdapter;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.wait_sure_appoint);
    }

    @Override
    protected void initEvents() {
        ListView listView = (ListView) findView(R.id.listView);
        appointAdapter = new AppointAdapter(this);
        // The intent's list shows until the first reload replaces it.
        appointAdapter.appoints = JSON.parseArray(getIntent().getStringExtra("list"), Appoint.class);
        listView.setAdapter(appointAdapter);
        listView.setOnItemClickListener(new AppointMenuItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first, so changes made in a screen
        // opened from the menu appear here.
        NetRequest.waitSureAppoint(this, SessionStore.getId(this), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // The whole list is replaced, not merged, and notifyDataSetChanged must follow so that the
        // ListView redraws.
        appointAdapter.appoints = JSON.parseArray(baseResponse.returndata, Appoint.class);
        appointAdapter.notifyDataSetChanged();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        showToast(msg);
    }

    @Override
    public void onItemClick(ActionSheetDialog actionSheetDialog, String context, String position, int menuTag) {
        // The sheet closes first, whatever tag was chosen.
        actionSheetDialog.dismiss();
        // The position arrives as text and is parsed back to a row index. It must be a valid index
        // of the current list.
        Appoint appoint = appointAdapter.getAppoint(Integer.parseInt(position));
        // Tag 0 opens the order detail, 1 the patient detail, 2 jumpCreatePatientXray for the
        // patient, and 3 a page chosen by isAppointOrder. Other tags do nothing.
        switch (menuTag) {
            case 0:
                JumpUtils.jumpOrderDetail(this, appoint);
                break;
            case 1:
                // Actions that need a patient are skipped when the appointment has none.
                if (appoint.getPatient() == null) break;
                JumpUtils.jumpPatientDetail(this, appoint.getPatient().getId());
                break;
            case 2:
                if (appoint.getPatient() == null) break;
                JumpUtils.jumpCreatePatientXray(this, appoint.getPatient().getId(), appoint);
                break;
            case 3:
                // "0" needs a patient and opens morePlacePriceWebAct. "1" opens
                // treatmentDocumentWeb with the dentist id and the appointment id. Any other value
                // opens nothing.
                if ("0".equals(appoint.getIsAppointOrder()) && appoint.getPatient() != null) {
                    JumpUtils.morePlacePriceWebAct(this, appoint, appoint.getPatient().getId());
                } else if ("1".equals(appoint.getIsAppointOrder())) {
                    JumpUtils.treatmentDocumentWeb(this, appoint.getDentistId(), appoint.getId());
                }
                break;
        }
    }

    /**
     * Adapter over the appoints list. The outer activity assigns a new list on each reload.
     */
    public static class AppointAdapter extends BaseAdapter {
        private final Activity activity;
        /**
         * Written directly by the outer activity. Each replacement after setAdapter must be
         * followed by notifyDataSetChanged.
         */
        private List<Appoint> appoints;

        AppointAdapter(Activity activity) {
            this.activity = activity;
        }

        public Appoint getAppoint(int position) {
            return appoints.get(position);
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(appoints);
        }

        @Override
        public Object getItem(int position) {
            return getAppoint(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay with an appointment across
            // reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Every field below is set again, so a reused view keeps nothing
            // from its earlier row.
            if (convertView == null)
                convertView = activity.getLayoutInflater().inflate(R.layout.wait_sure_appoint_item, null);
            Appoint ap = appoints.get(position);
            AppointUtils.initTagView(activity, convertView.findViewById(R.id.tag_layout), ap);
            TextTools.setText((TextView) convertView.findViewById(R.id.timeTv), ap.getAppobeginTime());
            // A missing patient or hospital shows an empty text instead of throwing.
            TextTools.setText((TextView) convertView.findViewById(R.id.nameTv), ap.getPatient() == null ? "" : ap.getPatient().getNickName());
            TextTools.setText((TextView) convertView.findViewById(R.id.locTv), ap.getHospital() == null ? "" : ap.getHospital().getHosName());
            TextTools.setText((TextView) convertView.findViewById(R.id.contentTv), AppointUtils.getAppointContent(ap.getAppointContentList()));
            return convertView;
        }
    }
}
