/*
 * Loads the dentist's profile into a JSONObject and lets each row edit it before one save request.
 * initEvents sets up the wheels, the avatar row and the text rows, then sends the profile request
 * and the years/majors request. successObjListener tells the replies apart by url and shows the
 * data through showMe and showYearAndMajors. Edits from the wheels, the sex sheet and child
 * screens are written into me and into their row, and clickSave reads every field of me back into
 * modifyMyInfo. Most edit handlers return early until me has arrived.
 */
package com.talvolor.android.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.bean.Majors;
import com.talvolor.android.ui.mine.bean.MyInfoItemBean;
import com.talvolor.android.ui.mine.bean.Years;
import com.talvolor.android.utils.GenderUtils;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.BirthdayDateWheel;
import com.talvolor.android.view.CityWheel;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ActionSheetDialog;
import unnamed.DialogUtils2;
import unnamed.MenuItem2;
import unnamed.MyInfoAvatarClickListener;
import unnamed.SaveAvatarRunnable;
import unnamed.SessionStore;

/**
 * Shows the profile from the server. Sex, birthday and city are picked here; the avatar comes
 * from the album page, the other fields from other screens through onActivityResult. Saving sends
 * the whole profile at once.
 */
public class MyInfoActivity extends ActionActivity implements NetRequest.RequestObjListener, ActionSheetDialog.ActionSheetListener {

    /**
     * Text rows edited on ModifyOtherInfoActivity: row id, text id, field, title, hint, lines.
     * The request code is 10 plus the index.
     */
    private static final Object[][] TEXT_ITEMS = {
            {R.id.layout_name, R.id.tv_name, "username", "姓名", "请输入姓名", 1},
            {R.id.layout_intro, R.id.tv_intro, "remark", "简介", "请输入简介", 5},
            {R.id.layout_work_skill, R.id.tv_work_skill, "workExperience", "工作经历", "请输入工作经历", 5},
            {R.id.layout_medical_service_skill, R.id.tv_medical_service_skill, "employment", "医疗服务", "请输入医疗服务", 5},
            {R.id.layout_education_skill, R.id.tv_education_skill, "education", "教育背景", "请输入教育背景", 5},
            {R.id.layout_award_skill, R.id.tv_award_skill, "winning", "获奖情况", "请输入获奖情况", 5},
            {R.id.layout_specialty, R.id.tv_specialty, "fruits", "学术成果", "请输入学术成果", 5},
    };

    @ViewInject(R.id.img_user)
    private ImageView userImg;

    @ViewInject(R.id.tv_sex)
    private TextView sexTv;

    @ViewInject(R.id.tv_birthday)
    private TextView birthdayTv;

    @ViewInject(R.id.tv_id)
    private TextView idTv;

    @ViewInject(R.id.tv_hospital)
    private TextView hospitalTv;

    @ViewInject(R.id.tv_department)
    private TextView departmentTv;

    @ViewInject(R.id.tv_job)
    private TextView professionTv;

    @ViewInject(R.id.tv_goods)
    private TextView goodsTv;

    @ViewInject(R.id.tv_work_year)
    private TextView workYearTv;

    /**
     * Container that the birthday wheel is built into. locWheelViewRl holds the city wheel in the
     * same way.
     */
    @ViewInject(R.id.timeWheelViewRl)
    private RelativeLayout timeWheelViewRl;

    @ViewInject(R.id.locWheelViewRl)
    private RelativeLayout locWheelViewRl;

    @ViewInject(R.id.tv_city)
    private TextView cityTv;

    /**
     * Working copy of the profile. It is filled from the DENTIST_INFO reply, edited in place by
     * every picker and child-screen result, and read back field by field on save. While it is
     * null, most handlers do nothing.
     */
    private JSONObject me;
    /**
     * Choices for the work year row and the majors row. They start empty so showYearAndMajors can
     * loop over them before the reply arrives. Both are replaced when DENTIST_YEAR_MARJOR
     * succeeds, and majors is also replaced when the majors screen returns.
     */
    private ArrayList<Years> years = new ArrayList<>();
    private ArrayList<Majors> majors = new ArrayList<>();

