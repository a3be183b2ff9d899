/*
 * Shows the signed-in user's contacts as two switchable lists, patients and dentists, with a side
 * letter strip for jumping and an in-memory search box. Selecting a tab, resuming and becoming
 * visible all go through setTitleButtonStyle, which closes search, restyles both tabs and reloads
 * the list for currentRole. Patient data comes from PatientAPI and is grouped on a worker thread
 * before being posted back to the UI thread, while dentist data from DentistFriendsAPI is applied
 * directly in its callback. Both lists share initialMap, which the letter strip reads to scroll.
 * Row taps and long presses from every adapter return through ItemClickListener and are routed by
 * each view's integer tag.
 */
package com.talvolor.android.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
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
 * Registered as the ItemClickListener of all four adapters, so rows from the main lists and from
 * search results all report back to itemClick and itemLongClick.
 */
public class ContactsFragment extends BaseFragment implements ItemClickListener {
    @ViewInject(R.id.contacts_dentist)
    private TextView mTextDentist;
    @ViewInject(R.id.contacts_patient)
    private TextView mTextPatient;
    @ViewInject(R.id.contacts_tips)
    private TextView mTextPointTips;
    @ViewInject(R.id.searchLv)
    private ListView lv;
    @ViewInject(R.id.pysRl)
    private RelativeLayout pysRl;
    @ViewInject(R.id.pysLl)
    private LinearLayout pysLl;
    @ViewInject(R.id.searchLl)
    private LinearLayout searchLl;
    @ViewInject(R.id.searchEt)
    private EditText searchEt;
    @ViewInject(R.id.pinyinMaskView)
    private View pinyinMaskView;
    private ContactsPatientAdapter adapter;
    private ContactsDoctorAdapter doctorAdapter;
    /**
     * The two search adapters are never filled from the server; they only show results filtered
     * from patientContacts or dentistContacts.
     */
    private SearchDentistContactsAdapter searchDentistAdapter;
    private SearchPatientContactsAdapter searchPatientAdapter;
    /**
     * Built on the first long press and then reused; its button listener is replaced on every long
     * press so that it acts on the patient just pressed.
     */
    private DialogView deleteUserDv;

