/*
 * Handles taps on an emoji grid. A regular key is looked up by reflection as a public static
 * String field of SmileUtils, and that field's value is appended as smiley-rendered text. The
 * delete key removes the emoji code or the single character just before the cursor. Every error is
 * logged and swallowed.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.simen.emojicon.view.SmileUtils;

import java.lang.reflect.Field;

final class ExpressionClickListener implements AdapterView.OnItemClickListener {
    final ExpressionAdapter adapter;
    final EditText editText;
    final Activity activity;

    ExpressionClickListener(ExpressionAdapter expressionAdapter, final EditText editText, Activity activity) {
        this.adapter = expressionAdapter;
        this.editText = editText;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String key = adapter.getItem(position);
        try {
            // Compares references, not contents, so this branch is taken only when the adapter
            // returns the very same String instance as this literal.
            if (key != "delete_expression") {
                Class clz = Class.forName("com.simen.emojicon.view.SmileUtils");
                // The key must name a public static field of SmileUtils; otherwise getField throws
                // and the tap is only logged.
                Field field = clz.getField(key);
                editText.append(SmileUtils.getSmiledText(activity, (String) field.get(null)));
            } else {
                if (!TextUtils.isEmpty(editText.getText().toString())) {

                    int selectionStart = editText.getSelectionStart();
                    if (selectionStart > 0) {
                        String body = editText.getText().toString().substring(0, selectionStart);
                        // Treats a slash as the start of an emoji code: it finds the last slash
                        // before the cursor and tests whether the text from there is one known
                        // code.
                        int lastIndexOf = body.lastIndexOf("/");
                        if (lastIndexOf != -1) {

                            // Example: text "hi/abc" with the cursor at 6 gives lastIndexOf 2 and
                            // faceText "/abc"; if SmileUtils knows that key, all four characters
                            // are deleted, else only "c".
                            CharSequence faceText = body.substring(lastIndexOf, selectionStart);
                            if (SmileUtils.containsKey(faceText.toString()))
                                editText.getEditableText().delete(lastIndexOf, selectionStart);
                            else
                                editText.getEditableText().delete(selectionStart - 1, selectionStart);
                        } else {
                            editText.getEditableText().delete(selectionStart - 1, selectionStart);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("data======", "error：" + e.toString());
        }
    }
}
