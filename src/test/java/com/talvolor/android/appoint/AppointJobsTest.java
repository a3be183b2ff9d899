/*
 * Runs the appointment jobs end to end. Each test starts AppRun, logs a dentist in, puts a patient
 * and optional appointments straight into the server Store, opens the calendar tab, and drives the
 * screens by taps. It then checks the records the Store ends with. Helpers find views by id, tag
 * or shown text, pick rows in the latest dialog, and hand a finished child screen's result back to
 * its parent by hand. Dates are computed from today, and later() is 28 days ahead to match the
 * calendar's four-weeks button.
 */
package com.talvolor.android.appoint;

import static com.talvolor.android.AppRun.click;
import static com.talvolor.android.AppRun.next;
import static com.talvolor.android.AppRun.tap;
import static com.talvolor.android.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.AppRun;
import com.talvolor.android.R;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.calendar.WaitSureAppointActivity;
import com.talvolor.android.ui.calendar.appoint.AgainAppointActivity;
import com.talvolor.android.ui.calendar.appoint.AppointAddressActivity;
import com.talvolor.android.ui.calendar.appoint.AppointDateActivity;
import com.talvolor.android.ui.calendar.appoint.AppointDetailsActivity;
import com.talvolor.android.ui.calendar.appoint.AppointTimeActivity;
import com.talvolor.android.ui.calendar.appoint.CreateAppointActivity;
import com.talvolor.android.ui.calendar.appoint.SelectAppointPatientActivity;
import com.talvolor.android.ui.calendar.appoint.AddCurePlaceActivity;
import com.talvolor.android.ui.calendar.appoint.DiyTimeLongActivity;
import com.talvolor.android.ui.calendar.appoint.TeethTreatmentActivity;
import com.talvolor.android.ui.calendar.view.CalendarCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.Store;

