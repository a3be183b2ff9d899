/*
 * One-shot layout listener that runs after the first global layout. It stores the content layout's
 * measured height as the fragment's viewport height, then unregisters itself.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.talvolor.android.ui.calendar.CalendarFragment;

public class CalendarHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CalendarFragment fragment;

    public CalendarHeightListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        CalendarFragment.setViewportHeight(fragment, CalendarFragment.getContentLayout(fragment).getHeight());
        // Removing itself here keeps later layout passes from overwriting the stored height.
        CalendarFragment.getContentLayout(fragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
