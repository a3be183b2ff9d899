package com.talvolor.android.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.push.PushObserver;
import com.talvolor.android.ui.chat.push.PushSubject;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.SocketService;
import com.talvolor.android.utils.CrashHandler;
import com.talvolor.android.utils.DataCleanManager;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.badge.BadgeUtils;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.ActivityManagerUtils;
import com.torvenex.developtools.tools.ChannelUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.tools.VersionUtils;
import com.torvenex.developtools.tools.app.AndtoidRomUtil;

import renravik.cacheutils.bean.DentistListBean;

import java.io.File;
import java.util.List;

import unnamed.AppService;
import unnamed.BaseFragment;
import unnamed.ChatListFragment;
import unnamed.ContactFragment;
import unnamed.FindFragment;
import unnamed.MainCrashCallback;
import unnamed.MainEmptyCallback;
import unnamed.MineFragment;
import unnamed.PushTokenCallback;
import unnamed.ServiceUtils;
import unnamed.SessionStore;

/**
 * Hosts the five bottom tabs, each a fragment tagged "tag_" plus its index, and listens for push
 * events and for the Huawei push client connection on EMUI devices.
 */
public class MainActivity extends ActionActivity implements View.OnClickListener, PushObserver, NetRequest.RequestObjListener, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    private RelativeLayout msgLayout;
    private RelativeLayout calendarLayout;
    private RelativeLayout patientLayout;
    private RelativeLayout findLayout;
    private RelativeLayout myLayout;

    private TextView unreadNumText;
    private TextView contactsTipView, mineTipView;

    private View[] bottomItems;
    /**
     * Row i holds the pressed and unpressed icons for tab i, in the same order as bottomItems and
     * the switch in showFragment.
     */
    private int[][] tabIconResIds = { { R.mipmap.main_msg_press, R.mipmap.main_msg_unpress }, { R.mipmap.main_calendar_press, R.mipmap.main_calendar_unpress }, { R.mipmap.main_patient_press, R.mipmap.main_patient_unpress },
            { R.mipmap.main_find_press, R.mipmap.main_find_unpress }, { R.mipmap.main_my_press, R.mipmap.main_my_unpress } };

    /** 当前显示界面 */
    private int selectedTab = -1;
    /**
     * Highest valid tab index. It must match the five rows of tabIconResIds and the five cases in
     * showFragment.
     */
    private int maxTabIndex = 4;

    @Override
    protected void initViews() {
        getSupportActionBar().hide();
        setContentView(R.layout.main);

        msgLayout = (RelativeLayout) findView(R.id.msgBt);
        calendarLayout = (RelativeLayout) findView(R.id.calendarBt);
        patientLayout = (RelativeLayout) findView(R.id.patientBt);
        findLayout = (RelativeLayout) findView(R.id.findBt);
        myLayout = (RelativeLayout) findView(R.id.myBt);

        unreadNumText = (TextView) findView(R.id.unreadNumsTv);
        contactsTipView = (TextView) findView(R.id.contacts_tips);
        mineTipView = (TextView) findView(R.id.mine_tips);
    }

    @Override
    protected void initEvents() {
        // Only "msg" and "logout" are removed in onDestroy, so "dentist_tips" stays registered
        // after this activity is destroyed.
        PushSubject.getInstance().addObserver(this, "msg", "logout",
                "dentist_tips");
        if (MyPreference.getHasNewVersion(this))
            ViewUtils.viewVisible(mineTipView);
        else
            ViewUtils.viewGone(mineTipView);

        bottomItems = new View[] { msgLayout, calendarLayout, patientLayout, findLayout, myLayout
        };
        // A missing extra falls back to tab 0, the message list.
        selectTab(getIntent().getIntExtra("bottom_item", 0));

        ViewUtils.setListenser(this, findView(R.id.msgBt), findView(R.id.calendarBt), findView(R.id.patientBt), findView(R.id.findBt), findView(R.id.myBt));

        // The Huawei client is kept on the application, so a recreated activity reuses it and only
        // reconnects when it is disconnected.
        if (AndtoidRomUtil.isEMUI()) {
            if (CoreApplication.getInstance().getHuaweiClient() == null) {
                HuaweiApiClient client = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                client.connect();
                CoreApplication.getInstance().setHuaweiClient(client);
            } else if (!CoreApplication.getInstance().getHuaweiClient().isConnected()) {
                CoreApplication.getInstance().getHuaweiClient().connect();
            }
        }
        // The login flag is set before the call, so this report is sent at most once per stored
        // flag, even if the request fails.
        if (!MyPreference.getLoginFlag(this)) {
            MyPreference.setLoginFlag(this);
            String channel = ChannelUtils.getChannelName(this);
            String versionName = VersionUtils.getVersionName(this);
            String sessionCookie = SessionStore.getCookie(this);
            new AppService(this).accessAndroidData(channel, versionName, sessionCookie, new MainEmptyCallback(this));
        }

        // When a crash file is found, it is uploaded on every start of this activity.
        File crashFile = CrashHandler.getSDFile(this);
        if (crashFile != null) {
            uploadCrashFile(crashFile);
        }
    }

    private void uploadCrashFile(File file) {
        new AppService(this).uploadAppLog(file, new MainCrashCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null chat list counts as size zero, which gives an unread total of 0.
        List<Chat> chats = ChatUtils.getChatsFromDb();
        int unreadCount = 0;
        for (int index = 0; index < CollectionUtils.size(chats); index++) {
            unreadCount += ChatUtils.getUnreadNums(chats.get(index).getId());
        }
        updateUnreadBadge(unreadCount);
    }

    @Override
    protected void onStop() {
        super.onStop();
        List<Chat> chats = ChatUtils.getChatsFromDb();
        int unreadCount = 0;
        for (int index = 0; index < CollectionUtils.size(chats); index++) {
            unreadCount += ChatUtils.getUnreadNums(chats.get(index).getId());
        }
        // The launcher badge is refreshed when the screen goes to the background, so it reflects
        // unread messages that arrive while the app is hidden.
        BadgeUtils.updataAppUnreadNum(this, unreadCount);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch without a session id closes this screen and does not switch tabs.
        if (TextUtils.isEmpty(SessionStore.getId(this))) {
            MainActivity.this.finish();
        } else {
            selectTab(intent.getIntExtra("bottom_item", 0));
        }
    }

    /**
     * 选择tab
     */
    private void selectTab(int index) {
        // Negative indexes pass this check. They leave every tab unselected and add no fragment.
        if (index > maxTabIndex)
            return;

        // Reselecting the current tab does nothing, so no fragment transaction is made.
        if (index == selectedTab)
            return;
        for (int i = 0; i < bottomItems.length; i++) {
            View view = bottomItems[i];
            ImageView bottomIconIv = (ImageView) view.findViewById(R.id.bottomIconIv);
            TextView bottomTv = (TextView) view.findViewById(R.id.bottomTv);

            if (index == i) {
                bottomIconIv.setImageResource(tabIconResIds[i][0]);
                bottomTv.setTextColor(getResources().getColor(R.color.select_button));
            } else {
                bottomIconIv.setImageResource(tabIconResIds[i][1]);
                bottomTv.setTextColor(getResources().getColor(R.color.un_select_button));
            }
        }
        selectedTab = index;
        showFragment(index);
    }

    /**
     * 显示选中的fragment，未创建时新建
     */
    private void showFragment(int index) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        BaseFragment frag = null;
        // Every existing tab fragment other than the target is hidden. Fragments are never
        // removed, so each tab keeps its state.
        for (int i = 0; i <= maxTabIndex; i++) {
            BaseFragment f = (BaseFragment) fm.findFragmentByTag(fragmentTag(i));
            if (f != null) {
                if (i == index) {
                    frag = f;
                } else {
                    ft.hide(f);
                }
            }
        }
        if (frag != null) {
            ft.show(frag);
        } else {
            switch (index) {
            case 0:
                frag = new ChatListFragment();
                break;
            case 1:
                frag = new CalendarFragment();
                break;
            case 2:
                frag = new ContactFragment();
                break;
            case 3:
                frag = new FindFragment();
                break;
            case 4:
                frag = new MineFragment();
                break;
            }

            if (frag != null)
                ft.add(R.id.fragmentContainer, frag, fragmentTag(index));
        }

        // Allowing state loss lets a tab switch from onNewIntent or a push callback go through
        // after the state has been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * tag
     */
    private String fragmentTag(int index) {
        return "tag_" + index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.msgBt) {
            selectTab(0);
        } else if (v.getId() == R.id.calendarBt) {
            selectTab(1);
        } else if (v.getId() == R.id.patientBt) {
            selectTab(2);
        } else if (v.getId() == R.id.findBt) {
            selectTab(3);
        } else if (v.getId() == R.id.myBt) {
            selectTab(4);
        }
    }

    @Override
    public boolean tellObserver(Object msg) {
        // Returns false in every case, including for tags it handles.
        if (!(msg instanceof String))
            return false;
        String tag = (String) msg;
        // 退出登陆
        if (tag.equals("logout") && !TextUtils.isEmpty(SessionStore.getDentistInfo(this))) {
            DataCleanManager.clearChatMsg();
            showToast("您的账号已经在其他设备登陆");
            LoginUtils.logoutAndClearInfo(this);
        }
        if (tag.equals("dentist_tips")) {
            showContactTips(-1);
            refreshPatientList();
        }
        return false;
    }

    public void showContactTips(int newMsg) {
        // A count of 0 or more sets the tip directly. A negative count, such as -1, asks the
        // server, and the answer arrives in successObjListener.
        if (newMsg >= 0) {
            if (newMsg > 0) {
                ViewUtils.viewVisible(contactsTipView);
            } else {
                ViewUtils.viewGone(contactsTipView);
            }
        } else {
            NetRequest.getContactDentist(this, this);
        }
    }

    private void refreshPatientList() {
        // This only runs while the contacts tab is showing, because that is the only time its
        // fragment is visible to refresh.
        if (selectedTab == 2) {
            ContactFragment frag = (ContactFragment) getFragmentManager().findFragmentByTag(fragmentTag(2));
            frag.refreshDentistTab();
        }
    }

    public void updateUnreadBadge(int num) {
        BadgeUtils.updataAppUnreadNum(this, num);
        if (num > 0) {
            // Counts above 99 show "···" instead of the number. For example, 120 shows "···" and
            // 42 shows "42".
            TextTools.setText(unreadNumText, num > 99 ? "···" : "" + num);
        } else {
            ViewUtils.viewGone(unreadNumText);
            // The server reset is asked for only at exactly 0. Negative counts just hide the
            // label.
            if (num == 0) {
                refreshUnreadNum();
            }
        }
    }

    public void initActionBar() {
        BadgeUtils.updataAppUnreadNum(this, 0);
        ViewUtils.viewGone(unreadNumText);
    }

    private void refreshUnreadNum() {
        // The reset is skipped unless the socket service is both running and reports that it is
        // connected.
        if (ServiceUtils.isServiceRunning(this, SocketService.class.getName()) && SocketService.serviceState) {
            NetRequest.resetUnreadNum(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushSubject.getInstance().removeObserver(this, "msg", "logout");
        ActivityManagerUtils.getInstance().finishActivity(this);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        // Responses with other tags are ignored here.
        if (NetRequest.CONTACT_DENTIST.endsWith(tag)) {
            DentistListBean bean = JSON.parseObject(response.returndata, DentistListBean.class);
            if (bean == null)
                return;
            if (bean.newMsg > 0) {
                ViewUtils.viewVisible(contactsTipView);
            } else {
                ViewUtils.viewGone(contactsTipView);
            }
        }

    }

    @Override
    public void errorObjListener(BaseResponse response, String tag, String what) {
    }

    @Override
    public void onConnected() {
        HuaweiPush.HuaweiPushApi.getToken(CoreApplication.getInstance().getHuaweiClient())
                .setResultCallback(new PushTokenCallback(this));
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (AndtoidRomUtil.isEMUI()) {
            CoreApplication.getInstance().getHuaweiClient().connect();
            Log.e("huawei====", "重新连接");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (AndtoidRomUtil.isEMUI()) {
            Log.e("huawei====", result.getErrorCode() + "===错误码");
            if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                // Request code 1000 identifies the result of the Huawei error resolution.
                HuaweiApiAvailability.getInstance().resolveError(MainActivity.this, result.getErrorCode(), 1000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The chat and contacts tabs take every key, including Back, and always return true, so
        // the activity never handles those keys itself.
        if (selectedTab == 2) {
            ContactFragment frag = (ContactFragment) getFragmentManager().findFragmentByTag(
                    fragmentTag(2));
            frag.onKeyDown(keyCode, event);
        } else if (selectedTab == 0) {
            ChatListFragment frag = (ChatListFragment) getFragmentManager().findFragmentByTag(fragmentTag(0));
            frag.onBackKey(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
