/*
 * Shows the contacts screen with two tabs, patients and dentists. Each tab's list is read first
 * from MyPreference and, when that is empty, from the network through PatientAPI or
 * DentistFriendsAPI. Both paths convert the data with ContactUtils, store the contacts and
 * initialMap in shared fields, and give them to the matching adapter on the single ListView.
 * currentRole decides which tab setTitleButtonStyle loads and which list the search box filters
 * through ContactsTools. Row clicks come back through itemClick and itemLongClick, and the side
 * index strip scrolls the list using initialMap.
 */
package com.talvolor.android.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.DentistFriendsAPI;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.listener.ItemClickListener;
import com.talvolor.android.model.Chat;
import com.talvolor.android.model.Contact;
import com.talvolor.android.model.DentistListBean;
import com.talvolor.android.model.DentistListItem;
import com.talvolor.android.model.Patient;
import com.talvolor.android.push.utils.ChatUtils;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.adapter.contacts.ContactsDoctorAdapter;
import com.talvolor.android.ui.adapter.contacts.ContactsPatientAdapter;
import com.talvolor.android.ui.adapter.contacts.SearchDentistContactsAdapter;
import com.talvolor.android.ui.adapter.contacts.SearchPatientContactsAdapter;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.utils.ContactUtils;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.MyPreference;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import com.talvolor.android.CoreApplication;
import core.activity.base.BaseFragment;

import renravik.viewtools.ViewUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements ItemClickListener so the four adapters built in dealView report row and search-bar
 * clicks back here, and View.OnClickListener for the two tab buttons.
 */
@NBSInstrumented
public class ContactsFragmentNews extends BaseFragment implements ItemClickListener, View.OnClickListener {

    /**
     * Contacts built by ContactUtils for each tab; the search watcher filters these, so a search
     * sees whatever the last load stored.
     */
    private List<Contact> patientContacts;
    private List<Contact> dentistContacts;
    /**
     * Shared by both tabs and overwritten by whichever list loaded last; its values are list
     * positions, looked up by the index strip with keys from ContactUtils.getInitial.
     */
    private Map<String, Integer> initialMap;
    private ContactsPatientAdapter patientAdapter;
    @ViewInject(R.id.searchLv)
    private ListView lv;
    /**
     * Created on the first long click on a patient row and reused after that.
     */
    private DialogView deleteUserDv;
    private SearchDentistContactsAdapter searchDentistAdapter;
    private SearchPatientContactsAdapter searchPatientAdapter;

    /**
     * Resolved once in dealView; the selected tab gets blue text and the other tab gets white.
     */
    private int blueColor;
    private int whiteColor;
    @ViewInject(R.id.searchLl)
    private LinearLayout searchLl;
    @ViewInject(R.id.searchEt)
    private EditText searchEt;
    @ViewInject(R.id.pysLl)
    private LinearLayout pysLl;

    @ViewInject(R.id.contacts_tips)
    private TextView mTextPointTips;
    @ViewInject(R.id.contacts_dentist)
    private TextView mTextDentist;
    @ViewInject(R.id.contacts_patient)
    private TextView mTextPatient;

    private ContactsDoctorAdapter doctorAdapter;

    /**
     * Set to true when the dentist payload's newMsg is above zero, or by notifyDentistList, and
     * passed to the doctor adapter.
     */
    private boolean hasMsg = false;

    // 患者或医生列表切换
    private String currentRole = "1";//当前展示的列表类型,1:患者,2:医生;

