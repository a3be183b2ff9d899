/*
 * Turns text pushed over the chat socket into local database and cache updates. dealPushMsg splits
 * each push, acknowledges its id, and sends it down one of two paths. Unread lists go to
 * dealUnreadMsg, which batches chat ids into requests for new messages or chat info; single
 * notices go to dealSystemMsg, which fetches new messages for one chat. Both paths keep a per-chat
 * DAO row with a fromid and a received flag: the row is rewritten "false" when a newer id arrives
 * and "true" after a successful fetch. Results reach SocketService as strings posted to its
 * handler, and dealChangeMsg refreshes the patients, dentists, groups or chats named in change
 * notices.
 */
package com.talvolor.android.ui.chat.service.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.ChangeNotify;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.bean.NewsNotify;
import com.talvolor.android.ui.chat.db.DAO;
import com.talvolor.android.ui.chat.db.bean.LocalSocketBean;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.SocketService;
import com.talvolor.android.ui.chat.service.socket.SocketInputThread;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.loginfo.LogWatcher;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.StringFormatter;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

import unnamed.ResponseCallback;
import unnamed.ChatApi;
import unnamed.ChatCacheListener;
import unnamed.ChatCacheWriter;
import unnamed.DentistResponseCallback;
import unnamed.DentistService;
import unnamed.GroupService;
import unnamed.MsgDispatcher;
import unnamed.PatientResponseCallback;
import unnamed.PatientService;
import unnamed.SessionStore;
import unnamed.StringResponseCallback;

public class SocketUtils {
    /**
     * Holds the entry last passed through getRequestData.
     */
    private static NewsNotify newsNotify = null;
    /**
     * The fromid chosen by the latest dealSystemMsg or getRequestData call; dealSystemMsg reads it
     * back to build its request and to mark the row received.
     */
    private static String lastReceiveMsgId;
    /**
     * Created lazily by dealSystemMsg or dealUnreadMsg; getRequestData and getNewMsgList use it
     * without a null check, so they depend on dealUnreadMsg having created it first.
     */
    private static DAO dao;
    /**
     * Number of notices handled per batch in dealUnreadMsg.
     */
    static int dealTotalSize = 100;
    /**
     * JSON array text of unread notices not yet processed; dealPushMsg merges new payloads into it
     * and dealUnreadMsg resets it to empty after finishing all batches.
     */
    static String allMsg;
    /**
     * Count of system pushes handled so far, stored to preferences so dealSystemMsg can compare it
     * with the expected total.
     */
    static int systemSize = 0;

    private static Context getContext() {
        return CoreApplication.getInstance();
    }

    /**
     * Filters the list with removeAddMe first, so the chat's last-message update and the unread
     * cache both see the filtered list.
     */
    private static void dealChatMsgs(String chatId, List<ChatMessage> chatMessages) {
        chatMessages = ChatUtils.removeAddMe(chatMessages);
        ChatUtils.updateChatLastMsg(getContext(), chatId, chatMessages);
        ChatUtils.cacheUnreadMsgs(chatId, chatMessages);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Posts "logout" to the socket service handler; the fetch methods below call this when the
        // server answers with status code -10.
        Log.e("data====", "============socket退出登录");
        sendMessage("logout");
    }

    /**
     * Posts the fixed string "dentist_tips" to the socket service handler, the same way
     * sendMessage does.
     */
    public static void dealDentistTips() {
        Message m = new Message();
        m.obj = "dentist_tips";
        SocketService.handler.sendMessage(m);
    }


    /**
     * Wraps the text in a Message and posts it to SocketService.handler; the handler's code runs
     * later on that handler's thread, and this method returns without waiting.
     */
    public static void sendMessage(String msg) {
        Message m = new Message();
        m.obj = msg;
        SocketService.handler.sendMessage(m);
    }

    /**
     * Parses the text as a JSON array of ChangeNotify and refreshes each entry with a non-empty
     * changeid by type: 1 patient, 2 dentist, 3 group, 4 chat; other types are ignored. "change"
     * is posted after the loop even when the list is empty or nothing matched.
     */
    public static void dealChangeMsg(String changeContent) {
        List<ChangeNotify> changeList = JSON.parseArray(changeContent, ChangeNotify.class);
        if (CollectionUtils.isNotBlank(changeList)) {
            for (int i = 0; i < changeList.size(); i++) {
                ChangeNotify changeNotify = changeList.get(i);
                String changeid = changeNotify.getChangeid();
                if (null != changeid && !TextUtils.isEmpty(changeid)) {
                    switch (changeNotify.getChangeType()) {
                        case 1:
                            //患者信息变动
                            changePatient(changeid);
                            break;
                        case 2:
                            //牙医信息变动
                            changeDentist(changeid);
                            break;
                        case 3:
                            //分组信息变动
                            changeGroup(changeid);
                            break;
                        case 4:
                            //群组信息变动
                            changeChat(changeid);
                            break;
                    }
                }
            }
        }
        sendMessage("change");
    }

