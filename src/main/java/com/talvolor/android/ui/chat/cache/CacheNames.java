/*
 * String prefixes for cache entry names; Cache appends user or chat ids to them, which is why the
 * prefixes that take ids end with an underscore.
 */
package com.talvolor.android.ui.chat.cache;

public class CacheNames {

    public static final String ZLCONTENTS = "zlcontents";// 治疗内容
    public static final String ZLCONTENTS_OFFEN = "zlcontents_off";// 经常治疗的治疗内容
    public static final String ORDER_OPRATES = "order_oprates";
    public static final String MSG_USER = "msg_user_";
    public static final String CHAT_UPDATE_TIME = "chat_update_time_";
    public static final String VERSION = "version";// 版本号
    public static final String PATIENT = "patient_";// 患者


}
