package com.example.app1;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import launcher.StartApp;
import sms.SmsInbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the stand-in backend and SMS inbox, and ways to drive the app's screens. */
public abstract class TestSupport {
    protected BackendServer backend;
    protected Application app;

    @Before
    public void up() throws Exception {
        backend = StartApp.up();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        resetStatics();
        // FileProvider caches its roots, while Robolectric gives each test its own external
        // storage folder (on a phone the folder never moves).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Lets the app's requests still in flight answer within the test that sent them: answered in
     * the next test's set-up, they reach a screen whose SMS inbox is gone.
     */
    @After
    public void drainRequests() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
            StartApp.settle(50);
            quiet = volleyBusy() ? 0 : quiet + 1;
        }
    }

    /** A Volley dispatcher thread that is not waiting on its queue is handling a request. */
    private static boolean volleyBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getClass().getName().startsWith("com.android.volley.") && Arrays.stream(t.getValue())
                    .noneMatch(f -> f.getClassName().equals("java.util.concurrent.PriorityBlockingQueue") && f.getMethodName().equals("take")))
                return true;
        return false;
    }

    /** The dashboard's lists are static and outlive one test's activities. */
    static void resetStatics() {
        dashboard.SalesmanPhone.clear();
        dashboard.SalesmanNames.clear();
        dashboard.SalesmanInfo.clear();
        dashboard.WorkshopName.clear();
    }

    /** Polls, letting the app's threads answer and the main looper deliver, until cond holds. */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++)
            StartApp.settle(50);
        assertTrue("timed out", cond.getAsBoolean());
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return StartApp.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Logs in on the login screen and returns the intent that it starts. */
    protected Intent login(String username, String password) throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        type(main, R.id.login_id, username);
        type(main, R.id.login_password, password);
        main.findViewById(R.id.Login).performClick();
        waitFor(() -> new UserSessionManager(app).isUserLoggedIn());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    protected void loginSuper() throws InterruptedException {
        login("superadmin", "super123");
    }

    /** Puts a message into the SMS inbox. */
    protected void sms(String phone, String body, long millis) {
        ContentValues v = new ContentValues();
        v.put("address", phone);
        v.put("body", body);
        v.put("date", millis);
        app.getContentResolver().insert(SmsInbox.INBOX, v);
    }

    /** Starts the activity that from started last. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            return StartApp.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops what has been started so far: getNextStartedActivity returns the latest intent. */
    protected static void dropStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    /** Taps Sync (menu_main's item5) once it is enabled again. */
    protected static void sync(dashboard d) throws InterruptedException {
        Toolbar toolbar = d.findViewById(R.id.toolbardashboard);
        waitFor(() -> toolbar.getMenu().findItem(R.id.item5).isEnabled());
        toolbar.getMenu().performIdentifierAction(R.id.item5, 0);
        assertFalse("the sync started", toolbar.getMenu().findItem(R.id.item5).isEnabled());
    }

    /**
     * Syncs again until stored holds: the app posts the IN inserts and the OUT update at once, so
     * the update may reach the backend first, find no row, and need another sync.
     */
    protected static void syncUntil(dashboard d, BooleanSupplier stored) throws InterruptedException {
        for (int i = 0; i < 5 && !stored.getAsBoolean(); i++) {
            sync(d);
            StartApp.settle(500);
        }
        assertTrue(stored.getAsBoolean());
    }

    /** The texts of each row's cells, header row skipped. */
    protected static List<List<String>> rows(Activity a, int tableId) {
        TableLayout table = a.findViewById(tableId);
        List<List<String>> out = new ArrayList<>();
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow r = (TableRow) table.getChildAt(i);
            List<String> cells = new ArrayList<>();
            for (int k = 0; k < r.getChildCount(); k++)
                cells.add(((TextView) r.getChildAt(k)).getText().toString());
            out.add(cells);
        }
        return out;
    }

    /** Taps a date field and sets the date in the picker it opens. */
    protected static void pick(Activity a, int id, LocalDate d) {
        click(a, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }
}
