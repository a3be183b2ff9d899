/*
 * Static cache accessors that build entry names from CacheNames prefixes and hand them to
 * CoreCache's ...ByMd5Name helpers to store or load JSON or strings. Most names end with the
 * signed-in user's id from SessionStore, so each account on the device gets its own entries. The
 * treatment-content list is shared by all accounts, and message users are keyed only by their own
 * uid. Chat update times and message users go to their own CacheDir directories instead of the
 * default one.
 */
package com.talvolor.android.ui.chat.cache;

import android.content.Context;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.chat.bean.MsgUser;
import com.talvolor.android.ui.chat.bean.appoint.OrderOprate;
import com.talvolor.android.ui.chat.bean.appoint.ZLContent;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.CacheDir;
import renravik.cacheutils.CoreCache;

import java.util.List;

import unnamed.SessionStore;

public class Cache extends CoreCache {

    private static Context getContext() {
        return CoreApplication.getInstance();
    }

    private static String getMeId() {
        return SessionStore.getId(getContext());
    }

    public static List<ZLContent> getZLContents() {
        return getJsonTsByMd5Name(getZLContentsName(), ZLContent.class);
    }

    public static void cacheZLContents(List<ZLContent> zlContents) {
        cacheJsonTByMd5Name(getZLContentsName(), zlContents);
    }

    /**
     * Carries no user suffix, so every account on the device reads and writes the same entry.
     */
    private static String getZLContentsName() {
        return CacheNames.ZLCONTENTS;
    }

    public static ZLContent getZLContentsOffen() {
        return getJsonTByMd5Name(getZLContentsOffenName(), ZLContent.class);
    }

    public static void cacheZLContentsOffen(ZLContent zlContent) {
        cacheJsonTByMd5Name(getZLContentsOffenName(), zlContent);
    }

    /**
     * The id is appended with no separator, so user "42" gives "zlcontents_off42".
     */
    private static String getZLContentsOffenName() {
        return CacheNames.ZLCONTENTS_OFFEN + getMeId();
    }

    public static List<OrderOprate> getOrderOprates() {
        return getJsonTsByMd5Name(getOrderOpratesName(), OrderOprate.class);
    }

    public static void cacheOrderOprates(List<OrderOprate> oprates) {
        cacheJsonTByMd5Name(getOrderOpratesName(), oprates);
    }

    private static String getOrderOpratesName() {
        return CacheNames.ORDER_OPRATES + getMeId();
    }

    /**
     * Stores the current wall-clock time in milliseconds as a decimal string, so a later read has
     * to parse it back.
     */
    public static void cacheChatUpdateTime(String chatId) {
        cacheStringByMd5Name(CacheDir.getChatUpdateTimeCacheDir(),
                getChatUpdateTimeName(chatId), System.currentTimeMillis() + "");
    }

    private static String getChatUpdateTimeName(String chatId) {
        // Chat "c1" for user "42" gives "chat_update_time_c1_42".
        return CacheNames.CHAT_UPDATE_TIME + chatId + "_" + getMeId();
    }

    /**
     * Skips null users and those whose id TextTools reports as blank, so no entry is written under
     * the bare "msg_user_" prefix.
     */
    public static void cacheMsgUser(MsgUser douser) {
        if (douser != null && TextTools.isNotBlank(douser.getId())) {
            cacheMsgUser(douser.getId(), douser);
        }
    }

    private static void cacheMsgUser(String uid, MsgUser douser) {
        cacheJsonTByMd5Name(CacheDir.getMsgUserCacheDir(), getMsgUserName(uid),
                douser);
    }

    /**
     * Keyed only by the message user's uid, not by the signed-in user, so every account shares
     * these entries.
     */
    private static String getMsgUserName(String uid) {
        return CacheNames.MSG_USER + uid;
    }

}
