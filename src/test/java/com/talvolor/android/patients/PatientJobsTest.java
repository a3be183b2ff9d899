/*
 * Drives the app's patient screens under Robolectric against an in-process stub server, whose
 * Store tables the tests seed beforehand and inspect afterwards. Every test gets a fresh AppRun
 * from setUp. contacts() logs in as the fixed dentist, records that dentist's id in did and seeds
 * patients owned by it, so it must run before patient() or label(). Screens are reached by tapping
 * views found through row() and info(), and the opened activity is taken with next(). Asynchronous
 * loads are awaited with waitUntil, and results from child screens are handed back by hand through
 * returnTo.
 */
package com.talvolor.android.patients;

import static com.talvolor.android.AppRun.click;
import static com.talvolor.android.AppRun.next;
import static com.talvolor.android.AppRun.tap;
import static com.talvolor.android.AppRun.type;
import static com.talvolor.android.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.AppRun;
import com.talvolor.android.R;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.contacts.patient.AddLabelPatientActivity;
import com.talvolor.android.ui.contacts.patient.AddPatientActivity;
import com.talvolor.android.ui.contacts.patient.CreateChildPatientActivity;
import com.talvolor.android.ui.contacts.patient.CreatePatientActivity;
import com.talvolor.android.ui.contacts.patient.CreatePatientXrayActivity;
import com.talvolor.android.ui.contacts.patient.FamilyMemberActivity;
import com.talvolor.android.ui.contacts.patient.FilterPatientActivity;
import com.talvolor.android.ui.contacts.patient.FilterPatientListActivity;
import com.talvolor.android.ui.contacts.patient.LabelDetailsActivity;
import com.talvolor.android.ui.contacts.patient.LabelListActivity;
import com.talvolor.android.ui.contacts.patient.ModifyPatientActivity;
import com.talvolor.android.ui.contacts.patient.PatientDetailsActivity;
import com.talvolor.android.ui.contacts.patient.PatientLabelActivity;
import com.talvolor.android.ui.contacts.patient.PatientXrayListActivity;
import com.talvolor.android.ui.contacts.patient.PhoneBookActivity;
import com.talvolor.android.ui.contacts.patient.XrayBigPicActivity;
import com.talvolor.android.view.LabelPatientEditContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;

