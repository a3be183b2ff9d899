/*
 * Holds the fixed names and prefixes that Cache turns into cache keys; Cache appends a patient,
 * chat or user id to the prefixes, such as the ones ending in an underscore.
 */
package com.talvolor.android.cache;

public class CacheNames {
    /**
     * These values become part of stored file names, so changing a value means data cached under
     * the old value is no longer found.
     */
    public final static String ME_ID = "me_id";
    public final static String CONTACTS = "contacts";
    public final static String PATIENT = "patient_";
    /**
     * The value differs from the constant's name, and keys are built from the value.
     */
    public final static String XRAY_LIST = "labels_";
    public final static String ZLCONTENTS = "zlcontents";
    public final static String ZLCONTENTS_OFFEN = "zlcontents_off";
    public final static String TIME_PATIENT_FILTER = "time_patient_filter_";
    public final static String CHAT_UPDATE_TIME = "chat_update_time_";
    public final static String CHAT = "chat_";
    public final static String UNREAD_NUMS = "unread_nums_";
    public final static String UNREAD_MSGES = "unread_msges_";
    public final static String VERSION = "version";
    public final static String USER = "user";
    /**
     * Cache appends the user id directly after the trailing underscore.
     */
    public final static String SELECT_DENTIST = "select_dentist_";
    public final static String TITLES = "titles";
    public static final String IS_NEW_MSG_NOTICE = "is_new_msg_notice";
    public static final String ORDER_OPRATES = "order_oprates";
    public static final String NIGHT_TIME_START = "night_time_start";
    public static final String NIGHT_TIME_END = "night_time_end";
    public static final String IS_NIGHT_MSG_NOTICE = "is_night_msg_notice";
    public final static String START_PAGE = "start_page";
    public static final String MSG_USER = "msg_user_";
}