    /**
     * Taken from the newMsg count of the latest successful dentist response and passed to the
     * dentist adapter; a failed request leaves the previous value.
     */
    private boolean hasMsg = false;
    // "1" 患者, "2" 牙医
    private String currentRole = "1";
    /**
     * Maps an initial to a list position for whichever list stored its map last; the letter strip
     * uses it to scroll the ListView.
     */
    private Map<String, Integer> initialMap;
    /**
     * Built by getPatientsContacts and read by the patient adapter and by search.
     */
    private List<Contact> patientContacts;
    /**
     * Null until the first successful dentist response and kept unchanged when a later request
     * fails.
     */
    private List<Contact> dentistContacts;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void dealView(View v) {
        super.dealView(v);
        // The loading indicator shown here is hidden by the UI step of getPatientsContacts.
        loadingShow();
        adapter = new ContactsPatientAdapter(getActivity(), this);
        doctorAdapter = new ContactsDoctorAdapter(getActivity(), this);

        searchDentistAdapter = new SearchDentistContactsAdapter(getActivity(), this);
        searchPatientAdapter = new SearchPatientContactsAdapter(getActivity(), this);
        mTextPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Tapping the tab that is already selected does nothing; only a real switch
                // triggers a restyle and reload.
                if (!currentRole.equals("1")) {
                    currentRole = "1";
                    setTitleButtonStyle();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mTextDentist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (!currentRole.equals("2")) {
                    currentRole = "2";
                    setTitleButtonStyle();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 调整侧拉字母选择条尺寸
        pysRl.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the mask is sized and
                        // the touch handler installed only once, after pysRl has a measured width
                        // and height.
                        pysRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The transparent mask is given exactly the strip's size, so touches on
                        // the letter strip land on the mask.
                        ViewUtils.setWH(pinyinMaskView, pysRl.getWidth(), pysRl.getHeight());
                        initPySelectLl();
                    }
                });
    }

    private void initPySelectLl() {
        // Height of a single letter slot on the strip, used to turn a touch position into a slot
        // index.
        final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);
        pinyinMaskView.setOnTouchListener(new View.OnTouchListener() {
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
                // The slot index is the touch y divided by the slot height, truncated; for
                // example, with pyH of 40px a touch at y 130 gives 3.25, so slot 3.
                int position = (int) (y / pyH);
                // Slot 0 is the top entry and jumps to list position 1; any other slot is
                // converted to initial position - 1 through ContactUtils.getInitial.
                if (position == 0) {
                    lv.setSelection(1);
                } else if (initialMap != null && initialMap.size() > 0) {
                    // 每个栏目的分割线加字母的距离,主要控制跳转的位置
                    Integer p = initialMap.get(ContactUtils.getInitial(position - 1));
                    // A letter with no contacts has no entry in the map, so touching it does not
                    // scroll.
                    if (p != null) {
                        lv.setSelection(p + 5);
                    }
                }
                // Returning false lets the view's own touch handling run after this listener.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current tab each time the fragment resumes, so returning from another screen
        // shows fresh data.
        setTitleButtonStyle();
    }


    private void setTitleButtonStyle() {
        // Every restyle also closes search: the bar is hidden, the text cleared, the keyboard
        // hidden and the letter strip shown again by cancelInput.
        viewGone(searchLl);
        TextUtils.inputShow(CoreApplication.getApplication(), searchEt);
        cancelInput();
        int blueColor = getActivity().getResources().getColor(R.color.blue_ff55b6d2);
        int whiteColor = getActivity().getResources().getColor(R.color.white);
        if (currentRole.equals("1")) {
            mTextPatient.setBackgroundResource(R.drawable.contacts_patient_selected);
            mTextDentist.setBackgroundResource(R.drawable.contacts_dentist_normal);
            mTextPatient.setTextColor(blueColor);
            mTextDentist.setTextColor(whiteColor);
            // The patient tab is fetched from the server again on every call, with no local reuse.
            getPatientsContacts();
        } else if (currentRole.equals("2")) {
            mTextPatient.setBackgroundResource(R.drawable.contacts_patient_normal);
            mTextDentist.setBackgroundResource(R.drawable.contacts_dentist_selected);
            mTextPatient.setTextColor(whiteColor);
            mTextDentist.setTextColor(blueColor);
            // Flag "0" makes getDoctorContacts install the dentist adapter on the list, whereas
            // "1" only refreshes its data.
            getDoctorContacts("0");
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Checks isHidden() rather than the parameter and reloads only when the fragment becomes
        // visible.
        if (!isHidden()) {
            setTitleButtonStyle();
        }
    }

    /**
     * 获取所有患者
     */
    private void getPatientsContacts() {
        // The new-application count is requested alongside the patient list, so the tip dot is
        // updated while the patient tab is showing.
        getNewsDoctorApplyNum();
        new PatientAPI(getActivity()).getPatientsByCondition(null, null,
                new ModelListCallBack<Patient>() {
                    @Override
                    public void callBack(int code, String desc, final List<Patient> ts) {

                        // Caching and grouping run on a new thread; only the adapter update is
                        // posted back with runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ChatUtils.cachePatients(ts);
                                patientContacts = ContactUtils.dealPatients(ts);
                                Map<String, Integer> map = null;
                                // For an empty or null result nothing is cached and the map stays
                                // null.
                                if (CollectionUtils.size(patientContacts) > 0) {
                                    Cache.cacheContacts(patientContacts);
                                    map = ContactUtils.getInitialMap(patientContacts);
                                }
                                final Map<String, Integer> patientMap = map;
                                // Stops before posting if the host activity is gone or finishing,
                                // since there would be no UI thread to post to.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingHidden();
                                        // If the user has switched to the dentist tab in the
                                        // meantime, the loading indicator still hides but the
                                        // patient data is not shown, so a slow patient response
                                        // cannot replace the dentist list.
                                        if (!currentRole.equals("1")) {
                                            return;
                                        }
                                        // A null map leaves initialMap as it was.
                                        if (patientMap != null) {
                                            initialMap = patientMap;
                                        }
                                        lv.setAdapter(adapter);
                                        adapter.notifyAdapter(patientContacts, initialMap);
                                    }
                                });
                            }
                        }).start();

                    }
                });
    }

    /**
     * 获取牙医联系人列表
     */
    private void getDoctorContacts(final String flag) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new DentistFriendsAPI(getActivity()).getDentist(new ModelCallBack<DentistListBean>() {
            @Override
            public void callBack(int code, String desc, DentistListBean bean) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                String groupName = "";
                // On success newMsg drives hasMsg, the activity's contact badge and the tip dot;
                // the host activity must be a MainActivity or the cast throws.
                if (code == 0 && bean != null) {
                    groupName = bean.groupName;
                    hasMsg = bean.newMsg > 0;
                    dentistContacts = ContactUtils.dealDentistContacts(bean.dentistList);
                    initialMap = ContactUtils.getInitialMap(dentistContacts);
                    ((MainActivity) getActivity()).isShowContactNum(bean.newMsg);
                    showPoint(bean.newMsg);
                } else {
                    // On failure the server's description is shown, and dentistContacts and
                    // initialMap keep their previous values while groupName stays empty.
                    toast(desc);
                }
                // Only a flag other than "1" replaces the ListView adapter; with "1" the existing
                // dentist adapter is refreshed in place.
                if (!(flag.equals("1"))) {
                    lv.setAdapter(doctorAdapter);
                }
                // Runs on success and failure alike, so after a failure the adapter redraws with
                // the previous data and an empty group name.
                doctorAdapter.notifyAdapter(dentistContacts, initialMap, hasMsg, groupName);
            }
        });
    }

    /**
     * 获取新的申请数
     */
    private void getNewsDoctorApplyNum() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Calls the same endpoint as getDoctorContacts but reads only newMsg, leaving the lists
        // and initialMap untouched.
        new DentistFriendsAPI(getActivity()).getDentist(new ModelCallBack<DentistListBean>() {
            @Override
            public void callBack(int code, String desc, DentistListBean bean) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (code == 0 && bean != null) {
                    showPoint(bean.newMsg);
                }
            }
        });
    }


    /**
     * 有新申请时显示提示点
     */
    public void showPoint(int size) {
        // Any positive count shows the dot; zero or a negative count hides it.
        if (size > 0) {
            ViewUtils.viewVisible(mTextPointTips);
        } else {
            ViewUtils.viewGone(mTextPointTips);
        }
    }


    /***
     * 其他界面触发当前界面刷新
     */
    public void notifyDentistList() {
        // 只刷新数据，不重新设置适配器，避免闪动
        if (currentRole.equals("2")) {
            // Does nothing while the patient tab is selected.
            getDoctorContacts("1");
        }
    }


    @Override
    public void itemClick(View v) {
        // Rows with id searchView open search, itemLl rows go to clickItem, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.searchView:
                searchHistory();
                break;
            case R.id.itemLl:
                clickItem(v);
                break;
        }
    }

    private void searchHistory() {
        // Search always opens with the empty dentist search adapter, whatever the tab; the text
        // watcher then picks the adapter on each change according to currentRole.
        lv.setAdapter(searchDentistAdapter);
        searchDentistAdapter.notifyAdapter(null);
        viewVisible(searchLl);
        viewGone(pysRl);
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        TextUtils.inputShow(CoreApplication.getApplication(), searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String key = s.toString();
                // Clearing the text resets the list to the empty dentist search adapter.
                if (TextUtils.isEmpty(key)) {
                    lv.setAdapter(searchDentistAdapter);
                    searchDentistAdapter.notifyAdapter(null);
                } else {
                    // The dentist tab filters dentistContacts and the patient tab filters
                    // patientContacts, both in memory through ContactsTools; the adapter is set
                    // again on each keystroke.
                    if (currentRole.equals("2")) {
                        List<DentistListItem> searchDentistList = ContactsTools
                                .getSearchDentist(dentistContacts, key);
                        lv.setAdapter(searchDentistAdapter);
                        searchDentistAdapter.notifyAdapter(searchDentistList);
                    } else {
                        List<Patient> searchList = ContactsTools.getSearchPatient(patientContacts, key);
                        lv.setAdapter(searchPatientAdapter);
                        searchPatientAdapter.notifyAdapter(searchList);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void clickItem(View v) {
        // The view's main tag is a negative code for the kind of row; rows that carry a contact
        // also hold it under R.id.tag_patient. Codes not listed here are ignored.
        int tag = (int) v.getTag();
        switch (tag) {
            case -1:
                ActLauncher.addPatientAct(getActivity());
                break;
            case -2:
                ActLauncher.starLabelListAct(getActivity());
                break;
            case -3:
                ActLauncher.patientFilterAct(getActivity());
                break;
            case -4:
                // Code -4 is a patient row in the main list and -12 a patient row in search
                // results; both open the same detail screen.
                Patient patient = (Patient) v.getTag(R.id.tag_patient);
                ActLauncher.patientDetailAct(getActivity(), patient.getId(), LoginUtils.getMe());
                break;
            case -5:
                ActLauncher.transferPatient(getActivity());
                break;
            case -6:
                ActLauncher.dentistFriends(getActivity());
                break;
            case -15:
                // Opens the message screen for the signed-in user's own chat id.
                ActLauncher.messageAct(getActivity(), LoginUtils.getMe().getChatId());
                break;
            case -7:
                ActLauncher.dentistGroup(getActivity());
                break;
            case -9:
                // Codes -9 and -13 behave the same: a signed-in user whose assType is 3 gets
                // dentistDetailAct, and everyone else, including when getMe() is null, gets
                // doctorActivity.
                if (LoginUtils.getMe() != null && LoginUtils.getMe().getAssType() == 3) {
                    ActLauncher.dentistDetailAct(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                } else {
                    ActLauncher.doctorActivity(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                }
                break;
            case -13:
                if (LoginUtils.getMe() != null && LoginUtils.getMe().getAssType() == 3) {
                    ActLauncher.dentistDetailAct(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                } else {
                    ActLauncher.doctorActivity(getActivity(), ((DentistListItem) v.getTag(R.id.tag_patient)).id);
                }
                break;
            case -12:
                Patient search = (Patient) v.getTag(R.id.tag_patient);
                ActLauncher.patientDetailAct(getActivity(), search.getId(), LoginUtils.getMe());
                break;
        }
    }

    @Override
    public void itemLongClick(View v) {
        // Only code -4, a patient row in the main list, reacts to a long press; search result rows
        // do not.
        switch ((int) v.getTag()) {
            case -4:
                final Patient patient = (Patient) v.getTag(R.id.tag_patient);
                if (patient != null) {

                    if (deleteUserDv == null) {
                        deleteUserDv = new DialogView(getActivity());
                        deleteUserDv.setTitle("删除");
                        deleteUserDv.setContent("是否删除此患者");
                        deleteUserDv.setBts(new String[]{"删除", "留着吧"});
                    }

                    // The new listener captures the current patient, which is why it is set again
                    // even when the dialog already exists.
                    deleteUserDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                        @Override
                        public void onClick(final int position, View view) {
                            deleteUserDv.hidden();
                            // Position 0 is the first button, the delete choice; any other button
                            // only closes the dialog.
                            if (position == 0) {
                                loadingShow();
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                new PatientAPI(getActivity()).delPatients(patient.getId(), new ModelListCallBack<String>() {
                                    @Override
                                    public void callBack(int code, String desc, List<String> ts) {
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        // On success the patient list is reloaded and the
                                        // patient's chat removed; the loading indicator is hidden
                                        // below and again when the reload finishes.
                                        if (code == 0) {
                                            // 重新刷新患者
                                            getPatientsContacts();
                                            //删除聊天数据
                                            deleteChat(patient.getId());
                                        } else {
                                            toast(desc);
                                        }
                                        loadingHidden();
                                    }
                                });
                            }
                        }
                    });
                    deleteUserDv.show();
                }
                break;
        }
    }


    /***
     * 删除聊天会话
     */
    private void deleteChat(String cuid) {
        // Gets the chat for the deleted patient through getOrCreateChat, passing 1 as the second
        // argument, then deletes it locally by its chat id; a failure only shows a toast asking
        // the user to delete it manually.
        new ChatAPI(getActivity()).getOrCreateChat(cuid, 1, new ModelCallBack<Chat>() {
            @Override
            public void callBack(int code, String desc, final Chat t) {
                if (code == 0 && t != null) {
                    //删除数据
                    ChatUtils.deleteChat(t.getId());
                } else {
                    toast("删除聊天相关聊天记录失败，请手动删除");
                }
            }
        });
    }

    @Event(R.id.cancelTv)
    private void clickCancel(View view) {
        // Clears the input, then restyles, which also reloads the current tab and puts back its
        // list adapter.
        cancelInput();
        setTitleButtonStyle();
    }

    public void cancelInput() {
        setText(searchEt, "");
        // Besides clearing the text and hiding the keyboard, shows the letter strip again, which
        // searchHistory hides.
        TextUtils.inputHidden(getActivity(), searchEt);
        viewVisible(pysRl);
    }
}
