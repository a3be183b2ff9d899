/*
 * Collects a date, a remark and a set of images for one patient and uploads them as a new image
 * record, optionally tied to an appointment passed as an extra. Images picked with the camera or
 * gallery are made into thumbnails off the UI thread and appended to imgs. setXrayLl then lays
 * imgs out as rows of five square cells followed by an add tile. Tapping the add tile opens a
 * two-item sheet whose choice starts the camera or the gallery, while tapping an image opens a
 * preview that can return a url to remove. The save button validates the input and sends
 * everything, and a success reply returns the created items as JSON.
 */
package com.talvolor.android.ui.contacts.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.utils.AppointUtils;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.contacts.bean.XraysImg;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.SelectPicUtils;
import com.talvolor.android.view.DateWheel;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import renravik.viewtools.utils.ImageUtils;
import unnamed.ActionSheetDialog;
import unnamed.DialogUtils2;
import unnamed.ImagePathResolver;
import unnamed.MenuItem2;

public class CreatePatientXrayActivity extends ActionActivity implements OnClickListener, NetRequest.RequestObjListener, ActionSheetDialog.ActionSheetListener {

	@ViewInject(R.id.remarkEt)
	private EditText remarkEt;
	@ViewInject(R.id.timeLl)
	private LinearLayout timeLl;

	/**
	 * The patient the images belong to, from the "patientId" extra and passed unchanged to
	 * createXray.
	 */
	private String pid;

	@ViewInject(R.id.xrayLl)
	private LinearLayout xrayLl;

	@ViewInject(R.id.titleRightIb)
	private ImageView titleRightIb;

	/**
	 * Optional. When present, its id and its content text go with the save; otherwise both are
	 * sent as null.
	 */
	private Appoint appoint;
	@ViewInject(R.id.titleRightTv)
	private TextView titleRightTv;
	/**
	 * Pixel sizes of the d20 and d6 dimensions. d20 is the left margin of a row's first cell, and
	 * d6 is the gap between cells and between rows.
	 */
	private int d20;
	private int d6;
	private int screenWidth;
	/**
	 * Side length of each square cell, shared by every row.
	 */
	private int xrayWidth;

	/**
	 * Thumbnail paths in display order. A cell's tag is an index into this list.
	 */
	private ArrayList<String> imgs;

	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	@ViewInject(R.id.timeWheelViewRl)
	private RelativeLayout timeWheelViewRl;

	private DateWheel dateWheel;

	@Override
	protected void initViews() {
		setContentView(R.layout.act_add_xray);
		x.view().inject(this);
	}

	@Override
	protected void initEvents() {
		setTitle("患者影像");

		ViewUtils.viewVisible(titleRightTv);
		TextTools.setText(titleRightTv, "保存");

		titleRightIb.setBackgroundResource(R.drawable.icon_xray_list_title_add);

		pid = getIntent().getStringExtra("patientId");
		appoint = getExtraObject(getIntent(), "appoint", Appoint.class);

		d20 = (int) getResources().getDimension(R.dimen.d20);
		d6 = (int) getResources().getDimension(R.dimen.d6);
		// The cell width leaves room for d20 on each side and four d6 gaps. For example, a
		// 1080-pixel screen with d20 of 30 and d6 of 12 gives (1080 - 60 - 48) / 5 = 194, with the
		// remainder dropped.
		screenWidth = MobileUtils.getScreenWidth(CreatePatientXrayActivity.this);
		// 每行五张图片
		xrayWidth = (screenWidth - d20 * 2 - d6 * 4) / 5;

		Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are zero-based, so 1 is added for display. The saved date comes from
		// dateWheel.getDate, not from this text.
		TextTools.setText(timeTv, y + "年" + (m + 1) + "月" + d + "日");

		dateWheel = new DateWheel(timeWheelViewRl, timeTv, true);

		setXrayLl();
	}

