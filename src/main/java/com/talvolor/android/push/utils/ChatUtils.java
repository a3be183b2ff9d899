package com.talvolor.android.push.utils;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.cache.Db;
import com.talvolor.android.model.Chat;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.DbChat;
import com.talvolor.android.model.DbChatMessage;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.MsgUser;
import com.talvolor.android.model.Patient;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.UserUtils;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import com.talvolor.android.CoreApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * Static helpers that keep chats and chat messages in the local database. Chats are stored whole
 * as JSON in DbChat; messages are stored as JSON in DbChatMessage, keyed by message id.
 */
public class ChatUtils {

    public static Chat getChatFromDb(String chatid) {
        Chat chat = null;
        DbChat dbChat = Db.findById(DbChat.class, chatid);
        if (dbChat != null && TextUtils.isNotBlank(dbChat.getChat())) {
            chat = JSON.parseObject(dbChat.getChat(), Chat.class);
        }
        return chat;
    }

    /**
     * A null lastMessage keeps the chat's existing last message. The update time is cached before
     * the chat row is written.
     */
    public static void cacheChatToDb(Chat chat, ChatMesssage lastMessage) {
        if (chat != null && TextUtils.isNotBlank(chat.getId())) {

            if (lastMessage != null) {
                chat.setLastMsg(lastMessage);
            }
            cacheChatUpdateTime(chat.getId());

            DbChat dbChat = new DbChat();
            dbChat.setId(chat.getId());
            dbChat.setChat(chat.toString());

            Db.saveOrUpdate(dbChat);

        }
    }

    /**
     * Marks the message appMsgId as recalled (status "-1"), first on the chat's last message and
     * then in the newest cached messages. It assumes the chat exists in the database and has a
     * last message with an id.
     */
    public static void updateRecallMsgStatus(String chatId,String appMsgId){
        //先更新列表
        Chat chat = ChatUtils.getChatFromDb(chatId);
        ChatMesssage chatMesssage = chat.getLastMsg();
        if(chatMesssage.getId().equals(appMsgId)){
            chatMesssage.setStatus("-1");
            chat.setLastMsg(chatMesssage);
            ChatUtils.cacheChatToDb(chat);
        }
        //再更新消息
        List<DbChatMessage> dbReadList = ChatUtils.getMsgReadStatus(chatId);
        List<ChatMesssage> mList = ChatUtils.getMessagesFromDb(chatId);
        //找到这条消息
        for(int i=0; i< CollectionUtils.size(mList);i++){
            String cacheMsgId = mList.get(i).getId();
            if(cacheMsgId.equals(appMsgId)){
                mList.get(i).setStatus("-1");
            }
            // Pairs each message with dbReadList at the same index. That only works while both
            // lists hold the same rows in the same order. getMessagesFromDb orders by sendTime and
            // reverses, getMsgReadStatus orders by id descending, and messages removed by isRemove
            // shrink mList. Check any change to either query against this pairing.
            cacheMessageToDb(chatId, mList.get(i),dbReadList.get(i).getIsRead());
        }

    }

