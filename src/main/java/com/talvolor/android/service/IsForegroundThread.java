/*
 * Polls once a second whether the app is in the foreground, closing the push connection when it
 * goes to the background and restarting the push service when it comes back. socketState remembers
 * that a close happened, so each switch acts only once. clickSelectPic set to "true" suppresses
 * the close. The loop ends only by returning, when the service is found already running after a
 * return to the foreground.
 */
package com.talvolor.android.service;

import android.content.Intent;

import com.talvolor.android.model.Dentist;
import com.talvolor.android.push.PushServer;
import com.talvolor.android.push.PushWriter;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.Utils;

import com.talvolor.android.CoreApplication;

public class IsForegroundThread extends Thread {

	private PushWriter pushWriter = null;

	private boolean isRun = false;

	private PushServer service;
	/**
	 * Compared against "true" when the app goes to the background; it is reset to "false" after a
	 * foreground restart.
	 */
	public static String clickSelectPic = "false";
	/**
	 * app切到后台后是否已关闭长链接
	 */
	public boolean socketState = false;

	public void stopForegroundThread() {
	}

	/**
	 * The service and writer passed here are the ones closed when the app goes to the background.
	 */
	public IsForegroundThread(PushServer service, PushWriter pushWriter) {
		this.isRun = false;
		this.service=service;
		this.pushWriter = pushWriter;
	}

	@Override
	public void run() {

		while (!isRun) {
			if (Utils.isRunningForeground(CoreApplication.getApplication())) {
				/**
				 * app处于前台的
				 */
				this.isRun = false;
				if (socketState) {
					// 关闭socket需要初始化状态，便于下次判断
					socketState = false;
					// 开启socket需要先判断用户是否登录
					Dentist user = LoginUtils.getMe();
					// 判断用户是否登录，静止用户退出后还会开启长链接
					if (user != null) {
						// If the service is already running, the whole thread ends here and stops
						// watching foreground changes.
						boolean isRunning = Utils.isServiceRunning(CoreApplication.getApplication(), PushServer.class.getName());
						if (isRunning) {
							return;
						} else {
							// The restarted service receives the logged-in user's id and cookie as
							// the "uid" and "token" extras.
							Intent intent = new Intent(CoreApplication.getApplication(), PushServer.class);
							// 将需要的参数传递给推送服务类
							intent.putExtra("uid", user.getId());
							intent.putExtra("token", user.getCookie());
							CoreApplication.getApplication().startService(intent);
						}
					} // end user
					clickSelectPic = "false";
				}// end if socketState
			} else {// else isRunning
					/**
					 * app切到后台了
					 */
				if (!"true".equals(clickSelectPic) && !socketState) {
					// 长链接标记
					socketState = true;
					// 推送服务标记
					PushServer.serviceState = false;
					// 关闭长链接
					if (pushWriter != null) {
						pushWriter.finish();
					}
					// 关闭服务
					if (service!=null) {
						service.stopSelf();
						// Nulling the reference stops a later background switch from stopping the
						// same service again.
						service = null;
					}

				}

			}

			try {
				// An interrupt is only printed and polling continues.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}

}
