/*
 * Drives dentist-to-dentist features through the UI against the in-process stub server: friend
 * requests, remarks, doctor groups, referrals and the information list. A second dentist is
 * created with createDentistWithCard and acts without the UI through asOther. asOther logs in
 * through post and calls the API with the returned id and cookie as headers. Seeding helpers write
 * straight into the Store, and tests await screens with waitUntil, then check stored records with
 * only(). The app drops a jump made within half a second of the last, so setUp, pause and
 * itemClick sleep 600 ms before navigating.
 */
package com.talvolor.android.people;

import static com.talvolor.android.AppRun.click;
import static com.talvolor.android.AppRun.next;
import static com.talvolor.android.AppRun.tap;
import static com.talvolor.android.AppRun.type;
import static com.talvolor.android.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.AppRun;
import com.talvolor.android.R;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.chat.ChatDetailActivity;
import com.talvolor.android.ui.contacts.dentist.AddDentistRemarkActivity;
import com.talvolor.android.ui.contacts.dentist.AddFriendActivity;
import com.talvolor.android.ui.contacts.dentist.ApplyAddFriendsActivity;
import com.talvolor.android.ui.contacts.dentist.DentistDetailsActivity;
import com.talvolor.android.ui.contacts.patient.PatientDetailsActivity;
import com.talvolor.android.ui.contacts.transfer.AcceptDentistListActivity;
import com.talvolor.android.ui.contacts.transfer.CreateTransferActivity;
import com.talvolor.android.ui.contacts.transfer.TransferDetailsActivity;
import com.talvolor.android.ui.contacts.transfer.TransferGroupMemberActivity;
import com.talvolor.android.ui.contacts.transfer.TransferPatientListActivity;
import com.talvolor.android.ui.contacts.transfer.TransferRecordActivity;
import com.talvolor.android.ui.find.InfoListActivity;
import com.talvolor.android.ui.find.group.CreateDentistGroupActivity;
import com.talvolor.android.ui.find.group.DentistGroupInfoActivity;
import com.talvolor.android.ui.find.group.DentistGroupListActivity;
import com.talvolor.android.ui.find.group.DentistGroupListDetailsActivity;
import com.talvolor.android.ui.find.group.GroupDentistListActivity;
import com.talvolor.android.ui.find.group.GroupPatientListActivity;
import com.talvolor.android.ui.find.group.GroupQrcodeActivity;
import com.talvolor.android.utils.JumpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubserver.Store;
import unnamed.SessionStore;