	public void setXrayLl() {
		if (imgs == null) {
			imgs = new ArrayList<String>();
		}

		int imgsSize = CollectionUtils.size(imgs);

		// One extra slot is counted for the "add" tile, so a full row of images still gets a new
		// row. For example, 5 images give 6 slots, which is 2 rows; 0 images still give 1 row.
		int lineCount = CollectionUtils.size(imgsSize + 1, 5);
		// The loop covers the larger of the rows needed and the rows already present, so rows left
		// over from a longer list are still visited and their cells hidden.
		for (int lineIndex = 0; lineIndex < Math.max(lineCount, xrayLl.getChildCount()); lineIndex++) {
			// Rows built on an earlier pass are reused and refreshed. Only rows beyond the current
			// child count are created, so rows are never removed and surplus cells are hidden
			// instead.
			View v = xrayLl.getChildAt(lineIndex);

			if (v != null) {
				LinearLayout line = (LinearLayout) v;

				// Rows built below always hold five cells, so this count is five.
				int size = line.getChildCount();
				for (int i = 0; i < size; i++) {
					ImageView iv = (ImageView) line.getChildAt(i);

					int index = lineIndex * 5 + i;

					// Each cell is an image, the single "add" tile at position imgsSize, or gone.
					if (index < imgsSize) {

						ViewUtils.viewVisible(iv);
						GlideUtils.getInstance().loadImage(CreatePatientXrayActivity.this, imgs.get(index), iv, R.drawable.bg_white);
					} else if (index == imgsSize) {
						ViewUtils.viewVisible(iv);
						iv.setImageResource(R.drawable.icon_add_xray_add_pic);
					} else {
						ViewUtils.viewGone(iv);
					}

				}
			} else {
				LinearLayout line = new LinearLayout(CreatePatientXrayActivity.this);
				xrayLl.addView(line, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Only the first row has no top margin; later rows are spaced by d6.
				ViewUtils.setTopMargin(line, lineIndex == 0 ? 0 : d6);

				for (int i = 0; i < 5; i++) {
					ImageView iv = new ImageView(CreatePatientXrayActivity.this);
					line.addView(iv, xrayWidth, xrayWidth);
					ViewUtils.setLeftMargin(iv, i == 0 ? d20 : d6);

					int index = lineIndex * 5 + i;
					// The tag holds the cell's absolute index, which clickPic uses to tell the add
					// tile from an existing image.
					iv.setTag(index);

					// Every cell shares one id so onClick can route them all through a single
					// case.
					iv.setId(R.id.picIv);

					if (index < imgsSize) {
						ViewUtils.viewVisible(iv);

						GlideUtils.getInstance().loadImage(CreatePatientXrayActivity.this, imgs.get(index), iv, R.drawable.bg_white);
					} else if (index == imgsSize) {
						ViewUtils.viewVisible(iv);
						iv.setImageResource(R.drawable.icon_add_xray_add_pic);
					} else {
						ViewUtils.viewGone(iv);
					}

					// The listener is the activity itself, whose onClick sends picIv cells to
					// clickPic.
					iv.setOnClickListener(getOnClickListener());
				}
			}

		}
	}

	private OnClickListener getOnClickListener() {
		return this;
	}

	@Event(value = R.id.timeLl)
	private void clickTime(View v) {
		// The keyboard is hidden first so it does not cover the date wheel.
		TextTools.inputHidden(CreatePatientXrayActivity.this, remarkEt);

		dateWheel.showWheelView();
	}

	@Event(value = R.id.titleRightTv)
	private void clickAdd(View v) {
		TextTools.inputHidden(CreatePatientXrayActivity.this, remarkEt);

		// While a save or thumbnail job is running the loading view is shown, and further taps are
		// ignored.
		if (ViewUtils.isVisible(loadingView)) {
			return;
		}

		// The wheel's date is sent as returned; only an empty value falls back to today.
		String created = dateWheel.getDate();
		if (TextTools.isEmpty(created)) {
			int year, month, day;
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
			// The fallback date is today at midnight, zero-padded as yyyy-MM-dd, because month and
			// day come from getNum.
			created = new StringBuilder().append(year).append("-").append(getNum(month)).append("-").append(getNum(day))
					.append(" 00:00:00").toString();
		}

		String remark = remarkEt.getText().toString();
		if (TextTools.isEmpty(remark)) {
			showToast("请添加备注");
			return;
		}
		// Remarks are limited to 200 characters; an empty remark also blocks saving.
		if (remark.length() > 200) {
			showToast("字数超过限制");
			return;
		}

		// The image count is sent together with the list itself.
		int size = CollectionUtils.size(imgs);
		if (size == 0) {
			showToast("请添加图片");
			return;
		}

		ViewUtils.viewVisible(loadingView);
		// The loading view stays up until successObjListener or errorObjListener hides it.
		NetRequest.createXray(this, pid, created, remark, size, imgs, appoint == null ? null : appoint.getId(),
				appoint == null ? null : AppointUtils.getAppointContent(appoint.getAppointContentList()), this);

	}

	@Override
	public void successObjListener(BaseResponse baseResponse, String url) {
		// The reply is read as a JSON array of XraysImg, which is serialized back into the "xrays"
		// extra.
		List<XraysImg> ts = JSON.parseArray(baseResponse.returndata, XraysImg.class);
		// The result extra is set only when the server returns at least one item; otherwise the
		// activity finishes without result data.
		showToast("添加成功");

		if (CollectionUtils.size(ts) > 0) {
			Intent intent = new Intent();
			intent.putExtra("xrays", JSON.toJSONString(ts));
			setResult(RESULT_OK, intent);
		}

		finish();
		ViewUtils.viewGone(loadingView);
	}

	@Override
	public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
		showToast(msg);
		ViewUtils.viewGone(loadingView);
	}

