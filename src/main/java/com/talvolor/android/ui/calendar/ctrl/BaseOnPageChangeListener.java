/*
 * onPageSelected stays abstract, because the interface method is not implemented here, so every
 * concrete subclass must supply it.
 */
package com.talvolor.android.ui.calendar.ctrl;

import android.support.v4.view.ViewPager;

/**
 * Page listener whose subclasses only need onPageSelected; scrolling and state changes are ignored.
 */
public abstract class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
