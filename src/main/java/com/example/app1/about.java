/*
 * Shows an "About" screen inside a navigation drawer. onCreate inflates the layout, fills three
 * text views with a version string, an id string and the application label, and links the drawer
 * toggle to the toolbar. It then installs a listener that turns each drawer item into a start of
 * another screen. Logout goes through showDialog, which asks for confirmation, calls
 * UserSessionManager.LogoutUser and finishes this activity. The back key starts dashboard, and the
 * toggle gets first chance at toolbar item clicks so the home button opens the drawer.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class about extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    /**
     * Read by onOptionsItemSelected, so it must be created in onCreate before any toolbar item can
     * be clicked.
     */
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    /**
     * Used only by the logout dialog. It is created before the drawer listener is installed, so a
     * Logout click always finds it set.
     */
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);


        drawerLayout = findViewById(R.id.aboutus);
        // The toggle does nothing on its own until it is registered as a drawer listener and
        // synced further down.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        navigationView = findViewById(R.id.nv);
        drawerLayout.clearFocus();
        Toolbar toolbar= findViewById(R.id.toolbarabout);
        toolbar.setTitle("About App");
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(false);
        // Marks this screen's own entry as checked so the drawer shows where the user is.
        navigationView.setCheckedItem(R.id.nav_About_us);
        TextView version=this.findViewById(R.id.view5);
        version.setText("5.7");

        TextView appid=this.findViewById(R.id.view6);
        appid.setText("a1ft-app24");

        // shows the application label
        TextView appLabel=this.findViewById(R.id.view4);
        // labelRes is a string resource id, so the int overload of setText looks the text up in
        // resources instead of printing the number.
        appLabel.setText(this.getApplicationInfo().labelRes);


        // Registering the toggle lets it animate the toolbar icon as the drawer slides, and
        // syncState then sets the icon to match whether the drawer is open now.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        session = new UserSessionManager(getApplicationContext());


        // The support action bar exists here because setSupportActionBar ran earlier. This shows
        // the home button that the toggle handles in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                int id = menuItem.getItemId();

                // Looks up the same drawer view that the drawerLayout field already holds, and the
                // switch uses this local copy.
                DrawerLayout drawerLayout = findViewById(R.id.aboutus);
                switch (id) {
                    // Home starts dashboard first and then closes every drawer. Most other entries
                    // close only the start-side drawer before starting their screen.
                    case R.id.Home:
                        Intent in = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(in);
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.nav_AttendanceSheet:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent1 = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(intent1);
                        break;
                    // This is the current screen, so it only closes the drawer and starts no
                    // activity.
                    case R.id.nav_About_us:
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i4 = new Intent(getApplicationContext(), salesview.class);
                        startActivity(i4);
                        break;
                    case R.id.nav_Sales_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i5 = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(i5);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i6 = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(i6);
                        break;
                    case R.id.nav_Attendance_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i7 = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(i7);
                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i8 = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(i8);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i9 = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(i9);
                        break;
                    // The drawer stays open and the confirmation dialog appears over it. Nothing
                    // is closed unless the user confirms.
                    case R.id.nav_Logout:
                        showDialog();
                        break;
                    case R.id.Admin:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i10 = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(i10);
                        break;
                    case R.id.AddSalesmandrawer:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i11 = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(i11);
                        break;
                    case R.id.Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i12 = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(i12);
                        break;
                    case R.id.Workshop_List:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent i13 = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(i13);
                        drawerLayout.clearFocus();
                        break;
                }
                // Returns true for every id, including ids no case matches, so the tapped item is
                // always treated as handled and selected.
                return true;
            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle returns true for the home button and opens or closes the drawer itself. Any
        // other item falls through to the default handling.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        Intent il=new Intent(this,dashboard.class);
        startActivity(il);
    }

    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Tools & Tools");

        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown around LogoutUser and dismissed before finish
                // closes the screen.
                ProgressDialog loadinDialog = new ProgressDialog(about.this);
                loadinDialog.setTitle("Logging Out");
                loadinDialog.setMessage("Wait while logging Out...");
                loadinDialog.setCancelable(false);
                loadinDialog.show();
                session.LogoutUser();
                loadinDialog.dismiss();
                // Finishes only this activity. Other activities started from the drawer stay on
                // the back stack.
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        // The empty handler is enough, because AlertDialog dismisses itself when any of its
        // buttons is clicked.
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
