/*
 * Renders each emoji key as text in the grid. The delete key gets a fixed label, and every other
 * key is turned into its emoji by reflection on SmileUtils.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvolor.android.R;
import com.simen.emojicon.view.SmileUtils;

import java.util.List;

/**
 * Grid cells of one emoji page; each item is a SmileUtils field name or "delete_expression".
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, List<String> objects) {
        super(context, R.layout.row_expression, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only views of this one layout come back as convertView, so a reused view already has
        // expressionTv.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.row_expression, null);
        }
        TextView faceView = (TextView) convertView.findViewById(R.id.expressionTv);
        String key = getItem(position);
        if ("delete_expression".equals(key)) {
            faceView.setText("删除");
        } else {
            try {
                // Reads the static String field of SmileUtils named by key and passes its value to
                // getSmiledText.
                faceView.setText(SmileUtils.getSmiledText(getContext(), (String) SmileUtils.class.getField(key).get(null)));
            } catch (Exception e) {
                // A missing field, a non-String value or any other failure falls back to showing
                // the key name.
                faceView.setText(key);
            }
        }
        return convertView;
    }
}
