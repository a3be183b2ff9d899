/*
 * Decides which extra actions the chat "more" panel offers and lays them out. getMenuItems maps
 * the chat type and the sender and dentist ids to a table of icon resource, label and view id.
 * buildMenu fills each panel row with four inflated cells, assigns entries row by row and hides
 * the leftover cells. Each shown cell takes its entry's id, so the one shared click listener can
 * tell actions apart by view id.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.Chat;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

public class MoreMenuBuilder {
    /**
     * Returns rows of {icon mipmap, label, view id}, placed four per panel row. Type 1 gets all
     * eight actions: appointment, medical advice, follow-up plan, patient education, album,
     * camera, quick reply and referral. Type 5 depends on the ids below. Type 6 gets photo, camera
     * and voice input; type 7 gets appointment, photo and camera. Any other type gets album and
     * camera only.
     */
    public static Object[][] getMenuItems(int chatType, String fromDid, String dentistId) {
        if (chatType == 5) {
            //首先判断是否自己和自己聊天
            String curDentistId = SessionStore.getId(CoreApplication.getInstance());
            // Another account sent this chat. If that sender is the chat's dentist and dentistId
            // is non-empty, only album and camera are offered; otherwise all eight actions are.
            if (!curDentistId.equals(fromDid)) {
                if (fromDid.equals(dentistId) && !TextUtils.isEmpty(dentistId)) {
                    return new Object[][]{
                            //行一
                            {R.mipmap.msg_gallery, "相册", R.id.galleryLl},
                            {R.mipmap.msg_camera, "拍照", R.id.cameraLl},
                    };
                } else {
                    return new Object[][]{
                            //行一
                            {R.mipmap.msg_order, "预约", R.id.orderLl},
                            {R.mipmap.msg_notice, "医嘱", R.id.yizhuLl},
                            {R.mipmap.msg_view, "随访计划", R.id.suifangLl},
                            {R.mipmap.msg_knowledge, "患教知识", R.id.knowLl},
                            //行二
                            {R.mipmap.msg_gallery, "相册", R.id.galleryLl},
                            {R.mipmap.msg_camera, "拍照", R.id.cameraLl},
                            {R.mipmap.msg_quick_reply, "快捷回复", R.id.replyLl},
                            {R.mipmap.msg_transfer, "转诊", R.id.transfer_layout},
                    };
                }
            } else {//自己和自己聊天
                // Own chat: all eight actions appear only when dentistId is non-empty and differs
                // from fromDid. Example: session id "d1", fromDid "d1" and dentistId "d2" give
                // eight items, while an empty dentistId gives two.
                if (!fromDid.equals(dentistId) && !TextUtils.isEmpty(dentistId)) {
                    return new Object[][]{
                            //行一
                            {R.mipmap.msg_order, "预约", R.id.orderLl},
                            {R.mipmap.msg_notice, "医嘱", R.id.yizhuLl},
                            {R.mipmap.msg_view, "随访计划", R.id.suifangLl},
                            {R.mipmap.msg_knowledge, "患教知识", R.id.knowLl},
                            //行二
                            {R.mipmap.msg_gallery, "相册", R.id.galleryLl},
                            {R.mipmap.msg_camera, "拍照", R.id.cameraLl},
                            {R.mipmap.msg_quick_reply, "快捷回复", R.id.replyLl},
                            {R.mipmap.msg_transfer, "转诊", R.id.transfer_layout},
                    };
                } else {
                    return new Object[][]{
                            //行一
                            {R.mipmap.msg_gallery, "相册", R.id.galleryLl},
                            {R.mipmap.msg_camera, "拍照", R.id.cameraLl},
                    };
                }
            }
        } else if (chatType == 1) {
            return new Object[][]{
                    //行一
                    {R.mipmap.msg_order, "预约", R.id.orderLl},
                    {R.mipmap.msg_notice, "医嘱", R.id.yizhuLl},
                    {R.mipmap.msg_view, "随访计划", R.id.suifangLl},
                    {R.mipmap.msg_knowledge, "患教知识", R.id.knowLl},
                    //行二
                    {R.mipmap.msg_gallery, "相册", R.id.galleryLl},
                    {R.mipmap.msg_camera, "拍照", R.id.cameraLl},
                    {R.mipmap.msg_quick_reply, "快捷回复", R.id.replyLl},
                    {R.mipmap.msg_transfer, "转诊", R.id.transfer_layout},
            };
        } else if (chatType == 6) {
            return new Object[][]{
                    //行一
                    {R.mipmap.msg_gallery, "照片输入", R.id.galleryLl},
                    {R.mipmap.msg_camera, "拍照输入", R.id.cameraLl},
                    {R.mipmap.msg_voice, "语音输入", R.id.voice_layout},
            };
        } else if (chatType == 7) {
            return new Object[][]{
                    //行一
                    {R.mipmap.msg_order, "预约", R.id.orderLl},
                    {R.mipmap.msg_gallery, "照片", R.id.galleryLl},
                    {R.mipmap.msg_camera, "拍照", R.id.cameraLl},
            };
        } else {
            return new Object[][]{
                    //行一
                    {R.mipmap.msg_gallery, "相册", R.id.galleryLl},
                    {R.mipmap.msg_camera, "拍照", R.id.cameraLl},
            };
        }
    }

    public static void buildMenu(Activity activity, Chat chat, LinearLayout llMoreMenu, View.OnClickListener listener) {
        // A null fromDid is passed as "" so the equals calls in getMenuItems have a receiver. A
        // null dentistId matches nothing in equals and counts as empty.
        Object[][] menuItems = getMenuItems(chat.getChatType(), chat.fromDid == null ? "" : chat.fromDid, chat.getDentistId());
        // Each child of llMoreMenu must be a LinearLayout row, and every row is rebuilt from
        // scratch with exactly four cells.
        for (int i = 0; i < llMoreMenu.getChildCount(); i++) {
            LinearLayout rowLayout = (LinearLayout) llMoreMenu.getChildAt(i);
            rowLayout.removeAllViews();
            for (int j = 0; j < 4; j++) {
                // Inflated with no parent, the cell gets LinearLayout default params from addView,
                // which is why the params are read and cast only after adding.
                View item = activity.getLayoutInflater().inflate(R.layout.msg_more_item, null, false);
                rowLayout.addView(item);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
                // Equal weights with the same MATCH_PARENT width make the four cells share a
                // horizontal row's width equally.
                params.weight = 1;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                item.setLayoutParams(params);
                // Entry index runs row by row: the cell at row 1, column 2 is index 6. With eight
                // entries the second row is full; with two entries the whole second row is hidden.
                int pos = 4 * i + j;
                if (pos < menuItems.length) {
                    ImageView moreItemIv = (ImageView) item.findViewById(R.id.moreItemIv);
                    TextView moreItemTv = (TextView) item.findViewById(R.id.moreItemTv);
                    Object[] menuItem = menuItems[pos];
                    moreItemIv.setBackgroundResource((Integer) menuItem[0]);
                    TextTools.setText(moreItemTv, menuItem[1]);
                    item.setId((Integer) menuItem[2]);
                    item.setOnClickListener(listener);
                } else {
                    // Invisible rather than gone keeps the empty cell's space, so each shown cell
                    // keeps a quarter of the width.
                    ViewUtils.viewInvisible(item);
                }
            }
        }
    }
}
