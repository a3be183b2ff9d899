/*
 * Lets the user edit one appointment entry by picking tooth positions and treatment items, then
 * returns the edited entry to the caller. The tooth string from the intent is parsed into
 * teethMaps, which is shared by the tap handlers, the jaw select-all buttons and the two picture
 * views. After each change, dealTeeth recomputes the label and the upper and lower jaw flags.
 * Treatment parents are fetched from the server, indexed into subMap and shown in rows of five,
 * with a frequently-used entry always at index 0. The selection list drives the ticks and the
 * chips, and is saved along with a reordered frequently-used cache. initNums must run before
 * initIntents and initTreatment, because both size views from its results.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.view.TeethScrollView;
import com.talvolor.android.ui.chat.bean.appoint.AppointContent;
import com.talvolor.android.ui.chat.bean.appoint.ZLContent;
import com.talvolor.android.ui.chat.cache.Cache;
import com.talvolor.android.ui.view.AdultTeethView;
import com.talvolor.android.ui.view.BabyTeethView;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.EditDialogView;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**坐诊编辑-牙位界面
 * 
 */
public class TeethTreatmentActivity extends ActionActivity implements View.OnClickListener {
	/** 常量，每行显示的父项目数 */
	private int	zlRowNum	= 5;
	/** 常量，每行显示的已选项目数 */
	private int	zlChoiceRowNum	= 4;
	/** 每个区的牙位数 */
	private int	areaTeethSize;
	/** 开始的index */
	private int	startIndex;
	/** 单元格间距,左右 */
	private int	cellMargin;
	/** 小间距 */
	private int	smallMargin;
	/** 方块最小高度 */
	private int	sectionHeight;
	/** 牙位图高度 */
	private int	teethPicHeight;
	/** 牙位显示文本 */
	private String teethShowText;
	
	
	/**
	 * Extra key under which the caller passes the AppointContent to edit; initIntents reads it
	 * through getExtraObject.
	 */
	public final static String INTENT_COZ = "appoint_content";
	/**
	 * Extra key for the caller's entry index. initEvents closes the screen when it is missing or
	 * negative, and clickSave sends it back unchanged in the result.
	 */
	public final static String INTENT_INDEX = "appoint_content_index";

	
	
	@ViewInject(R.id.titleTv)
	private TextView	titleTv;
	@ViewInject(R.id.titleRightTv)
	private TextView	titleRightTv;

	/**
	 * Scroll container: clickParentZl scrolls it to teethPicHeight + sectionHeight, and clickToTop
	 * scrolls it back to 0.
	 */
	@ViewInject(R.id.sv)
	private TeethScrollView	sv;

	// 显示项目的layout,里面包括上中下三块
	@ViewInject(R.id.treatmentView)
	private View	treatmentView;
	
	/** 显示牙位信息的title */
	@ViewInject(R.id.teethTitleLl)
	private LinearLayout	teethTitleLl;
	/** 牙位 */
	@ViewInject(R.id.teethShowTv)
	private TextView	    teethShowTv;
	
	@ViewInject(R.id.arrowIv)
	private ImageView	    arrowIv;
	
	@ViewInject(R.id.teethPicRl)
	private RelativeLayout	teethPicRl;
	
	/**
	 * Both pictures are built with teethMaps and teethPicHeight; only the one matching isBaby is
	 * initialised or told to refresh.
	 */
	private AdultTeethView adultTeethView;
	private BabyTeethView babyTeethView;
	/**成人乳牙标识*/
	private boolean isBaby;	
	
	/** 全牙位 */
	@ViewInject(R.id.areaTvsRl)
	private RelativeLayout areaTvsRl;	
	/** 全口 */
	@ViewInject(R.id.totalTeethTv)
	private TextView totalTeethTv;	
	/** 上颌 */
	@ViewInject(R.id.upTeethTv)
	private TextView upTeethTv;
	/** 下颌 */
	@ViewInject(R.id.downTeethTv)
	private TextView downTeethTv;
	
	/**
	 * Set by dealTeeth: true when every position of that jaw for the current dentition is in
	 * teethMaps. They choose between fill and clear in the select-all handlers and style the three
	 * jaw buttons.
	 */
	private boolean upContains;
	private boolean downContains;
	
	
	/** 线 */
	@ViewInject(R.id.teethHorizontalLine)
	private View teethHorizontalLine;
	@ViewInject(R.id.teethVerticalLine)
	private View teethVerticalLine;

	@ViewInject(R.id.teethRl)
	private RelativeLayout teethRl;
	
	
	
	/** 项目标题 */
	@ViewInject(R.id.treatmentTextTitleLl)
	private LinearLayout	treatmentTextTitleLl;

	/** 所有取药项目显示位置 */
	@ViewInject(R.id.treatmentLl)
	private LinearLayout	treatmentLl;

	/** 子项目显示位置 */
	@ViewInject(R.id.subTreatmentLl)
	private LinearLayout	subTreatmentLl;
	
	/** 处置回到顶部 */
	@ViewInject(R.id.toTopIv)
	private ImageView       toTopIv;

	/** 每个父列表元素的宽度 */
	private int	   zlWidth;
	/** 每个父列表元素的高度 */
	private int	   zlItemHeight;
	/** 每个子列表元素的宽度 */
	private int	   zlChoiceWidth;

