/*
 * Click handler that closes a dialog and returns a Docadvice to the activity that started this
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talvolor.android.ui.chat.bean.Docadvice;

public final class DocadviceResultListener implements View.OnClickListener {
    final Dialog dialog;
    final Docadvice docAdvice;
    final Activity activity;

    public DocadviceResultListener(Dialog dialog, Docadvice docAdvice, Activity activity) {
        this.dialog = dialog;
        this.docAdvice = docAdvice;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        // The advice is passed as its toString() text under "doc_advice" with RESULT_OK. setResult
        // must come before finish, or the caller would not receive it.
        intent.putExtra("doc_advice", docAdvice.toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
