/*
 * Defines the on-device SQLite schema for a contacts cache: five tables in one database file, plus
 * package-visible constants for their table and column names. SQLiteOpenHelper calls onCreate the
 * first time the file is opened and onUpgrade when the version given to the constructor is higher
 * than the one stored in the file. An upgrade drops all five tables and recreates them empty, so
 * cached rows never survive a version change.
 */
package renravik.cacheutils.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactDBHelper extends SQLiteOpenHelper {

    /**
     * Both constructors use this one file name, so the five tables always share a single database
     * file.
     */
    static final String DB_NAME = "dryork.db";

    /**
     * Fixes the schema at version 4; a file stored at a lower version is wiped and rebuilt by
     * onUpgrade on its first open.
     */
    public ContactDBHelper(Context context) {
        super(context, DB_NAME, null, 4);
    }

    /**
     * Lets the caller pick the version; SQLiteOpenHelper rejects a version below 1, and opening a
     * file stored at a higher version goes to onDowngrade, which this class does not override.
     */
    public ContactDBHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    /**
     * The three dentist tables below are built with the same six-column layout, so code can read
     * any of them with the same column constants.
     */
    static final String DENTIST_TABLE_NAME = "dentist_contact";
    static final String DENTIST_GROUP_TABLE_NAME = "dentist_group_contact";
    static final String MY_DENGTIST_TABLE_NAME = "my_dentist_contact";

    /**
     * _ID is the local autoincrement row key, while ID is a separate text column holding the
     * record's own id.
     */
    static final String _ID = "_id";
    static final String ID = "id";
    static final String USERNAME = "username";
    static final String STATE = "state";
    static final String UPDATE_TIME = "update_time";
    static final String HEAD_IMAGE = "head_img_url";
    static final String PATIENT_TABLE_NAME = "patient_contact";
    static final String PATIENT_NICKNAME = "nick_name";
    static final String REFERRAL_PATIENT_TABLE_NAME = "referral_patient_contact";
    /**
     * Reuses the column names "id" and "username", so these constants equal ID and USERNAME and
     * differ only in which table they are used with.
     */
    static final String REFERRAL_ID = "id";
    static final String REFERRAL_PATIENT_FROM_URL = "from_dentist_img_url";
    static final String REFERRAL_PATIENT_TO_URL = "to_dentist_img_url";
    static final String REFERRAL_PATIENT_PATIENT_URL = "patient_img_url";
    static final String REFERRAL_PATIENT_USERNAME = "username";
    static final String REFERRAL_PATIENT_REMARK = "remark";
    static final String REFERRAL_PATIENT_CHAT_ID = "chat_id";
    static final String REFERRAL_PATIENT_TYPE = "type";


    /**
     * Every column except _id is declared text, so ids, states, timestamps and URLs are all stored
     * and compared as strings.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建表
        String sqlCreate = "create table " + DENTIST_TABLE_NAME +
                " (" + _ID + " integer primary key AUTOINCREMENT," +
                ID + " text, " +
                USERNAME + " text, " +
                STATE + " text, " +
                UPDATE_TIME + " text, " +
                HEAD_IMAGE + " text " + ") ";
        sqLiteDatabase.execSQL(sqlCreate);

        String sqlGroupCreate = "create table " + DENTIST_GROUP_TABLE_NAME +
                " (" + _ID + " integer primary key AUTOINCREMENT," +
                ID + " text, " +
                USERNAME + " text, " +
                STATE + " text, " +
                UPDATE_TIME + " text, " +
                HEAD_IMAGE + " text " + ") ";
        sqLiteDatabase.execSQL(sqlGroupCreate);

        String sqlMyCreate = "create table " + MY_DENGTIST_TABLE_NAME +
                " (" + _ID + " integer primary key AUTOINCREMENT," +
                ID + " text, " +
                USERNAME + " text, " +
                STATE + " text, " +
                UPDATE_TIME + " text, " +
                HEAD_IMAGE + " text " + ") ";
        sqLiteDatabase.execSQL(sqlMyCreate);

        // The patient table matches the dentist layout except that nick_name takes the place of
        // username.
        String sqlPatientCreate = "create table " + PATIENT_TABLE_NAME +
                " (" + _ID + " integer primary key AUTOINCREMENT," +
                ID + " text, " +
                PATIENT_NICKNAME + " text, " +
                STATE + " text, " +
                UPDATE_TIME + " text, " +
                HEAD_IMAGE + " text " + ") ";
        sqLiteDatabase.execSQL(sqlPatientCreate);

        String sqlReferralPatientCreate = "create table " + REFERRAL_PATIENT_TABLE_NAME +
                " (" + _ID + " integer primary key AUTOINCREMENT," +
                REFERRAL_ID + " text, " +
                REFERRAL_PATIENT_FROM_URL + " text, " +
                REFERRAL_PATIENT_TO_URL + " text, " +
                REFERRAL_PATIENT_PATIENT_URL + " text, " +
                REFERRAL_PATIENT_USERNAME + " text, " +
                REFERRAL_PATIENT_REMARK + " text, " +
                REFERRAL_PATIENT_CHAT_ID + " text, " +
                REFERRAL_PATIENT_TYPE + " text " + ") ";
        sqLiteDatabase.execSQL(sqlReferralPatientCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        // Rebuilds the tables instead of migrating them: a file at version 3 opened with version 4
        // gets five drops and then onCreate, leaving every table empty.
        if (newV > oldV) {
            // The "if exists" form keeps a drop from failing when a table was never created in an
            // earlier schema.
            sqLiteDatabase.execSQL("drop table if exists " + DENTIST_TABLE_NAME);
            sqLiteDatabase.execSQL("drop table if exists " + DENTIST_GROUP_TABLE_NAME);
            sqLiteDatabase.execSQL("drop table if exists " + MY_DENGTIST_TABLE_NAME);
            sqLiteDatabase.execSQL("drop table if exists " + PATIENT_TABLE_NAME);
            sqLiteDatabase.execSQL("drop table if exists " + REFERRAL_PATIENT_TABLE_NAME);
            // Must run after the drops, because each "create table" would fail on a table that
            // still exists.
            onCreate(sqLiteDatabase);
        }
    }

}
