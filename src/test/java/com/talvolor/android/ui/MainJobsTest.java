/*
 * Robolectric tests that run the app against the server started by AppRun.start, and check the
 * main screen's tabs and the chat against data each test puts on that server. The helper call
 * posts to the server's JSON API as any dentist by copying that dentist's stored cookie into the
 * request, and it fails the test unless the status code is 0. otherDentist gives a second dentist
 * such a cookie. Each test logs in, adds data through call, starts SocketService with
 * connectSocket, and then waits until shows finds the expected text in a tab's view tree. tearDown
 * destroys the socket service, when one was started, before it stops the app.
 */
package com.talvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.AppRun;
import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.SocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.SessionStore;
import unnamed.UrlPreferences;

/** Issue 13: the main screen's tabs show the dentist's data; the chat socket brings messages and "bye:1". */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Set anew by setUp for every test and stopped in tearDown; its server field holds the store
     * that call and otherDentist read and write.
     */
    private AppRun app;
    /**
     * Stays null until connectSocket runs, which is why tearDown checks it before destroying.
     */
    private ServiceController<SocketService> socket;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = AppRun.start();
    }

    @After
    public void tearDown() {
        // A test that never called connectSocket has no service to destroy.
        if (socket != null) {
            socket.destroy();
        }
        app.stop();
    }

    /** Calls the server as a dentist with the session the server holds for it; returns the returndata. */
    private Object call(String uid, String api, String... params) throws Exception {
        // The URL is the base URL saved in preferences plus "/x/api/<api>.json"; for example, api
        // "chat/send_txtmsg" gives base + "/x/api/chat/send_txtmsg.json".
        HttpURLConnection c = (HttpURLConnection) new URL(UrlPreferences.loadUrl(context) + "/x/api/" + api + ".json").openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST instead of a GET.
        c.setDoOutput(true);
        // The store is read under its own lock, the same lock otherDentist holds when it writes a
        // cookie. String.valueOf sends the text "null" for a dentist with no cookie.
        synchronized (app.server.store) {
            c.setRequestProperty("x-uid", uid);
            c.setRequestProperty("x-cookie", String.valueOf(app.server.store.get("dentist", uid).getString("cookie")));
        }
        StringBuilder body = new StringBuilder();
        // params are name/value pairs: names go in as they are and values are URL-encoded as
        // UTF-8, so ("cuid", "12", "cutype", "2") gives "cuid=12&cutype=2". An odd count throws at
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // getInputStream throws for an HTTP error status, so such a response fails the test before
        // any JSON is parsed.
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                all.write(b);
            }
        }
        JSONObject answer = JSON.parseObject(new String(all.toByteArray(), StandardCharsets.UTF_8));
        // Any status code other than 0 fails the test, with the whole answer as the message; the
        // returndata is returned untyped, and callers cast it to JSONObject.
        assertEquals(answer.toJSONString(), 0, answer.getJSONObject("status").getIntValue("code"));
        return answer.get("returndata");
    }

    /** Another dentist with a session on the server. */
    private String otherDentist() {
        // Creates the second member with a card, and a phone number different from the ones the
        // tests log in with.
        String id = app.server.createDentistWithCard("13700000009", "pw", "赵医生");
        synchronized (app.server.store) {
            // A fixed cookie is what lets call act as this dentist, because call copies the stored
            // cookie into the request headers.
            app.server.store.get("dentist", id).put("cookie", "other-session");
        }
        return id;
    }

    /** Starts the chat socket service as the app does and lets it see the network. */
    private void connectSocket() {
        // create and then startCommand run the service through the same lifecycle steps the system
        // uses.
        socket = Robolectric.buildService(SocketService.class).create().startCommand(0, 0);
        // Sends the connectivity broadcast by hand, because nothing in the test environment sends
        // it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Later steps need writeRun to be set, so no message is sent before the socket login.
        AppRun.waitUntil("the socket login", () -> SocketService.writeRun);
    }

    /** True when the view or one of its children (list rows included) shows the text. */
    static boolean shows(View v, String text) {
        // Matches part of the text, so "明天" would also match "明天会诊".
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // Rows are made with getView(i, null, list) for every item, not only the rows on screen.
        // An AdapterView whose adapter is null falls through to the ViewGroup branch, and its
        // children are searched there.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * index must be the number of the fragment that the tab button opens; findFragmentByTag
     * returns null for a tag that was never added, and getView then throws. The root view is taken
     * once, before the wait starts.
     */
    private void tabShows(MainActivity main, int tab, int index, String text) {
        AppRun.click(main, tab);
        View root = main.getFragmentManager().findFragmentByTag("tag_" + index).getView();
        AppRun.waitUntil("tab " + index + " to show " + text, () -> shows(root, text));
    }

    @Test
    public void theFiveTabsShowTheDentistsDataFromTheServer() throws Exception {
        MainActivity main = app.loggedIn("13700000001");
        String me = SessionStore.getId(context);
        String other = otherDentist();
        // The other dentist opens a chat with the logged-in one and writes first, so the message
        // exists before the socket starts.
        String chat = ((JSONObject) call(other, "chat/getorcreate_chat", "cuid", me, "cutype", "2")).getString("id");
        call(other, "chat/send_txtmsg", "chatid", chat, "txtcontent", "明天会诊");
        String patient = ((JSONObject) call(me, "patient/add_patient", "username", "王小明")).getString("id");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The appointment is dated today; tab 1 is expected to show the patient's name.
        call(me, "appoint/create_appoint", "pid", patient, "begin_time", today + " 10:00:00", "appo_len", "30");

        connectSocket();
        tabShows(main, R.id.msgBt, 0, "明天会诊");
        tabShows(main, R.id.calendarBt, 1, "王小明");
        tabShows(main, R.id.patientBt, 2, "王小明");
        // No call in this test supplies this text or the texts checked on tab 4.
        tabShows(main, R.id.findBt, 3, "病例分享");
        tabShows(main, R.id.myBt, 4, "北京口腔医院");
        // Checked once, with no wait, because tab 4 has already shown its hospital line.
        assertTrue(shows(main.getFragmentManager().findFragmentByTag("tag_4").getView(), "张医生"));
    }

    @Test
    public void aMessageFromAnotherMemberReachesTheChatListAndBye1LogsOut() throws Exception {
        MainActivity main = app.loggedIn("13700000002");
        String me = SessionStore.getId(context);
        String other = otherDentist();
        // Here the socket is up before the message is sent, unlike in the first test.
        connectSocket();
        String chat = ((JSONObject) call(other, "chat/getorcreate_chat", "cuid", me, "cutype", "2")).getString("id");
        call(other, "chat/send_txtmsg", "chatid", chat, "txtcontent", "请看这张片子");

        View list = main.getFragmentManager().findFragmentByTag("tag_0").getView();
        AppRun.waitUntil("the message in the chat list", () -> shows(list, "请看这张片子"));
        // Any one matching chat is enough. Because && stops at a different id, getLastMsg is
        // called only on the chat with the test's id.
        boolean stored = false;
        for (Chat c : ChatUtils.getChatsFromDb()) {
            stored |= chat.equals(c.getId()) && "请看这张片子".equals(c.getLastMsg().getTxtcontent());
        }
        assertTrue(stored);

        Thread.sleep(600); // the login elsewhere comes later than a double tap
        // A new password login for the same account, with the current session's cookie; the app
        // should then leave for the code login screen, show the toast, and clear the saved session
        // id.
        call(me, "dentist/user_longin", "mobile", "13700000002", "password", "pw123456");
        AppRun.next(LoginCodeActivity.class);
        assertEquals("您的账号已经在其他设备登陆", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionStore.getId(context));
    }
}
