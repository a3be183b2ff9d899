/*
 * Lets the user create a new appointment or edit or delete an existing one, which arrives as JSON
 * in the launching intent. onCreate fills mAppoint and a separate baseline copy mOldAppoint, then
 * initOrderView draws the fields and inflates one item view per treatment entry into appointLt.
 * Picker wheels, the notice toggles, the remark watcher and returned activity results all write
 * straight into mAppoint. Saving rebuilds the treatment list from the item views and posts it
 * through AppointAPI. Going back compares mAppoint with mOldAppoint field by field and asks for
 * confirmation when anything differs.
 */
package com.talvolor.android.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.AppointContent;
import com.talvolor.android.model.Patient;
import com.talvolor.android.ui.view.AddAppointContentView;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.wheel.CureDateWheel;
import com.talvolor.android.ui.view.wheel.TimeLongWheel;
import com.talvolor.android.utils.AppointUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CreateOrderOldActivity extends BaseActivity {
    @ViewInject(R.id.tv_appoint_time)
    private TextView appintTimeTv;
    @ViewInject(R.id.tv_appoint_time_length)
    private TextView appintTimeLengthTv;
    @ViewInject(R.id.layout_appoint)
    private LinearLayout appointLt;
    @ViewInject(R.id.img_notice_self)
    private ImageView imgNoticeSelf;
    @ViewInject(R.id.img_notice_patient)
    private ImageView imgNoticePatient;
    @ViewInject(R.id.arrowIv)
    private ImageView arrowIv;
    @ViewInject(R.id.tv_patient_name)
    private TextView patientNameTv;
    @ViewInject(R.id.timeWheelViewRl)
    private RelativeLayout timeWheelViewRl;
    @ViewInject(R.id.timeLongWheelViewRl)
    private RelativeLayout timeLongWheelViewRl;
    @ViewInject(R.id.et_remark)
    private EditText mEtRemark;
    @ViewInject(R.id.btn_delete_appoint)
    private Button btnDeleteAppoint;

    // 当前编辑的预约和原始预约
    private Appoint mAppoint, mOldAppoint;
    // 预约项目在appointLt中的起始位置
    private int mStartIndexInAppointLayout = 3;

    private CureDateWheel idw; // 时间WHEEL
    private TimeLongWheel tlw;// 时间长度WHEEL

    // 通过intent传过来的日期
    private int getYear, getMonth, getDay;

    /**
     * One dialog is created lazily and shared by the back and delete flows, so each flow resets
     * its buttons, title, content and listener before showing it.
     */
    private DialogView mDialog;

    /**
     * When true, the patient is fixed: clickAddPatient does nothing and the chooser arrow is
     * hidden. It is set for an existing appointment or when a patient comes in the intent.
     */
    private boolean isPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_order);
        setText(titleRightTv, "保存");
        titleRightTv.setVisibility(View.VISIBLE);
        getIntentTime();
        // Whether this extra is empty decides new or edit mode, and that choice also sets the
        // title text that the save callback later compares.
        String appoint = getIntent().getStringExtra("appoint");
        if (TextUtils.isEmpty(appoint)) {
            setText(titleTv, "新建预约");
            btnDeleteAppoint.setVisibility(View.GONE);
            createEmptyAppoint();
        } else {
            setText(titleTv, "预约详情");
            btnDeleteAppoint.setVisibility(View.VISIBLE);
            // The same JSON is parsed twice so that mAppoint and mOldAppoint are independent
            // objects, and edits never change the baseline used by clickBackView.
            mAppoint = JSON.parseObject(appoint, Appoint.class);
            viewGone(arrowIv);
            isPatient = true;
            mOldAppoint = JSON.parseObject(appoint, Appoint.class);
        }
        // Both branches above have set mAppoint, so it is never null from here on, and the remark
        // listener below depends on that.
        initOrderView();

        // The watcher is added after initOrderView has filled the remark, so loading the existing
        // text does not fire it. From then on every keystroke writes the full text into mAppoint.
        mEtRemark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAppoint.setRemark(s.toString());
            }
        });

        // A patient passed in the intent replaces any patient on the appointment and locks the
        // choice.
        String patStr = getIntent().getStringExtra("patient");
        logI("传过来的patientStr=" + patStr);
        if (!TextUtils.isEmpty(patStr)) {
            isPatient = true;
            viewGone(arrowIv);
            Patient patient = JSON.parseObject(patStr, Patient.class);
            mAppoint.setPatient(patient);
            patientNameTv.setText(patient.getNickName());
        }
    }

    private void getIntentTime() {
        // Each date part is -1 when the extra is absent.
        getYear = getIntent().getIntExtra("year", -1);
        getMonth = getIntent().getIntExtra("month", -1);
        getDay = getIntent().getIntExtra("day", -1);
    }

    /**
     * 根据传递过来的内容初始化view
     */
    private void initOrderView() {
        // ///////////////// 预约日期和时长
        appintTimeTv.setText(AppointUtils.getAppointStartTime(mAppoint));

        // The length is in minutes and split for display. For example 90 gives hour 1 and minute
        // 30, so both parts show. 60 shows only the hour part, and 0 leaves the text empty.
        int appoLen = mAppoint.getAppoLen();
        int hour = appoLen / 60;
        int minute = appoLen % 60;
        setText(appintTimeLengthTv,
                (hour > 0 ? hour + "小时" : "") + (minute > 0 ? minute + "分钟" : ""));

        // ////////////////// 病人姓名默认显示
        if (mAppoint.getPatient() != null) {
            String patientName = mAppoint.getPatient().getNickName();
            if (!TextUtils.isEmpty(patientName)) {
                patientNameTv.setText(patientName);
            }
        }

        // //////////////////////预约内容

        List<AppointContent> contentList = mAppoint.getAppointContentList();
        // Each stored entry gets its own item view. Because the views are added in list order,
        // they follow the fixed rows already in appointLt.
        if (contentList != null) {
            int size = contentList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    AddAppointContentView contentView = addAppointContentItemView();
                    contentView.initAppointContent(contentList.get(i));
                }
            }
        }

        // ////////////// 备注内容
        String rewark = mAppoint.getRemark();
        if (!TextUtils.isEmpty(rewark)) {
            mEtRemark.setText(rewark);
        }

        // ///////////////// 提醒
        onChangeNoticeDrawable(imgNoticeSelf, mAppoint.getRemindDent());
        onChangeNoticeDrawable(imgNoticePatient, mAppoint.getRemindPat());

    }

    /**
     * 创建一个新的预约,有默认值
     */
    private void createEmptyAppoint() {
        // Both objects get the same defaults: no reminders, the current time, 60 minutes, an empty
        // remark and an empty list. An untouched new appointment therefore counts as unchanged in
        // clickBackView. Each gets its own list instance, so items added to one do not show up in
        // the other.
        mOldAppoint = new Appoint();
        mAppoint = new Appoint();

        mAppoint.setRemindDent(0);
        mOldAppoint.setRemindDent(0);
        mAppoint.setRemindPat(0);
        mOldAppoint.setRemindPat(0);

        // The begin time is stored in the same string form later sent on save, not in the display
        // form.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));
        mAppoint.setAppobeginTime(format);
        mOldAppoint.setAppobeginTime(format);

        mOldAppoint.setAppoLen(60);
        mAppoint.setAppoLen(60);

        mOldAppoint.setRemark("");
        mAppoint.setRemark("");

        mAppoint.setAppointContentList(new ArrayList<AppointContent>());
        mOldAppoint.setAppointContentList(new ArrayList<AppointContent>());

    }

    /**
     * 添加预约项目
     * 
     * @param view
     */
    @Event(R.id.btn_add_teeth)
    private void clickAddToothInfo(View view) {
        // A new blank entry is marked changed at once, so clickBackView treats an added item as an
        // unsaved edit.
        AddAppointContentView contentView = addAppointContentItemView();
        contentView.initAppointContent(new AppointContent());
        contentView.setChangeState(true);
    }

    /**
     * 添加一个itemview
     */
    private AddAppointContentView addAppointContentItemView() {
        // The index is the child's position in appointLt, not its place in the treatment list.
        // With three leading rows, the first item gets 3. onActivityResult depends on this because
        // it looks the view up again with getChildAt(index).
        final int position = appointLt.getChildCount();
        // 预约项目的itemview根据编号组成
        final AddAppointContentView appointItem = (AddAppointContentView) LayoutInflater.from(
                getApplicationContext()).inflate(R.layout.item_add_appoint, null);
        appointLt.addView(appointItem);// 在view中addview
        logI("添加预约.." + position);
        appointItem.setIndex(position);// 设置一个itemview的对应的空间位置
        appointItem.setOwner(appointLt);// 设置一个itemview的默认的父控件
        appointItem.setOwnerContext(this);
        LinearLayout bgLt = (LinearLayout) appointItem.findViewById(R.id.layout_appoint);
        // Tapping an item opens the treatment selector with that item's layout position and
        // current content. The result comes back to onActivityResult under the same index.
        bgLt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointContent appointContent = appointItem.getAppointContent();
                int index = appointItem.getIndex();
                LogUtil.i("预约位置" + index + ",牙位：" + appointContent.getTeeth() + ",内容＝"
                        + JSON.toJSON(appointContent));
                ActLauncher.selecToothTreatmentAct(getActivity(), index,
                        JSON.toJSONString(appointContent));
            }
        });
        return appointItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 8 carries an edited treatment entry and its layout index. Request code
            // 9 carries a chosen patient. Any result that is not RESULT_OK is ignored.
            if (requestCode == 8) {// 设置预约项目
                int index = data.getIntExtra("appoint_content_index", -1);
                String content = data.getStringExtra("appoint_content");
                logI("修改的预约内容条目index＝" + index + ",内容＝" + content);
                // An index of -1 means the extra was missing, and nothing is updated.
                if (index != -1) {
                    AppointContent appContent = JSON.parseObject(content, AppointContent.class);
                    ((AddAppointContentView) appointLt.getChildAt(index))
                            .updateAppointContent(appContent);
                    logI("是否改变预约内容："
                            + ((AddAppointContentView) appointLt.getChildAt(index))
                                    .isChangeAppoint());
                }

            } else if (requestCode == 9) {
                String patStr = data.getStringExtra("patient");
                logI("选择的病人＝" + patStr);
                if (!TextUtils.isEmpty(patStr)) {
                    Patient patient = JSON.parseObject(patStr, Patient.class);
                    mAppoint.setPatient(patient);
                    patientNameTv.setText(patient.getNickName());
                }
            }
        }
    }

    /**
     * 选择病人
     * 
     * @param view
     */
    @Event(R.id.et_remark_tv)
    private void clickAddPatient(View view) {
        // The patient chooser opens only while the patient is not fixed.
        if (!isPatient) {
            ActLauncher.selectPatientAct(getActivity());
        }
    }

    /**
     * 是否通知病人
     * 
     * @param view
     */
    @Event(R.id.img_notice_patient)
    private void clickNoticePatient(View view) {
        int old = mAppoint.getRemindPat();
        int i;
        // Toggles the flag: 0 becomes 1, and any other value becomes 0.
        if (old == 0) {
            i = 1;
        } else {
            i = 0;
        }

        onChangeNoticeDrawable(imgNoticePatient, i);
        mAppoint.setRemindPat(i);
    }

    /**
     * 是否通知自己
     * 
     * @param view
     */
    @Event(R.id.img_notice_self)
    private void clickNoticeSelf(View view) {
        int old = mAppoint.getRemindDent();
        int i;
        // Uses the same toggle as the patient reminder: 0 becomes 1, and anything else becomes 0.
        if (old == 0) {
            i = 1;
        } else {
            i = 0;
        }

        onChangeNoticeDrawable(imgNoticeSelf, i);
        mAppoint.setRemindDent(i);
    }

    /**
     * 改变提醒图标
     * 
     * @param iv
     * @param flag
     */
    private void onChangeNoticeDrawable(ImageView iv, int flag) {
        // Any flag other than 1 shows the closed icon.
        iv.setBackgroundResource(flag == 1 ? R.drawable.icon_setting_notice_open
                : R.drawable.icon_setting_notice_close);
    }

    /**
     * 选择时间
     * 
     * @param view
     */
    @Event(R.id.appint_time_rl)
    private void clickTime(View view) {
        // The wheel is built once and seeded with the begin time at that moment. Later openings
        // reuse it and keep its last selection.
        if (idw == null) {
            idw = new CureDateWheel(timeWheelViewRl, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The wheel returns two strings: one for the label and one stored on the
                    // appointment for upload.
                    String showTimeStr = idw.getShowTimeStr();
                    String uploadTimeStr = idw.getUploadTimeStr();
                    logI("============showTimeStr:" + showTimeStr);
                    logI("============uploadTimeStr:" + uploadTimeStr);
                    appintTimeTv.setText(showTimeStr);
                    mAppoint.setAppobeginTime(uploadTimeStr);
                    idw.hiddenWheelView();
                    // Confirming a time chains straight into the duration picker. The null view is
                    // never read.
                    clickTimeLong(null);
                }
            }, mAppoint.getAppobeginTime());
        }
        idw.showWheelView();
    }

    /**
     * 选择就诊时长
     * 
     * @param view
     */
    @Event(R.id.appint_time_length_rl)
    private void clickTimeLong(View view) {
        if (tlw == null) {
            // Built lazily in the same way as the date wheel and seeded with the length in minutes
            // held at first use.
            tlw = new TimeLongWheel(timeLongWheelViewRl, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int timeLong = tlw.getTimeLong();
                    logI("============timeLong:" + timeLong);
                    // The length is stored as a number, and the wheel's own formatted text is
                    // shown, not the hour and minute text from initOrderView.
                    mAppoint.setAppoLen(timeLong);
                    logI("============timeLong:" + timeLong);
                    // 格式化时间
                    String showTimeLong = tlw.getShowTimeLong();
                    logI("============showTimeLong:" + showTimeLong);
                    appintTimeLengthTv.setText(showTimeLong);
                    tlw.hiddenWheelView();
                }
            }, mAppoint.getAppoLen());
        }
        tlw.showWheelView();
    }

    /**
     * 保存预约信息
     * 
     * @param view
     */
    @Event(R.id.right_text_tv)
    private void clickSaveAppoint(View view) {
        // A visible loading view means a request is still pending, so a second tap cannot submit
        // twice.
        if (isVisible(loadingView)) {// 等待，不执行操作
            return;
        }
        if (mAppoint.getPatient() == null) {
            toast("请选择患者");
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<AppointContent> contentList = (ArrayList<AppointContent>) mAppoint
                .getAppointContentList();
        // Empties the appointment's list in place before refilling it from the views, so the saved
        // list always matches the screen.
        contentList.removeAll(contentList);
        int childCount = appointLt.getChildCount();
        if (childCount > mStartIndexInAppointLayout) {
            // Only children from the start index on are item views. Entries with no content are
            // dropped. For example, six children give three items, and if only two have content,
            // two entries are sent.
            for (int i = mStartIndexInAppointLayout; i < childCount; i++) {
                AddAppointContentView contentView = (AddAppointContentView) appointLt
                        .getChildAt(i);
                if (contentView.isHaveAppointeContent()) {
                    contentList.add(contentView.getAppointContent());
                }
            }
        }
        // Checks run in this order: patient, then items, then begin time, then length. Only the
        // first failure is shown.
        if (contentList.size() == 0) {
            toast("请选择牙位/治疗项目");
            return;
        }
        if (TextUtils.isEmpty(mAppoint.getAppobeginTime())) {
            toast("请选择就诊时间");
            return;
        }
        if (mAppoint.getAppoLen() == 0) {
            toast("请选择就诊时长");
            return;
        }
        loadingShow();
        new AppointAPI().createAppoint(mAppoint, new ModelCallBack<Appoint>() {

            @Override
            public void callBack(int code, String desc, Appoint t) {
                loadingHidden();
                if (code == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("appoint", JSON.toJSONString(mAppoint));
                    // The result type comes from the title set in onCreate: 1 for a new
                    // appointment and 2 for an edit. The returned JSON is mAppoint, not the
                    // server's reply object.
                    if (titleTv.getText().toString().equals("新建预约")) {
                        toast("新建预约成功");
                        intent.putExtra("type", 1);
                    } else {
                        toast("预约修改成功");
                        intent.putExtra("type", 2);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast(desc);
                }
            }
        });
    }

    @Override
    protected void clickBackView(View view) {
        // Each check below runs only while no change has been found, so the first difference wins.
        // The else branches that set false keep a false value unchanged.
        boolean isChange = false;
        Patient newPatient = mAppoint.getPatient();
        Patient oldPatient = mOldAppoint.getPatient();
        // The patient counts as changed when one is chosen where none existed, or when the ids
        // differ.
        if (oldPatient == null && newPatient != null) {// 默认没有选中，手动选中病人
            isChange = true;
        } else if (oldPatient != null && !oldPatient.getId().equals(newPatient.getId())) {
            isChange = true;
        }
        if (!isChange) {// 预约时间长度
            if (mAppoint.getAppoLen() != mOldAppoint.getAppoLen()) {
                isChange = true;
            } else {
                isChange = false;
            }
        }
        if (!isChange) {
            if (mAppoint.getAppobeginTime().equals(mOldAppoint.getAppobeginTime())) {
                isChange = false;
            } else {
                isChange = true;
            }
        }
        if (!isChange) {
            String newRemark = mAppoint.getRemark();
            String oldRemark = mOldAppoint.getRemark();
            // A remark counts as changed when it is added where none existed, or when it differs
            // from a non-null old remark.
            if (TextUtils.isEmpty(oldRemark) && !TextUtils.isEmpty(newRemark)) {
                isChange = true;
            } else if (oldRemark != null && !oldRemark.equals(newRemark)) {
                isChange = true;
            }
        }
        if (!isChange) {
            if (mAppoint.getRemindDent() != mOldAppoint.getRemindDent()) {
                isChange = true;
            } else {
                isChange = false;
            }
        }
        if (!isChange) {
            if (mAppoint.getRemindPat() != mOldAppoint.getRemindPat()) {
                isChange = true;
            } else {
                isChange = false;
            }
        }
        // After the scalar fields, each item view reports its own edits, and the loop stops at the
        // first changed one.
        int childCnt = appointLt.getChildCount();
        if (!isChange && childCnt > mStartIndexInAppointLayout) {
            for (int i = mStartIndexInAppointLayout; i < childCnt; i++) {
                AddAppointContentView contentView = (AddAppointContentView) appointLt
                        .getChildAt(i);
                if (contentView.isChangeAppoint()) {
                    isChange = true;
                    break;
                }
            }

        }
        if (!isChange) {
            // The number of items is also compared. For example, two old entries with six children
            // means three items on screen, which differs, so it counts as a change.
            List<AppointContent> list = mOldAppoint.getAppointContentList();
            if (list == null) {
                if (childCnt > mStartIndexInAppointLayout) {
                    isChange = true;
                }
            } else if (list.size() != (childCnt - mStartIndexInAppointLayout)) {
                isChange = true;
            }
        }

        if (!isChange) {
            finish();
        } else {
            if (mDialog == null) {
                mDialog = new DialogView(getActivity());
            }
            // Button 0 confirms leaving, and any other button only closes the dialog.
            mDialog.setBts(new String[] {
                    "是", "否"
            });
            mDialog.setTitle("提示");
            mDialog.setContent("是否放弃修改?");
            mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View view) {
                    mDialog.hidden();
                    if (position == 0) {
                        finish();
                    }
                }
            });
            mDialog.show();
        }
    }

    /**
     * 删除预约
     * 
     * @param v
     */
    @Event(R.id.btn_delete_appoint)
    private void clickDeleteAppoint(View v) {
        if (isVisible(loadingView)) {// 不执行操作
            return;
        }
        if (mDialog == null) {
            mDialog = new DialogView(getActivity());
        }
        // The loading view is shown before the dialog opens, which blocks a second delete or save
        // tap while the dialog is up. It is hidden on cancel or in the API callback.
        loadingShow();
        mDialog.setBts(new String[] {
                "取消", "删除"
        });
        mDialog.setTitle("删除预约？");
        mDialog.setContent("删除预约后不可找回");
        mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
            @Override
            public void onClick(int position, View view) {
                mDialog.hidden();
                // Only position 1 ("删除") deletes. On cancel, the loading view shown earlier is
                // hidden.
                if (position != 1) {
                    loadingHidden();
                    return;
                }
                // The existing appointment's id is sent with status 0.
                new AppointAPI().updateAppointStatues(mAppoint.getId(), 0,
                        new ModelCallBack<String>() {

                            @Override
                            public void callBack(int code, String desc, String t) {
                                loadingHidden();
                                if (code == 0) {
                                    toast("删除成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("appoint", JSON.toJSONString(mAppoint));
                                    // Type 3 tells the caller the appointment was deleted. The
                                    // deleted appointment's JSON is included.
                                    intent.putExtra("type", 3);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    toast(desc);
                                }
                            }
                        });
            }
        });
        mDialog.show();
    }

}
