/*
 * Saves and loads app data as files through the CoreCache helpers, with a typed get/cache pair for
 * each kind of data. Each key is built by a private name method from a CacheNames prefix, often
 * followed by the logged-in user's id, so one device keeps a separate copy for each account. Chat
 * and unread-count files go in a subfolder named by the MD5 of the user id, which lets getChatList
 * collect a user's chats by listing that folder. Keys read the current user id on every call, so a
 * call made before login or after logout uses whatever getMeId returns at that moment.
 */
package com.talvolor.android.cache;

import com.talvolor.android.model.Chat;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.Contact;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.ItemPatientFilter;
import com.talvolor.android.model.MsgUser;
import com.talvolor.android.model.OrderOprate;
import com.talvolor.android.model.Patient;
import com.talvolor.android.model.Time;
import com.talvolor.android.model.TimePatientFilter;
import com.talvolor.android.model.XraysImg;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.utils.LoginUtils;
import com.torvenex.developtools.utils.TextUtils;

import renravik.cacheutils.CacheDir;
import renravik.cacheutils.CoreCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class Cache extends CoreCache {


    //获取用户id，用做文件夹
    public static String getMeId() {
        // Read on every call rather than stored, so keys follow whichever account is logged in
        // when the call is made.
        return LoginUtils.getMeId();
    }

    //选中的医生
    public static Dentist getSelectDentist() {
        // Kept per user under select_dentist_ followed by the user id.
        return getJsonTByMd5Name(getSelectDentistName(), Dentist.class);
    }

    public static void cacheSelectDentist(Dentist dentist) {
        cacheJsonTByMd5Name(getSelectDentistName(), dentist);
    }

    private static String getSelectDentistName() {
        return CacheNames.SELECT_DENTIST + getMeId();
    }

    //时间表
    public static void cacheTime(String date, Time time) {
        // The date string alone is the key, with no prefix and no user id.
        cacheJsonTByMd5Name(date, time);
    }

    //联系人列表
    public static List<Contact> getContacts() {
        return getJsonTsByMd5Name(getContactsName(), Contact.class);
    }

    public static void cacheContacts(List<Contact> contacts) {
        cacheJsonTByMd5Name(getContactsName(), contacts);
    }

    private static String getContactsName() {
        return CacheNames.CONTACTS + getMeId();
    }

    //患者信息
    public static void cachePatient(Patient patient) {
        // A null patient is ignored; patient files are keyed by patient id only, with no user id.
        if (patient != null) {
            cacheJsonTByMd5Name(CacheDir.getPatientCacheDir(), getPatientName(patient.getId()), patient);
        }
    }

    public static Patient getPatient(String patientId) {
        // A blank id returns null without reading storage.
        if (TextUtils.isNotBlank(patientId)) {
            return getJsonTByMd5Name(CacheDir.getPatientCacheDir(), getPatientName(patientId), Patient.class);
        }
        return null;
    }

    private static String getPatientName(String id) {
        return CacheNames.PATIENT + id;
    }

    //X光片
    public static void cacheXrayList(String patientId, List<XraysImg> xrayImgs) {
        cacheJsonTByMd5Name(CacheDir.getXrayListCacheDir(), getXrayListName(patientId), xrayImgs);
    }

    public static List<XraysImg> getXrayList(String patientId) {
        return getJsonTsByMd5Name(CacheDir.getXrayListCacheDir(), getXrayListName(patientId), XraysImg.class);
    }

    private static String getXrayListName(String id) {
        // Combines patient id and user id; for example, patient 7 and user 3 give "labels_7_3".
        return CacheNames.XRAY_LIST + id + "_" + getMeId();
    }

    public static List<ZLContent> getZLContents() {
        return getJsonTsByMd5Name(getZLContentsName(), ZLContent.class);
    }

    public static void cacheZLContents(List<ZLContent> all) {
        cacheJsonTByMd5Name(getZLContentsName(), all);
    }

    private static String getZLContentsName() {
        // A single shared key with no user id, unlike the per-user often-used entry below.
        return CacheNames.ZLCONTENTS;
    }

    public static ZLContent getZLContentsOffen() {
        return getJsonTByMd5Name(getZLContentsOffenName(), ZLContent.class);
    }

    public static void cacheZLContentsOffen(ZLContent zlContent) {
        cacheJsonTByMd5Name(getZLContentsOffenName(), zlContent);
    }

    private static String getZLContentsOffenName() {
        return CacheNames.ZLCONTENTS_OFFEN + getMeId();
    }


    //患者筛选
    public static TimePatientFilter getTimePatientFilter() {
        return getJsonTByMd5Name(getTimePatientFilterName(), TimePatientFilter.class);
    }

    public static void cacheTimePatientFilter(TimePatientFilter filter) {
        cacheJsonTByMd5Name(getTimePatientFilterName(), filter);
    }

    private static String getTimePatientFilterName() {
        return CacheNames.TIME_PATIENT_FILTER + getMeId();
    }

    public static List<ItemPatientFilter> getItemPatientFilters() {
        return getJsonTsByMd5Name(getItemPatientFiltersName(), ItemPatientFilter.class);
    }

    public static void cacheItemPatientFilters(List<ItemPatientFilter> filters) {
        cacheJsonTByMd5Name(getItemPatientFiltersName(), filters);
    }

    private static String getItemPatientFiltersName() {
        return CacheNames.TIME_PATIENT_FILTER + getMeId();
    }

    //聊天列表
    public static List<Chat> getChatList() {
        // Reads each file in the user's chat folder by its on-disk name and keeps only those the
        // helper returns as a Chat. An empty or unreadable folder returns null, not an empty list.
        File dir = getChatDir();
        if (dir != null && dir.exists()) {
            String[] paths = dir.list();
            if (paths != null && paths.length > 0) {
                List<Chat> chats = new ArrayList<>();
                for (int i = 0; i < paths.length; i++) {
                    Chat chat = getJsonTByOriName(dir, paths[i], Chat.class);
                    if (chat != null) {
                        chats.add(chat);
                    }
                }
                return chats;
            }
        }
        return null;
    }

    //未读消息个数
    public static void cacheUnreadNums(String chatid, int num) {
        // Counts are stored in the per-user unread folder, so the key needs only the chat id.
        cacheIntByMd5Name(getUnreadDir(), getUnreadNumsName(chatid), num);
    }

    private static String getUnreadNumsName(String chatid) {
        return CacheNames.UNREAD_NUMS + chatid;
    }

    private static File getUnreadDir() {
        // The folder is named by the MD5 of the user id and is created the first time it is used.
        File file = new File(CacheDir.getUnreadNumsCacheDir(), MD5.md5(getMeId()));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    //未读消息列表
    public static void cacheUnreadMsgs(String chatid, List<ChatMesssage> msgs) {
        cacheJsonTByMd5Name(CacheDir.getUnreadMsgesCacheDir(), getUnreadMsgsName(chatid), msgs);
    }

    public static List<ChatMesssage> getUnreadMsgs(String chatid) {
        return getJsonTsByMd5Name(CacheDir.getUnreadMsgesCacheDir(), getUnreadMsgsName(chatid), ChatMesssage.class);
    }

    private static String getUnreadMsgsName(String chatid) {
        // Built as unread_msges_ + chat id + "_" + user id, in the shared unread-messages folder.
        return CacheNames.UNREAD_MSGES + chatid + "_" + getMeId();
    }

    //聊天缓存
    public static void cacheChat(String chatId, Chat chat) {
        // Written to the same per-user folder that getChatList lists, so every chat cached here
        // appears in that list.
        cacheJsonTByMd5Name(getChatDir(), getChatName(chatId), chat);
    }

    /**
     * Takes the same chat id that was passed to cacheChat.
     */
    public static Chat getChat(String from) {
        return getJsonTByMd5Name(getChatDir(), getChatName(from), Chat.class);
    }

    private static String getChatName(String chatId) {
        return CacheNames.CHAT + chatId;
    }

    private static File getChatDir() {
        File file = new File(CacheDir.getChatCacheDir(), MD5.md5(getMeId()));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    //版本号
    public static String getVersion() {
        // One shared value for all accounts.
        return getStringByMd5Name(getVersionName());
    }

    public static void cacheVersion(String version) {
        cacheStringByMd5Name(getVersionName(), version);
    }

    private static String getVersionName() {
        return CacheNames.VERSION;
    }

    //订单操作环节
    public static List<OrderOprate> getOrderOprates() {
        return getJsonTsByMd5Name(getOrderOpratesName(), OrderOprate.class);
    }

    public static void cacheOrderOprates(List<OrderOprate> titles) {
        cacheJsonTByMd5Name(getOrderOpratesName(), titles);
    }

    private static String getOrderOpratesName() {
        return CacheNames.ORDER_OPRATES + getMeId();
    }

    //启动页图片
    public static void cacheStartPage(String image) {
        cacheStringByMd5Name(getStartPageName(), image);
    }

    public static String getStartPage() {
        return getStringByMd5Name(getStartPageName());
    }

    private static String getStartPageName() {
        return CacheNames.START_PAGE;
    }

    //聊天更新时间
    public static void cacheChatUpdateTime(String chatId) {
        // Stores the current time in epoch milliseconds as a decimal string.
        cacheStringByMd5Name(CacheDir.getChatUpdateTimeCacheDir(), getChatUpdateTimeName(chatId), System.currentTimeMillis() + "");
    }

    private static String getChatUpdateTimeName(String chatId) {
        return CacheNames.CHAT_UPDATE_TIME + chatId + "_" + getMeId();
    }

    public static void cacheMsgUser(com.talvolor.android.model.MsgUser user) {
        // Null users and users without an id are skipped, because the id forms the key.
        if (user != null && TextUtils.isNotBlank(user.getId())) {
            cacheMsgUser(user.getId(), user);
        }
    }

    public static void cacheMsgUser(String id, com.talvolor.android.model.MsgUser user) {
        // Keyed by the given id, which need not match user.getId(), and not separated by account.
        cacheJsonTByMd5Name(CacheDir.getMsgUserCacheDir(), getMsgUserName(id), user);
    }

    private static String getMsgUserName(String id) {
        return CacheNames.MSG_USER + id;
    }

}