	/**
	 * Parent entries shown in the grid: index 0 is the frequently-used entry from
	 * dealOffenZLContent, followed by the server list. clickParentZlIndex indexes into this list.
	 */
	private List<ZLContent>	   zLContents;
	/**
	 * Current selection of sub-items. initTreatment flattens it so each element is a leaf item;
	 * the tap handlers toggle it, and clickSave stores it as the entry's item list.
	 */
	private List<ZLContent>    oldZLContentList;
	/** 所有项目 */
	private HashMap<String, SubZLContent>	subMap;
	/** 点击父项目的位置 */
	private int	clickParentZlIndex;

	private LinearLayout	allTreatmentLl;

	// "点击更多项目"之前显示的那一部分
	/** 无已选项目提示 */
	private TextView	noChoiceTv;
	/** 已选取药项目 */
	private LinearLayout	choiceTreatmentLl;
	// "点击更多项目"
	/** 新增项目 */
	private RelativeLayout	addNewTreatmentRl;
	/**
	 * Entry being edited: clickSave overwrites its teeth and item list, then returns it as a
	 * string extra.
	 */
	private AppointContent	 appointContent;
	private int	   appointContentIndex;
	
	/** 牙位单元格 */
	private Map<Integer, Integer> teethMaps;
	/** ture 牙位图已隐藏 */
	boolean isHiddenPic = false;
	
	
	/**
	 * Created on the first add-item tap and reused afterwards; onKeyDown checks whether it is
	 * showing.
	 */
	private EditDialogView editDv;

	@Override
	protected
			void
			initViews() {
		setContentView(R.layout.act_teech_choice);
		x.view().inject(this);
	}

	@Override
	protected
			void
			initEvents() {
		// Without a valid index the result could not be matched back to the caller's entry, so the
		// screen closes at once.
		appointContentIndex = getIntent().getIntExtra(INTENT_INDEX
				, -1);
		if (appointContentIndex < 0) {
			finish();
			return;
		}

		// Starts empty, so the isEmpty check in clickSave holds if the treatment request never
		// succeeds.
		zLContents = new ArrayList<>();
		initTitleBar();
		// Must precede initIntents and initTreatment, which use teethPicHeight and the cell sizes.
		initNums();
		initIntents();
		initTreatment();
		initScrollView();

	}

	/** 初始化标题栏 */
	private void initTitleBar() {
		TextTools.setText(titleTv, "牙位-治疗项目");
		TextTools.setText(titleRightTv, "保存");
		ViewUtils.viewVisible(titleRightTv);
	}

	/** 初始化相关参数 */
	private
			void
			initIntents() {
		appointContent = getExtraObject(getIntent(), INTENT_COZ
				, AppointContent.class);
		// A comma-separated list of tooth codes, e.g. "11,12,21", the same format clickSave writes
		// back.
		teeth = appointContent.getTeeth();
		teethMaps = new HashMap<Integer, Integer>();
		if (TextTools.isNotBlank(teeth)) {
			String[] teethsArr = teeth
					.split(",");
			int tv = -1;
			for (String t : teethsArr) {
				// Non-numeric pieces are skipped silently; duplicates collapse because the map is
				// keyed by the code itself.
				try {
					if (TextTools.isNotBlank(t)) {
						tv = Integer.parseInt(t);
						teethMaps.put(tv
								, tv);
					}
				}
				catch (Exception e) {
				}
			}
			// Adult/baby is decided from the last parsed tooth only: tooth codes above 50 (e.g.
			// 51..85) are baby teeth, codes 11..48 adult. An empty or unparsable string leaves tv
			// at -1, so isBaby stays false.
			isBaby = tv > 50;
		}

		// The container gets the height from initNums before the picture views that take that
		// height are created.
		ViewUtils.setH(teethPicRl
				, teethPicHeight);
		adultTeethView = new AdultTeethView(TeethTreatmentActivity.this
				, teethPicHeight
				, teethMaps);
		babyTeethView = new BabyTeethView(TeethTreatmentActivity.this
				, teethPicHeight
				, teethMaps);
		// Has to follow the isBaby decision above, since that flag picks which picture is
		// initialised.
		initTeethPic();
		initTeeths();
	}
	
	
	/**
	 * Recomputes everything derived from teethMaps: the code range for the dentition, the label,
	 * the jaw flags and the three jaw buttons. Every handler that changes the map calls it
	 * afterwards.
	 */
	private void initTeeths(){
		initAdultOrBaby();
		dealTeeth(teethMaps);
		if (TextTools.isEmpty(teethShowText)) {
			ViewUtils.viewInvisible(teethShowTv);
		}else {
			ViewUtils.viewVisible(teethShowTv);
			TextTools.setText(teethShowTv, teethShowText);
		}
		initUpDownTotalTv();
	}
	
	
	private void initTeethPic(){
		
		if (isBaby) {
			babyTeethView.initTeethView();
		}else {
			adultTeethView.initTeethView();
		}
	}
	
