/*
 * Drives the appointment detail screen, used both to create a new appointment and to view or act
 * on one passed in the intent under "appoint". initViews binds the layout, then initEvents reads
 * the appointment, fills the date and time through initOrderTime, picks an operation state from
 * the appointment's identity, expiry, fee flag and isPatappo, and locks or unlocks the rows to
 * match. Taps on rows open picker screens, and onActivityResult writes their results back into the
 * shared fields orderTime, hospital, patient, instrument and appointContents, which buildAppoint
 * later packs into a new Appoint. Replies for the default hospital and patient details arrive in
 * successObjListener, and two-button dialogs report back through leftListener and rightListener,
 * keyed by dialogType.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.bean.SelectOrderTime;
import com.talvolor.android.ui.calendar.utils.AppointUtils;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.chat.bean.appoint.AppointContent;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.view.CustomDialog;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.SessionStore;
import unnamed.AppointBaseGravityTask;
import unnamed.AppointBaseDialogListener;
import unnamed.CalendarMonthUtils;

/**
 * 公共预约类
 */
public class AppointBaseActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener, CustomDialog.dialogListener {
    /**
     * Initial value of operateState; an activity opened without an appointment never calls
     * updateOperateState, so it keeps this value.
     */
    protected final static int CREATE_APPOINT_STATE = -1;
    protected final static int CANCEL_APPOINT_OPERATE_STATE = 1;//取消预约
    protected final static int AGAIN_APPOINT_OPERATE_STATE = 2;//再次预约
    protected final static int AGREE_REJECT_APPOINT_OPERATE_STATE = 3;//同意拒绝
    protected int operateState = -1;//操作状态 CANCEL_APPOINT_OPERATE_STATE:取消预约 AGAIN_APPOINT_OPERATE_STATE:重新预约

    //病人布局
    public RelativeLayout patientLayout;
    private TextView patientNameText;
    private ImageView patientAvatar;
    private LinearLayout patientInfoLayout;
    private TextView patientInfoText;
    private TextView patientPhoneText;
    private TextView patientTagText;
    private TextView patientNoteText;
    private TextView patRemarkText;
    private LinearLayout patRemarkLayout;
    
    /**
     * Patient shown in the header; it comes from the appointment or a selection result, is
     * replaced by the details reply, and is read by buildAppoint and the phone-call dialog.
     */
    public Patient patient;

    protected TextView cureDayText;
    protected TextView cureHourText;

    private TextView hospitalNameText;
    private TextView hospitalTypeText;
    private TextView instrumentText;
    private LinearLayout teethLayout;
    private ImageView locArrowIcon;
    protected RelativeLayout cureDayLayout;
    protected RelativeLayout cureHourLayout;
    protected LinearLayout moreLocLayout;
    protected LinearLayout addTeethLayout;
    protected ImageView patientNoticeIcon;
    protected ImageView dentistNoticeIcon;
    protected EditText remarkEdit;
    protected TextView primaryOperateText;//主操作
    protected TextView secondaryOperateText;//次级操作
    /**
     * Appointment passed in the intent; null when the screen creates a new one, which several
     * methods check to tell the two modes apart.
     */
    protected Appoint appoint;
    /**
     * Date, hour, five-minute slot and length of the appointment; its month is passed straight to
     * Calendar.set and shown plus one, and its minute holds a slot index, not minutes.
     */
    protected SelectOrderTime orderTime;
    protected Hospital hospital;
    protected String instrument;
    /**
     * Treatment items kept in step with the child rows of teethLayout: item i is shown by child i,
     * so every insert or removal must touch both.
     */
    protected List<AppointContent> appointContents;

    /**
     * Selects what leftListener and rightListener do: 1 for the delete-item dialog, 5 for the
     * call-patient dialog.
     */
    protected int dialogType;
    protected String hospitalId;
    public String childCount;
    protected String mode;//启动方式 create

    protected boolean contentModified; //牙位内容是否修改
    /**
     * patientChanged and timeChanged are set by the patient and time result handlers, and are
     * reset in initEvents together with contentModified.
     */
    protected boolean patientChanged;
    protected boolean timeChanged;

    protected int year;//创建预约的年月日
    protected int month;
    protected int day;

    protected String dateDisplay;
    /**
     * Switch states the user toggles; showAppoint derives them from the appointment, where 1 means
     * on, and buildAppoint writes them back as 1 or 0.
     */
    protected boolean patientRemindOn = true;
    protected boolean dentistRemindOn = true;
    /**
     * Raw remind values copied from the appointment in initEvents; the switch images are driven by
     * the booleans above instead.
     */
    protected int patientRemindValue;
    protected int dentistRemindValue;

