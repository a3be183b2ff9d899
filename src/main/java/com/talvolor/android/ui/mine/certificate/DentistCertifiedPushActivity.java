/*
 * Collects a dentist's two certificate photos, a notification switch and optional insurance
 * details, and submits them for certification. On start it asks the server for the pictures and
 * switch already on file and for saved insurance data. Every reply arrives in successObjListener,
 * told apart by its request tag, which fills the form. Tapping a photo slot records the slot,
 * shows a camera/gallery sheet, then onActivityResult shows the picked file and uploads it, and
 * the upload reply fills that slot's URL. Submit needs the agreement box and both URLs, checks
 * insurance fields when that switch is on, and on success returns to MainActivity, refreshing the
 * cached dentist info first when notification is on.
 */
package com.talvolor.android.ui.mine.certificate;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.constant.Constant;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.mine.bean.CerPicBean;
import com.talvolor.android.ui.mine.bean.InsuranceBean;
import com.talvolor.android.ui.mine.bean.PushPicBean;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.SelectPicUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;
import renravik.viewtools.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.SessionStore;
import unnamed.MenuItem2;
import unnamed.ActionSheetDialog;
import unnamed.ImagePathResolver;
import unnamed.DialogUtils2;
import unnamed.ServiceUtils;

/**
 * 认证---医生提交资料
 */

public class DentistCertifiedPushActivity extends ActionActivity implements ActionSheetDialog.ActionSheetListener, View.OnClickListener, NetRequest.RequestObjListener {

    private CheckBox protocolCheckBox;

    /**
     * Static, so one value is shared by every instance and stays after the activity closes; here
     * it is only read, to pick the bottom tab of MainActivity.
     */
    public static String sourceTab = "";// 为"3"时返回主页第3个底部标签，否则第4个
    private TextView pushTips;
    private ImageView firstImage, secondImage, pushOpenImage, insuranceOpenImage;
    private TextView imageTips;
    private TextView submitButton;
    private EditText insuranceNameEdit, insuranceIdEdit, insuranceNumberEdit;
    private LinearLayout insuranceInfoLayout;
    // 当前选择的图片：1-第一张；2-第二张
    private String selectedPicType;
    // 正在上传的图片：1-第一张；2-第二张
    private String uploadingPicType;

    private boolean pushOpen = false;// 提交时 1开启 0不开启
    /**
     * Local paths of the picked photos; they only decide when the submit button is made clickable,
     * while submitting checks the URLs instead.
     */
    private String firstImagePath = null, secondImagePath = null;
    /**
     * Server URLs of the two photos, filled either from the pictures already on file or from an
     * upload reply; both must be non-empty to submit.
     */
    private String firstImageUrl, secondImageUrl;

    private boolean insuranceOpen = false;// true:开启

    @Override
    protected void initViews() {
        setContentView(R.layout.doc_not_certified_push);
        pushTips = (TextView) findView(R.id.push_tips2);
        firstImage = (ImageView) findView(R.id.iamge1);
        secondImage = (ImageView) findView(R.id.iamge2);
        imageTips = (TextView) findView(R.id.push_image_tips);
        pushOpenImage = (ImageView) findView(R.id.push_open_image);
        submitButton = (TextView) findView(R.id.push_submit);
        insuranceOpenImage = (ImageView) findView(R.id.insurance_open_image);
        insuranceInfoLayout = (LinearLayout) findView(R.id.insurance_info_layout);
        insuranceNameEdit = (EditText) findView(R.id.insurance_name);
        insuranceIdEdit = (EditText) findView(R.id.insurance_id);
        insuranceNumberEdit = (EditText) findView(R.id.insurance_number);

        protocolCheckBox = (CheckBox) findView(R.id.protocol);
    }

