/*
 * Builds a share dialog from the layer_dialog layout. The Builder creates the dialog and its view
 * in its constructor, initUI stores the share fields, and create fills in the title and image and
 * wires the cancel and share buttons. The dialog constructor is private, so the Builder is the
 * only way to get one. shareToDentist sends the share through DynamicsService with the current
 * session id and the urlId kept by initUI.
 */
package com.talvolor.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.loadimage.GlideUtils;

import unnamed.LayerCancelClickListener;
import unnamed.LayerShareClickListener;
import unnamed.PublishResultListener;
import unnamed.SessionStore;
import unnamed.DynamicsService;

public class LayerDialog extends Dialog {

	private LayerDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		public final LayerDialog dialog;
		public final View layout;
		public  String title;
		public  String imageUrl;
		public  String shareUrl;
		private String urlId;

		public Builder(Context context) {
			dialog = new LayerDialog(context, R.style.MyDialogStyle);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.layer_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void initUI(String title, String imageUrl,String shareUrl, String urlId) {
			this.title = title;
			this.imageUrl = imageUrl;
			this.shareUrl = shareUrl;
			this.urlId = urlId;
		}

		public LayerDialog create(final Activity act) {
			// Title and image are set only when a title is present, so create must follow initUI;
			// otherwise both views are left untouched.
			if (!TextUtils.isEmpty(title)) {
				((TextView) layout.findViewById(R.id.layer_dialog_share_title)).setText(title);
				ImageView imageView = (ImageView) layout.findViewById(R.id.layer_dialog_share_image);
				GlideUtils.getInstance().loadImage(act, imageUrl, imageView, R.mipmap.layer_share);
			}
			// Both button listeners receive this builder and the activity.
			layout.findViewById(R.id.layer_dialog_cancel).setOnClickListener(new LayerCancelClickListener(this, act));
			layout.findViewById(R.id.layer_dialog_share).setOnClickListener(new LayerShareClickListener(this, act));
			dialog.setContentView(layout);
			// The dialog closes on back but not on a touch outside it.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
		
		public final void shareToDentist(Activity act,String imageUrl, String shareUrl,String title, String content) {
			String sessionId = SessionStore.getId(act);
			DynamicsService dynamicsService = new DynamicsService(act);
			// urlId is whatever initUI last stored, null if it was never called; the result goes
			// to a listener holding this builder and the activity.
			dynamicsService.shareFromAppWithShareId(sessionId, imageUrl, shareUrl,"1", title,content,urlId,new PublishResultListener(this, act));
		}
	}
}
