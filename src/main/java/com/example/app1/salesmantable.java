/*
 * Lists salesmen from a web service in a table, with an options menu that switches between an
 * active and an inactive view and a navigation drawer that leads to other screens. onCreate reads
 * the session and calls loadSalesmen, which posts the session's type and id with a bearer token.
 * parseSalesmen stores the response's "salesman" object in a field and, by session type, calls the
 * super-admin or admin builder, which adds a header row and one row per salesman to the shared
 * table. loadSalesmen1, parseSalesmen1 and the builders ending in 1 follow the same path for the
 * inactive view. Each row's Edit button writes its id to the static editID before opening the edit
 * screen.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesmantable extends AppCompatActivity {

    //variables
    UserSessionManager session;
    MainActivity mainActivity;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    /**
     * The one table every builder appends to; a reload must empty it first, or the new header and
     * rows land under the old ones.
     */
    TableLayout stk;
    /**
     * Row being filled by the current loop pass; each builder reassigns it per salesman, so after
     * a build it points at the last row added.
     */
    TableRow tbrow;
    Toolbar toolbar;
    /**
     * Bearer token from the session, read once in onCreate and put after "bearer " in the
     * Authorization header of both list requests.
     */
    String token;
    /**
     * Session user type, posted as admin_type and compared in both parse methods: "1" builds the
     * super-admin table, "2" the admin table, and "2" also hides the Admin drawer entry.
     */
    String type;
    /**
     * name fills the drawer header and is read again from the session on each menu click; id is
     * posted as salesman_admin_id, and the drawer listener's local id shadows it.
     */
    String name,checkusername,id;
    /**
     * Holds the "salesman" object of the latest parsed response; parseSalesmen or parseSalesmen1
     * must set it before a builder runs, because every builder reads its "rows" array from here
     * rather than from a parameter.
     */
    JSONObject object;
    public static String CheckboxCount;
    String superadmin;
    SQLiteDatabase sqLiteDatabase;
    ImageButton deleteBtn;
    Button Edit;
    /**
     * Button of the row currently being built; each builder makes a new one per row and adds it as
     * that row's last cell.
     */
    Button editButton;
    Cursor cursor;
    /**
     * The "count" value of the latest parsed response, used only as the initial capacity of map in
     * the parse loops; the row loops run on the rows array's length instead.
     */
    int count;
    /**
     * Rebuilt for each row in the parse loops and only logged, so after a parse it holds just the
     * last row, with keys id, name, username, type and status carrying the id, name, phone, dob
     * and email fields.
     */
    HashMap<String,String> map;
    /**
     * Loading dialog shared by onCreate, the menu reloads, the builders and the error paths. Each
     * reload stores a new dialog here, and the builder or error handler dismisses whichever dialog
     * the field holds when the response arrives.
     */
    ProgressDialog progress;
    /**
     * Id of the row whose Edit button was clicked last, written just before the edit screen is
     * started; being static, it is one value for the whole process, not one per activity instance.
     */
    static String editID;
    /**
     * Created on the first load and reused by later loads, so both list requests share one queue;
     * onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Shows a non-cancelable loading dialog, reads the session, sets up the toolbar and drawer,
     * and starts the active-list request. A table builder closes the dialog once the response is
     * parsed; a failed request or a reply that can't be parsed closes it too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Salesman Data");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();
        session=new UserSessionManager(getApplicationContext());


        setContentView(R.layout.admin_table_data);
        stk = findViewById(R.id.table_main);

        drawerLayout = findViewById(R.id.admintable);
        session=new UserSessionManager(getApplicationContext());
        // type must be present in the session: it is dereferenced with equals just below and again
        // in the parse methods, and token is concatenated into the request header, where a missing
        // one is sent as the text "bearer null".
        HashMap<String,String> user=session.getUserDetails();
        name=user.get("name");
        checkusername=user.get("username");
        type=user.get("type");
        token=user.get("token");
        id=user.get("id");

        //Toolbar code
        toolbar = findViewById(R.id.toolbar);
        // This title matches the first load; the menu's reload paths set it again for each view.
        toolbar.setTitle("Active Salesman Data");
        setSupportActionBar(toolbar);
        // The request is only queued here. Volley delivers its response on the main thread, which
        // is busy running onCreate, so the toggle and drawer set up below are in place before any
        // builder touches the table.
        loadSalesmen();

        // Built without the toolbar, so clicks on the drawer icon reach it only through
        // onOptionsItemSelected, which forwards them to it first.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);

        // hideItem looks up the NavigationView itself because the navigationView field is only
        // assigned a few lines below.
        if (type.equals("2")) {
            hideItem();
        }

        navigationView = findViewById(R.id.nv);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Marks Salesman as the current screen; picking it again only closes the drawer, since
        // this activity is already showing.
        navigationView.setCheckedItem(R.id.Salesman);
        // Shows the home button, whose clicks arrive in onOptionsItemSelected and are passed to
        // toggle to open or close the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View head_view = navigationView.getHeaderView(0);
        TextView navheader = head_view.findViewById(R.id.navheader);
        TextView navTitle = head_view.findViewById(R.id.navTitle);
        navheader.setText(name);
        // The header subtitle is fixed as Admin for both user types; only the name comes from the
        // session.
        navTitle.setText("Admin");


        // Each screen branch starts another activity on top without finishing this one, so this
        // activity stays on the back stack. Returning true for every item lets the drawer mark the
        // tapped entry as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // This local id shadows the session id field for the rest of the listener.
                int id = menuItem.getItemId();
                DrawerLayout drawerLayout = findViewById(R.id.admintable);

                switch (id) {
                    case R.id.Home:
                        Intent HomeIntent = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(HomeIntent);
                        drawerLayout.closeDrawers();

                        break;
                    case R.id.Workshop_List:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent WorkshopIntent = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(WorkshopIntent);
                        drawerLayout.clearFocus();
                        break;
                    case R.id.Admin:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent AdminIntent = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(AdminIntent);

                        break;
                    case R.id.Salesman:
                        drawerLayout.closeDrawer(Gravity.START);
                        drawerLayout.closeDrawers();
                        drawerLayout.clearFocus();

                        break;

                    case R.id.AddSalesmandrawer:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent SalesmanDrawerIntent = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(SalesmanDrawerIntent);

                        break;
                    case R.id.nav_Sales_By_Salesman:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent nav_Sales_By_SalesmanDrawerIntent = new Intent(getApplicationContext(), salesview.class);
                        startActivity(nav_Sales_By_SalesmanDrawerIntent);
                        break;
                    case R.id.nav_Sales_By_Date:

                        drawerLayout.closeDrawer(Gravity.START);
                        Intent nav_Sales_By_DateDrawerIntent = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(nav_Sales_By_DateDrawerIntent);
                        break;
                    case R.id.nav_Sales_By_Workshop:

                        drawerLayout.closeDrawer(Gravity.START);
                        Intent Sales_By_WorkshopDrawerIntent = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(Sales_By_WorkshopDrawerIntent);
                        break;


                    case R.id.nav_Attendance_By_Salesman:

                        drawerLayout.closeDrawer(Gravity.START);
                        Intent Attendance_By_SalesmanDrawerIntent = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(Attendance_By_SalesmanDrawerIntent);
                        break;
                    case R.id.nav_Attendance_By_Workshop:

                        drawerLayout.closeDrawer(Gravity.START);
                        Intent Attendance_By_WorkshopDrawerIntent = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(Attendance_By_WorkshopDrawerIntent);
                        break;
                    case R.id.nav_Attendance_By_Date:

                        drawerLayout.closeDrawer(Gravity.START);
                        Intent nav_Attendance_By_DateDrawerIntent = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(nav_Attendance_By_DateDrawerIntent);
                        break;
                    case R.id.nav_AttendanceSheet:

                        drawerLayout.closeDrawer(Gravity.START);
                        Intent nav_AttendanceSheetDrawerIntent = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(nav_AttendanceSheetDrawerIntent);
                        break;

                    // The drawer stays open behind the confirmation dialog; showDialog logs out
                    // only when its Logout button is pressed.
                    case R.id.nav_Logout:
                        showDialog();
                        break;

                    case R.id.nav_About_us:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent about_us= new Intent(getApplicationContext(),about.class);
                        startActivity(about_us);
                        break;
                }


                return true;
            }
        });


    }



    /**
     * Reuses the shared menu_main: item0 and item5 are retitled Active and Inactive and act as the
     * two list switches in onOptionsItemSelected, while items 1 to 4 are hidden, so their cases
     * there can't be picked from this menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem active=menu.findItem(R.id.item0);
        active.setTitle("Active");

// find MenuItem you want to change
        MenuItem home = menu.findItem(R.id.item1);
        home.setVisible(false);
        MenuItem addSalesman = menu.findItem(R.id.item2);
        addSalesman.setVisible(false);
        MenuItem aboutUs = menu.findItem(R.id.item3);
        aboutUs.setVisible(false);
        MenuItem Logout = menu.findItem(R.id.item4);
        Logout.setVisible(false);
        MenuItem inactive = menu.findItem(R.id.item5);
        inactive.setTitle("Inactive");



        return true;
    }
    /**
     * Hides the Admin drawer entry; onCreate calls it only for type "2", so for that type the
     * drawer offers no Admin entry.
     */
    public void hideItem()
    {
        navigationView = findViewById(R.id.nv);

        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);
    }

    /**
     * Order matters here: the session check runs first, then the drawer toggle gets the click, and
     * only items the toggle doesn't claim reach the switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        //Right side burger code
        int id = item.getItemId();
        session=new UserSessionManager(getApplicationContext());
        // When checkLogin returns true the activity is finished, but finish only schedules the
        // close, so the rest of this method still runs for the same click.
        if(session.checkLogin())
            finish();
        // A click on the drawer icon is consumed here and never reaches the switch below.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        // name is refreshed from the session on each menu click, before the switch runs.
        name = user.get("name");

        Log.d("heyyyyyyyyy", name);
        switch (id) {
            case R.id.item0:
                // Unlike the dialog in onCreate, this one stays cancelable, so tapping outside can
                // close it before the table is rebuilt.
                progress = new ProgressDialog(this);
                progress.setTitle("Loading");
                progress.setMessage("Loading Salesman Data");
                progress.show();
                // This clears the header too, and the builder re-adds it with the rows.
                stk.removeAllViews();
                toolbar.setTitle("Active Salesman Data");
                // The title changes at once; the rows appear only when the response has been
                // parsed and a builder has run.
                loadSalesmen();
                return true;
            case R.id.item2:

                // No action here; it leaves the switch and reaches the final return true, which
                // consumes the click.
                break;
            case R.id.item3:
                Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();
                break;
            //Right side burger logout button, falls through to the inactive list
            case R.id.item4:
                showDialog();
            case R.id.item5:
                // Also cancelable; the inactive builders dismiss it once the header row is in.
                progress = new ProgressDialog(this);
                progress.setTitle("Loading");
                progress.setMessage("Loading Salesman Data");
                progress.show();
                // loadSalesmen1 clears the table itself before sending.
                loadSalesmen1();
                // Set right after the request is queued, so the title already reads Inactive while
                // the old rows are gone and the new ones are still loading.
                toolbar.setTitle("Inactive Salesman Data");
                return true;

            default:
                // Clicks this switch doesn't name go to AppCompatActivity's own handling.
                return super.onOptionsItemSelected(item);
        }


        // Reached by item2 and item3, which break out of the switch.
        return true;
    }

    /**
     * Asks before logging out. The Logout button clears the session through UserSessionManager and
     * finishes this activity; Cancel does nothing beyond the dialog closing itself.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to LogOut from Demo Store");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This local dialog shadows the field and is dismissed right after LogoutUser
                // returns, within the same click.
                final ProgressDialog progress= new ProgressDialog(salesmantable.this);
                progress.setTitle("Logging Out");
                progress.setMessage("Wait while logging Out...");
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                progress.show();
                session.LogoutUser();
                progress.dismiss();
                // The toast uses the application context, so it still shows after this activity
                // has finished.
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }




    /**
     * super isn't called, so Back doesn't finish this activity; it starts the dashboard on top,
     * leaving this screen on the back stack beneath it.
     */
    @Override
    public void onBackPressed() {
        Intent intentBACK = new Intent(this, dashboard.class);
        startActivity(intentBACK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a queue that was never created; stop halts the queue's
        // dispatchers, so requests still waiting in it are not processed.
        if (requestQueue != null) requestQueue.stop();
    }


    //table layout code for admin
    private void admintable() throws JSONException {
        // Builds the active table for admins: one header row of 12 columns, then a row per
        // salesman with dates shown as sent. It needs object set by a parse method and progress
        // pointing at a dialog; a JSONException from a missing field leaves the method.
        Log.d("Here",checkusername);
        // Looks the table up again; it is the same view onCreate stored, so the reassignment
        // leaves the field unchanged.
        stk = findViewById(R.id.table_main);
        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this); //ADD ID table header
        tv0.setText( " ID " );
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv1 = new TextView(this); //ADD name table header
        tv1.setText( " Name " );
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(this); //ADD Phone number table header
        tv2.setText( " Phone Number " );
        tv2.setTextColor(Color.BLACK);
        tv2.setGravity(Gravity.CENTER);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this); //ADD DOB table header
        tv3.setText( " Date of Birth " );
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        TextView tv4 = new TextView(this); //ADD Email table header
        tv4.setText( " Email " );
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);
        TextView tv5 = new TextView(this); //add GEnder table header
        tv5.setText( " Gender " );
        tv5.setTextColor(Color.BLACK);
        tbrow0.addView(tv5);
        tv5.setGravity(Gravity.CENTER);
        TextView tv7 = new TextView(this); //ADD address table header
        tv7.setText( " Address " );
        tv7.setTextColor(Color.BLACK);
        tbrow0.addView(tv7);
        tv7.setGravity(Gravity.CENTER);
        TextView tv8 = new TextView(this); //ADD company table header
        tv8.setText( " Company " );
        tv8.setTextColor(Color.BLACK);
        tv8.setGravity(Gravity.CENTER);
        tbrow0.addView(tv8);
    TextView tv9 = new TextView(this); //ADD join date table header
        tv9.setText( " StartDate " );
        tv9.setTextColor(Color.BLACK);
        tv9.setGravity(Gravity.CENTER);
        tbrow0.addView(tv9);
        TextView tv10 = new TextView(this); //ADD end date table header
        tv10.setText( " EndDate " );
        tv10.setTextColor(Color.BLACK);
        tbrow0.addView(tv10);
        tv10.setGravity(Gravity.CENTER);
        TextView tv12 = new TextView(this); //ADD active table header
        tv12.setText( " Status " );
        tv12.setTextColor(Color.BLACK);
        tv12.setGravity(Gravity.CENTER);
        tbrow0.addView(tv12);

        TextView tv6 = new TextView(this); //ADD Edit table header
        tv6.setText( " Edit " );
        tv6.setTextColor(Color.BLACK);
        tv6.setGravity(Gravity.CENTER);
        tbrow0.addView(tv6);
        // Added before any data row so it stays the table's first child.
        stk.addView(tbrow0);
        JSONArray jAray = object.getJSONArray("rows");
        // Dismissed once the header is in and rows has been read, before any data row is built, so
        // the dialog is gone even if a later row fails.
        progress.dismiss();

        // looping through all salesmen
        System.out.println("*****JARRAY*****" + jAray.length());
        for (int i = 0; i < jAray.length(); i++) {
           tbrow = new TableRow(this);
            JSONObject c = jAray.getJSONObject(i);
           final String id = c.getString("salesman_info_id");
            final String visibility = c.getString("salesman_info_active");
            //set the table row tag value getstring ("id");
            tbrow.setTag(id);
            // Example: a row with active "0" is still added but set to GONE, taking no space; "1"
            // stays visible and shows Active, and any other value stays visible but shows
            // InActive.
            if (visibility.equals("0")) {
                Log.d("", "lkjkjik");
                tbrow.setVisibility(View.GONE);
            }

            editButton = new Button(this);

            editButton.setText("Edit");
            // The listener captures this row's id through the final parameter. Reassigning the
            // shared editButton field on the next row doesn't change what an earlier button opens.
            addEditClick(editButton,id);

            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            tbrow.setLayoutParams(tableRowParams);
            TextView t0 = new TextView(this); // add id on table
            t0.setText(c.getString("salesman_info_id"));
            t0.setTextColor(Color.BLACK);
            // Padding is given in pixels, not dp, so the same spacing looks smaller on denser
            // screens.
            t0.setPadding(50, 20, 50, 20);
            t0.setGravity(Gravity.CENTER);
            tbrow.addView(t0);

            TextView t1 = new TextView(this); //add name on table
            t1.setText(c.getString("salesman_info_name"));
            t1.setTextColor(Color.BLACK);
            t1.setPadding(50, 20, 50, 20);
            t1.setGravity(Gravity.CENTER);
            tbrow.addView(t1);

            TextView t2 = new TextView(this); //add phone on table
            t2.setText(c.getString("salesman_info_phone"));
            t2.setTextColor(Color.BLACK);
            t2.setPadding(50, 20, 50, 20);
            t2.setGravity(Gravity.CENTER);
            tbrow.addView(t2);

            TextView t3 = new TextView(this); //add DOB on table
            t3.setText(c.getString("salesman_info_dob"));
            t3.setTextColor(Color.BLACK);
            t3.setPadding(50, 20, 50, 20);
            t3.setGravity(Gravity.CENTER);
            tbrow.addView(t3);

            TextView t4 = new TextView(this); //add email on table
            t4.setText(c.getString("salesman_info_email"));
            t4.setTextColor(Color.BLACK);
            t4.setPadding(50, 20, 50, 20);
            t4.setGravity(Gravity.CENTER);
            tbrow.addView(t4);


            TextView t5 = new TextView(this); //add gender on table
            t5.setText(c.getString("salesman_info_gender"));
            t5.setTextColor(Color.BLACK);
            t5.setGravity(Gravity.CENTER);
            t5.setPadding(50, 20, 50, 20);
            tbrow.addView(t5);

            TextView t7 = new TextView(this); //add address on table
            t7.setText(c.getString("salesman_info_address"));
            t7.setTextColor(Color.BLACK);
            t7.setPadding(50, 20, 50, 20);
            t7.setGravity(Gravity.CENTER);
            tbrow.addView(t7);

            TextView t8 = new TextView(this); //add company on table
            t8.setText(c.getString("salesman_info_company"));
            t8.setTextColor(Color.BLACK);
        t8.setGravity(Gravity.CENTER);
        t8.setPadding(50, 20, 50, 20);
            tbrow.addView(t8);

            TextView t9 = new TextView(this); //add join date on table
            t9.setText(c.getString("salesman_info_join_date"));
            t9.setTextColor(Color.BLACK);
        t9.setGravity(Gravity.CENTER);
        t9.setPadding(50, 20, 50, 20);
            tbrow.addView(t9);


            TextView t10 = new TextView(this); //add end date on table
            t10.setText(c.getString("salesman_info_end_date"));
            t10.setTextColor(Color.BLACK);
            // The end date alone is right-aligned; every other cell is centered.
            t10.setGravity(Gravity.RIGHT);
            t10.setPadding(50, 20, 50, 20);
            tbrow.addView(t10);

            TextView t12 = new TextView(this); //add active status on table
            // The status text comes from the same active flag as the visibility test above: "1"
            // shows Active, anything else InActive.
            if (c.getString("salesman_info_active").equals("1")) {
                t12.setText("Active");
            } else {
                t12.setText("InActive");
            }
            t12.setTextColor(Color.BLACK);
            t12.setGravity(Gravity.CENTER);
        t12.setPadding(50, 20, 50, 20);
            tbrow.addView(t12);
            // The button goes last, under the Edit header, which was also added last.
            tbrow.addView(editButton);
            t12.setGravity(Gravity.CENTER);
            stk.addView(tbrow);
        }
    }
    //table layout code for super admin
    private void superadmintable() throws JSONException, ParseException {
        // Super-admin version of the active table: 13 columns, with an Admin column between Status
        // and Edit, and join and end dates reformatted instead of shown raw. A row with active "0"
        // is hidden as in admintable. A ParseException from a date or a JSONException from a
        // missing field leaves the method, and parseSalesmen catches and prints both.
        stk = findViewById(R.id.table_main);
        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this); //ADD ID table header
        tv0.setText( " ID " );
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv1 = new TextView(this); //ADD name table header
        tv1.setText( " Name " );
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(this); //ADD Phone number table header
        tv2.setText( " Phone Number " );
        tv2.setTextColor(Color.BLACK);
        tv2.setGravity(Gravity.CENTER);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this); //ADD DOB table header
        tv3.setText( " Date of Birth " );
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        TextView tv4 = new TextView(this); //ADD Email table header
        tv4.setText( " Email " );
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);
        TextView tv5 = new TextView(this); //add GEnder table header
        tv5.setText( " Gender " );
        tv5.setTextColor(Color.BLACK);
        tbrow0.addView(tv5);
        tv5.setGravity(Gravity.CENTER);
        TextView tv7 = new TextView(this); //ADD address table header
        tv7.setText( " Address " );
        tv7.setTextColor(Color.BLACK);
        tbrow0.addView(tv7);
        tv7.setGravity(Gravity.CENTER);
        TextView tv8 = new TextView(this); //ADD company table header
        tv8.setText( " Company " );
        tv8.setTextColor(Color.BLACK);
        tv8.setGravity(Gravity.CENTER);
        tbrow0.addView(tv8);
        TextView tv9 = new TextView(this); //ADD join date table header
        tv9.setText( " StartDate " );
        tv9.setTextColor(Color.BLACK);
        tv9.setGravity(Gravity.CENTER);
        tbrow0.addView(tv9);
        TextView tv10 = new TextView(this); //ADD end date table header
        tv10.setText( " EndDate " );
        tv10.setTextColor(Color.BLACK);
        tbrow0.addView(tv10);
        tv10.setGravity(Gravity.CENTER);
        TextView tv12 = new TextView(this); //ADD active table header
        tv12.setText( " Status " );
        tv12.setTextColor(Color.BLACK);
        tv12.setGravity(Gravity.CENTER);
        tbrow0.addView(tv12);
        TextView tv11 = new TextView(this); //ADD admin table header
        tv11.setText( " Admin " );
        tv11.setTextColor(Color.BLACK);
        tv11.setGravity(Gravity.CENTER);
        tbrow0.addView(tv11);


        TextView tv6 = new TextView(this); //ADD Edit table header
        tv6.setText( " Edit " );
        tv6.setTextColor(Color.BLACK);
        tv6.setGravity(Gravity.CENTER);
        tbrow0.addView(tv6);
        stk.addView(tbrow0);
        JSONArray jAray = object.getJSONArray("rows");
        progress.dismiss();

        // looping through all salesmen
        System.out.println("*****JARRAY*****" + jAray.length());
        for (int i = 0; i < jAray.length(); i++) {
            // Both formatters use the device's default time zone and the Z is matched as a literal
            // letter, so the parsed time is formatted back in the same zone and the day shown
            // matches the input's own day digits. A value not in this exact pattern, for example
            // one without milliseconds, fails to parse.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            tbrow = new TableRow(this);
            JSONObject c = jAray.getJSONObject(i);
            final String id = c.getString("salesman_info_id");
            final String visibility = c.getString("salesman_info_active");
            //set the table row tag value getstring ("id");
            tbrow.setTag(id);
            if (visibility.equals("0")) {
                Log.d("", "lkjkjik");
                tbrow.setVisibility(View.GONE);
            }

            editButton = new Button(this);

            editButton.setText("Edit");
            addEditClick(editButton,id);

            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            tbrow.setLayoutParams(tableRowParams);
            TextView t0 = new TextView(this); // add id on table
            t0.setText(c.getString("salesman_info_id"));
            t0.setTextColor(Color.BLACK);
            t0.setPadding(50, 20, 50, 20);
            t0.setGravity(Gravity.CENTER);
            tbrow.addView(t0);

            TextView t1 = new TextView(this); //add name on table
            t1.setText(c.getString("salesman_info_name"));
            t1.setTextColor(Color.BLACK);
            t1.setPadding(50, 20, 50, 20);
            t1.setGravity(Gravity.CENTER);
            tbrow.addView(t1);

            TextView t2 = new TextView(this); //add phone on table
            t2.setText(c.getString("salesman_info_phone"));
            t2.setTextColor(Color.BLACK);
            t2.setPadding(50, 20, 50, 20);
            t2.setGravity(Gravity.CENTER);
            tbrow.addView(t2);

            TextView t3 = new TextView(this); //add DOB on table
            t3.setText(c.getString("salesman_info_dob"));
            t3.setTextColor(Color.BLACK);
            t3.setPadding(50, 20, 50, 20);
            t3.setGravity(Gravity.CENTER);
            tbrow.addView(t3);

            TextView t4 = new TextView(this); //add email on table
            t4.setText(c.getString("salesman_info_email"));
            t4.setTextColor(Color.BLACK);
            t4.setPadding(50, 20, 50, 20);
            t4.setGravity(Gravity.CENTER);
            tbrow.addView(t4);


            TextView t5 = new TextView(this); //add gender on table
            t5.setText(c.getString("salesman_info_gender"));
            t5.setTextColor(Color.BLACK);
            t5.setGravity(Gravity.CENTER);
            t5.setPadding(50, 20, 50, 20);
            tbrow.addView(t5);

            TextView t7 = new TextView(this); //add address on table
            t7.setText(c.getString("salesman_info_address"));
            t7.setTextColor(Color.BLACK);
            t7.setPadding(50, 20, 50, 20);
            t7.setGravity(Gravity.CENTER);
            tbrow.addView(t7);

            TextView t8 = new TextView(this); //add company on table
            t8.setText(c.getString("salesman_info_company"));
            t8.setTextColor(Color.BLACK);
            t8.setGravity(Gravity.CENTER);
            t8.setPadding(50, 20, 50, 20);
            tbrow.addView(t8);
            TextView t9 = new TextView(this); //add join date on table


            // The result of this parse is discarded. For the text "null" it fails and only prints
            // a stack trace; the check below then shows N/A.
            try {
                df.parse(c.getString("salesman_info_join_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // org.json's getString returns a JSON null as the string "null", so this check catches
            // a JSON null as well as that literal text.
            if ((c.getString("salesman_info_join_date").equals("null"))){
                t9.setText("N/A");
            } else {
                // The output has the form dd-MM-yyyy HH:mm:ss, and splitting on the space keeps
                // only the dd-MM-yyyy part. A non-null value that doesn't parse throws
                // ParseException here, outside any try, ending the build at this row.
                String str = dff.format(df.parse(c.getString("salesman_info_join_date")));
                str=str.split(" ")[0];
                t9.setText(str);
            }
            t9.setTextColor(Color.BLACK);
            t9.setGravity(Gravity.CENTER);
            t9.setPadding(50, 20, 50, 20);
            tbrow.addView(t9);


            TextView t10 = new TextView(this); //add end date on table
            // Same conversion for the end date, without a separate pre-parse; "null" shows N/A.
            if ((c.getString("salesman_info_end_date").equals("null"))){
                t10.setText("N/A");
            } else {
                String strr = dff.format(df.parse(c.getString("salesman_info_end_date")));
                strr=strr.split(" ")[0];
                t10.setText(strr);
            }
            t10.setTextColor(Color.BLACK);
            t10.setGravity(Gravity.RIGHT);
            t10.setPadding(50, 20, 50, 20);
            tbrow.addView(t10);

            TextView t12 = new TextView(this); //add active status on table
            if (c.getString("salesman_info_active").equals("1")) {
                t12.setText("Active");
            } else {
                t12.setText("InActive");
            }
            t12.setTextColor(Color.BLACK);
            t12.setGravity(Gravity.CENTER);
            t12.setPadding(50, 20, 50, 20);
            tbrow.addView(t12);
            TextView t11 = new TextView(this); //add admin id on table
            t11.setTextColor(Color.BLACK);
            // Each row must carry an admins array: the value is unused, but getJSONArray throws
            // JSONException when the key is missing or isn't an array, ending the build at this
            // row.
            c.getJSONArray("admins");
            // The Admin column shows the admin id as sent, not a name.
            t11.setText(c.getString("salesman_info_admin_id"));
            t11.setGravity(Gravity.CENTER);
            t11.setPadding(50, 20, 50, 20);
            tbrow.addView(t11);
            tbrow.addView(editButton);
            t12.setGravity(Gravity.CENTER);
            stk.addView(tbrow);
        }
    }


    /**
     * A click writes the row's id to editID before startActivity, so the value is in place when
     * the edit screen starts. The dialog is shown and dismissed within the same click because
     * startActivity returns without waiting for the new screen.
     */
    void addEditClick(Button button, final String id) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress = new ProgressDialog(salesmantable.this);
                progress.setTitle("Loading");
                progress.setMessage("Fetching Admin Data");
                progress.show();
                editID = id;
                Intent i = new Intent(salesmantable.this, SalesmanEdit.class);
                startActivity(i);
                progress.dismiss();
            }
        });
    }


    //Active deactive salesman data
    private void loadSalesmen() {



        // POSTs the session's type and id for the active view. onResponse first reads status and
        // count from the body: a "401" status logs out and finishes, and a count of 0 opens the
        // dashboard. Then parseSalesmen builds the table. A Volley error dismisses the dialog and
        // shows the error in a toast.
        StringRequest req = new StringRequest(Request.Method.POST, "https://www.api-host.example:6837/salesmaninfo/getsalesman",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        int salesmanCount=0;
                        String statusCode = null;
                        if (!response1.equals(null)) {
                            Log.e("Your Array Response", response1);
                            try {
                                // If status is missing, getString throws before count is read, so
                                // salesmanCount stays 0. Example: a body that isn't JSON leaves
                                // statusCode null and salesmanCount 0, so the dashboard opens and
                                // parseSalesmen then throws and the dialog is dismissed.
                                statusCode = new JSONObject(response1).getString("status");

                                JSONObject object =new JSONObject(response1);
                                salesmanCount=object.getJSONObject("salesman").getInt("count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Putting the constant first keeps a null statusCode from throwing.
                            // 401 is HTTP's unauthorized status, and here it ends the session.
                            if("401".equals(statusCode)){

                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            }
                            else if(salesmanCount==0){
                                Intent loginIntent= new Intent(salesmantable.this,dashboard.class);
                                startActivity(loginIntent);
                                Toast.makeText(getApplicationContext(),"No Salesman found.Please Enter your First Salesman",Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }

                        // This runs after either branch above as well. A missing key in the body
                        // or in a row throws JSONException, which ends up here or in the catch
                        // inside parseSalesmen for the super admin table. Rows already added stay in
                        // the table.
                        try {
                            parseSalesmen(response1);
                            Log.d("i","ijasid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error is ", "");
                        progress.dismiss();
                        // The toast shows the VolleyError's own text.
                        Toast.makeText(salesmantable.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization","bearer "+token);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // StringRequest form-encodes these into the POST body; both views send the same
                // two values.
                Map<String, String> params = new HashMap<>();
                params.put("admin_type",type);
                params.put("salesman_admin_id",id);
                return params;
            }

        };//user type and user id

        // Created only on the first load, so later loads and the inactive view reuse this queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(req);

    }
    /**
     * Stores the "salesman" object in the field for the builders, then logs each row as a map, and
     * finally calls a builder by type. A missing salesman, rows or count key throws JSONException,
     * which onResponse catches before dismissing the dialog.
     */
    private void parseSalesmen(String response1) throws JSONException {
        //putting response to json object

        object=new JSONObject(response1).getJSONObject("salesman");
        JSONArray jAray = object.getJSONArray("rows");
        count=object.getInt("count");


        System.out.println("*****JARRAY*****"+jAray.length());
        //looping through all salesmen
        for (int i = 0; i < jAray.length(); i++) {

            JSONObject c = jAray.getJSONObject(i);
            // count only sets the initial capacity; the map gets five entries per row whatever its
            // value.
            map = new HashMap<String, String>(count);
            map.put("id",c.getString("salesman_info_id"));
            map.put("name",c.getString("salesman_info_name"));
            map.put("username",c.getString("salesman_info_phone"));
            map.put("type",c.getString("salesman_info_dob"));
            map.put("status",c.getString("salesman_info_email"));
            Log.d("map",map.toString());
        }
        // Only "1" and "2" lead to a builder; for any other type no header or rows are added and
        // the dialog stays up.
        if (type.equals("1")) {
            //Call for super admin
            try {
                // Both exceptions from the super-admin builder are printed here and not passed up,
                // so the dialog stays as the builder left it.
                try {
                    superadmintable();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("2")) {
            //Call for admin

            admintable();
        }

    }

    /**
     * Loads the inactive list. It clears the old rows before sending so the response rebuilds
     * from an empty table.
     */
    private void loadSalesmen1() {

        stk.removeAllViews();
        // The request body matches loadSalesmen's, so the server gets the same two values; the
        // inactive view differs only in which rows the builders ending in 1 hide.
        StringRequest req = new StringRequest(Request.Method.POST, "https://www.api-host.example:6837/salesmaninfo/getsalesman",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        int salesmanCount=0;
                        String statusCode = null;
                        if (!response1.equals(null)) {
                            Log.e("Your Array Response", response1);
                            try {
                                statusCode = new JSONObject(response1).getString("status");

                                JSONObject object =new JSONObject(response1);
                                salesmanCount=object.getJSONObject("salesman").getInt("count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if("401".equals(statusCode)){

                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            }
                            else if(salesmanCount==0){
                                Intent loginIntent= new Intent(salesmantable.this,dashboard.class);
                                startActivity(loginIntent);
                                Toast.makeText(getApplicationContext(),"No Salesman found.Please Enter your First Salesman",Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }

                        try {
                            // This runs after the checks above even when the session was just
                            // logged out or the dashboard was opened.
                            parseSalesmen1(response1);
                            Log.d("i","ijasid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error is ", "");
                        progress.dismiss();
                        Toast.makeText(salesmantable.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization","bearer "+token);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("admin_type",type);
                params.put("salesman_admin_id",id);
                return params;
            }

        };//user type and user id

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(req);

    }
    /**
     * Same as parseSalesmen, but it hands off to the inactive builders, which hide active rows instead
     * of inactive ones.
     */
    private void parseSalesmen1(String response1) throws JSONException {
        //putting response to json object

        object=new JSONObject(response1).getJSONObject("salesman");
        JSONArray jAray = object.getJSONArray("rows");
        count=object.getInt("count");


        System.out.println("*****JARRAY*****"+jAray.length());
        //looping through all salesmen
        for (int i = 0; i < jAray.length(); i++) {

            JSONObject c = jAray.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id",c.getString("salesman_info_id"));
            map.put("name",c.getString("salesman_info_name"));
            map.put("username",c.getString("salesman_info_phone"));
            map.put("type",c.getString("salesman_info_dob"));
            map.put("status",c.getString("salesman_info_email"));
            Log.d("map",map.toString());
        }
        // Same type dispatch as parseSalesmen, but to the builders that end in 1.
        if (type.equals("1")) {
            //Call for super admin
            try {
                try {
                    superadmintable1();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("2")) {
            //Call for admin
            admintable1();
        }

    }

    /**
     * Inactive super-admin table: same 13 columns and date handling as superadmintable, differing
     * only in which rows are hidden.
     */
    private void superadmintable1() throws JSONException, ParseException {

        stk = findViewById(R.id.table_main);
        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this); //ADD ID table header
        tv0.setText( " ID " );
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv1 = new TextView(this); //ADD name table header
        tv1.setText( " Name " );
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(this); //ADD Phone number table header
        tv2.setText( " Phone Number " );
        tv2.setTextColor(Color.BLACK);
        tv2.setGravity(Gravity.CENTER);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this); //ADD DOB table header
        tv3.setText( " Date of Birth " );
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        TextView tv4 = new TextView(this); //ADD Email table header
        tv4.setText( " Email " );
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);
        TextView tv5 = new TextView(this); //add GEnder table header
        tv5.setText( " Gender " );
        tv5.setTextColor(Color.BLACK);
        tbrow0.addView(tv5);
        tv5.setGravity(Gravity.CENTER);
        TextView tv7 = new TextView(this); //ADD address table header
        tv7.setText( " Address " );
        tv7.setTextColor(Color.BLACK);
        tbrow0.addView(tv7);
        tv7.setGravity(Gravity.CENTER);
        TextView tv8 = new TextView(this); //ADD company table header
        tv8.setText( " Company " );
        tv8.setTextColor(Color.BLACK);
        tv8.setGravity(Gravity.CENTER);
        tbrow0.addView(tv8);
        TextView tv9 = new TextView(this); //ADD join date table header
        tv9.setText( " StartDate " );
        tv9.setTextColor(Color.BLACK);
        tv9.setGravity(Gravity.CENTER);
        tbrow0.addView(tv9);
        TextView tv10 = new TextView(this); //ADD end date table header
        tv10.setText( " EndDate " );
        tv10.setTextColor(Color.BLACK);
        tbrow0.addView(tv10);
        tv10.setGravity(Gravity.CENTER);
        TextView tv12 = new TextView(this); //ADD active table header
        tv12.setText( " Status " );
        tv12.setTextColor(Color.BLACK);
        tv12.setGravity(Gravity.CENTER);
        tbrow0.addView(tv12);
        TextView tv11 = new TextView(this); //ADD admin table header
        tv11.setText( " Admin " );
        tv11.setTextColor(Color.BLACK);
        tv11.setGravity(Gravity.CENTER);
        tbrow0.addView(tv11);


        TextView tv6 = new TextView(this); //ADD Edit table header
        tv6.setText( " Edit " );
        tv6.setTextColor(Color.BLACK);
        tv6.setGravity(Gravity.CENTER);
        tbrow0.addView(tv6);
        stk.addView(tbrow0);
        JSONArray jAray = object.getJSONArray("rows");
        // This dismisses the dialog the inactive reload stored in the field.
        progress.dismiss();

        // looping through all salesmen
        System.out.println("*****JARRAY*****" + jAray.length());
        for (int i = 0; i < jAray.length(); i++) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            tbrow = new TableRow(this);
            JSONObject c = jAray.getJSONObject(i);
            final String id = c.getString("salesman_info_id");
            final String visibility = c.getString("salesman_info_active");
            //set the table row tag value getstring ("id");
            tbrow.setTag(id);
            // Reverse of the active tables: a row with active "1" is hidden, so every visible row
            // has another flag and its Status cell reads InActive.
            if (visibility.equals("1")) {
                Log.d("", "lkjkjik");
                tbrow.setVisibility(View.GONE);
            }

            editButton = new Button(this);

            editButton.setText("Edit");
            addEditClick(editButton,id);

            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            tbrow.setLayoutParams(tableRowParams);
            TextView t0 = new TextView(this); // add id on table
            t0.setText(c.getString("salesman_info_id"));
            t0.setTextColor(Color.BLACK);
            t0.setPadding(50, 20, 50, 20);
            t0.setGravity(Gravity.CENTER);
            tbrow.addView(t0);

            TextView t1 = new TextView(this); //add name on table
            t1.setText(c.getString("salesman_info_name"));
            t1.setTextColor(Color.BLACK);
            t1.setPadding(50, 20, 50, 20);
            t1.setGravity(Gravity.CENTER);
            tbrow.addView(t1);

            TextView t2 = new TextView(this); //add phone on table
            t2.setText(c.getString("salesman_info_phone"));
            t2.setTextColor(Color.BLACK);
            t2.setPadding(50, 20, 50, 20);
            t2.setGravity(Gravity.CENTER);
            tbrow.addView(t2);

            TextView t3 = new TextView(this); //add DOB on table
            t3.setText(c.getString("salesman_info_dob"));
            t3.setTextColor(Color.BLACK);
            t3.setPadding(50, 20, 50, 20);
            t3.setGravity(Gravity.CENTER);
            tbrow.addView(t3);

            TextView t4 = new TextView(this); //add email on table
            t4.setText(c.getString("salesman_info_email"));
            t4.setTextColor(Color.BLACK);
            t4.setPadding(50, 20, 50, 20);
            t4.setGravity(Gravity.CENTER);
            tbrow.addView(t4);


            TextView t5 = new TextView(this); //add gender on table
            t5.setText(c.getString("salesman_info_gender"));
            t5.setTextColor(Color.BLACK);
            t5.setGravity(Gravity.CENTER);
            t5.setPadding(50, 20, 50, 20);
            tbrow.addView(t5);

            TextView t7 = new TextView(this); //add address on table
            t7.setText(c.getString("salesman_info_address"));
            t7.setTextColor(Color.BLACK);
            t7.setPadding(50, 20, 50, 20);
            t7.setGravity(Gravity.CENTER);
            tbrow.addView(t7);

            TextView t8 = new TextView(this); //add company on table
            t8.setText(c.getString("salesman_info_company"));
            t8.setTextColor(Color.BLACK);
            t8.setGravity(Gravity.CENTER);
            t8.setPadding(50, 20, 50, 20);
            tbrow.addView(t8);
            TextView t9 = new TextView(this); //add join date on table


            try {
                df.parse(c.getString("salesman_info_join_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if ((c.getString("salesman_info_join_date").equals("null"))){
                t9.setText("N/A");
            } else {
                String str = dff.format(df.parse(c.getString("salesman_info_join_date")));
                str=str.split(" ")[0];
                t9.setText(str);
            }
            t9.setTextColor(Color.BLACK);
            t9.setGravity(Gravity.CENTER);
            t9.setPadding(50, 20, 50, 20);
            tbrow.addView(t9);


            TextView t10 = new TextView(this); //add end date on table
            if ((c.getString("salesman_info_end_date").equals("null"))){
                t10.setText("N/A");
            } else {
                // Same conversion as the join date: a JSON null shows N/A, and a value that
                // doesn't parse throws ParseException and ends the build at this row.
                String strr = dff.format(df.parse(c.getString("salesman_info_end_date")));
                strr=strr.split(" ")[0];
                t10.setText(strr);
            }
            t10.setTextColor(Color.BLACK);
            t10.setGravity(Gravity.RIGHT);
            t10.setPadding(50, 20, 50, 20);
            tbrow.addView(t10);

            TextView t12 = new TextView(this); //add active status on table
            if (c.getString("salesman_info_active").equals("1")) {
                t12.setText("Active");
            } else {
                t12.setText("InActive");
            }
            t12.setTextColor(Color.BLACK);
            t12.setGravity(Gravity.CENTER);
            t12.setPadding(50, 20, 50, 20);
            tbrow.addView(t12);
            TextView t11 = new TextView(this); //add admin id on table
            t11.setTextColor(Color.BLACK);
            // As in superadmintable, a row without an admins array throws JSONException here and
            // ends the build.
            c.getJSONArray("admins");

            t11.setText(c.getString("salesman_info_admin_id"));
            t11.setGravity(Gravity.CENTER);
            t11.setPadding(50, 20, 50, 20);
            tbrow.addView(t11);
            tbrow.addView(editButton);
            t12.setGravity(Gravity.CENTER);
            stk.addView(tbrow);
        }
    }

    /**
     * Inactive admin table: same 12 columns and raw dates as admintable, but rows flagged "1" are
     * hidden instead of rows flagged "0".
     */
    private void admintable1() throws JSONException {
        Log.d("Here",checkusername);
        stk = findViewById(R.id.table_main);
        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this); //ADD ID table header
        tv0.setText( " ID " );
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv1 = new TextView(this); //ADD name table header
        tv1.setText( " Name " );
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(this); //ADD Phone number table header
        tv2.setText( " Phone Number " );
        tv2.setTextColor(Color.BLACK);
        tv2.setGravity(Gravity.CENTER);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this); //ADD DOB table header
        tv3.setText( " Date of Birth " );
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        TextView tv4 = new TextView(this); //ADD Email table header
        tv4.setText( " Email " );
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);
        TextView tv5 = new TextView(this); //add GEnder table header
        tv5.setText( " Gender " );
        tv5.setTextColor(Color.BLACK);
        tbrow0.addView(tv5);
        tv5.setGravity(Gravity.CENTER);
        TextView tv7 = new TextView(this); //ADD address table header
        tv7.setText( " Address " );
        tv7.setTextColor(Color.BLACK);
        tbrow0.addView(tv7);
        tv7.setGravity(Gravity.CENTER);
        TextView tv8 = new TextView(this); //ADD company table header
        tv8.setText( " Company " );
        tv8.setTextColor(Color.BLACK);
        tv8.setGravity(Gravity.CENTER);
        tbrow0.addView(tv8);
        TextView tv9 = new TextView(this); //ADD join date table header
        tv9.setText( " StartDate " );
        tv9.setTextColor(Color.BLACK);
        tv9.setGravity(Gravity.CENTER);
        tbrow0.addView(tv9);
        TextView tv10 = new TextView(this); //ADD end date table header
        tv10.setText( " EndDate " );
        tv10.setTextColor(Color.BLACK);
        tbrow0.addView(tv10);
        tv10.setGravity(Gravity.CENTER);
        TextView tv12 = new TextView(this); //ADD active table header
        tv12.setText( " Status " );
        tv12.setTextColor(Color.BLACK);
        tv12.setGravity(Gravity.CENTER);
        tbrow0.addView(tv12);

        TextView tv6 = new TextView(this); //ADD Edit table header
        tv6.setText( " Edit " );
        tv6.setTextColor(Color.BLACK);
        tv6.setGravity(Gravity.CENTER);
        tbrow0.addView(tv6);
        stk.addView(tbrow0);
        JSONArray jAray = object.getJSONArray("rows");
        progress.dismiss();

        // looping through all salesmen
        System.out.println("*****JARRAY*****" + jAray.length());
        for (int i = 0; i < jAray.length(); i++) {
            tbrow = new TableRow(this);
            JSONObject c = jAray.getJSONObject(i);
            final String id = c.getString("salesman_info_id");
            final String visibility = c.getString("salesman_info_active");
            //set the table row tag value getstring ("id");
            tbrow.setTag(id);
            // Example: flags "1", "0", "0" give three data rows in the table, one of them GONE, so
            // two show, both with Status InActive.
            if (visibility.equals("1")) {
                Log.d("", "lkjkjik");
                tbrow.setVisibility(View.GONE);
            }

            editButton = new Button(this);

            editButton.setText("Edit");
            addEditClick(editButton,id);

            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            tbrow.setLayoutParams(tableRowParams);
            TextView t0 = new TextView(this); // add id on table
            t0.setText(c.getString("salesman_info_id"));
            t0.setTextColor(Color.BLACK);
            t0.setPadding(50, 20, 50, 20);
            t0.setGravity(Gravity.CENTER);
            tbrow.addView(t0);

            TextView t1 = new TextView(this); //add name on table
            t1.setText(c.getString("salesman_info_name"));
            t1.setTextColor(Color.BLACK);
            t1.setPadding(50, 20, 50, 20);
            t1.setGravity(Gravity.CENTER);
            tbrow.addView(t1);

            TextView t2 = new TextView(this); //add phone on table
            t2.setText(c.getString("salesman_info_phone"));
            t2.setTextColor(Color.BLACK);
            t2.setPadding(50, 20, 50, 20);
            t2.setGravity(Gravity.CENTER);
            tbrow.addView(t2);

            TextView t3 = new TextView(this); //add DOB on table
            t3.setText(c.getString("salesman_info_dob"));
            t3.setTextColor(Color.BLACK);
            t3.setPadding(50, 20, 50, 20);
            t3.setGravity(Gravity.CENTER);
            tbrow.addView(t3);

            TextView t4 = new TextView(this); //add email on table
            t4.setText(c.getString("salesman_info_email"));
            t4.setTextColor(Color.BLACK);
            t4.setPadding(50, 20, 50, 20);
            t4.setGravity(Gravity.CENTER);
            tbrow.addView(t4);


            TextView t5 = new TextView(this); //add gender on table
            t5.setText(c.getString("salesman_info_gender"));
            t5.setTextColor(Color.BLACK);
            t5.setGravity(Gravity.CENTER);
            t5.setPadding(50, 20, 50, 20);
            tbrow.addView(t5);

            TextView t7 = new TextView(this); //add address on table
            t7.setText(c.getString("salesman_info_address"));
            t7.setTextColor(Color.BLACK);
            t7.setPadding(50, 20, 50, 20);
            t7.setGravity(Gravity.CENTER);
            tbrow.addView(t7);

            TextView t8 = new TextView(this); //add company on table
            t8.setText(c.getString("salesman_info_company"));
            t8.setTextColor(Color.BLACK);
            t8.setGravity(Gravity.CENTER);
            t8.setPadding(50, 20, 50, 20);
            tbrow.addView(t8);

            TextView t9 = new TextView(this); //add join date on table
            // Dates here are shown as sent, so a JSON null appears as the text "null" rather than
            // N/A.
            t9.setText(c.getString("salesman_info_join_date"));
            t9.setTextColor(Color.BLACK);
            t9.setGravity(Gravity.CENTER);
            t9.setPadding(50, 20, 50, 20);
            tbrow.addView(t9);

            TextView t10 = new TextView(this); //add end date on table
            t10.setText(c.getString("salesman_info_end_date"));
            t10.setTextColor(Color.BLACK);
            t10.setGravity(Gravity.RIGHT);
            t10.setPadding(50, 20, 50, 20);
            tbrow.addView(t10);

            TextView t12 = new TextView(this); //add active status on table
            if (c.getString("salesman_info_active").equals("1")) {
                t12.setText("Active");
            } else {
                t12.setText("InActive");
            }
            t12.setTextColor(Color.BLACK);
            t12.setGravity(Gravity.CENTER);
            t12.setPadding(50, 20, 50, 20);
            tbrow.addView(t12);
            tbrow.addView(editButton);
            t12.setGravity(Gravity.CENTER);
            stk.addView(tbrow);
        }
    }



}
