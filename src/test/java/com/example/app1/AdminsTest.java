/*
 * Tests the Admins list, the AdminEdit screen and the Forgot password screen against the test
 * backend. openLoginBut1 and openAdmins share one route: open the login screen, discard what it
 * started, tap but1, then follow to the Admins screen. The failure test switches the backend to an
 * outage status and body, then checks that the screen's progress dialog is closed. A password
 * change is confirmed in two ways: a later login with the new password reaches the dashboard, and
 * a refused form leaves the backend's stored admin record unchanged.
 */
package com.example.app1;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import launcher.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminsTest extends TestSupport {

    /** After a login, opens Admins with the login screen's but1 and waits for its two admins. */
    static admin_table openAdmins() throws Exception {
        admin_table admins = (admin_table) follow(openLoginBut1());
        TableLayout table = admins.findViewById(R.id.table_main);
        // Three children are the header row plus the two admins the backend holds. rows() reads
        // below the header, so index 0 below is admin 1.
        waitFor(() -> table.getChildCount() == 3);
        return admins;
    }

    @Test
    public void adminsListsEveryAdminWithTypeAndStatus() throws Exception {
        loginSuper();
        admin_table admins = openAdmins();
        // Cells in order: id, name, username, phone, date, type, status, and the Edit cell last.
        assertEquals(List.of("1", "Super Admin", "superadmin", "919800000001", "01-01-2024", "Super Admin", "Active", "Edit"),
                rows(admins, R.id.table_main).get(0));
        assertEquals(List.of("2", "Field Admin", "admin2", "919800000002", "02-01-2024", "Admin", "Active", "Edit"),
                rows(admins, R.id.table_main).get(1));
    }

    @Test
    public void adminsKeepsTheTokenOutOfTheLog() throws Exception {
        loginSuper();
        // The token is read before the log is cleared, so only lines written while Admins loads
        // are searched. Tag and message are joined, so a token in either one counts.
        String token = new UserSessionManager(app).getUserDetails().get("token");
        ShadowLog.clear();
        openAdmins();
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> (l.tag + l.msg).contains(token)));
    }

    @Test
    public void adminsClosesItsDialogOnFailureExpiredSessionAndUnreadableReply() throws Exception {
        // This runs before any loginSuper call. The Admins request is expected to get the Session
        // expired reply, and the dialog must be dismissed on that path too.
        admin_table expired = (admin_table) follow(openLoginBut1());
        waitFor(() -> "Session expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(expired.progress.isShowing());

        loginSuper();
        // From here on, every backend reply has status 503 and an HTML body, so the load fails and
        // its toast is expected to name ServerError.
        backend.outage(503, "<html>down</html>");
        admin_table down = (admin_table) follow(openLoginBut1());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        assertFalse(down.progress.isShowing());

        // A 200 status with an HTML body yields no toast to wait for. The test instead waits for
        // another screen to be started, using peek so the intent stays queued.
        backend.outage(200, "<html>proxy</html>");
        admin_table proxy = (admin_table) follow(openLoginBut1());
        waitFor(() -> shadowOf(proxy).peekNextStartedActivity() != null);
        assertFalse(proxy.progress.isShowing());
    }

    private static MainActivity openLoginBut1() {
        MainActivity main = open(MainActivity.class); // the stored session also starts the dashboard
        // Clears the intents already queued, so after the but1 tap the queue holds only what that
        // tap starts.
        dropStarted(main);
        click(main, R.id.but1);
        return main;
    }

    @Test
    public void editAdminLoadsItAndSetsANewPassword() throws Exception {
        loginSuper();
        admin_table admins = openAdmins();
        // Child 2 is admin2's row, with the header at index 0. Its last cell is the Edit cell.
        TableRow row = (TableRow) ((TableLayout) admins.findViewById(R.id.table_main)).getChildAt(2);
        row.getChildAt(row.getChildCount() - 1).performClick();
        Activity edit = follow(admins);
        assertEquals(AdminEdit.class, edit.getClass());
        EditText username = edit.findViewById(R.id.forgotUsername);
        // The form fills after its load answers, so the test waits for a non-empty username before
        // reading the fields.
        waitFor(() -> username.getText().length() > 0);
        assertEquals("admin2", username.getText().toString());
        assertEquals("Field Admin", ((EditText) edit.findViewById(R.id.forgotName)).getText().toString());

        type(edit, R.id.forgotPassword, "fresh789");
        type(edit, R.id.confirmpass, "fresh789");
        dropStarted(edit); // what the earlier screens started
        click(edit, R.id.update);
        // The update is expected to return to the login screen, and the toast reports success.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());

        // Logging out first makes the new password go through a full login. The stored username
        // must then be admin2's.
        new UserSessionManager(app).LogoutUser();
        assertEquals(dashboard.class.getName(), login("admin2", "fresh789").getComponent().getClassName());
        assertEquals("admin2", new UserSessionManager(app).getUserDetails().get("username"));
    }

    /** Opens Forgot password from the login screen's link. */
    private ForgotPassword openForgotPassword() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.textView3);
        return (ForgotPassword) follow(main);
    }

    /**
     * AdminEdit uses the same four field ids, as the lookups in
     * editAdminLoadsItAndSetsANewPassword show.
     */
    private static void fill(Activity a, String username, String name, String password, String confirm) {
        type(a, R.id.forgotUsername, username);
        type(a, R.id.forgotName, name);
        type(a, R.id.forgotPassword, password);
        type(a, R.id.confirmpass, confirm);
    }

    @Test
    public void forgotPasswordChangesItAndTheNewOneLogsIn() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        fill(forgot, "admin2", "Field Admin", "renew456", "renew456");
        click(forgot, R.id.update);
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dashboard.class.getName(), login("admin2", "renew456").getComponent().getClassName());
    }

    @Test
    public void forgotPasswordClosesItsDialogOnEveryReply() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        fill(forgot, "admin2", "Field Admin", "renew456", "renew456");
        click(forgot, R.id.update);
        // The first update succeeds and starts the login screen, and its dialog must already be
        // closed.
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        assertFalse(forgot.progress.isShowing());

        backend.outage(503, "<html>down</html>");
        click(forgot, R.id.update);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        assertFalse(forgot.progress.isShowing());

        // Status 200 with an empty JSON object lacks the fields the screen reads, so a
        // JSONException toast is expected.
        backend.outage(200, "{}");
        click(forgot, R.id.update);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("JSONException"));
        assertFalse(forgot.progress.isShowing());
    }

    @Test
    public void forgotPasswordRefusesDifferingConfirmationAndEmptyField() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        fill(forgot, "admin2", "Field Admin", "renew456", "renew457");
        click(forgot, R.id.update);
        assertEquals("Password and Confirm Password should be same", ShadowToast.getTextOfLatestToast());
        // The name is empty here. The second refusal uses its own toast text, checked separately
        // from the mismatch.
        fill(forgot, "admin2", "", "renew456", "renew456");
        click(forgot, R.id.update);
        assertEquals("Please Input all the Fields", ShadowToast.getTextOfLatestToast());
        // Allows time for any request to reach the backend. Admin at index 1 still holding
        // admin123 shows that neither refused form sent an update.
        StartApp.settle(500);
        assertEquals("admin123", backend.admins().get(1).getString("password"));
    }

    @Test
    public void forgotPasswordValidationRejectsABadField() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        // "Admin2" with a capital letter is expected to fail the username check. The name field
        // must carry no error, so only the bad field is flagged.
        fill(forgot, "Admin2", "Field Admin", "renew456", "renew456");
        // Queued intents are cleared so the null check below sees only what the update tap could
        // have started.
        dropStarted(forgot);
        click(forgot, R.id.update);
        assertEquals(forgot.getString(R.string.usernameerror), ((EditText) forgot.findViewById(R.id.forgotUsername)).getError().toString());
        assertNull(((EditText) forgot.findViewById(R.id.forgotName)).getError());
        StartApp.settle(500);
        assertNull(shadowOf(forgot).getNextStartedActivity());
        assertEquals("admin123", backend.admins().get(1).getString("password"));
    }
}
