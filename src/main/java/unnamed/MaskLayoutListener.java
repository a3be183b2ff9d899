/*
 * Runs once after the main layout is measured: it unregisters itself, sizes the pinyin mask view
 * to the main layout's width and height, then attaches the letter touch handler with offset 0.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;

import java.util.Map;

final class MaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final  RelativeLayout mainlayout;
    final  Activity activity;
    final  ListView listView;
    final  Map letterIndex;

    MaskLayoutListener(RelativeLayout mainlayout, Activity activity, ListView listView, Map letterIndex) {
        this.mainlayout = mainlayout;
        this.activity = activity;
        this.listView = listView;
        this.letterIndex = letterIndex;
    }

    @Override
    public void onGlobalLayout() {
        //此处免得出现多余处理，移除当前监听事件
        mainlayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        //获取到此页面在当前屏幕中的尺寸
        ViewUtils.setWH(activity.findViewById(R.id.pinyinMaskView), mainlayout.getWidth(), mainlayout.getHeight());
        // The views are looked up by id on the activity, so the activity's layout must contain
        // both the mask view and the pysLl letter column.
        PinyinUtils.attachLetterIndex(activity, activity.findViewById(R.id.pinyinMaskView), (LinearLayout) activity.findViewById(R.id.pysLl), listView, letterIndex);
    }
}
