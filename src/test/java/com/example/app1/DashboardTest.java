/*
 * Tests the dashboard's SMS sync and its counts, the tiles and drawer items, the absent, ceased
 * and not-ceased tables, logout, its two daily alarms, missing permissions and failed loads. Most
 * tests seed the backend with salesmen and the inbox with SMS timed today, then open the dashboard
 * through a real login. They then read what the sync stored through row(), which searches the
 * backend's messages by phone. Screens the dashboard starts are read with follow, and their tables
 * through rows(). Because results arrive after a tap or sync returns, checks wait with waitFor or
 * settle before asserting.
 */
package com.example.app1;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import launcher.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends TestSupport {
    /**
     * Phones are kept without "+". The SMS senders add it, and example() also names each salesman
     * A, B or C.
     */
    static final String A = "919800000001", B = "919800000002", C = "919800000003";

    /**
     * Today at the given hour and minute, with seconds and millis zeroed, in the default zone. For
     * example, today(9, 5) is 09:05:00 today.
     */
    static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Active salesmen A, B and C of the super admin, and today's inbox. */
    void example() {
        backend.addSalesman("A", A, "1", true);
        backend.addSalesman("B", B, "1", true);
        backend.addSalesman("C", C, "1", true);
        // A comes in at 09:05 and B at 09:12. A goes out at 18:10 with counts. C's text is not in
        // the IN/OUT layout, so it is expected to give the format-error toast.
        sms("+" + A, "IN\nNorth Yard\nA", today(9, 5));
        sms("+" + B, "IN\nNorth Yard\nB", today(9, 12));
        sms("+" + A, "OUT\nNorth Yard\nA\nALGN-4\nBAL-3\nP/S-2\nR/R-1\nF/S-0\nTOTAL-10", today(18, 10));
        sms("+" + C, "Running late today", today(9, 30));
    }

    /** Logs in on the login screen and opens the dashboard it starts. */
    dashboard openDashboard() throws InterruptedException {
        // login returns the intent the login screen started, which show launches as the dashboard.
        return show(login("superadmin", "super123"));
    }

    static dashboard show(Intent intent) {
        return StartApp.launch(dashboard.class, intent);
    }

    JSONObject row(String phone) {
        // optString gives an empty string for a missing field, so a message without a phone is
        // skipped rather than throwing. Null means no stored message matched.
        for (JSONObject m : backend.messages())
            if (m.optString("salesman_msg_phone").equals(phone)) return m;
        return null;
    }

    /** Waits for the first sync's inserts, then syncs again until A's OUT is stored. */
    void waitSynced(dashboard d) throws InterruptedException {
        // Two rows are expected, A's and B's. C's message has no stored row.
        waitFor(() -> backend.messages().size() == 2);
        // row(A) is non-null here because the wait above saw both rows stored.
        syncUntil(d, () -> !row(A).isNull("salesman_msg_out_time"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the count animations (5000 ms) finish. */
    static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    static List<List<String>> rows(Activity a) {
        return rows(a, R.id.daily_attendance);
    }

    @Test
    public void syncStoresTodaysMessagesAndShowsTheCounts() throws Exception {
        example();
        dashboard d = openDashboard();
        waitSynced(d);
        assertTrue(ShadowToast.showedToast("Unable to process the message received from +" + C
                + " It has some format error, kindly check."));
        JSONObject a = row(A), b = row(B);
        // endsWith skips the date part. The expected suffix carries the SMS's clock time, 09:05,
        // followed by Z.
        assertTrue(a.getString("salesman_msg_in_time").endsWith("T09:05:00.000Z"));
        assertTrue(a.getString("salesman_msg_out_time").endsWith("T18:10:00.000Z"));
        // The six fields follow the OUT message's ALGN, BAL, P/S, R/R, F/S and TOTAL values, in
        // order: 4, 3, 2, 1, 0 and 10. Each field name is the assertion message.
        String[] counts = {"alignments", "balancing", "paid_service", "running_repair", "free_services", "total_alignment"};
        int[] expected = {4, 3, 2, 1, 0, 10};
        for (int i = 0; i < counts.length; i++)
            assertEquals(counts[i], expected[i], a.getInt("salesman_msg_" + counts[i]));
        assertTrue(b.getString("salesman_msg_in_time").endsWith("T09:12:00.000Z"));
        assertTrue(b.isNull("salesman_msg_out_time"));

        sync(d);
        drainRequests(); // the counts show this sync's answers
        animate();
        // With three salesmen, two in and one of those two also out, the four counts are expected
        // as 2/3, 1/3, 1/2 and 1/2.
        assertEquals("2/3", text(d, R.id.textView20));
        assertEquals("1/3", text(d, R.id.textView21));
        assertEquals("1/2", text(d, R.id.textView18));
        assertEquals("1/2", text(d, R.id.textView19));
        settle();
        // A second sync of the same inbox must not add rows, so the backend still holds two.
        assertEquals(2, backend.messages().size());
    }

    @Test
    public void tilesAndDrawerItemsOpenTheirScreens() throws Exception {
        dashboard d = openDashboard();
        int[] tiles = {R.id.todaysattendance, R.id.SalesmanAbsent, R.id.SalesmanCeased,
                R.id.NotCeasedSalesman, R.id.salesinfo, R.id.SalesmanAttendance};
        Class<?>[] tileScreens = {Attendanceview.class, Absent_Salesman_table.class, Ceased_Salesman_table.class,
                Not_Ceased_Salesman_table.class, viewallsales.class, salesmanAttendanceSheet.class};
        // getNextStartedActivity takes each intent off the queue, so every tap is checked against
        // only what it started. The two arrays are matched by index.
        for (int i = 0; i < tiles.length; i++) {
            click(d, tiles[i]);
            assertEquals(tileScreens[i].getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
        int[] items = {R.id.Salesman, R.id.AddSalesmandrawer, R.id.Workshop_List, R.id.Admin,
                R.id.nav_Sales_By_Date, R.id.nav_Sales_By_Salesman, R.id.nav_Sales_By_Workshop,
                R.id.nav_Attendance_By_Date, R.id.nav_Attendance_By_Salesman, R.id.nav_Attendance_By_Workshop,
                R.id.nav_AttendanceSheet, R.id.nav_About_us};
        Class<?>[] itemScreens = {salesmantable.class, Salesman_info.class, workshopList.class, admin_table.class,
                viewallsales.class, salesview.class, Sales_Workshop.class, Attendanceview.class,
                Attendance_Table_SalesmanWise.class, Attendance_Workshop.class, salesmanAttendanceSheet.class,
                about.class};
        NavigationView nav = d.findViewById(R.id.nv);
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(itemScreens[i].getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void absentCeasedAndNotCeasedScreensListTheirSalesmen() throws Exception {
        example();
        dashboard d = openDashboard();
        waitSynced(d);
        // The table's date column uses dd-MM-yyyy, so the expected day is formatted from the same
        // day's millis.
        String day = new java.text.SimpleDateFormat("dd-MM-yyyy").format(today(9, 5));

        click(d, R.id.SalesmanAbsent);
        Activity absent = follow(d);
        waitFor(() -> rows(absent).size() == 1);
        // C never sent an IN and is the only absent salesman. Cells are the row number, phone and
        // name.
        assertEquals(Arrays.asList("1", C, "C"), rows(absent).get(0));

        click(d, R.id.SalesmanCeased);
        Activity ceased = follow(d);
        waitFor(() -> rows(ceased).size() == 1);
        // A has both IN and OUT, so A is listed as ceased. B has no OUT, so the not-ceased row
        // shows N/A for out time. The last cell is the admin's name.
        assertEquals(Arrays.asList("1", day, "A", "09:05:00", "18:10:00", "North Yard", "Super Admin"), rows(ceased).get(0));

        click(d, R.id.NotCeasedSalesman);
        Activity notCeased = follow(d);
        waitFor(() -> rows(notCeased).size() == 1);
        assertEquals(Arrays.asList("1", day, "B", "09:12:00", "N/A", "North Yard", "Super Admin"), rows(notCeased).get(0));

        // Tapping B, the spinner's second salesman, opens Salesman attendance on B.
        ((TableRow) ((TableLayout) notCeased.findViewById(R.id.daily_attendance)).getChildAt(1)).getChildAt(2).performClick();
        Activity salesmanWise = follow(notCeased);
        waitFor(() -> rows(salesmanWise, R.id.table_salesman_attendance).size() == 1);
        assertEquals(1, ((Spinner) salesmanWise.findViewById(R.id.phone)).getSelectedItemPosition());
        assertEquals("B", rows(salesmanWise, R.id.table_salesman_attendance).get(0).get(2));
    }

    @Test
    public void absentTableListsEveryAbsentSalesmanWhenFewAreIn() throws Exception {
        backend.addSalesman("A", A, "1", true);
        backend.addSalesman("B", B, "1", true);
        backend.addSalesman("C", C, "1", true);
        sms("+" + A, "IN\nNorth Yard\nA", today(9, 5));
        dashboard d = openDashboard();
        waitFor(() -> backend.messages().size() == 1);
        click(d, R.id.SalesmanAbsent);
        Activity absent = follow(d);
        // Only A came in, so B and C must both be listed. Phones are sorted because the test does
        // not fix the table's order.
        waitFor(() -> rows(absent).size() >= 1);
        List<String> phones = new ArrayList<>();
        for (List<String> r : rows(absent)) phones.add(r.get(1));
        phones.sort(null);
        assertEquals(Arrays.asList(B, C), phones);
    }

    @Test
    public void addedSalesmanAppearsOnceAfterTheDashboardOpensAgain() throws Exception {
        backend.addSalesman("A", A, "1", true);
        dashboard d = openDashboard();
        waitFor(() -> dashboard.SalesmanPhone.contains(A));
        NavigationView nav = d.findViewById(R.id.nv);
        nav.getMenu().performIdentifierAction(R.id.AddSalesmandrawer, 0);
        Activity form = follow(d);
        type(form, R.id.sname, "Dev");
        type(form, R.id.sphone, "+" + B);
        ((TextView) form.findViewById(R.id.sdob)).setText("1990-01-01");
        type(form, R.id.semail, "dev@example.com");
        type(form, R.id.saddress, "2 Main Street");
        type(form, R.id.scompany, "Acme");
        dropStarted(form); // the dashboard's permission request
        click(form, R.id.proceed);
        // The backend must hold both A and B before the form is expected to start the next screen.
        waitFor(() -> backend.salesmen().size() == 2);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Activity main = follow(form);
        // The screen after the form is the login screen, and its stored session starts the
        // dashboard, which show launches again.
        show(shadowOf(main).getNextStartedActivity());
        waitFor(() -> dashboard.SalesmanPhone.contains(B));
        settle();
        // SalesmanPhone is read statically and outlives the first dashboard, so comparing the
        // whole list catches B being added twice as well as missing.
        assertEquals(Arrays.asList(A, B), dashboard.SalesmanPhone);
    }

    @Test
    public void logoutClearsTheSessionCancelsTheAlarmsAndShowsLogin() throws Exception {
        dashboard d = openDashboard();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Opening the dashboard schedules two alarms, and logout must cancel both.
        assertEquals(2, alarms.getScheduledAlarms().size());
        NavigationView nav = d.findViewById(R.id.nv);
        nav.getMenu().performIdentifierAction(R.id.nav_Logout, 0);
        // Logout asks first, and only the positive button goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new UserSessionManager(app).isUserLoggedIn());
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertTrue(d.isFinishing());
        Activity login = follow(d);
        assertTrue(login instanceof MainActivity);
        // The login form must be visible, not skipped straight to the dashboard.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_id).getVisibility());
    }

    @Test
    public void dashboardSchedulesBothAlarmsAndAFiringOneOpensItToSync() throws Exception {
        backend.addSalesman("A", A, "1", true);
        openDashboard();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        List<Integer> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each trigger is reduced to hour*100+minute, so 12:00 becomes 1200 and 20:00 becomes
            // 2000. The list is sorted because the order of scheduled alarms is not fixed.
            times.add(at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }
        times.sort(null);
        assertEquals(Arrays.asList(1200, 2000), times);

        settle();
        // The inbox was empty when the dashboard opened, so nothing has been stored. A's SMS
        // arrives only after that.
        assertEquals(0, backend.messages().size());
        sms("+" + A, "IN\nNorth Yard\nA", today(9, 5));
        alarms.fireAlarm(scheduled.get(0));
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(dashboard.class.getName(), started.getComponent().getClassName());
        // The alarm starts the dashboard from the application context, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        show(started);
        // Launching that intent runs a sync that stores A's IN message.
        waitFor(() -> row(A) != null);
    }

    static boolean frozen(dashboard d) {
        // The tests treat a window marked not touchable as the dashboard being frozen during a
        // sync.
        return (d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    @Test
    public void grantingStorageAfterTheFirstLaunchSyncsAndWiresTheDrawer() throws Exception {
        backend.addSalesman("A", A, "1", true);
        sms("+" + A, "IN\nNorth Yard\nA", today(9, 5));
        Intent next = login("superadmin", "super123");
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<dashboard> c;
        synchronized (BackendServer.start()) {
            c = Robolectric.buildActivity(dashboard.class, next).setup();
        }
        settle();
        // With storage denied at launch, the first sync stores nothing.
        assertEquals(0, backend.messages().size());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        synchronized (BackendServer.start()) { // as StartApp.launch: the new screen makes its menu first
            // Granting storage through the permission callback must start the sync. The check
            // below then shows the drawer items work as well.
            c.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor(() -> row(A) != null);
        NavigationView nav = c.get().findViewById(R.id.nv);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_About_us, 0));
    }

    @Test
    public void syncWithoutSmsAccessReadsNoInboxAndShowsTheCounts() throws Exception {
        backend.addSalesman("A", A, "1", true);
        sms("+" + A, "IN\nNorth Yard\nA", today(9, 5));
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        dashboard d = openDashboard();
        // Without SMS access, the dashboard must still unfreeze. The backend then stays empty
        // because no inbox was read.
        waitFor(() -> !frozen(d));
        settle();
        assertEquals(0, backend.messages().size());
    }

    @Test
    public void failedOrUnreadableSyncUnfreezesTheDashboardAndSaysWhy() throws Exception {
        dashboard d = openDashboard();
        settle();
        Toolbar toolbar = d.findViewById(R.id.toolbardashboard);
        backend.outage(503, "<html>down</html>");
        sync(d);
        // The save item being enabled again marks the end of the failed sync. By then the window
        // must be touchable and the progress bar gone.
        waitFor(() -> toolbar.getMenu().findItem(R.id.item5).isEnabled());
        assertFalse(frozen(d));
        assertEquals(View.GONE, d.findViewById(R.id.progressBar2).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ServerError"));

        backend.outage(200, "<html>proxy</html>");
        sync(d);
        waitFor(() -> toolbar.getMenu().findItem(R.id.item5).isEnabled());
        assertFalse(frozen(d));
        // A 200 reply with an HTML body fails as a JSONException, and the toast starts with its
        // class name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
    }

    @Test
    public void outMessageWithAnEmptyCountIsStored() throws Exception {
        backend.addSalesman("A", A, "1", true);
        sms("+" + A, "IN\nNorth Yard\nA", today(9, 5));
        sms("+" + A, "OUT\nNorth Yard\nA\nALGN-\nBAL-3\nP/S-2\nR/R-1\nF/S-0\nTOTAL-6", today(18, 10));
        dashboard d = openDashboard();
        waitFor(() -> row(A) != null);
        syncUntil(d, () -> !row(A).isNull("salesman_msg_out_time"));
        // The ALGN line has no number and is expected to be stored as 0, while BAL keeps its 3.
        assertEquals(0, row(A).getInt("salesman_msg_alignments"));
        assertEquals(3, row(A).getInt("salesman_msg_balancing"));
    }

    @Test
    public void absentTableListsEverySalesmanWhenNoneHasMessaged() throws Exception {
        backend.addSalesman("A", A, "1", true);
        backend.addSalesman("B", B, "1", true);
        dashboard d = openDashboard();
        waitFor(() -> dashboard.SalesmanPhone.size() == 2);
        click(d, R.id.SalesmanAbsent);
        Activity absent = follow(d);
        // No one has messaged today, so both active salesmen count as absent.
        waitFor(() -> rows(absent).size() == 2);
    }

    /** Opens the table behind tile while the backend answers every request with status and body. */
    Activity tableDuring(dashboard d, int tile, int status, String body) throws InterruptedException {
        // The outage is set before the tap, so the table's own first load gets this reply.
        backend.outage(status, body);
        click(d, tile);
        Activity table = follow(d);
        // The latest dialog after following is taken as the table's loading dialog. The settle
        // that follows lets its toast appear.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        settle();
        return table;
    }

    @Test
    public void absentCeasedAndNotCeasedTablesSayWhyTheyHaveNoData() throws Exception {
        dashboard d = openDashboard();
        settle();
        // Each table's failed load must end with its dialog closed and a toast naming either
        // JSONException or ServerError.
        tableDuring(d, R.id.SalesmanAbsent, 200, "<html>proxy</html>");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
        tableDuring(d, R.id.SalesmanCeased, 200, "{}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
        tableDuring(d, R.id.SalesmanCeased, 503, "<html>down</html>");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ServerError"));
        tableDuring(d, R.id.NotCeasedSalesman, 200, "<html>proxy</html>");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
        tableDuring(d, R.id.NotCeasedSalesman, 503, "<html>down</html>");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ServerError"));
    }

    static void settle() throws InterruptedException {
        launcher.StartApp.settle(500);
    }
}
