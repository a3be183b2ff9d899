/*
 * Once the letter index panel is laid out, sizes the mask view to match it and attaches the letter
 * index to the contact list using the fragment's current indexMap.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.torvenex.developtools.ViewUtils;

class PinyinMaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ContactFragment fragment;

    PinyinMaskLayoutListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first, so it runs for a single layout pass per registration in switchTab.
        fragment.pysRelativeLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        ViewUtils.setWH(fragment.maskView, fragment.pysRelativeLayout.getWidth(),
                fragment.pysRelativeLayout.getHeight());
        PinyinUtils.attachLetterIndexWithOffset(fragment.getActivity(), fragment.maskView, fragment.pysLayout,
                fragment.contactsListView, fragment.indexMap);
    }
}
