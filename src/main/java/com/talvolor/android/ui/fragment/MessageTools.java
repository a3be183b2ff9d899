/*
 * Builds the popup menus for the title bar and for chat messages. One is a full-screen drop-down
 * with card and scan actions. Three are small menus placed above a message: one copies its text,
 * one recalls it by id, and one does both. Each builder inflates a layout, shows the PopupWindow
 * at once, adds a touch listener that dismisses it and click handlers that act and then dismiss,
 * and returns the window to the caller. Recall goes through the private recallMsg, which sends the
 * request with ChatAPI and only reports failures.
 */
package com.talvolor.android.ui.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.torvenex.developtools.utils.PermissionsUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.model.BaseModel;
import core.utils.MobileUtils;

public class MessageTools {
    /**
     * 显示弹出窗口
     */
    public static PopupWindow showPopupWindow(final Activity activity, TextView titleRightTv) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_view, null);
        // MATCH_PARENT in both directions makes the content fill the area below the anchor, so a
        // tap on any blank part reaches the root touch listener and closes the menu. The final
        // true makes the window focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAsDropDown(titleRightTv);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // An empty BitmapDrawable is set as the background alongside setOutsideTouchable;
        // PopupWindow relies on having a background to dismiss on touches outside its content.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //触摸到除pop以外的View都将pop隐藏
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The root listener only receives touches that no clickable child consumed.
                // Tapping a menu item therefore runs that item's click handler, while tapping
                // blank space closes the popup. Returning false leaves the event unconsumed.
                popupWindow.dismiss();
                return false;
            }
        });
        //添加卡片
        contentView.findViewById(R.id.pop_view_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                ActLauncher.cardAct(activity);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.pop_view_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                //检测权限是否打开，没打开去系统设置打开，打开了直接到扫描页面
                if(PermissionsUtils.isOpenCamera(activity)){
                    ActLauncher.ScanAct(activity);
                    popupWindow.dismiss();
                }else {
                    TextUtils.toast(activity,"请到“设置”中“应用管理”开启约克牙医访问摄像头的权限");
                }
            }
        });
        return popupWindow;
    }
    //显示聊天记录右边两个标 复制 撤回
    public static PopupWindow msgRightTwoPop(final Activity activity , final TextView mTextContent, ImageView mLocalView, final String msgId) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.msg_pop_view, null);
        // WRAP_CONTENT sizes the window to its few items instead of covering the screen.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int loc[] = new int[2];
        mLocalView.getLocationOnScreen(loc);
        // The popup is placed left of and above the anchor icon. Its x is the icon's screen x
        // minus 230 dp. Its y is the icon's screen y minus the icon's measured height, minus 5 dp,
        // minus getHeight(). Example: if dpToPx(230) gives 690 and dpToPx(5) gives 15, an icon at
        // (900, 600) with height 120 gives x 210 and y 465 before getHeight() is subtracted.
        int x = MobileUtils.dpToPx(230);
        int y = MobileUtils.dpToPx(5);
        popupWindow.showAtLocation(mLocalView, Gravity.TOP, loc[0] - x, loc[1]-popupWindow.getHeight()-mLocalView.getMeasuredHeight()-y);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //触摸到除pop以外的View都将pop隐藏
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        //复制文本到粘贴板
        contentView.findViewById(R.id.pop_view_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                // The text is read from the message view at tap time, not when the popup was
                // built, so it matches whatever the view shows then.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                cmb.setText(mTextContent.getText());
                TextUtils.toast(activity,"已经复制到剪切板");
                popupWindow.dismiss();
            }
        });
        //撤回
        contentView.findViewById(R.id.pop_view_recall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                // The popup closes as soon as the request is sent, without waiting for the
                // server's reply.
                recallMsg(activity,msgId);
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }
    //显示聊天记录右边一个标 就是撤回
    public static PopupWindow msgRightOnePop(final Activity activity , ImageView mLocalView, final String msgId) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.msg_one_pop_view, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int loc[] = new int[2];
        mLocalView.getLocationOnScreen(loc);
        // The placement is the same as in the two-item menu, but the horizontal offset is 220 dp
        // instead of 230.
        int x = MobileUtils.dpToPx(220);
        int y = MobileUtils.dpToPx(5);
        popupWindow.showAtLocation(mLocalView, Gravity.TOP, loc[0] - x, loc[1] - popupWindow.getHeight() - mLocalView.getMeasuredHeight() - y);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //触摸到除pop以外的View都将pop隐藏
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        //撤回文本
        TextView mTextRecall = (TextView) contentView.findViewById(R.id.pop_view_copy);
        mTextRecall.setText("撤回");
        mTextRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                recallMsg(activity,msgId);
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }
    /**
     * 撤回消息
     * @param activity activity
     * @param msgId msgid
     */
    private static void recallMsg(final Activity activity,String msgId) {
        // A success (code 0) shows nothing. Any non-zero code shows the server's desc as a toast.
        new ChatAPI(activity).recallMsg(msgId,new ModelCallBack<BaseModel>(){

            @Override
            public void callBack(int code, String desc, BaseModel baseModel) {
                if(code!=0){
                    TextUtils.toast(activity,desc);
                }
            }
        });
    }
    //显示聊天记录左边一个标 就是复制
    public static PopupWindow msgLeftOnePop(final Activity activity , final TextView mTextContent, ImageView mLocalView) {
        // This reuses the one-item layout and keeps its default copy label and handler, whereas
        // msgRightOnePop relabels the same button as recall.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.msg_one_pop_view, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int loc[] = new int[2];
        mLocalView.getLocationOnScreen(loc);
        // Only the horizontal offset differs from the right-side menus: 120 dp instead of 220 or
        // 230.
        int x = MobileUtils.dpToPx(120);
        int y = MobileUtils.dpToPx(5);
        popupWindow.showAtLocation(mLocalView, Gravity.TOP, loc[0] - x, loc[1] - popupWindow.getHeight() - mLocalView.getMeasuredHeight() - y);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //触摸到除pop以外的View都将pop隐藏
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        //复制文本到粘贴板
        contentView.findViewById(R.id.pop_view_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                // This is the same copy action as in msgRightTwoPop: a toast confirms it and the
                // popup closes.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                cmb.setText(mTextContent.getText());
                TextUtils.toast(activity,"已经复制到剪切板");
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }
}
