/*
 * Shows a three-page swipeable guide of full-screen images, with an entry button only on the last
 * page. initEvents must run after initViews, because it attaches the adapter to the pager found
 * there. Each page's image comes from guideImages by position. Pages are tagged with their
 * position so destroyItem can find them again.
 */
package com.talvolor.android.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.utils.MyPreference;
import com.torvenex.developtools.ViewUtils;

import unnamed.TipsLoginClickListener;

/**
 * 引导
 */
public class TipsActivity extends ActionActivity {

    private ViewPager viewPager;
    private TextView intoButton;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Drawable ids indexed by page position; the length must match pageCount, or instantiateItem
     * reads past the array.
     */
    private Integer[] guideImages;
    private int pageCount = 3;

    @Override
    protected void initViews() {
        getSupportActionBar().hide();
        setContentView(R.layout.tips);
        viewPager = (ViewPager) findView(R.id.vp);
        intoButton = (TextView) findView(R.id.intoTv);
    }

    @Override
    protected void initEvents() {
        // Stores false through MyPreference.saveGuide as soon as the guide opens, before any page
        // is shown.
        MyPreference.saveGuide(this, false);
        guideImages = new Integer[] { R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3 };
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    public class GuidePagerAdapter extends PagerAdapter {
        /**
         * Exposes the outer activity to TipsLoginClickListener, which receives this adapter rather
         * than the activity.
         */
        public final TipsActivity tipsActivity = TipsActivity.this;

        private GuidePagerAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.tips_item, null, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            iv.setBackgroundResource(guideImages[position]);
            TextView intoTv = (TextView) view.findViewById(R.id.intoTv);
            // 最后一页显示进入按钮
            if (position == pageCount - 1) {
                ViewUtils.viewVisible(intoTv);
                // With pageCount 3, only position 2 gets the visible button and its listener.
                intoTv.setOnClickListener(new TipsLoginClickListener(this));
            }
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the page by the position tag set in instantiateItem instead of using the given
            // object.
            container.removeView(container.findViewWithTag(position));
        }
    }
}
