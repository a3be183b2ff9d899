/*
 * Mutable holder that DAO fills from cursor rows; fields stay null when not read.
 */
package com.talvolor.android.ui.chat.db.bean;

public class LocalSocketBean {
    public String isReceived;
    public String lastMsgid;
    public String chatid;
}
