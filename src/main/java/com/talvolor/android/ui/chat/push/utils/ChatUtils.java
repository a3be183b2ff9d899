package com.talvolor.android.ui.chat.push.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.bean.MsgUser;
import com.talvolor.android.ui.chat.bean.cache.DbChat;
import com.talvolor.android.ui.chat.bean.cache.DbChatMessage;
import com.talvolor.android.ui.chat.cache.Cache;
import com.talvolor.android.ui.chat.cache.Db;
import com.talvolor.android.ui.chat.push.MessageTypes;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import unnamed.ChatLastMsgListener;
import unnamed.ChatSendTimeComparator;
import unnamed.DentistPatientCache;
import unnamed.SessionStore;

public class ChatUtils {

    /**
     * Builds the one-line preview text; TEXT and unknown types fall through and give an empty
     * string.
     */
    public static String getChatTextContent(ChatMessage msg) {
        String content = "";
        if (msg == null)
            return content;

        switch (msg.getMsgType()) {
            case MessageTypes.ADD:
                content = msg.getTxtcontent();
                break;
            case MessageTypes.IMAGE:
                content = "[图片]";
                break;
            case MessageTypes.VOICE:
                content = "[语音]";
                break;
            case MessageTypes.PIC_TEXT:
                content = msg.getTitle();
                break;
            case MessageTypes.PIC_TEXT_LIST:
                content = "[多图文]";
                // Falls back to the placeholder if the picture list is null or empty.
                try {
                    content = msg.getTxtpicList().get(0).getTitle();
                } catch (Exception e) {
                }
                break;
            case MessageTypes.PIC_TEXT_TRANSFER:
                content = "转诊申请";
                try {
                    content = TextTools.isEmpty(msg.getTitle()) ? "转诊申请" : msg.getTitle();
                } catch (Exception e) {
                }
                break;
        }
        return content;
    }

    /**
     * Returns null when the row is missing, blank or fails to parse; errors are logged and not
     * thrown.
     */
    public static Chat getChatFromDb(String chatId) {
        Chat chat = null;
        try {
            DbChat dbChat;
            dbChat = Db.findById(DbChat.class, chatId);
            if (dbChat != null && TextTools.isNotBlank(dbChat.getChat())) {
                chat = JSON.parseObject(dbChat.getChat(), Chat.class);
            }
        } catch (Exception e) {
            Log.e("msg====", "错误信息: " + e);
        }
        return chat;
    }

    /**
     * Marks a message as recalled (status "-1") in both the chat's last message and the stored
     * message rows. It runs on the socket's reader thread and shares the class lock with
     * updateReadMsgNum, which rewrites the same rows from another thread.
     */
    public static synchronized void updateRecallMsgStatus(String id, String msgId) {
        Chat chat = ChatUtils.getChatFromDb(id);
        if (chat != null) {
            ChatMessage message = chat.getLastMsg();
            // Assumes a cached chat always has a last message with an id; a null there throws.
            if (message.getId().equals(msgId)) {
                message.setStatus("-1");
                chat.setLastMsg(message);
                ChatUtils.cacheChatToDb(chat);
            }
        }

        List<ChatMessage> messages = getMsgFromDb(id);
        int size = CollectionUtils.size(messages);
        int unreadNum = getUnreadNums(id);
        // Messages are oldest first, so the newest unreadNum rows stay unread. Example: with size
        // 20 and 3 unread, i 0..16 are saved as read and i 17..19 as unread.
        for (int i = 0; i < size; i++) {
            ChatMessage message = messages.get(i);
            if (message.getId().equals(msgId)) {
                message.setStatus("-1");
            }

            if (size - i > unreadNum) {
                cacheMessageToDb(id, message, 1);
            } else {
                cacheMessageToDb(id, message, 0);
            }
        }
    }

