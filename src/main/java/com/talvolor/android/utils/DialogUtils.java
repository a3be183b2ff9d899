/*
 * Static helpers that build and show modal dialogs through CustomDialog.Builder, plus a clipboard
 * check that may ask the server about a shared dentist page. Every dialog method follows the same
 * order: configure the builder, call create() to get the Dialog, build button listeners that hold
 * that Dialog, then call createOneButtonDialog, createTwoButtonDialog or createEditDialog before
 * show(). showLayerDialog reads the stored session and the appForeground flag on CoreApplication.
 * It then relies on getCompleteUrl and MyPreference.getCbmText to decide whether to make a network
 * request.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.R;
import com.talvolor.android.ui.CompleteCardActivity;
import com.talvolor.android.ui.ForgetPasswordActivity;
import com.talvolor.android.ui.LoginCodeActivity;
import com.talvolor.android.ui.LoginPasswordActivity;
import com.talvolor.android.ui.LogoActivity;
import com.talvolor.android.ui.TipsActivity;
import com.talvolor.android.ui.chat.bean.Docadvice;
import com.torvenex.developtools.view.CustomDialog;

import renravik.cacheutils.bean.DentistResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApkInstallClickListener;
import unnamed.CancelDialogClickListener;
import unnamed.CloseDialogClickListener;
import unnamed.DismissDialogClickListener;
import unnamed.DocadviceResultListener;
import unnamed.DownloadTask;
import unnamed.DialogLeftClickListener;
import unnamed.DialogLeftConfirmListener;
import unnamed.DialogRightClickListener;
import unnamed.DialogRightConfirmListener;
import unnamed.EditDialogConfirmListener;
import unnamed.ExitAppKeyListener;
import unnamed.ExitOnKeyListener;
import unnamed.LayerDialogCallback;
import unnamed.SessionStore;

public class DialogUtils {

    /**
     * One-button install prompt whose listener gets the download task, activity and dialog. Key
     * presses on the dialog go to ExitOnKeyListener instead of default handling.
     */
    public static void installVersionDialog(Activity activity, String content, DownloadTask downloadTask){
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(content);
        // create() must run before the buttons are set because each listener below is constructed
        // with this Dialog instance; the same order holds in every method here.
        final Dialog dialog = builder.create();
        builder.setYesColor(activity.getResources().getColor(R.color.blue_ff55b6d2));
        builder.setPositiveButton("安装", new ApkInstallClickListener(downloadTask,activity,dialog));
        builder.createOneButtonDialog();
        dialog.setOnKeyListener(new ExitOnKeyListener(activity));
        dialog.show();
    }

    /**
     * Plain notice with a fixed title and one confirm button whose listener receives only the
     * dialog, so nothing is reported back to the caller.
     */
    public static void createOneButtonDialog(Context context, String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(content);
        final Dialog dialog = builder.create();
        builder.setYesColor(context.getResources().getColor(R.color.blue_ff55b6d2));
        builder.setPositiveButton("确认", new CancelDialogClickListener(dialog));
        builder.createOneButtonDialog();
        dialog.show();
    }

    /**
     * Both buttons use the same color, and both listeners forward to the caller's dialogListener
     * along with the dialog, so the caller decides what each choice does.
     */
    public static void createTwoButtonDialog(Activity activity, String title, String content, String leftButtonText, String rightText,
                                             final CustomDialog.dialogListener dialogListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(content);
        builder.setTitle(title);
        final Dialog dialog = builder.create();
        builder.setYesColor(activity.getResources().getColor(R.color.blue_007aff));
        builder.setNoColor(activity.getResources().getColor(R.color.blue_007aff));
        builder.setNegativeButton(leftButtonText, new DialogLeftClickListener(dialog, dialogListener));
        builder.setPositiveButton(rightText, new DialogRightClickListener(dialog, dialogListener));
        builder.createTwoButtonDialog();
        dialog.show();
    }

    /**
     * 版本升级提示框，isExit 为 true 时按键交给退出处理
     */
    public static void createVersionDialog(final Activity activity, String title, String content, String leftButtonText,
                                           String rightText, boolean isExit,
                                           final CustomDialog.dialogListener dialogListener) {
        // The message is left-aligned because VersionUpdate passes a version line followed by
        // multi-line content; no button colors are set, so the builder's defaults apply.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(content);
        builder.setMessageGravity(Gravity.LEFT);
        builder.setTitle(title);
        final Dialog dialog = builder.create();
        builder.setNegativeButton(leftButtonText, new DialogRightConfirmListener(dialog, dialogListener));
        builder.setPositiveButton(rightText, new DialogLeftConfirmListener(dialog, dialogListener));
        builder.createTwoButtonDialog();
        // The exit key listener is installed only when isExit is true; otherwise the dialog keeps
        // its default key handling.
        if (isExit) {
            dialog.setOnKeyListener(new ExitAppKeyListener(activity));
        }
        dialog.show();
    }

    /**
     * Confirm-before-send dialog for a Docadvice: the negative slot carries the send action
     * through DocadviceResultListener with the activity, and the positive slot only dismisses.
     */
    public static void createTwoButtonDialog(final Activity activity, String content, final Docadvice docadvice) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(content);
        final Dialog dialog = builder.create();
        builder.setYesColor(activity.getResources().getColor(R.color.blue_007aff));
        builder.setNoColor(activity.getResources().getColor(R.color.blue_007aff));
        builder.setNegativeButton("发送", new DocadviceResultListener(dialog, docadvice, activity));
        builder.setPositiveButton("取消", new DismissDialogClickListener(dialog));

        builder.createTwoButtonDialog();
        dialog.show();
    }

    /**
     * 分享链接弹框
     *
     */
    public static void showLayerDialog(Activity activity) {
        // Returns without doing anything on the splash, login, tips, card-completion and
        // password-reset screens.
        if (activity instanceof LogoActivity || activity instanceof LoginCodeActivity || activity instanceof LoginPasswordActivity ||
                activity instanceof TipsActivity || activity instanceof CompleteCardActivity || activity instanceof ForgetPasswordActivity) {
            return;
        }
        String session = SessionStore.getDentistInfo(activity);
        // Everything below requires a stored session whose parsed DentistResponse has both a
        // hospital id and a title id; otherwise the method ends silently.
        if (!TextUtils.isEmpty(session)) {
            DentistResponse dentistResponse = JSON.parseObject(session,DentistResponse.class);
            if (!TextUtils.isEmpty(dentistResponse.getHospId()) && !TextUtils.isEmpty(dentistResponse.getTitleId())) {
                // appForeground acts as a latch because it is set to true before the clipboard is
                // read. Only the first qualifying call checks the clipboard, until
                // LoginUtils.logoutAndClearInfo sets it back to false.
                if (!CoreApplication.getInstance().appForeground) {
                    CoreApplication.getInstance().appForeground = true;

                    ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    // Appending "" turns a null clip into the string "null", which fails the URL
                    // test below instead of throwing.
                    String backtrackText = clipboardManager.getText() + "";

                    if (!TextUtils.isEmpty(backtrackText) && getCompleteUrl(backtrackText)) {
                        // Text equal to the value last stored by MyPreference.saveCbmText is
                        // ignored, so the same copied link does not trigger a repeat request.
                        if (!MyPreference.getCbmText(activity).equals(backtrackText)) {
                            CoreApplication application = CoreApplication.getInstance();
                            // The result is handled in LayerDialogCallback, which gets the
                            // application, activity and clipboard text.
                            NetRequest.shareDentistPage(activity,backtrackText,new LayerDialogCallback(application,activity,backtrackText));
                        }
                    }
                }
            }
        }
    }

    public static boolean getCompleteUrl(String inputString) {
        // CASE_INSENSITIVE is applied even though the character classes already accept both cases.
        int strT = Pattern.CASE_INSENSITIVE;
        String regex = "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";

        Pattern pattern = Pattern.compile(regex, strT);
        Matcher matcher = pattern.matcher(inputString);

        return matcher.find();
    }

    /**
     * Single-input dialog: the confirm listener is given the builder as well as the dialog and the
     * caller's editDialogListener, and the other button only closes the dialog.
     */
    public static void createEditDialog(Activity activity, String title, String hintText, String positiveText, String negativeText,
                                        final CustomDialog.editDialogListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title);
        builder.setHint(hintText);
        final Dialog dialog = builder.create();
        builder.setYesColor(activity.getResources().getColor(R.color.blue_007aff));
        builder.setNoColor(activity.getResources().getColor(R.color.blue_007aff));
        builder.setPositiveButton(positiveText, new EditDialogConfirmListener(dialog, listener, builder));
        builder.setNegativeButton(negativeText, new CloseDialogClickListener(dialog));
        builder.createEditDialog();
        dialog.show();
    }
}
