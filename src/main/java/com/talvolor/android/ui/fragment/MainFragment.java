package com.talvolor.android.ui.fragment;

import com.bravonix.core.activity.base.BaseFragment;

/**
 * Common base for the main screen fragments.
 */
public abstract class MainFragment extends BaseFragment {
}