/** Dentist friends, groups, referrals and the information list, each from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * ME logs in through the UI.
     */
    private static final String ME = "13800000011";
    /**
     * asOther logs in with OTHER and "pw123456", so any test that calls it must first create that
     * dentist with those credentials.
     */
    private static final String OTHER = "13800000022";
    private AppRun app;
    private Store st;

    @Before
    public void setUp() throws Exception {
        Thread.sleep(600); // the app drops a jump within half a second of the last one, even one of the test before
        app = AppRun.start();
        st = app.server.store;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // ---- jobs ----

    @Test
    public void findADentistAndSendAFriendRequest() {
        // Keeps the new dentist's id to find the stored link afterwards.
        String other = app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        MainActivity main = app.loggedIn(ME);
        // The row whose itemLl tag is -6 leads to the friend request list.
        tap(rowWith(contactsDentists(main), -6));
        ApplyAddFriendsActivity requests = next(ApplyAddFriendsActivity.class);
        click(requests, R.id.apply_add);
        AddFriendActivity add = next(AddFriendActivity.class);
        type(add, R.id.add_friend_search, OTHER);
        click(add, R.id.add_friend_button);
        ListView found = (ListView) add.findViewById(R.id.listView);
        // Searching by the other dentist's mobile must return exactly one row.
        waitUntil("the dentist found", () -> found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("李医生", text(row, R.id.nameTv));
        tap(row.findViewById(R.id.itemLl));
        DentistDetailsActivity details = next(DentistDetailsActivity.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.doctor_detail_base_layout).getVisibility());
        // For a dentist who is not yet a friend, the base layout is visible, and tapping it sends
        // the request and closes the screen.
        click(details, R.id.doctor_detail_base_layout);
        waitUntil("the request sent", details::isFinishing);
        // Exactly one link must point at the other dentist, from the logged-in id with status "1",
        // the value acceptAFriendRequest sees change to "2" on agreement.
        JSONObject link = only("friend", l -> other.equals(l.getString("to")));
        assertEquals(SessionStore.getId(main), link.getString("from"));
        assertEquals("1", link.getString("status"));
    }

    @Test
    public void acceptAFriendRequest() {
        String other = app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        MainActivity main = app.loggedIn(ME);
        // The seeded link runs from the other dentist to ME with status "1", so it is listed as a
        // request for ME to answer.
        JSONObject link = friends(other, SessionStore.getId(main), "1");
        tap(rowWith(contactsDentists(main), -6));
        ApplyAddFriendsActivity requests = next(ApplyAddFriendsActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.listView);
        waitUntil("the request listed", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("同意", text(row, R.id.status_text));
        tap(row.findViewById(R.id.status_text));
        // Both the stored status and the row text must change. The row is rebuilt from the adapter
        // on each poll, so the text reflects the adapter's current data.
        waitUntil("the request agreed", () -> "2".equals(link.getString("status"))
                && "已添加".equals(text(list.getAdapter().getView(0, null, list), R.id.status_text)));
    }

    @Test
    public void seeAFriendsDetailsAndSetARemark() {
        String other = app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        MainActivity main = app.loggedIn(ME);
        // A link from ME with status "2" makes them friends already, so the row tagged -9 opens
        // the friend's details.
        JSONObject link = friends(SessionStore.getId(main), other, "2");
        tap(rowWith(contactsDentists(main), -9));
        DentistDetailsActivity details = next(DentistDetailsActivity.class);
        assertEquals("李医生", text(details.getWindow().getDecorView(), R.id.nameTv));
        assertEquals("北京口腔医院", text(details.getWindow().getDecorView(), R.id.hospitalTv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.add_doc_remark).getVisibility());
        // A positive width shows the remark button was laid out, not merely marked visible.
        assertTrue(details.findViewById(R.id.add_doc_remark).getWidth() > 0);
        click(details, R.id.add_doc_remark);
        AddDentistRemarkActivity remark = next(AddDentistRemarkActivity.class);
        type(remark, R.id.remarkEt, "老李");
        click(remark, R.id.add_doc_remark);
        waitUntil("the remark saved", remark::isFinishing);
        // ME is the link's from side, so the remark is stored in fromRemark.
        assertEquals("老李", link.getString("fromRemark"));
        // The details screen started the remark screen for a result; RESULT_OK with no data is
        // delivered by hand so the details screen shows the new remark.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitUntil("the remark shown", () -> "老李".equals(text(details.getWindow().getDecorView(), R.id.add_doc_remark)));
    }

    @Test
    public void createADoctorGroup() throws Exception {
        MainActivity main = app.loggedIn(ME);
        DentistGroupListActivity groups = findGroups(main);
        click(groups, R.id.titleRightTv);
        CreateDentistGroupActivity create = next(CreateDentistGroupActivity.class);
        // Submits with the form as it opens, and waits for the success mark.
        click(create, R.id.submitTv);
        waitUntil("the group created", () -> create.findViewById(R.id.successIv).getVisibility() == View.VISIBLE);
        // Exactly one group exists and its owner is the logged-in dentist.
        JSONObject g = only("group", o -> true);
        assertEquals(SessionStore.getId(main), g.getString("owner"));

        // back to the list: the owner's first tap opens the group's own screen
        ListView list = (ListView) findGroups(main).findViewById(R.id.listView);
        waitUntil("the group listed", () -> list.getAdapter().getCount() == 1);
        itemClick(list, 0);
        next(DentistGroupInfoActivity.class);

        // another dentist's group offers its owner's member no leaving
        app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        // The other dentist creates a group through the API with no parameters.
        asOther("group/create_group");
        ListView both = (ListView) findGroups(main).findViewById(R.id.listView);
        waitUntil("both groups listed", () -> both.getAdapter().getCount() == 2);
        // The order of the two groups is not fixed, so the row whose texts include 李医生 is chosen.
        itemClick(both, texts(both.getAdapter().getView(0, null, both)).contains("李医生") ? 0 : 1);
        DentistGroupListDetailsActivity details = next(DentistGroupListDetailsActivity.class);
        waitUntil("the group shown", () -> text(details.getWindow().getDecorView(), R.id.tv_name).contains("李医生"));
        assertEquals(View.GONE, details.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // a picture decodes only if it is one
    public void joinAGroupSeeItsQrCodeItsDentistsToChatWithAndItsPatients() throws Exception {
        String other = app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        // The group belongs to the other dentist, so ME sees it as a group to join.
        asOther("group/create_group");
        JSONObject g = only("group", o -> true);
        // A patient owned by the other dentist must later appear in the group's patient list under
        // that dentist's name.
        patient(other, "王患者");
        MainActivity main = app.loggedIn(ME);
        DentistGroupListActivity groups = findGroups(main);
        ListView list = (ListView) groups.findViewById(R.id.listView);
        waitUntil("the groups listed", () -> list.getAdapter().getCount() == 1);
        itemClick(list, 0);
        DentistGroupListDetailsActivity details = next(DentistGroupListDetailsActivity.class);
        click(details, R.id.tv_add_group);
        // Joining must be recorded on both sides: in the group's dentists and in the groupid of
        // the dentist info held in SessionStore.
        waitUntil("joined", () -> g.getJSONArray("dentists").contains(SessionStore.getId(main))
                && g.getString("id").equals(JSON.parseObject(SessionStore.getDentistInfo(main)).getString("groupid")));

        // back to the list: a member's tap opens the group's own screen
        ListView again = (ListView) findGroups(main).findViewById(R.id.listView);
        waitUntil("the groups listed again", () -> again.getAdapter().getCount() == 1);
        itemClick(again, 0);
        DentistGroupInfoActivity info = next(DentistGroupInfoActivity.class);
        // After the join the group counts its owner and ME.
        waitUntil("the group counted", () -> "2人".equals(text(info.getWindow().getDecorView(), R.id.dentistNumTv)));
        click(info, R.id.qrcodeLl);
        GroupQrcodeActivity qr = next(GroupQrcodeActivity.class);
        assertEquals("李医生的群", text(qr.getWindow().getDecorView(), R.id.nameTv));
        android.widget.ImageView qrPicture = (android.widget.ImageView) qr.findViewById(R.id.qrcodeIv);
        waitUntil("the QR picture", () -> qrPicture.getDrawable() != null);
        // The ImageView is drawn into a bitmap of its own size and its pixels are read by ZXing's
        // QRCodeReader; the view must have a non-zero size, since createBitmap refuses zero
        // dimensions.
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(qrPicture.getWidth(), qrPicture.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        qrPicture.draw(new android.graphics.Canvas(shown));
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        String read = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
        // The decoded text must end with the group's page path and id; on failure the message
        // shows the text actually read.
        assertTrue(read, read.endsWith("/page/group/" + g.getString("id")));

        click(info, R.id.patientLl);
        GroupPatientListActivity patients = next(GroupPatientListActivity.class);
        ListView pl = (ListView) patients.findViewById(R.id.lv);
        // texts joins child texts with '|', so "王患者|李医生" needs the patient's name directly
        // followed by the owning dentist's name. Header rows are skipped by starting at
        // getHeaderViewsCount.
        waitUntil("the group's patients", () -> pl.getAdapter().getCount() > 0
                && texts(pl.getAdapter().getView(pl.getHeaderViewsCount(), null, pl)).contains("王患者|李医生"));

        click(info, R.id.dentistLl);
        GroupDentistListActivity dentists = next(GroupDentistListActivity.class);
        ListView dl = (ListView) dentists.findViewById(R.id.lv);
        waitUntil("the group's dentists", () -> dl.getAdapter().getCount() >= 2);
        // The first data row after any headers is the other dentist, who owns the one seeded
        // patient.
        View row = dl.getAdapter().getView(dl.getHeaderViewsCount(), null, dl);
        assertEquals("李医生", text(row, R.id.nameTv));
        assertEquals("患者1人", text(row, R.id.patientNumTv));
        tap(row.findViewById(R.id.sendIv));
        next(ChatDetailActivity.class);
        // Tapping send must have created a chat of chatType 2 that includes the other dentist.
        assertNotNull(st.first("chat", c -> c.getIntValue("chatType") == 2 && c.getJSONArray("members").contains(other)));
    }

    @Test
    public void referAPatientToAFriend() {
        String other = app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        // Only a dentist whose transferStatus is "1" can be picked; the refusal test shows one
        // without it being turned away.
        st.get("dentist", other).put("transferStatus", "1");
        MainActivity main = app.loggedIn(ME);
        friends(SessionStore.getId(main), other, "2");
        JSONObject p = patient(SessionStore.getId(main), "王患者");
        CreateTransferActivity create = createTransfer(main, p);
        type(create, R.id.transfer_patient_remark, "牙疼三天");
        pickDentist(create, "李医生");
        // The default split shows as "10%" and is stored as splitRatio "10".
        assertEquals("10%", text(create.getWindow().getDecorView(), R.id.transfer_dentist_scale_title));
        click(create, R.id.transfer_button);
        waitUntil("the referral created", create::isFinishing);
        JSONObject t = only("transfer", o -> true);
        // The five fields are compared as one list so a failure shows them all together.
        assertEquals(Arrays.asList(p.getString("id"), other, "牙疼三天", "2", "10"), Arrays.asList(t.getString("patientId"),
                t.getString("toDentistId"), t.getString("patientContext"), t.getString("transferStatus"), t.getString("splitRatio")));
    }

    @Test
    public void seeReferralsReceivedTheirRecordAndDetailsAndAcceptOne() throws Exception {
        JSONObject p = patient(app.server.createDentistWithCard(OTHER, "pw123456", "李医生"), "王患者");
        MainActivity main = referredToMe(p);
        String me = SessionStore.getId(main);
        JSONObject t = only("transfer", o -> true);

        // The row tagged -5 leads to the list of referrals received.
        tap(rowWith(contacts(main), -5));
        TransferPatientListActivity referrals = next(TransferPatientListActivity.class);
        ListView list = (ListView) referrals.findViewById(R.id.listView);
        waitUntil("the referral listed", () -> list.getAdapter().getCount() > 0);
        itemClick(list, 0);
        TransferGroupMemberActivity members = next(TransferGroupMemberActivity.class);
        waitUntil("the members", () -> "王患者".equals(text(members.getWindow().getDecorView(), R.id.transfer_details_patient_name)));
        assertEquals("李医生", text(members.getWindow().getDecorView(), R.id.transfer_details_from_dentist_name));

        click(members, R.id.transfer_record);
        TransferRecordActivity record = next(TransferRecordActivity.class);
        ListView rows = (ListView) record.findViewById(R.id.listView);
        waitUntil("the record", () -> rows.getAdapter().getCount() == 1);
        itemClick(rows, 0);
        TransferDetailsActivity details = next(TransferDetailsActivity.class);
        waitUntil("the details", () -> "牙疼三天".equals(text(details.getWindow().getDecorView(), R.id.transfer_details_patient_remark)));
        // A new referral is pending, so the details offer the accept button.
        assertEquals("等待接诊", text(details.getWindow().getDecorView(), R.id.transfer_details_status));
        assertEquals("接诊", text(details.getWindow().getDecorView(), R.id.sure));
        click(details, R.id.sure);
        waitUntil("accepted", details::isFinishing);
        // Accepting sets transferStatus from "2" (as created) to "1" and adds ME to the patient's
        // dentists.
        assertEquals("1", t.getString("transferStatus"));
        assertTrue(st.get("patient", p.getString("id")).getJSONArray("dentists").contains(me));
    }

    @Test
    public void openAReferralsCardInItsChat() throws Exception {
        JSONObject p = patient(app.server.createDentistWithCard(OTHER, "pw123456", "李医生"), "王患者");
        MainActivity main = referredToMe(p);
        // The sticky broadcast is sent first, so the service sees it when it registers for
        // connectivity changes.
        org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // The socket service is started by hand and destroyed in finally so it does not outlive
        // the test.
        org.robolectric.android.controller.ServiceController<?> socket = org.robolectric.Robolectric
                .buildService(com.talvolor.android.ui.chat.service.SocketService.class).create().startCommand(0, 1);
        try {
            ListView chats = (ListView) main.findViewById(R.id.lv);
            waitUntil("the referral's chat", () -> chats.getAdapter().getCount() > 0 && texts(chats.getAdapter().getView(0, null, chats)).contains("王患者"));
            itemClick(chats, 0);
            ChatDetailActivity chat = next(ChatDetailActivity.class);
            ListView messages = (ListView) chat.findViewById(R.id.chat_list);
            waitUntil("the referral's card", () -> messages.getAdapter().getCount() > 0);
            // The referral's card is the last message in the chat.
            tap(messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages).findViewById(R.id.picTextLl));
            // Tapping the card opens a web screen whose web_url names the referral's page.
            String url = next(com.talvolor.android.web.MsgWebActivity.class).getIntent().getStringExtra("web_url");
            assertTrue(url, url.contains("/page/transfer/" + only("transfer", o -> true).getString("id")));
        } finally {
            socket.destroy();
        }
    }

    @Test
    public void readTheInformationList() {
        // The information record is seeded before login so the first load of the list includes it.
        st.add("information", new JSONObject(true).fluentPut("title", "种植牙新技术").fluentPut("url", "http://127.0.0.1/page/information/1"));
        MainActivity main = app.loggedIn(ME);
        // The find entry of type "2" leads to the information list.
        tap(findEntry(main, "2"));
        InfoListActivity infos = next(InfoListActivity.class);
        ListView list = (ListView) infos.findViewById(R.id.info_listView);
        waitUntil("the information listed", () -> list.getAdapter().getCount() > 0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("种植牙新技术"));
    }

    // ---- rules and refusals ----

    @Test
    public void aReferralNeedsTheComplaintTheDentistAndAPatient() {
        String other = app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        st.get("dentist", other).put("transferStatus", "1");
        MainActivity main = app.loggedIn(ME);
        friends(SessionStore.getId(main), other, "2");
        JSONObject p = patient(SessionStore.getId(main), "王患者");
        CreateTransferActivity create = createTransfer(main, p);
        click(create, R.id.transfer_button);
        // With no complaint typed the first refusal toast appears. After typing one, the next
        // click must give a different toast, because the missing dentist is now the reason.
        String noComplaint = ShadowToast.getTextOfLatestToast();
        type(create, R.id.transfer_patient_remark, "牙疼三天");
        click(create, R.id.transfer_button);
        assertNotNull(noComplaint);
        assertTrue(!noComplaint.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(st.table("transfer").isEmpty() && !create.isFinishing());

        // no patient chosen: the server refuses and the screen shows why
        pause();
        // Opens the create screen directly with a null patient, which the contacts route cannot
        // do.
        JumpUtils.jumpCreateTransfer(main, null, SessionStore.getId(main));
        CreateTransferActivity none = next(CreateTransferActivity.class);
        type(none, R.id.transfer_patient_remark, "牙疼三天");
        pickDentist(none, "李医生");
        // Clears toasts so the wait below only passes on a toast raised by this click.
        ShadowToast.reset();
        click(none, R.id.transfer_button);
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(st.table("transfer").isEmpty() && !none.isFinishing());
    }

    @Test
    public void theReceivingDentistMustBeAFriendWithReferralOpenAndThePatientNotReferredTwice() {
        // Three dentists: open takes referrals, closed is a friend without transferStatus "1", and
        // the stranger is not a friend, so the picker lists only two.
        String open = app.server.createDentistWithCard(OTHER, "pw123456", "李医生");
        String closed = app.server.createDentistWithCard("13800000033", "pw123456", "赵医生");
        app.server.createDentistWithCard("13800000044", "pw123456", "陌生医生");
        st.get("dentist", open).put("transferStatus", "1");
        MainActivity main = app.loggedIn(ME);
        String me = SessionStore.getId(main);
        friends(me, open, "2");
        friends(me, closed, "2");
        JSONObject p = patient(me, "王患者");
        CreateTransferActivity create = createTransfer(main, p);
        click(create, R.id.transfer_dentist_info_layout);
        AcceptDentistListActivity pick = next(AcceptDentistListActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.accept_dentist_listview);
        waitUntil("the friends listed", () -> list.getAdapter().getCount() == 2);
        // List order is not fixed, so the closed dentist's position is found from the row text.
        int closedAt = texts(list.getAdapter().getView(0, null, list)).contains("赵医生") ? 0 : 1;
        list.performItemClick(null, closedAt, 0);
        // The refusal toast begins with the refused dentist's name, and the picker stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("赵医生"));
        assertTrue(!pick.isFinishing());

        // A pending referral of this patient to the open dentist already exists.
        st.add("transfer", new JSONObject(true).fluentPut("fromDentistId", me).fluentPut("toDentistId", open)
                .fluentPut("patientId", p.getString("id")).fluentPut("transferStatus", "2"));
        // The picker is relaunched with the patient and the referring dentist as extras; picking
        // the open dentist must now also be refused.
        AcceptDentistListActivity again = AppRun.launch(AcceptDentistListActivity.class,
                new Intent().putExtra("patientId", p.getString("id")).putExtra("did", me));
        ListView list2 = (ListView) again.findViewById(R.id.accept_dentist_listview);
        waitUntil("the friends listed again", () -> list2.getAdapter().getCount() == 2);
        list2.performItemClick(null, 1 - closedAt, 0);
        assertTrue(!again.isFinishing());
    }

    // ---- helpers ----

    private ListView contacts(MainActivity main) {
        click(main, R.id.patientBt);
        ListView lv = (ListView) main.findViewById(R.id.contactsLv);
        // The patient tab shows more than five rows once loaded.
        waitUntil("the patient contacts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 5);
        return lv;
    }

    private ListView contactsDentists(MainActivity main) {
        click(main, R.id.patientBt);
        click(main, R.id.contacts_dentist);
        ListView lv = (ListView) main.findViewById(R.id.contactsLv);
        // Requiring the dentist adapter type keeps the wait from passing on the patient list,
        // which already has more than two rows.
        waitUntil("the dentist contacts", () -> lv.getAdapter() instanceof unnamed.DentistListAdapter2 && lv.getAdapter().getCount() > 2);
        return lv;
    }

    /** Taps a list row at a user's pace (the app drops a jump within half a second of the last). */
    private static void itemClick(ListView lv, int position) {
        pause();
        // The row view, its position and its id are all given as the position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    private static View rowWith(ListView lv, int tag) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are matched by the Integer tag on their itemLl view; rows without that view are
            // skipped.
            View item = lv.getAdapter().getView(i, null, lv).findViewById(R.id.itemLl);
            if (item != null && Integer.valueOf(tag).equals(item.getTag())) {
                return item;
            }
        }
        throw new AssertionError("no row " + tag);
    }

    private View findEntry(MainActivity main, String type) {
        click(main, R.id.findBt);
        ListView lv = (ListView) main.findViewById(R.id.find_listView);
        waitUntil("the find list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Find list items are FindListBean entries matched on their type field.
            if (type.equals(((com.talvolor.android.model.FindListBean) lv.getAdapter().getItem(i)).type)) {
                final int at = i;
                // Returns an unattached View whose performClick clicks the list item at that
                // position, so tap() can be used on the entry like any other view.
                return new View(main) {
                    @Override
                    public boolean performClick() {
                        return lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
                    }
                };
            }
        }
        throw new AssertionError("no find entry " + type);
    }

    private DentistGroupListActivity findGroups(MainActivity main) {
        tap(findEntry(main, "6"));
        return next(DentistGroupListActivity.class);
    }

    private CreateTransferActivity createTransfer(MainActivity main, JSONObject p) {
        ListView lv = contacts(main);
        // More than seven rows means the seeded patient has loaded.
        waitUntil("the patient listed", () -> lv.getAdapter().getCount() > 7);
        // The row tagged -4 opens the details whose changeBt leads to the create referral screen.
        tap(rowWith(lv, -4));
        PatientDetailsActivity details = next(PatientDetailsActivity.class);
        click(details, R.id.changeBt);
        return next(CreateTransferActivity.class);
    }

    private void pickDentist(CreateTransferActivity create, String name) {
        click(create, R.id.transfer_dentist_info_layout);
        // Peeking leaves the started intent in place; it is kept so the picker's result can be
        // matched to this request.
        Intent started = shadowOf(create).peekNextStartedActivityForResult().intent;
        AcceptDentistListActivity pick = next(AcceptDentistListActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.accept_dentist_listview);
        waitUntil("the dentists to pick", () -> list.getAdapter().getCount() > 0);
        // Always picks row 0, so the caller must name the dentist expected there.
        list.performItemClick(null, 0, 0);
        assertTrue(pick.isFinishing());
        // The picker finished on the click; its result intent is delivered to the create screen,
        // which then shows the chosen name.
        shadowOf(create).receiveResult(started, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(name, text(create.getWindow().getDecorView(), R.id.transfer_dentist_name));
    }

    private JSONObject friends(String from, String to, String status) {
        synchronized (st) {
            return st.add("friend", new JSONObject(true).fluentPut("from", from).fluentPut("to", to).fluentPut("status", status)
                    .fluentPut("message", "你好").fluentPut("updated", Store.now()));
        }
    }

    private JSONObject patient(String did, String name) {
        synchronized (st) {
            // Every patient seeded here gets the same mobile "13900000001".
            return st.add("patient", new JSONObject(true).fluentPut("nickName", name).fluentPut("mobile", "13900000001")
                    .fluentPut("headimgurl", "").fluentPut("userType", 1).fluentPut("parentId", "").fluentPut("did", did)
                    .fluentPut("dentists", new JSONArray(new java.util.ArrayList<Object>(Arrays.asList(did)))).fluentPut("created", Store.now()));
        }
    }

    private JSONObject only(String table, java.util.function.Predicate<JSONObject> p) {
        // Exactly one record must match; the failure message names the table.
        java.util.List<JSONObject> found = st.find(table, p);
        assertEquals(table, 1, found.size());
        return found.get(0);
    }

    /** The other dentist logs in and calls the API, as their own app would. */
    /** Logs in as a dentist who takes referrals; the other dentist refers the patient to them. */
    private MainActivity referredToMe(JSONObject p) throws Exception {
        // Logging in first gives ME's id, which is needed both to open ME to referrals and as the
        // referral's target.
        MainActivity main = app.loggedIn(ME);
        st.get("dentist", SessionStore.getId(main)).put("transferStatus", "1");
        // The other dentist creates the referral through the API with a split ratio of "30".
        asOther("transfertreament/create_transfertreatment", "patientId", p.getString("id"), "toDentistId", SessionStore.getId(main),
                "patientContext", "牙疼三天", "splitRatio", "30", "remark", "请接诊");
        return main;
    }

    private void asOther(String call, String... params) throws Exception {
        // Logs in through the API as the other dentist; returndata carries the id and cookie that
        // post sends as headers.
        JSONObject me = JSON.parseObject(post("dentist/user_longin", null, "mobile", OTHER, "password", "pw123456")).getJSONObject("returndata");
        JSONObject out = JSON.parseObject(post(call, me, params));
        // The call must report status code 0; the whole response is the failure message.
        assertEquals(out.toJSONString(), 0, out.getJSONObject("status").getIntValue("code"));
    }

    private String post(String call, JSONObject as, String... params) throws Exception {
        // Uses the same base URL the app loaded, so the call reaches the same stub server.
        String url = unnamed.UrlPreferences.loadUrl(org.robolectric.RuntimeEnvironment.getApplication());
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/x/api/" + call + ".json").openConnection();
        c.setDoOutput(true);
        if (as != null) {
            c.setRequestProperty("x-uid", as.getString("id"));
            c.setRequestProperty("x-cookie", as.getString("cookie"));
        }
        StringBuilder body = new StringBuilder();
        // params alternate name and value, and only values are URL-encoded. ("mobile", OTHER,
        // "password", "pw123456") gives "mobile=13800000022&password=pw123456". An odd count
        // throws at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A response outside the success range makes getInputStream throw, so a refused call fails
        // the test here.
        return new String(readAll(c), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(HttpURLConnection c) throws java.io.IOException {
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
            // loop stops only at the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String text(View root, int id) {
        // String.valueOf turns null text into "null" instead of throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static String texts(View v) {
        // A TextView yields its text alone. A ViewGroup yields each child's texts, depth first,
        // each followed by '|', so two TextViews "a" and "b" give "a|b|". Any other view gives "".
        if (v instanceof TextView) {
            return String.valueOf(((TextView) v).getText());
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return b.toString();
    }
}