    private static void cacheChatToDb(Chat chat) {
        if (chat == null || !TextTools.isNotBlank(chat.getId()))
            return;

        cacheChatUpdateTime(chat.getId());
        DbChat dbChat = new DbChat();
        dbChat.setId(chat.getId());
        dbChat.setChat(chat.toString());
        Db.saveOrUpdate(dbChat);
    }

    /**
     * Updates read counts on a stored message, or on the matching unsent message when it is not
     * among the recent rows.
     */
    public static synchronized void updateReadMsgNum(String chatId, String msgId, String chatUserNum, String readNum, String scoketMsgId, int currentNum) {

        // Reads at least 20 rows, so the newest page is always searched.
        if (currentNum < 20) {
            currentNum = 20;
        }
        boolean isFind = false;
        List<ChatMessage> messageList = getMessagesFromDb(chatId, currentNum);
        // Must use the same filter, order and limit as messageList so index j points to the same
        // row in both lists; the read rows are reversed to oldest first to match messageList.
        List<DbChatMessage> list = getMsgReadStatus(chatId, currentNum);
        if (list != null) {
            Collections.reverse(list);
        }
        for (int j = 0; j < CollectionUtils.size(messageList); j++) {
            if (messageList.get(j).getId().equals(msgId)) {
                isFind = true;
                ChatMessage tempMsg = messageList.get(j);
                tempMsg.setReadNum(readNum);
                tempMsg.setChatUserNum(chatUserNum);
            }

            if (CollectionUtils.size(list) > 0 && list.get(j) != null) {
                cacheMessageToDb(chatId, messageList.get(j), list.get(j).getIsRead());
            }
        }

        // The message is not stored yet, so it is matched by its local socket id in the unsent
        // list, which then takes on the server id.
        if (!isFind) {
            List<ChatMessage> unSentList = MyPreference.getUnsentMsgList(CoreApplication.getInstance().getApplicationContext());
            for (int j = 0; j < CollectionUtils.size(unSentList); j++) {
                if (unSentList.get(j).getChatId().equals(chatId)) {
                    ChatMessage targetMsg = unSentList.get(j);
                    if (targetMsg.getId().equals(scoketMsgId)) {
                        targetMsg.setScoketMsgId(msgId);
                        targetMsg.setChatUserNum(chatUserNum);
                        targetMsg.setReadNum(readNum);
                        MyPreference.saveUnsentMsgList(CoreApplication.getInstance(), unSentList);
                    }
                }
            }
        }
    }

