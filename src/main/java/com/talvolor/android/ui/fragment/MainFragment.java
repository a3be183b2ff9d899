/*
 * Shared base type for the app's main tab fragments.
 */
package com.talvolor.android.ui.fragment;

import core.activity.base.BaseFragment;

public abstract class MainFragment extends BaseFragment {
}
