/*
 * Keeps a row of dot images in step with a ViewPager. On each page selection every dot is reset to
 * the normal image, and the one at the selected index gets the selected image. Scroll callbacks do
 * nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvolor.android.R;

final class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final int pageCount;
    final LinearLayout indicatorLayout;

    PageIndicatorListener(int size, LinearLayout layout) {
        this.pageCount = size;
        this.indicatorLayout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        // The first pageCount children of indicatorLayout must be ImageViews. A position at or
        // beyond pageCount leaves every dot unselected.
        for (int i = 0; i < pageCount; i++) {
            ImageView img = (ImageView) indicatorLayout.getChildAt(i);
            img.setImageResource(R.mipmap.msg_face_point_normal);
            if (i == position) {
                ImageView imgSel = (ImageView) indicatorLayout.getChildAt(position);
                imgSel.setImageResource(R.mipmap.msg_face_point_selected);

            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
