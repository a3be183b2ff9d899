/*
 * Runs each job on the me tab end to end under Robolectric, against a fresh app started for every
 * test and already logged in with one mobile number. Each test taps from the main screen through
 * the screens a user would open, naming the expected screen class in each AppRun.next call. The
 * helpers below cover the steps Robolectric does not do alone: handing child results back,
 * choosing action sheet and list entries, waiting for toasts, re-resuming screens and fetching the
 * pages a WebView was told to load. Most assertions read the server's store, mainly the dentist
 * record through me(), after the app saves. Helpers that tap me-tab rows need mine() or settings()
 * to have opened the tab first.
 */
package com.talvolor.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.talvolor.android.AppRun;
import com.talvolor.android.R;
import com.talvolor.android.ui.LoginCodeActivity;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.SelectHospitalActivity;
import com.talvolor.android.ui.mine.AboutActivity;
import com.talvolor.android.ui.mine.ChangeCardStyleActivity;
import com.talvolor.android.ui.mine.FeedbackActivity;
import com.talvolor.android.ui.mine.InsuranceActivity;
import com.talvolor.android.ui.mine.ModifyCardActivity;
import com.talvolor.android.ui.mine.ModifyGoodsActivity;
import com.talvolor.android.ui.mine.ModifyOtherInfoActivity;
import com.talvolor.android.ui.mine.ModifyOtherInfoListActivity;
import com.talvolor.android.ui.mine.MyInfoActivity;
import com.talvolor.android.ui.mine.certificate.DentistCerResultActivity;
import com.talvolor.android.ui.mine.certificate.DentistCertifiedPushActivity;
import com.talvolor.android.ui.mine.certificate.DentistNotCertifiedActivity;
import com.talvolor.android.ui.mine.setting.AccountSafeActivity;
import com.talvolor.android.ui.mine.setting.BindPhoneActivity;
import com.talvolor.android.ui.mine.setting.CommoditySwitchActivity;
import com.talvolor.android.ui.mine.setting.FunctionActivity;
import com.talvolor.android.ui.mine.setting.ModifyUrlActivity;
import com.talvolor.android.ui.mine.setting.ReferralSwitchActivity;
import com.talvolor.android.ui.mine.setting.SecretActivity;
import com.talvolor.android.ui.mine.setting.SetPasswordActivity;
import com.talvolor.android.ui.mine.setting.SettingActivity;
import com.talvolor.android.web.BaseWebActivity;
import com.talvolor.android.web.CardActivity;
import com.talvolor.android.web.FindWebActivity;
import com.talvolor.android.web.MineWebActivity;
import com.talvolor.android.wxapi.WXEntryActivity;
import com.talvolor.android.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;

import renravik.cacheutils.CacheDir;
import renravik.sharetools.wechat.WechatCache;
import unnamed.AppResources.ViewIds;
import unnamed.SessionStore;
import unnamed.UrlPreferences;
import unnamed.WechatLoginHelper;