    /**
     * Binds a StringResponseCallback to a new GroupService and hands onSuccess the value of
     * ensurePushToken for the id, on the calling thread. changePatient and changeDentist follow
     * the same pattern with their own callback and service.
     */
    private static void changeGroup(String groupId){
        ResponseCallback<String> baseRequestCallback = new StringResponseCallback();
        GroupService groupService = new GroupService(getContext());
        baseRequestCallback.setApi(getContext(), groupService);
        baseRequestCallback.onSuccess(groupService.ensurePushToken(groupId));
    }

    /**
     * 刷新患者
     *
     * @param patientId
     */
    private static void changePatient(String patientId) {
        ResponseCallback<BaseResponse> baseRequestCallback = new PatientResponseCallback();
        PatientService patientService = new PatientService(getContext());
        baseRequestCallback.setApi(getContext(), patientService);
        baseRequestCallback.onSuccess(patientService.ensurePushToken(patientId));
    }

    /**
     * 刷新牙医
     *
     * @param dentistId
     */
    private static void changeDentist(String dentistId) {
        ResponseCallback<BaseResponse> baseRequestCallback = new DentistResponseCallback();
        DentistService dentistService = new DentistService(getContext());
        baseRequestCallback.setApi(getContext(), dentistService);
        baseRequestCallback.onSuccess(dentistService.ensurePushToken(dentistId));
    }

    /**
     * Reads the chat currently stored for the id and passes it to ChatCacheListener, which
     * receives the getChatInfo result.
     */
    private static void changeChat(String chatId) {
        Chat chatInDB = ChatUtils.getChatFromDb(chatId);
        NetRequest.getChatInfo(getContext(), chatId, new ChatCacheListener(chatInDB));
    }

    /**
     * String.split drops trailing empty parts, so "text#" yields one element and dealPushMsg then
     * uses an empty msgId.
     */
    private static String[] stringToArray(String resultStr) {
        return resultStr.split("#");
    }

    /**
     * Splits a push on "#" into payload and message id, e.g. "payload#42" gives payload "payload"
     * and id "42"; only the first two parts are used. A non-empty id is acknowledged as
     * "result:42\r\n" before processing, and a failed send is only logged. A payload starting with
     * "{" is treated as an unread list, anything else as one system notice.
     */
    public static void dealPushMsg(String resultStr, SocketInputThread socketInputThread) {
        String results[];
        String messages;
        String msgId;
        if (!TextUtils.isEmpty(resultStr)) {
            results = stringToArray(resultStr);
            if (null != results && 0 != results.length) {
                if (results.length > 1) {
                    messages = results[0];
                    msgId = results[1];
                } else {
                    messages = results[0];
                    msgId = "";
                }
                if (null != socketInputThread && null != msgId && !TextUtils.isEmpty(msgId)) {
                    try {
                        socketInputThread.send("result:" + msgId + "\r\n"); //向服务器回复成功
                    } catch (Exception e) {
                        Log.e("error_socket", e.toString());
                    }

                }
                // Keeps the text from index 8 through the last ']', dropping the first eight
                // characters of the wrapper so that only the array remains.
                if (!TextUtils.isEmpty(messages) && messages.substring(0, 1).equals("{")) {
                    String subStr = messages.substring(8, messages.lastIndexOf("]") + 1);
                    // A later unread payload is added to one that is still pending. dealUnreadMsg
                    // clears allMsg after a full pass.
                    if (TextUtils.isEmpty(allMsg)) {
                        allMsg = subStr;
                    } else {
                        JSONArray pending = JSON.parseArray(allMsg);
                        pending.addAll(JSON.parseArray(subStr));
                        allMsg = pending.toJSONString();
                    }
                    // Unread notices are processed here only once the stored system total is
                    // positive; otherwise they stay in allMsg until dealSystemMsg finds the counts
                    // match.
                    if (MyPreference.getSystemTotalNum(getContext()) > 0 && !TextUtils.isEmpty(allMsg)) {
                        dealUnreadMsg(allMsg, msgId);
                    }
                } else {
                    // Storing the running count lets dealSystemMsg tell when the last expected
                    // system push has arrived.
                    systemSize++;
                    MyPreference.setSystemNum(getContext(), systemSize);
                    dealSystemMsg(messages, msgId);
                }
            }
        }
    }

