/*
 * Builds the "me" profile screen: it fills the header views from the cached dentist JSON, fetches
 * the dentist record and a menu list from the server, and routes taps to pages. initView must run
 * first, because the later methods use the views it finds. onResume and onHiddenChanged start the
 * requests only when the current fragment's tag is "tag_4". Replies arrive in successObjListener,
 * which picks a branch by interface name to save and rebind the dentist data or to apply the menu.
 * The menu reply fills the three URL fields that onClick later opens.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.response.MenuResponse;
import com.talvolor.android.ui.mine.bean.CerProcessBean;
import com.talvolor.android.ui.mine.bean.ShareData;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.google.gson.Gson;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.util.List;

/**
 * 我
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, NetRequest.RequestObjListener {
    /**
     * This URL and the next two are set only by applyMenus from the menu reply. They stay null
     * until that reply arrives, so an earlier tap passes null to mineWeb.
     */
    private String homepageUrl;// 个人主页
    private String albumUrl;// 我的相册
    private String aboutUrl;

    /**
     * The last dentist parsed from the cache; both bindDentistInfo and the album branch of
     * applyMenus overwrite it.
     */
    private DentistResponse dentist;

    private ImageView avatarView;// 头像
    private TextView nameView;// 名字
    private TextView certificateStateView;// 认证状态
    private TextView idView;// ID
    private TextView hospitalView;// 医院/单位
    private TextView jobView;// 科室/职务

    private TextView tipsView;// 是否有新版本小红点

    private RelativeLayout homepageLayout;// 个人主页的布局
    private ImageView aboutImageView;//小编的话

    private RelativeLayout albumLayout;// 相册布局

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // 头像
        avatarView = (ImageView) view.findViewById(R.id.mine_fragment_avatar);
        // 名字
        nameView = (TextView) view.findViewById(R.id.mine_fragment_name);
        // 认证状态
        certificateStateView = (TextView) view.findViewById(R.id.mine_fragment_certificate_state);
        // id
        idView = (TextView) view.findViewById(R.id.mine_fragment_id);
        // 医院/单位
        hospitalView = (TextView) view.findViewById(R.id.mine_fragment_hospital);
        // 科室/职务
        jobView = (TextView) view.findViewById(R.id.mine_fragment_job);
        tipsView = (TextView) view.findViewById(R.id.mine_tips);
        // 个人主页
        homepageLayout = (RelativeLayout) view.findViewById(R.id.Layout_homepage);
        // 小编的话
        aboutImageView = (ImageView) view.findViewById(R.id.homepage_about);
        // 我的相册
        albumLayout = (RelativeLayout) view.findViewById(R.id.layout_album);
        // Every view listed here sends its clicks to onClick below, which needs a case for the
        // view's id; otherwise the default case ignores the tap.
        ViewUtils.setListenser(this,
                view.findViewById(R.id.mine_fragment_modify_info),//编辑个人信息
                view.findViewById(R.id.mine_fragment_id),// ID
                view.findViewById(R.id.mine_fragment_id_image),// ID
                homepageLayout,// 个人主页
                aboutImageView, //小编的话
                albumLayout,// 我的相册
                view.findViewById(R.id.accountLl),// 账户
                view.findViewById(R.id.insurance_layout),// 保险代理
                view.findViewById(R.id.card_layout),// 名片
                view.findViewById(R.id.layout_doctor_certificate),// 医生认证
                view.findViewById(R.id.layout_doctor_certificate_text_image),// 医生认证 - 帮助
                view.findViewById(R.id.layout_recommend),// 推荐给同道
                view.findViewById(R.id.layout_setting),// 设置
                view.findViewById(R.id.layout_feedback),// 问题反馈
                view.findViewById(R.id.layout_about));// 关于
    }

    @Override
    public void onResume() {
        super.onResume();
        // getTag() must be non-null here. Only the tab tagged "tag_4" refreshes, so resuming while
        // another tab shows does no work. The cached data is bound first so the header fills at
        // once, and the network refresh then updates it.
        if (getCurrentFragment().getTag().equals("tag_4")) {
            bindDentistInfo();
            loadDentistInfo();
            // 检查是否有版本更新
            if (MyPreference.getHasNewVersion(getActivity())) {
                ViewUtils.viewVisible(tipsView);
            } else {
                ViewUtils.viewGone(tipsView);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onResume, this path only refetches; the header is rebound when the dentist reply
        // reaches successObjListener.
        if (!hidden) {// 不隐藏时代表显示
            loadDentistInfo();
        }
    }

    // 加载医生信息
    private void loadDentistInfo() {
        if (getCurrentFragment().getTag().equals("tag_4")) {
            // Starts two independent requests with this fragment as the listener; each reply is
            // handled by its own branch in successObjListener.
            NetRequest.getMineMenu(getActivity(), this);
            NetRequest.getDentistInfo(getActivity(), SessionStore.getId(CoreApplication.getInstance()), this);
        }
    }

    // 显示医生信息
    private void bindDentistInfo() {
        // Expects SessionStore to hold dentist JSON; the parsed object is kept in the dentist
        // field.
        dentist = JSON.parseObject(SessionStore.getDentistInfo(getActivity()), DentistResponse.class);

        // 头像
        GlideUtils.getInstance().loadImage(getActivity(), dentist.getImgUrl(), avatarView, R.mipmap.default_avatar);
        // 名字
        setText(nameView, dentist.getUsername());
        // 医院/单位
        setText(hospitalView, dentist.getHospName());
        // id
        setText(idView, getString(R.string.dentist_id_space) + dentist.getId());
        // 科室/职务
        String con = TextTools.isNotBlank(dentist.getDeptName()) ? dentist.getDeptName() + "/" : "";
        con += dentist.getTitleName();
        setText(jobView, con);
        // 是否认证
        if (dentist.getConfirmStat() == 1) {
            setText(certificateStateView, "已认证");
            certificateStateView.setBackgroundResource(R.drawable.blue_bg);
        } else {
            setText(certificateStateView, "未认证");
            certificateStateView.setBackgroundResource(R.drawable.gray_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 编辑个人信息
            case R.id.mine_fragment_modify_info:
                JumpUtils.jumpToMineInfoActivity(getActivity());
                break;
            // ID
            case R.id.mine_fragment_id:
                JumpUtils.mineWeb(getActivity());
                break;
            case R.id.mine_fragment_id_image:
                JumpUtils.mineWeb(getActivity());
                break;
            // 个人主页
            case R.id.Layout_homepage:
                JumpUtils.mineWeb(getActivity(), homepageUrl);
                break;
            // 小编的话
            case R.id.homepage_about:
                JumpUtils.mineWeb(getActivity(), aboutUrl);
                break;
            // 我的相册
            case R.id.layout_album:
                JumpUtils.mineWeb(getActivity(), albumUrl);
                break;
            // 账户
            case R.id.accountLl:
                JumpUtils.accountWeb(getActivity());
                break;
            // 保险代理
            case R.id.insurance_layout:
                JumpUtils.jumpInsurance(getActivity());
                break;
            // 名片
            case R.id.card_layout:
                JumpUtils.webCard(getActivity());
                break;
            // 医生认证
            case R.id.layout_doctor_certificate:
                // This entry does not navigate yet; the progress reply in successObjListener picks
                // the page. The recommend entry below works the same way, and its reply carries
                // the URL to open.
                NetRequest.getDentistCerProgress(getActivity(), this);
                break;
            // 医生认证 - 帮助
            case R.id.layout_doctor_certificate_text_image:
                JumpUtils.docCerHelpWeb(getActivity());
                break;
            // 推荐给同道
            case R.id.layout_recommend:
                NetRequest.shareToOtherDentist(getActivity(), this);
                break;
            // 设置
            case R.id.layout_setting:
                JumpUtils.jumpSetting(getActivity());
                break;
            // 问题反馈
            case R.id.layout_feedback:
                JumpUtils.jumpFeedback(getActivity());
                break;
            // 关于
            case R.id.layout_about:
                JumpUtils.jumpAbout(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String interfaceName) {
        if (NetRequest.DENTIST_INFO.equals(interfaceName)) {// 请求医生信息
            // Saves the fresh record through SessionStore. bindDentistInfo then reads the dentist
            // back from SessionStore rather than using this local object.
            DentistResponse dentist = new Gson().fromJson(baseResponse.returndata, DentistResponse.class);
            SessionStore.saveAll(CoreApplication.getInstance(), dentist.toString(), dentist.getId(), dentist.getCookie(), dentist.getHospId(), dentist.getTitleId(), dentist.getMobile());// 保存数据
            bindDentistInfo();
        } else if (NetRequest.MINE_MENU.equals(interfaceName)) {// 我 - 动态菜单控制
            List<MenuResponse> menus = JSON.parseArray(baseResponse.returndata, MenuResponse.class);
            applyMenus(menus);
        } else if (NetRequest.SHARE_OTHER_DENTIST.equals(interfaceName)) {// 推荐给同道
            // Opens the returned share URL in the mine web page.
            ShareData data = JSON.parseObject(baseResponse.returndata, ShareData.class);
            JumpUtils.mineWeb(getActivity(), data.getUrl());
        } else if (NetRequest.CERTIFICATE_PROGRESS.equals(interfaceName)) {// 医生认证进度查询
            CerProcessBean bean = JSON.parseObject(baseResponse.returndata, CerProcessBean.class);
            // Status "0" opens the certification form; any other status, null included, opens the
            // result page with the status and the cause. The "4" is passed unchanged to both.
            if ("0".equals(bean.status)) {// 未提交认证
                JumpUtils.jumpDentistCertificate(getActivity(), "4");
            } else {// 查看认证结果
                JumpUtils.jumpDentistCertificateResult(getActivity(), bean.status, bean.cause, "4");
            }
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String interfaceName, String message) {

    }

    // 动态控制我的菜单
    private void applyMenus(List<MenuResponse> menus) {
        MenuResponse menu;
        // Walks the reply in order and skips ids other than "109", "110" and "111"; a later entry
        // with the same id overrides an earlier one.
        for (int i = 0; i < CollectionUtils.size(menus); i++) {
            menu = menus.get(i);
            switch (menu.getId()) {
                // 个人主页
                case "109":
                    // getStatus() must be non-null. Only "1" shows the entry, and the URL is
                    // stored even when the entry is hidden.
                    if (menu.getStatus().equals("1")) {
                        homepageLayout.setVisibility(View.VISIBLE);
                    } else {
                        homepageLayout.setVisibility(View.GONE);
                    }
                    homepageUrl = menu.getUrl();
                    break;
                // 相册
                case "110":
                    if (menu.getStatus().equals("1")) {
                        albumLayout.setVisibility(View.VISIBLE);
                    } else {
                        albumLayout.setVisibility(View.GONE);
                    }
                    albumUrl = menu.getUrl();
                    // 同步缓存中的相册地址
                    String saved = SessionStore.getDentistInfo(CoreApplication.getInstance());
                    if (!TextTools.isEmpty(saved)) {
                        dentist = JSON.parseObject(saved, DentistResponse.class);
                        dentist.setMyAlbumUrl(albumUrl);
                        SessionStore.saveDentistInfo(CoreApplication.getInstance(), dentist.toString());
                    }
                    break;
                // 小编的话
                case "111":
                    if(menu.getStatus().equals("1")){
                        aboutImageView.setVisibility(View.VISIBLE);
                    }else{
                        aboutImageView.setVisibility(View.GONE);
                    }
                    aboutUrl =  menu.getUrl();
                    break;
                default:
                    break;
            }
        }
    }
}
