/*
 * Lets the user mark teeth on an adult or child chart and pick treatment sub-items, then returns
 * the choice as a JSON AppointContent in the result Intent. onCreate puts the 常用 group at index 0
 * of mZLContentList, builds both tooth charts and chains zlContentView to subZlContentView to this
 * activity as listeners. Server groups are appended only when getAllZLContent succeeds; only then
 * are the option tiles built and the caller's "appoint_content" extra restored. Sub-items picked
 * from other groups are copied to the front of the 常用 group and re-cached, and the title save
 * button validates the selection before finishing.
 */
package com.talvolor.android.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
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

public class ToothTreatmentActivityOld extends BaseActivity implements IZLContentListener {

    @ViewInject(R.id.scroll_container) private ScrollView scrollContainer;
    @ViewInject(R.id.layout_zlcontent) private LinearLayout allZlconentLt;
    @ViewInject(R.id.layout_tooth) private RelativeLayout toothRt;
    @ViewInject(R.id.layout_treatment_option) private RelativeLayout treatOptionRt;
    @ViewInject(R.id.layout_add_treatment) private LinearLayout addZlcotnentLayout;
    @ViewInject(R.id.img_control_layout_visible) private ImageView imgControlToothVisible;
    @ViewInject(R.id.tv_tooth_desc) private TextView toothDescTv;
    @ViewInject(R.id.tv_no_zlcontent_tip) private TextView mNoSubZLContentTipTv;
    @ViewInject(R.id.tv_choice_zlcontent_tip) private TextView mChoiceZlcontentTip;

    /**
     * Treatment groups shown as option tiles, with tile index equal to list index; index 0 is the
     * 常用 group from onCreate and server groups follow in response order.
     */
    private ArrayList<ZLContent> mZLContentList;
    private ToothAllPositionView adultView, childView;
    private ZlContentContainerView zlContentView;
    private SubZlcontentContainerView subZlContentView;
    private TextView controlTv;
    /**
     * 0 while the adult chart is visible, 1 for the child chart; holds -1 only inside
     * initToothComponent before the first toggle.
     */
    private int toothPersonType;
    private Handler mHandler;
    private EditDialogView editDv;
    /**
     * Index of the tile currently disabled as selected, used both as a child index of
     * treatOptionRt and as an index into mZLContentList; -1 means no tile is selected yet.
     */
    private int mSelectedTreatmentIndex;
    /**
     * Echoed unchanged into the result Intent; it keeps the int default 0 until
     * updateZlContentData runs, and becomes -1 there when the extra is absent.
     */
    private int _mExtraAppointIndex;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long start = System.currentTimeMillis();

        setContentView(R.layout.act_tooth_treatment);
        setText(titleTv, "牙位/治疗项目");
        setText(titleRightTv, "保存");
        viewVisible(titleRightTv);
        mHandler = new Handler();

        //check 缓存的常用治疗项目
        mZLContentList = new ArrayList<>();
        // A null result means nothing is cached, so an empty 常用 group with a non-null sub-list is
        // built, guaranteeing that index 0 exists before the server list is appended.
        ZLContent offenZLContent = Cache.getZLContentsOffen();
        logI((offenZLContent == null) ? "空的" : offenZLContent.getZlName());
        if (offenZLContent == null) {
            logI("添加常用");
            offenZLContent = new ZLContent();
            offenZLContent.setZlCode("常用");
            offenZLContent.setZlName("常用");
            offenZLContent.setSubZLContent(new ArrayList<ZLContent>());
        }
        mZLContentList.add(offenZLContent);
        // -1 tells changeSubZlContentView there is no previous tile to re-enable.
        mSelectedTreatmentIndex = -1;

        // Both containers are looked up before initAllComponents because it wires them to each
        // other as listeners.
        zlContentView = (ZlContentContainerView) findViewById(R.id.layout_save_treatment);
        subZlContentView = (SubZlcontentContainerView) findViewById(R.id.layout_sub_zlcontent);

        initAllComponents();

