/*
 * Drops the whole database returned by Db.getDb(); a DbException is only logged as a warning, so
 * callers get no signal that clearing failed.
 */
package com.talvolor.android.utils;

import com.talvolor.android.ui.chat.cache.Db;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

/**
 * 清除本地数据
 */
public class DataCleanManager {

    /**
     * 清除当前用户的本地聊天记录 (用户数据库中的表)
     */
    public static void clearChatMsg() {
        try {
            Db.getDb().dropDb();
        } catch (DbException e) {
            LogUtil.w(e);
        }
    }
}
