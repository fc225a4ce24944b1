/*
 * Opens the about screen from the Admins screen's menu once the super admin is logged in and the
 * Admins table has loaded. It then checks the three text views for the expected label and texts.
 */
package com.example.app1;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends TestSupport {

    @Test
    public void aboutShowsTheAppLabelAndItsTexts() throws Exception {
        loginSuper();
        admin_table admins = AdminsTest.openAdmins();
        ((NavigationView) admins.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_About_us, 0);
        Activity about = follow(admins);
        assertEquals(about.class, about.getClass());
        assertEquals("Acme Garage", ((TextView) about.findViewById(R.id.view4)).getText().toString());
        assertEquals("5.7", ((TextView) about.findViewById(R.id.view5)).getText().toString());
        assertEquals("a1ft-app24", ((TextView) about.findViewById(R.id.view6)).getText().toString());
    }
}
