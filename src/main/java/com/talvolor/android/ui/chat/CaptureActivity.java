/*
 * Scans QR codes from the camera or from an image picked in the gallery, and for each QR code
 * result asks the server about a dentist. Depending on the reply, it then opens either a web page
 * or that dentist's profile. initViews adds a CaptureScannerView into the content frame. onResume
 * registers this activity as the result handler and starts the camera, and onPause stops it.
 * Gallery images are decoded on a background thread. Static accessors expose the scanner view and
 * the handler outside the class, and ScanFinderView draws hint text under a square framing box.
 */
package com.talvolor.android.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.ScanDentistFriend;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.google.zxing.Result;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.zxing_scanner.ViewFinderView;
import com.torvenex.zxing_scanner.ZXingScannerView;

import unnamed.CaptureBackClickListener;
import unnamed.CaptureGalleryClickListener;
import unnamed.CaptureHandler;
import unnamed.CaptureScannerView;
import unnamed.DecodeQrCodeTask;

/**
 * <p>
 * 默认的二维码扫描Activity
 * </p>
 */
public class CaptureActivity extends ActionActivity implements NetRequest.RequestObjListener,
		ZXingScannerView.ResultHandler {

	/**
	 * Set only in initViews; onResume and onPause use it without a null check, so initViews must
	 * have run first.
	 */
	private ZXingScannerView scannerView;
	private String scanResult;
	/**
	 * Bound to this activity; initActionBar posts its message here.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new CaptureHandler(this);

	public static ZXingScannerView getScannerView(CaptureActivity activity) {
		return activity.scannerView;
	}

	public static Handler getHandler(CaptureActivity activity) {
		return activity.handler;
	}

	@Override
	protected void initViews() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		setContentView(R.layout.msg_scan_capture);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content);
		// 初始化ZXing控件（预览+背景）
		scannerView = new CaptureScannerView(this, this);
		// 将控件添加到控件中
		contentFrame.addView(scannerView);
	}

	@Override
	protected void initEvents() {
		findView(R.id.title_back).setOnClickListener(new CaptureBackClickListener(this));
		findView(R.id.title_right).setOnClickListener(new CaptureGalleryClickListener(this));
	}

	/**
	 * 选图返回后在后台线程中解析二维码，未得到图片时继续扫描
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored; with RESULT_OK the Intent is read without a null
		// check.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if (uri == null) {
				/** 如果没有得到图片，继续扫描 */
				initActionBar();
			} else {
				// Decoding runs on its own thread so reading and scanning the picked image does
				// not block the UI thread.
				Thread decodeThread = new Thread(new DecodeQrCodeTask(this, uri));
				decodeThread.start();
			}
		}
	}

	/**
	 * 发送空的结果使继续扫描，一般在扫描失败时调用
	 */
	private void initActionBar() {
		Message message = new Message();
		message.what = 2;
		this.handler.sendMessage(message);
	}

	private void requestDentistDetail(String qrcode) {
		// The loading view stays visible until successObjListener or errorObjListener hides it.
		ViewUtils.viewVisible(loadingView);
		NetRequest.getDentistDetaisl(this, qrcode, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册二维码扫描的处理接口
		scannerView.setResultHandler(this);
		// 打开摄像头
		scannerView.startCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止摄像头
		scannerView.stopCamera();
	}

	@Override
	public void handleResult(Result result) {
		// The format is compared by its enum name, so any non-QR barcode is ignored and no request
		// is sent.
		if (result.getBarcodeFormat().toString().equals("QR_CODE")) {// 二维码
			requestDentistDetail(result.getText());
		}
	}

	@Override
	public void successObjListener(BaseResponse baseResponse, String requestType) {
		ViewUtils.viewGone(loadingView);
		// tips_url wins: a non-empty URL opens a web page, otherwise a present dentist opens the
		// profile. Both paths finish this activity; if neither field is set, the activity stays
		// open.
		ScanDentistFriend dentist = JSON.parseObject(baseResponse.returndata, ScanDentistFriend.class);
		if (!TextTools.isEmpty(dentist.getTips_url())) {
			JumpUtils.webScan(this, dentist.getTips_url());
			finish();
		} else if (dentist.getDentist() != null) {
			JumpUtils.jumpToDentistInfo(this, dentist.getDentist().getId());
			finish();
		}
	}

	@Override
	public void errorObjListener(BaseResponse baseResponse, String errorInfo, String requestType) {
		// Only the loading view and a toast handle failure; the reply body is not parsed.
		ViewUtils.viewGone(loadingView);
		showToast(errorInfo);
	}

	/**
	 * <p>
	 * 自定义实现预览框
	 * </p>
	 */
	public class ScanFinderView extends ViewFinderView {

		/**
		 * Hint strings and their measured widths; widths are computed once in initPaints, so
		 * changing a string requires measuring it again.
		 */
		private String hintText, subHintText;
		private int hintWidth, subHintWidth;
		private Paint textPaint, subTextPaint;

		public ScanFinderView(Context context) {
			this(context, null);
		}

		public ScanFinderView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initPaints();
		}

		private void initPaints() {
			this.hintText = "将二维码放入框内，即可自动扫描";
			this.subHintText = "";

			this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.textPaint.setColor(Color.WHITE);
			// 14sp is scaled by the display's font density; for example, a scaled density of 3.0
			// gives 42 px.
			float textPixelSizes = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
					getResources().getDisplayMetrics());
			this.textPaint.setTextSize(textPixelSizes);
			// Measured here so drawHints can centre the text on every frame without measuring
			// again.
			this.hintWidth = (int) textPaint.measureText(hintText);

			this.subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.subTextPaint.setColor(Color.GRAY);
			float subTextPixelSizes = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
					getResources().getDisplayMetrics());
			this.subTextPaint.setTextSize(subTextPixelSizes);
			// subHintText is empty, so this width is 0 and the second line draws nothing visible.
			this.subHintWidth = (int) subTextPaint.measureText(subHintText);

			// 这里开启正方形预览框
			setSquareViewFinder(true);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			drawHints(canvas);
		}

		private void drawHints(Canvas canvas) {
			Rect frame = getFramingRect();

			// 提示文字位于预览框下方，间隔为1.8倍字号
			float distance_vertical = this.textPaint.getTextSize() * 1.8f;
			// With a 42 px text size the gap is 75.6 px, so a frame bottom of 1200 puts the
			// baseline at 1275.6.
			float startY = frame.bottom + distance_vertical;

			// x is half the view width minus half the text width, using integer division; for
			// example, 1080 and 600 give 540 - 300 = 240.
			canvas.drawText(hintText, getWidth() / 2 - hintWidth / 2, startY, this.textPaint);

			// The second line sits a further 1.8 times its own text size below the first baseline.
			canvas.drawText(subHintText, getWidth() / 2 - subHintWidth / 2, startY + subTextPaint.getTextSize() * 1.8f,
					subTextPaint);
		}
	}
}
