/*
 * Shows today's salesman message records that have no out time in a table, and can export records
 * to a CSV file and open it in a viewer. onCreate reads the session, sets caldate and caldate1 to
 * today, calls loadAttendance, and then wires the drawer. loadAttendance posts the day range with
 * Volley. Its response sets the fields msg and object, then flows through showRows into init,
 * which builds the table. loadAttendanceForExport and exportRows follow the same path but end in
 * exportCsv, which also reads the shared object array. The progress field is shared, so whichever
 * request was started last is the dialog that gets dismissed.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Not_Ceased_Salesman_table extends AppCompatActivity {

    /**
     * Log tag used only by exportCsv when writing the CSV fails.
     */
    private static final String TAG = "Attendance_View";
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    UserSessionManager session;
    /**
     * Holds the last "salesman" array received. init and exportCsv both read it, so both depend on
     * a response having arrived first.
     */
    JSONArray object;
    LinearLayout AttenMonth1,AttenMonth2;
    /**
     * name, checkusername, status and the admin fields are filled from the session or from the
     * response. salesman_admin_name carries the first admin's name into the row being built.
     */
    String name,checkusername,status,salesman_admin_name,salesman_admin_id,s;
    Map<String,String> map;
    /**
     * token, type and id come from the session and are sent with every request. msg keeps the
     * server's last "msg" text, which showRows and exportRows compare against.
     */
    String token,type,msg,format,cur,id;
    Date dateStart = null, dateEnd = null;
    ProgressDialog progress;
    Button ViewAttendance,yesterday,today,Attendance;
    public String caldate,caldate1,pickdate,pickdate1;
    /**
     * Captured once when the activity is constructed and used as the CSV file name. Every export
     * from one instance therefore targets the same file.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    /**
     * Formatted in onCreate into caldate, caldate1, pickdate and pickdate1, so all four hold
     * today's date as "yyyy-MM-dd".
     */
    long Todaysdate = Calendar.getInstance().getTimeInMillis();
    /**
     * Static, so the range strings are shared by every instance of this activity. getParams reads
     * them when Volley builds the request body, not when the request is created.
     */
    static String startdateString, enddateString;
    TableLayout stk;public String r;public String p;public String username1 ;
    TableRow tbrow;
    /**
     * Serial number for shown table rows. It starts at 1, and init never resets it.
     */
    int j=1;
    /**
     * SalesmanTablename is set from the clicked name cell. The other two statics are not assigned
     * in this class.
     */
    public static String SalesmanTablename,staticcaldate3,staticcaldate11;
    MainActivity mainActivity;
    /**
     * count is never assigned here, so it stays 0 and only serves as the initial capacity of each
     * map.
     */
    TextView Tablelayoutheading;int count;
    String SelectedMonth,SelectedMonth1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablelayout);
        session = new UserSessionManager(getApplicationContext());
        getResources().getConfiguration();
        session = new UserSessionManager(getApplicationContext());
        // Keys read from the session map: name, username, token, type, status and id. A missing
        // type makes the type.equals check below throw.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("name");
        checkusername = user.get("username");
        token = user.get("token");
        type = user.get("type");
        status = user.get("status");
        id = user.get("id");
        AttenMonth1 = findViewById(R.id.date1);
        AttenMonth2 = findViewById(R.id.date2);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'", String.valueOf(Todaysdate));
        // caldate and caldate1 are both today, so loadAttendance asks for today from 00:00:00
        // through 23:59:59.
        caldate = sdf.format(Todaysdate);
        caldate1 = sdf.format(Todaysdate);
        pickdate = sdf.format(Todaysdate);
        pickdate1 = sdf.format(Todaysdate);
        Tablelayoutheading  = findViewById(R.id.tablelayoutheading);
        Tablelayoutheading.setText("Salesman Not Ceased");
        toolbar.setTitle("Not Ceased");
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(false);
        // The request is queued before the drawer is set up. The parse cannot fail here because
        // caldate was just produced by the same "yyyy-MM-dd" pattern.
        try {
            loadAttendance();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        drawerLayout = findViewById(R.id.attendancebydatedrawer);
        toggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        // Admin type "2" loses the Admin drawer entry. hideItem looks up the navigation view
        // itself because navigationView is only assigned on the next lines.
        if(type.equals("2")){
            hideItem();
        }
        navigationView = findViewById(R.id.nv);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Safe to dereference because setSupportActionBar ran above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View header = navigationView.getHeaderView(0);
        TextView navheader = header.findViewById(R.id.navheader);
        TextView navTitle = header.findViewById(R.id.navTitle);
        navheader.setText(name);
        navTitle.setText("Admin");
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // This local id shadows the field id that is sent as salesman_admin_id. The field
                // is not changed.
                int id = item.getItemId();
                DrawerLayout mDrawerLayout = findViewById(R.id.attendancebydatedrawer);
                // Each entry closes the drawer and starts the target screen without finishing this
                // one, so this screen stays on the back stack.
                switch(id){
                    case R.id.Home:
                        Intent i = new Intent(getApplicationContext(),dashboard.class);
                        startActivity(i);
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.AddSalesmandrawer:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent addsalesman = new Intent(getApplicationContext(),Salesman_info.class);
                        startActivity(addsalesman);
                        break;
                    case R.id.Admin:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent admin = new Intent(getApplicationContext(),admin_table.class);
                        startActivity(admin);
                        break;
                    case R.id.Salesman:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent salesman1 = new Intent(getApplicationContext(),salesmantable.class);
                        startActivity(salesman1);
                        break;
                    case R.id.nav_About_us:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent about = new Intent(getApplicationContext(),about.class);
                        startActivity(about);
                        break;
                    case R.id.Workshop_List:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent wrkshoplist = new Intent(getApplicationContext(),workshopList.class);
                        startActivity(wrkshoplist);
                        mDrawerLayout.clearFocus();
                        break;
                    case R.id.nav_Attendance_By_Date:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent attdaybydate = new Intent(getApplicationContext(),Attendanceview.class);
                        startActivity(attdaybydate);
                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent attbysalesman  = new Intent(getApplicationContext(),Attendance_Table_SalesmanWise.class);
                        startActivity(attbysalesman);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent attbyworkshop = new Intent(getApplicationContext(),Attendance_Workshop.class);
                        startActivity(attbyworkshop);
                        break;
                    case R.id.nav_AttendanceSheet:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent salesmanatt = new Intent(getApplicationContext(),salesmanAttendanceSheet.class);
                        startActivity(salesmanatt);
                        break;
                    case R.id.nav_Sales_By_Date:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent salesbydate = new Intent(getApplicationContext(),viewallsales.class);
                        startActivity(salesbydate);
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent salesbysalesman = new Intent(getApplicationContext(),salesview.class);
                        startActivity(salesbysalesman);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent salesbyworkshop = new Intent(getApplicationContext(),Sales_Workshop.class);
                        startActivity(salesbyworkshop);
                        break;
                    // Logout goes through a confirmation dialog instead of logging out at once.
                    case R.id.nav_Logout:
                        showDialog();
                        break;
                }

                // Returns true for every item, including ids not matched above, so the tapped item
                // always shows as selected.
                return true;

            }
        });

    }
    public boolean onCreateOptionsMenu(Menu thismenu) {

        // item0 shows the user's name. Items 1 to 5 are hidden, so they do not appear in this
        // menu.
        getMenuInflater().inflate(R.menu.menu_main, thismenu);
        MenuItem item0 = thismenu.findItem(R.id.item0);
        item0.setTitle(name);
        MenuItem item1 = thismenu.findItem(R.id.item1);
        MenuItem item2 = thismenu.findItem(R.id.item2);
        MenuItem item3 = thismenu.findItem(R.id.item3);
        MenuItem item4 = thismenu.findItem(R.id.item4);
        MenuItem item5 = thismenu.findItem(R.id.item5);
        item1.setVisible(false);
        item2.setVisible(false);
        item3.setVisible(false);
        item4.setVisible(false);
        item5.setVisible(false);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        Intent i;
        // If checkLogin returns true, finish only schedules closing the activity. The method still
        // goes on to handle the item.
        session = new UserSessionManager(getApplicationContext());
        if (session.checkLogin())
            finish();
        // The drawer toggle consumes the home button to open or close the drawer before the switch
        // sees it.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (id) {
            case R.id.item1:
                i = new Intent(this, dashboard.class);
                startActivity(i);
                return true;
            case R.id.item2:
                i = new Intent(this, Salesman_info.class);
                startActivity(i);
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(),"About us Page Comming Soon",Toast.LENGTH_LONG).show();
                return true;
            case R.id.item4:
                showDialog();
                return true;
            case R.id.item5:
                // Exports from whatever object holds now. If no response has arrived, object is
                // null and exportCsv ends in its catch block, returning null.
                exportCsv();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void hideItem()
    {
        // Looked up again because onCreate calls this before navigationView is assigned.
        navigationView = findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);
    }
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Field Desk");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A non-cancelable progress dialog is shown, then the session is logged out and
                // the activity finished, all in the same click handler.
                final ProgressDialog progress6 = new ProgressDialog(Not_Ceased_Salesman_table.this);
                progress6.setTitle("Logging Out");
                progress6.setMessage("Wait while logging Out...");
                progress6.setCancelable(false);
                progress6.show();
                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // Empty handler; the dialog closes itself when a button is pressed.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * Runs three independent checks and prints a line to standard output for each one that holds.
     * For two non-null dates exactly one line prints, followed by a blank line. A null d1 throws.
     */
    public static void compareDates( Date d1, Date d2) {
        if (d1.after(d2)) {
            System.out.println("Date1 is after Date2");
        }

        if (d1.before(d2)) {
            System.out.println("Date1 is before Date2");
        }

        if (d1.equals(d2)) {
            System.out.println("Date1 is equal Date2");
        }

        System.out.println();
    }
    private void loadAttendance() throws ParseException {
        // The dialog is stored in the shared progress field, and the response handler and init
        // both dismiss it through that field.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // Builds full timestamps from the day strings. For example, caldate "yyyy-MM-dd" plus
            // "T00:00:00" gives midnight at the start of that day in the device time zone. A null
            // caldate makes parse throw ParseException.
            dateStart = format.parse(caldate + "T00:00:00");
            dateEnd = format.parse(caldate1 + "T23:59:59");

        long end = dateEnd.getTime();

        long start = dateStart.getTime();

        // Reformats in the same default time zone, so the clock digits survive. "…T23:59:59"
        // becomes "… 23:59:59", which is the form sent as salesman_msg_to.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = formatter.format(new Date(end));
        startdateString = formatter.format(new Date(start));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.service.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        // Dismissed on every successful response before any parsing.
                        progress.dismiss();
                        if (!json.equals(null)) {
                            Log.e("Your Array Response", json);
                            String status = null;
                            // If parsing fails, the exception text is toasted and status stays
                            // null, so the flow takes the non-401 branch. msg keeps its previous
                            // value if the failure happened before it was set.
                            try {
                                JSONObject response = new JSONObject(json);
                                status = response.getString("status");
                                msg = new JSONObject(json).getString("msg");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(Not_Ceased_Salesman_table.this, e1.toString(), Toast.LENGTH_LONG).show();
                            }
                            // A status of "401" in the body ends the session and closes the
                            // screen.
                            if ("401".equals(status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();

                            } else {
                                // This exact server text signals that there are no records, and it
                                // is shown to the user.
                                if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
                                    Toast.makeText(Not_Ceased_Salesman_table.this, msg, Toast.LENGTH_LONG).show();
                                } else {
                                    Log.e("Your Array Response", "Data Null");
                                }
                            }
                        }
                        // This try sits outside the status checks, so showRows also runs after the
                        // 401 branch.
                        try {
                            progress.dismiss();
                            // showRows reads the msg field set just above. It throws
                            // JSONException if the response has no "salesman" array, which lands
                            // in the catch below.
                            showRows(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Clearing both dates means a later loadAttendance call fails with a
                            // ParseException at the parse of "…T00:00:00" until they are set
                            // again.
                            caldate = null;
                            caldate1 = null;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only dismiss the dialog and toast the error. The table is
                // left as it was.
                Log.e("error is ", "");
                progress.dismiss();
                Toast.makeText(Not_Ceased_Salesman_table.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                // The session token is sent as "bearer " followed by the token.
                params.put("Authorization","bearer "+token);
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these four fields into the POST body. The date range comes
                // from the static strings set just before the request was built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id",id);
                params.put("salesman_msg_to",enddateString);
                params.put("salesman_msg_from",startdateString);
                return params;
            }
        };
//Adding request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished. The dashboard opens on top of it
        // instead.
        Intent intent = new Intent(this,dashboard.class);
        startActivity(intent);

    }

    /**
     * Same request as loadAttendance, but the response goes to exportRows, which exports a CSV
     * instead of filling the table.
     */
    private void loadAttendanceForExport() throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The progress field is reassigned here too, so a dialog from an earlier load can no
        // longer be dismissed through it.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Salesman Data");
        progress.show();
            // Same day-range rule as loadAttendance. A null caldate, for example after a failed
            // showRows, throws ParseException.
            dateStart = format.parse(caldate + "T00:00:00");
            dateEnd = format.parse(caldate1 + "T23:59:59");
        long end = dateEnd.getTime();

        long start = dateStart.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = formatter.format(new Date(end));
        startdateString = formatter.format(new Date(start));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.service.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        progress.dismiss();
                        String status = null;
                        if (!json.equals(null)) {
                            Log.e("Your Array Response", json);
                            try {
                                JSONObject response = new JSONObject(json);
                                status = response.getString("status");
                                msg = new JSONObject(json).getString("msg");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(Not_Ceased_Salesman_table.this, e1.toString(), Toast.LENGTH_LONG).show();
                            }
                            // A 401 ends the session, but exportRows below still runs because it
                            // sits outside this branch.
                            if ("401".equals(status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();

                            } else if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }
                        try {
                            // Any JSONException, such as a missing "salesman" array, means no CSV
                            // is written.
                            exportRows(json);
                            Log.d("i", "ijasid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error is ", "");
                progress.dismiss();
                Toast.makeText(Not_Ceased_Salesman_table.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Authorization","bearer "+token);
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id",id);
                params.put("salesman_msg_to",enddateString);
                params.put("salesman_msg_from",startdateString);
                return params;
            }
        };
        //Adding request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
    /**
     * This matches showRows, except that on the non-empty branch it goes straight to the CSV
     * export instead of building the table.
     */
    private void exportRows(String json) throws JSONException {
        JSONObject response = new JSONObject(json);
            // Replaces the shared array that exportCsv reads. getJSONArray throws if the key is
            // absent, which stops the export.
            object = response.getJSONArray("salesman");
            System.out.println("*****JARRAY*****" + object.length());
            for (int i = 0; i < object.length(); i++) {
                JSONObject jresponse = object.getJSONObject(i);
                // A fresh map is built for each element, used only for logging, and discarded.
                // getString throws if any of the six keys is missing, which aborts before any
                // export.
                map = new HashMap<String, String>(count);
                map.put("id", jresponse.getString("salesman_msg_id"));
                map.put("name", jresponse.getString("salesman_msg_name"));
                map.put("Date", jresponse.getString("salesman_msg_date"));
                map.put("workshop", jresponse.getString("salesman_msg_workshop_name"));
                map.put("intime", jresponse.getString("salesman_msg_in_time"));
                map.put("outtime", jresponse.getString("salesman_msg_out_time"));
                Log.d("map", map.toString());
            }
            // The server's "no messages" text gets a toast and no file. Any other msg, including
            // null, leads to exportCsv.
            if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
            } else {
                Log.e("Your Array Response", "Data Null");
                exportCsv();
            }
        }
    private void showRows(String json) throws JSONException {
        JSONObject response = new JSONObject(json);
        // Replaces the shared array that init reads. The call throws JSONException if "salesman"
        // is missing.
        object = response.getJSONArray("salesman");
        System.out.println("*****JARRAY*****" + object.length());
        // Besides logging, this loop checks that every element has the six message keys. A missing
        // key throws before any row is drawn.
        for (int i = 0; i < object.length(); i++) {
            JSONObject jresponse = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", jresponse.getString("salesman_msg_id"));
            map.put("name", jresponse.getString("salesman_msg_name"));
            map.put("Date", jresponse.getString("salesman_msg_date"));
            map.put("workshop", jresponse.getString("salesman_msg_workshop_name"));
            map.put("intime", jresponse.getString("salesman_msg_in_time"));
            map.put("outtime", jresponse.getString("salesman_msg_out_time"));
            Log.d("map", map.toString());
        }
        // The "no messages" text gets a toast and leaves the current table untouched. Any other
        // msg rebuilds the table through init.
        if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
        } else {
            Log.e("Your Array Response", "Data Null");
            // A ParseException from a bad timestamp is caught here. Rows already added stay
            // visible, and the failing row is not added.
            try {
                init();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
    }
    private void init() throws JSONException, ParseException {
        stk = findViewById(R.id.daily_attendance);
        // Clearing first keeps a reload from stacking a second header and duplicate rows.
        stk.removeAllViews();
        // The header has seven columns in the same order the data rows use: serial, date, name, in
        // time, out time, workshop, admin.
        TableRow tbrow0 = new TableRow(this);
        TextView tv6 = new TextView(this);
        tv6.setText(" SL.No ");
        tv6.setTextColor(Color.BLACK);
        tv6.setGravity(Gravity.CENTER);
        tbrow0.addView(tv6);
        TextView tv11 = new TextView(this);
        tv11.setText(" Date ");
        tv11.setGravity(Gravity.CENTER);
        tv11.setTextColor(Color.BLACK);
        tbrow0.addView(tv11);
        TextView tv0 = new TextView(this);
        tv0.setText(" Name ");
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv1 = new TextView(this);
        tv1.setText(" IN TIME ");
        tv1.setTextColor(Color.BLACK);
        tv1.setGravity(Gravity.CENTER);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(this);
        tv2.setText(" OUT TIME ");
        tv2.setTextColor(Color.BLACK);
        tv2.setGravity(Gravity.CENTER);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this);
        tv3.setText(" WORKSHOP ");
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        TextView tv4 = new TextView(this);
        tv4.setText(" Admin ");
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);
        stk.addView(tbrow0);
        // The loading dialog closes once the header is in place, before the rows are built.
        progress.dismiss();
        for (int i = 0; i < object.length(); i++) {
            // The 'Z' is matched as literal text, and no time zone is set, so times keep their
            // clock digits. "…T09:15:30.000Z" formats to "dd-MM-yyyy 09:15:30": index 0 after the
            // split is the date and index 1 is the time.
            SimpleDateFormat serverformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat localtime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            JSONObject jsonobject = object.getJSONObject(i);
            JSONArray admins = jsonobject.getJSONArray("admins");
            Log.d("amdin", String.valueOf(admins));
            // Only the first admin is shown. An empty "admins" array throws JSONException and
            // stops the table at this record.
            JSONObject jsonobject0 = admins.getJSONObject(0);
            salesman_admin_name = jsonobject0.getString("name");
            salesman_admin_id = jsonobject0.getString("id");

            // only salesmen without an out time are listed
            String  leave = jsonobject.getString("salesman_msg_out_time");
                // getString returns the text "null" for a JSON null value, which is why a string
                // comparison is used.
                if (leave.equals("null")) {
                    tbrow = new TableRow(this);
                    TableRow.LayoutParams tbll = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
                    tbrow.setLayoutParams(tbll);
                    TextView t1v = new TextView(this);
                    t1v.setText(String.valueOf(j));
                    t1v.setTextColor(Color.BLACK);
                    t1v.setPadding(50, 20, 50, 20);
                    t1v.setGravity(Gravity.CENTER);
                    tbrow.addView(t1v);
                    // Incremented only for shown rows, so serials stay consecutive even when
                    // records are filtered out.
                    j++;
                    TextView t3v = new TextView(this);
                    String dateString = jsonobject.getString("salesman_msg_in_time");
                    Date parsedate = serverformat.parse(dateString);
                    // Index 0 of the split is the date part, for example "dd-MM-yyyy".
                    String logindate = localtime.format(parsedate).split(" ")[0];
                    t3v.setText(logindate);
                    t3v.setTextColor(Color.BLACK);
                    t3v.setPadding(50, 20, 50, 20);
                    t3v.setGravity(Gravity.CENTER);
                    tbrow.addView(t3v);
                    final TextView t4v = new TextView(this);
                    t4v.setText(jsonobject.getString("salesman_msg_name"));
                    t4v.setTextColor(Color.BLACK);
                    t4v.setPadding(50, 20, 50, 20);
                    t4v.setGravity(Gravity.CENTER);
                    tbrow.addView(t4v);
                    // The name is read from the cell at click time and handed over through the
                    // static Attendanceview.SalesmanTablename, since the Intent carries no extras.
                    t4v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name is written to both this class's static field and
                            // Attendanceview's.
                            SalesmanTablename = Attendanceview.SalesmanTablename = String.valueOf(t4v.getText());
                            Intent salesmanobj = new Intent(Not_Ceased_Salesman_table.this, Attendance_Table_SalesmanWise.class);
                            startActivity(salesmanobj);
                        }
                    });
                    TextView t7v = new TextView(this);
                    Date parsedate0 = serverformat.parse(jsonobject.getString("salesman_msg_in_time"));
                    // Index 1 of the split is the time, for example "09:15:30".
                    String time = localtime.format(parsedate0).split(" ")[1];
                    t7v.setText(time);
                    t7v.setTextColor(Color.BLACK);
                    t7v.setPadding(50, 20, 50, 20);
                    t7v.setGravity(Gravity.CENTER);
                    tbrow.addView(t7v);
                    TextView t2v = new TextView(this);
                    String  out = jsonobject.getString("salesman_msg_out_time");
                    // Inside the outer filter, out always equals leave, which is "null", so this
                    // cell shows N/A.
                    if(out.equals("null")){
                        t2v.setText("N/A");
                    }
                    else {
                        Date parsedate1 = serverformat.parse(jsonobject.getString("salesman_msg_out_time"));
                        String date0 = localtime.format(parsedate1).split(" ")[1];
                        t2v.setText(date0);
                    }
                    t2v.setTextColor(Color.BLACK);
                    t2v.setPadding(50, 20, 50, 20);
                    t2v.setGravity(Gravity.CENTER);
                    tbrow.addView(t2v);
                    TextView t3v1 = new TextView(this);
                    t3v1.setText(jsonobject.getString("salesman_msg_workshop_name"));
                    t3v1.setTextColor(Color.BLACK);
                    t3v1.setPadding(50, 20, 50, 20);
                    t3v1.setGravity(Gravity.CENTER);
                    tbrow.addView(t3v1);
                    TextView t5v = new TextView(this);
                    // The value comes from the admins array read for this same record.
                    t5v.setText(salesman_admin_name);
                    t5v.setTextColor(Color.BLACK);
                    t5v.setPadding(50, 20, 50, 20);
                    t5v.setGravity(Gravity.CENTER);
                    tbrow.addView(t5v);
                    // The row is added only once every cell is built, so a parse failure part way
                    // through leaves no half-filled row.
                    stk.addView(tbrow);
            }
        }
    }
    protected Boolean exportCsv(final String... args) {
        File file;
        // Passing a leading slash as the child name still gives the "app1" directory under the
        // external storage root. The second lookup below resolves to the same directory.
        File folder = new File(Environment.getExternalStorageDirectory(), "/app1");
        folder.mkdirs();
        File destination = new File(Environment.getExternalStorageDirectory(), "/app1");
        if (!destination.exists()) {
            destination.mkdirs();
        }

        // The name is the construction timestamp in milliseconds plus ".csv", for example
        // "<millis>.csv".
        file = new File(destination, date + ".csv");
        CSVWriter csvwriter = null;
        try {
            // If the file already exists, it is deleted and a toast is shown. FileWriter below
            // creates it again, so the write still goes ahead.
            boolean newfile = file.createNewFile();
            if (newfile) {
                System.out.println("File is created!");
                System.out.println("myfile.csv "+file.getAbsolutePath());
            } else {
                file.delete();
                System.out.println("File already exists.");
                Toast.makeText(this,"File ALready Exist.Restart App and try again",Toast.LENGTH_LONG).show();
            }
            csvwriter = new CSVWriter(new FileWriter(file));
            // Six columns: the table's Admin column is not exported, and Id is the array position.
            csvwriter.writeNext(new String[] {"Id","Date", "Name", "InTime", "OutTime","Workshop"});

            // Records whose out time is "null" are skipped, so the CSV lists only records with an
            // out time. Id is i+1, so gaps appear: in an array of three where the second has no
            // out time, the rows are 1 and 3.
            for (int i = 0; i < object.length(); i++) {
                JSONObject T = object.getJSONObject(i);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date parsedate = formatter.parse(T.getString("salesman_msg_in_time"));
                String date = formatter1.format(parsedate).split(" ")[0];
                Date parsedate1 = formatter.parse(T.getString("salesman_msg_in_time"));
                String time = formatter1.format(parsedate1).split(" ")[1];
                String  out = T.getString("salesman_msg_out_time");
                if(out.equals("null")){
                }
                else {
                    Date parsedate2 = formatter.parse(T.getString("salesman_msg_out_time"));
                    String timeout = formatter1.format(parsedate2).split(" ")[1];
                    Log.d("date",date+" "+time);
                    csvwriter.writeNext(new String[] {String.valueOf(i+1),String.valueOf(date),T.getString("salesman_msg_name"),time,timeout,T.getString("salesman_msg_workshop_name")});
                }
            }
            csvwriter.close();
        } catch (Exception  exception) {
            Log.e(TAG, exception.getMessage(), exception);
            try { if (csvwriter != null) csvwriter.close(); } catch (Exception e) { }
            file.delete();
        }
        if (file.exists()) {
            // getUriForFile needs this authority to match a declared FileProvider. Passing the
            // file through the provider lets the viewer app read it.
            Uri fileUri = FileProvider.getUriForFile(this,"com.example.app1.provider",file);
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            // The spreadsheet MIME type lets the system offer apps that open Excel files.
            intent1.setDataAndType(fileUri, "application/vnd.ms-excel");
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Grants the chosen viewer temporary read access to the provider URI.
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent1);
            } catch(ActivityNotFoundException e) {
                // With no viewer installed, the file stays on disk and the method still returns
                // true.
                Toast.makeText(this, "No Application available to view Excel", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return null;
        }
    }
}