    /**
     * avatarUrl starts as the profile's imgUrl and is replaced by the album result. avatarFile is
     * cleared on each album result and set through setAvatarFile. clickSave sends its path when it
     * is set, and an empty path otherwise.
     */
    private String avatarUrl;
    private File avatarFile;

    /**
     * Each wheel is built once, and its submit listener writes the picked value into me.
     */
    private BirthdayDateWheel birthdayDateWheel;
    private CityWheel cityWheel;

    // avatar taps open the album page, which returns the new picture's URL (request 100)
    public static void handleAvatarClick(MyInfoActivity activity) {
        JumpUtils.albumWeb(activity);
    }

    /**
     * These static accessors let outside code holding this activity read the avatar URL and set
     * the avatar file.
     */
    public static String getAvatarUrl(MyInfoActivity activity) {
        return activity.avatarUrl;
    }

    public static void setAvatarFile(MyInfoActivity activity, File file) {
        activity.avatarFile = file;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.my_info);
        // Fills the @ViewInject fields and binds the @Event methods. It must run after
        // setContentView so that the views exist.
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        setTitle("个人信息");
        TextView titleRightTv = (TextView) findView(R.id.tv_title_right);
        TextTools.setText(titleRightTv, "保存");
        ViewUtils.viewVisible(titleRightTv);

