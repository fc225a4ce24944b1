/*
 * Robolectric tests for the salesmen screens: the list with its Active and Inactive menus, the Add
 * form, the edit screen and the workshop on/off list. Salesmen are seeded in `backend` with a
 * name, a phone, an owning admin id and an active flag. The tests check what each login sees, what
 * the server stores after a save, and which duplicate and invalid inputs are refused. They also
 * check that a down server or unreadable reply closes the progress dialog and leaves the screen in
 * place. shown and listed read visible names from the table, and fill and stored prepare and look
 * up salesmen.
 */
package com.example.app1;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesmenTest extends TestSupport {

    /** The names (column 1) of the salesmen rows the user can see, header row skipped. */
    private static List<String> shown(Activity a) {
        // Row 0 is the header, so the loop starts at 1. Hidden rows are skipped, so only the rows
        // the current filter shows are counted, and the name is read from column 1.
        TableLayout t = a.findViewById(R.id.table_main);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < t.getChildCount(); i++)
            if (t.getChildAt(i).getVisibility() == View.VISIBLE)
                names.add(((TextView) ((TableRow) t.getChildAt(i)).getChildAt(1)).getText().toString());
        return names;
    }

    /** Waits for a salesmen table (header plus rows) and returns the visible names. */
    private static List<String> listed(Activity a, int rows) throws InterruptedException {
        // The child count must equal the number of rows plus one header before names are read.
        waitFor(() -> ((TableLayout) a.findViewById(R.id.table_main)).getChildCount() == rows + 1);
        return shown(a);
    }

    /** Taps a toolbar menu item (Active is item0, Inactive item5). */
    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void salesmenListShowsOwnRowsAndActiveInactiveMenus() throws Exception {
        backend.addSalesman("Asha", "919800000001", "1", true);
        backend.addSalesman("Bala", "919800000002", "2", true);
        backend.addSalesman("Chan", "919800000003", "2", false);

        loginSuper();
        dashboard home = open(dashboard.class);
        ((NavigationView) home.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.Salesman, 0);
        Activity list = follow(home);
        // All three salesmen get rows (three plus the header), but only the active two are
        // visible. Inactive then shows only Chan, and Active brings back Asha and Bala.
        assertEquals(Arrays.asList("Asha", "Bala"), listed(list, 3));
        menu(list, R.id.item5);
        assertEquals(Collections.singletonList("Chan"), listed(list, 3));
        menu(list, R.id.item0);
        assertEquals(Arrays.asList("Asha", "Bala"), listed(list, 3));

        // Clears the AndroidExamplePref preferences, mode 0, so the next login starts without the
        // superadmin's stored values.
        app.getSharedPreferences("AndroidExamplePref", 0).edit().clear().commit();
        login("admin2", "admin123");
        Activity own = open(salesmantable.class);
        // admin2 gets rows only for its own salesmen, Bala and Chan, so two rows are built and
        // Asha is left out.
        assertEquals(Collections.singletonList("Bala"), listed(own, 2));
        menu(own, R.id.item5);
        assertEquals(Collections.singletonList("Chan"), listed(own, 2));
    }

    /** Fills the Add Salesman form (the date of birth as the date picker would set it). */
    private static void fill(Activity a, String name, String phone, String email, String address) {
        type(a, R.id.sname, name);
        type(a, R.id.sphone, phone);
        ((TextView) a.findViewById(R.id.sdob)).setText("1990/3/7");
        type(a, R.id.semail, email);
        type(a, R.id.saddress, address);
        type(a, R.id.scompany, "Acme");
    }

    private static JSONObject stored(List<JSONObject> salesmen, String phone) throws Exception {
        // Linear scan by phone; returns null when no stored salesman matches.
        for (JSONObject s : salesmen) if (s.getString("salesman_info_phone").equals(phone)) return s;
        return null;
    }

    @Test
    public void addSalesmanStoresAndLists() throws Exception {
        loginSuper();
        Salesman_info form = open(Salesman_info.class);
        fill(form, "Ravi Kumar", "+919811111111", "ravi@example.com", "2 Hill Road");
        click(form, R.id.proceed);
        waitFor(() -> "Salesman added successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The form was given "+919811111111", but the record is found under "919811111111", so the
        // phone is stored without the plus.
        JSONObject s = stored(backend.salesmen(), "919811111111");
        assertEquals("Ravi Kumar", s.getString("salesman_info_name"));
        // A salesman added by the superadmin is stored with admin id "1".
        assertEquals("1", s.getString("salesman_info_admin_id"));
        assertEquals(Collections.singletonList("Ravi Kumar"), listed(open(salesmantable.class), 1));
    }

    @Test
    public void addSalesmanRefusesBadFieldsEmptyFieldsAndPhoneInUse() throws Exception {
        backend.addSalesman("Asha", "919800000001", "1", true);
        loginSuper();
        Salesman_info form = open(Salesman_info.class);
        // A name with a digit, a number starting with 0 after +91 and an email with no domain. All
        // three field errors must be set by one click.
        fill(form, "Ravi3", "+910811111111", "ravi@", "2 Hill Road");
        click(form, R.id.proceed);
        assertEquals(form.getString(R.string.nameerror), ((EditText) form.findViewById(R.id.sname)).getError().toString());
        assertEquals(form.getString(R.string.phoneerror), ((EditText) form.findViewById(R.id.sphone)).getError().toString());
        assertEquals(form.getString(R.string.emailerror), ((EditText) form.findViewById(R.id.semail)).getError().toString());

        // Every field is valid except the empty address. The name error clears and the generic
        // toast shows at once, with no wait.
        fill(form, "Ravi Kumar", "+919811111111", "ravi@example.com", "");
        click(form, R.id.proceed);
        assertNull(((EditText) form.findViewById(R.id.sname)).getError());
        assertEquals("Please Enter all Fields", ShadowToast.getTextOfLatestToast());

        // Asha already owns this phone. The server refuses the save, and the backend still holds
        // one salesman.
        fill(form, "Ravi Kumar", "+919800000001", "ravi@example.com", "2 Hill Road");
        click(form, R.id.proceed);
        waitFor(() -> "The Phone number or Email is already in use, enter another.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.salesmen().size());
    }

    @Test
    public void editFromListSavesAndMovesToInactive() throws Exception {
        String bala = backend.addSalesman("Bala", "919800000002", "2", true);
        loginSuper();
        Activity list = open(salesmantable.class);
        assertEquals(Collections.singletonList("Bala"), listed(list, 1));
        TableRow row = (TableRow) ((TableLayout) list.findViewById(R.id.table_main)).getChildAt(1);
        // The last cell of a row is its edit control. Clicking it stores the salesman's id, as
        // returned by addSalesman, in the static editID.
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertEquals(bala, salesmantable.editID);

        SalesmanEdit edit = (SalesmanEdit) follow(list);
        EditText name = edit.findViewById(R.id.sname);
        waitFor(() -> name.getText().toString().equals("Bala"));
        assertEquals("+919800000002", ((EditText) edit.findViewById(R.id.sphone)).getText().toString());
        CheckBox active = edit.findViewById(R.id.sactive);
        // The active checkbox is shown on the edit screen and starts checked for an active
        // salesman.
        assertEquals(View.VISIBLE, active.getVisibility());
        assertTrue(active.isChecked());

        // Asha is added after the form has loaded, so the duplicate phone is found only at save
        // time, and no screen is started.
        backend.addSalesman("Asha", "919800000001", "1", true);
        EditText phone = edit.findViewById(R.id.sphone);
        phone.setText("+919800000001");
        click(edit, R.id.proceed);
        waitFor(() -> "The Phone number or Email is already in use, enter another.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(edit).getNextStartedActivity());

        phone.setText("+919800000002");
        name.setText("Bala Raj");
        active.setChecked(false);
        click(edit, R.id.proceed);
        waitFor(() -> "Salesman updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The owner stays admin "2" even though the superadmin made the edit.
        assertEquals("2", stored(backend.salesmen(), "919800000002").getString("salesman_info_admin_id"));

        Activity after = follow(edit);
        // The save returns to the list. Now inactive, Bala Raj appears only under Inactive, and
        // Asha only under Active.
        assertEquals(Collections.singletonList("Asha"), listed(after, 2));
        menu(after, R.id.item5);
        assertEquals(Collections.singletonList("Bala Raj"), listed(after, 2));
    }

    @Test
    public void salesmenListClosesItsDialogOnFailureAndUnreadableReply() throws Exception {
        backend.addSalesman("Asha", "919800000001", "1", true);
        loginSuper();
        salesmantable list = open(salesmantable.class);
        assertEquals(Collections.singletonList("Asha"), listed(list, 1));
        // An empty JSON reply to the Inactive reload must start some activity, seen by peeking
        // without consuming it, and close the dialog.
        backend.outage(200, "{}");
        menu(list, R.id.item5);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertFalse(list.progress.isShowing());

        backend.outage(200, "<html>proxy</html>");
        salesmantable proxy = open(salesmantable.class);
        waitFor(() -> shadowOf(proxy).peekNextStartedActivity() != null);
        assertFalse(proxy.progress.isShowing());

        backend.outage(503, "<html>down</html>");
        salesmantable down = open(salesmantable.class);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        assertFalse(down.progress.isShowing());
        // No table rows exist after the failed load; the test passes only if tapping Inactive then
        // throws nothing.
        menu(down, R.id.item5); // with no table built yet
    }

    @Test
    public void addAndEditSalesmanCloseTheDialogAndKeepTheFormWhenTheServerFails() throws Exception {
        // editID is set before SalesmanEdit opens, so the edit screen loads Bala.
        salesmantable.editID = backend.addSalesman("Bala", "919800000002", "2", true);
        loginSuper();
        SalesmanEdit edit = open(SalesmanEdit.class);
        waitFor(() -> ((EditText) edit.findViewById(R.id.sname)).getText().toString().equals("Bala"));
        Salesman_info form = open(Salesman_info.class);
        fill(form, "Ravi Kumar", "+919811111111", "ravi@example.com", "2 Hill Road");
        backend.outage(503, "<html>down</html>");
        click(form, R.id.proceed);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        assertFalse(form.progress.isShowing());

        // Resetting the toasts makes the wait below see a new ServerError rather than the one from
        // the Add form.
        ShadowToast.reset();
        click(edit, R.id.proceed);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        assertFalse(edit.progress.isShowing());

        backend.outage(200, "<html>proxy</html>");
        // Both screens fit in a list of Salesman_info, so SalesmanEdit is a Salesman_info. An HTML
        // 200 reply must close each dialog and start nothing.
        for (Salesman_info screen : Arrays.asList(form, edit)) {
            ShadowToast.reset();
            click(screen, R.id.proceed);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("JSONException"));
            assertFalse(screen.progress.isShowing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void workshopSwitchedOffStaysOffAndADownServerIsShown() throws Exception {
        backend.addSalesman("A", "919800000001", "1", true);
        // The IN message names workshop North Yard. Opening the dashboard syncs it, and the wait
        // ends when the backend records the workshop.
        sms("+919800000001", "IN\nNorth Yard\nA", System.currentTimeMillis());
        loginSuper();
        open(dashboard.class);
        waitFor(() -> backend.workshops().containsKey("North Yard"));

        workshopList list = open(workshopList.class);
        TableLayout t = list.findViewById(R.id.table_main);
        // Two children are a header and the North Yard row: its name in column 0 and its switch in
        // column 1.
        waitFor(() -> t.getChildCount() == 2);
        TableRow row = (TableRow) t.getChildAt(1);
        assertEquals("North Yard", ((TextView) row.getChildAt(0)).getText().toString());
        SwitchCompat sw = (SwitchCompat) row.getChildAt(1);
        assertTrue(sw.isChecked());
        sw.performClick();
        // Switching it off must store "0" for North Yard on the backend.
        waitFor(() -> "0".equals(backend.workshops().get("North Yard")));

        workshopList again = open(workshopList.class);
        TableLayout t2 = again.findViewById(R.id.table_main);
        waitFor(() -> t2.getChildCount() == 2);
        // A freshly opened list must read the stored state back, so the switch stays off.
        assertFalse(((SwitchCompat) ((TableRow) t2.getChildAt(1)).getChildAt(1)).isChecked());

        backend.outage(503, "<html>down</html>");
        ((TableRow) t2.getChildAt(1)).getChildAt(1).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("ServerError"));
        ShadowToast.reset();
        open(workshopList.class);
        // Reopening the list also fails. Its dialog must close, and the toast it shows must again
        // name ServerError.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ServerError"));
    }
}