    /**
     * Group name from the last dentist payload, passed on to the doctor adapter.
     */
    private String groupName;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contacts_news;
    }

    @Override
    protected void dealView(View v) {
        super.dealView(v);
        loadingShow();
        blueColor = getActivity().getResources().getColor(R.color.blue_ff55b6d2);
        whiteColor = getActivity().getResources().getColor(R.color.white);

        // All four adapters are created up front and swapped on the single ListView lv; each one
        // gets this fragment as its item listener.
        patientAdapter = new ContactsPatientAdapter(getActivity(), this);
        doctorAdapter = new ContactsDoctorAdapter(getActivity(), this);
        searchDentistAdapter = new SearchDentistContactsAdapter(getActivity(), this);
        searchPatientAdapter = new SearchPatientContactsAdapter(getActivity(), this);

        ViewUtils.setViewClickListener(this,mTextDentist,mTextPatient);
        initPySelectLl();
        // The first load uses the initial role "1", the patient tab.
        setTitleButtonStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refreshes the tip dot from the server; the lists are reloaded by
        // setTitleButtonStyle, not here.
        getNewsDoctorApplyNum();
    }

    /**
     * 重置搜索栏并按当前类型加载列表
     */
    private void setTitleButtonStyle() {
        // Hides the search bar and clears the query before loading, so leaving search always
        // returns to the full list of the current tab.
        viewGone(searchLl);
        TextUtils.inputShow(CoreApplication.getApplication(), searchEt);
        cancelInput();

        if (currentRole.equals("1")) {
            // 如果存在缓存，从缓存获取数据
            getPatientsContacts();
        } else if (currentRole.equals("2")) {
            getDoctorContacts("0");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, search is reset and the current tab is
        // reloaded from cache.
        if (!isHidden()) {
            setTitleButtonStyle();
        }
    }

    /**
     * 获取患者
     */
    private void getPatientsContacts() {
        // The cached patient list is tried first; the network is used only when that list is null
        // or empty.
        List<Patient> list = MyPreference.getPatientList(getActivity());

        if (CollectionUtils.size(list) > 0) {
            patientContacts = ContactUtils.dealPatients(list);
            // initialMap and the Cache copy are updated only when conversion yields contacts;
            // otherwise the earlier map stays in place.
            if (CollectionUtils.size(patientContacts) > 0) {
                Cache.cacheContacts(patientContacts);
                initialMap = ContactUtils.getInitialMap(patientContacts);
            }
            loadingHidden();

            // Installs the patient adapter and marks the patient tab as selected: selected
            // drawable and blue text, with the dentist tab normal and white.
            lv.setAdapter(patientAdapter);
            patientAdapter.notifyAdapter(patientContacts, initialMap);
            mTextPatient.setBackgroundResource(R.drawable.contacts_patient_selected);
            mTextDentist.setBackgroundResource(R.drawable.contacts_dentist_normal);
            mTextPatient.setTextColor(blueColor);
            mTextDentist.setTextColor(whiteColor);
        } else {
            getPatientsFromNet();
        }
    }

    /**
     * 获医生列表
     *
     * @param flag 为"1"时不重新设置adapter
     */
    private void getDoctorContacts(String flag) {
        // A stored dentist payload is used as it is; only a null payload triggers getDoctorFromNet
        // with the same flag.
        DentistListBean dentistListBean = MyPreference.getDentistList(getActivity());
        if (dentistListBean != null) {
            groupName = dentistListBean.groupName;
            hasMsg = dentistListBean.newMsg > 0 ? true : false;
            dentistContacts = ContactUtils.dealDentistContacts(dentistListBean.dentistList);
            initialMap = ContactUtils.getInitialMap(dentistContacts);
            ((MainActivity) getActivity()).isShowContactNum(dentistListBean.newMsg);
            showPoint(dentistListBean.newMsg);
            mTextPatient.setBackgroundResource(R.drawable.contacts_patient_normal);
            mTextDentist.setBackgroundResource(R.drawable.contacts_dentist_selected);
            mTextPatient.setTextColor(whiteColor);
            mTextDentist.setTextColor(blueColor);
            // Passing "1" keeps whatever adapter lv already shows and only refreshes
            // doctorAdapter's data; setTitleButtonStyle passes "0" so that the adapter is
            // installed.
            if (!flag.equals("1")) {
                lv.setAdapter(doctorAdapter);
            }
            doctorAdapter.notifyAdapter(dentistContacts, initialMap, hasMsg, groupName);
        } else {
            getDoctorFromNet(flag);
        }
    }

    // 从网络获取患者
    private void getPatientsFromNet() {
        new PatientAPI(getActivity()).getPatientsByCondition(null, null, new ModelListCallBack<Patient>() {
            @Override
            public void callBack(int code, String desc, List<Patient> ts) {
                // The callback can arrive after the screen has gone; results are dropped unless
                // the activity is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ChatUtils.cachePatients(ts);

                    patientContacts = ContactUtils.dealPatients(ts);
                    if (CollectionUtils.size(patientContacts) > 0) {
                        Cache.cacheContacts(patientContacts);
                        initialMap = ContactUtils.getInitialMap(patientContacts);
                    }
                    loadingHidden();

                    lv.setAdapter(patientAdapter);
                    patientAdapter.notifyAdapter(patientContacts, initialMap);

                }
            }
        });
    }

    private void getDoctorFromNet(final String flag) {

        // Checked before the request too, because the API object is built from getActivity().
        if (getActivity() != null && !getActivity().isFinishing()) {
            new DentistFriendsAPI(getActivity()).getDentist(new ModelCallBack<DentistListBean>() {
                @Override
                public void callBack(int code, String desc, DentistListBean dentistListBean) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (code == 0 && dentistListBean != null) {

                            groupName = dentistListBean.groupName;
                            hasMsg = dentistListBean.newMsg > 0 ? true : false;
                            dentistContacts = ContactUtils.dealDentistContacts(dentistListBean.dentistList);
                            initialMap = ContactUtils.getInitialMap(dentistContacts);
                            ((MainActivity) getActivity()).isShowContactNum(dentistListBean.newMsg);
                            showPoint(dentistListBean.newMsg);
                        } else {
                            toast(desc);
                        }
                        if (!flag.equals("1")) {
                            lv.setAdapter(doctorAdapter);
                        }
                        doctorAdapter.notifyAdapter(dentistContacts, initialMap, hasMsg, groupName);
                    }
                }
            });
        }
    }

    // 请求医生
    private void getNewsDoctorApplyNum() {

        // Makes the same request as getDoctorFromNet but uses only newMsg, to show or hide the tip
        // dot; the lists and fields are left untouched.
        if (getActivity() != null && !getActivity().isFinishing()) {
            new DentistFriendsAPI(getActivity()).getDentist(new ModelCallBack<DentistListBean>() {
                @Override
                public void callBack(int code, String desc, DentistListBean dentistListBean) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (code == 0 && dentistListBean != null) {
                            showPoint(dentistListBean.newMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 标记有新消息并刷新医生列表
     */
    public void notifyDentistList() {
        // Acts only while the dentist tab is showing: it marks a pending message, sets a count of
        // 1 on MainActivity and the dot, and redraws the doctor list from the data already loaded.
        if (currentRole.equals("2")) {
            hasMsg = true;
            ((MainActivity) getActivity()).isShowContactNum(1);
            showPoint(1);
            doctorAdapter.notifyAdapter(dentistContacts, initialMap, hasMsg, groupName);
        }
    }

    @Override
    public void itemClick(View v) {
        // Dispatches on the id of the view the adapter reports: the search bar opens search mode,
        // and a row goes to clickItem.
        switch (v.getId()) {
            case R.id.searchView:// search bar
                searchHistory();
                break;
            case R.id.itemLl:
                clickItem(v);
                break;
        }
    }

    /**
     * 搜索联系人（名称需包含关键字中的每个字符）
     */
    private void searchHistory() {
        // Starts search mode with an empty dentist search list and the index strip hidden, then
        // focuses the field and raises the keyboard.
        lv.setAdapter(searchDentistAdapter);
        searchDentistAdapter.notifyAdapter(null);
        viewVisible(searchLl);
        viewGone(pysLl);

        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        TextUtils.inputShow(CoreApplication.getApplication(), searchEt);

        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the whole current tab list again from scratch, and an empty
                // key shows the empty dentist search list whatever the tab. Example: with
                // currentRole "1" and key "ab", patientContacts are filtered by
                // ContactsTools.getSearchPatient and shown through searchPatientAdapter.
                String key = s.toString();
                if (TextUtils.isEmpty(key)) {
                    lv.setAdapter(searchDentistAdapter);
                    searchDentistAdapter.notifyAdapter(null);
                } else {
                    if (currentRole.equals("2")) {
                        List<DentistListItem> doctors = ContactsTools.getSearchDentist(dentistContacts, key);
                        lv.setAdapter(searchDentistAdapter);
                        searchDentistAdapter.notifyAdapter(doctors);
                    } else {
                        List<Patient> patients = ContactsTools.getSearchPatient(patientContacts, key);
                        lv.setAdapter(searchPatientAdapter);
                        searchPatientAdapter.notifyAdapter(patients);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void clickItem(View v) {
        // The row's main tag must be an Integer, and it picks the destination. The row's model
        // sits under R.id.tag_patient: a DentistListItem for some tags and a Patient for others.
        int tag = (int) v.getTag();
        switch (tag) {
            // For this tag and for -9, a current user whose getAssType() is 3 opens the dentist
            // detail page, and anyone else opens the doctor page, both by the item's id.
            case -13:
                if (LoginUtils.getMe() != null
                        && LoginUtils.getMe().getAssType() == 3) {
                    ActLauncher.dentistDetailAct(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                } else {
                    ActLauncher.doctorActivity(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                }
                break;
            case -1://添加患者
                ActLauncher.addPatientAct(getActivity());
                break;
            case -5://患者转移
                ActLauncher.transferPatient(getActivity());
                break;
            case -3:
                ActLauncher.patientFilterAct(getActivity());
                break;
            case -2://星标用户
                ActLauncher.starLabelListAct(getActivity());
                break;
            case -9:
                if (LoginUtils.getMe() != null
                        && LoginUtils.getMe().getAssType() == 3) {
                    ActLauncher.dentistDetailAct(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                } else {
                    ActLauncher.doctorActivity(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                }
                break;
            case -15:
                ActLauncher.messageAct(getActivity(), LoginUtils.getMe().getChatId());
                break;
            case -6:
                ActLauncher.dentistFriends(getActivity());
                break;
            case -7:
                ActLauncher.dentistGroup(getActivity());
                break;
            case -4://患者列表
                Patient patient = (Patient) v.getTag(R.id.tag_patient);
                ActLauncher.patientDetailAct(getActivity(), patient.getId(), LoginUtils.getMe());
                break;
            // Same destination as -4: the patient detail page for the tagged Patient, opened with
            // the current user.
            case -12:
                Patient patient1 = (Patient) v.getTag(R.id.tag_patient);
                ActLauncher.patientDetailAct(getActivity(), patient1.getId(), LoginUtils.getMe());
                break;
        }
    }

    @Override
    public void itemLongClick(View v) {
        // Only rows tagged -4 offer deletion; long clicks on other tags are ignored.
        if ((int) v.getTag() == -4) {
            final Patient patient = (Patient) v.getTag(R.id.tag_patient);
            if (patient != null) {
                if (deleteUserDv == null) {
                    deleteUserDv = new DialogView(getActivity());
                    deleteUserDv.setTitle("删除");
                    deleteUserDv.setContent("是否删除此患者");
                    deleteUserDv.setBts(new String[]{"删除", "留着吧"});
                }
                // The listener is replaced on every long click so that it captures the patient
                // just pressed, while the dialog itself is reused.
                deleteUserDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                    @Override
                    public void onClick(int position, View view) {
                        deleteUserDv.hidden();
                        // Button 0 is the first label passed to setBts; any other button only
                        // closes the dialog.
                        if (position == 0) {// 删除
                            loadingShow();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new PatientAPI(getActivity()).delPatients(patient.getId(), new ModelListCallBack<String>() {
                                    @Override
                                    public void callBack(int code, String desc, List<String> ts) {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            // After a successful delete the patient list is
                                            // reloaded from the network rather than the cache, and
                                            // the local chat for that patient id is removed.
                                            if (code == 0) {
                                                getPatientsFromNet();
                                                deleteChat(patient.getId());
                                            } else {
                                                toast(desc);
                                            }
                                            // Runs on both success and failure to match the
                                            // loadingShow above; it is skipped only when the
                                            // activity is gone.
                                            loadingHidden();
                                        }
                                    }

                                });
                            }
                        }
                    }
                });
                deleteUserDv.show();
            }
        }
    }

    // 删除本地聊天记录
    private void deleteChat(String cuid) {
        // Looks up the chat for this patient id through getOrCreateChat, then deletes it locally
        // by the returned chat id; a failed lookup only shows a toast asking for manual deletion.
        new ChatAPI(getActivity()).getOrCreateChat(cuid, 1, new ModelCallBack<Chat>() {

            @Override
            public void callBack(int code, String desc, Chat chat) {
                if (code == 0 && chat != null) {
                    ChatUtils.deleteChat(chat.getId());
                } else {
                    toast("删除聊天相关聊天记录失败，请手动删除");
                }
            }
        });
    }

    @Event(R.id.cancelBt)
    private void clickCancle(View v) {
        // Clears and hides the input, then resets the search bar and reloads the current tab.
        cancelInput();
        setTitleButtonStyle();
    }

    public void cancelInput() {
        // Empties the query, hides the keyboard and shows the index strip again.
        setText(searchEt, "");
        TextUtils.inputHidden(getActivity(), searchEt);
        viewVisible(pysLl);
    }

    public void showPoint(int dot) {
        // Any positive count shows the tip view; zero or a negative count hides it.
        if (dot > 0) {
            ViewUtils.viewVisible(mTextPointTips);
        } else {
            ViewUtils.viewGone(mTextPointTips);
        }
    }

    @Override
    public void onClick(View view) {
        // The NBSEventTraceEngine enter and exit calls bracket the handler, so the exit call must
        // stay reachable on every path.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.contacts_patient:
                // Reloads only when the tab actually changes; tapping the active tab does nothing.
                if (!currentRole.equals("1")) {
                    currentRole = "1";
                    setTitleButtonStyle();
                }
                break;
            case R.id.contacts_dentist:
                if (!currentRole.equals("2")) {
                    currentRole = "2";
                    setTitleButtonStyle();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 联系人选择ll
     */
    private void initPySelectLl() {
        // Height of one entry in the index strip; the touch y divided by it gives the entry index.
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
                // Every touch action, not only down and up, reaches this scroll code. Example:
                // with pyH 20 and y 45, position is 2, so the lookup uses
                // ContactUtils.getInitial(1) and scrolls to the stored position plus 5. Position 0
                // always scrolls to item 1, and an entry with no key in the map does nothing.
                float y = event.getY();
                int position = (int) (y / pyH);
                if (position == 0) {
                    lv.setSelection(1);
                } else {
                    if (initialMap != null && initialMap.size() > 0) {
                        Integer p = initialMap.get(ContactUtils.getInitial(position - 1));
                        if (p != null)
                            lv.setSelection(p + 5);
                    }
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
    }
}
