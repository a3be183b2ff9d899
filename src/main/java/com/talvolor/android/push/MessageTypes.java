package com.talvolor.android.push;

/**
 * Integer codes for chat message kinds from 0 to 6. NULL is -1000, far outside that range, so it
 * can never be taken for a real kind.
 */
public class MessageTypes
{
    public final static int TEXT    = 1    ;
    public final static int IMAGE   = 2    ;
    public final static int VOICE   = 3    ;
    public final static int PIC_TEXT= 4    ;
    public final static int ADD     = 0    ;
    public final static int PIC_TEXT_LIST = 5;
    public final static int PIC_TEXT_TRANSFER = 6;
    public final static int NULL = -1000;
}