    /**
     * Stores the read count and group size for msgId. If that message isn't among the newest
     * notifySize cached messages, the values go to the matching unsent message, found by appMsgId,
     * and it also records msgId as its socket id.
     */
    public static void updateReadMsgNum(String chatId,String msgId,String chatUserNum,String readNum,String appMsgId,int notifySize){
        // Never reads fewer than 20 rows, so notifySize values of 0 to 19 all behave like 20.
        if(notifySize<20){
            notifySize = 20;
        }
        //设置已读者数跟阅读数
        List<ChatMesssage> mList = ChatUtils.getMessagesFromDb(chatId,notifySize);
        List<DbChatMessage> dbReadList = ChatUtils.getMsgReadStatus(chatId,notifySize);
        boolean isMsgInCache = false; //表示这条消息是否在该手机的缓存中
        for(int i=0; i< CollectionUtils.size(mList);i++){
            String cacheMsgId = mList.get(i).getId();
            if(cacheMsgId.equals(msgId)){
                isMsgInCache = true;
                ChatMesssage tmp = mList.get(i);
                tmp.setReadNum(readNum);
                tmp.setChatUserNum(chatUserNum);
            }
            // Same index pairing as in updateRecallMsgStatus: mList and dbReadList come from
            // different orderings and may differ in length.
            cacheMessageToDb(chatId, mList.get(i),dbReadList.get(i).getIsRead());
        }


        if(isMsgInCache==false){ //表示这条信息不在本手机的缓存里
            //从未发送队列中查找这条消息
            List<ChatMesssage> spMsgList = MyPreference.getUnsentMsgList(CoreApplication.getApplication().getApplicationContext());
            for(int i=0; i< CollectionUtils.size(spMsgList);i++){
                if(spMsgList.get(i).getChatId().equals(chatId)){
                    ChatMesssage chatMsg = spMsgList.get(i);
                    if(chatMsg.getId().equals(appMsgId)){
                        chatMsg.setScoketMsgId(msgId);
                        chatMsg.setChatUserNum(chatUserNum);
                        chatMsg.setReadNum(readNum);
                        // Saves the whole unsent list again after each match. Duplicate appMsgId
                        // entries are all updated.
                        MyPreference.saveUnsentMsgList(CoreApplication.getApplication().getApplicationContext(), spMsgList);
                    }
                }
            }
        }

    }

    public static List<DbChatMessage> getMsgReadStatus(String chatId){
        List<DbChatMessage> dbReadList = null;
        try{
            DbManager db = Db.getDb();

            Selector<DbChatMessage> selector = db.selector(DbChatMessage.class);

            selector.where("chatId", "=", chatId);
            selector.orderBy("id",true);
            selector.limit(20);
            dbReadList = selector.findAll();
        }catch(DbException e){
            e.printStackTrace();
        }
        return dbReadList;
    }

    public static List<DbChatMessage> getMsgReadStatus(String chatId,int notifyNormalSize){
        List<DbChatMessage> dbReadList = null;
        try{
            DbManager db = Db.getDb();

            Selector<DbChatMessage> selector = db.selector(DbChatMessage.class);

            selector.where("chatId", "=", chatId);
            selector.orderBy("id",true);
            selector.limit(notifyNormalSize);
            dbReadList = selector.findAll();
        }catch(DbException e){
            e.printStackTrace();
        }
        return dbReadList;
    }

    private static Chat dbChatToChat(DbChat dbChat) {
        Chat chat = null;
        try {
            chat = JSON.parseObject(dbChat.getChat(), Chat.class);
        } catch (Exception e) {

        }
        return chat;
    }