    /**
     * Returns the hospital name view bound in initViews; it is null if called before initViews has
     * run.
     */
    public static TextView getHospitalNameView(AppointBaseActivity activity){
        return activity.hospitalNameText;
    }

    /**
     * setContentView has to run before the findView calls, and the resize input mode lets the
     * layout shrink when the keyboard opens over the remark field.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.appoint_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindPatientViews();
        cureDayLayout = (RelativeLayout) findView(R.id.cureDayLl);
        cureDayText = (TextView) findView(R.id.cureDayTv);
        cureHourLayout = (RelativeLayout) findView(R.id.cureHourLl);
        cureHourText = (TextView) findView(R.id.cureHourTv);
        moreLocLayout = (LinearLayout) findView(R.id.moreLocLl);
        hospitalNameText = (TextView) findView(R.id.moreLocTv);
        hospitalTypeText = (TextView) findView(R.id.moreLocTypeTv);
        locArrowIcon = (ImageView) findView(R.id.locArrowIv);
        instrumentText = (TextView) findView(R.id.instrument_layout);
        addTeethLayout = (LinearLayout) findView(R.id.addTeechLl);
        teethLayout = (LinearLayout) findView(R.id.teechLl);
        patientNoticeIcon = (ImageView) findView(R.id.patientNoticeIv);
        dentistNoticeIcon = (ImageView) findView(R.id.dentistNoticeIv);
        remarkEdit = (EditText) findView(R.id.remarkEt);
        primaryOperateText = (TextView) findView(R.id.operateTv);
        secondaryOperateText = (TextView) findView(R.id.operate1Tv);
    }

    private void bindPatientViews() {
        patientLayout = (RelativeLayout) findView(R.id.patientLl);
        patientNameText = (TextView) findView(R.id.patientNameTv);
        patientAvatar = (ImageView) findView(R.id.patientAvatarRiv);
        patientInfoLayout = (LinearLayout) findView(R.id.patientInfoLl);
        patientInfoText = (TextView) findView(R.id.patientInfoTv);
        patientPhoneText = (TextView) findView(R.id.patientPhoneTv);
        patientTagText = (TextView) findView(R.id.patientTagTv);
        patientNoteText = (TextView) findView(R.id.patientRemarkTv);
        patRemarkText = (TextView) findView(R.id.patRemarkTv);
        patRemarkLayout = (LinearLayout) findView(R.id.patRemarkLl);
    }

    /**
     * Reads the intent appointment and fills the date before any state is applied, then either
     * shows the appointment or asks the server for the default hospital; in create mode the
     * hospital arrives later in successObjListener.
     */
    @Override
    protected void initEvents() {
        patientChanged = false;
        contentModified = false;
        timeChanged = false;
        appoint = getExtraObject(getIntent(), "appoint", Appoint.class);

        // Must run before showAppoint, whose updateTimeText reads orderTime.
        initOrderTime();

        ViewUtils.setListenser(this, findView(R.id.patientPhoneLl), patientLayout, cureDayLayout,
                cureHourLayout, moreLocLayout, instrumentText, addTeethLayout, patientNoticeIcon, dentistNoticeIcon);

        if (appoint != null) {
            patientRemindValue = appoint.getRemindPat();
            dentistRemindValue = appoint.getRemindDent();
            patient= appoint.getPatient();
            initActionBar();
            if (!TextTools.isEmpty(appoint.getPatRemark())) {
                ViewUtils.viewVisible(patRemarkLayout);
                TextTools.setText(patRemarkText, appoint.getPatRemark());
            } else {
                ViewUtils.viewGone(patRemarkLayout);
            }
            // hospitalId is kept for later use; a null hospital here leaves the location row empty
            // rather than requesting the default.
            if (appoint.getHospital() != null) {
                hospitalId = appoint.getHospital().getId();
                showHospital(appoint.getHospital());
            }
            // The state has to be set before showAppoint, because refreshTeethList reads it to
            // decide whether rows can be opened or deleted.
            updateOperateState();
            showAppoint(appoint);
        } else {
            NetRequest.appointDefaultAddress(this, SessionStore.getId(this), this);
            TextTools.setText(primaryOperateText, "发起预约");
        }
    }

