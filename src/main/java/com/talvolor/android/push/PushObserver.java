package com.talvolor.android.push;

/**
 * A one-method callback through which push data is handed to a listener, which answers with a
 * boolean.
 */
public interface PushObserver 
{
    boolean tellObserver(Object data);
}