    @Override
    protected void initEvents() {
        // Html.fromHtml colours the listed fields in the tip text.
        pushTips.setText(Html.fromHtml("拍照时，请参考示例，确保<font color='#CD6765'>姓名、照片、编号、执业地点</font>等信息清晰可辨认。"));

        ViewUtils.setListenser(this, firstImage, secondImage, imageTips, pushOpenImage, submitButton,
                insuranceOpenImage, findView(R.id.protocol_text));

        // Both requests below share one loading view, and any reply hides it, so it can vanish
        // before the second reply arrives.
        ViewUtils.viewVisible(loadingView);
        NetRequest.getCerPic(this, this);

        // insuranceOpen is still false here, so the insurance fields start hidden until the saved
        // insurance reply sets the switch.
        if (insuranceOpen)
            ViewUtils.viewVisible(insuranceInfoLayout);
        else
            ViewUtils.viewGone(insuranceInfoLayout);
        NetRequest.getInsurance(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol_text:
                JumpUtils.webProtocol(this, Constant.CERTIFICATION_PROTOCOL);
                break;
            case R.id.iamge1:
                // The keyboard is hidden before the picture menu opens; the slot set next is read
                // later by onActivityResult and uploadImage.
                TextTools.inputHidden(this, insuranceIdEdit);
                selectedPicType = "1";
                initActionBar();
                break;
            case R.id.iamge2:
                TextTools.inputHidden(this, insuranceIdEdit);
                selectedPicType = "2";
                initActionBar();
                break;
            case R.id.push_image_tips:
                startActivity(new Intent(DentistCertifiedPushActivity.this, DentistCertifiedTipsActivity.class));
                break;
            case R.id.push_open_image:
                // Only the local switch and its picture change; the value reaches the server only
                // on submit.
                pushOpen = !pushOpen;
                if (pushOpen)
                    pushOpenImage.setBackgroundResource(R.mipmap.switch_open);
                else
                    pushOpenImage.setBackgroundResource(R.mipmap.switch_close);
                break;
            case R.id.insurance_open_image:
                insuranceOpen = !insuranceOpen;
                if (insuranceOpen) {
                    insuranceOpenImage.setBackgroundResource(R.mipmap.switch_open);
                    ViewUtils.viewVisible(insuranceInfoLayout);
                } else {
                    // Hiding the section also hides the keyboard, so it is not left open over
                    // fields that are gone.
                    TextTools.inputHidden(this, insuranceIdEdit);
                    insuranceOpenImage.setBackgroundResource(R.mipmap.switch_close);
                    ViewUtils.viewGone(insuranceInfoLayout);
                }
                break;

            case R.id.push_submit:
                if (!protocolCheckBox.isChecked()) {
                    showToast("请同意服务合作协议");
                    return;
                }
                // Checks the server URLs, not local paths: a picked photo whose upload reply has
                // not come yet does not count, while one already on file from the server does.
                if (!TextUtils.isEmpty(firstImageUrl) && !TextUtils.isEmpty(secondImageUrl)) {
                    submitInfo();
                } else {
                    showToast("请上传执业医师资格证书");
                }
                break;
        }
    }


    /**
     * Builds the two-item sheet; onItemClick goes by the tapped position, 0 for camera and 1 for
     * gallery, not by these ids.
     */
    private void initActionBar() {
        List<MenuItem2> list = new ArrayList<>();
        MenuItem2 menuItem = new MenuItem2();
        menuItem.id = "1";
        menuItem.title = "拍照";
        list.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.id = "2";
        menuItem.title = "从相册选择";
        list.add(menuItem);

        DialogUtils2.showListDialog(this, this, "图片", list);
    }

    private void uploadImage(String path) {
        // The picture is rotated upright and shrunk before upload; the reply is matched to the slot
        // recorded here when the upload starts.
        File file = new File(ImageUtils.getDegreeZeroThumbnail(this, path));
        uploadingPicType = selectedPicType;
        ViewUtils.viewVisible(loadingView);
        // The upload reply returns through successObjListener with the PUSH_CER_PIC tag.
        NetRequest.pushCerPic(this, file, this);
    }


