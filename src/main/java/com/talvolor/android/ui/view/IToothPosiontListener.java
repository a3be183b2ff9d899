/*
 * Callbacks for a tooth position chart: add or remove checked teeth as string lists, report a
 * checked state, clear all checks or check all.
 */
package com.talvolor.android.ui.view;

import java.util.ArrayList;

/**
 * 牙位图点击事件接口
 */
public interface IToothPosiontListener
{
    void addCheckedTooth(ArrayList<String> list);

    void removeCheckedTooth(ArrayList<String> list);

    void notifyCheckedState(int state);

    void cancelAllChecked();

    void checkAll();
}