    /**
     * Handles a single notice wrapped in one extra character at each end, which are cut off before
     * parsing as NewsNotify. Picks the fromid for the chat the same way getRequestData does,
     * fetches messages after it, and on success records the row as received.
     */
    private static void dealSystemMsg(String systemMsg, String msgId) {
        boolean flag = false;
        systemMsg = systemMsg.substring(1, systemMsg.length() - 1);
        NewsNotify newsSys = JSON.parseObject(systemMsg, NewsNotify.class);
        if (dao == null) {
            dao = new DAO(getContext());
        }
        LocalSocketBean local = dao.query(newsSys.getChatid());
        // The checks run left to right, so a null row never reaches the field reads. A new pending
        // row is written unless the stored row is already "false" with a fromid at least as large.
        // Example: stored "false" with 120 and incoming 100 keeps 120 as fromid; incoming 150
        // replaces the row with 150. Ids are compared as longs, so they must be numeric.
        if (local == null || TextUtils.isEmpty(local.isReceived) || !"false".equals(local.isReceived)
                || TextUtils.isEmpty(local.lastMsgid)
                || Long.parseLong(newsSys.getLastMsgid()) > Long.parseLong(local.lastMsgid)) {
            dao.delete(newsSys.getChatid());
            dao.insert(newsSys.getChatid(), newsSys.getLastMsgid(), "false");
            lastReceiveMsgId = newsSys.getLastMsgid();
        } else {
            lastReceiveMsgId = local.lastMsgid;
        }
        // The request body is a one-element array, e.g. [{"fromid":"150","chatid":"c1"}].
        String requestData = "[{\"fromid\":\"" + lastReceiveMsgId + "\","
                + "\"chatid\":\"" + newsSys.getChatid()
                + "\"}]";
        ChatApi chatApi = new ChatApi(getContext());
        String result = chatApi.fetchNewMsgsSync(requestData);

        if (TextTools.isNotBlank(result)) {
            try {
                JSONObject object = JSON.parseObject(result);
                JSONObject objectStatus = object.getJSONObject("status");
                int code = objectStatus.getIntValue("code");

                // Any non-negative code marks the row received, even when no messages come back;
                // -10 logs out, and other negative codes leave the row as it was.
                if (code >= 0) {
                    dao.delete(newsSys.getChatid());
                    dao.insert(newsSys.getChatid(), lastReceiveMsgId, "true");
                    JSONArray returndata = object.getJSONArray("returndata");
                    // Only the first inner array of returndata is read, matching the single chat
                    // in the request.
                    JSONArray array = returndata.getJSONArray(0);
                    if (CollectionUtils.isNotBlank(array) && array.size() > 0) {
                        flag = true;
                        List<ChatMessage> messages = JSON.parseArray(JSON.toJSONString(array), ChatMessage.class);
                        LogWatcher.getInstance().putMessage("socket后请求接口", Integer.parseInt(newsSys.allNewCount) + "socket读取新消息个数:"
                                + ChatUtils.getTotalUnreadNums()
                                + "\nget_newmsglist.json\n" + StringFormatter.jsonFormatter(result));
                        dealChatMsgs(newsSys.getChatid(), messages);
                    } else {
                        flag = false;
                    }
                } else {
                    if (code == -10) {
                        logout();
                    }
                }
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }
        // Finishing waits until the stored system count equals the expected total, or the id
        // contains the session id followed by "_". Pending unread notices are then processed, and
        // "msg" plus finish follow only when this fetch returned messages.
        if (MyPreference.getSystemNum(getContext()) == MyPreference.getSystemTotalNum(getContext()) || msgId.contains(SessionStore.getId(getContext()) + "_")) {
            if (!TextUtils.isEmpty(allMsg)) {
                dealUnreadMsg(allMsg, msgId);
            }
            if (flag) {
                sendMessage("msg");
                MsgDispatcher.getInstance(getContext()).finish(msgId);
            }
        }
    }

    /**
     * Processes notices in batches of dealTotalSize. Example: 250 notices give operTime 3,
     * covering 0–99, 100–199 and 200–249; 200 give exactly 2; 0 give none, so only allMsg is
     * cleared. A notice goes to the new-chat request when no chats are stored at all or its chat
     * is missing, otherwise to the old-chat request.
     */
    private static void dealUnreadMsg(String unreadMsg, String msgId) {
        try {
            List<NewsNotify> newsNotifyList = JSON.parseArray(unreadMsg, NewsNotify.class);
            int size = CollectionUtils.size(newsNotifyList);
            if (dao == null) {
                dao = new DAO(getContext());
            }
            int operTime = 0;
            if (size % dealTotalSize == 0) {
                operTime = size / dealTotalSize;
            } else {
                operTime = size / dealTotalSize + 1;
            }
            List<String> cache = new ArrayList<>();
            // Read once before the loop, only to tell whether any chats are stored at all.
            List<Chat> allChats = ChatUtils.getChatsFromDb();

            for (int i = 0; i < operTime; i++) {
                cache.clear();
                String oldRequest = "";
                String newRequest = "";

                // The last batch runs to size instead of a full dealTotalSize, so a partial tail
                // is not read past the end.
                if (i == operTime - 1) {
                    for (int j = (operTime - 1) * dealTotalSize; j < size; j++) {
                        String chatId = newsNotifyList.get(j).getChatid();
                        if (CollectionUtils.size(allChats) == 0) {
                            newRequest = newRequest + getRequestData(newsNotifyList, j);
                        } else if (ChatUtils.getChatFromDb(chatId) == null) {
                            newRequest = newRequest + getRequestData(newsNotifyList, j);
                        } else {
                            oldRequest = oldRequest + getRequestData(newsNotifyList, j);
                            // cache holds the ids of the old request in its order. getNewMsgList
                            // maps server results back to chats by position in cache.
                            cache.add(chatId);
                        }
                    }
                } else {
                    for (int j = dealTotalSize * i; j < (i + 1) * dealTotalSize; j++) {
                        String chatId = newsNotifyList.get(j).getChatid();
                        if (CollectionUtils.size(allChats) == 0) {
                            newRequest = newRequest + getRequestData(newsNotifyList, j);
                        } else if (ChatUtils.getChatFromDb(chatId) == null) {
                            newRequest = newRequest + getRequestData(newsNotifyList, j);
                        } else {
                            oldRequest = oldRequest + getRequestData(newsNotifyList, j);
                            cache.add(chatId);
                        }
                    }
                }
                // getRequestData prefixes each fragment with a comma, so dropping the first
                // character and adding brackets gives a JSON array, e.g. ",{a},{b}" becomes
                // "[{a},{b}]".
                if (!TextUtils.isEmpty(newRequest)) {
                    newRequest = "[" + newRequest.substring(1, newRequest.length()) + "]";
                }
                if (!TextUtils.isEmpty(oldRequest)) {
                    oldRequest = "[" + oldRequest.substring(1, oldRequest.length()) + "]";
                }
                // Old chats are fetched before new chats.
                if (!TextUtils.isEmpty(oldRequest)) {
                    getNewMsgList(oldRequest.toString(), cache);
                }
                if (!TextUtils.isEmpty(newRequest)) {
                    getChatInfoList(newRequest.toString(), cache);
                }

                // Each batch posts "msg" and finishes msgId, so one push with several batches
                // finishes the same id several times.
                sendMessage("msg");
                MsgDispatcher.getInstance(getContext()).finish(msgId);
            }

            // Reached only when every batch completed; an exception skips this reset, so the
            // notices remain and are merged with the next unread push.
            allMsg = "";

        } catch (Exception e) {
            Log.e("error===", e.toString());
            LogUtil.w(e);
        }
    }

    /**
     * Sends the batched fromid/chatid array and expects returndata to hold one message array per
     * requested chat, in request order; index i is matched to cache.get(i).
     */
    private static void getNewMsgList(String chatIds, List<String> cache) {
        JSONObject object = null;
        JSONArray returndata = null;
        int code = 0;
        ChatApi chatApi = new ChatApi(getContext());
        String result = chatApi.fetchAllNewMsgsSync(chatIds);

        if (TextTools.isNotBlank(result)) {
            try {
                object = JSON.parseObject(result);
                JSONObject objectStatus = object.getJSONObject("status");
                code = objectStatus.getIntValue("code");
                returndata = object.getJSONArray("returndata");
                if (code >= 0) {
                    for (int i = 0; i < returndata.size(); i++) {
                        JSONArray data = returndata.getJSONArray(i);
                        if (CollectionUtils.isNotBlank(data) && data.size() > 0) {
                            // The id of the last message becomes the new fromid, and the row is
                            // marked "true". A chat with no messages keeps its pending fromid.
                            JSONObject lastData = data.getJSONObject(data.size() - 1);
                            String fromId = lastData.getString("id");
                            dao.delete(cache.get(i));
                            dao.insert(cache.get(i), fromId, "true");
                            List<ChatMessage> messages = JSON.parseArray(JSON.toJSONString(data), ChatMessage.class);
                            dealChatMsgs(cache.get(i), messages);
                        }
                    }
                } else {
                    if (code == -10) {
                        logout();
                    }
                }
            } catch (Exception e) {
                Log.e("请求参数", "错误: " + e.toString());
            }
        }
    }

    /**
     * Fetches full chat info for chats not stored locally. Each returned object becomes a Chat
     * with image, image list, type, id, title and last message, and its listNewMessage entries are
     * cached as unread for that id. Chats are saved together after the loop, so an exception on
     * any element skips saving the whole batch, while unread caches already written stay.
     */
    private static void getChatInfoList(String newRequest, List<String> cache) {
        JSONObject object = null;
        JSONArray returndata = null;
        int code = 0;
        ChatApi chatApi = new ChatApi(getContext());
        String result = chatApi.fetchAllChatInfoSync(newRequest);

        if (TextTools.isNotBlank(result)) {
            try {
                object = JSON.parseObject(result);
                JSONObject objectStatus = object.getJSONObject("status");
                code = objectStatus.getIntValue("code");
                returndata = object.getJSONArray("returndata");

                if (code >= 0) {
                    List<Chat> chats = new ArrayList<>();

                    for (int i = 0; i < returndata.size(); i++) {
                        JSONObject data = returndata.getJSONObject(i);
                        JSONArray messages = data.getJSONArray("listNewMessage");
                        Chat chat = new Chat();

                        chat.setChatImg(data.getString("chatImg"));
                        chat.setChatImgList(JSON.parseArray(data.getJSONArray("chatImgList").toString(), String.class));
                        chat.setChatType(data.getInteger("chatType"));
                        chat.setId(data.getString("id"));
                        chat.setTitle(data.getString("title"));
                        ChatMessage lastMsg = JSON.parseObject(data.getJSONObject("lastMsg").toJSONString(), ChatMessage.class);
                        chat.setLastMsg(lastMsg);

                        chats.add(chat);

                        List<ChatMessage> list = JSON.parseArray(messages.toString(), ChatMessage.class);
                        ChatUtils.cacheUnreadMsgs(data.getString("id"), list);
                    }

                    ChatCacheWriter.saveChats(chats);

                } else {
                    if (code == -10) {
                        logout();
                    }
                }
            } catch (Exception e) {
                Log.e("请求参数", "错误: " + e.toString());
            }
        }


    }

    /**
     * Applies the same fromid rule as dealSystemMsg to entry i, rewriting the DAO row as pending
     * when needed, and returns a fragment with a leading comma, e.g.
     * ,{"fromid":"150","chatid":"c1"}. It needs dao to exist already; dealUnreadMsg creates it
     * before calling.
     */
    private static String getRequestData(List<NewsNotify> newsNotifyList, int i) {
        newsNotify = newsNotifyList.get(i);
        LocalSocketBean local = dao.query(newsNotify.getChatid());
        if (local == null || TextUtils.isEmpty(local.isReceived) || !"false".equals(local.isReceived)
                || TextUtils.isEmpty(local.lastMsgid)
                || Long.parseLong(newsNotify.getLastMsgid()) > Long.parseLong(local.lastMsgid)) {
            dao.delete(newsNotify.getChatid());
            dao.insert(newsNotify.getChatid(), newsNotify.getLastMsgid(), "false");
            lastReceiveMsgId = newsNotify.getLastMsgid();
        } else {
            lastReceiveMsgId = local.lastMsgid;
        }
        String requestData = ",{\"fromid\":\"" + lastReceiveMsgId + "\","
                + "\"chatid\":\"" + newsNotify.getChatid()
                + "\"}";

        return requestData;
    }

}