    private static List<DbChatMessage> getMsgReadStatus(String chatId, int num) {
        List<DbChatMessage> list = null;

        try {
            // Newest first, with id breaking ties for equal send times.
            list = Db.getDb().selector(DbChatMessage.class).where("chatId", "=", chatId).orderBy("sendTime", true).orderBy("id", true).limit(num).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void deleteChat(String chatId) {
        try {
            Db.getDb().deleteById(DbChat.class, chatId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void cacheMessagesToDb(String chatId, List<ChatMessage> list, boolean isRead) {
        if (TextTools.isEmpty(chatId) || CollectionUtils.isEmpty(list))
            return;
        for (int i = 0; i < list.size(); i++) {
            cacheMessageToDb(chatId, list.get(i), isRead);
        }
    }

    /**
     * Maps the flag to the stored value, 1 for read and 0 for unread.
     */
    public static void cacheMessageToDb(String chatId, ChatMessage message, boolean isRead) {
        // 0未读 1已读
        cacheMessageToDb(chatId, message, isRead ? 1 : 0);
    }

    /**
     * Messages with no send time are skipped because it is the sort key; filtered join messages
     * are never stored.
     */
    private static void cacheMessageToDb(String chatId, ChatMessage message, int isRead) {
        if (TextTools.isEmpty(chatId) || message == null || message.getSendTime() == null)
            return;

        if (ChatUtils.isRemove(message))
            return;

        DbChatMessage dbMessage = new DbChatMessage();
        dbMessage.setId(message.getId());
        dbMessage.setChatId(chatId);
        dbMessage.setSendTime(message.getSendTime().getTime());
        dbMessage.setMessage(message.toString());
        dbMessage.setIsRead(isRead);
        Db.saveOrUpdate(dbMessage);
    }

    /**
     * Returns null for an empty input; rows that fail to parse or are filtered are dropped.
     */
    private static List<ChatMessage> dbChatMessagesToChatMessages(List<DbChatMessage> list) {
        if (!CollectionUtils.isNotBlank(list))
            return null;

        ArrayList<ChatMessage> messageList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatMessage message = dbChatMessageToChatMessage(list.get(i));
            if (message != null && !ChatUtils.isRemove(message))
                messageList.add(message);
        }
        return messageList;
    }

    private static ChatMessage dbChatMessageToChatMessage(DbChatMessage dbMessage) {
        ChatMessage message = null;
        try {
            message = JSON.parseObject(dbMessage.getMessage(), ChatMessage.class);
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * One page of 20 messages sent before startTime (or the newest when null), returned oldest
     * first; null when there are none or on error.
     */
    public static List<ChatMessage> getMessagesFromDb(String chatId, Long startTime) {
        try {
            if (!TextTools.isEmpty(chatId)) {
                Selector selector = Db.getDb().selector(DbChatMessage.class).where("chatId", "=", chatId);
                if (startTime != null) {
                    selector.and("sendTime", "<", startTime + "");
                }
                List<DbChatMessage> list = selector.orderBy("sendTime", true).orderBy("id", true).limit(20).findAll();
                if (CollectionUtils.isNotBlank(list)) {
                    List<ChatMessage> list1 = dbChatMessagesToChatMessages(list);
                    if (CollectionUtils.size(list1) > 0) {
                        Collections.reverse(list1);
                    }
                    return list1;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static List<ChatMessage> getMsgFromDb(String chatId) {

        List<ChatMessage> list = getMessagesFromDb(chatId, 20);
        return list;
    }

    private static List<ChatMessage> getMessagesFromDb(String chatId, int limit) {
        try {
            // Fetches the newest rows, then reverses them so callers get the list oldest first.
            List<DbChatMessage> list = Db.getDb().selector(DbChatMessage.class).where("chatId", "=", chatId).orderBy("sendTime", true).orderBy("id", true).limit(limit).findAll();
            if (CollectionUtils.isNotBlank(list)) {
                List<ChatMessage> list1 = dbChatMessagesToChatMessages(list);
                Collections.reverse(list1);
                return list1;
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Placeholder with type NULL, stamped with the current time so it can still be sorted.
     */
    public static ChatMessage createNullMessage() {
        ChatMessage msg = new ChatMessage();
        msg.setMsgType(MessageTypes.NULL);
        msg.setSendTime(new Date(System.currentTimeMillis()));
        return msg;
    }

    private static void cacheChatUpdateTime(String id) {
        Cache.cacheChatUpdateTime(id);
    }

    /**
     * Stores each message as unread and refreshes its sender's profile cache.
     */
    public static void cacheUnreadMsgs(String id, List<ChatMessage> messages) {
        if (TextUtils.isEmpty(id) || CollectionUtils.isEmpty(messages))
            return;

        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            ChatUtils.cacheMessageToDb(id, message, false);
            if (message.getMsguser() != null) {
                Cache.cacheMsgUser(message.getMsguser());
                ChatUtils.cacheMsgUser(message.getMsguser());
            }
        }
    }

    /**
     * User type 2 updates the dentist cache and type 1 the patient cache; other types are ignored.
     * The user must not be null.
     */
    private static void cacheMsgUser(MsgUser user) {
        if (user.getUserType() == 2) {
            DentistResponse dentist = DentistPatientCache.loadDentist(user.getId());
            if (dentist == null) {
                dentist = new DentistResponse();
                dentist.setId(user.getId());
            }
            dentist.setImgUrl(user.getImgUrl());
            dentist.setUsername(user.getNickName());
            DentistPatientCache.saveDentist(dentist);
        } else if (user.getUserType() == 1) {
            Patient patient = DentistPatientCache.loadPatient(user.getId());
            if (patient == null) {
                patient = new Patient();
                patient.setId(user.getId());
            }
            patient.setHeadimgurl(user.getImgUrl());
            patient.setNickName(user.getNickName());
            DentistPatientCache.savePatient(patient);
        }
    }

    /**
     * 获取未读信息并标记为已读
     */
    public static List<ChatMessage> getUnreadMsgs(String id) {

        if (TextTools.isNotBlank(id)) {
            try {
                DbManager db = Db.getDb();
                // Each row is marked read as soon as it is read out, so a second call returns
                // nothing until new messages arrive.
                List<DbChatMessage> dbChatMessages = db.selector(DbChatMessage.class).where("chatId", "=", id).and("isRead", "=", 0)
                        .orderBy("id", false).findAll();
                if (CollectionUtils.isNotBlank(dbChatMessages)) {
                    ArrayList<ChatMessage> msgList = new ArrayList<>();
                    for (int i = 0; i < dbChatMessages.size(); i++) {
                        DbChatMessage dbChatMessage = dbChatMessages.get(i);
                        if (dbChatMessage != null) {
                            ChatMessage msg = dbChatMessageToChatMessage(dbChatMessage);
                            if (msg != null) {
                                msgList.add(msg);
                            }
                            // Rows are marked read even when their JSON fails to parse.
                            dbChatMessage.setIsRead(1);
                            db.update(dbChatMessage, "isRead");
                        }
                    }
                    return msgList;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When the chat is not cached, it is loaded from the server and the listener finishes the
     * update.
     */
    public static void updateChatLastMsg(Context context, String id, List<ChatMessage> messages) {
        if (TextUtils.isEmpty(id))
            return;

        Chat chat = getChatFromDb(id);
        if (chat == null) {
            NetRequest.getChatInfo(context, id, new ChatLastMsgListener(messages));
        } else {
            updateChatLastMsg(chat, messages);
        }
    }

    public static void updateChatLastMsg(Chat chat, List<ChatMessage> messages) {
        if (chat == null)
            return;

        // With no new messages the chat is saved with its last message unchanged.
        if (CollectionUtils.size(messages) <= 0) {
            cacheChatToDb(chat, null);
            return;
        }

        List<ChatMessage> dbMsgs = getMsgFromDb(chat.getId());
        if (CollectionUtils.size(dbMsgs) == 0) {
            cacheChatToDb(chat, messages.get(messages.size() - 1));
            return;
        }

        if (CollectionUtils.size(dbMsgs) > 0) {
            ChatMessage dbLastMsg = dbMsgs.get(CollectionUtils.size(dbMsgs) - 1);
            ChatMessage netLastMsg = messages.get(messages.size() - 1);
            // Ids are compared as integers, so non-numeric ids throw NumberFormatException. The
            // stored message wins only when its id is strictly higher.
            if (Integer.parseInt(dbLastMsg.getId()) > Integer.parseInt(netLastMsg.getId())) {
                cacheChatToDb(chat, dbMsgs.get(dbMsgs.size() - 1));
                return;
            }
        }
        cacheChatToDb(chat, messages.get(messages.size() - 1));
    }

    /**
     * Also touches the chat's update time; a null lastMsg keeps the current one.
     */
    public static void cacheChatToDb(Chat chat, ChatMessage lastMsg) {
        if (chat == null || !TextTools.isNotBlank(chat.getId()))
            return;

        if (lastMsg != null)
            chat.setLastMsg(lastMsg);
        cacheChatUpdateTime(chat.getId());
        DbChat dbChat = new DbChat();
        dbChat.setId(chat.getId());
        dbChat.setChat(chat.toString());
        Db.saveOrUpdate(dbChat);
    }

    public static int getTotalUnreadNums() {
        int num = 0;
        try {
            // Counts unread rows across all chats; returns 0 on error.
            DbModel dbModel = Db.getDb().selector(DbChatMessage.class).select("count(isRead) as count").where("isRead", "=", "0").findFirst();
            num = dbModel.getInt("count");
        } catch (Exception e) {
            LogUtil.w(e);
        }
        return num;
    }

    public static int getUnreadNums(String id) {
        int num = 0;
        try {
            DbModel dbModel = Db.getDb().selector(DbChatMessage.class).select("count(isRead) as count").where("isRead", "=", "0").and("chatId", "=", id).findFirst();
            if (dbModel != null) {
                num = dbModel.getInt("count");
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }

        return num;

    }

    public static void clearUnreadNums(String id) {
        try {
            // Marks every message in the chat as read in one update; errors are ignored.
            Db.getDb().update(DbChatMessage.class, WhereBuilder.b("chatId", "=", id),
                    new KeyValue("isRead", 1));
        } catch (Exception e) {
        }
    }

    /**
     * Chat types 4 and 6 are system chats.
     */
    public static boolean isSystemChat(Chat chat) {
        if (chat.getChatType() == 4 || chat.getChatType() == 6) {
            return true;
        }
        return false;
    }

    public static List<ChatMessage> removeAddMe(List<ChatMessage> responseList) {
        if (CollectionUtils.isNotBlank(responseList)) {
            // Goes backwards so removing an item does not shift the indexes still to be checked.
            for (int i = responseList.size() - 1; i >= 0; i--) {
                if (isRemove(responseList.get(i))) {
                    responseList.remove(i);
                }
            }
        }
        return responseList;
    }

    /**
     * True for join messages about the current user when that user has type 2 or 3. Any exception,
     * such as a missing sender, also counts as removable.
     */
    private static boolean isRemove(ChatMessage chatMessage) {
        try {
            MsgUser msgUser = chatMessage.getMsguser();
            if (chatMessage.getMsgType() == MessageTypes.ADD && (msgUser.getUserType() == 2 || msgUser.getUserType() == 3) && chatMessage.getMsguser().getId().equals(SessionStore.getId(CoreApplication.getInstance()))) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }


    /**
     * System chats come first, type 6 before type 4, then the other chats ordered by the
     * comparator.
     */
    public static List<Chat> getChatsFromDb() {
        try {
            List<DbChat> dbChats = Db.getDb().findAll(DbChat.class);
            if (CollectionUtils.isNotBlank(dbChats)) {
                List<Chat> chats = new ArrayList<>();
                List<Chat> systemChats = new ArrayList<>();
                Chat chat;
                for (int i = 0; i < dbChats.size(); i++) {
                    chat = JSON.parseObject(dbChats.get(i).getChat(), Chat.class);
                    if (chat != null) {
                        if (chat.getChatType() == 6) {
                            systemChats.add(0, chat);//医助系统消息
                        } else if (chat.getChatType() == 4) {
                            systemChats.add(chat);//系统消息
                        } else {
                            chats.add(chat);
                        }
                    }
                }
                Collections.sort(chats, new ChatSendTimeComparator());
                systemChats.addAll(chats);
                return systemChats;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True when the lists differ in size or in any new chat's last message id. Every chat in
     * originList must have a last message.
     */
    public static boolean compareList(List<Chat> originList, List<Chat> newList) {
        if (CollectionUtils.size(originList) != CollectionUtils.size(newList)) {
            return true;
        }

        Set<String> strings = new HashSet<>();
        for (Chat chat : originList) {
            strings.add(chat.getLastMsg().getId());
        }

        for (Chat chat : newList) {
            if (chat.getLastMsg() == null) {
                continue;
            } else if (!strings.contains(chat.getLastMsg().getId())) {
                return true;
            }
        }

        return false;
    }
}
