/*
 * Edits the dentist's card profile. initEvents loads the dentist from the server into me, and
 * showMe fills the labels and the department and title ids from it. Each row opens another screen
 * under its own request code, and onActivityResult passes each reply to a small helper that
 * updates only a label or an id. A new avatar goes through camera or gallery and then cropping,
 * and only its local path is kept. Saving sends everything in one request, then stores the
 * returned dentist and hands its id and style back to the caller.
 */
package com.talvolor.android.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.bean.MyInfoItemBean;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.SelectPicUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ActionSheetDialog;
import unnamed.DialogUtils2;
import unnamed.ImagePathResolver;
import unnamed.MenuItem2;
import unnamed.SessionStore;

/**
 * Profile editing screen for the card: avatar, name, hospital, department and title. Each field
 * opens another screen and updates its label from the result; saving sends them all and returns
 * "dentistId" and "styleId" so the card page reloads.
 */
public class ModifyCardActivity extends ActionActivity implements NetRequest.RequestObjListener, ActionSheetDialog.ActionSheetListener {

    @ViewInject(R.id.avatarIv)
    private ImageView avatarIv;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.hospitalTv)
    private TextView hospitalTv;
    @ViewInject(R.id.departTv)
    private TextView departTv;
    @ViewInject(R.id.zhichengTv)
    private TextView zhichengTv;

    /**
     * Raw dentist JSON from the server, null until it loads; clickSave uses it both as a readiness
     * check and for the existing avatar URL.
     */
    private JSONObject me;
    private String imagePath; // 当前选择的本地图片
    /**
     * The department and title ids sent on save start from the loaded dentist and change only when
     * those pickers return.
     */
    private String deptId;
    private String titleId;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_card_edit);
        // Binds the ViewInject fields and the Event click methods to the layout, so it has to
        // follow setContentView.
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        setTitle("名片资料");

        TextView titleRightTv = (TextView) findView(R.id.tv_title_right);
        ViewUtils.viewVisible(titleRightTv);
        // No listener is set here; the Event annotation on clickSave handles taps on this button.
        TextTools.setText(titleRightTv, "保存");

        ViewUtils.viewVisible(loadingView);
        NetRequest.getDentistInfo(this, SessionStore.getId(this), this);
    }

    private void showMe() {
        GlideUtils.getInstance().loadImage(this, me.getString("imgUrl"), avatarIv, R.mipmap.doc_avatar);
        TextTools.setText(nameTv, getStringFormat(me.getString("username")));
        TextTools.setText(hospitalTv, getStringFormat(me.getString("hospName")));
        TextTools.setText(departTv, getStringFormat(me.getString("deptName")));
        TextTools.setText(zhichengTv, getStringFormat(me.getString("titleName")));
        deptId = getStringFormat(me.getString("deptId"));
        titleId = getStringFormat(me.getString("titleId"));
    }

    /**
     * Shows an empty label instead of a missing value.
     */
    private String getStringFormat(String text) {
        return TextTools.isEmpty(text) ? "" : text;
    }

    @Event(R.id.avatarRl)
    private void clickAvatar(View view) {
        // Ignores taps while a request is in progress.
        if (ViewUtils.isVisible(loadingView)) {
            return;
        }
        List<MenuItem2> list = new ArrayList<>();
        MenuItem2 menuItem = new MenuItem2();
        menuItem.id = "1";
        menuItem.title = "拍照";
        list.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.id = "2";
        menuItem.title = "从相册选择";
        list.add(menuItem);
        DialogUtils2.showListDialog(this, this, "头像", list);
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, String title, String id, int which) {
        dialog.dismiss();
        // which is the menu position and matches the order the items were added: 0 is camera, 1 is
        // gallery, and the item id is not used.
        switch (which) {
            case 0:
                SelectPicUtils.clickCamera(this);
                break;
            case 1:
                SelectPicUtils.clickGallery(this);
                break;
        }
    }

    @Event(R.id.nameRl)
    private void clickName(View view) {
        // Request code 3 brings the result back to changeName, and the current name fills the
        // editor first.
        JumpUtils.jumpToModifyOtherInfo(this, 3, "姓名", "请输入姓名", nameTv.getText().toString(), 1);
    }

    @Event(R.id.hospitalRl)
    private void clickHospital(View view) {
        // Only the hospital name comes back, and save sends the label text itself.
        JumpUtils.jumpSelectHospital(this, hospitalTv.getText().toString());
    }

    @Event(R.id.departmentRl)
    private void clickDepartment(View v) {
        // Request codes 4 and 5 return an itemBean JSON carrying the chosen name and id.
        JumpUtils.jumpModifyOtherInfoList(this, 4, ModifyOtherInfoListActivity.TITLE_DEPT);
    }

    @Event(R.id.professionRl)
    private void clickProfession(View v) {
        JumpUtils.jumpModifyOtherInfoList(this, 5, ModifyOtherInfoListActivity.TITLE_JOB);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so every label stays as it was.
        if (resultCode == RESULT_OK) {
            // Request codes: 3 name, 4 department, 5 title, 0 gallery, 1 camera, 2 crop, 101
            // hospital picker.
            if (requestCode == 3) {// 个人信息页面修改
                if (data == null)
                    return;
                changeName(data);
            } else if (requestCode == 4) {
                if (data == null)
                    return;
                changeDepartment(data);
            } else if (requestCode == 5) {
                if (data == null)
                    return;
                changeTitle(data);
            } else if (requestCode == 0 || requestCode == 1) {
                // Camera and gallery both resolve a path through ImagePathResolver, and the path
                // goes on to cropping rather than being used directly.
                String path = ImagePathResolver.resolvePath(this, data, requestCode);
                if (!TextTools.isEmpty(path)) {
                    JumpUtils.jumpClipPhoto(this, path);
                }
            } else if (requestCode == 2) { // 裁剪功能
                getClipData(data);
            } else if (requestCode == 101) {// 选择医院返回
                if (data == null)
                    return;
                TextTools.setText(hospitalTv, getStringFormat(data.getStringExtra("name")));
            }
        }
    }

    /**
     * Only the label changes; malformed JSON is swallowed and the old text stays.
     */
    private void changeDepartment(Intent data) {
        try {
            MyInfoItemBean dept = JSON.parseObject(data.getStringExtra("itemBean"), MyInfoItemBean.class);
            if (dept != null) {
                TextTools.setText(departTv, dept.name);
                // The id kept here is what clickSave sends as the department.
                deptId = dept.id;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like changeDepartment for the title label and titleId; a malformed reply is ignored
     * and the old title stays.
     */
    private void changeTitle(Intent data) {
        try {
            MyInfoItemBean title = JSON.parseObject(data.getStringExtra("itemBean"), MyInfoItemBean.class);
            if (title != null) {
                TextTools.setText(zhichengTv, title.name);
                titleId = title.id;
            }
        } catch (Exception e) {
        }
    }

    private void changeName(Intent data) {
        String name = data.getStringExtra("content");

        // A blank name leaves the current label unchanged.
        if (TextTools.isNotBlank(name)) {
            TextTools.setText(nameTv, name);
        }
    }


    /**
     * The cropped image is shown at once and uploaded on save.
     */
    private void getClipData(final Intent data) {
        if (data == null)
            return;
        // imagePath replaces any earlier pick, and the file is sent only when saving.
        imagePath = data.getStringExtra("avatarUrl"); // 图片路径
        GlideUtils.getInstance().loadImage(this, imagePath, avatarIv, R.mipmap.doc_avatar);
    }


    /**
     * Sends every field at once; a local picture, when one was chosen, replaces the avatar URL.
     */
    @Event(R.id.tv_title_right)
    private void clickSave(View view) {
        // Saving is refused before the profile loads and while a request is running, so a double
        // tap sends only one request.
        if (me == null || ViewUtils.isVisible(loadingView)) {
            return;
        }
        ViewUtils.viewVisible(loadingView);
        // The name and hospital go as their label text, while department and title go as ids.
        NetRequest.modifyCard(this, getStringFormat(imagePath), getStringFormat(me.getString("imgUrl")),
                nameTv.getText().toString(), hospitalTv.getText().toString(), deptId, titleId, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        ViewUtils.viewGone(loadingView);
        // The load reply fills the screen; every other success is the save reply.
        if (NetRequest.DENTIST_INFO.equals(url)) {
            me = JSON.parseObject(response.returndata);
            if (me != null) {
                showMe();
            }
        } else {
            DentistResponse dentist = JSON.parseObject(response.returndata, DentistResponse.class);
            // The returned dentist replaces the stored one, so screens that read SessionStore see
            // the new card.
            SessionStore.saveDentistInfo(this, dentist.toString());
            Intent data = new Intent();
            data.putExtra("dentistId", dentist.getId());
            data.putExtra("styleId", dentist.styleId);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String url) {
        // A failed load leaves me null, which keeps saving blocked.
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