    /**
     * 提交资料
     */
    private void submitInfo() {
        // Notification is sent as "1" when on and "0" when off.
        String submitPush = "";
        if (pushOpen)
            submitPush = "1";
        else
            submitPush = "0";

        // The insurance switch is sent as "1" when on and "2" when off. The three text fields are
        // read and sent either way, but only checked when it is on.
        String submitInsuranceOpen = "2";
        String tips = "请填写真实姓名";
        String insuranceName = insuranceNameEdit.getText().toString().trim();
        String insuranceId = insuranceIdEdit.getText().toString().trim();
        String insuranceNumber = insuranceNumberEdit.getText().toString().trim();

        if (insuranceOpen) {
            submitInsuranceOpen = "1";

            if (TextUtils.isEmpty(insuranceName)) {
                showToast(tips);
                return;
            }
            if (!ServiceUtils.isValidName(insuranceName)) {
                showToast("您的姓名格式不正确，请勿输入汉字以外的字符");
                return;
            }
            if (TextUtils.isEmpty(insuranceId)) {
                showToast("请填写身份证号");
                return;
            }
            // Only the length is checked: 15 or 18 characters pass, so a 17-character entry is
            // rejected.
            if (insuranceId.length() != 15 && insuranceId.length() != 18) {
                showToast("您的身份证号输入位数不正确，请核实后重新输入");
                return;
            }

            if (TextUtils.isEmpty(insuranceNumber)) {
                showToast("请填写执业医师资格证号");
                return;
            }
            // Up to 30 characters is accepted; 31 or more is rejected.
            if (insuranceNumber.length() > 30) {
                showToast("您的执业资格证编码输入位数不正确，请核实后重新输入");
                return;
            }
        }

        ViewUtils.viewVisible(loadingView);
        // The reply arrives tagged SUBMIT_CER_INFO.
        NetRequest.submitCerInfo(this, firstImageUrl, secondImageUrl, submitPush,
                submitInsuranceOpen, insuranceName, insuranceId, insuranceNumber, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.INSURANCE_INFO.equals(tag)) {

            // Fills the fields with the saved values and sets the switch from isInsurance: "1"
            // turns it on, anything else turns it off.
            InsuranceBean bean = JSON.parseObject(response.returndata, InsuranceBean.class);
            insuranceNameEdit.setText(bean.name);
            insuranceIdEdit.setText(bean.idCardNo);
            insuranceNumberEdit.setText(bean.certificateNo);

            if ("1".equals(bean.isInsurance)) {
                insuranceOpen = true;
                insuranceOpenImage.setBackgroundResource(R.mipmap.switch_open);
                ViewUtils.viewVisible(insuranceInfoLayout);
            } else {
                insuranceOpen = false;
                insuranceOpenImage.setBackgroundResource(R.mipmap.switch_close);
                ViewUtils.viewGone(insuranceInfoLayout);
            }
        } else if (NetRequest.CERFIFIED_PIC.equals(tag)) {
            CerPicBean bean = JSON.parseObject(response.returndata, CerPicBean.class);
            // Pictures are applied only when the list has at least two entries. An empty entry
            // shows the upload placeholder and leaves that slot's URL as it was.
            if (CollectionUtils.size(bean.imgs) > 1) {
                if (!TextUtils.isEmpty(bean.imgs.get(0))) {
                    GlideUtils.getInstance().loadImage(this, bean.imgs.get(0), firstImage, 0);
                    firstImageUrl = bean.imgs.get(0);
                } else {
                    firstImage.setBackgroundResource(R.mipmap.img_shangchuan);
                }

                if (!TextUtils.isEmpty(bean.imgs.get(1))) {
                    GlideUtils.getInstance().loadImage(this, bean.imgs.get(1), secondImage, 0);
                    secondImageUrl = bean.imgs.get(1);
                } else {
                    secondImage.setBackgroundResource(R.mipmap.img_shangchuan);
                }
            }

            // Only "0" turns notification off; any other value, including a missing one, turns it
            // on.
            if ("0".equals(bean.isOpen)) {
                pushOpen = false;
                pushOpenImage.setBackgroundResource(R.mipmap.switch_close);
            } else {
                pushOpen = true;
                pushOpenImage.setBackgroundResource(R.mipmap.switch_open);
            }
        } else if (NetRequest.PUSH_CER_PIC.equals(tag)) {
            PushPicBean bean = JSON.parseObject(response.returndata, PushPicBean.class);
            // The URL lands in the slot whose picture was uploaded.
            if ("1".equals(uploadingPicType))
                firstImageUrl = bean.imgurl;
            else if ("2".equals(uploadingPicType))
                secondImageUrl = bean.imgurl;
        } else if (NetRequest.SUBMIT_CER_INFO.equals(tag)) {
            // With notification on, the cached dentist info is refreshed first and navigation
            // waits for that reply; otherwise MainActivity opens at once.
            if (pushOpen)
                NetRequest.getDentistInfo(DentistCertifiedPushActivity.this, SessionStore.getId(this), DentistCertifiedPushActivity.this);
            else {
                Intent intent = new Intent(DentistCertifiedPushActivity.this, MainActivity.class);
                if ("3".equals(sourceTab))
                    intent.putExtra("bottom_item", 3);
                else
                    intent.putExtra("bottom_item", 4);
                startActivity(intent);
            }
        } else if (NetRequest.DENTIST_INFO.equals(tag)) {
            DentistResponse dentistResponse = JSON.parseObject(response.returndata, DentistResponse.class);
            // Stores the parsed reply as JSON in the session before returning to MainActivity,
            // using the same tab rule as the submit branch.
            SessionStore.saveDentistInfo(DentistCertifiedPushActivity.this, JSON.toJSONString(dentistResponse));
            Intent intent = new Intent(DentistCertifiedPushActivity.this, MainActivity.class);
            if ("3".equals(sourceTab))
                intent.putExtra("bottom_item", 3);
            else
                intent.putExtra("bottom_item", 4);
            startActivity(intent);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String tag, String msg) {
        ViewUtils.viewGone(loadingView);
        // The error text comes as the second argument (named tag here) and the request tag as
        // the third, so the toast shows the error text.
        showToast(tag);
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, String title, String id, int which) {
        // The sheet closes before the picker starts; which is the item's position, in the order
        // initActionBar added them.
        dialog.dismiss();
        switch (which) {
            case 0:
                SelectPicUtils.clickCamera(this);
                break;
            case 1:
                SelectPicUtils.clickGallery(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only these two request codes are handled, and the code is passed on to resolve the
            // path; the slot comes from selectedPicType, set when the photo was tapped.
            if (requestCode == 1 || requestCode == 0) {
                if ("1".equals(selectedPicType)) {
                    firstImagePath = ImagePathResolver.resolvePath(this, data, requestCode);
                    // An empty path shows nothing, starts no upload and leaves that slot's URL
                    // unchanged.
                    if (!TextUtils.isEmpty(firstImagePath)) {
                        GlideUtils.getInstance().loadImage(this, firstImagePath, firstImage, R.mipmap.doc_avatar);
                        uploadImage(firstImagePath);
                    }

                } else if ("2".equals(selectedPicType)) {
                    secondImagePath = ImagePathResolver.resolvePath(this, data, requestCode);
                    if (!TextUtils.isEmpty(secondImagePath)) {
                        GlideUtils.getInstance().loadImage(this, secondImagePath, secondImage, R.mipmap.doc_avatar);
                        uploadImage(secondImagePath);
                    }
                }
            }

            // Makes submit clickable once both local paths exist; this check runs after any OK
            // result, not only picker ones.
            if (!TextUtils.isEmpty(firstImagePath) && !TextUtils.isEmpty(secondImagePath))
                submitButton.setClickable(true);
        }
    }
}