	private String getNum(int num) {
		// Left-pads single digits, for example 7 becomes "07" and 12 stays "12".
		return num > 9 ? "" + num : "0" + num;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.picIv:
				clickPic(v);
				break;

		}
	}

	private void clickPic(View v) {
		TextTools.inputHidden(CreatePatientXrayActivity.this, remarkEt);

		if (ViewUtils.isVisible(loadingView)) {
			return;
		}
		// A cell's tag is set only when the cell is built. It stays correct because a cell's
		// absolute position never changes.
		int index = (Integer) v.getTag();
		// A tag equal to the current image count means the add tile was tapped, so the picker
		// opens; any smaller tag previews that image.
		if (index == CollectionUtils.size(imgs)) {

			List<MenuItem2> items = new ArrayList<>();
			for (String title : new String[]{"拍照", "从相册选择"}) {
				MenuItem2 item = new MenuItem2();
				item.title = title;
				items.add(item);
			}
			// The chosen item comes back to onItemClick on this activity.
			DialogUtils2.showListDialog(this, this, null, items);
		} else {
			String url = imgs.get(index);

			JumpUtils.jumpToShowPic(this, url);
		}
	}

	@Override
	public void onItemClick(ActionSheetDialog dialog, String title, String id, int which) {
		dialog.dismiss();
		// Position 0 is camera and 1 is gallery, in the order the items were built.
		if (which == 0) {
			SelectPicUtils.clickCamera(this);
		} else {
			SelectPicUtils.clickGallery(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Request codes 0 and 1 come from the gallery and the camera; ImagePathResolver turns
			// the result into a local path. Code 6 returns from the preview screen with the url
			// to delete.
			if (requestCode == 0 || requestCode == 1) {
				if (imgs == null) {
					imgs = new ArrayList<String>();
				}
				// The null check covers a result that arrives before setXrayLl has created the
				// list.
				addImage(ImagePathResolver.resolvePath(this, data, requestCode));
			} else if (requestCode == 6) {
				String url = data.getStringExtra("url");
				// Removes the first path equal to the url. If none matches, the list is unchanged
				// but the grid is still rebuilt.
				imgs.remove(url);
				setXrayLl();
			}
		}
	}

	private void addImage(final String imageUrl) {
		ViewUtils.viewVisible(loadingView);

		// Making the thumbnail runs off the UI thread. The list is rebuilt and the loading view
		// hidden back on the UI thread once the path has been added.
		new Thread(new Runnable() {

			@Override
			public void run() {
				imgs.add(ImageUtils.getDegreeZeroThumbnail(CreatePatientXrayActivity.this, imageUrl));

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						setXrayLl();
						ViewUtils.viewGone(loadingView);
					}
				});

			};
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open date wheel and only leaves the screen when it is not showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dateWheel != null && dateWheel.isShow()) {
				dateWheel.hiddenWheelView();
				return true;
			}
		}
		// Any other key, or back with the wheel hidden, is handled by the parent class.
		return super.onKeyDown(keyCode, event);
	}

}