    /**
    * 概述:根据启动方式和是否有预约对象 获取预约的时间
    */
    private void initOrderTime() {
        // Fresh SelectOrderTime; with no appointment only the date is filled, from the year, month
        // and day intent extras, each defaulting to -1.
        orderTime = new SelectOrderTime();
        if (appoint != null) {
            Calendar calendar = Calendar.getInstance();
            try {
                // An unparseable begin time closes the screen with a toast; the return leaves only
                // this method, so the caller keeps running.
                calendar.setTime(CalendarMonthUtils.parseDateTime(appoint.getAppobeginTime()));
            } catch (Exception e) {
                showToast("数据错误，请稍候再试");
                finish();
                return;
            }
            year = CalendarMonthUtils.getYear(calendar);
            month = CalendarMonthUtils.getMonth(calendar);
            day = CalendarMonthUtils.getDayOfMonth(calendar);
            orderTime.setHour(CalendarMonthUtils.getHourOfDay(calendar));
            //解决有服务器传过来非5的倍数值
            int min = calendar.get(Calendar.MINUTE) / 5;
            if (min < 0 || min >= 60) {
                min = 0;
            }
            orderTime.setMinute(min);
            int timeLen = appoint.getAppoLen();
            orderTime.setTimeLen(timeLen);
        } else {
            year = getIntent().getIntExtra("year", -1);
            month = getIntent().getIntExtra("month", -1);
            day = getIntent().getIntExtra("day", -1);
        }
        orderTime.setYear(year);
        orderTime.setMonth(month);
        orderTime.setDay(day);
        // Month is shown one-based and both parts are padded to two digits: month index 0 becomes
        // "01" and day 5 becomes "05".
        String date = orderTime.getYear() + "-" + TextTools.getTwoNumStr(orderTime.getMonth() + 1) + "-" + TextTools.getTwoNumStr(orderTime.getDay());
        String dateLebal = null;
        try {
            // A parse failure leaves the label null, so only the plain date is shown, without the
            // bracketed day label.
            dateLebal = CalendarMonthUtils.getDayLabel(date + " 00:00:00");
        } catch (ParseException e) {
        }
        dateDisplay = date + (TextTools.isEmpty(dateLebal) ? "" : "(" + dateLebal + ")");
        TextTools.setText(cureDayText, dateDisplay);
    }

    /**
    * 概述:更新预约时间
    */
    private void updateTimeText() {
        Calendar tempCalendar = Calendar.getInstance();
        // The slot is multiplied back to minutes: hour 9 with slot 6 starts at 09:30, and a
        // timeLen of 45 moves the end to 10:15; Calendar.add carries past the hour, and the end
        // wraps to 00:xx after midnight.
        tempCalendar.set(orderTime.getYear(), orderTime.getMonth(), orderTime.getDay(), orderTime.getHour(), orderTime.getMinute() * 5, 0);
        String startTime = CalendarMonthUtils.formatDate("HH:mm", tempCalendar.getTime());// 开始时间
        tempCalendar.add(Calendar.MINUTE, orderTime.getTimeLen());
        String endTiem = CalendarMonthUtils.formatDate("HH:mm", tempCalendar.getTime());// 结束时间
        TextTools.setText(cureHourText, startTime + "-" + endTiem);
    }

    /**
    * 概述:显示医院
    *
    * @param hos
    * showHospital
    */
    private void showHospital(Hospital hos) {
        // The field is assigned first, so a null argument also clears it while the default
        // hospital is requested again.
        hospital = hos;
        if (hospital == null) {
            NetRequest.appointDefaultAddress(this, SessionStore.getId(this), this);
        } else {
            ViewUtils.viewVisible(hospitalTypeText);
            TextTools.setText(hospitalNameText, hos.getHosName());
            TextTools.setText(hospitalTypeText, hos.getTypeStr());
            // The colour string is parsed by Color.parseColor, which throws
            // IllegalArgumentException for text it cannot read.
            hospitalTypeText.setBackgroundColor(Color.parseColor(hos.getTypeColor()));
            // Posted to the name view's queue, so the task runs later on the UI thread, after this
            // method has set the new text.
            hospitalNameText.post(new AppointBaseGravityTask(this));
            // The instrument row is shown only when the type string equals "多点"; any other type
            // hides it.
            if ("多点".equals(hos.getTypeStr()))
                ViewUtils.viewVisible(instrumentText);
            else
                ViewUtils.viewGone(instrumentText);
        }
        ViewUtils.viewVisible(locArrowIcon);
    }

