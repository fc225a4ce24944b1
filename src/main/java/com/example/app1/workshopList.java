/*
 * Loads the workshops for the logged-in admin and shows them as a table where each row pairs a
 * workshop name with an on/off switch. onCreate reads name, token, type and id from the session,
 * then queues a form POST with a bearer header whose reply, once parsed, fills two parallel static
 * lists and builds the table. Flipping a row's switch sends a second POST with that workshop's
 * name and the new value "1" or "0". Either reply with status "401" ends the session and closes
 * the screen. The navigation drawer switches to the app's other screens or asks to log out.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class workshopList extends AppCompatActivity {
    public static List<String> SalesmanNames = new ArrayList<String>();
    /**
     * Parallel to WorkshopName by index: entry i of each list describes the same workshop.
     * parseWorkshops clears and refills both together.
     */
    public static List<String> WorkshopStatus = new ArrayList<String>();
    /**
     * Entries are also the keys sent back as workshop_name when a row's switch is flipped, so they
     * identify which workshop the server updates.
     */
    public static List<String> WorkshopName = new ArrayList<String>();
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    String type;
    /**
     * Static, so it is shared by every instance of this screen; each onCreate overwrites it with
     * the session's id, which is sent as salesman_admin_id.
     */
    static String id;
    TableRow tbrow;
    /**
     * Holds the length of the most recently parsed workshop array.
     */
    static int workshopcount;
    ProgressBar progressBar;
    ProgressDialog progress;

    /**
     * Reassigned for every row in init, so it ends up pointing at the last row's switch; each
     * row's listener gets its own switch as a parameter, so earlier rows are unaffected.
     */
    SwitchCompat statusSwitch;

    ImageView mProgressBar;
    AnimationDrawable animationDrawable;
    TableLayout stk;
    String status;
    String checkusername,s,adminstatus,admintype;
    /**
     * The token is sent as "bearer " + token in the Authorization header of both requests.
     */
    String name, token;
    private NavigationView navigationView;
    UserSessionManager session;
    /**
     * Created lazily by whichever request is queued first, then reused by the other.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getResources().getConfiguration();
        session = new UserSessionManager(getApplicationContext());
        setContentView(R.layout.activity_worksop_list);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Workshop List");
        // Dismissed at the end of init(), or when the workshop request fails or its reply does not parse.
        progress.show();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Workshop List");
        setSupportActionBar(toolbar);
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // name
        name = user.get("name");
        // username
        checkusername = user.get("username");
        // token
        token = user.get("token");

        // Admin Type
        type = user.get("type");

        // Admin id
        id = user.get("id");

        // Admin Status
        status = user.get("status");

        animationDrawable = new AnimationDrawable();
        mProgressBar = new ImageView(this);

        // The request is queued before navigationView is assigned below. Its reply uses
        // navigationView, but Volley posts replies to the main thread, so they run only after
        // onCreate has returned and the field is set.
        WorkshopArrayList();


        drawerLayout = findViewById(R.id.workshop_List);
        // The toggle links the toolbar's home icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open,
                R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        navigationView = findViewById(R.id.nv);
        // Marks this screen's own entry as selected in the drawer menu.
        navigationView.setCheckedItem(R.id.Workshop_List);

        View header = navigationView.getHeaderView(0);
        TextView textView = header.findViewById(R.id.navheader);
        TextView nav_title = header.findViewById(R.id.navTitle);
        textView.setText(name);
        nav_title.setText("Workshop_List");


        // Every other entry closes the drawer and starts its screen; Workshop_List only closes the
        // drawer because it is the current screen. Logout opens the confirmation dialog and leaves
        // the drawer open. Returning true marks the tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                // Looks up the same drawer view that the drawerLayout field already holds.
                DrawerLayout drawerLayout = findViewById(R.id.workshop_List);
                switch (itemId) {
                    case R.id.Home:
                        // Home starts the dashboard first and then closes all drawers; the other
                        // entries close the drawer first. In both orders the drawer ends up
                        // closed.
                        Intent gotohome = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(gotohome);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent gotoSalesman = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(gotoSalesman);
                        break;

                    case R.id.Workshop_List:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        drawerLayout.clearFocus();
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent = new Intent(getApplicationContext(), salesview.class);
                        startActivity(intent);
                        break;

                    case R.id.nav_Sales_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent Work = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(Work);
                        break;

                    case R.id.nav_Sales_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent bysales = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(bysales);
                        break;

                    case R.id.nav_Logout:
                        showDialog();
                        break;

                    case R.id.nav_Attendance_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent salesmanAttendance = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(salesmanAttendance);
                        break;

                    case R.id.nav_AttendanceSheet:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendanceSheet = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(attendanceSheet);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendanceView = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(attendanceView);
                        break;
                    case R.id.nav_Attendance_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent byattendance = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(byattendance);
                        break;

                    case R.id.AddSalesmandrawer:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent Add = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(Add);
                        break;
                    case R.id.nav_About_us:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent abt = new Intent(getApplicationContext(), about.class);
                        startActivity(abt);
                        break;

                    case R.id.Admin:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent admin = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(admin);
                        break;

                }
                return true;
            }
        });
    }
    @Override
    public void onBackPressed() {

        Intent goToDashboard = new Intent(this, dashboard.class);
        startActivity(goToDashboard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers when the screen is destroyed; the null check covers
        // a queue that was never created.
        if (requestQueue != null) requestQueue.stop();
    }
    /**
     * Asks for confirmation before logging out. The positive button clears the session through
     * LogoutUser and finishes this screen. The negative button has an empty handler, so the dialog
     * just closes.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Acme Supply");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ProgressDialog progresDialog = new ProgressDialog(workshopList.this);

                //Progresdialog text
                progresDialog.setTitle("Logging Out");
                progresDialog.setMessage("Wait while logging Out...");
                // Not cancelable, so Back cannot dismiss the progress dialog while logout runs.
                progresDialog.setCancelable(false);
                progresDialog.show();
                session.LogoutUser();
                finish();

                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the header row, then one row per workshop, reading both lists at the same index. This
     * relies on the two lists having equal size, which parseWorkshops ensures by adding to both in
     * each loop step. Ends by dismissing the loading dialog from onCreate.
     */
    private void init() {
        stk = findViewById(R.id.table_main);

        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this);


        tv0.setText("Workshop Name ");
        tv0.setGravity(Gravity.CENTER);
        tv0.setTextColor(Color.WHITE);
        tbrow0.addView(tv0);

        TextView tv1 = new TextView(this);
        tv1.setText(" Edit ");
        tv1.setTextColor(Color.WHITE);
        tv1.setGravity(Gravity.CENTER);

        tbrow0.addView(tv1);

        stk.addView(tbrow0);

        Log.e("WOrkshopstatus:", String.valueOf(WorkshopStatus.size()));
        Log.e("WOrkshopName:", String.valueOf(WorkshopName.size()));
        // The loop is bounded by WorkshopStatus, and WorkshopName.get(i) is valid only because the
        // two lists grow together.
        for (int i = 0; i < WorkshopStatus.size(); i++) {
            tbrow = new TableRow(this);
            statusSwitch = new SwitchCompat(this);

            // Only the exact string "1" counts as enabled. parseWorkshops strips spaces first, so " 1
            // " becomes "1", while "true" or "01" show as off.
            if(WorkshopStatus.get(i).equals("1")){
                statusSwitch.setChecked(true);
            }
            else {
                statusSwitch.setChecked(false);
            }


            // The listener is attached after setChecked, so setting the initial state sends no
            // request. Only later user toggles call changeStatus.
            addStatusChange(statusSwitch,WorkshopName.get(i));

            TextView t1 = new TextView(this);
            t1.setText(String.valueOf(WorkshopName.get(i)));
            t1.setTextColor(Color.BLACK);
            t1.setPadding(50, 20, 50, 20);
            t1.setGravity(Gravity.CENTER);
            tbrow.addView(t1);

            // The name sits in the first column and the switch sits in the second column, under
            // the " Edit " header.
            tbrow.addView(statusSwitch);
            t1.setGravity(Gravity.CENTER);
            stk.addView(tbrow);
        }

        progress.dismiss();

    }

    /**
     * workshopName is captured as final, so each switch's listener updates only its own workshop.
     * Checked sends "1" and unchecked sends "0", the same values init compares against. For
     * example, turning off the row for "North" posts workshop_status_value=0 and
     * workshop_name=North.
     */
    private void addStatusChange(SwitchCompat rowSwitch,final String workshopName) {
        new ProgressDialog(this);

        rowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true){
                    Toast.makeText(workshopList.this, "checked", Toast.LENGTH_SHORT).show();
                    changeStatus("1",workshopName);
                }else{
                    Toast.makeText(workshopList.this, "not checked", Toast.LENGTH_SHORT).show();
                    changeStatus("0",workshopName);
                }
            }
        });
    }

    private void WorkshopArrayList() {
        String url = "https://api.workshop.example:6837/salesmaninfo/get_all_workshops";

        // Volley sends the map from getParams as a form-encoded POST body and adds the headers
        // from getHeaders.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stays null unless the body parses as JSON and contains "status".
                        String responseStatus = null;
                        if(!response.equals(null)){
                            navigationView.setCheckedItem(R.id.Workshop_List);
                            Log.e("Your Array Response", response);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                                // If the body is not JSON or has no "status", responseStatus stays
                                // null, the session is kept and the error is shown.
                                responseStatus = json.getString("status");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(workshopList.this, e.toString(), Toast.LENGTH_LONG).show();
                            }

                            // Putting the literal first keeps a null responseStatus from throwing.
                            // getString also returns "401" for a numeric 401 in the JSON, so both
                            // forms end the session.
                            if ("401".equals(responseStatus)) {
                                session.LogoutUser();
                                finish();

                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Log.e("Your Array Response", "Data Null");
                        }
                        // This parse also runs after the 401 branch has logged out. A body without
                        // a "salesman" array throws here, the exception is caught, no table is
                        // built, and the loading dialog is dismissed.
                        try {
                            //Parsing the json response
                            parseWorkshops(response);
                            //Stopping the loading animation
                            animationDrawable.stop();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //logging the error if it occurs
                        Log.e("error is ", "");
                        // Dismissing here keeps a failed request from leaving the loading dialog
                        // on screen.
                        progress.dismiss();
                        Toast.makeText(workshopList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("admin_type", type);
                params.put("salesman_admin_id", id);
                return params;
            }
        };

        // One RequestQueue serves this screen's requests; it stops when the screen is destroyed.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
    /**
     * Throws JSONException if "salesman" is missing or an element lacks either field. The lists
     * are cleared only after the array has been found, so a missing array leaves the previous
     * contents intact. A bad element partway through leaves the lists holding only the earlier
     * entries, and init is not called.
     */
    private void parseWorkshops(String response) throws JSONException {


        JSONObject json = new JSONObject();
        JSONArray jArray = null;

        json = new JSONObject(response);
        // The workshops arrive under the key "salesman", each object carrying
        // salesman_msg_workshop_name and salesman_msg_status.
        jArray = json.getJSONArray("salesman");
        workshopcount=jArray.length();

        System.out.println("*****workshopJARRAY*****" + jArray.length());

        WorkshopStatus.clear();
        WorkshopName.clear();

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = jArray.getJSONObject(i);

            String workshopName=jObject.getString("salesman_msg_workshop_name");
            String WorkStatus=jObject.getString("salesman_msg_status");

            WorkshopName.add(workshopName);

            // Only space characters are removed. For example,
            // {"salesman_msg_workshop_name":"A","salesman_msg_status":" 1 "} adds "A" and "1", so
            // the switch shows as on, while a tab around the value would survive and show as off.
            WorkshopStatus.add(WorkStatus.replace(" ", ""));

        }

        Log.e("workshop namelist", String.valueOf(WorkshopName));

        // Runs only after both lists are fully rebuilt, so the table never mixes entries from an
        // old reply and a new one.
        init();
    }
    /**
     * Sends a workshop's new status value. The reply gets the same 401 check as the list request.
     * The table is not rebuilt, so the switch simply keeps the position the user chose. On a
     * network error only a toast is shown.
     */
    private  void changeStatus(final String val, final String name){
        Toast.makeText(this, "here", Toast.LENGTH_SHORT).show();
        String url = "https://api.workshop.example:6837/salesmaninfo/disable_workshop";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseStatus = null;
                        if(!response.equals(null)){
                            navigationView.setCheckedItem(R.id.Workshop_List);
                            Log.e("Your Array Response", response);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                                // A parse failure leaves responseStatus null, so the session is
                                // kept.
                                responseStatus = json.getString("status");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if ("401".equals(responseStatus)) {
                                session.LogoutUser();
                                finish();

                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Log.e("Your Array Response", "Data Null");
                        }
                        try {
                            parseStatusResponse(response);
                            //Stopping the loading animation
                            animationDrawable.stop();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //logging the error if it occurs
                        Log.e("error is ", "");
                        Toast.makeText(workshopList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("workshop_status_value",val);
                params.put("workshop_name",name);
                return params;
            }
        };

        // Reuses the queue created by the workshop list request, which onCreate has already queued
        // by the time any switch can be flipped.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
    private void parseStatusResponse(String response) throws JSONException {


    }
}