    public static void deleteChat(String chatId) {
        try {
            Db.getDb().deleteById(DbChat.class, chatId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static List<Chat> getChatsFromDb() {
        try {
            DbManager db = Db.getDb();

            List<DbChat> dbChats = db.findAll(DbChat.class);
            if (CollectionUtils.isNotBlank(dbChats)) {
                List<Chat> list = new ArrayList<Chat>();
                for (int i = 0; i < dbChats.size(); i++) {
                    Chat chat = dbChatToChat(dbChats.get(i));
                    if (chat != null) {
                        list.add(chat);
                    }
                }
                // Sorts newest last message first. Equal send times fall back to descending id
                // order. Any exception, such as a chat with no last message, makes the pair
                // compare as equal, which leaves the comparator inconsistent.
                Collections.sort(list, new Comparator<Chat>() {
                    @Override
                    public int compare(Chat lhs, Chat rhs) {
                        int com = 0;
                        try {
                            Date dateR = rhs.getLastMsg().getSendTime();
                            Date dateL = lhs.getLastMsg().getSendTime();
                            if (dateR.getTime() == dateL.getTime()) {
                                com = rhs.getId().compareTo(lhs.getId());
                            } else {
                                com = dateR.compareTo(dateL);
                            }
                        } catch (Exception e) {

                        }
                        return com;
                    }
                });
                return list;
            }
        } catch (Exception e) {

        }
        // Null means no chats were found or the read failed. Callers never get an empty list.
        return null;
    }

    public static void getChatFromHttp(Context context, String chatid, ModelCallBack<Chat> callback) {
        if (!TextUtils.isEmpty(chatid)) {
            ChatAPI api = new ChatAPI(context);
            // Off the main thread the request runs synchronously and the result goes straight to
            // onSuccess. On the main thread the async overload is used instead, so the callback
            // may run later. A blank chatid means the callback never runs.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                callback.setApi(context, api);
                callback.onSuccess(api.getChatInfo(chatid));
            } else {
                api.getChatInfo(chatid, callback);
            }
        }
    }

    public static void cacheMessagesToDb(String chatid, List<ChatMesssage> msgs,boolean isRead) {
        if (TextUtils.isEmpty(chatid) || CollectionUtils.isEmpty(msgs)) {
            return;
        }

        for (int i = 0; i < msgs.size(); i++) {
            cacheMessageToDb(chatid, msgs.get(i),isRead);
        }
    }

    /**
     * Skips messages with no send time, since sendTime is the sort column, and messages filtered
     * by isRemove. saveOrUpdate by id turns a repeated message into an overwrite.
     */
    public static void cacheMessageToDb(String chatid, ChatMesssage chatMesssage,boolean isRead) {
        if (TextUtils.isEmpty(chatid) || chatMesssage == null || chatMesssage.getSendTime() == null || isRemove(chatMesssage)) {
            return;
        }

        DbChatMessage dbMsg = new DbChatMessage();
        dbMsg.setId(chatMesssage.getId());
        dbMsg.setChatId(chatid);
        dbMsg.setSendTime(chatMesssage.getSendTime().getTime());
        dbMsg.setMessage(chatMesssage.toString());
        dbMsg.setIsRead(isRead?1:0);
        Db.saveOrUpdate(dbMsg);

    }

    /**
     * Same as the boolean overload, but stores the read flag exactly as given (1 read, 0 unread).
     */
    public static void cacheMessageToDb(String chatid, ChatMesssage chatMesssage,int isRead) {
        if (TextUtils.isEmpty(chatid) || chatMesssage == null || chatMesssage.getSendTime() == null || isRemove(chatMesssage)) {
            return;
        }

        DbChatMessage dbMsg = new DbChatMessage();
        dbMsg.setId(chatMesssage.getId());
        dbMsg.setChatId(chatid);
        dbMsg.setSendTime(chatMesssage.getSendTime().getTime());
        dbMsg.setMessage(chatMesssage.toString());
        dbMsg.setIsRead(isRead);
        Db.saveOrUpdate(dbMsg);

    }

    /**
     * Leaves isRead unset on the new row. What saveOrUpdate then writes for that column depends on
     * DbChatMessage's default.
     */
    public static void cacheMessageToDb(String chatid, ChatMesssage chatMesssage) {
        if (TextUtils.isEmpty(chatid) || chatMesssage == null || chatMesssage.getSendTime() == null || isRemove(chatMesssage)) {
            return;
        }

        DbChatMessage dbMsg = new DbChatMessage();
        dbMsg.setId(chatMesssage.getId());
        dbMsg.setChatId(chatid);
        dbMsg.setSendTime(chatMesssage.getSendTime().getTime());
        dbMsg.setMessage(chatMesssage.toString());
        Db.saveOrUpdate(dbMsg);

    }

    public static List<ChatMesssage> dbChatMessagesToChatMessages(List<DbChatMessage> dbMsgs) {
        List<ChatMesssage> list = null;
        if (CollectionUtils.isNotBlank(dbMsgs)) {
            list = new ArrayList<ChatMesssage>();
            for (int i = 0; i < dbMsgs.size(); i++) {
                ChatMesssage cm = dbChatMessageToChatMessage(dbMsgs.get(i));
                if (cm != null && !isRemove(cm)) {
                    list.add(cm);
                }
            }
        }
        return list;
    }

    private static ChatMesssage dbChatMessageToChatMessage(DbChatMessage dbChatMessage) {
        ChatMesssage messsage = null;
        try {
            messsage = JSON.parseObject(dbChatMessage.getMessage(), ChatMesssage.class);
        } catch (Exception e) {
        }
        return messsage;
    }

    public static List<ChatMesssage> getMessagesFromDb(String chatid, Long lastTime) {
        try {
            DbManager db = Db.getDb();
            Selector<DbChatMessage> selector = db.selector(DbChatMessage.class);

            selector.where("chatId", "=", chatid);
            if (lastTime != null) {
                // Messages strictly older than lastTime, so a page never repeats the message at
                // the boundary. Null lastTime starts from the newest.
                selector.and("sendTime", "<", "" + lastTime);
            }
            selector.orderBy("id", true);
            selector.limit(20);

            List<DbChatMessage> dbMsgs = selector.findAll();
            if (CollectionUtils.isNotBlank(dbMsgs)) {
                List<ChatMesssage> list = dbChatMessagesToChatMessages(dbMsgs);
                // The query returns the newest 20 first. Reversing gives chronological order for
                // display.
                Collections.reverse(list);
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static String getChatTextContent(ChatMesssage lastMsg) {
        String content = "";
        // Types with no case, and -1000, give an empty string. Type 0 and type 4 may return null
        // when the text or title is missing.
        switch (lastMsg.getMsgType()) {
        case 0:
            content = lastMsg.getTxtcontent();
            break;
        case 3:
            content = "[语音]";
            break;
        case 2:
            content = "[图片]";
            break;
        case 4:
            content = lastMsg.getTitle();
            break;
        case 5:
            content = "[多图文]";
            try {
                List<ChatMesssage> cmList = lastMsg.getTxtpicList();
                // Uses the first item's title. If the list is missing or empty, the "[多图文]" label
                // stays.
                content = cmList.get(0).getTitle();
            } catch (Exception e) {
            }
            break;
        case 6:
            content = "转诊申请";
            try {
                content = TextUtils.isEmpty(lastMsg.getTitle()) ? "转诊申请" : lastMsg.getTitle();
            } catch (Exception e) {

            }
            break;
        }

        return content;
    }

    /**
     * Newest 20 messages by sendTime, returned oldest first. Returns null on no rows or on any
     * error.
     */
    public static List<ChatMesssage> getMessagesFromDb(String chatid) {
        try {
            DbManager db = Db.getDb();

            List<DbChatMessage> dbMsgs = db.selector(DbChatMessage.class).where("chatId", "=", chatid).orderBy("sendTime", true).limit(20).findAll();
            if (CollectionUtils.isNotBlank(dbMsgs)) {
                List<ChatMesssage> list = dbChatMessagesToChatMessages(dbMsgs);
                Collections.reverse(list);
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static List<ChatMesssage> getMessagesFromDb(String chatid,int limit) {
        try {
            DbManager db = Db.getDb();

            List<DbChatMessage> dbMsgs = db.selector(DbChatMessage.class).where("chatId", "=", chatid).orderBy("sendTime", true)
                    .limit(limit).findAll();
            if (CollectionUtils.isNotBlank(dbMsgs)) {
                List<ChatMesssage> list = dbChatMessagesToChatMessages(dbMsgs);
                Collections.reverse(list);
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Placeholder message with type -1000, timestamped now so it passes the sendTime check in
     * cacheMessageToDb.
     */
    public static ChatMesssage createNullMessage() {
        ChatMesssage cm = new ChatMesssage();
        cm.setMsgType(-1000);
        cm.setSendTime(new Date(System.currentTimeMillis()));
        return cm;
    }

    private static void cacheChatUpdateTime(String chatid) {
        Cache.cacheChatUpdateTime(chatid);
    }

    public static void cacheUnreadMsgs(String chatid, List<ChatMesssage> chatMsgs) {

        if (TextUtils.isEmpty(chatid) || CollectionUtils.isEmpty(chatMsgs)) {
            return;
        }

        for (int i = 0; i < chatMsgs.size(); i++) {

            ChatMesssage chatMesssage = chatMsgs.get(i);

            cacheMessageToDb(chatid, chatMesssage,false);

            // Cache.cacheMsgUser dereferences nothing here, but cacheMsgUser below calls
            // getUserType, so a message without msguser throws at this step.
            Cache.cacheMsgUser(chatMesssage.getMsguser());

            cacheMsgUser(chatMesssage.getMsguser());

        }

    }

    private static void cacheMsgUser(MsgUser msgUser) {
        // User type 2 is saved as a Dentist, 1 as a Patient. Any other type is not saved as a
        // profile. Existing rows keep their other fields, and only the image and nickname are
        // overwritten.
        if (msgUser.getUserType() == 2) {
            Dentist dentist = UserUtils.getDentistFromDb(msgUser.getId());
            if (dentist == null) {
                dentist = new Dentist();
                dentist.setId(msgUser.getId());
            }
            dentist.setImgUrl(msgUser.getImgUrl());
            dentist.setUsername(msgUser.getNickName());
            UserUtils.cacheDentistToDb(dentist);
        } else if (msgUser.getUserType() == 1) {
            Patient patient = UserUtils.getPatientFromDb(msgUser.getId());
            if (patient == null) {
                patient = new Patient();
                patient.setId(msgUser.getId());
            }
            patient.setHeadimgurl(msgUser.getImgUrl());
            patient.setNickName(msgUser.getNickName());
            UserUtils.cachePatientToDb(patient);
        }
    }

    public static List<ChatMesssage> getUnreadMsgs(String chatid) {
        if (TextUtils.isNotBlank(chatid)) {

            List<DbChatMessage> dbMsgs;
            List<ChatMesssage> list;
            try {
                DbManager db = Db.getDb();

                // Newest first (id ascending = false).
                dbMsgs = db.selector(DbChatMessage.class).where("chatId", "=", chatid)
                        .and("isRead", "=", 0)
                        .orderBy("id", false)
                        .findAll();


                if (CollectionUtils.isNotBlank(dbMsgs)) {
                    list = new ArrayList<ChatMesssage>();
                    for (int i=0;i<dbMsgs.size();i++){
                        DbChatMessage dbMsg = dbMsgs.get(i);
                        if(dbMsg!=null){
                            ChatMesssage msg = dbChatMessageToChatMessage(dbMsg);
                            if(msg!=null){
                                // Every fetched row is marked read, even when its JSON fails to
                                // parse. Reading the unread list therefore consumes it.
                                list.add(msg);
                            }
                            dbMsg.setIsRead(1);
                            db.update(dbMsg,"isRead");
                        }
                    }

                    return list;
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void updateChatLastMsg(final Context context, final String chatid, final List<ChatMesssage> chatMsgs) {
        if (!TextUtils.isEmpty(chatid)) {

            Chat chat = ChatUtils.getChatFromDb(chatid);

            if (chat == null) {

                getChatFromHttp(context, chatid, new ModelCallBack<Chat>() {

                    @Override
                    public void callBack(int code, String desc, Chat t) {
                        // -2103 clears the unread state for this chat but leaves the stored chat
                        // alone. Any other failure code is ignored.
                        if (code == 0 && t != null) {
                            updateChatLastMsg(t, chatMsgs);
                        } else if (code == -2103) {
                            ChatUtils.clearUnreadNums(chatid);
                        }

                    }

                });
            } else {
                updateChatLastMsg(chat, chatMsgs);
            }

        }
    }

    private static void updateChatLastMsg(Chat chat, List<ChatMesssage> chatMsgs) {
        if (chat != null) {
            if (CollectionUtils.size(chatMsgs) <= 0) {
                ChatUtils.cacheChatToDb(chat, null);
            } else {
                // The last element is taken as the newest, so callers must pass messages in
                // ascending time order.
                ChatUtils.cacheChatToDb(chat, chatMsgs.get(chatMsgs.size() - 1));
            }
        }
    }

    /**
     * Counts unread rows across all chats. Returns 0 if the query fails.
     */
    public static int getTotalUnreadNums() {
        int num = 0;
        try {
            DbModel dbModel = Db.getDb().selector(DbChatMessage.class)
                    .select("count(isRead) as count").where("isRead", "=", "0").findFirst();
            num = dbModel.getInt("count");
        } catch (Exception e) {
            LogUtil.w(e);
        }

        return num;
    }

    public static int getUnreadNums(String chatId) {
        int num = 0;
        try {
            DbManager db = Db.getDb();
            Selector<DbChatMessage> selector = db.selector(DbChatMessage.class);

            DbModel dbModel = selector.select("count(isRead) as count")
                    .where("isRead", "=", "0")
                    .and("chatId","=",chatId)
                    .findFirst();
            if(dbModel!=null){
                num = dbModel.getInt("count");
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }

        return num;
    }

    public static int getMsgIsRead(String chatId) {
        int isRead = 0;
        try {
            DbManager db = Db.getDb();
            Selector<DbChatMessage> selector = db.selector(DbChatMessage.class);

            DbModel dbModel = selector.select("count(isRead) as count")
                    .where("chatId", "=", chatId).findFirst();
            // The select only aliases "count", so this reads a column named isRead from that
            // result. An exception leaves 0.
            isRead = dbModel.getInt("isRead");
        } catch (Exception e) {
            LogUtil.w(e);
        }

        return isRead;
    }

    /**
     * Marks every message in the chat read. Errors are swallowed.
     */
    public static void clearUnreadNums(String chatId) {
        try {
            DbManager db = Db.getDb();
            db.update(DbChatMessage.class,
                    WhereBuilder.b("chatId", "=", chatId),
                    new KeyValue("isRead", 1));
        } catch (Exception e) {

        }
    }

    public static boolean isSystemChat(Chat chat) {
        // Null flag counts as not a system chat. A null chat throws.
        return chat.getFlag() != null && chat.getFlag() == 1;
    }

    public static void cachePatients(List<Patient> patients){
        if(CollectionUtils.isNotBlank(patients)){
            for(int i=0;i<patients.size();i++){
                cachePatientAsMsgUser(patients.get(i));
            }
        }
    }

    public static void cachePatientAsMsgUser(Patient patient) {
        Cache.cacheMsgUser(patientToMsgUser(patient));
    }

    public static MsgUser patientToMsgUser(Patient patient) {

        // A null patient gives a null MsgUser, which is passed to Cache.cacheMsgUser as is.
        if(patient==null){
            return null;
        }

        MsgUser mu = new MsgUser();
        mu.setId(patient.getId());
        mu.setImgUrl(patient.getHeadimgurl());
        mu.setNickName(patient.getNickName());
        mu.setUserType(1);

        return mu;
    }

    public static List<ChatMesssage> removeAddMe(List<ChatMesssage> msgs) {
        if (CollectionUtils.isNotBlank(msgs)) {
            // Iterates backwards so removing by index doesn't skip the element that shifts into
            // the removed slot. The list passed in is modified in place.
            for (int i = msgs.size() - 1; i >= 0; i--) {
                ChatMesssage cm = msgs.get(i);
                if (isRemove(cm)) {
                    msgs.remove(i);
                }
            }
        }
        return msgs;
    }

    /**
     * Returns true for a text message (type 0) sent by the logged-in user when the sender's user
     * type is 2 or 3. Any exception, such as a missing msguser or no logged-in user, also yields
     * true, so a message that can't be checked is dropped rather than cached or shown.
     */
    private static boolean isRemove(ChatMesssage cm) {
        try {
            if (cm.getMsgType() == 0) {
                if ((cm.getMsguser().getUserType() == 2 || cm.getMsguser().getUserType() == 3)) {
                    if (cm.getMsguser().getId().equals(LoginUtils.getMe().getId())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {

        }
        return true;
    }

    public static void cacheChatToDb(Chat chat) {
        if (chat != null && TextUtils.isNotBlank(chat.getId())) {
            cacheChatUpdateTime(chat.getId());

            DbChat dbChat = new DbChat();
            dbChat.setId(chat.getId());
            dbChat.setChat(chat.toString());

            Db.saveOrUpdate(dbChat);

        }
    }

}