/** The appointment jobs, each from the calendar tab after logging in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppointJobsTest {
    /**
     * The login number; setup finds the dentist record by it.
     */
    private static final String MOBILE = "13800000009";
    private AppRun app;
    private Store store;
    private MainActivity main;
    /**
     * did and pid are filled by calendar(), which must run before appoint().
     */
    private String did;
    private String pid;

    @Before
    public void setUp() throws Exception {
        // A new server and store for every test; tearDown stops the server.
        app = AppRun.start();
        store = app.server.store;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in, sets up a patient (and appointments) in the server, then opens the calendar tab. */
    private CalendarFragment calendar(String... appoints) {
        main = app.loggedIn(MOBILE);
        // The dentist was created by loggedIn; its id is read back from the store.
        did = store.first("dentist", d -> MOBILE.equals(d.getString("mobile"))).getString("id");
        // fastjson's ordered JSONObject keeps fields in insertion order.
        JSONObject p = new JSONObject(true);
        p.put("nickName", "李患者");
        p.put("mobile", "13900000001");
        p.put("userSex", "1");
        p.put("age", "30");
        p.put("parentId", "");
        p.put("headimgurl", "");
        p.put("userType", 1);
        p.put("did", did);
        // Links the patient to the logged-in dentist both through did and through the dentists
        // array.
        p.put("dentists", new JSONArray(Arrays.<Object>asList(did)));
        p.put("created", Store.now());
        pid = store.add("patient", p).getString("id");
        // Appointments go in before the tab opens, so the calendar's first load already holds
        // them.
        for (String a : appoints) {
            appoint(a);
        }
        click(main, R.id.calendarBt);
        waitUntil("the calendar", () -> main.findViewById(R.id.calendar_create_appoint) != null);
        // The calendar fragment is fetched from the main screen by the tag "tag_1".
        return (CalendarFragment) main.getFragmentManager().findFragmentByTag("tag_1");
    }

    /** Four weeks from today, the day the calendar's "four weeks later" button selects. */
    private static String later(String time) {
        return day(28, time);
    }

    private static String day(int fromToday, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // Gives yyyy-MM-dd, a space and the time, the form the store keeps in appobeginTime; for
        // example day(-1, "10:00:00") is yesterday at ten.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time;
    }

    /** Taps yesterday in the month calendar. */
    private void tapYesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // On the first of a month yesterday lies in the month before, so the calendar is first
        // moved back one page with pTv.
        if (c.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            click(main, R.id.pTv);
        }
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.calendarVp);
        View cell = cell(pager, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        tap(cell);
    }

    private static View cell(View v, int y, int m, int d) {
        // Calendar cells are clickViews tagged with a YMD. A cell for another day returns null
        // without searching its children.
        if (v.getId() == R.id.clickView && v.getTag() instanceof CalendarCtrl.YMD) {
            CalendarCtrl.YMD ymd = (CalendarCtrl.YMD) v.getTag();
            return ymd.y == y && ymd.m == m && ymd.d == d ? v : null;
        }
        // Depth-first over the children; for a plain view the loop condition is false at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = cell(((ViewGroup) v).getChildAt(i), y, m, d);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** An appointment the server holds: "booked" by the dentist, or "asked" for by the patient. */
    private JSONObject appoint(String kind) {
        JSONObject a = new JSONObject(true);
        a.put("userId", did);
        a.put("dentistId", did);
        a.put("pid", pid);
        // Status 1 is a live appointment; the cancel and refuse tests expect -1 afterwards.
        a.put("status", 1);
        // An "asked" appointment has feeFlag 0 and isPatappo 1; any other kind is booked by the
        // dentist. Confirming it is expected to set feeFlag to 1.
        a.put("feeFlag", "asked".equals(kind) ? 0 : 1);
        a.put("isPatappo", "asked".equals(kind) ? 1 : 0);
        a.put("isAppointOrder", "0");
        a.put("identity", "1");
        a.put("remindPat", 1);
        a.put("remindDent", 1);
        a.put("appoLen", 30);
        // "past" puts it yesterday from 10:00 to 10:30; every other kind goes four weeks ahead at
        // the same times, matching appoLen 30.
        a.put("appobeginTime", "past".equals(kind) ? day(-1, "10:00:00") : later("10:00:00"));
        a.put("appoendTime", "past".equals(kind) ? day(-1, "10:30:00") : later("10:30:00"));
        // Uses the store's first hospital; the details test expects that hospital's name on
        // screen.
        a.put("hosid", store.first("hospital", h -> true).getString("id"));
        a.put("hosType", 0);
        a.put("appointContentList", new JSONArray());
        return store.add("appoint", a);
    }

    private List<JSONObject> appoints() {
        return store.find("appoint", a -> true);
    }

    /** Taps the row of an action sheet or the "yes" of a two-button dialog. */
    private static void choose(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.action_sheet_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                // Clicks the row by position without a view, then runs what the click posted.
                list.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void yes() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_yes));
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the parent's activity-result handling,
        // keyed by the child's own intent; the child must already be finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the four-weeks-later day, taps the appointment row there and opens its details. */
    private AppointDetailsActivity openDetails() {
        click(main, R.id.fourWeekLaterTv);
        return openFirst();
    }

    private AppointDetailsActivity openFirst() {
        ViewGroup list = (ViewGroup) main.findViewById(R.id.orderItemLl);
        // The list's first child is not an appointment row, so more than one child means at least
        // one appointment is shown.
        waitUntil("the day's appointments", () -> list.getChildCount() > 1);
        // Tapping the row's first child opens the action sheet that holds the details entry.
        tap(((ViewGroup) list.getChildAt(1)).getChildAt(0));
        choose("预约详情");
        return next(AppointDetailsActivity.class);
    }

    /** The view showing the text, or null. */
    private static View find(View v, String text) {
        // Matches the whole shown text exactly, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps the text, or the row holding it. */
    private static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs to the nearest parent with a click listener, so a label inside a clickable row
        // taps the row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void createAnAppointmentForAPatient() throws Exception {
        CalendarFragment calendar = calendar();
        click(main, R.id.fourWeekLaterTv);
        click(main, R.id.calendar_create_appoint);
        CreateAppointActivity create = next(CreateAppointActivity.class);

        click(create, R.id.patientLl);
        SelectAppointPatientActivity select = next(SelectAppointPatientActivity.class);
        ListView lv = (ListView) select.findViewById(R.id.lv);
        View[] row = new View[1];
        // Rows are built fresh through the adapter on each poll instead of read from the ListView,
        // which may not have laid them out yet.
        waitUntil("the patient's row", () -> {
            for (int i = 0; i < lv.getAdapter().getCount() && row[0] == null; i++) {
                row[0] = lv.getAdapter().getView(i, null, lv).findViewById(R.id.contactLl);
            }
            return row[0] != null;
        });
        tap(row[0]);
        // Choosing the patient finishes the select screen; its result then fills the create form.
        returnTo(create, select);
        waitUntil("the patient's details", () -> "李患者".equals(text(create, R.id.patientNameTv)));

        click(create, R.id.cureHourLl);
        AppointTimeActivity time = next(AppointTimeActivity.class);
        // Time-bar slots are tagged by hour, so tag 9 starts the appointment at 09:00, checked
        // later as later("09:00:00").
        tap(time.findViewById(R.id.timeBarLl).findViewWithTag(9));
        click(time, R.id.title_right);
        returnTo(create, time);

        click(create, R.id.moreLocLl);
        AppointAddressActivity place = next(AppointAddressActivity.class);
        ListView places = (ListView) place.findViewById(R.id.listView);
        waitUntil("the places", () -> places.getAdapter().getCount() > 0);
        // The first place is the store's first hospital, which the hosid check below expects.
        places.performItemClick(null, 0, 0);
        returnTo(create, place);

        addTooth(create, 11);
        // Everything from the first non-digit on is cut, leaving the tooth number at the start of
        // the summary.
        assertEquals("11", ((TextView) create.findViewById(R.id.appointContentTv)).getText().toString().replaceAll("\\D.*", ""));
        // a row added after another was deleted is the one its own delete removes
        addTooth(create, 12);
        // Trace: rows 11, 12, 13; deleting row 1 removes 12, giving 11, 13. Adding 14 gives 11,
        // 13, 14, and deleting row 2 removes 14, so 11 and 13 are stored.
        addTooth(create, 13);
        deleteTooth(create, 1);
        addTooth(create, 14);
        deleteTooth(create, 2);

        click(create, R.id.operateTv);
        waitUntil("the create screen to close", create::isFinishing);
        // The success toast shows once the create screen has closed.
        assertEquals("新建预约成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = appoints().get(0);
        assertEquals(pid, stored.getString("pid"));
        assertEquals(did, stored.getString("dentistId"));
        assertEquals(later("09:00:00"), stored.getString("appobeginTime"));
        assertEquals(store.first("hospital", h -> true).getString("id"), stored.getString("hosid"));
        JSONObject content = stored.getJSONArray("appointContentList").getJSONObject(0);
        assertEquals("11", content.getString("teeth"));
        assertEquals(2, stored.getJSONArray("appointContentList").size());
        assertEquals("13", stored.getJSONArray("appointContentList").getJSONObject(1).getString("teeth"));
        assertTrue(content.getJSONArray("zLContentList").toString().contains("补牙"));

        // No lifecycle event brings the tab back here, so onResume is called directly to reload
        // the day's list.
        calendar.onResume();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.orderItemLl);
        waitUntil("the new appointment in the calendar", () -> list.getChildCount() > 1);
        assertTrue(find(list, "李患者") != null);
        AppRun.shot(main, "appoint-calendar");
    }

    private static void addTooth(CreateAppointActivity create, int tooth) {
        click(create, R.id.addTeechLl);
        TeethTreatmentActivity teeth = next(TeethTreatmentActivity.class);
        tap(teeth.findViewById(R.id.teethPicRl).findViewWithTag(tooth));
        waitUntil("the treatments", () -> find(teeth.getWindow().getDecorView(), "治疗") != null);
        tapText(teeth, "治疗");
        tapText(teeth, "补牙");
        click(teeth, R.id.titleRightTv);
        returnTo(create, teeth);
    }

    /** Deletes the treatment row at this position with the dialog's "删除". */
    private static void deleteTooth(CreateAppointActivity create, int row) {
        tap(((ViewGroup) create.findViewById(R.id.teechLl)).getChildAt(row).findViewById(R.id.deleteAppointContentIv));
        // In this dialog the custom_dialog_no button carries the delete action.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_no));
    }

    private static int top(View v) {
        int[] xy = new int[2];
        // Window coordinates let views under different parents be compared.
        v.getLocationInWindow(xy);
        return xy[1];
    }

    private static void dragUp(View scroll) {
        long t = android.os.SystemClock.uptimeMillis();
        // An upward drag from y 700 to 100 in 10 ms steps: down, three moves, up. The 200 ms idle
        // then lets the collapse settle.
        int[] ys = {700, 650, 500, 300, 100};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    @Test
    public void dragTheMonthUpToItsWeekRow() throws Exception {
        CalendarFragment fragment = calendar();
        waitUntil("the day's list", () -> !text(main, R.id.dayTv).isEmpty());
        View content = main.findViewById(R.id.contentRl);
        View pager = main.findViewById(R.id.calendarVp);
        View timeBar = main.findViewById(R.id.timeBarLl);
        // In month mode the pager sits at the top of the content, and the time bar starts right
        // under it.
        assertEquals(top(content), top(pager));
        assertEquals(top(pager) + pager.getHeight(), top(timeBar));
        AppRun.shot(main, "calendar-month");

        View scroll = main.findViewById(R.id.contentSv);
        dragUp(scroll);
        CalendarCtrl ctrl = CalendarFragment.getCalendarCtrl(fragment);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // After the drag the pager shrinks to the week-row height that CalendarCtrl reports.
        assertEquals(ctrl.getWeekViewH(), pager.getHeight());
        assertEquals(top(content), top(pager));
        assertEquals(top(pager) + pager.getHeight(), top(timeBar));
        AppRun.shot(main, "calendar-week");

        // a day of the next month's first week row, dragged up there again: the time bar stays
        // right under the row
        click(main, R.id.nTv);
        dragUp(scroll);
        // The current page is found by its position tag; child 0 of its clickRl is the row's first
        // day.
        ViewGroup row = (ViewGroup) pager.findViewWithTag(((android.support.v4.view.ViewPager) pager).getCurrentItem()).findViewById(R.id.clickRl);
        tap(row.getChildAt(0));
        // clickMonth is 0-based like Calendar months, hence the + 1 in the expected day label.
        waitUntil("the tapped day's list", () -> text(main, R.id.dayTv).startsWith((ctrl.clickMonth + 1) + "月" + ctrl.clickDay + "日"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(top(content), top(pager));
        assertEquals(top(pager) + pager.getHeight(), top(timeBar));
        AppRun.shot(main, "calendar-week-day");
    }

    @Test
    public void seeAnAppointmentInTheCalendarAndOpenItsDetails() {
        calendar("booked");
        AppointDetailsActivity details = openDetails();
        assertEquals("李患者", text(details, R.id.patientNameTv));
        // The booked appointment from appoint() runs 10:00 to 10:30.
        assertEquals("10:00-10:30", text(details, R.id.cureHourTv));
        assertEquals("北京口腔医院", text(details, R.id.moreLocTv));
        assertEquals("取消预约", text(details, R.id.operate1Tv));
    }

    @Test
    public void changeAnAppointment() {
        calendar("booked");
        AppointDetailsActivity details = openDetails();
        // hosType 0 shows this type label.
        assertEquals("工作地", text(details, R.id.moreLocTypeTv));
        click(details, R.id.cureHourLl);
        AppointTimeActivity time = next(AppointTimeActivity.class);
        // Tag 14 moves the start to 14:00. The store keeps one appointment, so the change edits it
        // instead of adding one.
        tap(time.findViewById(R.id.timeBarLl).findViewWithTag(14));
        click(time, R.id.title_right);
        returnTo(details, time);
        click(details, R.id.operateTv);
        waitUntil("the details screen to close", details::isFinishing);
        JSONObject stored = appoints().get(0);
        assertEquals(1, appoints().size());
        assertEquals(later("14:00:00"), stored.getString("appobeginTime"));
        assertEquals(pid, stored.getString("pid"));
        assertEquals(1, stored.getIntValue("status"));
        assertEquals(0, stored.getIntValue("hosType"));
    }

    @Test
    public void cancelAnAppointment() {
        calendar("booked");
        AppointDetailsActivity details = openDetails();
        click(details, R.id.operate1Tv);
        yes();
        waitUntil("the details screen to close", details::isFinishing);
        // Cancelling keeps the record and sets its status to -1.
        assertEquals(-1, appoints().get(0).getIntValue("status"));
    }

    @Test
    public void makeAFollowUpAppointment() {
        calendar("past");
        tapYesterday();
        AppointDetailsActivity details = openFirst();
        // A past appointment offers a follow-up on this button instead of cancelling.
        assertEquals("再次预约", text(details, R.id.operate1Tv));
        click(details, R.id.operate1Tv);
        AgainAppointActivity again = next(AgainAppointActivity.class);
        assertEquals("李患者", text(again, R.id.patientNameTv));
        click(again, R.id.cureDayLl);
        AppointDateActivity date = next(AppointDateActivity.class);
        click(date, R.id.fourWeekLaterTv);
        click(date, R.id.title_right);
        returnTo(again, date);
        click(again, R.id.cureHourLl);
        AppointTimeActivity time = next(AppointTimeActivity.class);
        tap(time.findViewById(R.id.timeBarLl).findViewWithTag(15));
        click(time, R.id.title_right);
        returnTo(again, time);
        click(again, R.id.operateTv);
        waitUntil("the follow-up screen to close", again::isFinishing);
        assertEquals(2, appoints().size());
        // four weeks after the past appointment's day
        JSONObject followUp = store.first("appoint", a -> day(27, "15:00:00").equals(a.getString("appobeginTime")));
        assertEquals(pid, followUp.getString("pid"));
        assertEquals(1, followUp.getIntValue("status"));
    }

    @Test
    public void confirmOrRefuseWhatPatientsAskedFor() throws Exception {
        calendar("asked", "asked");
        TextView count = (TextView) main.findViewById(R.id.orderNumTv);
        // Two asked appointments make the waiting count show 2.
        waitUntil("the waiting count", () -> count.getText().toString().contains("2"));
        tap(count);
        WaitSureAppointActivity wait = next(WaitSureAppointActivity.class);
        ListView list = (ListView) wait.findViewById(R.id.listView);
        // performItemClick skips tap's pause, so the half-second double-tap guard is waited out
        // here.
        Thread.sleep(600);
        list.performItemClick(null, 0, 0);
        choose("预约详情");
        AppointDetailsActivity details = next(AppointDetailsActivity.class);
        // An asked appointment offers the agree action on the main button.
        assertEquals("同意", text(details, R.id.operateTv));
        click(details, R.id.operateTv);
        waitUntil("the agreed screen to close", details::isFinishing);

        Thread.sleep(600);
        list.performItemClick(null, 1, 1);
        choose("预约详情");
        details = next(AppointDetailsActivity.class);
        click(details, R.id.operate1Tv);
        yes();
        waitUntil("the refused screen to close", details::isFinishing);
        List<JSONObject> all = appoints();
        // The first asked appointment was agreed, so it becomes a paid live booking for this
        // dentist. The second was refused, so its status is -1.
        assertEquals(1, all.get(0).getIntValue("feeFlag"));
        assertEquals(1, all.get(0).getIntValue("status"));
        assertEquals(did, all.get(0).getString("dentistId"));
        assertEquals(0, all.get(0).getIntValue("hosType"));
        assertEquals(-1, all.get(1).getIntValue("status"));
    }

    @Test
    public void addATreatmentPlace() {
        calendar();
        click(main, R.id.fourWeekLaterTv);
        click(main, R.id.calendar_create_appoint);
        CreateAppointActivity create = next(CreateAppointActivity.class);
        click(create, R.id.moreLocLl);
        AppointAddressActivity place = next(AppointAddressActivity.class);
        click(place, R.id.addPlaceTv);
        AddCurePlaceActivity add = next(AddCurePlaceActivity.class);
        AppRun.type(add, R.id.nameEt, "阳光诊所");
        AppRun.type(add, R.id.addressEt, "北京市朝阳区");
        click(add, R.id.saveTv);
        waitUntil("the add screen to close", add::isFinishing);
        // The new place is saved on the server under the logged-in dentist.
        JSONObject stored = store.first("hospital", h -> "阳光诊所".equals(h.getString("hosName")));
        assertEquals("北京市朝阳区", stored.getString("address"));
        assertEquals(did, stored.getString("did"));
        returnTo(place, add);
        ListView places = (ListView) place.findViewById(R.id.listView);
        // The list then holds the existing hospital at 0 and the new place at 1.
        waitUntil("the new place in the list", () -> places.getAdapter().getCount() == 2);
        assertEquals("阳光诊所", ((com.talvolor.android.ui.chat.bean.appoint.Hospital) places.getAdapter().getItem(1)).getHosName());
    }

    @Test
    public void setACustomLength() {
        calendar();
        click(main, R.id.fourWeekLaterTv);
        click(main, R.id.calendar_create_appoint);
        CreateAppointActivity create = next(CreateAppointActivity.class);
        click(create, R.id.cureHourLl);
        AppointTimeActivity time = next(AppointTimeActivity.class);
        click(time, R.id.timeLongTv);
        DiyTimeLongActivity diy = next(DiyTimeLongActivity.class);
        // The custom length of 45 minutes is added to the list, then made the default through its
        // morenTv button.
        AppRun.type(diy, R.id.timeEt, "45");
        click(diy, R.id.addTv);
        ListView lengths = (ListView) diy.findViewById(R.id.listView);
        View row = null;
        // If several rows show 45 minutes, the last one is used.
        for (int i = 0; i < lengths.getAdapter().getCount(); i++) {
            View v = lengths.getAdapter().getView(i, null, lengths);
            if ("45分钟".equals(((TextView) v.findViewById(R.id.timeTv)).getText().toString())) {
                row = v;
            }
        }
        tap(row.findViewById(R.id.morenTv));
        // Going back returns the chosen length to the time screen.
        diy.onBackPressed();
        returnTo(time, diy);
        assertEquals("45分钟", text(time, R.id.timeLongTv));
        tap(time.findViewById(R.id.timeBarLl).findViewWithTag(9));
        click(time, R.id.title_right);
        returnTo(create, time);
        // A 09:00 start plus 45 minutes ends at 09:45.
        assertEquals("09:00-09:45", text(create, R.id.cureHourTv));
    }

    @Test
    public void refusesNoPatientAndATimeAlreadyPast() {
        calendar("past");
        click(main, R.id.fourWeekLaterTv);
        click(main, R.id.calendar_create_appoint);
        CreateAppointActivity create = next(CreateAppointActivity.class);
        click(create, R.id.operateTv);
        // Without a patient the form is refused with a toast and nothing is stored.
        assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
        // Closes the form so the next steps act on the main screen again.
        create.finish();

        tapYesterday();
        click(main, R.id.calendar_create_appoint);
        assertEquals(main.getString(R.string.appoint_time_tips), ShadowToast.getTextOfLatestToast());
        // With yesterday selected, the create button only shows the tip and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        AppointDetailsActivity details = openFirst();
        click(details, R.id.operate1Tv);
        AgainAppointActivity again = next(AgainAppointActivity.class);
        click(again, R.id.operateTv);
        // The follow-up form still holds the past time, so sending it is refused and the store
        // keeps only the one appointment.
        assertEquals("不能预约过去的时间", ShadowToast.getTextOfLatestToast());
        assertEquals(1, appoints().size());
    }
}
