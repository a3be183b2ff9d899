// Stands in for the app's back end: chats, messages, quick replies, advice, knowledge and follow-ups.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer.Req;

/** Module /chat. A chat keeps its member ids; a message keeps the ids of those who read it. */
class Chats {
    private final StubServer s;
    private final Store st;

    Chats(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    // ---- records and views ----

    /** A member as a message's msguser: dentists are userType 2, patients 1. */
    JSONObject brief(String id) {
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        JSONObject d = s.dentist(id);
        JSONObject p = st.get("patient", id);
        u.put("userType", d != null ? 2 : 1);
        u.put("nickName", d != null ? d.getString("username") : p != null ? p.getString("nickName") : "");
        u.put("imgUrl", d != null ? d.getString("imgUrl") : p != null ? p.getString("headimgurl") : "");
        u.put("roleName", "");
        return u;
    }

    static List<String> members(JSONObject chat) {
        List<String> out = new ArrayList<>();
        for (Object o : chat.getJSONArray("members")) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    JSONObject chat(Req r, String chatId) {
        JSONObject c = st.get("chat", chatId);
        if (c == null || !members(c).contains(r.uid)) {
            throw new StubServer.ApiError(1, "会话不存在");
        }
        return c;
    }

    List<JSONObject> messages(String chatId) {
        return st.find("message", m -> chatId.equals(m.getString("chatId")));
    }

    List<JSONObject> myChats(String uid) {
        return st.find("chat", c -> members(c).contains(uid));
    }

    JSONObject msgView(JSONObject m) {
        JSONObject v = new JSONObject(true);
        v.putAll(m);
        v.remove("readers");
        JSONObject chat = st.get("chat", m.getString("chatId"));
        int all = chat == null ? 0 : members(chat).size();
        boolean system = chat != null && (chat.getIntValue("chatType") == 6 || chat.getIntValue("chatType") == 4);
        v.put("readNum", String.valueOf(m.getJSONArray("readers").size()));
        v.put("chatUserNum", system ? "-1" : String.valueOf(all));
        return v;
    }

    int unread(String uid, JSONObject chat) {
        int n = 0;
        for (JSONObject m : messages(chat.getString("id"))) {
            if (!m.getJSONArray("readers").contains(uid)) {
                n++;
            }
        }
        return n;
    }

    int unreadTotal(String uid) {
        int n = 0;
        for (JSONObject c : myChats(uid)) {
            n += unread(uid, c);
        }
        return n;
    }

    JSONObject chatView(JSONObject c, String uid, boolean withLast) {
        JSONObject v = new JSONObject(true);
        v.put("id", c.getString("id"));
        v.put("chatType", c.getIntValue("chatType"));
        String title = c.getString("title");
        JSONArray imgs = new JSONArray();
        List<String> others = members(c);
        others.remove(uid);
        for (String o : others) {
            JSONObject b = brief(o);
            imgs.add(b.getString("imgUrl") == null ? "" : b.getString("imgUrl"));
            if (title == null || title.isEmpty()) {
                title = b.getString("nickName");
            }
        }
        v.put("title", title == null ? "" : title);
        v.put("chatImg", c.getString("chatImg") != null ? c.getString("chatImg") : imgs.isEmpty() ? "" : imgs.getString(0));
        v.put("chatImgList", imgs);
        v.put("dentistId", c.getString("dentistId") == null ? "" : c.getString("dentistId"));
        v.put("fromDid", c.getString("fromDid") == null ? "" : c.getString("fromDid"));
        v.put("isSystem", c.getIntValue("chatType") == 6 ? 0 : 1);
        v.put("noReadNum", unread(uid, c));
        List<JSONObject> ms = messages(c.getString("id"));
        if (withLast && !ms.isEmpty()) {
            v.put("lastMsg", msgView(ms.get(ms.size() - 1)));
        }
        return v;
    }

    /** Finds the chat of exactly these members and type, or makes it. */
    JSONObject getOrCreate(String owner, List<String> ids, int type, String title) {
        HashSet<String> want = new HashSet<>(ids);
        want.add(owner);
        for (JSONObject c : st.table("chat").values()) {
            if (c.getIntValue("chatType") == type && c.getString("groupId") == null
                    && new HashSet<>(members(c)).equals(want)) {
                return c;
            }
        }
        JSONObject c = new JSONObject();
        c.put("chatType", type);
        c.put("members", new JSONArray(new ArrayList<Object>(want)));
        c.put("dentistId", owner);
        c.put("fromDid", owner);
        if (title != null && !title.isEmpty()) {
            c.put("title", title);
        }
        c.put("created", Store.now());
        return st.add("chat", c);
    }

    /** Stores a message from a member, pushes "newmsg" to every member and "read" to the sender. */
    JSONObject post(JSONObject chat, String sender, JSONObject m, String appMsgId) {
        String chatId = chat.getString("id");
        m.put("chatId", chatId);
        m.put("sendTime", System.currentTimeMillis());
        m.put("msguser", brief(sender));
        m.put("status", "1");
        m.put("sendType", 1);
        if (appMsgId != null) {
            m.put("appMsgId", appMsgId);
        }
        JSONArray readers = new JSONArray();
        readers.add(sender);
        m.put("readers", readers);
        st.add("message", m);
        for (String uid : members(chat)) {
            if (s.dentist(uid) != null) {
                notifyNew(uid, chat);
            }
        }
        readReceipt(m);
        return msgView(m);
    }

    private String delivered(String uid, String chatId) {
        String id = st.of("delivered", uid).getString(chatId);
        return id == null ? "0" : id;
    }

    private void markDelivered(String uid, String chatId, List<JSONObject> ms) {
        if (!ms.isEmpty()) {
            st.of("delivered", uid).put(chatId, ms.get(ms.size() - 1).getString("id"));
        }
    }

    void notifyNew(String uid, JSONObject chat) {
        JSONObject n = new JSONObject(true);
        n.put("chatid", chat.getString("id"));
        n.put("lastMsgid", delivered(uid, chat.getString("id")));
        n.put("newCount", unread(uid, chat));
        n.put("allNewCount", String.valueOf(unreadTotal(uid)));
        s.socket.push(uid, "newmsg:[" + n.toJSONString() + "]#" + s.socket.nextKey(uid));
    }

    /** On socket login: one notice for each chat holding messages the user has not fetched. */
    void notifyMissed(String uid) {
        for (JSONObject c : myChats(uid)) {
            List<JSONObject> ms = messages(c.getString("id"));
            if (!ms.isEmpty()) {
                JSONObject last = ms.get(ms.size() - 1);
                if (last.getIntValue("id") > Integer.parseInt(delivered(uid, c.getString("id")))
                        && !uid.equals(last.getJSONObject("msguser").getString("id"))) {
                    notifyNew(uid, c);
                }
            }
        }
    }

    /** Tells the sender how many members have read the message (also how it learns the id). */
    void readReceipt(JSONObject m) {
        String sender = m.getJSONObject("msguser").getString("id");
        if (s.dentist(sender) == null) {
            return;
        }
        JSONObject v = msgView(m);
        JSONObject n = new JSONObject(true);
        n.put("msgId", m.getString("id"));
        n.put("chatid", m.getString("chatId"));
        n.put("chatUserNum", v.getString("chatUserNum"));
        n.put("readNum", v.getString("readNum"));
        n.put("appMsgId", m.getString("appMsgId") == null ? "" : m.getString("appMsgId"));
        s.socket.push(sender, "read:[" + n.toJSONString() + "]#" + s.socket.nextKey(sender));
    }

    /** Marks messages of a chat up to an id (all when null) read by the user. */
    void markRead(String uid, String chatId, long upTo) {
        for (JSONObject m : messages(chatId)) {
            if (m.getLongValue("id") <= upTo && !m.getJSONArray("readers").contains(uid)) {
                m.getJSONArray("readers").add(uid);
                readReceipt(m);
            }
        }
    }

    private JSONArray fetchNew(Req r, String data) {
        JSONArray out = new JSONArray();
        for (Object o : JSON.parseArray(data)) {
            JSONObject q = (JSONObject) o;
            String chatId = q.getString("chatid");
            long from = parseLong(q.getString("fromid"), 0);
            List<JSONObject> ms = new ArrayList<>();
            JSONObject c = st.get("chat", chatId);
            if (c != null && members(c).contains(r.uid)) {
                for (JSONObject m : messages(chatId)) {
                    if (m.getLongValue("id") > from) {
                        ms.add(m);
                    }
                }
            }
            markDelivered(r.uid, chatId, ms);
            JSONArray views = new JSONArray();
            for (JSONObject m : ms) {
                views.add(msgView(m));
            }
            out.add(views);
        }
        return out;
    }

    static long parseLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private JSONObject send(Req r, int type) {
        JSONObject chat = chat(r, r.need("chatid"));
        JSONObject m = new JSONObject(true);
        m.put("msgType", type);
        return post(chat, r.uid, m, r.p("appMsgId"));
    }

    /** Sends a pic-text message made from a catalogue item (advice, knowledge, shared page). */
    JSONObject postPicText(JSONObject chat, String sender, String title, String desc, String url, String pic) {
        JSONObject m = new JSONObject(true);
        m.put("msgType", 4);
        m.put("title", title);
        m.put("description", desc == null ? "" : desc);
        m.put("url", url == null ? "" : url);
        m.put("picurl", pic == null ? "" : pic);
        m.put("pubTime", Store.now());
        m.put("showCoverPic", pic == null || pic.isEmpty() ? 0 : 1);
        return post(chat, sender, m, null);
    }

    private JSONArray catalogue(Req r, String table) {
        String type = r.p("zltype");
        JSONArray out = new JSONArray();
        for (JSONObject o : st.table(table).values()) {
            if (type == null || type.isEmpty() || type.equals(o.getString("zltype"))) {
                JSONObject v = o.clone();
                v.put("url", r.base + "/page/" + table + "/" + o.getString("id"));
                out.add(v);
            }
        }
        return out;
    }

    private JSONObject item(String table, String id) {
        JSONObject o = st.get(table, id);
        if (o == null) {
            throw new StubServer.ApiError(1, "记录不存在");
        }
        return o;
    }

    private static String addDays(String ymdhm, int days) {
        Date d = Store.parse(ymdhm);
        Calendar c = Calendar.getInstance();
        c.setTime(d == null ? new Date() : d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return Store.fmt("yyyy-MM-dd HH:mm:ss", c.getTime());
    }

    void register() {
        s.route("chat/get_syschatlist", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : myChats(r.uid)) {
                if (c.getIntValue("chatType") == 6 || c.getIntValue("chatType") == 4) {
                    out.add(chatView(c, r.uid, r.i("nomsg", 0) == 0));
                }
            }
            return out;
        });
        s.route("chat/get_oldmsglist", r -> {
            JSONObject c = chat(r, r.need("chatid"));
            long from = parseLong(r.p("fromid"), Long.MAX_VALUE);
            List<JSONObject> ms = new ArrayList<>();
            for (JSONObject m : messages(c.getString("id"))) {
                if (m.getLongValue("id") < from) {
                    ms.add(m);
                }
            }
            JSONArray out = new JSONArray();
            for (JSONObject m : ms.subList(Math.max(0, ms.size() - 20), ms.size())) {
                out.add(msgView(m));
            }
            return out;
        });
        s.route("chat/clear_no_read", r -> {
            for (Object o : JSON.parseArray(r.need("data"))) {
                JSONObject q = (JSONObject) o;
                JSONObject c = st.get("chat", q.getString("chatid"));
                if (c != null && members(c).contains(r.uid)) {
                    markRead(r.uid, c.getString("id"), parseLong(q.getString("fromid"), Long.MAX_VALUE));
                }
            }
            JSONObject out = new JSONObject();
            out.put("count", String.valueOf(unreadTotal(r.uid)));
            return out;
        });
        s.route("chat/reset_doc_chatcount", r -> {
            for (JSONObject c : myChats(r.uid)) {
                markRead(r.uid, c.getString("id"), Long.MAX_VALUE);
            }
            return null;
        });
        s.route("chat/del_all_chat", r -> {
            for (JSONObject c : myChats(r.uid)) {
                markRead(r.uid, c.getString("id"), Long.MAX_VALUE);
            }
            return null;
        });
        s.route("chat/del_chats", r -> {
            for (String id : StubServer.ids(r.need("chatIds"))) {
                JSONObject c = st.get("chat", id);
                if (c != null && members(c).contains(r.uid)) {
                    markRead(r.uid, id, Long.MAX_VALUE);
                }
            }
            return null;
        });
        s.route("chat/get_chatdent", r -> Dentists.view(s, s.dentist(chat(r, r.need("chat_id")).getString("dentistId"))));
        s.route("chat/get_chat_userlist", r -> {
            JSONArray out = new JSONArray();
            for (String id : members(chat(r, r.need("chatid")))) {
                if (!id.equals(r.uid)) {
                    out.add(brief(id));
                }
            }
            return out;
        });
        s.route("chat/get_AllNewCount", r -> {
            JSONObject c = chat(r, r.need("chatId"));
            long from = parseLong(r.p("lastmsgId"), 0);
            JSONArray list = new JSONArray();
            for (JSONObject m : messages(c.getString("id"))) {
                if (m.getLongValue("id") > from && !r.uid.equals(m.getJSONObject("msguser").getString("id"))) {
                    list.add(msgView(m));
                }
            }
            JSONObject out = new JSONObject();
            out.put("count", String.valueOf(list.size()));
            out.put("list", list);
            return out;
        });
        s.route("chat/get_chatinfo", r -> chatView(chat(r, r.need("chatid")), r.uid, true));
        s.route("chat/get_newmsglist", r -> fetchNew(r, r.need("data")));
        s.route("chat/get_allnewmsglist", r -> fetchNew(r, r.need("data")));
        s.route("chat/get_all_chatinfo", r -> {
            JSONArray news = fetchNew(r, r.need("data"));
            JSONArray out = new JSONArray();
            JSONArray q = JSON.parseArray(r.need("data"));
            for (int i = 0; i < q.size(); i++) {
                JSONObject c = st.get("chat", q.getJSONObject(i).getString("chatid"));
                if (c != null && members(c).contains(r.uid)) {
                    JSONObject v = chatView(c, r.uid, true);
                    if (!v.containsKey("lastMsg")) {
                        v.put("lastMsg", new JSONObject());
                    }
                    v.put("listNewMessage", news.get(i));
                    out.add(v);
                }
            }
            return out;
        });
        s.route("chat/send_txtmsg", r -> {
            r.need("txtcontent");
            JSONObject chat = chat(r, r.need("chatid"));
            JSONObject m = new JSONObject(true);
            m.put("msgType", 1);
            m.put("txtcontent", r.p("txtcontent"));
            return post(chat, r.uid, m, r.p("appMsgId"));
        });
        s.route("chat/send_imgmsg", r -> {
            JSONObject chat = chat(r, r.need("chatid"));
            JSONObject m = new JSONObject(true);
            m.put("msgType", 2);
            m.put("msgImgurl", r.need("imgdata"));
            int w = 0;
            int h = 0;
            try {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(r.fileData.get("imgdata")));
                w = img.getWidth();
                h = img.getHeight();
            } catch (Exception ignored) {
                // not a picture the JDK reads: sizes stay 0
            }
            m.put("imgW", w);
            m.put("imgH", h);
            JSONArray out = new JSONArray();
            out.add(post(chat, r.uid, m, r.p("appMsgId")));
            return out;
        });
        s.route("chat/send_voicemsg", r -> {
            JSONObject chat = chat(r, r.need("chatid"));
            JSONObject m = new JSONObject(true);
            m.put("msgType", 3);
            m.put("msgVoiceurl", r.need("voicedata"));
            m.put("voiceTime", r.i("lensec", 0));
            JSONArray out = new JSONArray();
            out.add(post(chat, r.uid, m, r.p("appMsgId")));
            return out;
        });
        s.route("chat/send_docknow", r -> {
            JSONObject k = item("docknow", r.need("knowid"));
            return postPicText(chat(r, r.need("chatid")), r.uid, k.getString("title"), k.getString("description"),
                    r.base + "/page/docknow/" + k.getString("id"), k.getString("picurl"));
        });
        s.route("chat/send_docadvice_remind", r -> {
            JSONObject a = item("docadvice", r.need("adviceid"));
            JSONObject chat = chat(r, r.need("chatid"));
            if (r.i("isremind", 0) == 1) {
                for (String day : a.getString("days").split(",")) {
                    JSONObject rem = new JSONObject(true);
                    String when = addDays(Store.now(), Integer.parseInt(day));
                    rem.put("adviceid", a.getString("id"));
                    rem.put("chatid", chat.getString("id"));
                    rem.put("did", r.uid);
                    rem.put("sendDate", when.substring(0, 10));
                    rem.put("sendTime", "09:00");
                    rem.put("sendContent", a.getString("description"));
                    st.add("adviceremind", rem);
                }
            }
            return postPicText(chat, r.uid, a.getString("title"), a.getString("description"),
                    r.base + "/page/docadvice/" + a.getString("id"), a.getString("picurl"));
        });
        s.route("chat/get_docadvice_remind", r -> new JSONArray(new ArrayList<Object>(st.find("adviceremind",
                o -> r.need("adviceid").equals(o.getString("adviceid")) && r.uid.equals(o.getString("did"))))));
        s.route("chat/get_docadvicelist", r -> catalogue(r, "docadvice"));
        s.route("chat/get_docknowlist", r -> catalogue(r, "docknow"));
        s.route("chat/get_docfluplist", r -> catalogue(r, "docflup"));
        s.route("chat/get_quickreply_list", r -> new JSONArray(new ArrayList<Object>(
                st.find("quickreply", o -> r.uid.equals(o.getString("did"))))));
        s.route("chat/add_quickreply", r -> {
            JSONObject q = new JSONObject(true);
            q.put("did", r.uid);
            q.put("replyContent", r.need("reply_content"));
            return st.add("quickreply", q);
        });
        s.route("chat/edit_quickreply", r -> {
            JSONObject q = st.first("quickreply", o -> r.need("replyid").equals(o.getString("id")) && r.uid.equals(o.getString("did")));
            if (q == null) {
                throw new StubServer.ApiError(1, "记录不存在");
            }
            q.put("replyContent", r.need("reply_content"));
            return q;
        });
        s.route("chat/del_quickreply", r -> {
            JSONObject q = st.get("quickreply", r.need("replyid"));
            if (q != null && r.uid.equals(q.getString("did"))) {
                st.remove("quickreply", q.getString("id"));
            }
            return null;
        });
        s.route("chat/get_docflup_remind", r -> {
            // a reminder of the template: its day after the start, and the hour the app starts a plan at
            JSONArray out = new JSONArray();
            for (Object o : item("docflup", r.need("flupid")).getJSONArray("reminds")) {
                JSONObject v = ((JSONObject) o).clone();
                v.put("daynum", v.getIntValue("days"));
                v.put("sendTime", "08:00");
                out.add(v);
            }
            return out;
        });
        s.route("chat/send_docflup_remind", r -> {
            JSONObject f = item("docflup", r.need("flupid"));
            JSONObject chat = chat(r, r.need("chatid"));
            String pid = "";
            for (String id : members(chat)) {
                if (st.get("patient", id) != null) {
                    pid = id;
                }
            }
            String did = r.has("did") ? r.p("did") : r.uid;
            JSONArray out = new JSONArray();
            for (Object o : f.getJSONArray("reminds")) {
                JSONObject it = (JSONObject) o;
                JSONObject p = new JSONObject(true);
                p.put("patid", pid);
                p.put("dentistid", did);
                p.put("flupid", f.getString("id"));
                p.put("chatid", chat.getString("id"));
                p.put("title", f.getString("title"));
                p.put("remindid", it.getString("id"));
                p.put("remindTime", addDays(r.need("ymd") + " " + r.need("hm"), it.getIntValue("days")));
                p.put("remindDent", r.i("remind_dent", 0));
                p.put("remindPat", r.i("remind_pat", 0));
                p.put("sendContent", it.getString("sendContent"));
                p.put("status", 0);
                out.add(st.add("flupremind", p));
            }
            return out;
        });
        s.route("chat/get_docflupremind_list", r -> {
            String did = r.has("did") ? r.p("did") : r.uid;
            Date from = r.i("isnew", 0) == 0 ? Store.parse(r.p("fromdate")) : null;
            List<JSONObject> list = st.find("flupremind", o -> r.need("pid").equals(o.getString("patid"))
                    && did.equals(o.getString("dentistid"))
                    && (from == null || Store.parse(o.getString("remindTime")).after(from)));
            list.sort((a, b) -> a.getString("remindTime").compareTo(b.getString("remindTime")));
            return new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(20, list.size()))));
        });
        s.route("chat/get_docflupremind_detail", r -> item("flupremind", r.need("flupremindid")));
        s.route("chat/edit_docflupremind_detail", r -> {
            JSONObject p = item("flupremind", r.need("flupremindid"));
            p.put("remindPat", r.i("remind_pat", p.getIntValue("remindPat")));
            p.put("remindDent", r.i("remind_dent", p.getIntValue("remindDent")));
            if (r.has("ymd") && r.has("hm")) {
                p.put("remindTime", addDays(r.p("ymd") + " " + r.p("hm"), 0));
            }
            return p;
        });
        s.route("chat/del_docflupremind_detail", r -> {
            st.remove("flupremind", item("flupremind", r.need("flupremindid")).getString("id"));
            return null;
        });
        s.route("chat/recall_msg", r -> {
            JSONObject m = item("message", r.need("msgId"));
            if (!r.uid.equals(m.getJSONObject("msguser").getString("id"))) {
                throw new StubServer.ApiError(1, "只能撤回自己的消息");
            }
            m.put("status", "-1");
            for (String uid : members(st.get("chat", m.getString("chatId")))) {
                if (s.dentist(uid) != null) {
                    s.socket.push(uid, "recall:" + r.uid + "_" + m.getString("chatId") + "_" + m.getString("id"));
                }
            }
            return null;
        });
        s.route("chat/get_msg_read", r -> {
            JSONObject m = item("message", r.need("msgId"));
            JSONArray names = new JSONArray();
            for (String uid : members(chat(r, m.getString("chatId")))) {
                if (!m.getJSONArray("readers").contains(uid)) {
                    names.add(brief(uid).getString("nickName"));
                }
            }
            return names;
        });
        s.route("chat/getorcreate_chat", r -> {
            List<String> ids = StubServer.ids(r.need("cuid"));
            int type = r.i("cutype", 0);
            JSONObject group = ids.size() == 1 ? st.get("group", ids.get(0)) : null;
            JSONObject c;
            if (group != null) {
                c = st.first("chat", o -> group.getString("id").equals(o.getString("groupId")));
                if (c == null) {
                    c = getOrCreate(r.uid, new ArrayList<>(), type, group.getString("groupName"));
                    c.put("groupId", group.getString("id"));
                }
                c.put("members", new JSONArray(new ArrayList<Object>(group.getJSONArray("dentists"))));
                if (!members(c).contains(r.uid)) {
                    throw new StubServer.ApiError(1, "你不在此群中");
                }
            } else {
                for (String id : ids) {
                    if (s.dentist(id) == null && st.get("patient", id) == null) {
                        throw new StubServer.ApiError(1, "用户不存在");
                    }
                }
                if (r.has("dentistId")) {
                    ids.add(r.p("dentistId"));
                }
                c = getOrCreate(r.uid, ids, type, r.p("name"));
            }
            return chatView(c, r.uid, true);
        });
    }
}
