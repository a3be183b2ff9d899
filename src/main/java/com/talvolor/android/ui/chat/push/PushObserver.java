package com.talvolor.android.ui.chat.push;

/**
 * Receives push payloads for the channel names it was registered under.
 */
public interface PushObserver {
    boolean tellObserver(Object object);
}
