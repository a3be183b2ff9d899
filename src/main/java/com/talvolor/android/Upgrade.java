/*
 * Lets upgrade code obtain a host Activity and its DialogView.
 */
package com.talvolor.android;

import android.app.Activity;

import com.talvolor.android.ui.view.DialogView;

public interface Upgrade {

    public Activity getActivity();

    public DialogView getDv();
}
