/*
 * Chooses which shortcut entries a chat screen's extra-actions panel shows, as rows of {drawable
 * resource id, label text, view id}. The choice rests on chatType and, for type 5, on whether the
 * chat targets an assistant and on how the starter id compares with the logged-in user's id and
 * the dentist id. Each call builds a new array.
 */
package com.talvolor.android.ui.chat.utils;

import android.text.TextUtils;

import com.talvolor.android.R;
import com.talvolor.android.utils.LoginUtils;

public class MoreUtils {

	/**
	 * Types 1, 6 and 7 and any unlisted type get a fixed list; only type 5 reads fromId, dentistId
	 * and isToAssistant.
	 */
	public static Object[][] getArrayList(int chatType, String fromId, String dentistId, boolean isToAssistant) {
		// Every branch, including default, assigns a list, so the method never returns null.
		Object[][] objects = null;
		switch (chatType) {
		case 1:
			objects = new Object[][] {
					{ R.drawable.icon_message_order, "预约", R.id.orderLl },
					{ R.drawable.icon_message_notice, "医嘱", R.id.yizhuLl },
					{ R.drawable.icon_message_view, "随访计划", R.id.suifangLl },
					{ R.drawable.icon_message_knowledge, "患教知识", R.id.knowLl },
					{ R.drawable.icon_message_gallery, "相册", R.id.galleryLl },
					{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl },
					{ R.drawable.icon_message_quick_reply, "快捷回复", R.id.replyLl },
					{ R.drawable.icon_message_transfer, "转诊", R.id.transfer_layout } };
			break;
		case 5:
			if(isToAssistant){
				objects = new Object[][] { { R.drawable.icon_message_gallery, "相册", R.id.galleryLl },
						{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl }};
			}else{
				// 发起人不是本人
				if (!LoginUtils.getMeId().equals(fromId)) {
					// 发起人就是牙医
					if (fromId.equals(dentistId) && !TextUtils.isEmpty(dentistId)) {
						// Example: my id "a", fromId "b", dentistId "b" lands here with two
						// entries; with dentistId "c" it would get the full eight-entry list
						// below.
						objects = new Object[][] { { R.drawable.icon_message_gallery, "相册", R.id.galleryLl },
								{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl } };
					} else {
						objects = new Object[][] { { R.drawable.icon_message_order, "预约", R.id.orderLl },
								{ R.drawable.icon_message_notice, "医嘱", R.id.yizhuLl },
								{ R.drawable.icon_message_view, "随访计划", R.id.suifangLl },
								{ R.drawable.icon_message_knowledge, "患教知识", R.id.knowLl },
								{ R.drawable.icon_message_gallery, "相册", R.id.galleryLl },
								{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl },
								{ R.drawable.icon_message_quick_reply, "快捷回复", R.id.replyLl },
								{ R.drawable.icon_message_transfer, "转诊", R.id.transfer_layout } };
					}
				} else {
					// 本人发起，且指定了另一位牙医
					if (!fromId.equals(dentistId) && !TextUtils.isEmpty(dentistId)) {
						// The current user started the chat and a different, non-empty dentist id
						// is set, e.g. fromId "a" (me) and dentistId "c".
						objects = new Object[][] { { R.drawable.icon_message_order, "预约", R.id.orderLl },
								{ R.drawable.icon_message_notice, "医嘱", R.id.yizhuLl },
								{ R.drawable.icon_message_view, "随访计划", R.id.suifangLl },
								{ R.drawable.icon_message_knowledge, "患教知识", R.id.knowLl },
								{ R.drawable.icon_message_gallery, "相册", R.id.galleryLl },
								{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl },
								{ R.drawable.icon_message_quick_reply, "快捷回复", R.id.replyLl },
								{ R.drawable.icon_message_transfer, "转诊", R.id.transfer_layout } };
					} else {
						// Reached when the user started the chat and dentistId is empty or equal
						// to fromId, e.g. dentistId "" gives only album and camera.
						objects = new Object[][] { { R.drawable.icon_message_gallery, "相册", R.id.galleryLl },
								{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl } };
					}

				}
			}
			break;
		case 6:
			// Type 6 alone adds a voice entry, and its photo entries are labelled as input
			// methods.
			objects = new Object[][] { { R.drawable.icon_message_gallery, "照片输入", R.id.galleryLl },
					{ R.drawable.icon_message_camera, "拍照输入", R.id.cameraLl },
					{ R.drawable.voice, "语音输入", R.id.voice_layout } };
			break;
		case 7:
			objects = new Object[][] {
					{ R.drawable.icon_message_order, "预约", R.id.orderLl },
					{ R.drawable.icon_message_gallery, "照片", R.id.galleryLl },
					{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl } };
			break;
		default:
			// Any chat type not listed above falls back to album and camera.
			objects = new Object[][] { { R.drawable.icon_message_gallery, "相册", R.id.galleryLl },
					{ R.drawable.icon_message_camera, "拍照", R.id.cameraLl } };
			break;

		}
		return objects;
	}
}
