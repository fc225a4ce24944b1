/*
 * Tests the daily, per-salesman, per-workshop and sheet attendance screens, plus CSV printing and
 * failed loads. Data reaches the backend by two routes: today's SMS, which the dashboard's sync
 * posts, and rows for any day posted directly over HTTPS with a token that row() fetches once and
 * keeps. Screens are read through rows(), and waits poll until a whole column matches, reporting
 * the shown rows if time runs out. Each test adds the salesmen and logs in as super admin before
 * any sync or screen, since the screens and the dashboard's static salesman lists depend on both.
 */
package com.example.app1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The attendance report screens, on rows the test sets up. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceReportsTest extends TestSupport {
    /**
     * Phones are kept without "+". The SMS sender and the posted phone add it, the latter as %2B.
     */
    static final String RAVI = "919800000001", SITA = "919800000002";
    /**
     * The format of the screens' date column, used to build expected cells.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Every expected date in these tests is an offset from this day.
     */
    final LocalDate today = LocalDate.now();
    /**
     * Null until the first row() call logs in through the API. After that it is reused for each
     * later post in the same test.
     */
    private String token;

    /** Two salesmen of the super admin, logged in as super admin. */
    private void twoSalesmen() throws Exception {
        backend.addSalesman("Ravi Kumar", RAVI, "1", true);
        backend.addSalesman("Sita Rao", SITA, "1", true);
        loginSuper();
    }

    /** Today's IN message in the inbox, as the salesman sends it (Ravi at 09:00, Sita at 09:05). */
    private void inToday(String phone, String workshop, String name) {
        // The body lines are IN, workshop and name, separated by newlines. Any phone other than
        // RAVI gets the 09:05 time.
        sms("+" + phone, "IN\n" + workshop + "\n" + name, millis(today.atTime(9, phone.equals(RAVI) ? 0 : 5)));
    }

    /** Opens the dashboard, whose sync posts today's inbox and fills its salesman lists. */
    private dashboard dashboardSynced(int messages) throws Exception {
        dashboard d = open(dashboard.class);
        // The message count varies by test (0, 1 or 2). The wait also needs the dashboard's static
        // SalesmanNames to hold both salesmen, which later screens read.
        waitFor(() -> backend.messages().size() == messages && dashboard.SalesmanNames.size() == 2);
        return d;
    }

    /** A message row on an earlier day, posted over HTTPS as the dashboard's sync posts it. */
    private void row(String phone, String name, String workshop, LocalDate day) throws Exception {
        if (token == null)
            token = new JSONObject(post("users/login", "username=superadmin&password=super123", null)).getString("token");
        // The row is stamped 10:00 on the given day, for example five days back. The same text is
        // sent as both in time and message time.
        String in = day.atTime(10, 0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // %2B is the encoded "+", so the phone is stored as the SMS sender would be. adminid 1
        // matches the admin id the salesmen were added under in twoSalesmen.
        post("salesmanmsg/insert_salesman_message", "salesman_phone=%2B" + phone + "&salesman_name=" + enc(name)
                + "&salesman_workshop_name=" + enc(workshop) + "&salesman_adminid=1&salesman_in_time=" + enc(in)
                + "&salesman_msg_datetime=" + enc(in), token);
    }

    private static String post(String path, String body, String token) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.example:6837/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The login call passes null, so only later posts carry the bearer header.
        if (token != null) c.setRequestProperty("Authorization", "bearer " + token);
        // The try-with-resources closes the body stream before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request. HttpURLConnection throws here when the
        // reply has an error status.
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The whole reply is the assertion message, so a rejected post shows what the backend
        // answered. Its status field must be the string "200".
        assertEquals(answer, "200", new JSONObject(answer).getString("status"));
        return answer;
    }

    private static String enc(String s) {
        // Spaces become "+", so "Ravi Kumar" is sent as Ravi+Kumar.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static long millis(LocalDateTime t) {
        // The local time is read in the JVM's default zone, so today(9:00) becomes that zone's
        // epoch millis.
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The table's rows below its header, each as its cells' texts joined by "|". */
    private static List<String> joinedRows(Activity a, int tableId) {
        List<String> out = new ArrayList<>();
        // For example, cells 1, Ravi Kumar, 2 and 1 become "1|Ravi Kumar|2|1".
        for (List<String> r : rows(a, tableId)) out.add(String.join("|", r));
        return out;
    }

    /** The given column of each row. */
    private static List<String> column(Activity a, int tableId, int col) {
        List<String> out = new ArrayList<>();
        for (List<String> r : rows(a, tableId)) out.add(r.get(col));
        return out;
    }

    private static void waitForColumn(Activity a, int tableId, int col, String... expected) throws InterruptedException {
        // The whole column is compared in order, so an extra, missing or misordered row keeps it
        // waiting.
        waitForRows(a, tableId, () -> column(a, tableId, col).equals(Arrays.asList(expected)));
    }

    /** waitFor, naming the rows shown when it times out. */
    private static void waitForRows(Activity a, int tableId, BooleanSupplier cond) throws InterruptedException {
        try {
            waitFor(cond);
        } catch (AssertionError e) {
            // Replaces waitFor's failure with one listing the rows on screen, which shows what the
            // screen got stuck on.
            throw new AssertionError("timed out; shown: " + joinedRows(a, tableId));
        }
    }

    // Tapping a name opens Salesman attendance with that salesman selected.
    @Test
    public void dailyAttendanceLoadsTodayYesterdayAndRangeAndNameOpensThatSalesman() throws Exception {
        twoSalesmen();
        inToday(RAVI, "North Yard", "Ravi Kumar");
        inToday(SITA, "North Yard", "Sita Rao");
        dashboard d = dashboardSynced(2);
        // These rows are posted after the sync. Yesterday gets Ravi only, and Sita gets rows five
        // and nine days back.
        row(RAVI, "Ravi Kumar", "North Yard", today.minusDays(1));
        row(SITA, "Sita Rao", "South Yard", today.minusDays(5));
        row(SITA, "Sita Rao", "South Yard", today.minusDays(9));

        click(d, R.id.todaysattendance);
        Attendanceview av = (Attendanceview) follow(d);
        waitForColumn(av, R.id.daily_attendance, 2, "Ravi Kumar", "Sita Rao");
        assertEquals(Arrays.asList(today.format(SHOWN), today.format(SHOWN)), column(av, R.id.daily_attendance, 1));

        click(av, R.id.yesterday);
        waitForColumn(av, R.id.daily_attendance, 2, "Ravi Kumar");
        assertEquals(today.minusDays(1).format(SHOWN), column(av, R.id.daily_attendance, 1).get(0));

        // The range from six days back to yesterday holds Sita's row at -5 and Ravi's at -1,
        // listed in date order. Her row at -9 falls outside the range.
        pick(av, R.id.date1, today.minusDays(6));
        pick(av, R.id.date2, today.minusDays(1));
        click(av, R.id.View_Attendance);
        waitForColumn(av, R.id.daily_attendance, 1, today.minusDays(5).format(SHOWN), today.minusDays(1).format(SHOWN));
        assertEquals(Arrays.asList("Sita Rao", "Ravi Kumar"), column(av, R.id.daily_attendance, 2));

        click(av, R.id.today);
        waitForColumn(av, R.id.daily_attendance, 1, today.format(SHOWN), today.format(SHOWN));
        // Child 2 is Sita's row (header at 0), and cell 2 is the name cell that is tapped.
        TableRow sita = (TableRow) ((TableLayout) av.findViewById(R.id.daily_attendance)).getChildAt(2);
        assertEquals("Sita Rao", ((TextView) sita.getChildAt(2)).getText().toString());
        sita.getChildAt(2).performClick();
        Attendance_Table_SalesmanWise sw = (Attendance_Table_SalesmanWise) follow(av);
        waitForColumn(sw, R.id.table_salesman_attendance, 2, "Sita Rao");
        // Sita is second in the spinner, at position 1, and the static selectedPhone must hold her
        // number.
        assertEquals(1, ((Spinner) sw.findViewById(R.id.phone)).getSelectedItemPosition());
        assertEquals(SITA, Attendance_Table_SalesmanWise.selectedPhone);
    }

    // Daily attendance on a day without rows says so and no longer shows the last day's rows.
    @Test
    public void dailyAttendanceOnEmptyDayClearsTable() throws Exception {
        twoSalesmen();
        inToday(RAVI, "North Yard", "Ravi Kumar");
        dashboardSynced(1);
        Attendanceview av = open(Attendanceview.class);
        waitForColumn(av, R.id.daily_attendance, 2, "Ravi Kumar");
        click(av, R.id.yesterday);
        waitFor(() -> "It seems, this admin doesn't have any salesman messages".equals(ShadowToast.getTextOfLatestToast()));
        // A child count of 0 means the header row was removed too, not only the data rows.
        assertEquals(0, ((TableLayout) av.findViewById(R.id.daily_attendance)).getChildCount());
    }

    @Test
    public void salesmanAttendanceLoadsChosenSalesmanAndLast15And25Days() throws Exception {
        twoSalesmen();
        inToday(RAVI, "North Yard", "Ravi Kumar");
        inToday(SITA, "North Yard", "Sita Rao");
        dashboardSynced(2);
        // Ravi has rows at -10, -20 and -30 days plus today. Sita has one at -12, which never
        // appears while Ravi is selected.
        row(RAVI, "Ravi Kumar", "North Yard", today.minusDays(10));
        row(RAVI, "Ravi Kumar", "North Yard", today.minusDays(20));
        row(RAVI, "Ravi Kumar", "North Yard", today.minusDays(30));
        row(SITA, "Sita Rao", "North Yard", today.minusDays(12));

        // Opened by tapping a name on Daily attendance. (Opened with no name tapped, it selects
        // position -1, which a phone's Spinner turns into 0 but Robolectric's hands to
        // onItemSelected.)
        Attendanceview av = open(Attendanceview.class);
        waitForColumn(av, R.id.daily_attendance, 2, "Ravi Kumar", "Sita Rao");
        ((TableRow) ((TableLayout) av.findViewById(R.id.daily_attendance)).getChildAt(1)).getChildAt(2).performClick();
        Attendance_Table_SalesmanWise sw = (Attendance_Table_SalesmanWise) follow(av);
        Spinner spinner = sw.findViewById(R.id.phone);
        // After the tap only one Ravi row is shown, today's.
        waitForColumn(sw, R.id.table_salesman_attendance, 2, "Ravi Kumar");
        spinner.setSelection(1);
        waitForColumn(sw, R.id.table_salesman_attendance, 2, "Sita Rao");
        assertEquals(today.format(SHOWN), column(sw, R.id.table_salesman_attendance, 1).get(0));
        spinner.setSelection(0);
        waitForColumn(sw, R.id.table_salesman_attendance, 2, "Ravi Kumar");

        click(sw, R.id.today); // Last 15 Days
        // Last 15 days keeps -10 and today and drops -20, listed oldest first.
        waitForColumn(sw, R.id.table_salesman_attendance, 1, today.minusDays(10).format(SHOWN), today.format(SHOWN));
        click(sw, R.id.yesterday); // Last 25 Days
        // Last 25 days adds -20, while -30 stays outside.
        waitForColumn(sw, R.id.table_salesman_attendance, 1,
                today.minusDays(20).format(SHOWN), today.minusDays(10).format(SHOWN), today.format(SHOWN));
        assertEquals(Arrays.asList("Ravi Kumar", "Ravi Kumar", "Ravi Kumar"), column(sw, R.id.table_salesman_attendance, 2));
    }

    @Test
    public void workshopAttendanceLoadsChosenWorkshop() throws Exception {
        twoSalesmen();
        // Posted before the dashboard opens: its sync asks for the workshops while its own inserts
        // may still be on their way, so it could list fewer.
        row(RAVI, "Ravi Kumar", "North Yard", today);
        row(SITA, "Sita Rao", "South Yard", today);
        dashboardSynced(2);
        // The workshop screen opens only after the static WorkshopName holds both names. Position
        // 1 is then expected to be South Yard.
        waitFor(() -> dashboard.WorkshopName.size() == 2);

        Attendance_Workshop aw = open(Attendance_Workshop.class);
        // Column 5 is the workshop and column 2 the salesman's name.
        waitForColumn(aw, R.id.table_salesman_attendance, 5, "North Yard");
        assertEquals("Ravi Kumar", column(aw, R.id.table_salesman_attendance, 2).get(0));
        ((Spinner) aw.findViewById(R.id.phone1)).setSelection(1);
        waitForColumn(aw, R.id.table_salesman_attendance, 5, "South Yard");
        assertEquals("Sita Rao", column(aw, R.id.table_salesman_attendance, 2).get(0));
    }

    @Test
    public void attendanceSheetCountsPresentAndAbsentForRangeAndLastMonth() throws Exception {
        twoSalesmen();
        // No inbox messages, so the sync posts nothing. The wait only needs the salesman lists
        // filled.
        dashboard d = dashboardSynced(0);
        row(RAVI, "Ravi Kumar", "North Yard", today.minusDays(1));
        row(RAVI, "Ravi Kumar", "North Yard", today.minusDays(3));
        row(SITA, "Sita Rao", "North Yard", today.minusDays(2));
        row(SITA, "Sita Rao", "North Yard", today.minusDays(20));
        row(SITA, "Sita Rao", "North Yard", today.minusDays(25));
        row(SITA, "Sita Rao", "North Yard", today.minusDays(40));

        click(d, R.id.SalesmanAttendance);
        salesmanAttendanceSheet sheet = (salesmanAttendanceSheet) follow(d);
        pick(sheet, R.id.salesview, today.minusDays(3));
        pick(sheet, R.id.salesview2, today.minusDays(1));
        click(sheet, R.id.viewButton);
        // The range -3 to -1 spans three days. Ravi was present on -1 and -3 (2 present, 1
        // absent), and Sita on -2 (1 present, 2 absent).
        waitForRows(sheet, R.id.table_salesman_attendance, () -> joinedRows(sheet, R.id.table_salesman_attendance).equals(Arrays.asList("1|Ravi Kumar|2|1", "2|Sita Rao|1|2")));

        // Counts every day from one month back through yesterday. If that span is 30 days, between
        // gives 29, and adding 1 makes 30.
        long days = ChronoUnit.DAYS.between(today.minusMonths(1), today.minusDays(1)) + 1;
        click(sheet, R.id.lastMonth);
        // Sita has -2, -20 and -25 inside the month (-40 is outside), and Ravi has -1 and -3. In
        // both checks the salesman with more present days is listed first.
        waitForRows(sheet, R.id.table_salesman_attendance, () -> joinedRows(sheet, R.id.table_salesman_attendance).equals(Arrays.asList(
                "1|Sita Rao|3|" + (days - 3), "2|Ravi Kumar|2|" + (days - 2))));
    }

    // Print writes app1/<millis>.csv with the rows shown and opens it through the FileProvider.
    @Test
    public void printWritesShownRowsToCsvAndOpensIt() throws Exception {
        twoSalesmen();
        inToday(RAVI, "North Yard", "Ravi Kumar");
        // Ravi's OUT at 17:30 carries the six counts. Sita sends no OUT, so her out time is
        // expected to show N/A.
        sms("+" + RAVI, "OUT\nNorth Yard\nRavi Kumar\nALGN-4\nBAL-3\nP/S-2\nR/R-1\nF/S-0\nTOTAL-10", millis(today.atTime(17, 30)));
        inToday(SITA, "North Yard", "Sita Rao");
        dashboard d = dashboardSynced(2);
        // Sync is repeated until some stored message has an out time, so Ravi's OUT is in the
        // backend before the daily view loads.
        syncUntil(d, () -> backend.messages().stream().anyMatch(m -> !m.isNull("salesman_msg_out_time")));

        Attendanceview av = open(Attendanceview.class);
        waitForColumn(av, R.id.daily_attendance, 2, "Ravi Kumar", "Sita Rao");
        shadowOf(av).clickMenuItem(R.id.item5);
        String day = today.format(SHOWN);
        // The screen's date field supplies the millis in the file name. Every CSV field is quoted,
        // and the rows match the table shown.
        assertCsvOpened(av, av.date, "\"Id\",\"Date\",\"Name\",\"InTime\",\"OutTime\",\"Workshop\"",
                "\"1\",\"" + day + "\",\"Ravi Kumar\",\"09:00:00\",\"17:30:00\",\"North Yard\"",
                "\"2\",\"" + day + "\",\"Sita Rao\",\"09:05:00\",\"N/A\",\"North Yard\"");

        // The sheet writes its own columns, from its counts.
        click(d, R.id.SalesmanAttendance);
        salesmanAttendanceSheet sheet = (salesmanAttendanceSheet) follow(d);
        waitFor(() -> rows(sheet, R.id.table_salesman_attendance).size() == 2);
        shadowOf(sheet).clickMenuItem(R.id.item5);
        // With both salesmen in today, each row is expected as 1 present and 0 absent.
        assertCsvOpened(sheet, sheet.date, "\"#\",\"Name\",\"Total Present\",\"Total Absent\"",
                "\"1\",\"Ravi Kumar\",\"1\",\"0\"", "\"2\",\"Sita Rao\",\"1\",\"0\"");
    }

    // A failed or unreadable load closes the screen's loading dialog and says why.
    @Test
    public void attendanceScreensCloseLoadingAndSayWhyWhenTheLoadFails() throws Exception {
        twoSalesmen();
        row(RAVI, "Ravi Kumar", "North Yard", today);
        row(SITA, "Sita Rao", "North Yard", today);
        dashboardSynced(2);
        // Both rows are at North Yard, so the static WorkshopName holds a single name.
        waitFor(() -> dashboard.WorkshopName.size() == 1);
        Attendanceview av = open(Attendanceview.class);
        waitForColumn(av, R.id.daily_attendance, 2, "Ravi Kumar", "Sita Rao");
        ((TableRow) ((TableLayout) av.findViewById(R.id.daily_attendance)).getChildAt(1)).getChildAt(2).performClick();
        Attendance_Table_SalesmanWise sw = (Attendance_Table_SalesmanWise) follow(av);
        waitForColumn(sw, R.id.table_salesman_attendance, 2, "Ravi Kumar");
        Attendance_Workshop aw = open(Attendance_Workshop.class);
        waitForColumn(aw, R.id.table_salesman_attendance, 2, "Ravi Kumar", "Sita Rao");
        salesmanAttendanceSheet sheet = open(salesmanAttendanceSheet.class);
        waitFor(() -> rows(sheet, R.id.table_salesman_attendance).size() == 2);

        // From here every request fails with 503. Each screen's load button is tapped in turn and
        // must close its dialog and show the error class in a toast.
        backend.outage(503, "<html>down</html>");
        failsShown(av, R.id.today, "com.android.volley.ServerError");
        failsShown(sw, R.id.today, "com.android.volley.ServerError");
        failsShown(aw, R.id.today1, "com.android.volley.ServerError");
        failsShown(sheet, R.id.viewButton, "com.android.volley.ServerError");
        backend.outage(200, "<html>proxy</html>");
        // A 200 reply with an HTML body makes parsing fail, so the toast starts with JSONException
        // instead.
        failsShown(av, R.id.today, "org.json.JSONException");
    }

    /** Taps the button and waits for its loading dialog to close and a toast starting with text. */
    private static void failsShown(Activity a, int button, String text) throws InterruptedException {
        // Toasts are counted before the tap, so a matching toast from an earlier screen cannot end
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        click(a, button);
        // The latest dialog right after the tap is taken as this screen's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing() && ShadowToast.shownToastCount() > toasts
                && ShadowToast.getTextOfLatestToast().startsWith(text));
    }

    private static void assertCsvOpened(Activity a, long millis, String... lines) throws Exception {
        // The file sits under app1 in external storage, named by the millis the screen recorded.
        File csv = new File(Environment.getExternalStorageDirectory(), "app1/" + millis + ".csv");
        // Lines are compared in order and in full, so the header, quoting and row order must all
        // match.
        assertEquals(Arrays.asList(lines), Files.readAllLines(csv.toPath()));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        // The file is handed out as a content URI under this provider authority rather than as a
        // file path, with its name as the last segment.
        assertEquals("com.example.app1.provider", uri.getAuthority());
        assertEquals(millis + ".csv", uri.getLastPathSegment());
        // Only the read-grant bit is masked, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