    /**
    * 概述:添加头部信息
    */
    public void initActionBar() {
        // Does nothing without a patient; the header is filled again each time the patient changes
        // through a details reply.
        if (patient != null) {
            ViewUtils.viewVisible(patientInfoLayout, patientAvatar);
            patientNameText.setText(patient.getNickName());
            GlideUtils.getInstance().loadRoundCornerImage(this, patient.getHeadimgurl(), patientAvatar, R.mipmap.default_avatar);
            String sex = DentistResponse.getSex(patient.getUserSex());
            sex = TextTools.isEmpty(sex) ? "" : (sex + ",");
            int age;
            // When the patient has no age text, the age is the difference of calendar years only,
            // so a birthday later in the current year is not subtracted; a birthday that fails to
            // parse falls back to now and yields 0.
            if (TextTools.isEmpty(patient.age)) {
                Date birthDate;
                try {
                    birthDate = CalendarMonthUtils.parseDate("yyyy-MM-dd HH:mm:ss", patient.getBirthday());
                } catch (Exception e) {
                    birthDate = new Date(System.currentTimeMillis());
                }
                Calendar cal = Calendar.getInstance();
                int yearNow = CalendarMonthUtils.getYear(cal);
                // 出生日期
                cal.setTime(birthDate);
                int yearBirth = CalendarMonthUtils.getYear(cal);
                age = yearNow - yearBirth;
                TextTools.setText(patientInfoText, sex + age + "岁");
            } else
                TextTools.setText(patientInfoText, sex + patient.age + "岁");
            //isPatappo为3时不显示电话和标签
            if (appoint != null && 3 == appoint.getIsPatappo()) {
                ViewUtils.viewGone(findView(R.id.patientPhoneLl), findView(R.id.layout_labels));
            } else {
                ViewUtils.viewVisible(findView(R.id.patientPhoneLl), findView(R.id.layout_labels));
                TextTools.setText(patientPhoneText, patient.getMobile());
                // Labels are joined with commas and no trailing comma: three labels A, B and C
                // become "A,B,C".
                if (CollectionUtils.isNotBlank(patient.getLabellist())) {
                    StringBuilder labels = new StringBuilder();
                    int size = patient.getLabellist().size();
                    for (int i = 0; i < size; i++) {
                        if (i < size - 1)
                            labels.append(patient.getLabellist().get(i).getLabelName()).append(",");
                        else
                            labels.append(patient.getLabellist().get(i).getLabelName());
                    }
                    TextTools.setText(patientTagText, labels.toString());
                } else
                    TextTools.setText(patientTagText, "");
            }
            // A remark that is empty, or the literal text "null" in any letter case, is replaced
            // by the placeholder note.
            TextTools.setText(patientNoteText, !TextTools.isEmpty(patient.getRemark()) && !patient.getRemark().equalsIgnoreCase("null") ? patient.getRemark() : "没有患者备注");
        }
    }

    /**
    * 概述:根据预约信息设置界面
    *
    * @param appoint
    * showAppoint
    */
    private void showAppoint(Appoint appoint) {
        // Only a value of 1 counts as on, so any other remind value shows the switch as off.
        patientRemindOn = appoint.getRemindPat() == 1;
        dentistRemindOn = appoint.getRemindDent() == 1;
        updateTimeText();
        appointContents = appoint.getAppointContentList();
        refreshTeethList();
        setSwitchState(patientNoticeIcon, appoint.getRemindPat());
        setSwitchState(dentistNoticeIcon, appoint.getRemindDent());
        TextTools.setText(remarkEdit, appoint.getRemark());
    }

