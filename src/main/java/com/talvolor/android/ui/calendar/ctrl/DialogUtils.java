/*
 * Builds and shows two prompt dialogs on a DialogView. The first has one confirm button that only
 * hides it and explains that a referred patient must be booked at a multi-site practice location.
 * The second asks whether to discard changes. Its first button hides the dialog and finishes the
 * activity, and its second button only hides the dialog.
 */
package com.talvolor.android.ui.calendar.ctrl;

import android.app.Activity;
import android.view.View;

import com.talvolor.android.ui.view.DialogView;

public class DialogUtils {
    public static void showDialog(Activity activity) {
        final DialogView dv = new DialogView(activity);
        dv.setTitle("提示");
        dv.setContent("您预约的患者为转诊患者，只能在安和多点执业地点进行就诊，请选择安和多点执业地点。");
        dv.setBts(new String[]{"确定"});
        dv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
            @Override
            public void onClick(int position, View view) {
                dv.hidden();
            }
        });
        dv.show();
    }
    public static DialogView showDiffrent(final Activity activity){
        final DialogView mDialog = new DialogView(activity);
        mDialog.setBts(new String[]{"是","否"});
        mDialog.setTitle("提示");
        mDialog.setContent("是否放弃修改?");
        mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
            @Override
            public void onClick(int position, View view) {
                mDialog.hidden();
                // Position 0 is the first entry of the button array, the yes button.
                if(position==0){
                    activity.finish();
                }
            }
        });
        mDialog.show();
        // The dialog is returned so callers can keep a handle on it.
        return mDialog;
    }
}
