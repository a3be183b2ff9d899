/*
 * Two-entry picture menu: position 0 passes to tp to take a photo, position 1 opens the gallery
 * through tp only when external storage read/write permission is granted, else shows a long toast.
 * The menu hides after any tap, and getCameraUri returns the Uri held by tp.
 */
package com.talvolor.android.ui.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.torvenex.developtools.utils.PermissionsUtils;

import core.image.TakePic;

public class TakePicView extends MenuView {
	private TakePic tp;

	public TakePicView(final Activity context) {
		super(context);
		tp = new TakePic(context);
		setTitle("图片");
		setItems(new String[] { "拍照", "从相册选择" });
		setItemClickListener(new MenuView.MenuItemClickListener() {
			@Override
			public void onClick(int position, View v) {
				switch (position) {
				case 0:
					tp.clickTakePic();
					break;
				case 1:
					// 判断当前是否已经开启SD卡读取SD卡数据的权限
					if (PermissionsUtils.isGrantExternalRW(context)) {
						tp.clickGallery();
					}else{
						Toast.makeText(context,"请到“设置”中“应用管理”开启约克牙医访问本地存储的权限",Toast.LENGTH_LONG).show();
					}
					break;
				}
				hidden();
			}
		});
	}

	public Uri getCameraUri() {
		return tp.getCamearUri();
	}
}
