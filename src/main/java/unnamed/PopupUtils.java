package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.ConversionUnits;

public class PopupUtils {

    private static PopupWindow createWrapPopup(final View view) {
        return createPopup(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Focusable popup that closes on outside touches and on any touch inside its own view.
     */
    private static PopupWindow createPopup(final View view,  int w, int h) {
        final PopupWindow popup = new PopupWindow(view, w,
                h, true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        // 如果希望点击Popup以外区域 Popup也响应dismiss，
        // 那么一定要给Popup设置BackgroundDrawable
        popup.setBackgroundDrawable(new BitmapDrawable());

        // 点击PopupWindow之外的view，隐藏PopupWindow
        popup.setOutsideTouchable(true);
        // Any touch on the content view dismisses the popup. Returning false still lets child
        // click listeners receive the event.
        view.setOnTouchListener(new DismissOnTouchListener(popup));
        return popup;
    }

    public static PopupWindow showAddMenu(final Activity activity, View addIv) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.msg_add_pop_view, null);
        int w = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Full-width popup with a fixed height of 200dp below the anchor.
        int h = ConversionUnits.dp2px(activity, 200);
        PopupWindow popup = createPopup(view, w, h);
        popup.showAsDropDown(addIv);

        // Listeners are attached after showing. They need the popup reference so they can dismiss
        // it.
        view.findViewById(R.id.pop_view_card).setOnClickListener(new WebCardClickListener(activity, popup));
        view.findViewById(R.id.pop_view_scan).setOnClickListener(new CameraScanClickListener(activity, popup));
        return popup;
    }

    public static PopupWindow showMessageMenu(final Activity activity, TextView textView, ImageView imageView, String id) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.msg_pop_view, null);
        PopupWindow popup = createWrapPopup(view);
        final int[] xy = new int[2];
        imageView.getLocationOnScreen(xy);
        int xOffset = ConversionUnits.dp2px(activity, 230);
        int yOffset = ConversionUnits.dp2px(activity, 5);
         // getHeight returns WRAP_CONTENT (-2) here, not a measured height, so the y offset ends
         // up 2px lower. The x offset moves the popup 230dp left of the image.
         popup.showAtLocation(imageView, Gravity.TOP, xy[0] - xOffset, xy[1] - popup.getHeight() - imageView.getMeasuredHeight() - yOffset);
        view.findViewById(R.id.pop_view_copy).setOnClickListener(new CopyClickListener(activity, textView, popup));
        view.findViewById(R.id.pop_view_recall).setOnClickListener(new RecallClickListener(activity, id, popup));

        return popup;
    }


    /**
     * Reuses the one-item layout and relabels its copy view as the recall action.
     */
    public static PopupWindow showRecallMenu(final Activity activity, ImageView imageView, String id) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.msg_one_pop_view, null);
        PopupWindow popup = createWrapPopup(view);
        final int[] xy = new int[2];
        imageView.getLocationOnScreen(xy);
        int xOffset = ConversionUnits.dp2px(activity, 220);
        int yOffset = ConversionUnits.dp2px(activity, 5);
        // Same placement rule as showMessageMenu, but the x offset is 220dp.
        popup.showAtLocation(imageView, Gravity.TOP, xy[0] - xOffset, xy[1] - popup.getHeight() - imageView.getMeasuredHeight() - yOffset);
        TextView textView = (TextView) view.findViewById(R.id.pop_view_copy);
        textView.setText("撤回");
        textView.setOnClickListener(new SingleRecallClickListener(activity, id, popup));

        return popup;
    }


    /**
     * Asks the server to recall message id. Only failures are reported to the user.
     */
    static void recallMsg(Activity activity, String id) {
        NetRequest.recallMsg(activity, id, new RecallResultListener(activity));
    }

    public static PopupWindow showCopyMenu(final Activity activity, TextView textView, ImageView imageView) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.msg_one_pop_view, null);
        PopupWindow popup = createWrapPopup(view);
        final int[] xy = new int[2];
        imageView.getLocationOnScreen(xy);
        // Same placement rule as showMessageMenu, but the x offset is 120dp.
        int xOffset = ConversionUnits.dp2px(activity, 120);
        int yOffset = ConversionUnits.dp2px(activity, 5);
        popup.showAtLocation(imageView, Gravity.TOP, xy[0] - xOffset, xy[1] - popup.getHeight() - imageView.getMeasuredHeight() - yOffset);
        view.findViewById(R.id.pop_view_copy).setOnClickListener(new CopyTextClickListener(activity, textView, popup));
        return popup;
    }

}
