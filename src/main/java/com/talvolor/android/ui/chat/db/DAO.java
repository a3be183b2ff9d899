/*
 * Reads and writes DBHelper's two tables with raw SQLite calls: msg_is_receive keeps a received
 * flag and last received message id per chat, and no_net_msg_is_read keeps last read message ids
 * saved while offline. The SQLiteDatabase handle is static and shared by every DAO instance, and
 * only the first constructor opens it. Inserts never replace earlier rows, so repeated inserts for
 * one chat pile up; delete removes all of them, and query keeps the values of the last row the
 * cursor returns.
 */
package com.talvolor.android.ui.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolor.android.ui.chat.db.bean.LocalSocketBean;

import java.util.ArrayList;

public class DAO {

    /**
     * Always null when the constructor starts, so each DAO builds its own helper even after the
     * shared handle exists.
     */
    private DBHelper dbHelper;

    private static SQLiteDatabase db = null;

    public DAO(Context context) {
        if (null == dbHelper) {
            dbHelper = new DBHelper(context);
            if (null == db) {
                db = dbHelper.getWritableDatabase();
                // db ends up holding the handle from getReadableDatabase, which SQLiteOpenHelper
                // normally returns as the same writable database.
                db = dbHelper.getReadableDatabase();
            }
        }
    }

    // 增加数据
    public long insert(String chatId, String lastMsgid, String isReceive) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.CHAT_ID, chatId);
        cv.put(DBHelper.LAST_RECEIVE_MSG_ID, lastMsgid);
        cv.put(DBHelper.IS_RECEIVED, isReceive);

        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        long row = db.insert(DBHelper.MSG_TABLE_NAME, null, cv);
        return row;
    }

    // 删除数据
    public int delete(String gid) {
        // Returns the number of rows removed, covering every row stored for that chat id.
        return db.delete(DBHelper.MSG_TABLE_NAME, DBHelper.CHAT_ID + " = ?",
                new String[]{gid});
    }

    // 查询
    public LocalSocketBean query(String gid) {
        Cursor cursor;
        // Built before the query, so the caller gets a bean with all fields null when nothing
        // matches or the query throws, and never gets null.
        LocalSocketBean bean = new LocalSocketBean();
        try {
            cursor = db.query(DBHelper.MSG_TABLE_NAME, new String[]{
                    DBHelper.IS_RECEIVED, DBHelper.LAST_RECEIVE_MSG_ID, DBHelper.CHAT_ID}, DBHelper.CHAT_ID + "=?",
                    new String[]{gid}, null, null, null);

            int indexReceivered = cursor.getColumnIndex(DBHelper.IS_RECEIVED);
            int indexMsgId = cursor.getColumnIndex(DBHelper.LAST_RECEIVE_MSG_ID);
            int indexChatId = cursor.getColumnIndex(DBHelper.CHAT_ID);

            // The loop overwrites the same bean on each row, so when a chat has several rows the
            // last one wins.
            if (cursor.getCount() > 0 && indexChatId >= 0
                    && cursor.moveToFirst()) {
                do {
                    bean.isReceived = cursor.getString(indexReceivered);
                    bean.lastMsgid = cursor.getString(indexMsgId);
                    bean.chatid = cursor.getString(indexChatId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    // 离线无网缓存
    // 增加数据
    public long noNetInsert(String chatId, String lastMsgid) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.CHAT_ID, chatId);
        // CHAT_ID and READ_MSG_CHAT_ID are both "chat_id", so this writes the column that
        // noNetQuery reads back.
        cv.put(DBHelper.READ_MSG_LAST_MSG_ID, lastMsgid);
        long row = db.insert(DBHelper.READ_MSG_TABLE_NAME, null, cv);
        return row;
    }

    // 删除数据
    public int noNetDelete(String gid) {
        return db.delete(DBHelper.READ_MSG_TABLE_NAME, DBHelper.CHAT_ID + " = ?",
                new String[]{gid});
    }

    // 查询
    public ArrayList<LocalSocketBean> noNetQuery() {
        Cursor cursor;
        ArrayList<LocalSocketBean> beans = new ArrayList<LocalSocketBean>();
        try {
            // Reads every row with no filter and no ORDER BY, and _id is selected but never read.
            cursor = db.rawQuery("select " + "_id" + ","
                    + DBHelper.READ_MSG_CHAT_ID + ","
                    + DBHelper.READ_MSG_LAST_MSG_ID + " from "
                    + DBHelper.READ_MSG_TABLE_NAME, null);

            // An empty table yields an empty list, not null.
            if (cursor.moveToFirst()) {
                do {
                    LocalSocketBean bean = new LocalSocketBean();
                    bean.chatid = cursor.getString(cursor
                            .getColumnIndex(DBHelper.READ_MSG_CHAT_ID));
                    bean.lastMsgid = cursor.getString(cursor
                            .getColumnIndex(DBHelper.READ_MSG_LAST_MSG_ID));
                    beans.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

}
