/*
 * Robolectric tests that drive the app from a logged-in start through its chat tab against a stub
 * server. The tests seed and read the server's Store records directly. setUp starts the app and
 * logs in, and the seeding helpers then write patients, chats and messages before socketUp starts
 * SocketService. openFromList taps a conversation. Peer plays a second dentist with a raw socket
 * for pushed lines and HTTP for API calls. Tests check both what the store holds and the texts the
 * screens show. Several screens hand results back through back().
 */
package com.talvolor.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.AppRun;
import com.talvolor.android.R;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.chat.ChatDetailActivity;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.service.SocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import unnamed.SessionStore;
import unnamed.UrlPreferences;

/** The chat jobs, each from the app's start: log in, the chat tab, then the screen where a user begins it. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private AppRun app;
    private Store store;
    private MainActivity main;
    /**
     * The logged-in dentist's id, written as owner and member into every seeded patient and chat.
     */
    private String me;
    /**
     * Set only by socketUp, so it stays null in tests that never start the service.
     */
    private ServiceController<SocketService> service;

    /**
     * Static, so it keeps counting across test instances in one JVM. Each setUp skips run * 1000
     * ids, so the first test skips 1000 and the third skips 3000.
     */
    private static int run;

    @Before
    public void setUp() throws Exception {
        app = AppRun.start();
        store = app.server.store;
        main = app.loggedIn("13800000011");
        me = SessionStore.getId(main);
        // ... and its records get ids of their own, apart from work a former test left in flight
        for (int i = ++run * 1000; i > 0; i--) {
            store.nextId();
        }
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Destroyed before app.stop(), so the service is gone before the app it belongs to is
            // stopped.
            service.destroy();
        }
        app.stop();
    }

    // ---- preconditions kept in the server's records ----

    private String patient(String name) {
        // Builds a patient whose did and dentists both point at me, and returns the id the store
        // assigns on add.
        JSONObject p = new JSONObject();
        p.put("nickName", name);
        p.put("headimgurl", "");
        p.put("userType", 1);
        p.put("did", me);
        p.put("dentists", new JSONArray(Arrays.<Object>asList(me)));
        synchronized (store) {
            return store.add("patient", p).getString("id");
        }
    }

    /**
     * The members are the given ids with me appended last. The tests pass chatType 1 with a
     * patient, 2 with one peer dentist, and 3 with two.
     */
    private String chat(int type, String title, String... others) {
        JSONObject c = new JSONObject();
        // A copy in a mutable list, because Arrays.asList is fixed-size and add(me) would throw.
        List<Object> members = new ArrayList<>(Arrays.<Object>asList(others));
        members.add(me);
        c.put("chatType", type);
        c.put("title", title);
        c.put("members", new JSONArray(members));
        c.put("dentistId", me);
        c.put("fromDid", me);
        synchronized (store) {
            return store.add("chat", c).getString("id");
        }
    }

    /** A message that a patient sent while the app was away. */
    private void said(String chatId, String patientId, String text) {
        JSONObject m = new JSONObject();
        m.put("chatId", chatId);
        m.put("msgType", 1);
        m.put("txtcontent", text);
        m.put("sendTime", System.currentTimeMillis());
        // The sender's nickname is fixed here whatever name the patient was given, so tests match
        // on message text, not on who sent it.
        m.put("msguser", JSON.parseObject("{\"id\":\"" + patientId + "\",\"userType\":1,\"nickName\":\"病人\",\"imgUrl\":\"\",\"roleName\":\"\"}"));
        m.put("status", "1");
        // Only the sender is listed as a reader.
        m.put("readers", new JSONArray(Arrays.<Object>asList(patientId)));
        synchronized (store) {
            store.add("message", m);
        }
    }

    private List<JSONObject> messages(String chatId) {
        synchronized (store) {
            // Tests index this list by position, with get(0) as the first message seeded and
            // get(1) as the next one added, so they rely on the order store.find returns.
            return store.find("message", m -> chatId.equals(m.getString("chatId")));
        }
    }

    /** The system starts the chat service that the app asked for after login; the network is up. */
    private void socketUp() {
        // A sticky broadcast stays delivered to receivers that register later, such as one the
        // service sets up in create().
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // startCommand(0, 1) delivers one start with flags 0 and start id 1, after create() has
        // run.
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
    }

    /** Taps the conversation with this title in the chat tab's list. */
    private ChatDetailActivity openFromList(String title) {
        ListView list = (ListView) main.findViewById(R.id.lv);
        // Polls until the title appears, then searches again, because the wait only yields true or
        // false and not the row index.
        AppRun.waitUntil("chat " + title + " in the list", () -> row(list, title) >= 0);
        int row = row(list, title);
        // Sleeps 600 ms inside a wait, as the message says, before the click.
        AppRun.waitUntil("a user's pace", () -> { Thread.sleep(600); return true; });
        // The clicked view is a fresh adapter view, and the position and id are both the row
        // index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return AppRun.next(ChatDetailActivity.class);
    }

    /**
     * Each row is inflated afresh with no convertView, and the title is matched as a substring of
     * its joined texts. The first match wins, and -1 means none. An empty title matches row 0
     * whenever the list has a row, because every string contains "".
     */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                return i;
            }
        }
        return -1;
    }

    /** The texts a view shows, its children's included. */
    static String texts(android.view.View v) {
        // Walks the tree depth-first and appends each visible TextView's text plus '|'. For
        // example, a row showing "王小明" then "医生您好" yields "王小明|医生您好|". Visibility is checked on
        // the TextView alone, not on its parents.
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == android.view.View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * Joins texts() of every row in adapter order, so sees() can check the order across rows.
     */
    private static String shown(ChatDetailActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return b.toString();
    }

    // ---- the other member: a second dentist on its own connection ----

    private final class Peer {
        /**
         * Registers a dentist through the stub server and writes "c" + id into that dentist's
         * cookie field. That is the value it later sends in its login line and in the x-cookie
         * header.
         */
        final String id;
        final String cookie;
        Socket socket;
        BufferedReader in;

        Peer(String mobile, String name) throws Exception {
            id = app.server.createDentistWithCard(mobile, "pw123456", name);
            cookie = "c" + id;
            synchronized (store) {
                store.get("dentist", id).put("cookie", cookie);
            }
        }

        void online() throws Exception {
            String url = UrlPreferences.loadUrl(main);
            socket = new Socket("127.0.0.1", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)) + 1);
            // Makes each readLine in await give up after 20 s with a SocketTimeoutException
            // instead of blocking forever.
            socket.setSoTimeout(20000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // A colon-separated login line ending in CRLF. Tests wait for "alive" before calling
            // the API.
            socket.getOutputStream().write(("login:" + id + ":" + cookie + ":m:x:Android\r\n").getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Lines without the prefix are read and dropped, so a line skipped by one await can't be
         * found by a later one. End of stream fails with "no " + prefix.
         */
        String await(String prefix) throws Exception {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            throw new AssertionError("no " + prefix);
        }

        /**
         * params alternate name and value, and only values are URL-encoded. For example,
         * ("a","1","b","x y") gives "a=1&b=x+y". An odd count throws at the unpaired name. An HTTP
         * error status makes getInputStream throw an IOException.
         */
        JSONObject call(String path, String... params) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(UrlPreferences.loadUrl(main) + "/app/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("x-uid", id);
            c.setRequestProperty("x-cookie", cookie);
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (java.io.InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop. With a 4096-byte buffer it never
        // returns 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Waits until the conversation shows these texts in this order. */
    private static void sees(ChatDetailActivity chat, String... texts) {
        try {
            // Each text is searched from where the previous one was found, not after it, so
            // sees(chat, "a", "a") passes with a single "a".
            AppRun.waitUntil(Arrays.toString(texts), () -> {
                String all = shown(chat);
                int at = 0;
                for (String t : texts) {
                    at = all.indexOf(t, at);
                    if (at < 0) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            // Rethrows with the screen's full text appended, so a failure shows what was there
            // instead.
            throw new AssertionError(e.getMessage() + ", shown: " + shown(chat));
        }
    }

    private ChatDetailActivity sendText(ChatDetailActivity chat, String text) {
        // Types into the input and then taps send. The same screen is returned so calls can be
        // chained.
        AppRun.type(chat, R.id.chat_input, text);
        AppRun.click(chat, R.id.send_text);
        return chat;
    }

    // ---- the jobs ----

    @Test
    public void openAChatFromTheListAndReadItsHistory() throws Exception {
        String pid = patient("王小明");
        String chatId = chat(1, "", pid);
        // Seeded before socketUp, so both messages are already on the server when the service
        // first loads.
        said(chatId, pid, "医生您好");
        said(chatId, pid, "我的牙还疼");
        socketUp();

        ChatDetailActivity chat = openFromList("王小明");

        sees(chat, "医生您好", "我的牙还疼");
        AppRun.shot(chat, "chat-history");
    }

    @Test
    public void anUnreadBatchFillsEachOfItsChats() throws Exception {
        String wang = patient("王小明"), zhao = patient("赵小刚"), li = patient("李小红");
        // known and quiet exist before the service starts, so they are loaded with the list. fresh
        // is made only after that.
        String known = chat(1, "", wang), quiet = chat(1, "", zhao);
        said(known, wang, "第一句");
        said(quiet, zhao, "在吗");
        socketUp();
        ListView list = (ListView) main.findViewById(R.id.lv);
        AppRun.waitUntil("the chats kept", () -> row(list, "王小明") >= 0 && row(list, "赵小刚") >= 0);
        // the chat tab has counted its system chat, so a batch is taken at once
        com.talvolor.android.utils.MyPreference.setSystemTotalNum(main, 1);
        // fresh and its message are written after the list has loaded, so the app can learn of
        // them only from the pushed batch.
        String fresh = chat(1, "", li);
        said(fresh, li, "新病人");
        // Taken before "第二句" is added, so in the batch known points at its first message while a
        // newer one exists.
        String seen = messages(known).get(0).getString("id");
        said(known, wang, "第二句");

        // a new chat first, then a kept one with nothing new, then a kept one with a new message
        app.server.socket.push(me, "newmsg:{\"data\":[{\"chatid\":\"" + fresh + "\",\"lastMsgid\":\"0\"},{\"chatid\":\"" + quiet
                + "\",\"lastMsgid\":\"" + messages(quiet).get(0).getString("id") + "\"},{\"chatid\":\"" + known + "\",\"lastMsgid\":\"" + seen + "\"}]}#" + me + "_batch");

        // Waits until the new chat has a row and known's row shows its new message. The next line
        // then checks that quiet's row still shows its only message.
        AppRun.waitUntil("each chat's own messages", () -> row(list, "李小红") >= 0
                && texts(list.getAdapter().getView(row(list, "王小明"), null, list)).contains("第二句"));
        assertTrue(texts(list.getAdapter().getView(row(list, "赵小刚"), null, list)).contains("在吗"));
    }

    @Test
    public void aTextReachesTheOtherMember() throws Exception {
        Peer li = new Peer("13900000022", "李医生");
        // Chat type 2 holds li and me.
        String chatId = chat(2, "", li.id);
        li.online();
        li.await("alive");
        // li sends first, so the chat already holds one message when the app starts and lists it.
        li.call("chat/send_txtmsg.json", "chatid", chatId, "txtcontent", "在吗", "appMsgId", "1");
        socketUp();
        ChatDetailActivity chat = openFromList("李医生");
        sees(chat, "在吗");

        sendText(chat, "在的，请讲");

        // Two messages means li's opening text plus the one the app just sent.
        AppRun.waitUntil("the text stored", () -> messages(chatId).size() == 2);
        assertEquals("在的，请讲", messages(chatId).get(1).getString("txtcontent"));
        // The app's send makes the server push a newmsg line on li's socket. li then fetches the
        // chat from fromid "0" and expects the reply as the last message.
        li.await("newmsg:");
        JSONArray got = li.call("chat/get_newmsglist.json", "data", "[{\"fromid\":\"0\",\"chatid\":\"" + chatId + "\"}]")
                .getJSONArray("returndata").getJSONArray(0);
        assertEquals("在的，请讲", got.getJSONObject(got.size() - 1).getString("txtcontent"));
        // "|未读|" must come right before the reply, meaning a separate view showing 未读 sits ahead
        // of the reply's text in its row.
        sees(chat, "|未读|在的，请讲");
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        Peer li = new Peer("13900000023", "李医生");
        String chatId = chat(2, "", li.id);
        li.online();
        li.await("alive");
        li.call("chat/send_txtmsg.json", "chatid", chatId, "txtcontent", "在吗", "appMsgId", "1");
        socketUp();
        ChatDetailActivity chat = openFromList("李医生");

        // Only spaces, so the check below is that nothing reaches the server or the list.
        sendText(chat, "   ");

        // A fixed second lets any send the tap might have started reach the store before the count
        // is checked.
        Thread.sleep(1000);
        AppRun.waitUntil("idle", () -> true);
        assertEquals(1, messages(chatId).size());
        // texts() appends '|' after each text, so "   |" would be a row showing exactly the
        // spaces.
        assertTrue(!shown(chat).contains("   |"));
    }

    /** A patient's chat opened from the list, with its "more" panel shown. */
    private ChatDetailActivity patientChat() throws Exception {
        String pid = patient("王小明");
        String chatId = chat(1, "", pid);
        said(chatId, pid, "医生您好");
        socketUp();
        ChatDetailActivity chat = openFromList("王小明");
        sees(chat, "医生您好");
        AppRun.click(chat, R.id.moreIb);
        return chat;
    }

    private String patientChatId() {
        synchronized (store) {
            // Takes the first chat of type 1. Each test that uses it makes one such chat, through
            // patientChat.
            return store.first("chat", c -> c.getIntValue("chatType") == 1).getString("id");
        }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void back(android.app.Activity parent, android.app.Activity child) {
        // Robolectric does not pass results between activities, so this waits for the child to
        // finish and then delivers its launch intent, result code and data to the parent by hand.
        AppRun.waitUntil("the screen to finish", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.waitUntil("idle", () -> true);
    }

    private static android.view.View find(android.view.View root, String text) {
        // Matches the whole text exactly, unlike row()'s substring test, and ignores visibility.
        // The result is the first hit depth-first, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A row of a list screen showing this text. */
    private static android.view.View rowOf(ListView list, String text) {
        // Searches the list's attached children, so the row returned belongs to the live hierarchy
        // and taps on it reach the list. When the text is missing, the list is laid out again at
        // 1080x1920 so new adapter data gets child views.
        AppRun.waitUntil(text + " listed", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return true;
                }
            }
            list.layout(0, 0, 1080, 1920);
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Reached only if the text left the list between the wait and this scan.
        return null;
    }

    @Test
    public void anEmojiIsSent() throws Exception {
        ChatDetailActivity chat = patientChat();
        AppRun.click(chat, R.id.faceIb);
        android.widget.GridView grid = (android.widget.GridView) ((android.support.v4.view.ViewPager) chat.findViewById(R.id.facePager))
                .getChildAt(0).findViewById(R.id.gridview);
        // Picks the first emoji of the first page. The input should then hold its code, which
        // begins with "/" or "[".
        grid.performItemClick(null, 0, 0);
        String face = ((TextView) chat.findViewById(R.id.chat_input)).getText().toString();
        assertTrue(face, face.startsWith("/") || face.startsWith("["));

        AppRun.click(chat, R.id.sendFaceTv);

        AppRun.waitUntil("the emoji stored", () -> messages(patientChatId()).size() == 2);
        // The stored message must carry the exact text the emoji put in the input.
        assertEquals(face, messages(patientChatId()).get(1).getString("txtcontent"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureIsSent() throws Exception {
        ChatDetailActivity chat = patientChat();
        // Permission is granted before the tap, so the gallery is asked for rather than a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.click(chat, R.id.galleryLl);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "tooth.png");
        // The 40x30 size is checked below through imgW = 40. Native graphics mode lets the bitmap
        // be drawn and compressed to a real PNG.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // Answers the gallery request with the PNG's file URI, as a picker returning RESULT_OK
        // would.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));

        AppRun.waitUntil("the picture stored", () -> messages(patientChatId()).size() == 2);
        JSONObject m = messages(patientChatId()).get(1);
        // msgType 2 marks the picture, as against 1 for the seeded text.
        assertEquals(2, m.getIntValue("msgType"));
        assertEquals(40, m.getIntValue("imgW"));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        AppRun.waitUntil("the picture shown", () -> list.getAdapter().getCount() == 2 && ((ChatMessage) list.getAdapter().getItem(1)).getMsgType() == 2);
    }

    @Test
    public void addEditAndSendAQuickReply() throws Exception {
        ChatDetailActivity chat = patientChat();
        AppRun.click(chat, R.id.replyLl);
        com.talvolor.android.ui.chat.more.QuickReplyActivity replies = AppRun.next(com.talvolor.android.ui.chat.more.QuickReplyActivity.class);
        AppRun.click(replies, R.id.title_right);
        com.talvolor.android.ui.chat.more.AddReplyActivity add = AppRun.next(com.talvolor.android.ui.chat.more.AddReplyActivity.class);
        AppRun.type(add, R.id.contentEt, "请按时刷牙");
        AppRun.click(add, R.id.title_right);
        back(replies, add);
        // After the add screen hands back its result, the store's only quickreply must hold the
        // text typed.
        assertEquals("请按时刷牙", store.first("quickreply", q -> true).getString("replyContent"));

        ListView list = (ListView) replies.findViewById(R.id.lv);
        android.view.View mask = rowOf(list, "请按时刷牙").findViewById(R.id.maskView);
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN at x=900 and MOVE to x=300 is a 600-pixel leftward swipe on the row's mask, which
        // reveals its edit button. All three events share one timestamp.
        mask.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 900, 10, 0));
        mask.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 300, 10, 0));
        mask.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 300, 10, 0));
        // rowOf is called again because editing may have rebuilt the rows, which makes the earlier
        // view stale.
        AppRun.tap(rowOf(list, "请按时刷牙").findViewById(R.id.editBt));
        com.talvolor.android.ui.chat.more.EditReplyActivity edit = AppRun.next(com.talvolor.android.ui.chat.more.EditReplyActivity.class);
        AppRun.type(edit, R.id.contentEt, "请每天刷牙两次");
        AppRun.click(edit, R.id.title_right);
        back(replies, edit);
        assertEquals("请每天刷牙两次", store.first("quickreply", q -> true).getString("replyContent"));

        mask = rowOf(list, "请每天刷牙两次").findViewById(R.id.maskView);
        t = android.os.SystemClock.uptimeMillis();
        // DOWN and UP at one point with no MOVE act as a tap, which picks the reply. Its result,
        // delivered to chat, fills the input.
        mask.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 10, 0));
        mask.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 500, 10, 0));
        // After this result the chat input must hold the edited reply. Tapping send then stores it
        // as the second message.
        back(chat, replies);
        assertEquals("请每天刷牙两次", ((TextView) chat.findViewById(R.id.chat_input)).getText().toString());
        AppRun.click(chat, R.id.send_text);
        AppRun.waitUntil("the reply sent", () -> messages(patientChatId()).size() == 2);
    }

    @Test
    public void doctorsAdviceIsSentToThePatient() throws Exception {
        ChatDetailActivity chat = patientChat();
        AppRun.click(chat, R.id.yizhuLl);
        // the tap asks for the categories; the screen reads them when it is made
        AppRun.waitUntil("the categories asked for", () -> com.torvenex.developtools.tools.CollectionUtils.size(com.talvolor.android.ui.chat.cache.Cache.getZLContents()) > 0);
        com.talvolor.android.ui.chat.more.AdviceActivity advice = AppRun.next(com.talvolor.android.ui.chat.more.AdviceActivity.class);
        // Waits for the stub server's categories to fill the tab bar before tapping one.
        AppRun.waitUntil("the categories", () -> find(advice.findViewById(R.id.itemRl), "治疗") != null);
        AppRun.tap(find(advice.findViewById(R.id.itemRl), "治疗"));
        // Shows that the first category lists its items before switching to another category.
        rowOf((ListView) advice.findViewById(R.id.lv), "拔牙后注意事项");
        AppRun.tap(find(advice.findViewById(R.id.itemRl), "正畸"));
        // The row's own button opens a dialog. The test taps custom_dialog_no on it and then
        // expects the advice stored.
        AppRun.tap(rowOf((ListView) advice.findViewById(R.id.lv), "矫正复诊提醒").findViewById(R.id.yizhuLl));
        AppRun.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_no));
        back(chat, advice);

        AppRun.waitUntil("the advice stored", () -> messages(patientChatId()).size() == 2);
        assertEquals("矫正复诊提醒", messages(patientChatId()).get(1).getString("title"));
        sees(chat, "矫正复诊提醒");
    }

    @Test
    public void aTeachingArticleIsSentToThePatient() throws Exception {
        ChatDetailActivity chat = patientChat();
        AppRun.click(chat, R.id.knowLl);
        // the tap asks for the categories; the screen reads them when it is made
        AppRun.waitUntil("the categories asked for", () -> com.torvenex.developtools.tools.CollectionUtils.size(com.talvolor.android.ui.chat.cache.Cache.getZLContents()) > 0);
        com.talvolor.android.ui.chat.more.TeachingActivity teach = AppRun.next(com.talvolor.android.ui.chat.more.TeachingActivity.class);
        // Any category is enough here, since the list below is checked before a category is
        // tapped.
        AppRun.waitUntil("the categories", () -> ((android.view.ViewGroup) teach.findViewById(R.id.itemRl)).getChildCount() > 0);
        rowOf((ListView) teach.findViewById(R.id.lv), "如何正确刷牙");
        AppRun.tap(find(teach.findViewById(R.id.itemRl), "修复"));
        // The row's button opens a preview. Its title_right sends, and the results then pass
        // preview to teach and teach to chat, inner screen first.
        AppRun.tap(rowOf((ListView) teach.findViewById(R.id.lv), "种植牙须知").findViewById(R.id.knowLl));
        com.talvolor.android.web.TeachWebActivity preview = AppRun.next(com.talvolor.android.web.TeachWebActivity.class);
        AppRun.click(preview, R.id.title_right);
        back(teach, preview);
        back(chat, teach);

        AppRun.waitUntil("the article stored", () -> messages(patientChatId()).size() == 2);
        assertEquals("种植牙须知", messages(patientChatId()).get(1).getString("title"));
        sees(chat, "种植牙须知");
    }

    @Test
    public void aFollowUpPlanIsMadeForThePatient() throws Exception {
        ChatDetailActivity chat = patientChat();
        // The tap is repeated until some activity is started, because earlier taps can come before
        // the patient is loaded. peek leaves the intent for AppRun.next to take.
        AppRun.waitUntil("the patient known", () -> {
            AppRun.tap(chat.findViewById(R.id.suifangLl));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        com.talvolor.android.ui.chat.more.FollowUpListActivity plans = AppRun.next(com.talvolor.android.ui.chat.more.FollowUpListActivity.class);
        AppRun.click(plans, R.id.title_right);
        com.talvolor.android.ui.chat.more.FollowTemplateActivity templates = AppRun.next(com.talvolor.android.ui.chat.more.FollowTemplateActivity.class);
        AppRun.waitUntil("the categories", () -> find(templates.findViewById(R.id.itemRl), "治疗") != null);
        AppRun.tap(find(templates.findViewById(R.id.itemRl), "治疗"));
        ListView templateList = (ListView) templates.findViewById(R.id.lv);
        android.view.View template = rowOf(templateList, "拔牙随访");
        AppRun.waitUntil("a user's pace", () -> { Thread.sleep(600); return true; });
        // Clicks with the live row view and its real list position, so the handler sees the row as
        // it is shown.
        templateList.performItemClick(template, templateList.getPositionForView(template), 0);
        com.talvolor.android.ui.chat.more.CreateFollowActivity create = AppRun.next(com.talvolor.android.ui.chat.more.CreateFollowActivity.class);
        // Sets the notice-patient option, which the stored reminders reflect through remindPat =
        // 1.
        AppRun.click(create, R.id.img_notice_patient);
        ListView preview = (ListView) create.findViewById(R.id.listView);
        AppRun.waitUntil("the template's reminders", () -> preview.getAdapter().getCount() == 2);
        // 7 * 86400000 ms is seven days, formatted in the default time zone. The template's second
        // reminder must read that date, two spaces, "08:00", and the '|' that texts() adds.
        String day7 = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 7 * 86400000L));
        assertEquals(day7 + "  08:00|", texts(preview.getAdapter().getView(1, null, preview).findViewById(R.id.tv_remind_time)));
        AppRun.click(create, R.id.title_right);
        // Two results travel back, create to templates and then templates to plans, before the
        // plan can be listed.
        back(templates, create);
        back(plans, templates);

        List<JSONObject> reminds;
        synchronized (store) {
            // patientChatId takes the store's lock again inside this lambda. Java monitors are
            // reentrant, so the same thread does not block.
            reminds = store.find("flupremind", p -> patientChatId().equals(p.getString("chatid")));
        }
        assertEquals(2, reminds.size());
        assertEquals(1, reminds.get(0).getIntValue("remindPat"));
        AppRun.waitUntil("the plan listed", () -> ((ListView) plans.findViewById(R.id.listView)).getAdapter().getCount() >= 2);
    }

    /** The view showing this text in a fresh row of the conversation, with the row's listeners bound. */
    private static TextView rowText(ChatDetailActivity chat, String text, int id) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Searches from the last row backwards, so the newest row showing the text wins. id 0
        // returns the text view itself, and any other id returns that view from the same row.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                return (TextView) (id == 0 ? find(row, text) : row.findViewById(id));
            }
        }
        // A missing text fails at once with a message rather than a null pointer later.
        throw new AssertionError(text + " not shown");
    }

    private ChatDetailActivity dentistChat(Peer li, String chatId) throws Exception {
        li.online();
        li.await("alive");
        // li sends before socketUp, so the chat has a message and is listed when the service
        // starts.
        li.call("chat/send_txtmsg.json", "chatid", chatId, "txtcontent", "在吗", "appMsgId", "1");
        socketUp();
        // Chats made by chat() store the title "", so this searches for "", which row() matches at
        // index 0, the first listed chat.
        ChatDetailActivity chat = openFromList(li.id.equals(chatId) ? "" : store.get("chat", chatId).getString("title") == null ? "李医生" : store.get("chat", chatId).getString("title"));
        sees(chat, "在吗");
        return chat;
    }

    @Test
    public void anOwnMessageIsRecalled() throws Exception {
        Peer li = new Peer("13900000024", "李医生");
        String chatId = chat(2, "", li.id);
        ChatDetailActivity chat = dentistChat(li, chatId);
        sendText(chat, "发错了");
        AppRun.waitUntil("the text stored", () -> messages(chatId).size() == 2);
        sees(chat, "发错了");

        // A long click on the message's own text view opens the popup that the next line fetches
        // as the latest one.
        rowText(chat, "发错了", 0).performLongClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(menu.getContentView().findViewById(R.id.pop_view_recall));

        // The recalled message stays in the store with status "-1" rather than being removed.
        AppRun.waitUntil("recalled on the server", () -> "-1".equals(messages(chatId).get(1).getString("status")));
        // li's socket must get "recall:" followed by me, the chat id and the message id, joined by
        // '_'.
        assertEquals("recall:" + me + "_" + chatId + "_" + messages(chatId).get(1).getString("id"), li.await("recall:"));
        sees(chat, "您撤回了一条消息");
        assertTrue(shown(chat), !shown(chat).contains("发错了"));
    }

    @Test
    public void whoHasNotReadAGroupMessageIsShown() throws Exception {
        Peer li = new Peer("13900000025", "李医生");
        Peer wang = new Peer("13900000026", "王医生");
        String chatId = chat(3, "牙医群", li.id, wang.id);
        ChatDetailActivity chat = dentistChat(li, chatId);
        sendText(chat, "今晚开会");
        AppRun.waitUntil("the text stored", () -> messages(chatId).size() == 2);
        // wang clears unread from my message's id, so of the two other members only li has not
        // read it, which gives "1人未读".
        wang.call("chat/clear_no_read.json", "data", "[{\"chatid\":\"" + chatId + "\",\"fromid\":\"" + messages(chatId).get(1).getString("id") + "\"}]");
        sees(chat, "1人未读|今晚开会");

        // The unread label belongs to the message's row and opens the list of members who have not
        // read it.
        AppRun.tap(rowText(chat, "今晚开会", R.id.is_read));

        com.talvolor.android.ui.chat.more.UnreadMsgMemberActivity unread = AppRun.next(com.talvolor.android.ui.chat.more.UnreadMsgMemberActivity.class);
        ListView list = (ListView) unread.findViewById(R.id.no_read_list);
        AppRun.waitUntil("the unread members", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Exactly one unread member, and it is li.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("李医生"));
    }

    @Test
    public void oneTapOnTheListsButtonShowsTheEditBar() throws Exception {
        AppRun.click(main, R.id.message_edit);

        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.deal_msg_layout).getVisibility());
        assertEquals("取消", ((TextView) main.findViewById(R.id.message_edit)).getText().toString());
        // select-all while the search is open shows no rows to tick, and the list stays
        AppRun.click(main, R.id.searchBarLl);
        // Select-all is tapped with the search open. The bar must stay visible afterwards.
        AppRun.click(main, R.id.select_all_msg);
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.deal_msg_layout).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aDentistsQrCodeIsScannedFromAPicture() throws Exception {
        String zhao = app.server.createDentistWithCard("13900000027", "pw123456", "赵医生");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRun.click(main, R.id.message_right_add);
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_view_scan));
        com.talvolor.android.ui.chat.CaptureActivity scan = AppRun.next(com.talvolor.android.ui.chat.CaptureActivity.class);
        AppRun.click(scan, R.id.title_right);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;

        // Encodes "did=" plus the new dentist's id as a 300x300 QR matrix. It is copied pixel by
        // pixel into a bitmap, black for set modules.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode("did=" + zhao, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bmp.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the scanner's picture request with the PNG, as a gallery would.
        shadowOf(scan).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));

        Intent[] opened = new Intent[1];
        // The one-slot array carries the intent out of the lambda. getNextStartedActivity takes
        // each started intent off the queue, so polling skips over CaptureActivity launches until
        // another screen opens.
        AppRun.waitUntil("the dentist's profile", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && opened[0].getComponent() != null && !opened[0].getComponent().getClassName().endsWith("CaptureActivity"));
        assertTrue(opened[0].getComponent().getClassName(), opened[0].getComponent().getClassName().contains("DentistDetails"));
        // The opened screen's extras must carry the scanned dentist's id.
        assertTrue(String.valueOf(opened[0].getExtras()), String.valueOf(opened[0].getExtras()).contains(zhao));
    }
}
