/*
 * Database upgrade listener that does nothing whatever the old and new versions.
 */
package unnamed;

import org.xutils.DbManager;

/**
 * 数据库升级时不做任何处理
  */
public final class NoOpDbUpgradeListener implements DbManager.DbUpgradeListener {
    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }
}