    /**
    * 概述:刷新牙位布局
    * refreshTeethList
    */
    protected void refreshTeethList() {
        // Rebuilds every row from appointContents and gives row i the tag i on both the row and
        // its delete icon; these tags stay fixed while later deletions shift positions, which is
        // why clicks and deletes look rows up by tag.
        teethLayout.removeAllViews();
        for (int i = 0; i < CollectionUtils.size(appointContents); i++) {
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.create_appoint_teech, null, false);
            teethLayout.addView(itemLayout);//容器添加view
            RelativeLayout teethInfoLayout = (RelativeLayout) itemLayout.findViewById(R.id.appointContentLl);
            ImageView delImg = (ImageView) itemLayout.findViewById(R.id.deleteAppointContentIv);
            ImageView arrowImg = (ImageView) itemLayout.findViewById(R.id.appointContentArrowIv);
            // Rows can be opened and deleted only in the cancel and agree/reject states; elsewhere
            // the delete icon stays invisible but keeps its space, the arrow is removed, and no
            // tag is set.
            if (operateState == CANCEL_APPOINT_OPERATE_STATE || operateState == AGREE_REJECT_APPOINT_OPERATE_STATE) {
                ViewUtils.viewVisible(delImg);
                delImg.setTag(i);
                delImg.setOnClickListener(this);
                teethInfoLayout.setTag(i);
                teethInfoLayout.setOnClickListener(this);
            } else {
                ViewUtils.viewInvisible(delImg);
                ViewUtils.viewGone(arrowImg);
            }
            showTeethItem(itemLayout, appointContents.get(i));
        }
    }

    /**
    * 概述:填充每一项item
    *
    * @param itemLayout
    * @param appointContent
    * showTeethItem
    */
    private void showTeethItem(LinearLayout itemLayout, AppointContent appointContent) {
        String str = AppointUtils.getAppointContent(appointContent);
        TextTools.setText((TextView) itemLayout.findViewById(com.talvolor.android.R.id.appointContentTv), str);
    }

    /**
    * 概述:更新操作状态
    * updateOperateState
    */
    private void updateOperateState() {
        // Derives operateState: isPatappo 3 or identity "2" or "3" gives 0; otherwise an
        // expireState of "1" gives the again state and the fee flag decides the rest. For example
        // identity "1", not expired, a null fee flag read as 0 and isPatappo 1 give the
        // agree/reject state, while fee flag 1 or 2 gives the cancel state. A fee flag outside -1
        // to 2 keeps 0.
        String identity = appoint.getIdentity();
        if (appoint.getIsPatappo()==3){
            operateState = 0;
        }else if ("2".equals(identity) || "3".equals(identity)) {
            operateState = 0;
        } else {
            int feeflag = appoint.getFeeFlag() == null ? 0 : appoint.getFeeFlag();
            operateState = 0;
            if ("1".equals(appoint.getExpireState())) {
                operateState = AGAIN_APPOINT_OPERATE_STATE;
            } else {
                switch (feeflag) {
                    case -1:
                        operateState = AGAIN_APPOINT_OPERATE_STATE;
                        break;
                    case 0:
                        if (appoint.getIsPatappo() == 1 || appoint.getIsPatappo() == 2) {
                            operateState = AGREE_REJECT_APPOINT_OPERATE_STATE;
                        }
                        break;
                    case 1:
                        operateState = CANCEL_APPOINT_OPERATE_STATE;
                        break;
                    case 2:
                        operateState = CANCEL_APPOINT_OPERATE_STATE;
                        break;
                }
            }
        }
        // Applies the state to the bottom labels and to which rows accept taps; state 0 falls to
        // the default branch, which locks every row only when isPatappo is 3.
        switch (operateState) {
            case CREATE_APPOINT_STATE:
                TextTools.setText(primaryOperateText, "发起预约");
                setRemarkEditable();
                ViewUtils.isClick(true, patientLayout, cureDayLayout, cureHourLayout, moreLocLayout, addTeethLayout, patientNoticeIcon, dentistNoticeIcon);
                break;
            case CANCEL_APPOINT_OPERATE_STATE:
                TextTools.setText(secondaryOperateText, "取消预约");
                setRemarkEditable();
                ViewUtils.viewGone(findView(R.id.patientArrowIv));
                ViewUtils.isClick(false, patientLayout);
                ViewUtils.isClick(true, cureDayLayout, cureHourLayout, moreLocLayout, addTeethLayout, patientNoticeIcon, dentistNoticeIcon);
                break;
            case AGAIN_APPOINT_OPERATE_STATE:
                TextTools.setText(secondaryOperateText, "再次预约");
                ViewUtils.viewGone(findView(R.id.patientArrowIv), findView(R.id.cureDayArrowIv), findView(R.id.cureHourArrowIv), findView(R.id.locArrowIv), findView(R.id.teechAddIv));
                ViewUtils.isClick(false, patientLayout, cureDayLayout, cureHourLayout, moreLocLayout, addTeethLayout, patientNoticeIcon, dentistNoticeIcon);
                // The remark is made unfocusable, so it cannot be edited in this state.
                remarkEdit.setFocusable(false);
                break;
            case AGREE_REJECT_APPOINT_OPERATE_STATE:
                TextTools.setText(primaryOperateText, "同意");
                TextTools.setText(secondaryOperateText, "拒绝");
                setRemarkEditable();
                ViewUtils.viewGone(findView(R.id.patientArrowIv));
                ViewUtils.isClick(false, patientLayout);
                ViewUtils.isClick(true, cureDayLayout, cureHourLayout, moreLocLayout, addTeethLayout, patientNoticeIcon, dentistNoticeIcon);
                break;
            default:
                if(appoint.getIsPatappo() == 3){
                    ViewUtils.viewGone(findView(R.id.patientArrowIv), findView(R.id.cureDayArrowIv), findView(R.id.cureHourArrowIv),
                            findView(R.id.locArrowIv), findView(R.id.teechAddIv));
                    ViewUtils.isClick(false, patientLayout,cureDayLayout,cureHourLayout,moreLocLayout,addTeethLayout,patientNoticeIcon,dentistNoticeIcon,instrumentText);
                    remarkEdit.setFocusable(false);
                }else{
                    setRemarkEditable();
                    ViewUtils.isClick(true, patientLayout,cureDayLayout,cureHourLayout,moreLocLayout,addTeethLayout,patientNoticeIcon,dentistNoticeIcon);
                }
                break;
        }
    }

    /**
     * Sets both focus flags, because setFocusable alone does not let a touch give the field focus.
     */
    private void setRemarkEditable() {
        remarkEdit.setFocusable(true);
        remarkEdit.setFocusableInTouchMode(true);
        remarkEdit.setFocusable(true);
    }

    /**
     * State 1 shows the open switch image; any other value shows it closed.
     */
    private void setSwitchState(ImageView imageView, int state) {
        imageView.setBackgroundResource(state == 1 ? R.mipmap.switch_open : R.mipmap.switch_close);
    }

    /**
     * Packs the current patient, begin time, length, remark, switch states, hospital and treatment
     * items into a new Appoint built from this activity's fields.
     */
    protected Appoint buildAppoint(String remark) {
        Appoint appoinment = new Appoint();
        appoinment.setPatient(patient);
        appoinment.setAppobeginTime(buildAppointTime());
        appoinment.setAppoLen(orderTime.getTimeLen());
        appoinment.setRemark(remark);
        appoinment.setRemindDent(dentistRemindOn ? 1 : 0);
        appoinment.setRemindPat(patientRemindOn ? 1 : 0);
        appoinment.setHospital(hospital);
        appoinment.setAppointContentList(appointContents);
        return appoinment;
    }

    /**
     * Formats the begin time as year-month-day hour:minute:00 with a one-based month and the slot
     * turned back into minutes: month index 2, hour 8 and slot 3 give "-03-" in the date and
     * "08:15:00" as the time.
     */
    private String buildAppointTime() {
        return orderTime.getYear()
                + "-" + TextTools.getTwoNumStr(orderTime.getMonth() + 1)
                + "-" + TextTools.getTwoNumStr(orderTime.getDay()) + " "
                + TextTools.getTwoNumStr(orderTime.getHour()) + ":"
                + TextTools.getTwoNumStr(orderTime.getMinute() * 5) + ":00";
    }

    /**
     * Hides the loading view, then handles the reply by request tag; for the default address list
     * the first hospital with isDefault 1 is stored and shown, and when none is flagged nothing
     * changes.
     */
    @Override
    public void successObjListener(BaseResponse response, String RequestTag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.APPOINT_DEFAULT_ADDRESS.equals(RequestTag)) {
            List<Hospital> hospitalList = JSON.parseArray(response.returndata, Hospital.class);
            for (int i = 0; i < hospitalList.size(); i++) {
                if (hospitalList.get(i).getIsDefault() == 1) {
                    hospital = hospitalList.get(i);
                    hospitalId = hospital.getId();
                    if (hospital == null) {
                        ViewUtils.viewGone(hospitalTypeText,instrumentText);
                        TextTools.setText(hospitalNameText, "");
                        return;
                    }
                    showHospital(hospital);//设置默认医院
                    return;
                }
            }
        } else if (NetRequest.PATIENT_DETAILS.equals(RequestTag)) {
            // A details reply replaces the patient object from the picker and refreshes the
            // header.
            patient = JSON.parseObject(response.returndata, Patient.class);
            initActionBar();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String RequestTag, String errorCode) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.CREATE_CHAT.equals(errorCode)) {
        } else if (NetRequest.GET_OLD_MSG_LIST.equals(errorCode)) {
        } else {
            showToast(RequestTag);
        }
    }

    @Override

    public void onClick(View v) {
        // Each row opens a picker screen whose result comes back through onActivityResult.
        switch (v.getId()) {
            case R.id.cureDayLl:
                JumpUtils.jumpAppointDate(this, orderTime);
                break;
            case R.id.cureHourLl:
                JumpUtils.jumpAppointTime(this, orderTime);
                break;
            case R.id.moreLocLl:
                JumpUtils.jumpAppointAddress(this, hospital);
                break;
            case R.id.instrument_layout:
                // The style is "edit" only in the again state and "add" in every other state.
                String style = AGAIN_APPOINT_OPERATE_STATE == operateState ? "edit" : "add";
                // This reads hospital.getId, so the tap does nothing while no hospital is set.
                if (hospital == null)
                    break;
                // The appointment id is sent when an appointment exists, otherwise an empty
                // string.
                JumpUtils.instrumentWeb(this, appoint == null ? "" : appoint.getId(), hospital.getId(), instrument, style);
                break;
            case R.id.addTeechLl://添加牙位/项目
                // Passes the current item count as the index, so handleContentResult finds no row
                // at that position and appends one: with 2 items the result lands at index 2.
                if (appointContents == null)
                    appointContents = new ArrayList<>();
                JumpUtils.jumpTeethTreatment(this, CollectionUtils.size(appointContents), new AppointContent().toString());
                break;
            case R.id.patientNoticeIv:
                patientRemindOn = !patientRemindOn;
                setSwitchState(patientNoticeIcon, patientRemindOn ? 1 : 0);
                break;
            case R.id.dentistNoticeIv:
                dentistRemindOn = !dentistRemindOn;
                setSwitchState(dentistNoticeIcon, dentistRemindOn ? 1 : 0);
                break;
            case R.id.patientLl:
                // In create mode a chosen patient can be changed only while the patient arrow is
                // visible; a childCount above 1 opens the child list for the parent id, or for the
                // patient's own id when it has no parent.
                if ("create".equals(mode)) {
                    if (patient == null) {
                        JumpUtils.selectAppointPatient(this);
                    } else {
                        if (ViewUtils.isVisible(findView(R.id.patientArrowIv))) {
                            if (!TextTools.isEmpty(childCount) && Integer.parseInt(childCount) > 1)
                                JumpUtils.jumpAppointChild(this, TextTools.isEmpty(patient.getParentId()) ? patient.getId() : patient.getParentId());
                            else
                                JumpUtils.selectAppointPatient(this);
                        }
                    }
                } else {
                    JumpUtils.selectAppointPatient(this);
                }
                break;
            case R.id.patientPhoneLl:
                // Dialog type 5 makes rightListener call the patient's mobile number when the "是"
                // button is pressed.
                dialogType = 5;
                DialogUtils.createTwoButtonDialog(this, "提示", "是否给患者拨打电话", "否", "是", this);
                break;
            case R.id.appointContentLl://选择牙位
                // Turns the clicked row's tag into its current position by matching it against
                // each row's delete icon tag, since earlier deletions may have shifted positions.
                int index = -1;
                int tag = (int) v.getTag();
                for (int i = 0; i < teethLayout.getChildCount(); i++) {
                    int tagter = (int) teethLayout.getChildAt(i).findViewById(R.id.deleteAppointContentIv).getTag();
                    if (tag == tagter) {
                        index = i;
                        break;
                    }
                }
                JumpUtils.jumpTeethTreatment(this, index, appointContents.get(index).toString());
                break;
            case R.id.deleteAppointContentIv://删除牙位/项目
                // Dialog type 1 routes the "删除" button to leftListener, which reads the tag of the
                // tapped icon saved here.
                dialogType = 1;
                pendingDeleteIndex = (Integer) v.getTag();
                DialogUtils.createTwoButtonDialog(this, "提示", "是否删除该牙位/治疗项目", "删除", "取消", this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the screen
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request codes handled here: 1001 patient, 1002 date, 1003 time, 1004 hospital, 1005
            // instrument and 1006 treatment item.
            case 1001:
                patientChanged = true;
                handlePatientResult(data);
                return;
            case 1002:
                // A new date clears the shown time range, which was computed for the previous
                // date; timeChanged is set only by the time result.
                orderTime = getExtraObject(data, "select_order_time", SelectOrderTime.class);
                updateDateText();
                cureHourText.setText("");
                return;
            case 1003:
                orderTime = getExtraObject(data, "select_order_time", SelectOrderTime.class);
                timeChanged = true;
                updateTimeText();
                return;
            case 1004:
                hospital = getExtraObject(data, "hospital", Hospital.class);
                // No hospital back means the default list is fetched again; a returned hospital_id
                // equal to the selected hospital's id also refetches instead of showing it, and
                // any other case shows the returned hospital.
                if (hospital == null) {
                    ViewUtils.viewVisible(loadingView);
                    NetRequest.appointDefaultAddress(this, SessionStore.getId(this), this);
                } else {
                    if (data != null && !TextTools.isEmpty(data.getStringExtra("hospital_id"))) {
                        if (hospital.getId().equals(data.getStringExtra("hospital_id"))) {
                            ViewUtils.viewVisible(loadingView);
                            NetRequest.appointDefaultAddress(this, SessionStore.getId(this), this);
                        } else {
                            showHospital(hospital);
                        }
                    } else
                        showHospital(hospital);
                }
                return;
            case 1005:
                // Only a non-empty instrument string replaces the stored one.
                if (!TextTools.isEmpty(data.getStringExtra("instrument")))
                    instrument = data.getStringExtra("instrument");
                return;
            case 1006:
                contentModified = true;
                handleContentResult(data);
                return;
        }
    }

    /**
     * 概述: 处理选择病人的返回数据
     */
    private void handlePatientResult(Intent data) {
        // The details request uses the returned patient's id, or the patient_id extra when no
        // patient object came back; the header is refreshed when the details reply arrives.
        patient = getExtraObject(data, "patient", Patient.class);
        NetRequest.getPatientDetails(this, patient != null ? patient.getId() : data.getStringExtra("patient_id"), SessionStore.getId(this), this);
    }

    /**
     * 概述: 更新上选择的预约时间
     */
    private void updateDateText() {
        // Builds the same date label as initOrderTime from the new orderTime and writes it only to
        // the day text view.
        String date = orderTime.getYear() + "-" + TextTools.getTwoNumStr(orderTime.getMonth() + 1) + "-" + TextTools.getTwoNumStr(orderTime.getDay());
        String dateLebal = null;
        try {
            dateLebal = CalendarMonthUtils.getDayLabel(date + " 00:00:00");
        } catch (ParseException e) {
        }
        TextTools.setText(cureDayText, date + (TextTools.isEmpty(dateLebal) ? "" : "(" + dateLebal + ")"));
    }

    /**
     * 概述: 处理选择治疗项目的返回数据
     */
    private void handleContentResult(Intent data) {
        // A row already at index is reused and its item replaced; no row there means a new row is
        // inflated, tagged with the next free tag and appended, and the item is inserted at index.
        // With items at 0 and 1, index 1 replaces the second item and index 2 appends a third.
        int index = data.getIntExtra("appoint_content_index", -1);
        AppointContent content = getExtraObject(data, "appointContent", AppointContent.class);
        LinearLayout itemlayout = (LinearLayout) teethLayout.getChildAt(index);
        if (itemlayout == null) {
            int newTag = nextTeethTag();
            itemlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.create_appoint_teech, null, false);
            teethLayout.addView(itemlayout);
            RelativeLayout contentLayout = (RelativeLayout) itemlayout.findViewById(com.talvolor.android.R.id.appointContentLl);
            contentLayout.setTag(newTag);
            contentLayout.setOnClickListener(this);
            ImageView delImg = (ImageView) itemlayout.findViewById(com.talvolor.android.R.id.deleteAppointContentIv);
            delImg.setTag(newTag);
            delImg.setOnClickListener(this);
        } else {
            appointContents.remove(index);
        }
        appointContents.add(index, content);
        showTeethItem(itemlayout, content);
    }

    /**
     * Returns one above the largest Integer tag among the rows, or 0 when there are none: tags 0
     * and 2 give 3. Tags that are not Integer, such as on rows built while deletion was off, are
     * skipped.
     */
    private int nextTeethTag() {
        int next = 0;
        for (int i = 0; i < teethLayout.getChildCount(); i++) {
            Object t = teethLayout.getChildAt(i).findViewById(R.id.deleteAppointContentIv).getTag();
            if (t instanceof Integer && (Integer) t >= next)
                next = (Integer) t + 1;
        }
        return next;
    }

     /**
      * Tag of the row chosen for deletion, set when its delete icon is tapped and read in
      * leftListener.
      */
     private Integer pendingDeleteIndex = -1;

    @Override
    public void leftListener() {
        switch (dialogType) {
            case 1://删除牙位
                contentModified = true;
                int index = -1;
                for (int i = 0; i < teethLayout.getChildCount(); i++) {
                    Object tagter = teethLayout.getChildAt(i).findViewById(R.id.deleteAppointContentIv).getTag();
                    if (pendingDeleteIndex == tagter) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    appointContents.remove(index);
                    teethLayout.removeViewAt(index);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void rightListener() {
        switch (dialogType) {
            case 5:
                JumpUtils.callPhone(this, patient.getMobile());
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's buttons are handled by AppointBaseDialogListener, which is given this activity.
     */
    protected void showDiscardDialog() {
        DialogUtils.createTwoButtonDialog(this,"提示", "是否放弃修改","否","是", new AppointBaseDialogListener(this));
    }

}