        logI("---加载牙位耗时＝" + (System.currentTimeMillis() - start));
    }


    /**
     * Restores an earlier selection: the JSON extra is parsed into AppointContent, spaces are
     * stripped from its comma-separated teeth ("11, 12" becomes ["11","12"]), and these are marked
     * on whichever chart toothPersonType shows, which is the adult one unless the user toggled;
     * its sub-items are then preselected.
     */
    private void updateZlContentData() {
        //回显恢复数据
        _mExtraAppointIndex = getIntent().getIntExtra("appoint_content_index", -1);
        String appoint = getIntent().getStringExtra("appoint_content");
        logI("--收到的牙位治疗项目---" + appoint + ",index=" + _mExtraAppointIndex);
        if (!TextUtils.isEmpty(appoint)) {
            AppointContent content = JSON.parseObject(appoint, AppointContent.class);

            String teeth = content.getTeeth();
            if (!TextUtils.isEmpty(teeth)) {
                String[] teethArray = teeth.replaceAll(" ", "").split(",");
                logI("---收到牙位：" + teethArray + ",size=" + teethArray.length);
                ArrayList<String> toothList = new ArrayList<>();

                for (String tooth : teethArray) {
                    toothList.add(tooth);
                }
                if (toothPersonType == 0) {
                    adultView.updateSelectToothInfo(toothList);
                } else {
                    childView.updateSelectToothInfo(toothList);
                }
            }

            subZlContentView.updateSelectZLContent(content.getzLContentList());
        }

    }

    /**
     * The tooth charts are built at once, but the option tiles wait for the network callback; on a
     * non-zero code nothing is built, mSelectedTreatmentIndex stays -1 and the caller's extras are
     * not restored.
     */
    private void initAllComponents() {
        //控件
        initToothComponent();

        //设置关联的子类
        zlContentView.setChoiceZlconentTipTV(mChoiceZlcontentTip);
        zlContentView.setZLContentListener(subZlContentView);
        subZlContentView.setZLContentListener(this);

        //初始化数据
        new AppointAPI().getAllZLContent(new ModelListCallBack<ZLContent>() {
            @Override public void callBack(int code, String desc, List<ZLContent> ts) {
                if (code == 0) {
                    // The server list is appended after the 常用 entry, so index 0 keeps meaning 常用
                    // for every later lookup.
                    Cache.cacheZLContents(ts);
                    mZLContentList.addAll(ts);
                    initTreatmentView();

                    updateZlContentData();
                }
            }
        });
    }

    /**
     * Both charts are stacked centred in toothRt and only one is visible at a time; the control
     * view is pinned to the top-right corner.
     */
    private void initToothComponent() {

        adultView = (ToothAllPositionView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_tooth_all_position, null);
        int widthAdult = (int) getResources().getDimension(R.dimen.tooth_container_adult_width);
        int heightAdult = (int) getResources().getDimension(R.dimen.tooth_container_adult_height);
        RelativeLayout.LayoutParams paramsAdult = new RelativeLayout.LayoutParams(widthAdult, heightAdult);
        paramsAdult.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        adultView.setLayoutParams(paramsAdult);
        toothRt.addView(adultView);
        adultView.setToothPersonType(0);

        childView = (ToothAllPositionView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_tooth_all_position, null);
        int widthChild = (int) getResources().getDimension(R.dimen.tooth_container_child_width);
        int heightChild = (int) getResources().getDimension(R.dimen.tooth_container_child_height);
        RelativeLayout.LayoutParams paramsChild = new RelativeLayout.LayoutParams(widthChild, heightChild);
        paramsChild.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        childView.setLayoutParams(paramsChild);
        toothRt.addView(childView);
        childView.setToothPersonType(1);

        View controlView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_tooth_control, null);
        int d10 = (int) getResources().getDimension(R.dimen.d10);
        int d20 = (int) getResources().getDimension(R.dimen.d20);
        // A view inflated with a null root has no layout params; addView gives it RelativeLayout
        // defaults, so it must be added before its params are read and cast.
        toothRt.addView(controlView);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) controlView.getLayoutParams();
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        param.topMargin = d10;
        param.rightMargin = d20;

        controlTv = (TextView) controlView.findViewById(R.id.tv_tooth_control);
        controlView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeToothPersonType();
            }
        });

        // Both charts write to the same description TextView, so the text follows whichever chart
        // was last touched.
        adultView.setToothDescTextView(toothDescTv);
        childView.setToothDescTextView(toothDescTv);

        // -1 so that the first toggle shows the adult view
        toothPersonType = -1;
        changeToothPersonType();
    }

    /**
     * Clears the checked teeth on both charts, so switching always drops the current selection.
     * From 0 it shows the child chart and labels the control "成"; any other value, including the
     * initial -1, shows the adult chart with "乳".
     */
    private void changeToothPersonType() {
        adultView.cancelAllChecked();
        childView.cancelAllChecked();
        if (toothPersonType == 0) {
            adultView.setVisibility(View.GONE);
            childView.setVisibility(View.VISIBLE);
            toothPersonType = 1;
            controlTv.setText("成");
        } else {
            adultView.setVisibility(View.VISIBLE);
            childView.setVisibility(View.GONE);
            toothPersonType = 0;
            controlTv.setText("乳");
        }
    }

    /**
     * Posting defers the scroll until after the current message, so it runs after any pending
     * layout rather than against stale sizes.
     */
    @Event(2131230987) private void controlToothAndTreatmentView(View v) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                scrollContainer.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Toggles the tooth area; the arrow sits at 0 degrees while it is shown and at 180 while it is
     * hidden.
     */
    @Event(R.id.img_control_layout_visible) private void clickControlToothVisible(View v) {
        if (toothRt.getVisibility() == View.GONE) {
            toothRt.setVisibility(View.VISIBLE);
            imgControlToothVisible.setRotation(0.0F);
        } else {
            toothRt.setVisibility(View.GONE);
            imgControlToothVisible.setRotation(180.0F);
        }
    }

    private void initTreatmentView() {
        treatOptionRt.removeAllViews();
        mSelectedTreatmentIndex = -1;

        int maxPerCnt = 4;
        int maxWidth = (int) getResources().getDimension(R.dimen.treamtment_option_container_width);
        int width = (int) getResources().getDimension(R.dimen.tooth_treamtent_option_width);
        int height = (int) getResources().getDimension(R.dimen.tooth_treamtent_option_height);
        int margin = (maxWidth - width * maxPerCnt) / (maxPerCnt - 1);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        int size = mZLContentList.size();
        for (int i = 0; i < size; i++) {

            TreatmentOptionView view = (TreatmentOptionView) inflater.inflate(R.layout.view_treatment_option, null);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);

            int line = i / maxPerCnt;
            int column = i % maxPerCnt;
            int y = line * (margin + height);
            int x = column * (margin + width);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            param.leftMargin = x;
            param.topMargin = y;

            view.setLayoutParams(param);

            treatOptionRt.addView(view);

            view.setIndex(i);
            view.setTreatment(mZLContentList.get(i).getZlName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    changeSubZlContentView(view.getIndex());
                }
            });

        }

        changeSubZlContentView(0);

    }

    /**
     * Re-enables the previous tile and disables the chosen one so it cannot be clicked again,
     * shows its sub-items and shows the empty tip only when that list is empty.
     */
    private void changeSubZlContentView(int index) {
        logI("选中index=" + index + ",mSelectedTreatmentIndex=" + mSelectedTreatmentIndex);
        if (mSelectedTreatmentIndex != -1) {
            ((TreatmentOptionView) treatOptionRt.getChildAt(mSelectedTreatmentIndex)).setClickEnabel(true);
        }
        mSelectedTreatmentIndex = index;
        ((TreatmentOptionView) treatOptionRt.getChildAt(mSelectedTreatmentIndex)).setClickEnabel(false);


        List<ZLContent> list = mZLContentList.get(index).getSubZLContent();
        subZlContentView.changeSubZLContentList(list);
        if (mNoSubZLContentTipTv != null) {
            mNoSubZLContentTipTv.setVisibility((list.size() == 0) ? View.VISIBLE : View.GONE);
        }

        //如果选择的是 常用
        addZlcotnentLayout.setVisibility((index == 0) ? View.GONE : View.VISIBLE);

    }

    /**
     * Linear match by name against the 常用 group's sub-items; an empty group returns false at once.
     */
    private boolean isCacheSubZLConent(String zlName) {
        ArrayList<ZLContent> subZLConent = (ArrayList<ZLContent>) mZLContentList.get(0).getSubZLContent();
        int size = subZLConent.size();

        if (size == 0) return false;

        ZLContent content;
        for (int i = 0; i < size; i++) {
            content = subZLConent.get(i);
            if (content.getZlName().equals(zlName)) return true;
        }

        return false;
    }

    /**
     * Callback from subZlContentView when a sub-item is picked. It always forwards the item to
     * zlContentView. It copies the item into 常用 only when the current group is not 常用 and no item
     * there has the same name. The copy keeps just the code and name, is inserted at position 0 so
     * the latest appears first, and the whole group is then re-cached.
     */
    @Override public void addZLContent(String content) {
        zlContentView.addZLContent(content);

        //添加到最前面
        if (mSelectedTreatmentIndex == 0) return;
        //如果已存在就不添加
        if (isCacheSubZLConent(content)) return;

        ArrayList<ZLContent> subZLConent = (ArrayList<ZLContent>) mZLContentList.get(0).getSubZLContent();
        int index = subZlContentView.getIndexInCurZLContentList(content);
        // -1 means the name is not in the list currently shown, so there is nothing to copy.
        if (index == -1) return;
        ZLContent needCacheZL = mZLContentList.get(mSelectedTreatmentIndex).getSubZLContent().get(index);
        ZLContent zl = new ZLContent();
        zl.setZlCode(needCacheZL.getZlCode());
        zl.setZlName(needCacheZL.getZlName());
        subZLConent.add(0, zl);
        Cache.cacheZLContentsOffen(mZLContentList.get(0));
    }

    /**
     * Only forwards the removal; items already copied into 常用 stay cached.
     */
    @Override public void removeZLContent(String content) {
        zlContentView.removeZLContent(content);
    }

    /**
     * The dialog is created once and reused. Button 0 submits the entered text, and every button
     * press hides the dialog.
     */
    @Event(R.id.tv_creat_new_treatment) private void clickCreatNewTreatment(View v) {
        if (editDv == null) {
            editDv = new EditDialogView(getActivity());
            editDv.setTitle("新治疗项目");
            editDv.setHint("请输入治疗项目");
            editDv.setBts(new String[]{"确定", "取消"});
            editDv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override public void onClick(int position, View view) {
                    switch (position) {
                        case 0:
                            clickSubmit();
                            break;
                    }
                    editDv.hidden();
                }

                // Sends the selected group's code with the entered text and ignores empty input.
                // On success the returned item is appended to the end of the group at
                // mSelectedTreatmentIndex and the sub-item list is redrawn; on failure the
                // server's description is shown as a toast.
                protected void clickSubmit() {
                    String zlCode = mZLContentList.get(mSelectedTreatmentIndex).getZlCode();
                    String zlcontent = editDv.getContent();

                    if (TextUtils.isEmpty(zlcontent)) return;

                    new AppointAPI().createNewZLContent(zlCode, zlcontent, new ModelCallBack<ZLContent>() {
                        @Override public void callBack(int code, String desc, ZLContent t) {
                            if (code == 0) {
                                toast("添加成功");
                                ZLContent zl = new ZLContent();
                                zl.setZlCode(t.getZlCode());
                                zl.setZlName(t.getZlName());
                                mZLContentList.get(mSelectedTreatmentIndex).getSubZLContent().add(zl);
                                subZlContentView.changeSubZLContentList(mZLContentList.get(mSelectedTreatmentIndex).getSubZLContent());
                            } else {
                                toast(desc);
                            }
                        }
                    });

                }

            });
        }
        editDv.show();
    }

    /**
     * Reads teeth only from the visible chart, and stays on screen with a toast when no tooth or
     * no sub-item is selected. The result uses the same two extra keys that updateZlContentData
     * reads, so a returned result can be passed back in to restore the selection.
     */
    @Event(R.id.tv_title_right) private void clickSaveTooth(View view) {
        //没有牙位不能保存
        String teeth;
        AppointContent content = new AppointContent();
        if (toothPersonType == 0) {
            teeth = adultView.getSelectedTeeth();
        } else {
            teeth = childView.getSelectedTeeth();
        }
        if (TextUtils.isEmpty(teeth)) {
            toast("请选择要治疗的牙位");
            return;
        } else {
            content.setTeeth(teeth);
        }
        //没有子项目也不能保存
        ArrayList<ZLContent> zlcontent = subZlContentView.getSelectSubZLContentList();
        if (zlcontent == null || zlcontent.size() == 0) {
            toast("请选择治疗项目");
            return;
        }
        content.setzLContentList(zlcontent);
        logI("----治疗项目＝" + JSON.toJSONString(content));

        Intent data = new Intent();
        data.putExtra("appoint_content_index", _mExtraAppointIndex);
        data.putExtra("appoint_content", JSON.toJSONString(content));
        setResult(RESULT_OK, data);
        finish();
    }
}
