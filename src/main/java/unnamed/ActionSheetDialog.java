/*
 * Builds a dialog anchored to the bottom of the screen from a title and a list of MenuItem2
 * entries. ListDialogBuilder collects the parts. create inflates the sheet layout, fills a
 * ListView with the item titles, sends row taps to the listener and lets the cancel row dismiss.
 * The window spans the full width with the height of its content.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: a title, one row per menu item and a cancel row.
 */
public class ActionSheetDialog extends Dialog {

    public interface ActionSheetListener {
        /**
         * Receives the dialog so the handler can dismiss it; a row tap does not close the sheet by
         * itself.
         */
        void onItemClick(ActionSheetDialog dialog, String title, String id, int position);
    }

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public static class ListDialogBuilder {
        private final Context context;
        /**
         * Kept by reference; create reuses this very list, so later changes to it shift what a tap
         * reports but not the titles shown.
         */
        private List<MenuItem2> menuItems;
        private String title;
        private ActionSheetListener listener;

        public ListDialogBuilder(Context context) {
            this.context = context;
        }

        public ListDialogBuilder setMenuItems(List<MenuItem2> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        public ListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ListDialogBuilder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetDialog create(Activity activity) {
            final ActionSheetDialog dialog = new ActionSheetDialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.action_sheet_dialog, null);
            TextView titleView = (TextView) view.findViewById(R.id.action_sheet_title);
            titleView.setText(title);
            // A null list gives an empty sheet with only the title and the cancel row.
            final List<MenuItem2> items = menuItems == null ? new ArrayList<MenuItem2>() : menuItems;
            // titles follows items index by index, so a row position maps straight back to its
            // MenuItem2.
            List<String> titles = new ArrayList<>();
            for (MenuItem2 item : items) {
                titles.add(item.title);
            }
            ListView listView = (ListView) view.findViewById(R.id.action_sheet_list);
            listView.setAdapter(new ArrayAdapter<>(activity, R.layout.action_sheet_item, R.id.action_sheet_item_text, titles));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // listener is the builder's field and is read at tap time, so setListener
                    // after create still takes effect; with no listener, taps do nothing.
                    if (listener != null) {
                        MenuItem2 item = items.get(position);
                        listener.onItemClick(dialog, item.title, item.id, position);
                    }
                }
            });
            view.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // MATCH_PARENT width with WRAP_CONTENT height makes the sheet span the screen and
                // grow with its rows.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