	/**
	 * Each jaw button is drawn filled when its flag is set; the whole-mouth button is filled only
	 * when both flags are set.
	 */
	private void initUpDownTotalTv(){
		upTeethTv.setBackgroundResource(upContains ? R.drawable.round_tooth_pos_bg_solid : R.drawable.round_tooth_pos_bg_unsolid);
		upTeethTv.setTextColor(Color.parseColor(upContains ? "#ffffff" : "#57b9cf"));
		downTeethTv.setBackgroundResource(downContains ? R.drawable.round_tooth_pos_bg_solid : R.drawable.round_tooth_pos_bg_unsolid);
		downTeethTv.setTextColor(Color.parseColor(downContains ? "#ffffff" : "#57b9cf"));
		totalTeethTv.setBackgroundResource(downContains && upContains ? R.drawable.round_tooth_pos_bg_solid : R.drawable.round_tooth_pos_bg_unsolid);
		totalTeethTv.setTextColor(Color.parseColor(downContains && upContains ? "#ffffff" : "#57b9cf"));
	}
	
	/**根据成人或者乳牙，设置加载模式*/
	private void initAdultOrBaby(){
		// Must run before dealTeeth and the select-all handlers, which read startIndex and
		// areaTeethSize.
		startIndex = isBaby ? 5 : 1;
		areaTeethSize = isBaby ? 5 : 8;
	}
	
	
	/** 牙位字符串 */
	private String teeth;
	
