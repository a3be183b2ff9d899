/*
 * Wraps xUtils DbManager so that each signed-in user gets a separate database named "dentist_db_"
 * plus the user id, or "dentist_db_default" when there is no session id. Managers are cached in a
 * static map, so each name is opened once and then reused. The convenience methods always go to
 * the current user's database, and on DbException they print the stack trace and return null or
 * nothing, so callers never see the failure.
 */
package com.talvolor.android.ui.chat.cache;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.chat.bean.cache.DbChat;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import unnamed.NoOpDbUpgradeListener;
import unnamed.ServerConfig;
import unnamed.SessionStore;

public class Db {

    /**
     * Created lazily on first lookup and maps a name to its open manager; this class never removes
     * entries.
     */
    private static Map<String, DbManager> dbManagers;

    private static final String DEFAULT_DB_NAME = "default";

    public static void saveOrUpdate(Object entity) {
        if (entity != null) {
            try {
                getDb().saveOrUpdate(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public static void replace(Object entity) {
        if (entity != null) {
            try {
                getDb().replace(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless CollectionUtils.size reports at least one entity, and saves the whole
     * list in one saveOrUpdate call.
     */
    public static void saveAll(List<DbChat> entities) {
        try {
            if (CollectionUtils.size(entities) > 0) {
                getDb().saveOrUpdate(entities);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the lookup throws DbException, so a null result can mean a failure as well
     * as no match.
     */
    public static <T> T findById(Class<T> entityType, String id) {
        T t = null;
        try {
            t = getDb().findById(entityType, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> findAll(Class<T> entityType) {
        List<T> ts = null;
        try {
            ts = getDb().findAll(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ts;
    }


    /**
     * Falls back to "default" when the session id is empty, so data written before sign-in goes to
     * dentist_db_default and user "42" uses dentist_db_42.
     */
    public static DbManager getDb() {
        String userId = SessionStore.getId(
                CoreApplication.getInstance());
        if (TextTools.isEmpty(userId)) {
            userId = DEFAULT_DB_NAME;
        }
        DbManager db = getDbByName(userId);
        return db;
    }

    public static DbManager getDefaultDb() {
        return getDbByName(DEFAULT_DB_NAME);
    }

    public static DbManager getDbByName(String usreId) {
        if (dbManagers == null) {
            dbManagers = new HashMap<String, DbManager>();
        }
        DbManager db = dbManagers.get(usreId);
        if (db == null) {
            // The schema version follows ServerConfig.getApiVersion, so a change in that value
            // makes xUtils call the upgrade listener given here.
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbName("dentist_db_" + usreId)
                            // 不设置dbDir时, 默认存储在app的私有目录.
                            // 如果db的版本有更新, 将会调用onUpgrade方法.
                    .setDbVersion(ServerConfig.getApiVersion())
                    .setDbUpgradeListener(new NoOpDbUpgradeListener());
            db = x.getDb(daoConfig);
            // Caches the manager under the raw id, so later calls with the same id reuse this
            // instance.
            dbManagers.put(usreId, db);
        }
        return db;
    }


}
