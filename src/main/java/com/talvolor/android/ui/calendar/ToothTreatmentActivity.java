/*
 * Lets the user mark teeth on an adult or a child tooth chart, pick treatment items grouped by
 * category, and send both back to the calling screen as JSON. onCreate reads the incoming entry,
 * seeds the group list with the "常用" group at position 0, and calls initAllComponents. That builds
 * both charts and requests every treatment group; on success it appends them, draws the group grid
 * and restores the earlier selection. Picking a group fills subZlContentView, which reports item
 * changes back through addZLContent and removeZLContent. Saving packs the visible chart's teeth
 * and the chosen items into the result intent.
 */
package com.talvolor.android.ui.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.AppointContent;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.EditDialogView;
import com.talvolor.android.ui.view.IZLContentListener;
import com.talvolor.android.ui.view.SubZlcontentContainerView;
import com.talvolor.android.ui.view.ToothAllPositionView;
import com.talvolor.android.ui.view.TreatmentOptionView;
import com.talvolor.android.ui.view.ZlContentContainerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 牙位/治疗项目
 */
public class ToothTreatmentActivity extends BaseActivity implements
		IZLContentListener, OnClickListener {

	/**
	 * Shown when the selected group has no sub-items and hidden otherwise; changeSubZlContentView
	 * null-checks it before use.
	 */
	@ViewInject(R.id.tv_no_zlcontent_tip)
	private TextView mNoSubZLContentTipTv;

	/**
	 * 牙位图中的按钮，切换牙位
	 */
	private TextView adultToothTv, babyToothTv;

	/**
	 * Both charts sit in toothRt, and changeToothPersonType keeps exactly one of them visible.
	 */
	private ToothAllPositionView adultView, childView;

	@ViewInject(R.id.tv_choice_zlcontent_tip)
	private TextView mChoiceZlcontentTip;

	@ViewInject(R.id.img_control_layout_visible)
	private ImageView imgControlToothVisible;

	@ViewInject(R.id.tv_tooth_desc)
	private TextView toothDescTv;

	@ViewInject(R.id.layout_tooth)
	private RelativeLayout toothRt;

	@ViewInject(R.id.layout_treatment_option)
	private RelativeLayout treatOptionRt;

	@ViewInject(R.id.scroll_container)
	private ScrollView scrollContainer;

	// 加载所有的治疗项目，包括常用的
	private ArrayList<ZLContent> mZLContentList;
	// 本次预约的所有信息
	private AppointContent mAppointContent;
	/**
	 * 底部的中的大项目治疗
	 */
	private ZlContentContainerView zlContentView;
	/**
	 * 底部详情中的每个大项下细分的治疗项目，可用选择，进行具体治疗
	 */
	private SubZlcontentContainerView subZlContentView;

	/**
	 * Serves both as an index into mZLContentList and as a child index of treatOptionRt, because
	 * the grid adds one option per list entry in list order; -1 means no group is selected yet.
	 */
	private int mSelectedTreatmentIndex;
	private EditDialogView editDv;
	/**
	 * Sent back unchanged on save, or -1 if the caller passed no index.
	 */
	private int _mExtraAppointIndex;
	@ViewInject(R.id.layout_zlcontent)
	private LinearLayout allZlconentLt;// 所有治疗项目，包括常用了的,他们的父亲是LinearLayout

	@ViewInject(R.id.layout_add_treatment)
	private LinearLayout addZlcotnentLayout;

	private Handler mHandler;

	/**
	 * Set in initToothComponent from the first incoming tooth number and changed by the two toggle
	 * buttons.
	 */
	private int toothPersonType;// 0为成人，1为儿童

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long start = System.currentTimeMillis();
		setContentView(R.layout.act_tooth_treatment);
		setText(titleTv, "牙位/治疗项目");
		setText(titleRightTv, "保存");
		viewVisible(titleRightTv);
		// 当前编辑的是哪一个标签的数據
		_mExtraAppointIndex = getIntent().getIntExtra("appoint_content_index",
				-1);
		// Used only in initToothComponent to choose the chart type; if it is null, the parse there
		// throws, the exception is swallowed and the adult chart is kept.
		mAppointContent = getIntentT("appoint_content", AppointContent.class);

		mHandler = new Handler();

		mZLContentList = new ArrayList<ZLContent>();
		// When nothing is cached, an empty "常用" group is built instead, so position 0 of
		// mZLContentList always holds this group, which isCacheSubZLConent, addZLContent and
		// changeSubZlContentView rely on.
		ZLContent offenZlConent = Cache.getZLContentsOffen();
		logI(offenZlConent != null ? offenZlConent.getZlName() : "空的");
		if (offenZlConent == null) {
			logI("添加常用");
			offenZlConent = new ZLContent();
			offenZlConent.setZlCode("常用");
			offenZlConent.setZlName("常用");
			// An empty list rather than null, because later code calls size() and add on it.
			offenZlConent.setSubZLContent(new ArrayList<ZLContent>());
		}

		mZLContentList.add(offenZlConent);

		mSelectedTreatmentIndex = -1;
		zlContentView = (ZlContentContainerView) findViewById(R.id.layout_save_treatment);
		subZlContentView = (SubZlcontentContainerView) findViewById(R.id.layout_sub_zlcontent);
		// Must run after both container views are found, since it wires listeners between them.
		initAllComponents();
		logI("---加载牙位耗时＝" + (System.currentTimeMillis() - start));
	}

	/**
	 * 将数据还原掉其面板中
	 */
	private void updateZlContentData() {
		_mExtraAppointIndex = getIntent().getIntExtra("appoint_content_index",
				-1);

		String appointContent = getIntent().getStringExtra("appoint_content");
		logI("--收到的牙位治疗项目---" + appointContent + ",index="
				+ _mExtraAppointIndex);
		if (!TextUtils.isEmpty(appointContent)) {
			// This local shadows the field, so restoring a selection never changes
			// mAppointContent.
			AppointContent mAppointContent = JSON.parseObject(appointContent,
					AppointContent.class);
			String teeth = mAppointContent.getTeeth();
			if (!TextUtils.isEmpty(teeth)) {
				// Spaces are removed before splitting, so "11, 12" becomes the entries "11" and
				// "12".
				teeth = teeth.replaceAll(" ", "");
				String[] arrTeeth = teeth.split(",");
				logI("---收到牙位：" + arrTeeth + ",size=" + arrTeeth.length);
				ArrayList<String> selectTeeth = new ArrayList<String>();
				for (String tooth : arrTeeth) {
					selectTeeth.add(tooth);
				}
				// Only the visible chart receives the restored teeth; toothPersonType was chosen
				// earlier from the same teeth string.
				if (toothPersonType == 0) {
					adultView.updateSelectToothInfo(selectTeeth);
				} else {
					childView.updateSelectToothInfo(selectTeeth);
				}
			}
			// Item selections are restored even when the teeth string is empty.
			subZlContentView.updateSelectZLContent(mAppointContent
					.getzLContentList());
		}
	}

	/**
	 * 初始化所有控建
	 */
	private void initAllComponents() {
		initToothComponent();
		zlContentView.setChoiceZlconentTipTV(mChoiceZlcontentTip);
		// Forms a chain: zlContentView notifies subZlContentView, which in turn notifies this
		// activity.
		zlContentView.setZLContentListener(subZlContentView);
		subZlContentView.setZLContentListener(this);
		AppointAPI api = new AppointAPI();
		// 获取所有治疗项目
		api.getAllZLContent(new ModelListCallBack<ZLContent>() {

			@Override
			public void callBack(int retCode, String retDesc,
					List<ZLContent> models) {
				// On a nonzero code nothing happens, so the grid stays empty and no earlier
				// selection is restored.
				if (retCode == 0) {
					Cache.cacheZLContents(models);
					// Appended after index 0, so the "常用" group keeps its position.
					mZLContentList.addAll(models);
					initTreatmentView();
					// Runs after the grid is built so the restored items apply to the group lists
					// already in place.
					updateZlContentData();
				}
			}
		});
	}

	private void initToothComponent() {
		{
			// Inflated without a parent, so explicit LayoutParams are set below.
			adultView = (ToothAllPositionView) LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.view_tooth_all_position, null);
			int width = (int) getResources().getDimension(
					R.dimen.tooth_container_adult_width);
			int height = (int) getResources().getDimension(
					R.dimen.tooth_container_adult_height);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);
			// -1 is the value RelativeLayout treats as true for a rule.
			param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			adultView.setLayoutParams(param);
			toothRt.addView(adultView);
			// Type 0 is adult and 1 is child, the same coding as toothPersonType.
			adultView.setToothPersonType(0);
		}

		{
			childView = (ToothAllPositionView) LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.view_tooth_all_position, null);
			int width = (int) getResources().getDimension(
					R.dimen.tooth_container_child_width);
			int height = (int) getResources().getDimension(
					R.dimen.tooth_container_child_height);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			childView.setLayoutParams(param);
			toothRt.addView(childView);
			childView.setToothPersonType(1);
		}

		{// 控制层
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.view_tooth_control, null);
			int topGap = (int) getResources().getDimension(R.dimen.d10);
			int rightGap = (int) getResources().getDimension(R.dimen.d20);
			// Added first so the parent gives the view default RelativeLayout.LayoutParams, which
			// the cast below needs; editing them in place works because no layout pass has run yet
			// during onCreate.
			toothRt.addView(view);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			param.topMargin = topGap;
			param.rightMargin = rightGap;
			adultToothTv = (TextView) view.findViewById(R.id.adultToothTv);
			babyToothTv = (TextView) view.findViewById(R.id.babyToothTv);

			adultToothTv.setOnClickListener(getOnClickListener());
			babyToothTv.setOnClickListener(getOnClickListener());

			// Both charts write to one shared description view.
			adultView.setToothDescTextView(toothDescTv);
			childView.setToothDescTextView(toothDescTv);
		}
		{// 默认选中成人
			// The first incoming tooth number picks the chart: "51,52" gives 51 > 50, so the child
			// chart; "11,12" keeps the adult one. A null teeth string or a non-numeric first entry
			// throws, and the catch keeps the adult chart.
			toothPersonType = 0;
			try {
				String firstToothIndex = mAppointContent.getTeeth();
				String[] array = firstToothIndex.split(",");
				int i = Integer.parseInt(array[0]);
				if (i > 50) {
					toothPersonType = 1;
				}
			} catch (Exception e) {
			}
			changeToothPersonType();
		}

	}

	private OnClickListener getOnClickListener() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adultToothTv:
			clickAdultToothTv(v);
			break;
		case R.id.babyToothTv:
			clickBabyToothTv(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击儿童
	 * 
	 * @param v
	 */
	private void clickBabyToothTv(View v) {
		// A repeat click is a no-op, so the current selection is not cleared.
		if (toothPersonType != 1) {
			toothPersonType = 1;
			changeToothPersonType();
		}
	}

	/**
	 * 点击成人
	 * 
	 * @param view
	 */
	private void clickAdultToothTv(View view) {
		if (toothPersonType != 0) {
			toothPersonType = 0;
			changeToothPersonType();
		}
	}

	/**
	 * 变换牙位类型
	 */
	private void changeToothPersonType() {
		logI("============toothPersonType:" + toothPersonType);
		// Every switch clears the marks on both charts, so teeth chosen on one chart are lost
		// after toggling.
		adultView.cancelAllChecked();
		childView.cancelAllChecked();
		if (toothPersonType == 0) {
			adultView.setVisibility(View.VISIBLE);
			childView.setVisibility(View.GONE);
			adultToothTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
			adultToothTv.setTextColor(Color.parseColor("#ffffff"));

			babyToothTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
			babyToothTv.setTextColor(Color.parseColor("#57b9cf"));
		} else {
			adultView.setVisibility(View.GONE);
			childView.setVisibility(View.VISIBLE);

			babyToothTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
			babyToothTv.setTextColor(Color.parseColor("#ffffff"));

			adultToothTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
			adultToothTv.setTextColor(Color.parseColor("#57b9cf"));
		}

	}

	@Event(R.id.layout_bottom)
	private void controlToothAndTreatmentView(View v) {
		// Posting defers the scroll until the click handling has returned, so it works on the
		// layout as it then stands.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				scrollContainer.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * 控制牙位是否可视
	 * 
	 * @param v
	 */
	@Event(R.id.img_control_layout_visible)
	private void clickControlToothVisible(View v) {

		// Toggles the chart area and rotates the arrow 180 degrees while it is hidden.
		if (toothRt.getVisibility() == View.GONE) {
			toothRt.setVisibility(View.VISIBLE);
			imgControlToothVisible.setRotation(0);
		} else {
			toothRt.setVisibility(View.GONE);
			imgControlToothVisible.setRotation(180);
		}

	}

	private void initTreatmentView() {
		// Old options are removed and the selection reset because child positions are rebuilt from
		// scratch.
		treatOptionRt.removeAllViews();
		mSelectedTreatmentIndex = -1;
		int maxPerCnt = 4;
		int contianerWidth = (int) getResources().getDimension(
				R.dimen.treamtment_option_container_width);
		int gridItemWidth = (int) getResources().getDimension(
				R.dimen.tooth_treamtent_option_width);
		int gridItemHeight = (int) getResources().getDimension(
				R.dimen.tooth_treamtent_option_height);

		// The leftover width is split over the three gaps between four items, e.g. a 400-wide
		// container with 88-wide items gives (400 - 352) / 3 = 16; integer division drops any
		// remainder.
		int verticalGap = (contianerWidth - gridItemWidth * maxPerCnt)
				/ (maxPerCnt - 1);
		// The same gap separates both rows and columns.
		int horizontalGap = verticalGap;

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		int size = mZLContentList.size();
		for (int i = 0; i < size; i++) {
			final TreatmentOptionView view = (TreatmentOptionView) inflater
					.inflate(R.layout.view_treatment_option, null);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					gridItemWidth, gridItemHeight);
			// For i = 5: row 1, column 1, so top = gap + height and left = gap + width.
			int row = i / maxPerCnt;
			int column = i % maxPerCnt;
			int marginTop = (row * (verticalGap + gridItemHeight));
			int marginLeft = (column * (horizontalGap + gridItemWidth));
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			param.leftMargin = marginLeft;
			param.topMargin = marginTop;

			view.setLayoutParams(param);
			treatOptionRt.addView(view);
			// The stored index lets the click listener report its own position.
			view.setIndex(i);
			view.setTreatment(mZLContentList.get(i).getZlName());
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSubZlContentView(view.getIndex());
				}
			});

		}
		// Starts on the "常用" group, which always exists, so the list is never empty here.
		changeSubZlContentView(0);
	}

	private void changeSubZlContentView(int index) {
		logI("选中index=" + index + ",mSelectedTreatmentIndex="
				+ mSelectedTreatmentIndex);
		// The previous option gets setClickEnabel(true) back and the new one false, so only the
		// current group is marked.
		if (mSelectedTreatmentIndex != -1) {
			TreatmentOptionView optionView = (TreatmentOptionView) treatOptionRt
					.getChildAt(mSelectedTreatmentIndex);
			optionView.setClickEnabel(true);
		}
		this.mSelectedTreatmentIndex = index;
		TreatmentOptionView optionView = (TreatmentOptionView) treatOptionRt
				.getChildAt(mSelectedTreatmentIndex);
		optionView.setClickEnabel(false);
		List<ZLContent> list = mZLContentList.get(index).getSubZLContent();
		subZlContentView.changeSubZLContentList(list);
		if (mNoSubZLContentTipTv != null) {
			mNoSubZLContentTipTv.setVisibility(list.size() == 0 ? View.VISIBLE
					: View.GONE);
		}
		// The create-item row is hidden for the "常用" group, because new items are created under
		// the selected group's code.
		addZlcotnentLayout.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 是否缓存过
	 * 
	 * @param zlName
	 * @return
	 */
	private boolean isCacheSubZLConent(String zlName) {
		// Matches by name only, with a linear scan of the "常用" group's items.
		ArrayList<ZLContent> array = (ArrayList<ZLContent>) mZLContentList
				.get(0).getSubZLContent();
		int size = array.size();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				if (array.get(i).getZlName().equals(zlName)) {
					return true;
				}
			}
		}
		return false;

	}

	// 供subZlcontentView进行回调
	@Override
	public void addZLContent(String name) {
		zlContentView.addZLContent(name);
		// 添加到常用中去
		if (mSelectedTreatmentIndex != 0 && !isCacheSubZLConent(name)) {
			ArrayList<ZLContent> array = (ArrayList<ZLContent>) mZLContentList
					.get(0).getSubZLContent();
			int index = subZlContentView.getIndexInCurZLContentList(name);
			// If the name is not found in the shown list, nothing is added to "常用".
			if (index != -1) {
				ZLContent zl = mZLContentList.get(mSelectedTreatmentIndex)
						.getSubZLContent().get(index);
				ZLContent zl2 = new ZLContent();
				zl2.setZlCode(zl.getZlCode());
				zl2.setZlName(zl.getZlName());
				array.add(0, zl2);
				Cache.cacheZLContentsOffen(mZLContentList.get(0));
			}
		}
	}

	// 供subZlcontentView进行回调
	@Override
	public void removeZLContent(String name) {
		// Only the summary view is updated; the "常用" group keeps items once added.
		zlContentView.removeZLContent(name);
	}

	/**
	 * 创建新的治疗项目
	 * 
	 * @param v
	 */
	@Event(R.id.tv_new_treatment)
	private void clickCreatNewTreatment(View v) {
		// The dialog is built once and reused; clickSubmit reads mSelectedTreatmentIndex when a
		// button is pressed, not when the dialog was created.
		if (editDv == null) {
			editDv = new EditDialogView(getActivity());
			editDv.setTitle("新治疗项目");
			editDv.setHint("请输入治疗项目");
			editDv.setBts(new String[] { "确定", "取消" });
			editDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
				@Override
				public void onClick(int position, View view) {
					switch (position) {
					case 0:
						clickSubmit();
						break;
					}
					// The dialog closes for either button, whether or not a request was sent.
					editDv.hidden();
				}

				protected void clickSubmit() {
					String zlCode = mZLContentList.get(mSelectedTreatmentIndex)
							.getZlCode();
					String zlcontent = editDv.getContent();
					// Empty input sends no request.
					if (!TextUtils.isEmpty(zlcontent)) {
						AppointAPI api = new AppointAPI();
						api.createNewZLContent(zlCode, zlcontent,
								new ModelCallBack<ZLContent>() {
									@Override
									public void callBack(int retCode,
											String retDesc, ZLContent t) {
										if (retCode == 0) {
											toast("添加成功");
											ZLContent zl = new ZLContent();
											zl.setZlCode(t.getZlCode());
											zl.setZlName(t.getZlName());
											// On success, a code-and-name copy is appended to the
											// end of the selected group, and the sub view is
											// refreshed from that group.
											mZLContentList
													.get(mSelectedTreatmentIndex)
													.getSubZLContent().add(zl);
											subZlContentView
													.changeSubZLContentList(mZLContentList
															.get(mSelectedTreatmentIndex)
															.getSubZLContent());
										} else {
											toast(retDesc);
										}
									}
								});
					}
				}
			});
		}
		editDv.show();
	}

	/**
	 * 保存治疗项目
	 * 
	 * @param view
	 */
	@Event(R.id.tv_button_save)
	private void clickSaveTooth(View view) {
		// A fresh object holding only teeth and items; other fields of the incoming entry are not
		// carried over.
		AppointContent tag = new AppointContent();
		String teeth = "";

		// Only the visible chart's selection is saved.
		if (toothPersonType == 0) {
			teeth = adultView.getSelectedTeeth();
		} else {
			teeth = childView.getSelectedTeeth();
		}
		// With no tooth chosen, saving is refused even if items are selected.
		if (TextUtils.isEmpty(teeth)) {
			toast("请选择要治疗的牙位");
		} else {
			tag.setTeeth(teeth);
			ArrayList<ZLContent> zlcontent = subZlContentView
					.getSelectSubZLContentList();
			tag.setzLContentList(zlcontent);
			logI("----治疗项目＝" + JSON.toJSONString(tag));
			Intent data = new Intent();
			// The index is echoed so the caller knows which entry the result belongs to.
			data.putExtra("appoint_content_index", _mExtraAppointIndex);
			// Sent as a JSON string, the same form updateZlContentData parses on the way in.
			data.putExtra("appoint_content", JSON.toJSONString(tag));
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