	/**根据传入的牙位值，处理数据显示
	 * 注意：根据此处的    startIndex 和 areaTeethSize,来处理显示
	 * */
	private void dealTeeth(Map<Integer, Integer> teethMaps){
		// Reset first, so an empty map yields an empty label, which initTeeths then hides.
		teethShowText = "";
		// upContains and downContains start true and any missing code clears them, so both are
		// false only after checking every position; with an empty map they are set false directly.
		if (teethMaps.size() > 0) {
			upContains = true;
			String upTeethText = "";
			downContains = true;
			String downTeethText = "";
			int k;
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					// Tooth code = quadrant * 10 + position. Adult: quadrants 1,2 (upper) and 3,4
					// (lower), positions 1..8, e.g. 1*10+8 = 18. Baby: quadrants 5,6 and 7,8,
					// positions 1..5, e.g. 7*10+5 = 75.
					k = i * 10 + j;
					if (teethMaps.containsKey(k)) {
						upTeethText += k + ",";
					}else{
						upContains = false;
					}
					
					// The lower quadrant is the upper one plus 2, so one loop covers both jaws.
					k = (i + 2) * 10 + j;
					if (teethMaps.containsKey(k)) {
						downTeethText += k + ",";
					}else{
						downContains = false;
					}
				}
			}
			LogUtil.i("============downContains:"+downContains);
			// When a whole jaw is selected its name replaces its codes and only the other jaw's
			// codes are listed; the trailing comma is cut off each list.
			if (upContains) {
				if (downContains) {
					teethShowText = "全口";
				} else {
					// Example: an adult map holding all of 11..28 plus 31 leaves upContains true,
					// downContains false and downTeethText "31,", so the label is 上颌,31.
					teethShowText = "上颌" + (TextTools.isNotBlank(downTeethText)?("," + downTeethText.substring(0 , downTeethText.length() -1)):"");
				}
			} else if(downContains){
				teethShowText = "下颌" + (TextTools.isNotBlank(upTeethText)?("," + upTeethText.substring(0 , upTeethText.length() -1)):"");
			}else{
				upTeethText = upTeethText + downTeethText;
				// Upper codes come first, quadrant by quadrant, then lower ones; e.g. the map {35,
				// 11} gives "11," + "35," and the label "11,35".
				teethShowText = TextTools.isNotBlank(upTeethText)?upTeethText.substring(0 , upTeethText.length() -1):"";
			}
		} else {
			upContains = false;
			downContains = false;
		}
	}

	/** 根据设备硬件，初始化相关参数 */
	private
			void
			initNums() {
		//显示项目最小高度 = 所有项目下面的余下空间
		sectionHeight = ConversionUnits.dp2px(TeethTreatmentActivity.this, 40.0f);
		int titleHeight = ConversionUnits.dp2px(TeethTreatmentActivity.this, 50.0f);
		// Worked example for teethPicHeight at density 3: 1920 − 60 status − 150 title − 2×120 − 3
		// = 1467 px.
		int ScreenHight = MobileUtils.getScreenHight(TeethTreatmentActivity.this);
		int statusBarHeight = MobileUtils.getStatusBarHeight(TeethTreatmentActivity.this);
		// Picture fills the screen below status bar and title, minus two 40dp sections and 3px of
		// dividers.
		teethPicHeight = ScreenHight - statusBarHeight
				- titleHeight - sectionHeight * 2 - 3;
		cellMargin = ConversionUnits.dp2px(TeethTreatmentActivity.this, 10.0f);
		smallMargin = ConversionUnits.dp2px(TeethTreatmentActivity.this, 5.0f);

		zlItemHeight = ConversionUnits.dp2px(TeethTreatmentActivity.this, 34.0f);
		// Width of each of 5 parent cells with 6 margins; e.g. 1080px screen and 30px margin:
		// (1080-180)/5 = 180.
		zlWidth = (MobileUtils.getScreenWidth(TeethTreatmentActivity.this) - cellMargin * (zlRowNum + 1)) / zlRowNum;
		// Same rule for the four-per-row selected chips with the 5dp margin; e.g. a 1080 px width
		// at density 3 gives (1080 − 75) / 4 = 251.
		zlChoiceWidth = (MobileUtils.getScreenWidth(TeethTreatmentActivity.this) - smallMargin * (zlChoiceRowNum + 1)) / zlChoiceRowNum;
	}
	
	/**
	 * Switches to adult teeth; the selection is cleared because adult and baby codes don't
	 * overlap.
	 */
	@Event(R.id.adultTeethTv)
	private void clickAdultTeeth(View v){
		// Does nothing when adult teeth are already shown, so repeated taps keep the selection.
		if (isBaby) {
			teethMaps.clear();
			isBaby = false;
			adultTeethView.initTeethView();
			initTeeths();
		}
	}
	
	/**
	 * Mirror of clickAdultTeeth: the map is cleared only when actually switching, so the baby
	 * picture starts with nothing selected.
	 */
	@Event(R.id.babyTeethTv)
	private void clickBabyTeeth(View v){
		if (!isBaby) {
			teethMaps.clear();
			isBaby = true;
			babyTeethView.initTeethView();
			initTeeths();
		}
	}
	/**上颌牙位全选或全部取消*/
	@Event(R.id.upTeethTv)
	private void clickUpTeethTv(View v){
		// Toggle: a complete upper jaw is removed, otherwise the missing codes are added, so a
		// partly selected jaw becomes full.
		if (upContains ) {
			int k;
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					k = i * 10 + j;
					teethMaps.remove(k);
				}
			}
		}else{
			int k;
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					k = i * 10 + j;
					// Values always equal their keys, which is why clickSave can read codes back
					// through get(i).
					teethMaps.put(k,k);
				}
			}
		}
		// Recomputes upContains/downContains and the label before the picture redraws from
		// teethMaps.
		initTeeths();
		if(isBaby){
			babyTeethView.setTeethClick();
		}else{
			adultTeethView.setTeethClick();
		}
	}
	
	/**下颌牙位全选或全部取消*/
	@Event(R.id.downTeethTv)
	private void clickDownTeethTv(View v){
		if (downContains ) {
			int k;
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					// Lower codes are the upper quadrant plus 2, e.g. adult 31..38 and 41..48,
					// baby 71..75 and 81..85.
					k = (i + 2) * 10 + j;
					teethMaps.remove(k);
				}
			}
		}else{
			int k;
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					k = (i + 2) * 10 + j;
					teethMaps.put(k,k);
				}
			}
		}
		initTeeths();
		if(isBaby){
			babyTeethView.setTeethClick();
		}else{
			adultTeethView.setTeethClick();
		}
	}
	
	/**
	 * Toggles the whole mouth: clears everything only when both jaws are full, otherwise fills
	 * both.
	 */
	@Event(R.id.totalTeethTv)
	private void clickTotalTeethTv(View v){
		if (downContains && upContains) {
			teethMaps.clear();
		}else{
			int k;
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					k = i * 10 + j;
					teethMaps.put(k,k);
					// Quadrant plus 2 for the lower jaw, so one pass fills both jaws.
					k = (i+2) * 10 + j;
					teethMaps.put(k,k);
				}
			}
		}
		initTeeths();
		if(isBaby){
			babyTeethView.setTeethClick();
		}else{
			adultTeethView.setTeethClick();
		}
	}
	
	/** 设置显示项目相关设置 */
	private
			void
			initTreatment() {
		// The treatment list is at least as tall as the picture plus one section, so scrolling to
		// teethPicHeight + sectionHeight can put it at the top.
		treatmentLl.setMinimumHeight(teethPicHeight + sectionHeight + 1);
		// 空
		noChoiceTv = (TextView) treatmentView.findViewById(R.id.noChoiceTv);
		// 已选中药品
		choiceTreatmentLl = (LinearLayout) treatmentView.findViewById(R.id.choiceTreatmentLl);
		// 所有项目
		allTreatmentLl = (LinearLayout) treatmentView.findViewById(R.id.allTreatmentLl);
		// 新增项目
		addNewTreatmentRl = (RelativeLayout) treatmentView.findViewById(R.id.addNewTreatmentRl);
		// The activity itself is the listener, and onClick dispatches by view id.
		addNewTreatmentRl.setOnClickListener(getOnClickListener());

		oldZLContentList = appointContent.getzLContentList();

		// 所有选中的药物,只有父类加入进去了。，转换成所有子类。
		List<ZLContent> zlcs = new ArrayList<ZLContent>();
		// Saved entries with children are replaced by those children; entries without children are
		// kept as they are.
		if (CollectionUtils.isNotBlank(oldZLContentList)) {
			for (int i = 0; i < oldZLContentList.size(); i++) {
				ZLContent zlContent = oldZLContentList.get(i);
				if (CollectionUtils.isNotBlank(zlContent.getSubZLContent())) {
					for (int j = 0; j < zlContent.getSubZLContent()
					                             .size(); j++) {
						ZLContent subZLContent = zlContent.getSubZLContent()
						                                  .get(j);
						zlcs.add(subZLContent);
					}
				} else {
					zlcs.add(zlContent);
				}
			}
		}
		// From here on the list holds only leaves, which is what setSubZLContent and showTreatment
		// compare against.
		oldZLContentList = zlcs;

		// Asynchronous: until it succeeds, zLContents is the empty list from initEvents and no
		// parent grid is drawn.
		NetRequest.getTreatment(TeethTreatmentActivity.this, new NetRequest.RequestObjListener() {

			@Override
			public
					void
					successObjListener(BaseResponse<?> baseResponse , String url) {
				// The payload is parsed as a list of parent entries, each carrying its own
				// sub-item list.
				List<ZLContent> ts = JSON.parseArray(baseResponse.returndata , ZLContent.class);
				if (NetRequest.TREATMENT.equals(url)) {
					// subMap must be built before dealOffenZLContent, which filters against it.
					diffOldZLContents(ts);
					zLContents = new ArrayList<ZLContent>();

					// 当前医院的最常用的项目
					zLContents.add(0 , dealOffenZLContent());

					if (CollectionUtils.isNotBlank(ts)) {
						zLContents.addAll(ts);
						// showTreatment runs only when the server returned parents; otherwise the
						// selected-chip area keeps its layout state.
						showTreatment();
					}
					// Draws the parent grid, then lists the children of index 0, the
					// frequently-used entry, which matches clickParentZlIndex's initial value of
					// 0.
					dealZLContents(allTreatmentLl);
					setSubZLContent(zLContents.get(0));
				}
			}

			@Override
			public
					void
					errorObjListener(BaseResponse<?> baseResponse , String desc , String url) {
					showToast("治疗项目获取失败");
			}
			
		});

	}

	/** 处理常用项目 */
	protected
			ZLContent	dealOffenZLContent() {
		// 当前医院的最常用的项目
		ZLContent offenZlC = Cache.getZLContentsOffen();
		// With nothing cached, an empty frequently-used entry is made, so index 0 always exists.
		if (offenZlC == null) {
			LogUtil.i("添加常用");
			offenZlC = new ZLContent();
			offenZlC.setZlCode("常用");
			offenZlC.setZlName("常用");
			offenZlC.setSubZLContent(new ArrayList<ZLContent>());
		} else {
			List<ZLContent> subZLContent = offenZlC.getSubZLContent();
			if (subZLContent == null) {
				offenZlC.setSubZLContent(new ArrayList<ZLContent>());
			} else {
				ZLContent zlContent;
				// Iterates backwards so removals don't shift unvisited indexes; drops cached items
				// the server no longer lists.
				for (int i = subZLContent.size() - 1; i >= 0; i--) {
					zlContent = subZLContent.get(i);
					if (!subMap.containsKey(zlContent.getZlCode())) {
						subZLContent.remove(i);
					}
				}
			}
		}
		return offenZlC;
	}

	/** 显示已选中的项目 */
	protected
			void
			showTreatment() {
		// Builds the display items from the selection through subMap, in selection order, then
		// redraws the chips.
		ArrayList<SubZLContent> subs = new ArrayList<>();
		if (CollectionUtils.isNotBlank(oldZLContentList)) {
			for (int i = 0; i < oldZLContentList.size(); i++) {
				ZLContent zlContent = oldZLContentList.get(i);
				// Selected items whose code is unknown to the server are not shown.
				SubZLContent subZLContent = subMap.get(zlContent.getZlCode());
				if (subZLContent != null) {
					subs.add(subZLContent);
				}
			}
		}

		showNormalTreatement(subs
				, noChoiceTv
				, choiceTreatmentLl);

	}

	private
			void
			showNormalTreatement(ArrayList<SubZLContent> subs
					, TextView noChoiceTv
					, LinearLayout choiceTreatmentLl) {
		// With no selections the placeholder text shows and the chip area is hidden.
		if (CollectionUtils.isEmpty(subs)) {
			ViewUtils.viewVisible(noChoiceTv);
			ViewUtils.viewGone(choiceTreatmentLl);
		} else {
			ViewUtils.viewGone(noChoiceTv);
			ViewUtils.viewVisible(choiceTreatmentLl);
			choiceTreatmentLl.removeAllViews();

			SubZLContent subZLContent;
			// Number of rows needed for subs at zlChoiceRowNum per row, presumably rounded up.
			int line = CollectionUtils.size(subs
					, zlChoiceRowNum);
			int index;
			for (int i = 0; i < line; i++) {
				LinearLayout ll = new LinearLayout(TeethTreatmentActivity.this);
				choiceTreatmentLl.addView(ll);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				// Only the last row gets a bottom margin as well.
				if (i == line - 1) {
					ViewUtils.setTopBotteomMargin(ll
							, smallMargin
							, smallMargin);
				} else {
					ViewUtils.setTopMargin(ll
							, smallMargin);
				}
				for (int j = 0; j < zlChoiceRowNum; j++) {
					// Row i, column j maps to i × 4 + j; e.g. row 1, column 1 is index 5. Indexes
					// past the end leave that row short.
					index = zlChoiceRowNum * i + j;
					if (index < subs.size()) {
						subZLContent = subs.get(index);

						View view = getLayoutInflater().inflate(R.layout.item_choice_treatment
								, null
								, false);
						ll.addView(view);
						ViewUtils.setWHLeftTop(view
								, zlChoiceWidth
								, ConversionUnits.dp2px(TeethTreatmentActivity.this, 27.0f)
								, smallMargin
								, 0);
						TextTools.setText((TextView) view.findViewById(R.id.choiceTreatmentTv)
								, subZLContent.zlContent.getZlName());
						// The tag is the SubZLContent, which clickChoiceTreatmentItem reads back
						// to find the item to drop.
						view.setTag(subZLContent);
						view.setOnClickListener(getOnClickListener());
					}
				}
			}
		}
	}

	/** 建立所有子项目编码到子项目及其父项目的映射 */
	protected
			void
			diffOldZLContents(List<ZLContent> ts) {
		// Rebuilt on every successful fetch. Only second-level items are keyed, parents without
		// children add nothing, and a duplicate code keeps the last parent seen.
		subMap = new HashMap<>();
		ZLContent zlContent;
		for (int i = 0; i < CollectionUtils.size(ts); i++) {
			zlContent = ts.get(i);
			if (CollectionUtils.isNotBlank(zlContent.getSubZLContent())) {
				for (int j = 0; j < zlContent.getSubZLContent()
				                             .size(); j++) {
					ZLContent zlContent2 = zlContent.getSubZLContent()
					                                .get(j);

					SubZLContent subZLContent = new SubZLContent();
					subZLContent.zlContent = zlContent2;
					subZLContent.parent = zlContent;
					subMap.put(zlContent2.getZlCode()
							, subZLContent);

				}
			}
		}
	}

	/** 显示所有父项目 */
	protected
			void
			dealZLContents(LinearLayout allTreatmentLl) {
		// Parents are laid out zlRowNum per row; each cell's index tag lets clickParentZl find its
		// entry.
		int line = CollectionUtils.size(zLContents
				, zlRowNum);
		int index;
		allTreatmentLl.removeAllViews();
		for (int i = 0; i < line; i++) {
			LinearLayout ll = new LinearLayout(TeethTreatmentActivity.this);
			allTreatmentLl.addView(ll);
			ViewUtils.setTopMargin(ll
					, ConversionUnits.dp2px(TeethTreatmentActivity.this, 9.6f));

			for (int j = 0; j < zlRowNum; j++) {
				index = zlRowNum * i + j;
				if (index < zLContents.size()) {
					ZLContent zlContent = zLContents.get(index);
					TextView tv = new TextView(TeethTreatmentActivity.this);
					ll.addView(tv);
					dddd(tv
							, zlContent);
					// Highlight is by position, so clickParentZlIndex must be a valid index into
					// zLContents.
					if (index == clickParentZlIndex) {
						tv.setBackgroundResource(R.drawable.square_tooth_pos_bg_solid);
					} else {
						tv.setBackgroundResource(R.drawable.box_treatment_bg_unselect);
					}
					// All parent cells share one id so onClick routes them to clickParentZl(View);
					// the index tag tells them apart.
					tv.setId(R.id.parentZlTv);
					tv.setTag(R.id.tag_index
							, index);
					tv.setOnClickListener(getOnClickListener());
				}
			}
		}
	}

	/**
	 * Returns the activity, so every view built at runtime sends its clicks through onClick.
	 */
	private View.OnClickListener getOnClickListener() {
		return this;
	}

	/** 点击事件的时候，调用。无需再次读入数据。只需要更新背景色 */
	private
			void
			clickParentZl(LinearLayout allTreatmentLl) {
		int index;
		// Walks the rows already drawn instead of rebuilding them; e.g. row 1, column 2 is index
		// 7.
		for (int i = 0; i < allTreatmentLl.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) allTreatmentLl.getChildAt(i);
			TextView tv;
			for (int j = 0; j < ll.getChildCount(); j++) {
				tv = (TextView) ll.getChildAt(j);
				// Recovers the item index from row and column, matching how dealZLContents laid
				// them out.
				index = zlRowNum * i + j;
				if (index == clickParentZlIndex) {
					tv.setBackgroundResource(R.drawable.square_tooth_pos_bg_solid);
				} else {
					tv.setBackgroundResource(R.drawable.box_treatment_bg_unselect);
				}
			}
		}
	}

	private
			void
			dddd(TextView tv , ZLContent zlContent) {
		ViewUtils.setWHLeftTop(tv
				, zlWidth
				, zlItemHeight
				, cellMargin
				, 0);
		tv.setText(zlContent.getZlName());
		tv.setTextColor(Color.parseColor("#ffffff"));
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 15sp.
		tv.setTextSize(2
				, 15);
		tv.setGravity(Gravity.CENTER);
	}

	/** 为父项目设置子项目显示 */
	private
			void
			setSubZLContent(ZLContent zlContent) {
		// Custom items can't be added under the frequently-used entry.
		if (clickParentZlIndex == 0) {
			ViewUtils.viewGone(addNewTreatmentRl);
		} else {
			ViewUtils.viewVisible(addNewTreatmentRl);
		}
		// Rows are cleared first, so switching parents replaces the list rather than appending to
		// it; a parent with no children leaves the list empty.
		subTreatmentLl.removeAllViews();
		if (CollectionUtils.isEmpty(zlContent.getSubZLContent())) {
			return;
		}
		TextView subTreatmentNameTv;
		ImageView subTreatmentRightIv;

		for (int i = 0; i < zlContent.getSubZLContent()
		                             .size(); i++) {
			// 每一条
			ZLContent sub = zlContent.getSubZLContent()
			                         .get(i);
			View treatmentView = getLayoutInflater().inflate(R.layout.row_treatment
					, null
					, false);
			subTreatmentLl.addView(treatmentView);

			subTreatmentNameTv = (TextView) treatmentView.findViewById(R.id.subTreatmentNameTv);
			TextTools.setText(subTreatmentNameTv
					, sub.getZlName());
			subTreatmentRightIv = (ImageView) treatmentView.findViewById(R.id.subTreatmentRightIv);
			// Tick state relies on ZLContent equality with the flattened saved selections.
			if (oldZLContentList.contains(sub)) {
				ViewUtils.viewVisible(subTreatmentRightIv);
			} else {
				ViewUtils.viewGone(subTreatmentRightIv);
			}

			// The divider is hidden on the last row only.
			if (i == zlContent.getSubZLContent()
			                  .size() - 1) {
				ViewUtils.viewGone(treatmentView.findViewById(R.id.treatmentDividerView));
			}

			// The tag is the sub-item itself, which clickSubTreatmentItem adds to or removes from
			// the selection.
			treatmentView.setTag(sub);
			treatmentView.setOnClickListener(getOnClickListener());
		}
	}

	private
			void
			initScrollView() {
	}

	@Event(R.id.teethTitleLl)
	private
			void
			clickTeethTitleLl(View v) {
		// Visibility changes before the flag flips, and updateArrow then draws the arrow for the
		// new state: down when hidden, up when shown.
		if (isHiddenPic) {
			ViewUtils.viewVisible(teethPicRl);
		} else {
			ViewUtils.viewGone(teethPicRl);
		}
		isHiddenPic = !isHiddenPic;
		updateArrow();
	}

	private
			void
			updateArrow() {
		if (isHiddenPic) {
			arrowIv.setBackgroundResource(R.drawable.arrow_complete_card_zhicheng_down);
		} else {
			arrowIv.setBackgroundResource(R.drawable.arrow_complete_card_zhicheng_up);
		}
	}

	@Override
	public
			void
			onClick(View v) {
		// Ids come from views built here or from inflated rows; unknown ids are ignored.
		switch (v.getId()) {
		case R.id.teethItemTv:
			clickTeethItem(v);
			break;
		case R.id.parentZlTv:
			clickParentZl(v);
			break;
		case R.id.choiceTreatmentItemRl:
			clickChoiceTreatmentItem(v);
			break;
		case R.id.subTreatmentItemLl:
			clickSubTreatmentItem(v);
			break;
		case R.id.addNewTreatmentRl:
			clickAddNewTreatment(v);
			break;
		default:
			break;
		}
	}

	private
			void
			clickAddNewTreatment(View v) {
		// The dialog and its listener are built once; later taps only show it again.
		if (editDv == null) {
			editDv = new EditDialogView(TeethTreatmentActivity.this);
			editDv.setTitle("新治疗项目");
			editDv.setHint("请输入治疗项目");
			editDv.setBts(new String[] { "确定" , "取消" });
			editDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {

				@Override
				public
						void
						onClick(int position , View child) {
					switch (position) {
					case 0:
						clickSubmit();
						break;
					default:
						break;
					}
					// Runs after any button, so both Confirm and Cancel close the dialog.
					editDv.hidden();
				}

				protected
						void
						clickSubmit() {

					// Uses the parent selected when Confirm is pressed, not when the dialog was
					// first created.
					ZLContent zlContent = zLContents.get(clickParentZlIndex);
					final String zlCode = zlContent.getZlCode();
					final ZLContent zlContent2 = zlContent;
					String zlcontent = editDv.getContent();
					// Empty input sends nothing, and the dialog still hides because hidden() runs
					// after clickSubmit returns.
					if (TextTools.isEmpty(zlcontent)) {
						return;
					}
					// Creates the item on the server under the parent's code; the reply carries
					// the new code and name.
					NetRequest.createZLContent(TeethTreatmentActivity.this, zlCode
							, zlcontent
							, new NetRequest.RequestObjListener() {
								@Override
								public
										void
										successObjListener(BaseResponse<?> baseResponse , String url) {
									ZLContent t = JSON.parseObject(baseResponse.returndata , ZLContent.class);
									if (NetRequest.CREATE_ZL_CONTENT.equals(url)) {
										showToast("添加成功");
										// 修改全部信息
										ZLContent zl = new ZLContent();
										zl.setZlCode(t.getZlCode());
										zl.setZlName(t.getZlName());
										// New item is added both to its parent's list and to
										// subMap so it can be shown as selected.
										zlContent2.getSubZLContent()
										          .add(zl);
										SubZLContent szc = new SubZLContent();
										szc.zlContent = zl;
										szc.parent = zlContent2;
										subMap.put(zl.getZlCode()
												, szc);
										// Redraws that parent's children so the new item appears
										// in the list.
										setSubZLContent(zlContent2);
									}
								}

								@Override
								public
										void
										errorObjListener(BaseResponse<?> baseResponse , String desc , String url) {
										showToast(desc);
								}
							});

				}
			});
		}
		editDv.show();
	}

	private
			void
			clickChoiceTreatmentItem(View v) {
		// Tapping a chip drops its item from the selection, then refreshes the chips and the ticks
		// in the current parent's list.
		SubZLContent sub = (SubZLContent) v.getTag();
		if (oldZLContentList == null) {
			oldZLContentList = new ArrayList<>();
		} else {
			try {
				// Removal uses the item inside SubZLContent, the same object taken from the server
				// list.
				oldZLContentList.remove(sub.zlContent);
			}
			catch (Exception e) {
			}
		}
		showTreatment();
		setSubZLContent(zLContents.get(clickParentZlIndex));
	}

	/** 点击从父项目中选择is或no */
	private
			void
			clickSubTreatmentItem(View v) {
		// The tick is toggled directly on the tapped row, and the selection list is then brought
		// in line with it.
		ImageView iv = (ImageView) v.findViewById(R.id.subTreatmentRightIv);
		if (ViewUtils.isVisible(iv)) {
			ViewUtils.viewGone(iv);
		} else {
			ViewUtils.viewVisible(iv);
		}
		ZLContent zlc = (ZLContent) v.getTag();
		// When the list was null the first tap only creates it, without adding the item.
		if (oldZLContentList == null) {
			oldZLContentList = new ArrayList<ZLContent>();
		} else {
			boolean contains = oldZLContentList.contains(zlc);
			if (contains) {
				oldZLContentList.remove(zlc);
			} else {
				oldZLContentList.add(zlc);
			}
		}
		showTreatment();
	}

	/** 切换到所点击的父项目，并显示它的子项目 */
	private
			void
			clickParentZl(View v) {
		// Tapping the parent that is already selected does nothing.
		int index = (Integer) v.getTag(R.id.tag_index);
		if (clickParentZlIndex != index) {
			// Scrolls past the teeth picture so the sub-item list is in view.
			sv.setScrollY(teethPicHeight + sectionHeight);

			clickParentZlIndex = index;
			clickParentZl(allTreatmentLl);
			setSubZLContent(zLContents.get(clickParentZlIndex));
		}
	}
	
	/** 牙位 */
	private void clickTeethItem(View v) {
		// The tag holds the tooth code as an Integer.
		int index = (Integer) v.getTag();
		TextView tv = (TextView) v;
		// Only this cell is restyled here; initTeeths then updates the label and the jaw buttons
		// for the whole map.
		if (teethMaps.containsKey(index)) {
			teethMaps.remove(index);
			tv.setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
			tv.setTextColor(Color.parseColor("#9b9b9b"));
		} else {
			teethMaps.put(index , index);
			tv.setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
			tv.setTextColor(Color.parseColor("#ffffff"));
		}
		LogUtil.i("===========teethMaps:"+JSON.toJSONString(teethMaps));
		initTeeths();
	}
	
	



	/** 回到顶部 */
	@Event(R.id.toTopIv)
	private void clickToTop(View v) {
		sv.setScrollY(0);
	}
	

	/** 保存，医嘱 */
	@Event(R.id.titleRightTv)
	private
			void
			clickSave(View v) {
		if (teethMaps != null && teethMaps.size() > 0) {
			int start;
			// Adult codes fall in 10..49 and baby codes in 50..89.
			if (isBaby) {
				start = 50;
			} else {
				start = 10;
			}
			String tt = "";
			// Only codes in start..start+39 are saved, so with isBaby true adult codes are dropped
			// and vice versa; ascending order gives e.g. "11,12,21".
			for (int i = start ; i < start + 40 ; i++) {
				Integer integer = teethMaps.get(i);
				if (integer != null) {
					tt += integer + ",";
				}
			}
			// The map can be non-empty yet hold only codes from the other dentition, which leaves
			// tt empty.
			if (TextTools.isEmpty(tt)) {
				showToast("请选择牙位");
				return;
			}
			// Cuts the trailing comma, e.g. "11,12," becomes "11,12".
			tt = tt.substring(0 , tt.length() - 1);
			appointContent.setTeeth(tt);
		} else {
			showToast("请选择牙位");
			return;
		}
		// Items are checked only after teeth, so the toast names the first missing choice.
		if (CollectionUtils.isEmpty(oldZLContentList)) {
			showToast("请选择治疗项目");
			return;
		}
		// Skipped when the treatment list never loaded, because then there is no frequently-used
		// entry to update.
		if (!zLContents.isEmpty()) {
		ZLContent offenZlC = zLContents.get(0);
		if (offenZlC.getSubZLContent() == null) {
			offenZlC.setSubZLContent(new ArrayList<ZLContent>());
		}
		ZLContent zlContent;
		// Each chosen item is moved to the front of the frequently-used list; later items in
		// oldZLContentList end up first. remove/contains rely on ZLContent equality.
		for (int i = 0 ; i < oldZLContentList.size() ; i++) {
			zlContent = oldZLContentList.get(i);
			if (offenZlC.getSubZLContent()
			            .contains(zlContent)) {
				offenZlC.getSubZLContent()
				        .remove(zlContent);
			}
			// Example: with selection [A, B] and cached [B, C], A gives [A, B, C]; then B is
			// removed and put first, giving [B, A, C].
			offenZlC.getSubZLContent()
			        .add(0 , zlContent);
		}
		// The reordered "常用" entry is cached so dealOffenZLContent shows it first next time.
		Cache.cacheZLContentsOffen(offenZlC);
		}
		// The selection is stored flattened, as leaf items only.
		appointContent.setzLContentList(oldZLContentList);
		
		Intent data = new Intent();
		// The result carries the entry in its string form plus the original index, so the caller
		// can replace the matching entry.
		data.putExtra("appointContent"
				, appointContent.toString());
		data.putExtra(INTENT_INDEX
				, appointContentIndex);
		setResult(RESULT_OK, data);
		
		showToast("保存成功");
		finish();

	}

	/**
	 * Pairs a sub-item with its parent; subMap is keyed by the sub-item's code so selections can
	 * be mapped back to display entries.
	 */
	private class SubZLContent {
		/**
		 * The sub-item, the same object held in the server list's children or added by the create
		 * dialog.
		 */
		public ZLContent	zlContent;
		/**
		 * Parent entry the sub-item was listed under.
		 */
		public ZLContent	parent;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the open add-item dialog instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && editDv != null && editDv.isShow()) {
			editDv.hidden();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
