/*
 * Robolectric tests for three sales reports: by date, by salesman and by workshop. salesDay builds
 * one working day for one salesman from an IN and an OUT SMS and lets the dashboard sync them.
 * Each report is then reached by a button or a drawer item. assertTable checks the data row and
 * the TOTAL row. printed and assertPrint check the CSV that the print menu opens. Further checks
 * cover a start date after today, unreadable replies and a down server.
 */
package com.example.app1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesTest extends TestSupport {
    /**
     * The TOTAL row as the table shows it: a padded " TOTAL " label, the counts from the OUT
     * message in salesDay, and a blank last cell.
     */
    private static final List<String> TOTAL = List.of(" ", " ", " TOTAL ", "4", "3", "2", "1", "0", "10", " ");
    /**
     * The same totals in the printed CSV, where the label is "Total" and the last column reads
     * "Workshop".
     */
    private static final List<String> CSV_TOTAL = List.of(" ", " ", "Total", "4", "3", "2", "1", "0", "10", "Workshop");
    /**
     * The CSV total line when the chosen range holds no sales: every count is "0".
     */
    private static final List<String> CSV_ZERO = List.of(" ", " ", "Total", "0", "0", "0", "0", "0", "0", "Workshop");

    /**
     * The expected data row: id "1" and today's date as dd-MM-yyyy. Then the name, the ALGN, BAL,
     * P/S, R/R, F/S and TOTAL counts from the OUT message, and the workshop.
     */
    private List<String> row() {
        return List.of("1", new SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()), "Ravi",
                "4", "3", "2", "1", "0", "10", "North Yard");
    }

    /**
     * True once the backend holds a message and the first one has a non-null
     * salesman_msg_out_time, meaning the OUT has been merged into the IN record.
     */
    private boolean outSynced() {
        return !backend.messages().isEmpty() && !backend.messages().get(0).isNull("salesman_msg_out_time");
    }

    /** Ravi's IN and OUT of today at North Yard, synced by the dashboard; returns a fresh dashboard. */
    private dashboard salesDay() throws Exception {
        // The third argument is the owning admin id, and the last argument marks the salesman
        // active.
        backend.addSalesman("Ravi", "919800000001", "1", true);
        loginSuper();
        // Epoch milliseconds for 09:00 today in the local zone. The OUT is sent 8 × 3,600,000 =
        // 28,800,000 ms later, at 17:00.
        long nine = LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Each SMS body is split into lines: kind, workshop, name. The OUT adds one "LABEL-count"
        // line per column.
        sms("+919800000001", "IN\nNorth Yard\nRavi", nine);
        sms("+919800000001", "OUT\nNorth Yard\nRavi\nALGN-4\nBAL-3\nP/S-2\nR/R-1\nF/S-0\nTOTAL-10", nine + 8 * 3600_000L);
        dashboard first = open(dashboard.class);
        // Syncing is done in two steps: first wait until the IN reaches the backend, then sync
        // until the OUT time is stored too.
        waitFor(() -> !backend.messages().isEmpty());
        syncUntil(first, this::outSynced);
        // The screens read the dashboard's lists: fill them afresh, now that the workshop exists.
        resetStatics();
        dashboard d = open(dashboard.class);
        // No report is opened until both static lists hold data.
        waitFor(() -> !dashboard.WorkshopName.isEmpty() && !dashboard.SalesmanPhone.isEmpty());
        dropStarted(d);
        return d;
    }

    /**
     * Fires a drawer item on the NavigationView menu, then returns the activity that the item
     * started.
     */
    private static Activity viaDrawer(dashboard d, int item) {
        ((NavigationView) d.findViewById(R.id.nv)).getMenu().performIdentifierAction(item, 0);
        return follow(d);
    }

    /** Waits for header, one row and TOTAL in the table and checks the last two. */
    private void assertTable(Activity a, int tableId) throws Exception {
        TableLayout table = a.findViewById(tableId);
        // Three children means a header, the one data row and the TOTAL row. rows() starts at the
        // data row, so index 0 is Ravi and index 1 is the total.
        waitFor(() -> table.getChildCount() == 3);
        assertEquals(row(), rows(a, tableId).get(0));
        assertEquals(TOTAL, rows(a, tableId).get(1));
    }

    /** Prints through the menu and checks the CSV that the ACTION_VIEW intent opens. */
    private void assertPrint(Activity a) throws Exception {
        List<String[]> lines = printed(a);
        // Three CSV lines: a header, the data row and the total.
        assertEquals(3, lines.size());
        assertEquals(row(), Arrays.asList(lines.get(1)));
        assertEquals(CSV_TOTAL, Arrays.asList(lines.get(2)));
    }

    /** Prints through the menu and returns the lines of the CSV that the ACTION_VIEW intent opens. */
    private List<String[]> printed(Activity a) throws Exception {
        // Earlier starts are dropped first, so the next started intent read below is the one the
        // print item sends.
        dropStarted(a);
        shadowOf(a).clickMenuItem(R.id.item5);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        // The intent must carry a content URI of the app's provider under app1/ with a numeric
        // .csv name. The failure message shows the actual URI.
        assertTrue(uri.toString(), uri.toString().matches("content://com\\.example\\.app1\\.provider/app1/\\d+\\.csv"));
        // The file is read from external storage at app1/<last path segment>, the location the URI
        // names.
        File csv = new File(new File(Environment.getExternalStorageDirectory(), "app1"), uri.getLastPathSegment());
        // try-with-resources closes the reader even when parsing throws.
        try (CSVReader reader = new CSVReader(new FileReader(csv))) {
            return reader.readAll();
        }
    }

    /** The load ended: its loading dialog is gone, and the latest toast holds text. */
    private static void assertLoadEnded(String text) throws Exception {
        // Waits for the latest dialog to close, then checks the toast, using its text as the
        // failure message.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(text));
    }

    /** A start date after today empties the table and zeroes the printed totals; a down server is shown. */
    private void assertEmptyRangeAndDownServer(Activity a, int tableId, int buttonId) throws Exception {
        // Tomorrow is picked as the start date, so no sales fall in the range. The table then has
        // no children at all, not even a header.
        pick(a, R.id.salesview, LocalDate.now().plusDays(1));
        waitFor(() -> ((TableLayout) a.findViewById(tableId)).getChildCount() == 0);
        List<String[]> lines = printed(a);
        // The empty range prints two lines: the header and the zeroed total.
        assertEquals(2, lines.size());
        assertEquals(CSV_ZERO, Arrays.asList(lines.get(1)));
        // With the server down, the given reload button must end its load with a "ServerError"
        // toast.
        backend.outage(503, "<html>down</html>");
        click(a, buttonId);
        assertLoadEnded("ServerError");
    }

    @Test
    public void salesByDateShowsTodaysRowAndTotalAndPrintsThem() throws Exception {
        dashboard d = salesDay();
        click(d, R.id.salesinfo);
        Activity sales = follow(d);
        // The salesinfo button opens the by-date report, viewallsales.
        assertEquals(viewallsales.class, sales.getClass());
        assertTable(sales, R.id.daily_attendance);
        assertPrint(sales);
    }

    @Test
    public void salesBySalesmanShowsItsRowAndTotalAndPrintsThem() throws Exception {
        Activity sales = viaDrawer(salesDay(), R.id.nav_Sales_By_Salesman);
        assertEquals(salesview.class, sales.getClass());
        assertTable(sales, R.id.table_salesman_attendance);
        assertPrint(sales);
    }

    @Test
    public void salesByWorkshopShowsNorthYardsRowAndTotalAndPrintsThem() throws Exception {
        Activity sales = viaDrawer(salesDay(), R.id.nav_Sales_By_Workshop);
        assertEquals(Sales_Workshop.class, sales.getClass());
        assertTable(sales, R.id.table_salesman_attendance);
        assertPrint(sales);
    }

    @Test
    public void salesByDateShowsUnreadableRepliesThenLoadsAfterOnePickAndEmptiesOnARangeWithoutSales() throws Exception {
        dashboard d = salesDay();
        click(d, R.id.salesinfo);
        Activity sales = follow(d);
        assertTable(sales, R.id.daily_attendance);
        // Two unreadable 200 replies, an HTML page and an empty JSON object; each reload must
        // close its dialog and report JSONException.
        for (String body : new String[]{"<html>proxy</html>", "{}"}) {
            backend.outage(200, body);
            click(sales, R.id.today);
            assertLoadEnded("JSONException");
        }
        backend.outage(200, null); // the stand-in answers normally again
        // A single pick of today reloads the table with the same row and total as before.
        pick(sales, R.id.date1, LocalDate.now());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTable(sales, R.id.daily_attendance);
        // A start date of tomorrow empties the table, and the printed total is all zeros.
        pick(sales, R.id.date1, LocalDate.now().plusDays(1));
        waitFor(() -> ((TableLayout) sales.findViewById(R.id.daily_attendance)).getChildCount() == 0);
        assertEquals(CSV_ZERO, Arrays.asList(printed(sales).get(1)));
    }

    @Test
    public void salesBySalesmanEmptiesOnARangeWithoutSalesAndShowsADownServer() throws Exception {
        Activity sales = viaDrawer(salesDay(), R.id.nav_Sales_By_Salesman);
        assertTable(sales, R.id.table_salesman_attendance);
        // The salesman report reloads with the today button.
        assertEmptyRangeAndDownServer(sales, R.id.table_salesman_attendance, R.id.today);
    }

    @Test
    public void salesByWorkshopEmptiesOnARangeWithoutSalesAndShowsADownServer() throws Exception {
        Activity sales = viaDrawer(salesDay(), R.id.nav_Sales_By_Workshop);
        assertTable(sales, R.id.table_salesman_attendance);
        // The workshop report reloads with today1 instead.
        assertEmptyRangeAndDownServer(sales, R.id.table_salesman_attendance, R.id.today1);
    }
}