/** The patient jobs, each from the contacts tab after logging in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatientJobsTest {
    /**
     * Login number for every test; contacts() also uses it to find the dentist record whose id
     * becomes did.
     */
    private static final String MOBILE = "13800000010";
    private AppRun app;
    private Store store;
    private MainActivity main;
    /**
     * Set only by contacts(); patient(), label() and the appointment seed read it, so they must
     * follow a contacts() call.
     */
    private String did;

    @Before
    public void setUp() throws Exception {
        // A new app and stub server per test, so aPatientWithNoNameOrABadPhoneIsRefused can expect
        // an empty patient table.
        app = AppRun.start();
        store = app.server.store;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in with these patients in the server and opens the contacts tab at its patient list. */
    private ListView contacts(String... names) {
        // Log in first so did can be looked up, then seed patients, then open the list so its
        // first load already includes them.
        main = app.loggedIn(MOBILE);
        did = store.first("dentist", d -> MOBILE.equals(d.getString("mobile"))).getString("id");
        for (String n : names) {
            patient(n);
        }
        click(main, R.id.patientBt);
        ListView lv = (ListView) main.findViewById(R.id.contactsLv);
        // The list holds seven rows besides the patients, so the wait is for exactly 7 +
        // names.length rows; two names give 9. Because the check is exact equality, an unexpected
        // extra patient also keeps it from passing.
        waitUntil("the patient list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 7 + names.length);
        return lv;
    }

    private JSONObject patient(String name) {
        JSONObject p = new JSONObject(true);
        p.put("nickName", name);
        // The number comes from the table size, so numbers are unique in seeding order: the first
        // patient gets "1390000" + (1000 + 0) = "13900001000", the second "13900001001". PhoneBook
        // depends on that first value.
        p.put("mobile", "1390000" + (1000 + store.table("patient").size()));
        p.put("userSex", "1");
        p.put("age", "30");
        p.put("parentId", "");
        p.put("headimgurl", "");
        p.put("userType", 1);
        p.put("did", did);
        // Owners are kept as a list of dentist ids; removeAPatient checks that did leaves it.
        p.put("dentists", new JSONArray(new ArrayList<Object>(Arrays.asList(did))));
        p.put("created", Store.now());
        return store.add("patient", p);
    }

    /**
     * Members are linked by their stored ids, so they must be records that carry an id field, such
     * as those returned by byName or patient.
     */
    private JSONObject label(String name, JSONObject... members) {
        JSONArray pids = new JSONArray();
        for (JSONObject m : members) {
            pids.add(m.getString("id"));
        }
        return store.add("label", new JSONObject(true).fluentPut("labelName", name).fluentPut("did", did).fluentPut("pids", pids));
    }

    private JSONObject byName(String name) {
        return store.first("patient", p -> name.equals(p.getString("nickName")));
    }

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter.
     * Unwrapping makes positions and counts cover data rows only.
     */
    private static ListAdapter adapter(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The view with that id in the list row at the position, or in the row that shows the name. */
    private static View row(ListView lv, Object which, int id) {
        // An Integer argument matches the row at that position and a String matches the row whose
        // nameTv shows it; rows without nameTv can match only by position. Each row is requested
        // from the adapter with no view to recycle, and tests tap the child view it returns to
        // fire the listeners the adapter set on it.
        ListAdapter a = adapter(lv);
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            TextView name = (TextView) v.findViewById(R.id.nameTv);
            if (which.equals(i) || name != null && which.equals(name.getText().toString())) {
                return v.findViewById(id);
            }
        }
        throw new AssertionError("no row " + which);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void returnTo(Activity parent, Activity child) {
        // The child must already be finishing. Its result code and intent are then delivered to
        // the parent's onActivityResult, and the main looper is idled so that work posted by the
        // parent runs before the caller asserts.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the patient in the contact list and waits for the details screen to show it. */
    private PatientDetailsActivity details(ListView contacts, String name) {
        tap(row(contacts, name, R.id.itemLl));
        PatientDetailsActivity details = next(PatientDetailsActivity.class);
        // Details load asynchronously, so the wait is for the first row to show the tapped name
        // rather than for the screen to open.
        waitUntil("the patient", () -> name.equals(text(info(details), R.id.nameTv)));
        return details;
    }

    private static View info(PatientDetailsActivity details) {
        // Row 0 of the details list holds the patient's info together with the family, info and
        // x-ray entries that the tests tap.
        ListView lv = (ListView) details.findViewById(R.id.lv);
        return adapter(lv).getView(0, null, lv);
    }

    private CreatePatientActivity createScreen() {
        // With no names seeded, the list holds only its seven fixed rows, and position 1 leads to
        // AddPatientActivity.
        tap(row(contacts(), 1, R.id.itemLl));
        click(next(AddPatientActivity.class), R.id.ll_create_patient);
        return next(CreatePatientActivity.class);
    }

    @Test
    public void createAPatient() {
        CreatePatientActivity create = createScreen();
        type(create, R.id.et_name, "王患者");
        type(create, R.id.et_phone, "13912345678");
        type(create, R.id.et_age, "28");
        click(create, R.id.rb_woman);
        click(create, R.id.titleRightTv);
        waitUntil("the patient to be stored", create::isFinishing);
        JSONObject p = byName("王患者");
        assertEquals("13912345678", p.getString("mobile"));
        // Choosing rb_woman stores userSex "2", while patient() seeds "1".
        assertEquals("2", p.getString("userSex"));
        assertEquals("28", p.getString("age"));
        assertTrue(p.getJSONArray("dentists").contains(did));
    }

    @Test
    public void aPatientWithNoNameOrABadPhoneIsRefused() {
        CreatePatientActivity create = createScreen();
        type(create, R.id.et_phone, "13912345678");
        click(create, R.id.titleRightTv);
        // The toast is read straight after the click with no wait, which shows that the check is
        // made before any request is sent.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_name, "王患者");
        type(create, R.id.et_phone, "12345");
        click(create, R.id.titleRightTv);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Neither refusal stored anything; the table was empty to begin with because contacts()
        // seeded nobody.
        assertTrue(store.table("patient").isEmpty());
    }

    @Test
    public void createAChildAsAFamilyMember() {
        PatientDetailsActivity details = details(contacts("李患者"), "李患者");
        tap(info(details).findViewById(R.id.familyLl));
        FamilyMemberActivity family = next(FamilyMemberActivity.class);
        ListView members = (ListView) family.findViewById(R.id.listView);
        // The family list has one row before the child exists; the relaunched screen must show
        // two.
        waitUntil("the family", () -> members.getAdapter().getCount() == 1);
        click(family, R.id.addTv);
        CreateChildPatientActivity child = next(CreateChildPatientActivity.class);
        type(child, R.id.et_name, "李小孩");
        type(child, R.id.et_phone, "13912345679");
        type(child, R.id.et_age, "6");
        click(child, R.id.titleRightTv);
        waitUntil("the child to be stored", child::isFinishing);
        // The child's parentId is the parent's stored id.
        assertEquals(byName("李患者").getString("id"), byName("李小孩").getString("parentId"));
        // Relaunching with the same intent checks that a fresh load includes the child,
        // independent of whether the first screen refreshed itself.
        FamilyMemberActivity again = AppRun.launch(FamilyMemberActivity.class, family.getIntent());
        ListView list = (ListView) again.findViewById(R.id.listView);
        waitUntil("the child in the family", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void seeAPatientsDetailsAndAppointments() {
        ListView contacts = contacts("李患者");
        // The appointment is seeded after contacts() has set did and before details opens, so the
        // first details load includes it.
        JSONObject a = new JSONObject(true);
        a.put("userId", did);
        a.put("dentistId", did);
        a.put("pid", byName("李患者").getString("id"));
        a.put("status", 1);
        a.put("appoLen", 30);
        a.put("appobeginTime", "2030-01-02 10:00:00");
        a.put("appoendTime", "2030-01-02 10:30:00");
        // Any hospital record serves as its hospital.
        a.put("hosid", store.first("hospital", h -> true).getString("id"));
        a.put("appointContentList", new JSONArray());
        store.add("appoint", a);
        PatientDetailsActivity details = details(contacts, "李患者");
        View info = info(details);
        assertEquals(byName("李患者").getString("mobile"), text(info, R.id.phoneTv));
        ListView lv = (ListView) details.findViewById(R.id.lv);
        // Two rows: the info row at 0 and the appointment at 1, whose timeTv shows appobeginTime
        // as stored.
        waitUntil("the appointment", () -> adapter(lv).getCount() == 2);
        assertEquals("2030-01-02 10:00:00", text(adapter(lv).getView(1, null, lv), R.id.timeTv));
    }

    @Test
    public void editAPatient() {
        PatientDetailsActivity details = details(contacts("李患者"), "李患者");
        tap(info(details).findViewById(R.id.infoLl));
        ModifyPatientActivity modify = next(ModifyPatientActivity.class);
        waitUntil("the patient in the form", () -> "李患者".equals(text(modify, R.id.et_name)));
        type(modify, R.id.et_name, "李先生");
        type(modify, R.id.et_remark, "怕疼");
        click(modify, R.id.titleRightTv);
        waitUntil("the change to be stored", modify::isFinishing);
        JSONObject p = byName("李先生");
        assertNotNull(p);
        assertEquals("怕疼", p.getString("remark"));
    }

    @Test
    public void removeAPatient() {
        ListView contacts = contacts("李患者");
        View row = row(contacts, "李患者", R.id.itemLl);
        // A long press opens a confirmation dialog; its yes button performs the removal.
        row.performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_yes));
        // Only the seven fixed rows remain.
        waitUntil("the patient to leave the list", () -> contacts.getAdapter().getCount() == 7);
        // Removal drops did from the patient's dentists, but the record remains, so byName still
        // finds it.
        assertFalse(byName("李患者").getJSONArray("dentists").contains(did));
    }

    /** The phone's contacts provider: a new contact, and one who is a patient already (the first patient's number). */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For a phone lookup, a selection ending in "=1" is the query for contact 1 and gets a
            // dashed number. Every other contact gets "13900001000", the number patient() gave the
            // first seeded patient, so 李患者 matches an existing patient.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{selection.endsWith("=1") ? "139-0000-7777" : "13900001000"});
                return phones;
            }
            // Every other URI returns the two contacts with ids 1 and 2.
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contacts.addRow(new Object[]{1, "赵通讯"});
            contacts.addRow(new Object[]{2, "李患者"});
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored; the screen under test only reads.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importAPatientFromThePhoneBookButNotOneWhoIsAlready() {
        // The provider is registered under the contacts authority and the permission granted
        // before the import screen queries.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(row(contacts("李患者"), 1, R.id.itemLl));
        click(next(AddPatientActivity.class), R.id.ll_import_patient);
        PhoneBookActivity book = next(PhoneBookActivity.class);
        ListView lv = (ListView) book.findViewById(R.id.lv);
        // The wait requires three adapter rows and the loading view hidden, so it cannot pass on a
        // list that is still filling.
        waitUntil("the phone's contacts", () -> adapter(lv).getCount() == 3 && book.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
        // The existing patient has its check area hidden.
        assertEquals(View.INVISIBLE, row(lv, "李患者", R.id.checkRl).getVisibility());
        // The existing patient is tapped too; the two-record count at the end shows that the tap
        // imports nothing.
        tap(row(lv, "李患者", R.id.contactLl));
        tap(row(lv, "赵通讯", R.id.contactLl));
        click(book, R.id.titleRightTv);
        // Advances the looper clock by a second so delayed posted work runs before the finish is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the import", book::isFinishing);
        // The dashes of "139-0000-7777" are gone in the stored number "13900007777".
        assertEquals("13900007777", byName("赵通讯").getString("mobile"));
        assertEquals(2, store.table("patient").size());
    }

    @Test
    public void giveAPatientLabels() {
        PatientDetailsActivity details = details(contacts("李患者"), "李患者");
        tap(info(details).findViewById(R.id.infoLl));
        ModifyPatientActivity modify = next(ModifyPatientActivity.class);
        waitUntil("the patient in the form", () -> "李患者".equals(text(modify, R.id.et_name)));
        click(modify, R.id.layout_label);
        PatientLabelActivity labels = next(PatientLabelActivity.class);
        click(labels, R.id.btn_label_create);
        type(labels, R.id.dialogContentEt, "洁牙");
        // Button 0 of the dialog confirms the name typed into dialogContentEt.
        tap(((ViewGroup) labels.findViewById(R.id.dialogBtsLl)).getChildAt(0));
        ListView lv = (ListView) labels.findViewById(R.id.listView);
        waitUntil("the new label", () -> lv.getAdapter().getCount() == 1);
        click(labels, R.id.btn_label_create);
        type(labels, R.id.dialogContentEt, "洁牙");
        tap(((ViewGroup) labels.findViewById(R.id.dialogBtsLl)).getChildAt(0));
        // A second label with the same name is refused by the server, and the screen shows the
        // refusal as a toast.
        waitUntil("the server's refusal", () -> "标签已存在".equals(ShadowToast.getTextOfLatestToast()));
        // Selects the new label by clicking list row 0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        click(labels, R.id.titleRightTv);
        // The label screen has finished; its result is handed back to the form, which then shows
        // the chosen label.
        returnTo(modify, labels);
        assertEquals("洁牙", text(modify, R.id.tv_labels));
        click(modify, R.id.titleRightTv);
        waitUntil("the labels to be stored", modify::isFinishing);
        JSONObject label = store.first("label", l -> "洁牙".equals(l.getString("labelName")));
        // pids must hold exactly the one patient's id, and the server's duplicate was never
        // stored.
        assertEquals(Arrays.asList(byName("李患者").getString("id")), label.getJSONArray("pids"));
    }

    @Test
    public void listALabelsPatientsAndAddOrRemoveMembers() throws Exception {
        ListView contacts = contacts("甲患者", "乙患者");
        JSONObject label = label("种植", byName("甲患者"));
        // Position 2 of the contacts list leads to the label list.
        tap(row(contacts, 2, R.id.itemLl));
        LabelListActivity list = next(LabelListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        waitUntil("the labels", () -> lv.getAdapter().getCount() == 1);
        // As in PeopleJobsTest.pause, this waits longer than the half second within which the app
        // drops a second jump.
        Thread.sleep(600);
        lv.performItemClick(null, 0, 0);
        LabelDetailsActivity members = next(LabelDetailsActivity.class);
        LabelPatientEditContainer grid = (LabelPatientEditContainer) members.findViewById(R.id.layout_patient);
        // grid.mList holds the label's patients, and grid.mViewMap maps member ids, plus the keys
        // "delete" and "add", to their tiles.
        waitUntil("the label's patients", () -> grid.mList.size() == 1);
        assertEquals("甲患者", grid.mList.get(0).getNickName());

        // The delete tile's picture must be tapped first; only then is each member's img_remove
        // used to drop it.
        tap(grid.mViewMap.get("delete").findViewById(R.id.img_patient));
        String first = byName("甲患者").getString("id");
        tap(grid.mViewMap.get(first).findViewById(R.id.img_remove));
        waitUntil("the member to be removed", () -> grid.mList.isEmpty());
        // The test keeps the label record returned by label() and expects it to show the removal.
        assertTrue(label.getJSONArray("pids").isEmpty());

        tap(grid.mViewMap.get("add").findViewById(R.id.img_patient));
        AddLabelPatientActivity pick = next(AddLabelPatientActivity.class);
        ListView patients = (ListView) pick.findViewById(R.id.lv);
        // Three rows in the picker once patients have loaded.
        waitUntil("the patients", () -> adapter(patients).getCount() == 3);
        tap(row(patients, "乙患者", R.id.contactLl));
        click(pick, R.id.titleRightTv);
        returnTo(members, pick);
        // btnAdd sends the chosen members and finishes the screen.
        click(members, R.id.btnAdd);
        waitUntil("the member to be added", members::isFinishing);
        assertEquals(Arrays.asList(byName("乙患者").getString("id")), label.getJSONArray("pids"));
    }

    @Test
    public void filterPatientsByLabel() {
        ListView contacts = contacts("甲患者", "乙患者");
        label("种植", byName("甲患者"));
        // Position 3 of the contacts list leads to the label filter.
        tap(row(contacts, 3, R.id.itemLl));
        FilterPatientActivity filter = next(FilterPatientActivity.class);
        ListView lv = (ListView) filter.findViewById(R.id.lv);
        waitUntil("the labels", () -> adapter(lv).getCount() == 1);
        tap(row(lv, "种植", R.id.contactLl));
        click(filter, R.id.titleRightTv);
        FilterPatientListActivity found = next(FilterPatientListActivity.class);
        assertEquals("种植", text(found, R.id.filterTv));
        ListView result = (ListView) found.findViewById(R.id.lv);
        assertEquals(2, adapter(result).getCount()); // the labelled patient and the total row
        // Throws unless the labelled patient's row is present.
        row(result, "甲患者", R.id.itemLl);
    }

    @Test
    public void addAnXrayAndViewItLarge() throws Exception {
        PatientDetailsActivity details = details(contacts("李患者"), "李患者");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(info(details).findViewById(R.id.xrayLl));
        PatientXrayListActivity xrays = next(PatientXrayListActivity.class);
        click(xrays, R.id.titleRightIb);
        CreatePatientXrayActivity create = next(CreatePatientXrayActivity.class);
        type(create, R.id.remarkEt, "左下六");
        // The first child of the first child of xrayLl is the tile that opens the picture choice
        // sheet.
        tap(((ViewGroup) ((ViewGroup) create.findViewById(R.id.xrayLl)).getChildAt(0)).getChildAt(0));
        ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_list);
        // Sheet item 1 starts a picker, checked below to be an ACTION_PICK intent.
        sheet.performItemClick(null, 1, 1);
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG is written to the cache directory and returned as a file URI, so
        // decoding (possible under the NATIVE graphics mode) has a real picture to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xray.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The loading view stays up while the picture is handled; submitting before it hides would
        // race that work.
        waitUntil("the picture", () -> create.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
        click(create, R.id.titleRightTv);
        waitUntil("the x-ray to be stored", create::isFinishing);
        JSONObject x = store.first("xray", o -> byName("李患者").getString("id").equals(o.getString("userId")));
        assertEquals("左下六", x.getString("remark"));
        // The stored imgUrl must be fetchable with at least one byte, since read() returns -1 only
        // at end of stream.
        try (InputStream in = new URL(x.getString("imgUrl")).openStream()) {
            assertTrue(in.read() >= 0);
        }
        // The create screen has finished; its result goes to the list, which then shows the new
        // x-ray at row 0.
        returnTo(xrays, create);

        ListView lv = (ListView) xrays.findViewById(R.id.lv);
        tap(adapter(lv).getView(0, null, lv).findViewById(R.id.picIv));
        XrayBigPicActivity big = next(XrayBigPicActivity.class);
        assertEquals("左下六", text(big, R.id.picNameTv));
        // The large view offers saving the picture.
        assertEquals(View.VISIBLE, big.findViewById(R.id.saveLl).getVisibility());
    }
}