        // Both wheels are created up front because onKeyDown and the click handlers call them
        // without creating them.
        birthdayDateWheel = new BirthdayDateWheel(timeWheelViewRl, null, true);
        birthdayDateWheel.setOnSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBirthday();
            }
        });

        cityWheel = new CityWheel(locWheelViewRl, null, true);
        cityWheel.setOnSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCity();
            }
        });

        findView(R.id.layout_user_head).setOnClickListener(new MyInfoAvatarClickListener(this));
        // Each text row gets a listener that captures its own index. The final copy is needed
        // because an anonymous class can only capture effectively final locals.
        for (int i = 0; i < TEXT_ITEMS.length; i++) {
            final int index = i;
            findView((Integer) TEXT_ITEMS[i][0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickTextItem(index);
                }
            });
        }

        // Both requests go out together and may return in either order. showYearAndMajors runs
        // after either one and returns early until the profile is in, so the rows come out right
        // either way. The first success hides the loading view.
        ViewUtils.viewVisible(loadingView);
        NetRequest.getDentistInfo(this, SessionStore.getId(this), this);
        NetRequest.getDentistYearAndMarjor(this, this);
    }

    /**
     * Copies every field of me into its row, and setItem turns empty values into the grey prompt.
     */
    private void showMe() {
        avatarUrl = me.getString("imgUrl");
        GlideUtils.getInstance().loadImage(this, avatarUrl, userImg, R.mipmap.doc_avatar);
        for (Object[] item : TEXT_ITEMS) {
            setItem((TextView) findView((Integer) item[1]), me.getString((String) item[2]));
        }
        setRemark();
        // getIntValue gives 0 when "sex" is missing, and that 0 is passed to GenderUtils.
        setItem(sexTv, GenderUtils.getSex(me.getIntValue("sex")));
        // Only the part before the first space is shown, so a stored "date time" value shows as
        // its date.
        setItem(birthdayTv, getBirthday(me.getString("birthday")));
        setItem(idTv, me.getString("id"));
        setItem(hospitalTv, me.getString("hospName"));
        setItem(departmentTv, me.getString("deptName"));
        setItem(professionTv, me.getString("titleName"));

        // The city row is filled only when both parts are non-blank, as "province city". Otherwise
        // it shows the prompt.
        if (TextTools.isNotBlank(me.getString("province")) && TextTools.isNotBlank(me.getString("city"))) {
            setItem(cityTv, me.getString("province")
                    + " " + me.getString("city"));
        } else {
            setItem(cityTv, "");
        }
        showYearAndMajors();
    }

    /**
     * Work year and majors are shown by name, found in the lists of get_dentist_detail.
     */
    private void showYearAndMajors() {
        // It is called after either request. With no profile yet it returns, and showMe calls it
        // again once the profile reply arrives.
        if (me == null) {
            return;
        }
        String yearName = "";
        // Linear search for the id equal to work_year. If ids repeat, the last match wins; no
        // match leaves the name empty, so the row shows the prompt.
        for (Years year : years) {
            if (year.id != null && year.id.equals(me.getString("work_year"))) {
                yearName = year.name;
            }
        }
        setItem(workYearTv, yearName);
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        // Checked majors are joined in list order, ids with commas and names with the list
        // separator. For example, checked ids 3 and 7 give "3,7".
        for (Majors major : majors) {
            if (major.getIsCheck() != 0) {
                ids.append(ids.length() == 0 ? "" : ",").append(major.getId());
                names.append(names.length() == 0 ? "" : "、").append(major.getName());
            }
        }
        // The stored ids are overwritten only when a list exists. With an empty list, the server's
        // "majors" value in me is kept for saving.
        if (!majors.isEmpty()) {
            me.put("majors", ids.toString());
        }
        setItem(goodsTv, names.toString());
    }

    /**
     * Called after showMe and after every text-row result, because the intro text may have changed
     * its line count.
     */
    private void setRemark() {
        final TextView descTv = (TextView) findView(R.id.tv_intro);
        // The line count is known only after layout, so gravity is chosen in a posted runnable:
        // one line sits right-aligned like the other rows, wrapped text is left-aligned.
        descTv.post(new Runnable() {
            @Override
            public void run() {
                if (descTv.getLineCount() > 1) {
                    descTv.setGravity(Gravity.LEFT);
                } else {
                    descTv.setGravity(Gravity.RIGHT);
                }
            }
        });
    }

    /**
     * An empty or null value gives "", so setItem shows the prompt.
     */
    private String getBirthday(String birth) {
        String s = "";
        try {
            s = TextTools.isEmpty(birth) ? "" : birth.split(" ")[0];
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Empty values show a grey prompt instead of blank; non-empty ones are shown in black.
     */
    private void setItem(TextView tv, String content) {
        if (TextTools.isEmpty(content)) {
            tv.setText("去填写");
            tv.setTextColor(Color.parseColor("#c3c3c3"));
        } else {
            tv.setText(content);
            tv.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Before the profile arrives there is no current text to pass, so the tap is ignored.
     */
    private void clickTextItem(int index) {
        if (me == null) {
            return;
        }
        Object[] item = TEXT_ITEMS[index];
        // The request code 10 + index lets onActivityResult find the same TEXT_ITEMS row. For
        // example, the intro row at index 1 uses 11 and its result goes back into "remark". The
        // row's title, hint, current value and line count are passed along.
        JumpUtils.jumpToModifyOtherInfo(this, 10 + index, (String) item[3], (String) item[4],
                me.getString((String) item[2]), (Integer) item[5]);
    }

    @Event(R.id.layout_sex)
    private void clickChangeSex(View v) {
        // Menu ids "1" and "2" match the codes that onItemClick derives from position, so the
        // order in which items are added matters.
        List<MenuItem2> list = new ArrayList<>();
        MenuItem2 menuItem = new MenuItem2();
        menuItem.id = "1";
        menuItem.title = "男";
        list.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.id = "2";
        menuItem.title = "女";
        list.add(menuItem);
        DialogUtils2.showListDialog(this, this, "性别", list);
    }

    /**
     * Menu position maps to the sex code: position 0 gives 1, position 1 gives 2.
     */
    @Override
    public void onItemClick(ActionSheetDialog dialog, String title, String id, int position) {
        // The sheet is closed even when the profile is missing and the choice is dropped.
        dialog.dismiss();
        if (me == null) {
            return;
        }
        // The id argument is ignored. Only the position decides the stored code, so position 1
        // stores 2.
        int sex = position + 1;
        me.put("sex", sex);
        setItem(sexTv, GenderUtils.getSex(sex));
    }

    @Event(R.id.layout_birthday)
    private void clickBirthday(View v) {
        birthdayDateWheel.showWheelView();
    }

    @Event(R.id.layout_city)
    private void clickCity(View v) {
        cityWheel.showWheelView();
    }

    @Event(R.id.layout_hospital)
    private void clickHospitalCity(View v) {
        // Unlike most handlers, this one runs before the profile loads and passes an empty name.
        JumpUtils.jumpSelectHospital(this, me == null ? "" : me.getString("hospName"));
    }

    @Event(R.id.layout_department)
    private void clickDepartment(View v) {
        JumpUtils.jumpModifyOtherInfoList(this, 5, ModifyOtherInfoListActivity.TITLE_DEPT);
    }

    @Event(R.id.layout_job)
    private void clickProfession(View v) {
        JumpUtils.jumpModifyOtherInfoList(this, 6, ModifyOtherInfoListActivity.TITLE_JOB);
    }

    @Event(R.id.layout_work_year)
    private void clickWorkYear(View v) {
        // The current years list is passed to the list screen, which then parses it instead of
        // sending its own request.
        JumpUtils.jumpModifyOtherInfoList(this, 7, "执业年限", years);
    }

    @Event(R.id.layout_goods)
    private void clickGoods(View v) {
        if (me == null) {
            return;
        }
        // The majors screen gets the full list and the checked ids held in me.
        JumpUtils.jumpModifyGoods(this, 8, majors, me.getString("majors"));
    }

    /**
     * Request codes: 10 and up the text rows, 5 department, 6 title, 7 work year, 8 majors, 100
     * avatar, 101 hospital. Each result only updates the row; saving sends it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. That includes ModifyOtherInfoActivity finishing on
        // unchanged text, and results that arrive before the profile loads.
        if (resultCode != RESULT_OK || null == data || me == null) {
            return;
        }
        // The range check maps codes 10 to 16 back to TEXT_ITEMS. For example, 12 is index 2, the
        // workExperience row.
        if (requestCode >= 10 && requestCode < 10 + TEXT_ITEMS.length) {
            Object[] item = TEXT_ITEMS[requestCode - 10];
            String content = data.getStringExtra("content");
            me.put((String) item[2], content);
            setItem((TextView) findView((Integer) item[1]), content);
            // setRemark always acts on the intro row, so it runs after any text result, not only
            // the intro's.
            setRemark();
        } else if (requestCode == 5) {
            MyInfoItemBean dept = getItemBean(data);
            if (null != dept) {
                me.put("deptId", dept.id);
                setItem(departmentTv, dept.name);
            }
        } else if (requestCode == 6) {
            MyInfoItemBean title = getItemBean(data);
            if (null != title) {
                me.put("titleId", title.id);
                setItem(professionTv, title.name);
            }
        } else if (requestCode == 7) {
            MyInfoItemBean year = getItemBean(data);
            if (null != year) {
                me.put("work_year", year.id);
                setItem(workYearTv, year.name);
            }
        } else if (requestCode == 8) {
            // If parsing fails, majors keeps its previous list. A null from parseArray makes the
            // ArrayList constructor throw, and that is caught the same way.
            try {
                majors = new ArrayList<>(JSON.parseArray(data.getStringExtra("majorsList"), Majors.class));
            } catch (Exception e) {
            }
            // Redrawing the row also rewrites "majors" in me with the newly checked ids.
            showYearAndMajors();
        } else if (requestCode == 100) {
            // The picture is also saved locally, off the main thread, and uploaded on save.
            avatarUrl = data.getStringExtra("url");
            // A new picture drops any earlier saved file, so until setAvatarFile is called again,
            // clickSave sends an empty path with the new URL.
            avatarFile = null;
            GlideUtils.getInstance().loadImage(this, avatarUrl, userImg, R.mipmap.doc_avatar);
            new Thread(new SaveAvatarRunnable(this)).start();
        } else if (requestCode == 101) {
            // Request 101 carries the hospital under "name", and only that name is stored.
            me.put("hospName", data.getStringExtra("name"));
            setItem(hospitalTv, data.getStringExtra("name"));
        }
    }

    /**
     * A missing or malformed "itemBean" extra is swallowed, leaving the row as it was.
     */
    private MyInfoItemBean getItemBean(Intent data) {
        try {
            return JSON.parseObject(data.getStringExtra("itemBean"), MyInfoItemBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    protected void updateBirthday() {
        // An empty value from the wheel leaves the wheel open and the row unchanged.
        final String birthday = birthdayDateWheel.getBirthday();
        if (TextTools.isEmpty(birthday) || me == null) {
            return;
        }
        // The wheel closes only once a value is accepted, and the value is stored as the wheel
        // returned it.
        birthdayDateWheel.hiddenWheelView();
        me.put("birthday", birthday);
        setItem(birthdayTv, birthday);
    }

    protected void updateCity() {
        final String province = cityWheel.getProvince();
        final String city = cityWheel.getCity();
        // Province and city must both be chosen; otherwise the wheel stays open and nothing is
        // stored.
        if (TextTools.isEmpty(province)) {
            return;
        }
        if (TextTools.isEmpty(city) || me == null) {
            return;
        }
        cityWheel.hiddenWheelView();
        me.put("province", province);
        me.put("city", city);
        setItem(cityTv, province + " " + city);
    }

    /**
     * Back closes the first open overlay (birthday wheel, then city wheel) instead of leaving the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The birthday wheel is checked first, so if both wheels are showing, one back press
            // closes only that one.
            if (null != birthdayDateWheel && birthdayDateWheel.isShow()) {
                birthdayDateWheel.hiddenWheelView();
                return true;
            }
            if (null != cityWheel && cityWheel.isShow()) {
                cityWheel.hiddenWheelView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the whole profile; a locally saved avatar file goes as a file, else its URL.
     */
    @Event(R.id.tv_title_right)
    private void clickSave(View v) {
        // A visible loading view means a request is in flight, so repeated taps do not send a
        // second save. Nothing is sent before the profile loads.
        if (me == null || ViewUtils.isVisible(loadingView)) {
            return;
        }
        ViewUtils.viewVisible(loadingView);
        // The arguments follow modifyMyInfo's order. Sex goes as text through getString, so a
        // stored 2 is sent as "2".
        NetRequest.modifyMyInfo(this, avatarFile == null ? "" : avatarFile.getAbsolutePath(), avatarUrl == null ? "" : avatarUrl,
                getValue("username"), getValue("sex"), getValue("birthday"),
                getValue("province"), getValue("city"), getValue("hospName"),
                getValue("deptId"), getValue("titleId"), getValue("majors"),
                getValue("work_year"), getValue("remark"), getValue("workExperience"),
                getValue("employment"), getValue("education"), getValue("winning"),
                getValue("fruits"), this);
    }

    /**
     * A field that was never filled is sent empty rather than as "null".
     */
    private String getValue(String key) {
        String value = me.getString(key);
        return value == null ? "" : value;
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        ViewUtils.viewGone(loadingView);
        // The url tells the three requests apart: the profile, the years/majors list, and anything
        // else, which is taken as the save reply.
        if (NetRequest.DENTIST_INFO.equals(url)) {
            // A null parse result leaves me null, which keeps every edit handler disabled.
            me = JSON.parseObject(response.returndata);
            if (me != null) {
                showMe();
            }
        } else if (NetRequest.DENTIST_YEAR_MARJOR.equals(url)) {
            JSONObject detail = JSON.parseObject(response.returndata);
            if (detail != null) {
                List<Years> yearList = JSON.parseArray(detail.getString("years"), Years.class);
                List<Majors> majorList = JSON.parseArray(detail.getString("majors"), Majors.class);
                // A missing list keeps the earlier one. A new ArrayList is made because the fields
                // are typed ArrayList while parseArray returns a List.
                years = yearList == null ? years : new ArrayList<>(yearList);
                majors = majorList == null ? majors : new ArrayList<>(majorList);
                showYearAndMajors();
            }
        } else {
            // The saved profile becomes the stored dentist, so other screens show the new values.
            SessionStore.saveDentistInfo(this, JSON.parseObject(response.returndata, DentistResponse.class).toString());
            showToast("修改成功");
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String url) {
        // Any failure, including a failed save, only hides the loading view and shows a toast. The
        // screen stays open and the edits stay in me.
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }

}
