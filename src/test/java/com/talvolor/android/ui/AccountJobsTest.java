/*
 * Robolectric tests drive the account screens end to end against the in-process server that AppRun
 * holds, and check both what the user sees (toasts, dialogs, the next activity or service) and
 * what the server stored. Each test gets a fresh AppRun before it and stops it after, so server
 * records and login state never carry over between tests. The static helpers tap list rows and
 * read the newest dialog, and askCode requests an SMS code and then reads that code back from the
 * server.
 */
package com.talvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.AppRun;
import com.talvolor.android.R;
import com.talvolor.android.ui.chat.service.SocketService;
import com.torvenex.pic.ui.ClipPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.SessionStore;

/** Issue 6: log in by code, complete the card, the refusals, a saved login, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Replaced before every test, so server state and codes belong to one test only.
     */
    private AppRun app;
    /**
     * The shared application, used to query started activities and services and to read the saved
     * session.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = AppRun.start();
    }


    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps row i of a list as a user would. */
    static void tapRow(ListView list, int i) {
        // Waits for the adapter to exist and hold more than i rows, so the click below cannot
        // index past the list.
        AppRun.waitUntil("row " + i, () -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        // The row view comes from the adapter itself; position and id are both passed as i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // The condition always holds, so the label only names the step in this call.
        AppRun.waitUntil("the tap", () -> true);
    }

    static ListView sheet() {
        // Reads the action-sheet list from whichever dialog was shown most recently, so call it
        // right after the tap that opens the sheet.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
    }

    static String dialogText() {
        // Input checks on the code screen report through this custom dialog, while server answers
        // arrive as toasts.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content)).getText().toString();
    }

    private String askCode(Activity code, String phone) {
        AppRun.type(code, R.id.phoneEt, phone);
        AppRun.click(code, R.id.codeTv);
        // Waits for the toast that confirms sending; only then has the server made a code it can
        // return.
        AppRun.waitUntil("the SMS code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The test never has to know the code, and the server returns null for a phone that was
        // never sent one.
        return app.server.lastCode(phone);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewDentistLogsInByCodeCompletesTheCardAndSeesTheMainScreen() throws Exception {
        LoginCodeActivity code = AppRun.toLogin();
        AppRun.type(code, R.id.codeEt, askCode(code, "13900000002"));
        AppRun.click(code, R.id.loginTv);
        // A new phone number with no card lands on the card screen, not on the main screen.
        CompleteCardActivity card = AppRun.next(CompleteCardActivity.class);

        AppRun.click(card, R.id.hospitalRl);
        SelectHospitalActivity pick = AppRun.next(SelectHospitalActivity.class);
        AppRun.type(pick, R.id.select_hospital_edit, "北京");
        ListView hospitals = (ListView) pick.findViewById(R.id.select_hospital_list);
        // More than one row is needed because row 1 is tapped next; that row's hospital is checked
        // at the end.
        AppRun.waitUntil("hospitals found", () -> hospitals.getAdapter().getCount() > 1);
        tapRow(hospitals, 1);
        // Robolectric does not pass results between activities, so the picker's result is handed
        // to the card screen by hand.
        shadowOf(card).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.click(card, R.id.photoRl);
        // Row 1 of the photo sheet; the activity it starts is treated as the gallery request.
        tapRow(sheet(), 1);
        Intent gallery = shadowOf(context).getNextStartedActivity();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 200x300 JPEG, so the clip screen has a file it can decode.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(card).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ClipPhotoActivity clip = AppRun.next(ClipPhotoActivity.class);
        // The clip screen gets the file's absolute path under the "avatarUrl" extra.
        assertEquals(photo.getAbsolutePath(), clip.getIntent().getStringExtra("avatarUrl"));
        // Native graphics mode on this test is what lets the picture decode into a drawable here.
        AppRun.waitUntil("the picture decoded", () -> ((ImageView) clip.findViewById(R.id.picIv)).getDrawable() != null);
        AppRun.click(clip, R.id.submitBt);
        assertTrue(clip.isFinishing());
        // The clip screen's code and data are forwarded to the card screen in the same way as the
        // picker's.
        shadowOf(card).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        AppRun.type(card, R.id.nameEt, "李医生");
        ListView titles = (ListView) card.findViewById(R.id.zhichengLv);
        // Titles load from the server, so the list must fill before its sheet opens; row 2 is
        // checked later.
        AppRun.waitUntil("titles", () -> titles.getAdapter().getCount() > 0);
        AppRun.click(card, R.id.zhichengLl);
        tapRow(sheet(), 2);
        AppRun.click(card, R.id.submitCompleteCard);
        AppRun.next(MainActivity.class);

        JSONObject d = app.server.store.first("dentist", o -> "13900000002".equals(o.getString("mobile")));
        assertEquals("李医生", d.getString("username"));
        assertEquals("北京口腔医院", d.getString("hospName"));
        assertEquals("主治医师", d.getString("titleName"));
        // The photo is stored as a URL, and the failure message shows the value that was found.
        assertTrue(d.getString("imgUrl"), d.getString("imgUrl").startsWith("http"));
        // The server's id was saved locally, which proves the login was kept.
        assertEquals(d.getString("id"), SessionStore.getId(context));
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndOnlyTheNewOneLogsIn() {
        app.server.createDentistWithCard("13900000006", "old12345", "赵医生");
        AppRun.click(AppRun.toLogin(), R.id.passwordTv);
        LoginPasswordActivity password = AppRun.next(LoginPasswordActivity.class);
        AppRun.click(password, R.id.forgetPswTv);
        ForgetPasswordActivity forget = AppRun.next(ForgetPasswordActivity.class);
        AppRun.type(forget, R.id.codeEt, askCode(forget, "13900000006"));
        AppRun.type(forget, R.id.pswEt, "new12345");
        AppRun.click(forget, R.id.submitTv);
        // The reset screen closes when it is done, which leaves the earlier password screen ready
        // for use.
        AppRun.waitUntil("the reset", forget::isFinishing);
        AppRun.type(password, R.id.phoneEt, "13900000006");
        AppRun.type(password, R.id.pswEt, "old12345");
        AppRun.click(password, R.id.loginTv);
        AppRun.waitUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.type(password, R.id.pswEt, "new12345");
        AppRun.click(password, R.id.loginTv);
        AppRun.next(MainActivity.class);
    }

    @Test
    public void theLoginScreensRefuseAnEmptyPhoneAWrongCodeAndAnEmptyPassword() {
        LoginCodeActivity code = AppRun.toLogin();
        AppRun.click(code, R.id.loginTv);
        assertEquals("请正确输入手机号", dialogText());
        // Four digits are too short, and the later null code shows that no request reached the
        // server.
        AppRun.type(code, R.id.phoneEt, "1390");
        AppRun.click(code, R.id.codeTv);
        assertEquals("请正确输入手机号", dialogText());
        assertNull(app.server.lastCode("1390"));

        String right = askCode(code, "13900000003");
        // Always different from the right code: 111111, or 222222 if the right code happens to be
        // 111111.
        AppRun.type(code, R.id.codeEt, right.equals("111111") ? "222222" : "111111");
        AppRun.click(code, R.id.loginTv);
        AppRun.waitUntil("the server's answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(context).getNextStartedActivity());

        AppRun.click(code, R.id.passwordTv);
        LoginPasswordActivity password = AppRun.next(LoginPasswordActivity.class);
        AppRun.type(password, R.id.phoneEt, "13900000003");
        AppRun.click(password, R.id.loginTv);
        // Checked at once with no wait, so an empty password is refused before any request is
        // sent.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void aDentistAlreadyLoggedInStartsOnTheMainScreenWithTheChatSocket() throws Exception {
        app.loggedIn("13900000004");
        // Empties the queue of services the login started, so the loop below sees only services
        // started by the launch.
        while (shadowOf(context).getNextStartedService() != null) {
            // drop the services the login started
        }
        Thread.sleep(600);
        AppRun.launch(LogoActivity.class, null);
        AppRun.next(MainActivity.class);
        boolean socket = false;
        // Drains every queued service and records whether any of them targets SocketService.
        for (Intent s; (s = shadowOf(context).getNextStartedService()) != null; ) {
            socket |= SocketService.class.getName().equals(s.getComponent().getClassName());
        }
        assertTrue(socket);
    }

    @Test
    public void anExpiredSessionTakesTheLogoutPathBackToLogin() throws Exception {
        MainActivity main = app.loggedIn("13900000005");
        // The dentist's cookie on the server no longer matches the one the app saved.
        app.server.store.first("dentist", o -> "13900000005".equals(o.getString("mobile"))).put("cookie", "changed");
        // The next request fails with the saved session, which sends the app down the logout path.
        AppRun.click(main, R.id.myBt);
        AppRun.next(LoginCodeActivity.class);
        // The saved id is cleared, so nothing of the old login survives.
        assertEquals("", SessionStore.getId(context));
        assertTrue(main.isFinishing());
    }
}
