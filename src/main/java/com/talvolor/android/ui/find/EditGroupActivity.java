/*
 * Lets the user edit a doctor group's avatar, name and description, and sends only the fields that
 * changed. onCreate seeds picUrl and name from the DentistGroup in the intent. Tapping the avatar
 * opens TakePicView, whose result returns through onActivityResult to getPic; tapping the name row
 * opens the name editor, whose "content" reply reaches editGroupNameBack. clickSave compares each
 * current value with the original group and builds a request map; a changed image is first turned
 * into a thumbnail on a worker thread, and with no changes the screen just closes.
 */
package com.talvolor.android.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.ImageUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.GroupAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.DentistGroup;
import com.talvolor.android.ui.view.TakePicView;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑医生集团的资料
 *
 */
public class EditGroupActivity extends BaseActivity {
    @ViewInject(R.id.nameTv)
    private TextView nameTv;

    @ViewInject(R.id.infoEt)
    private EditText infoEt;

    @ViewInject(R.id.avatarIv)
    private RoundedImageView avatarIv;

    /**
     * Group passed in via the intent; its fields are the baseline that clickSave compares against
     * and are never modified here.
     */
    private DentistGroup group;
    private TakePicView takePicView;
    /**
     * Current avatar location: the group's image at first, replaced by the picked picture's path;
     * a value differing from the original marks the image as edited.
     */
    private String picUrl;
    /**
     * Pending name, seeded from the group and replaced by the name editor's reply; also handed to
     * the editor as its starting text.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_group);
        setText(titleTv, "修改资料");
        group = getIntentT("dentist_group", DentistGroup.class);
        picUrl = group.getGroupImg();
        BackgroundUtils.set(avatarIv, picUrl);
        name = group.getGroupName();
        setText(nameTv, group.getGroupName());
        if (TextUtils.isNotBlank(group.getGroupInfo())) {
            setText(infoEt, group.getGroupInfo());
            // Places the cursor after the existing description so typing continues it.
            infoEt.setSelection(group.getGroupInfo().length());
        }
    }

    @Event(R.id.avatarIv)
    private void clickAvatar(View view) {
        // Created on first tap and reused, so getPic and onKeyDown work with the same picker
        // instance.
        if (takePicView == null) {
            takePicView = new TakePicView(getActivity());
        }
        takePicView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isResultOk(resultCode)) {
            switch (requestCode) {
                // Codes 0 and 1 go to the picker's result handling and 24 is treated as the name
                // editor's reply; other codes and non-OK results are ignored.
                case 0:
                case 1:
                    getPic(requestCode, data);
                    break;
                case 24:
                    editGroupNameBack(data);
                    break;
            }
        }
    }

    private void editGroupNameBack(Intent data) {
        // name is assigned even when blank; the label then keeps the old text and clickSave skips
        // a blank name, so no rename is sent.
        name = data.getStringExtra("content");
        if (TextUtils.isNotBlank(name)) {
            setText(nameTv, name);
        }
    }

    private void getPic(int requestCode, Intent data) {
        // Depends on takePicView created in clickAvatar; a blank result keeps the shown avatar and
        // also stops clickSave from sending an image.
        picUrl = takePicView.getImageUrl(requestCode, data);
        if (TextUtils.isNotBlank(picUrl)) {
            BackgroundUtils.setDegreeZero(avatarIv, picUrl, R.drawable.default_avatar);
        }
    }

    @Event(R.id.chooseNameRl)
    private void clickBt(View view) {
        ActLauncher.editGroupNameAct(getActivity(), name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picker instead of leaving the screen.
        if (isKeyCodeBack(keyCode) && takePicView != null && takePicView.isShow()) {
            takePicView.hidden();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event(R.id.titleRightTv)
    private void clickSave(View view) {
        final Map<String, String> params = new HashMap<>();
        boolean editImg = false;
        // Example: original "a.jpg" and picked "/sdcard/b.jpg" differ, so imgdata holds the path
        // for now and editImg is set.
        if (TextUtils.isNotBlank(picUrl) && !TextUtils.isSame(picUrl, group.getGroupImg())) {
            params.put("imgdata", picUrl);
            editImg = true;
        }
        if (TextUtils.isNotBlank(name) && !TextUtils.isSame(name, group.getGroupName())) {
            params.put("group_name", name);
        }
        String info = infoEt.getText().toString();
        // Unlike name and image, the description is sent even when cleared to empty text, as long
        // as it differs from the original.
        if (!TextUtils.isSame(info, group.getGroupInfo())) {
            params.put("group_info", info);
        }
        if (params.size() > 0) {
            loadingShow();
            if (editImg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw path in the map is overwritten with the thumbnail result before
                        // the request is made.
                        params.put("imgdata", ImageUtils.getDegreeZeroThumbnail(picUrl));
                        editGroup(params);
                    }
                }).start();
            } else {
                editGroup(params);
            }
        } else {
            finish();
        }
    }

    private void editGroup(Map<String, String> params) {
        new GroupAPI().eidtGroup(group.getId(), params, new ModelCallBack<DentistGroup>() {
            @Override
            public void callBack(int resultCode, String message, DentistGroup t) {
                // Runs for any resultCode, so the screen closes whether or not the update
                // succeeded.
                finish();
                loadingHidden();
            }
        });
    }
}