/** The me tab's jobs, each from the log-in through the screen where a user begins it. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * The number the session logs in with; tests expect it echoed back on the account screen, in
     * the feedback contact field and in the account web page.
     */
    private static final String MOBILE = "13800000018";
    /**
     * A new instance per test, started in setUp and stopped in tearDown; its server field holds
     * the store that the assertions read and write.
     */
    private AppRun app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // the app's fast-tap window is static and outlives the last test's final jump
        Thread.sleep(600);
        app = AppRun.start();
        // Every test begins past the login screen, on the main screen, with a session for MOBILE.
        main = app.loggedIn(MOBILE);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, since JUnit always calls @After methods.
        app.stop();
    }

    private void mine() {
        AppRun.click(main, R.id.myBt);
        // The name label matching the server's username shows the tab has loaded the logged-in
        // dentist, so later clicks find its rows filled.
        AppRun.waitUntil("the me tab", () -> text(main, R.id.mine_fragment_name).equals(me().getString("username")));
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject me() {
        // Looks the dentist up by the id the app saved in its session, so each call reads the
        // server's current record after the latest save.
        return app.server.store.get("dentist", SessionStore.getId(RuntimeEnvironment.getApplication()));
    }

    /** Hands a child screen's result back to the screen that started it. */
    private static void deliver(Activity parent, Activity child) {
        // Robolectric does not pass a finished child's result back on its own, so the parent is
        // handed the child's starting intent, result code and result data as onActivityResult
        // would get them.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The condition holds at once; the call is made for the work AppRun.waitUntil does around
        // its check, not for the check itself.
        AppRun.waitUntil("the result", () -> true);
    }

    private static void sheet(int position) {
        // Picks an entry of the most recently shown action sheet by list position, so a sheet must
        // be open; with no dialog ever shown, getLatestDialog gives null and this throws.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
        shadowOf(list).performItemClick(position);
        AppRun.waitUntil("the choice", () -> true);
    }

    /** The card's "more" menu: modify, style, save picture, share. */
    private static void more(CardActivity card, int position) {
        // The title's right button is driven by a single ACTION_UP touch event rather than
        // performClick; position then follows the menu order, so 0 modifies, 1 changes the style
        // and 3 shares.
        card.findViewById(R.id.web_title_right).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        sheet(position);
    }

    private static void item(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        // Lists filled after the screen opens start empty, so this waits until the adapter holds
        // at least position + 1 rows; position 2 needs a count of 3.
        AppRun.waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
    }

    private static void toast(String expected) {
        // Waits until the latest toast has exactly this text, unlike the direct asserts elsewhere,
        // which read the toast right after the click.
        AppRun.waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Back on a screen when the one above it closes. */
    private static void resume(Activity a) {
        // Pausing and then resuming makes the screen run onResume, as it does when the screen
        // above it finishes; the tests then read labels refreshed there.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    private SettingActivity settings() {
        mine();
        AppRun.click(main, R.id.layout_setting);
        // Opens the me tab and then the settings screen; every settings test starts here.
        return AppRun.next(SettingActivity.class);
    }

    private static String url(BaseWebActivity web) {
        // Robolectric's WebView renders nothing and only records the last URL it was asked to
        // load, which is why page() fetches that URL separately.
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** What the stand-in serves at a URL that the app loads. */
    private static String page(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Any status other than 200 fails the test, with the URL as the message; the body is
        // decoded as UTF-8 so checks for Chinese text match.
        assertEquals(url, 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static BaseWebActivity bridge(BaseWebActivity web) {
        // The object registered as the page's JavaScript interface is the screen itself, so tests
        // call its page-facing methods directly, as a page's script would.
        return (BaseWebActivity) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("dryork");
    }

    @Test
    public void editsTheProfile() throws Exception {
        mine();
        AppRun.click(main, R.id.mine_fragment_modify_info);
        MyInfoActivity info = AppRun.next(MyInfoActivity.class);
        // The profile starts from the server's seeded data: the seeded name, and the majors label
        // showing its text for an empty list.
        AppRun.waitUntil("the profile", () -> "张医生".equals(text(info, R.id.tv_name)) && text(info, R.id.tv_goods).equals("去填写"));
        // name: an empty one is refused
        AppRun.click(info, R.id.layout_name);
        ModifyOtherInfoActivity edit = AppRun.next(ModifyOtherInfoActivity.class);
        AppRun.type(edit, R.id.modify_my_info_content, "");
        AppRun.click(edit, R.id.tv_title_right);
        // The refusal toast is read at once, with no wait, right after the click.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        AppRun.type(edit, R.id.modify_my_info_content, "李医生");
        AppRun.click(edit, R.id.tv_title_right);
        // The new name reaches the profile screen only through this hand-back; the child finishing
        // is not enough.
        deliver(info, edit);
        // other info
        AppRun.click(info, R.id.layout_intro);
        edit = AppRun.next(ModifyOtherInfoActivity.class);
        AppRun.type(edit, R.id.modify_my_info_content, "种植与修复");
        AppRun.click(edit, R.id.tv_title_right);
        deliver(info, edit);
        // hospital
        AppRun.click(info, R.id.layout_hospital);
        SelectHospitalActivity hospital = AppRun.next(SelectHospitalActivity.class);
        AppRun.type(hospital, R.id.select_hospital_edit, "上海口腔医院");
        // The hospital is picked only once the search has put the typed name first in the result
        // list.
        AppRun.waitUntil("the search", () -> "上海口腔医院".equals(SelectHospitalActivity.getHospitalAdapter(hospital).getHospital(0).getHosName()));
        item(hospital, R.id.select_hospital_list, 0);
        deliver(info, hospital);
        // title
        AppRun.click(info, R.id.layout_job);
        ModifyOtherInfoListActivity titles = AppRun.next(ModifyOtherInfoListActivity.class);
        // The third title is the one the server later stores as titleName.
        item(titles, R.id.lv, 2);
        deliver(info, titles);
        // majors
        AppRun.click(info, R.id.layout_goods);
        ModifyGoodsActivity goods = AppRun.next(ModifyGoodsActivity.class);
        item(goods, R.id.lv, 0);
        // One major is ticked before confirming, which the final check needs: a majors string with
        // no comma holds exactly one name.
        AppRun.click(goods, R.id.tv_title_right);
        deliver(info, goods);
        // avatar: the album page hands back the new picture
        AppRun.click(info, R.id.layout_user_head);
        MineWebActivity album = AppRun.next(MineWebActivity.class);
        // The avatar page gets the user id and the session cookie in its query string.
        assertTrue(url(album), url(album).contains("editHeadImage.html?x-uid=" + me().getString("id") + "&x-cookie="));
        // The served page calls the bridge's changeHeadImage, so the test makes that call itself
        // with a picture URL, as the page would.
        assertTrue(page(url(album)).contains("window.dryork.changeHeadImage("));
        String picture = "http://127.0.0.1/files/avatar.png";
        (bridge(album)).changeHeadImage(picture);
        deliver(info, album);
        assertEquals("上海口腔医院", text(info, R.id.tv_hospital));
        // The server record is checked only after this save, which also finishes the profile
        // screen.
        AppRun.click(info, R.id.tv_title_right);
        toast("修改成功");
        JSONObject me = me();
        assertEquals("李医生", me.getString("username"));
        assertEquals("种植与修复", me.getString("remark"));
        assertEquals("上海口腔医院", me.getString("hospName"));
        assertEquals("主治医师", me.getString("titleName"));
        // [^,]+ matches a single non-empty name, so one ticked major passes and two joined by a
        // comma fail.
        assertTrue(me.getString("majors"), me.getString("majors").matches("[^,]+"));
        assertEquals(picture, me.getString("imgUrl"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void editsTheCardAndItsStyleAndSharesIt() throws Exception {
        mine();
        AppRun.click(main, R.id.card_layout);
        CardActivity card = AppRun.next(CardActivity.class);
        String id = me().getString("id");
        // The card URL ends in did=<id>_<styleId>: the seeded style gives _1 and the later change
        // gives _3, so id 18 would load did=18_1 and then did=18_3.
        assertTrue(url(card), url(card).endsWith("/yueke/appweb/get_doccard.htm?did=" + id + "_1"));
        more(card, 0);
        ModifyCardActivity modify = AppRun.next(ModifyCardActivity.class);
        AppRun.waitUntil("the card data", () -> "张医生".equals(text(modify, R.id.nameTv)));
        AppRun.click(modify, R.id.nameRl);
        ModifyOtherInfoActivity name = AppRun.next(ModifyOtherInfoActivity.class);
        AppRun.type(name, R.id.modify_my_info_content, "王医生");
        AppRun.click(name, R.id.tv_title_right);
        deliver(modify, name);
        AppRun.click(modify, R.id.tv_title_right);
        // The save finishes the screen, so the test waits for that before reading the server.
        AppRun.waitUntil("the saved card", modify::isFinishing);
        assertEquals("王医生", me().getString("username"));
        deliver(card, modify);
        // a share before the style changes: the later share must carry the new style's link
        more(card, 3);
        // This first share panel stays in the root view, which is why the later share looks for
        // the panel added last.
        AppRun.click(card, R.id.shareCopyIv);

        more(card, 1);
        ChangeCardStyleActivity style = AppRun.next(ChangeCardStyleActivity.class);
        ListView styles = (ListView) style.findViewById(R.id.change_card_style_list);
        // The adapter packs three styles into each row, so a count of 1 means one row of up to
        // three styles.
        AppRun.waitUntil("the styles, three to a row", () -> styles.getAdapter().getCount() == 1);
        // A row view of its own, used to reach the third style's cell; the name and the first
        // picture are read from the list's laid-out child.
        View row = styles.getAdapter().getView(0, null, styles);
        assertEquals("简约", text(style, R.id.nameTv));
        ImageView picture = (ImageView) styles.getChildAt(0).findViewById(R.id.picIv);
        // the placeholder fades into the picture the stand-in serves
        AppRun.waitUntil("the style's picture", () -> picture.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        ((ViewGroup) row).getChildAt(2).findViewById(R.id.picIv).performClick();
        AppRun.click(style, R.id.tv_title_right);
        AppRun.waitUntil("the saved style", style::isFinishing);
        // The row's third cell was tapped, so the server stores style "3".
        assertEquals("3", me().getString("styleId"));
        deliver(card, style);
        assertTrue(url(card), url(card).endsWith("/yueke/appweb/get_doccard.htm?did=" + id + "_3"));
        // The card URL reloaded with style 3, and the served page shows the edited name together
        // with the new style's label.
        String shown = page(url(card));
        assertTrue(shown, shown.contains("王医生") && shown.contains("名片样式：清新"));

        more(card, 3);
        // the panel shown is the one added last
        ViewGroup root = (ViewGroup) card.findViewById(R.id.rootView);
        // The last child of the root view is the panel this share added; the one from the earlier
        // share lies below it.
        View panel = root.getChildAt(root.getChildCount() - 1);
        AppRun.tap(panel.findViewById(R.id.shareCopyIv));
        ClipboardManager clip = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must be the URL now loaded, the style-3 link, not the one in place at
        // the earlier share.
        assertEquals(url(card), clip.getPrimaryClip().getItemAt(0).getText().toString());
        AppRun.tap(panel.findViewById(R.id.shareWechatIv));
    }

    @Test
    public void setsTheInsurance() {
        mine();
        AppRun.click(main, R.id.insurance_layout);
        InsuranceActivity insurance = AppRun.next(InsuranceActivity.class);
        AppRun.type(insurance, R.id.insurance_name, "张三");
        // The first id has 14 digits and is refused for its length; the one typed next has 18 and
        // is accepted.
        AppRun.type(insurance, R.id.insurance_id, "11010119800101");
        AppRun.type(insurance, R.id.insurance_number, "A123");
        AppRun.click(insurance, R.id.tv_title_right);
        assertEquals("您的身份证号输入位数不正确，请核实后重新输入", ShadowToast.getTextOfLatestToast());
        AppRun.type(insurance, R.id.insurance_id, "110101198001010012");
        AppRun.click(insurance, R.id.tv_title_right);
        toast("提交成功");
        // The insurance record is stored under the dentist id.
        JSONObject saved = app.server.store.get("insurance", me().getString("id"));
        assertEquals("张三", saved.getString("name"));
        assertEquals("110101198001010012", saved.getString("idCardNo"));
        assertEquals("A123", saved.getString("certificateNo"));
    }

    private void pick(DentistCertifiedPushActivity push, int image, File file) {
        AppRun.click(push, image);
        // Entry 1 of the image sheet starts the gallery pick, checked here by its ACTION_PICK
        // action.
        sheet(1);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The pick is answered as the gallery would answer it: RESULT_OK with the file's URI as
        // data.
        shadowOf(push).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void certifiesWithTwoPicturesAndSeesTheResult() throws Exception {
        // Storage and camera permissions are granted before the flow starts, so the picker is not
        // held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG in the cache dir gives the upload a file to read behind the
            // picked URI.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mine();
        AppRun.click(main, R.id.layout_doctor_certificate);
        DentistNotCertifiedActivity steps = AppRun.next(DentistNotCertifiedActivity.class);
        AppRun.waitUntil("the steps", () -> steps.findViewById(R.id.doc_not_certified_three_go).getVisibility() == View.VISIBLE);
        AppRun.click(steps, R.id.doc_not_certified_three_go);
        DentistCertifiedPushActivity push = AppRun.next(DentistCertifiedPushActivity.class);
        AppRun.click(push, R.id.push_submit);
        // Submit checks the agreement box before the certificate pictures, so the two refusals
        // come in this order.
        assertEquals("请同意服务合作协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) push.findViewById(R.id.protocol)).setChecked(true);
        AppRun.click(push, R.id.push_submit);
        assertEquals("请上传执业医师资格证书", ShadowToast.getTextOfLatestToast());
        pick(push, R.id.iamge1, file);
        // Each pick shows the loading view while it uploads; waiting for it to hide keeps the
        // second pick from starting during the first upload.
        AppRun.waitUntil("the first upload", () -> push.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
        pick(push, R.id.iamge2, file);
        AppRun.waitUntil("the second upload", () -> push.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
        AppRun.click(push, R.id.push_submit);
        // A successful submit goes back to the main screen.
        MainActivity back = AppRun.next(MainActivity.class);
        JSONObject confirm = app.server.store.get("confirm", me().getString("id"));
        // The server stores status "3" with both uploaded pictures' URLs, each under /files/.
        assertEquals("3", confirm.getString("status"));
        assertTrue(confirm.getString("imgurl1"), confirm.getString("imgurl1").contains("/files/"));
        assertTrue(confirm.getString("imgurl2"), confirm.getString("imgurl2").contains("/files/"));

        // Once a certification is stored, the certificate row opens the result screen instead of
        // the steps screen.
        AppRun.click(back, R.id.myBt);
        AppRun.click(back, R.id.layout_doctor_certificate);
        DentistCerResultActivity result = AppRun.next(DentistCerResultActivity.class);
        assertTrue(text(result, R.id.tips1).startsWith("您提交的认证申请正在审核中"));
    }

    @Test
    public void aRefusedCertificationShowsItsCause() throws Exception {
        mine();
        // Status -1 and a cause are written into the record before the row is tapped, so the
        // result screen opens in its refused state and shows the cause.
        JSONObject confirm = app.server.store.of("confirm", me().getString("id"));
        confirm.put("status", "-1");
        confirm.put("cause", "照片不清晰");
        AppRun.click(main, R.id.layout_doctor_certificate);
        DentistCerResultActivity result = AppRun.next(DentistCerResultActivity.class);
        assertEquals("原因：照片不清晰", text(result, R.id.tips2));
        AppRun.click(result, R.id.protocol_text);
        // The agreement link opens a web page whose served body holds the agreement's title.
        assertTrue(page(url(AppRun.next(BaseWebActivity.class))).contains("服务合作协议"));
        AppRun.click(result, R.id.submit);
        assertEquals("请同意服务合作协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) result.findViewById(R.id.protocol)).setChecked(true);
        AppRun.click(result, R.id.submit);
        // Resubmitting needs the box ticked too, and then leads back to the upload screen.
        AppRun.next(DentistCertifiedPushActivity.class);
    }

    @Test
    public void changesThePassword() {
        SettingActivity settings = settings();
        AppRun.click(settings, R.id.setting_account);
        AccountSafeActivity safe = AppRun.next(AccountSafeActivity.class);
        assertEquals(MOBILE, text(safe, ViewIds.account_safe_phone));
        AppRun.click(safe, ViewIds.account_safe_layout_ps);
        SetPasswordActivity password = AppRun.next(SetPasswordActivity.class);
        AppRun.click(password, R.id.codeTv);
        // The code is sent in the background; lastCode stays null until the server has issued one
        // for this number.
        AppRun.waitUntil("the code", () -> app.server.lastCode(MOBILE) != null);
        AppRun.type(password, R.id.codeEt, app.server.lastCode(MOBILE));
        AppRun.click(password, R.id.submitLl);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no new password typed, submit shows a dialog and the stored password keeps its
        // seeded value pw123456.
        assertEquals("pw123456", me().getString("password"));
        ShadowDialog.getLatestDialog().dismiss();
        AppRun.type(password, R.id.pswEt, "newpw789");
        AppRun.click(password, R.id.submitLl);
        toast("修改密码成功，请登录");
        // The new password is typed after the dialog is dismissed and replaces the stored one once
        // the server accepts it.
        assertEquals("newpw789", me().getString("password"));
    }

    @Test
    public void bindsAPhone() {
        // Dropping mobile from the server record before settings opens makes both screens show the
        // unbound state.
        me().remove("mobile");
        SettingActivity settings = settings();
        assertEquals("手机号绑定", text(settings, R.id.bindPhoneTv));
        AppRun.click(settings, R.id.setting_account);
        AccountSafeActivity safe = AppRun.next(AccountSafeActivity.class);
        assertEquals("未绑定", text(safe, ViewIds.account_safe_phone));
        AppRun.click(safe, ViewIds.account_safe_layout_phone);
        BindPhoneActivity bind = AppRun.next(BindPhoneActivity.class);
        AppRun.type(bind, R.id.phoneEt, "13900000018");
        AppRun.click(bind, R.id.codeTv);
        AppRun.waitUntil("the code", () -> app.server.lastCode("13900000018") != null);
        // A wrong code is refused first; the code the server issued then completes the bind.
        AppRun.type(bind, R.id.codeEt, "000000");
        AppRun.click(bind, R.id.completeBt);
        toast("验证码错误");
        AppRun.type(bind, R.id.codeEt, app.server.lastCode("13900000018"));
        AppRun.click(bind, R.id.completeBt);
        toast("绑定成功");
        assertEquals("13900000018", me().getString("mobile"));
        // The account screen refreshes its phone label only when it resumes.
        resume(safe);
        assertEquals("13900000018", text(safe, ViewIds.account_safe_phone));
    }

    @Test
    public void bindsWechatThroughTheStandIn() {
        SettingActivity settings = settings();
        AppRun.click(settings, R.id.setting_account);
        AccountSafeActivity safe = AppRun.next(AccountSafeActivity.class);
        AppRun.click(safe, ViewIds.account_safe_layout_wechat);
        // Until the package below is registered with Robolectric's package manager, the tap only
        // shows this toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(safe.getPackageManager()).installPackage(wechat);
        AppRun.click(safe, ViewIds.account_safe_layout_wechat);
        WXEntryActivity entry = AppRun.next(WXEntryActivity.class);
        // The entry screen finishes at once after the cancelled answer.
        assertTrue(entry.isFinishing());
        // the stand-in answers "cancelled": nothing is bound
        assertNull(me().getString("unionid"));
        assertEquals("未绑定", text(safe, ViewIds.account_safe_wechat));
        // what WeChat's sign-in hands the app, then the app's own bind request
        WechatCache.cacheWechatToken("{\"openid\":\"o1\",\"unionid\":\"u1\",\"access_token\":\"t\"}");
        WechatCache.cacheWechatInfo("{\"nickname\":\"张\",\"sex\":1,\"headimgurl\":\"\"}");
        new WechatLoginHelper().notifyLoginListener();
        AppRun.waitUntil("the bound WeChat", () -> "已绑定".equals(text(safe, ViewIds.account_safe_wechat)));
        // The stored unionid is the one from the cached token JSON.
        assertEquals("u1", me().getString("unionid"));
    }

    @Test
    public void switchesPrivacyReferralAndCommodity() throws Exception {
        SettingActivity settings = settings();
        AppRun.click(settings, R.id.setting_secret);
        SecretActivity secret = AppRun.next(SecretActivity.class);
        // The switches are read only after the loading view hides, so the taps work on loaded
        // values.
        AppRun.waitUntil("the switches", () -> secret.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
        AppRun.click(secret, R.id.secret_layout_phone);
        String id = me().getString("id");
        // Privacy switches are stored under the key id_id, so id 18 gives 18_18; each tap flips
        // mobileswitch or idswitch between "0" and "1".
        AppRun.waitUntil("the phone switch", () -> "1".equals(app.server.store.of("secret", id + "_" + id).getString("mobileswitch")));
        AppRun.click(secret, R.id.secret_layout_id);
        AppRun.waitUntil("the id switch", () -> "1".equals(app.server.store.of("secret", id + "_" + id).getString("idswitch")));
        AppRun.click(secret, R.id.secret_layout_phone);
        AppRun.waitUntil("the phone switch off", () -> "0".equals(app.server.store.of("secret", id + "_" + id).getString("mobileswitch")));

        // The settings screen is still open below, so its function row can be tapped straight
        // after the privacy taps.
        AppRun.click(settings, R.id.setting_function);
        FunctionActivity function = AppRun.next(FunctionActivity.class);
        assertEquals("未启用", text(function, ViewIds.function_commodity));
        AppRun.click(function, ViewIds.function_layout_commodity);
        CommoditySwitchActivity commodity = AppRun.next(CommoditySwitchActivity.class);
        AppRun.click(commodity, ViewIds.useTv);
        AppRun.waitUntil("the commodity switch", () -> "已启用".equals(text(commodity, ViewIds.statusTv)));
        // useTv sets dent2cFlag to "1" and stopTv sets it back to "0"; the status label follows
        // each reply.
        assertEquals("1", me().getString("dent2cFlag"));
        AppRun.click(commodity, ViewIds.stopTv);
        AppRun.waitUntil("the commodity switch off", () -> "未启用".equals(text(commodity, ViewIds.statusTv)));
        assertEquals("0", me().getString("dent2cFlag"));
        AppRun.click(commodity, ViewIds.product);
        // The product link opens a web page whose served body lists products.
        assertTrue(page(url(AppRun.next(FindWebActivity.class))).contains("烤瓷牙"));

        AppRun.click(function, ViewIds.function_layout_referral);
        ReferralSwitchActivity referral = AppRun.next(ReferralSwitchActivity.class);
        assertEquals("未启用", text(referral, ViewIds.statusTv));
        // On the referral screen it is stopTv that turns the switch on, taking the label to
        // enabled and transferStatus to "1".
        AppRun.click(referral, ViewIds.stopTv);
        AppRun.waitUntil("the referral switch", () -> "已启用".equals(text(referral, ViewIds.statusTv)));
        assertEquals("1", me().getString("transferStatus"));
        // The function screen re-reads the referral state on resume, so its label shows the
        // change.
        resume(function);
        assertEquals("已启用", text(function, ViewIds.function_referral));
    }

    @Test
    public void clearsTheCacheAndLogsOut() throws Exception {
        SettingActivity settings = settings();
        File picture = new File(CacheDir.getImageDir(), "seen.jpg");
        assertTrue(picture.getParentFile().exists() || picture.getParentFile().mkdirs());
        // A file placed in the image cache dir must be gone after clearing.
        assertTrue(picture.createNewFile());
        AppRun.click(settings, R.id.setting_clear);
        assertEquals("已清理", ShadowToast.getTextOfLatestToast());
        assertTrue(!picture.exists());
        String id = me().getString("id");
        AppRun.click(settings, R.id.setting_quit);
        // Logging out through the dialog opens the login screen, clears the cookie on the server
        // and empties the saved session id.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_no).performClick();
        AppRun.next(LoginCodeActivity.class);
        assertNull(app.server.store.get("dentist", id).getString("cookie"));
        assertTrue(TextUtils.isEmpty(SessionStore.getId(settings)));
    }

    @Test
    public void changesTheServerAddress() {
        SettingActivity settings = settings();
        String old = UrlPreferences.loadUrl(settings);
        AppRun.click(settings, R.id.setting_modify_url);
        ModifyUrlActivity modify = AppRun.next(ModifyUrlActivity.class);
        // The new address is the old one with a trailing slash, so it differs from the saved one
        // while naming the same host.
        AppRun.type(modify, ViewIds.modify_url_edit, old + "/");
        String id = me().getString("id");
        AppRun.click(modify, ViewIds.modify_url_btn);
        toast("设置成功，请重新登录");
        AppRun.next(LoginCodeActivity.class);
        assertEquals(old + "/", UrlPreferences.loadUrl(modify));
        // Saving the address ends the session: the login screen opens and the server drops the
        // cookie.
        assertNull(app.server.store.get("dentist", id).getString("cookie"));
    }

    @Test
    public void showsAboutAndSendsFeedback() {
        mine();
        AppRun.click(main, R.id.layout_about);
        AboutActivity about = AppRun.next(AboutActivity.class);
        // The version label is "v" followed by the build's version name.
        assertEquals("v" + com.talvolor.android.BuildConfig.VERSION_NAME, text(about, R.id.versionTv));
        AppRun.click(about, R.id.versionRl);
        toast("已经是最新版本了");

        AppRun.click(main, R.id.layout_feedback);
        FeedbackActivity feedback = AppRun.next(FeedbackActivity.class);
        // The contact field comes filled with the logged-in mobile number.
        assertEquals(MOBILE, text(feedback, R.id.qqEt));
        AppRun.click(feedback, R.id.tv_title_right);
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        AppRun.type(feedback, R.id.et_content, "预约提醒很好用");
        AppRun.click(feedback, R.id.tv_title_right);
        toast("您的意见已经提交成功");
        // An always-true filter takes the first opinion record; this test sends only one.
        JSONObject opinion = app.server.store.first("opinion", o -> true);
        assertEquals("预约提醒很好用", opinion.getString("opinion_cnt"));
        assertEquals(MOBILE, opinion.getString("connect_code"));
    }

    @Test
    public void opensAPageWithTheSessionAndItsBridge() throws Exception {
        mine();
        AppRun.click(main, R.id.accountLl);
        MineWebActivity web = AppRun.next(MineWebActivity.class);
        String id = me().getString("id");
        // The account page URL is the saved server address plus the page path, with uid and cookie
        // in the query; the uid is also sent as an x-uid header.
        assertEquals(UrlPreferences.loadUrl(web) + "/dryorkH5/dryork_app/html/account/?x-uid=" + id + "&x-cookie=" + me().getString("cookie"), url(web));
        assertEquals(id, shadowOf((WebView) web.findViewById(R.id.webView)).getLastAdditionalHttpHeaders().get("x-uid"));
        assertTrue(page(url(web)).contains(MOBILE));
        // The page's WebView must refuse mixed content.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
        // a page calls the bridge on a thread of its own
        Throwable[] thrown = new Throwable[1];
        // Android calls JavaScript interface methods on a thread other than the main one, so the
        // bridge call is made from a new thread; it must not throw there and must still open the
        // certification steps screen.
        Thread page = new Thread(() -> {
            try {
                bridge(web).jumpAppActivity("doctoryVerify", "");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        page.start();
        page.join();
        assertNull(thrown[0]);
        AppRun.next(DentistNotCertifiedActivity.class);
    }

    @Test
    public void opensTheIdAboutAndHelpPages() throws Exception {
        mine();
        AppRun.click(main, R.id.mine_fragment_id);
        assertTrue(page(url(AppRun.next(MineWebActivity.class))).contains("ID：" + me().getString("id")));
        // The about entry shows only once the menu is visible, so the test waits for it before
        // tapping.
        AppRun.waitUntil("the menu", () -> main.findViewById(R.id.homepage_about).getVisibility() == View.VISIBLE);
        AppRun.click(main, R.id.homepage_about);
        assertTrue(page(url(AppRun.next(MineWebActivity.class))).contains("张医生"));
        AppRun.click(main, R.id.layout_doctor_certificate_text_image);
        assertTrue(page(url(AppRun.next(MineWebActivity.class))).contains("认证帮助"));
    }

    @Test
    public void paysFromAPageAndStaysUnpaid() {
        mine();
        AppRun.click(main, R.id.accountLl);
        MineWebActivity web = AppRun.next(MineWebActivity.class);
        // A pay request as a page would send it: a payType and the order fields for the payment
        // SDK.
        String pay = "{\"payType\":\"123\",\"order\":{\"orderNo\":\"NO18\",\"appid\":\"wx1\","
                + "\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}}";
        // a page of another host gets no answer from the bridge
        android.webkit.WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // Telling the client that a page of another host has started makes the bridge ignore the
        // pay call, so no screen is started.
        client.onPageStarted(web.webView, "https://pay.example.org/", null);
        bridge(web).jsBridgeNative("pay", pay);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Starting the app's own URL again lets the same call through, and the pay entry screen
        // opens.
        client.onPageStarted(web.webView, url(web), null);
        bridge(web).jsBridgeNative("pay", pay);
        AppRun.next(WXPayEntryActivity.class);
        AppRun.waitUntil("the pay report", () -> app.server.store.first("payment", o -> true) != null);
        JSONObject payment = app.server.store.first("payment", o -> true);
        assertEquals("NO18", payment.getString("out_trade_no"));
        // The pay screen reports the order number with pay_state "0", so the order stays unpaid.
        assertEquals("0", payment.getString("pay_state"));
    }
}
