package com.talvolor.android.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Department;
import com.talvolor.android.model.Title;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.ui.view.wheel.BirthdayDateWheel;
import com.talvolor.android.ui.view.wheel.CityWheel;
import com.talvolor.android.utils.GenderUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the cached profile. Sex, birthday and city are saved to the server at once through
 * pickers; name, intro, department and title come back from other screens through onActivityResult
 * and only update the display here.
 */
public class PersonalInfoActivity extends BaseActivity {

    @ViewInject(R.id.img_user)
    private ImageView userImg;

    @ViewInject(R.id.tv_name)
    private TextView nameTv;

    @ViewInject(R.id.tv_sex)
    private TextView sexTv;

    @ViewInject(R.id.tv_birthday)
    private TextView birthdayTv;

    @ViewInject(R.id.tv_app_id)
    private TextView idTv;

    @ViewInject(R.id.tv_hospital)
    private TextView hospitalTv;

    @ViewInject(R.id.tv_department)
    private TextView departmentTv;

    @ViewInject(R.id.tv_profession)
    private TextView professionTv;

    @ViewInject(R.id.tv_description)
    private TextView descTv;

    @ViewInject(R.id.timeWheelViewRl)
    private RelativeLayout timeWheelViewRl;

    @ViewInject(R.id.locWheelViewRl)
    private RelativeLayout locWheelViewRl;

    @ViewInject(R.id.tv_city)
    private TextView cityTv;

    private Dentist me;

