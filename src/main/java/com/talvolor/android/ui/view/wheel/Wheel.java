/*
 * Base for pickers whose panel slides up over a dimming shadow inside a container layout.
 * showWheelView runs the subclass hook init once, guarded by isInit, then makes the container
 * visible and plays a fade-in of the shadow and an upward slide of the panel. hiddenWheelView
 * plays the reverse and sets the container GONE when the fade ends. Subclasses create their wheels
 * in init, so their wheel fields are null until the first show. MyWheelView adapts WheelView to
 * the application context.
 */
package com.talvolor.android.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import com.talvolor.android.CoreApplication;
import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

public class Wheel {

    protected boolean isInit;
    private RelativeLayout wheelRl;
    private View wheelViewLl;
    /**
     * The slide distance equals the panel height, itemHeight times showItemNum. For example, an
     * itemHeight of 64 px gives 448 px.
     */
    private int totalWheelViewHeight;
    private View blackShadowView;

    protected int itemHeight;
    /**
     * Read by subclasses when they build their wheels. totalWheelViewHeight is computed from the
     * value in place when the constructor runs.
     */
    protected int showItemNum = 7;

    public Wheel(RelativeLayout relativeLayout) {
        this.wheelRl = relativeLayout;

        itemHeight = MobileUtils.dpToPx(32.0);
        totalWheelViewHeight = itemHeight * showItemNum;

        blackShadowView = wheelRl.findViewById(R.id.blackShadowView);
        wheelViewLl = wheelRl.findViewById(R.id.wheelViewLl);
    }
    
    
    protected int getIntDimension(int resId) {
        // getDimension returns a float in pixels, and the cast truncates it.
        return (int) CoreApplication.getApplication().getResources().getDimension(resId);
    }

    public void showWheelView() {
        // Calling setInit(false) makes the next show run init again.
        if (!isInit) {
            isInit = true;
            init();
        }

        wheelRl.setVisibility(View.VISIBLE);

        // The tag marks that the listener is already attached, so repeated shows don't register it
        // again. A tap on the shadow hides the wheel through the overridable hiddenWheelView.
        if (blackShadowView.getTag() == null) {
            blackShadowView.setTag(true);
            blackShadowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    hiddenWheelView();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(300);
        blackShadowView.startAnimation(aa);

        TranslateAnimation ta = new TranslateAnimation(0, 0, totalWheelViewHeight, 0);
        ta.setDuration(300);
        wheelViewLl.startAnimation(ta);
    }

    protected void init() {
    }

    public void hiddenWheelView() {
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, totalWheelViewHeight);
        ta.setDuration(300);
        wheelViewLl.startAnimation(ta);

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(300);
        blackShadowView.startAnimation(aa);

        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes to GONE only after the 300 ms fade ends, so the closing
                // animation stays visible.
                wheelRl.setVisibility(View.GONE);
            }
        });
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isShow() {
        return ViewUtils.isVisible(wheelRl);
    }

    protected class MyWheelView extends WheelView {

        /**
         * @param view 使用的view
         * @param isCircle 是否是循环滚动
         * @param showItemNum 展示的item条数
         * @param itemHeight item高度
         * @param itemList item内容
         * @param listener item发生变化的事件监听
         */
        public MyWheelView(View view, boolean isCircle, int showItemNum,
                int itemHeight, String[] itemList,
                WheelView.OnItemChangeListener listener) {
            super(view, isCircle, showItemNum, itemHeight, itemList, listener);
        }

        @Override
        public Context getContext() {
            // Supplies the application context instead of the view's own.
            return CoreApplication.getApplication();
        }
    }
}
