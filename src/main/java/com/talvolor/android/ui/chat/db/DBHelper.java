/*
 * SQLiteOpenHelper for "dryork.db" at schema version 5 that creates the two tables DAO uses, each
 * with an autoincrement _id and text columns. Any version increase drops both tables and recreates
 * them empty, so stored receive and read state is lost on upgrade.
 */
package com.talvolor.android.ui.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dryork.db";

    // 表1接收到的消息
    static final String MSG_TABLE_NAME = "msg_is_receive";
    static final String CHAT_ID = "chat_id";
    static final String LAST_RECEIVE_MSG_ID = "last_receive_msg_id";
    static final String IS_RECEIVED = "is_received";
    /**
     * Private, so DAO.noNetQuery selects this column with the literal "_id".
     */
    private static final String _ID = "_id";

    // 表2离线无网时候的缓存
    static final String READ_MSG_TABLE_NAME = "no_net_msg_is_read";
    static final String READ_MSG_CHAT_ID = "chat_id";
    static final String READ_MSG_LAST_MSG_ID = "last_read_msg_id";

    public DBHelper(Context context) {
        // Raising this number makes onUpgrade run on existing installs and wipes both tables.
        super(context, DB_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + MSG_TABLE_NAME + " (" + _ID
                + " integer primary key AUTOINCREMENT," + CHAT_ID
                + " text, " + IS_RECEIVED + " text, " + LAST_RECEIVE_MSG_ID
                + " text" + " ) ");
        db.execSQL("create table " + READ_MSG_TABLE_NAME + " (" + _ID
                + " integer primary key AUTOINCREMENT," + READ_MSG_CHAT_ID
                + " text, " + READ_MSG_LAST_MSG_ID + " text" + " ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Both tables have to be dropped first because onCreate uses a plain create table,
            // which fails if the table still exists.
            db.execSQL("drop table if exists " + MSG_TABLE_NAME);
            db.execSQL("drop table if exists " + READ_MSG_TABLE_NAME);
            onCreate(db);

        }
    }

}
