/*
 * Builds the patient message screen with a fixed title, then reads the current dentist from Cache
 * and, if a QR code URL is present, passes it to BackgroundUtils.set for the QR code image view.
 */
package com.talvolor.android.ui.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.talvolor.android.R;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;

import org.xutils.view.annotation.ViewInject;

public class SendMsgActivity extends BaseActivity {
	
    @ViewInject(R.id.iv_qrcode)
	private ImageView qrcodeIv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_patient_send_msg);
		
		setText(titleTv,"发消息");
		
		Dentist me = Cache.getMe();
		String qrcodePath = me.getQrcodeUrl();
		// A null or empty URL skips the image call, leaving the QR code view as the layout defines
		// it.
		if(!TextUtils.isEmpty(qrcodePath)) {
			BackgroundUtils.set(qrcodeIv, qrcodePath);
		}
	}
}
