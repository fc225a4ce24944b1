/*
 * Robolectric tests for the login screen. They cover refusal of empty fields, the but1 button, a
 * successful login that lands on the dashboard and stores a session, and a wrong password. They
 * also cover a down server or unreadable reply, and a stored session that skips the form. Screens
 * are driven through the TestSupport helpers, and replies come from `backend`, whose `outage` call
 * swaps in a fixed status and body.
 */
package com.example.app1;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    @Test
    public void startShowsLoginFormAndEmptyFieldsAreRefused() {
        MainActivity main = open(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_id).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_password).getVisibility());
        // Only the id is typed, so the password stays empty. The assertion follows the click with
        // no wait, so the refusal toast must appear synchronously, before any request.
        type(main, R.id.login_id, "superadmin");
        click(main, R.id.Login);
        assertEquals("Please Enter Username and Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void but1OpensAdmins() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.but1);
        // Pressing but1 must start admin_table, checked by the class name of the next started
        // intent.
        assertEquals(admin_table.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seededAdminLogsInToDashboard() throws Exception {
        Intent next = login("superadmin", "super123");
        assertEquals(dashboard.class.getName(), next.getComponent().getClassName());
        // A fresh UserSessionManager over `app` checks what the login persisted, not the state
        // held by the activity.
        UserSessionManager session = new UserSessionManager(app);
        // The seeded superadmin is stored with type "1".
        assertEquals("1", session.getUserDetails().get("type"));
        assertEquals("superadmin", session.getUserDetails().get("username"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        MainActivity main = open(MainActivity.class);
        type(main, R.id.login_id, "superadmin");
        type(main, R.id.login_password, "wrong123");
        click(main, R.id.Login);
        // The failure reply arrives asynchronously, so the test waits for any toast before
        // comparing its exact text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Auth failed: wrong username or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserSessionManager(app).isUserLoggedIn());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void downServerOrUnreadableReplyClosesTheDialogsAndSaysWhy() throws Exception {
        MainActivity main = open(MainActivity.class);
        type(main, R.id.login_id, "superadmin");
        type(main, R.id.login_password, "super123");
        // First case: an HTTP 503 with an HTML body must surface as a toast containing
        // "ServerError".
        backend.outage(503, "<html>down</html>");
        click(main, R.id.Login);
        // String.valueOf turns a still-null toast into "null", so the predicate can be polled
        // before any toast exists without throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        assertFalse(main.progress.isShowing());

        // Second case: status 200 with a body that is not JSON must surface as a parse failure
        // naming JSONException.
        backend.outage(200, "<html>proxy</html>");
        click(main, R.id.Login);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("JSONException"));
        assertFalse(main.progress.isShowing());
        // Besides the progress field, the most recent dialog of any kind must also be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new UserSessionManager(app).isUserLoggedIn());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void storedSessionGoesStraightToDashboard() throws Exception {
        // The login leaves admin2's session stored, so reopening MainActivity must start the
        // dashboard at once, without typing anything.
        login("admin2", "admin123");
        MainActivity again = open(MainActivity.class);
        assertEquals(dashboard.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
