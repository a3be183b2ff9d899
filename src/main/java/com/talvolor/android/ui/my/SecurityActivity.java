/*
 * Shows account and security details and lets the user bind WeChat, with fields and click handlers
 * wired by the xUtils @ViewInject and @Event annotations. onCreate fills in the fixed id and
 * creation date once. onResume calls updatePage to re-read Cache.getMe, so the phone and WeChat
 * state reflect changes made elsewhere. A WeChat bind runs the WeChat login, sends the resulting
 * token and profile to DentistAPI.bindWechat, caches the returned Dentist and refreshes the page.
 */
package com.talvolor.android.ui.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.PackageUtils;
import com.bravonix.core.utils.TextUtils;
import com.bravonix.core.wechat.Wechat;
import com.bravonix.core.wechat.WechatCache;
import com.bravonix.core.wechat.WechatInfo;
import com.bravonix.core.wechat.WechatToken;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.utils.GenderUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SecurityActivity extends BaseActivity {

    @ViewInject(R.id.tv_phone_bind_tip)
    private TextView phoneTv;

    @ViewInject(R.id.tv_weixin_bind_tip)
    private TextView wechatTv;

    @ViewInject(R.id.img_weixin_bind_tip)
    private ImageView wechatArrowIv;

    @ViewInject(R.id.idTv)
    private TextView idTv;

    @ViewInject(R.id.createTv)
    private TextView createTv;

    private Dentist me;

    private Wechat wechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_my_account_security);
        setText(titleTv, "账号与安全");

        me = Cache.getMe();
        setText(idTv, me.getId());
        String created = me.getCreated();
        if(TextUtils.isEmpty(created)){
            created = "";
        }else{
            try {
                // Keeps the text before the first space, so "d t" becomes "d"; a value made only
                // of spaces splits into an empty array, so [0] throws and the catch falls back to
                // an empty string.
                created = created.split(" ")[0];
            }catch (Exception e){
                created = "";
            }
        }
        setText(createTv, created);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePage();
    }

    private void updatePage() {
        me = Cache.getMe();
        setItem(phoneTv, me.getMobile());
        boolean unBandWechat = TextUtils.isEmpty(me.getUnionid());
        // Passing an empty string makes setItem show the unbound label, and the arrow appears only
        // while WeChat is unbound.
        setItem(wechatTv, unBandWechat ? "" : "已绑定");
        if (unBandWechat) {
            viewVisible(wechatArrowIv);
        } else {
            viewGone(wechatArrowIv);
        }
    }

    private void setItem(TextView tv, String content) {
        if (TextUtils.isEmpty(content)) {
            tv.setText("未绑定");
            tv.setTextColor(Color.parseColor("#c3c3c3"));
        } else {
            tv.setText(content);
            tv.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Event({R.id.bindPhoneRl, R.id.changePwdRl})
    private void clickPhone(View v) {
        // Both rows share this handler, and the clicked row's id tells the launched screen which
        // flow to open.
        ActLauncher.settingPasswordAct(getActivity(), v.getId());
    }

    @Event(R.id.bindWeixinRl)
    private void clickWechat(View v) {
        // Login can only start if the WeChat package is installed.
        boolean avilible = PackageUtils.isAvilible("com.tencent.mm");
        if (avilible == false) {
            toast("您还没有安装微信");
        } else {
            getWeChat().login(new Wechat.WeChatLogin() {
                @Override
                public void weChatLoginOk() {
                    WechatToken weChatToken = WechatCache.getWechatToken();
                    WechatInfo wechatInfo = WechatCache.getWechatInfo();
                    // After login succeeds, reads the token and profile from WechatCache and sends
                    // them with the platform tag "weixin" and a gender mapped by GenderUtils.
                    new DentistAPI().bindWechat(weChatToken.getOpenid(), weChatToken.getUnionid(),
                            wechatInfo.getNickname(), weChatToken.getAccessToken(),
                            wechatInfo.getHeadImgUrl(), "weixin", GenderUtils.getWechatGender(wechatInfo.getSex()), new ModelCallBack<Dentist>() {
                                @Override
                                public void callBack(int code, String desc, Dentist dentist) {
                                    // The bind counts only when code is 0 and a dentist is
                                    // returned; the new record replaces the cached one, so
                                    // updatePage shows the WeChat state at once.
                                    if(code == 0 && null != dentist){
                                        Cache.cacheMe(dentist);
                                        updatePage();
                                    }else{
                                        toast("登陆失败");
                                    }
                                }
                            });
                }
            });
        }
    }

    private Wechat getWeChat() {
        // Created on first use and kept for the life of the activity, so repeated clicks reuse one
        // instance.
        if (null == wechat) {
            wechat = new Wechat();
        }
        return wechat;
    }
}
