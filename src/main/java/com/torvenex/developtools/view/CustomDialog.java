/*
 * A themed dialog whose content is one inflated layout holding a title, a message, an optional
 * edit field and yes/no buttons, all configured through the nested Builder. The builder creates
 * the dialog and inflates the layout at once. It collects texts, colors and listeners in fields,
 * and writes them into the layout only when a create method runs. Callers set values first, then
 * call one of the button create methods to wire the buttons, then call create() to fill in the
 * title and message and get the dialog.
 */
package com.torvenex.developtools.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvenex.developtools.R;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.ConversionUnits;

/**
 * 自定义Dialog(居中)
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Owns a single layout and dialog for its whole life; each create method edits that same
     * layout, so calling several of them stacks their effects instead of starting fresh.
     */
    public static class Builder {
        private final View layout;
        private final CustomDialog dialog;
        private String title;
        private String message;
        private String yesText;
        private String noText;
        private View.OnClickListener yesClickListener;
        private View.OnClickListener noClickListener;
        /**
         * Zero means no color was set, and the layout's own button color is kept.
         */
        private int yesColor;
        private int noColor;

        /**
         * Applied to the message only when a non-empty message is given.
         */
        private int gravity = Gravity.CENTER;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            dialog = new CustomDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessageGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setYes(String yes) {
            this.yesText = yes;
        }

        public void setNo(String no) {
            this.noText = no;
        }

        public void setYesColor(int color) {
            this.yesColor = color;
        }

        public void setNoColor(int color) {
            this.noColor = color;
        }

        /**
         * 带取消按钮
         */
        public void createTwoButtonDialog() {
            // Listeners are read from the builder fields at this moment, so setPositiveButton and
            // setNegativeButton must come before this call; a null or empty text falls back to the
            // default label.
            layout.findViewById(R.id.custom_dialog_yes).setOnClickListener(yesClickListener);
            layout.findViewById(R.id.custom_dialog_no).setOnClickListener(noClickListener);
            if (!TextUtils.isEmpty(yesText)) {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setText(yesText);
            } else {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setText("是");
            }
            if (yesColor != 0) {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setTextColor(yesColor);
            }
            if (!TextUtils.isEmpty(noText)) {
                ((TextView) layout.findViewById(R.id.custom_dialog_no)).setText(noText);
            } else {
                ((TextView) layout.findViewById(R.id.custom_dialog_no)).setText("否");
            }
            if (noColor != 0) {
                ((TextView) layout.findViewById(R.id.custom_dialog_no)).setTextColor(noColor);
            }
        }

        /**
         * Hides the no button and its divider line; here only a null yes text gets the default
         * label, so an empty string leaves the button blank.
         */
        public void createOneButtonDialog() {
            layout.findViewById(R.id.custom_dialog_yes).setOnClickListener(yesClickListener);
            layout.findViewById(R.id.custom_dialog_no).setVisibility(View.GONE);
            layout.findViewById(R.id.custom_dialog_btn_line).setVisibility(View.GONE);
            if (yesText != null) {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setText(yesText);
            } else {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setText("是");
            }
            if (yesColor != 0) {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setTextColor(yesColor);
            }
        }

        /**
         * Fills the title and message into the layout. Without a title, the title view is hidden
         * and the content view gets 20 dp top and 15 dp bottom padding in its place. An empty
         * message leaves the layout's own content text and gravity unchanged.
         */
        public CustomDialog create() {
            if (!TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
            } else {
                ViewUtils.viewGone(((TextView) layout.findViewById(R.id.custom_dialog_title)));
                layout.findViewById(R.id.custom_dialog_content).setPadding(0, ConversionUnits.dp2px(context, 20), 0, ConversionUnits.dp2px(context, 15));
            }
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.custom_dialog_content)).setText(message);
                ((TextView) layout.findViewById(R.id.custom_dialog_content)).setGravity(gravity);
            }
            dialog.setContentView(layout);
            // The back key closes the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }


        /**
         * Reads the edit field directly, so it gives what the user has typed at call time, with
         * surrounding whitespace removed.
         */
        public String getEditContent() {
            return ((EditText) layout.findViewById(R.id.custom_dialog_content_edit)).getText().toString().trim();
        }

        /**
         * edit 对话框创建
         */
        public void createEditDialog() {
            // Button wiring is the same as in the two-button dialog; the edit field itself becomes
            // visible only through setHint.
            layout.findViewById(R.id.custom_dialog_yes).setOnClickListener(yesClickListener);
            layout.findViewById(R.id.custom_dialog_no).setOnClickListener(noClickListener);
            if (!TextUtils.isEmpty(yesText)) {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setText(yesText);
            } else {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setText("是");
            }
            if (yesColor != 0) {
                ((TextView) layout.findViewById(R.id.custom_dialog_yes)).setTextColor(yesColor);
            }
            if (!TextUtils.isEmpty(noText)) {
                ((TextView) layout.findViewById(R.id.custom_dialog_no)).setText(noText);
            } else {
                ((TextView) layout.findViewById(R.id.custom_dialog_no)).setText("否");
            }
            if (noColor != 0) {
                ((TextView) layout.findViewById(R.id.custom_dialog_no)).setTextColor(noColor);
            }
        }

        /**
         * Overwrites any text given by setYes, and the other way round; the listener takes effect
         * at the next create method call.
         */
        public void setPositiveButton(String text, View.OnClickListener listener) {
            this.yesText = text;
            this.yesClickListener = listener;
        }

        public void setNegativeButton(String text, View.OnClickListener listener) {
            this.noText = text;
            this.noClickListener = listener;
        }

        /**
         * Unlike the other setters, this acts on the layout at once, showing the edit field and
         * setting its hint.
         */
        public void setHint(String hint) {
            EditText editText = (EditText) layout.findViewById(R.id.custom_dialog_content_edit);
            ViewUtils.viewVisible(editText);
            editText.setHint(hint);
        }
    }

    public interface dialogListener {
        void leftListener();

        void rightListener();
    }

    public interface dialogAgainListener {
        void leftListener();

        void rightListener();

        void backListener();
    }

    public interface editDialogListener {
        void yesListener(String text);
    }
}
