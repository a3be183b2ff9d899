/*
 * Common base for the main screen's tab fragments. onCreateView inflates the layout id that a
 * subclass supplies and passes the view to initView, and small helpers wrap toast, text and
 * visibility calls. Tabs are found by their tags, and back finishes the hosting activity.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * Base of the main screen's tabs (tags tag_0 .. tag_4): inflates getLayoutId() and hands the
 * view to initView.
 */
public abstract class BaseFragment extends Fragment {

    private static final int TAB_COUNT = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    public void showToast(String text) {
        TextTools.toast(getActivity(), text);
    }

    protected void setText(TextView textView, Object text) {
        TextTools.setText(textView, text);
    }

    /**
     * showViews and visibleViews do the same thing; goneViews and hideViews likewise both call
     * viewGone.
     */
    protected void showViews(View... views) {
        ViewUtils.viewVisible(views);
    }

    protected void visibleViews(View... views) {
        ViewUtils.viewVisible(views);
    }

    protected void goneViews(View... views) {
        ViewUtils.viewGone(views);
    }

    protected void hideViews(View... views) {
        ViewUtils.viewGone(views);
    }

    /**
     * The tab now shown: the tab fragment that is not hidden.
     */
    protected Fragment getCurrentFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // Checks tag_0 through tag_4 in order and returns the first one that exists and is not
            // hidden; when none is found, or there is no fragment manager, it returns this
            // fragment.
            for (int i = 0; i < TAB_COUNT; i++) {
                Fragment fragment = fm.findFragmentByTag("tag_" + i);
                if (fragment != null && !fragment.isHidden()) {
                    return fragment;
                }
            }
        }
        return this;
    }

    protected Fragment getCurrentTab() {
        return getCurrentFragment();
    }

    /**
     * Back on a tab leaves the main screen.
     */
    protected void goBack() {
        // getActivity is null once the fragment is detached, and then nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void onBackKey() {
        goBack();
    }
}