    private MenuView mv;
    private BirthdayDateWheel birthdayDateWheel;
    private CityWheel cityWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_my_personal_info);
        setText(titleTv, "个人信息");
        setText(titleRightTv, "保存");
        viewVisible(titleRightTv);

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

        me = Cache.getMe();
        BackgroundUtils.set(userImg, me.getSmallImgUrl());
        setItem(nameTv, me.getUsername());
        setItem(sexTv, GenderUtils.getSex(me.getSex()));
        // Only the part before the first space is shown, so a stored "date time" value shows as
        // its date.
        setItem(birthdayTv, getBirthday(me.getBirthday()));
        setItem(idTv, me.getId());
        setItem(hospitalTv, me.getHospName());
        setItem(departmentTv, TextUtils.isEmpty(me.getDeptName()) ? "" : me.getDeptName());
        setItem(professionTv, TextUtils.isEmpty(me.getTitleName()) ? "" : me.getTitleName());
        setRemark();

        if (TextUtils.isNotBlank(me.getProvince()) && TextUtils.isNotBlank(me.getCity())) {
            setItem(cityTv, me.getProvince()
                    + " " + me.getCity());
        } else {
            setItem(cityTv, "");
        }
    }

    private void setRemark() {
        setItem(descTv, me.getRemark());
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

    private String getBirthday(String birth) {
        String s = "";
        try {
            s = TextUtils.isEmpty(birth) ? "" : birth.split(" ")[0];
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Empty values show a grey prompt instead of blank; non-empty ones are shown in black.
     */
    private void setItem(TextView tv, String content) {
        if (TextUtils.isEmpty(content)) {
            tv.setText("去填写");
            tv.setTextColor(Color.parseColor("#c3c3c3"));
        } else {
            tv.setText(content);
            tv.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Event(R.id.img_user)
    private void clickRecommend(View v) {
        ActLauncher.avatarAct(getActivity(), me.getSmallImgUrl());
    }

    @Event(R.id.nameRl)
    private void clickChangeName(View v) {
        ActLauncher.editInfoAct(getActivity(), 0, me.getUsername());
    }

    @Event(R.id.sexRl)
    private void clickChangeSex(View v) {
        if (null == mv) {
            mv = new MenuView(getActivity());
            mv.setTitle("性别");
            mv.setItems(new String[]{"男", "女"});
            mv.setItemClickListener(new MenuView.MenuItemClickListener() {
                @Override
                public void onClick(int position, View v) {
                    // Menu position maps to the sex code sent to the server: position 0 sends 1,
                    // position 1 sends 2.
                    switch (position) {
                        case 0:
                            updateSex(1);
                            break;
                        case 1:
                            updateSex(2);
                            break;
                    }
                }
            });
        }
        mv.show();
    }

    /**
     * The menu is hidden first so it closes even when the request is skipped because one is in
     * flight or the sex is unchanged.
     */
    protected void updateSex(final int sex) {
        if (null != mv) {
            mv.hidden();
        }
        if (isLoadingShow()) {
            return;
        }
        if (me.getSex() == sex) {
            return;
        }
        loadingShow();
        new DentistAPI().setSex(sex, new ModelCallBack<Dentist>() {

            @Override
            public void callBack(int code, String desc, Dentist dentist) {
                if (code == 0 && null != dentist) {
                    me = dentist;
                    Cache.cacheMe(dentist);
                    // Uses setText, not setItem, so the text colour is left as it was.
                    setText(sexTv, GenderUtils.getSex(sex));
                } else {
                    toast(desc);
                }
                loadingHidden();
            }
        });
    }

    @Event(R.id.birthRl)
    private void clickBirthday(View v) {
        birthdayDateWheel.showWheelView();
    }

    @Event(R.id.cityRl)
    private void clickCity(View v) {
        cityWheel.showWheelView();
    }

    @Event(R.id.hospitalRl)
    private void clickHospitalCity(View v) {
        ActLauncher.selectHospitalAct(getActivity());
    }

    @Event(R.id.departmentRl)
    private void clickDepartment(View v) {
        ActLauncher.editItemAct(getActivity(), 0);
    }

    @Event(R.id.professionRl)
    private void clickProfession(View v) {
        ActLauncher.editItemAct(getActivity(), 1);
    }

    @Event(R.id.descriptionRl)
    private void clickDescription(View v) {
        ActLauncher.editInfoAct(getActivity(), 1, me.getRemark());
    }

    /**
     * Request codes 3 and 4 carry a "type" extra picking which field came back; 18 and 21 re-read
     * the cached user, which the launched screen is expected to have updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3 && null != data) {
            int type = data.getIntExtra("type", -1);
            switch (type) {
                case 0:
                    changeName(data);
                    break;

                case 1:
                    changeIntro(data);
                    break;
            }
        } else if (requestCode == 4 && null != data) {
            int type = data.getIntExtra("type", -1);
            switch (type) {
                case 0:
                    changeDepartment(data);
                    break;

                case 1:
                    changeTitle(data);
                    break;
            }
        } else if (requestCode == 18) {
            me = Cache.getMe();
            // Uses the full image URL here, while onCreate uses the small one.
            BackgroundUtils.set(userImg, me.getImgUrl());
        } else if (requestCode == 21) {
            me = Cache.getMe();
            setItem(hospitalTv, me.getHospName());
        }
    }

    private void changeTitle(Intent data) {
        try {
            // A missing or malformed "content" extra is swallowed, leaving the row as it was.
            Title title = JSON.parseObject(data.getStringExtra("content"), Title.class);
            if (null != title) {
                setItem(professionTv, title.getTitle());
            }
        } catch (Exception e) {
        }
    }

    private void changeDepartment(Intent data) {
        try {
            Department dept = JSON.parseObject(data.getStringExtra("content"), Department.class);
            if (null != dept) {
                setItem(departmentTv, dept.getDeptName());
            }
        } catch (Exception e) {
        }
    }

    private void changeIntro(Intent data) {
        // The remark is changed only on the in-memory object, not in Cache.
        me.setRemark(data.getStringExtra("content"));
        setRemark();
    }

    private void changeName(Intent data) {
        String name = data.getStringExtra("content");
        if (TextUtils.isNotBlank(name)) {
            setText(nameTv, name);
        }
    }

    protected void updateBirthday() {
        if (isLoadingShow()) {
            return;
        }
        final String birthday = birthdayDateWheel.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        // Compared with the displayed text, which after setItem can be the "fill in" prompt rather
        // than a date, so an empty birthday never matches.
        String bir = birthdayTv.getText().toString();
        if (birthday.equals(bir)) {
            return;
        }
        // The wheel stays open when nothing changed or a request is running; it closes only once a
        // request is sent.
        birthdayDateWheel.hiddenWheelView();
        loadingShow();
        new DentistAPI().setBirthday(birthday, new ModelCallBack<Dentist>() {

            @Override
            public void callBack(int code, String desc, Dentist dentist) {
                if (code == 0 && null != dentist) {
                    me = dentist;
                    Cache.cacheMe(dentist);
                    setItem(birthdayTv, birthday);
                } else {
                    toast(desc);
                }
                loadingHidden();
            }
        });
    }

    protected void updateCity() {
        if (isLoadingShow()) {
            return;
        }
        final String province = cityWheel.getProvince();
        final String city = cityWheel.getCity();
        if (TextUtils.isEmpty(province)) {
            return;
        }
        if (TextUtils.isEmpty(city)) {
            return;
        }
        // Unchanged province and city send no request.
        if (province.equals(me.getProvince()) && city.equals(me.getCity())) {
            return;
        }
        cityWheel.hiddenWheelView();
        loadingShow();
        new DentistAPI().setCity(province, city, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, Dentist dentist) {
                if (code == 0 && null != dentist) {
                    me = dentist;
                    Cache.cacheMe(dentist);
                    setItem(cityTv, province + " " + city);
                } else {
                    toast(desc);
                }
                loadingHidden();
            }
        });
    }

    /**
     * Back closes the first open overlay (menu, then birthday wheel, then city wheel) instead of
     * leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isKeyCodeBack(keyCode)) {
            if (null != mv && mv.isShow()) {
                mv.hidden();
                return true;
            }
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
     * Saving does nothing here; every field is already saved or passed on when edited.
     */
    @Event(R.id.tv_title_right)
    private void clickSave(View v) {
        finish();
    }

}
