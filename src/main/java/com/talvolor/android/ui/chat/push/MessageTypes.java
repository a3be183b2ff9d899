package com.talvolor.android.ui.chat.push;

/**
 * 1-文字 2-图片  3-语音
 *
 */
public class MessageTypes {

    /**
     * Type codes stored on each message; NULL marks a placeholder built by
     * ChatUtils.createNullMessage.
     */
    public static final int ADD = 0;
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int VOICE = 3;
    public static final int PIC_TEXT = 4;
    public static final int PIC_TEXT_LIST = 5;
    public static final int PIC_TEXT_TRANSFER = 6;
    public final static int NULL = -1000;

}
