package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvenex.developtools.tools.TextTools;

/**
 * Same copy behaviour as CopyClickListener, used by the single-item copy menu.
 */
final class CopyTextClickListener implements View.OnClickListener {
    final Activity activity;
    final TextView textView;
    final PopupWindow popup;

    CopyTextClickListener(Activity activity, TextView textView, PopupWindow popup) {
        this.activity = activity;
        this.textView = textView;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        ((ClipboardManager) activity.getSystemService(Service.CLIPBOARD_SERVICE))
                .setText(textView.getText() + "");
        TextTools.toast(activity, "已经复制到剪切板");
        popup.dismiss();
    }
}
