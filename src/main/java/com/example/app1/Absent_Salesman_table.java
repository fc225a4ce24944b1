/*
 * Shows which known salesmen have sent no message today. It posts today's whole-day range to the
 * server, collects the phones in the returned "salesman" records, and lists each phone from
 * dashboard.SalesmanPhone that is not among them, with its name from dashboard.SalesmanInfo.
 * onCreate reads the session, sets caldate and caldate1 to today and starts loadAttendance, whose
 * response passes through showRows into init to rebuild the TableLayout. A second path,
 * loadAttendanceForExport to exportRows to exportCsv, writes the returned records to a CSV file
 * and opens it in a viewer. These methods share object, presentPhones, absentPhones, msg and
 * progress as fields, and the drawer opens the app's other screens.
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
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Absent_Salesman_table extends AppCompatActivity {
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    UserSessionManager session;
    /**
     * Copied from the session in onCreate. type, id and token go into every request, and a type of
     * "2" hides the Admin drawer item.
     */
    String type, name, checkusername, token, status, id;
    LinearLayout AttenMonth1, AttenMonth2;
    TextView Tablelayoutheading;
    /**
     * caldate is the first day and caldate1 the last day of the requested range. When showRows
     * throws, they are set to null, and a later load would then fail to parse "nullT00:00:00" and
     * throw ParseException.
     */
    public String caldate, caldate1, pickdate1, pickdate, p, r,username1;
    public static String  staticcaldate11,staticcaldate3;
    private static final String TAG = "Attendance_View";
    /**
     * Milliseconds when the activity was created. exportCsv uses it as the CSV file name, so
     * every export from one instance of this screen writes the same file.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    /**
     * Creation time in milliseconds; onCreate formats it as today's yyyy-MM-dd for caldate,
     * caldate1, pickdate and pickdate1.
     */
    long Todaysdate = Calendar.getInstance().getTimeInMillis();
    TableLayout stk;
    MainActivity mainActivity;
    TableRow tbrow;
    /**
     * Static, so the name stored by a tap in init can still be read after this activity is left.
     */
    public static String SalesmanTablename;
    /**
     * Static range strings in yyyy-MM-dd HH:mm:ss form. Each loader rewrites them before queuing
     * its request, and getParams reads them when the request body is built.
     */
    public static   String enddateString, startdateString;
    /**
     * Never assigned here, so it stays 0 and is only used as the starting capacity of each record
     * map; HashMap grows past it as entries are put.
     */
    int count;
    /**
     * Each load replaces this with a new dialog. The response and error listeners dismiss it, and
     * init dismisses it again.
     */
    ProgressDialog progress;
    /**
     * Replaced for every record, so after a loop it holds only the last record's fields.
     */
    Map<String, String> map;
    String s;
    String salesman_admin_id,salesman_admin_name;;
    /**
     * Set from the response's "msg" key. If parsing fails before that key is read, the previous
     * value stays, and showRows and exportRows compare that value with the no-messages text.
     */
    String msg;
    /**
     * The last "salesman" array received. exportCsv reads it after a response has filled
     * it, so it should not run before that.
     */
    JSONArray object;
    int sizeofabsent=0;
    /**
     * Set by each loader to the parsed start and end of the day.
     */
    Date dateEnd = null;
    Date dateStart = null;
    /**
     * init fills this with the known phones that have no message. It is never cleared, so each
     * further init appends the absent phones again.
     */
    List<String> absentPhones = new ArrayList<>();
    /**
     * Phones taken from the response records; exportRows and showRows append to it.
     */
    List<String> presentPhones = new ArrayList<>();
    String SelectedMonth,SelectedMonth1,cur,format;
    Button yesterday,today;
    Button Attendance,ViewAttendance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablelayout);
        session = new UserSessionManager(getApplicationContext());
        getResources().getConfiguration();
        session = new UserSessionManager(getApplicationContext());
        // type must not be null, because the drawer setup below calls equals on it.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("name");
        checkusername = user.get("username");
        token = user.get("token");
        type = user.get("type");
        status = user.get("status");
        id = user.get("id");
        AttenMonth1=findViewById(R.id.date1);
        AttenMonth2=findViewById(R.id.date2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'", String.valueOf(Todaysdate));
        // caldate and caldate1 must be in yyyy-MM-dd form, because loadAttendance appends a time to
        // them and parses the result.
        caldate = format1.format(Todaysdate);
        caldate1 = format1.format(Todaysdate);
        pickdate = format1.format(Todaysdate);
        pickdate1 = format1.format(Todaysdate);
        Tablelayoutheading=findViewById(R.id.tablelayoutheading);
        Tablelayoutheading.setText("Salesmen Absent Today");
        toolbar.setTitle("Absent Data");
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(false);
        // loadAttendance only throws if caldate or caldate1 cannot be parsed. They were set just
        // above from today's date, so the catch is for that case alone.
        try {
            loadAttendance();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The toggle ties the drawer to the toolbar's home button, and onOptionsItemSelected
        // passes items to it before its own switch.
        drawerLayout = findViewById(R.id.attendancebydatedrawer);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        // hideItem looks up the NavigationView itself, so it works even though navigationView is
        // only assigned below.
        if (type.equals("2"))
        {
            hideItem();
        }
        navigationView = findViewById(R.id.nv);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The header shows the session's user name under a fixed "Admin" title.
        View headerView = navigationView.getHeaderView(0);
        TextView navheader = headerView.findViewById(R.id.navheader);
        TextView navTitle = headerView.findViewById(R.id.navTitle);
        navheader.setText(name);
        navTitle.setText("Admin");
        //Navigation bar
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer is looked up again on each selection instead of reading drawerLayout.
                DrawerLayout dr = findViewById(R.id.attendancebydatedrawer);
                switch (menuItem.getItemId()) {

                    case R.id.nav_Logout:{
                        showDialog();
                        break;}
                    case R.id.AddSalesmandrawer: {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.Workshop_List: {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(in);
                        dr.clearFocus();
                        break;
                    }
                    case R.id.Admin:{
                        dr.closeDrawer(GravityCompat.START);
                        Intent in=new Intent(getApplicationContext(),admin_table.class);
                        startActivity(in);
                        break;
                    }
                    // Home starts the dashboard first and then closes every open drawer, not only
                    // the start drawer.
                    case R.id.Home: {
                        Intent in = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(in);
                        dr.closeDrawers();
                        break;
                    }
                    case R.id.nav_About_us: {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), about.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.Salesman:
                    {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.nav_Attendance_By_Date: {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.nav_Attendance_By_Salesman:
                    {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.nav_Attendance_By_Workshop:
                    {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(in);
                        break;
                    }

                    case R.id.nav_Sales_By_Date:
                    {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.nav_Sales_By_Salesman:
                    {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), salesview.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.nav_Sales_By_Workshop:
                    {
                        dr.closeDrawer(GravityCompat.START);
                        Intent in = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(in);
                        break;
                    }

                }
                return true;
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only item0 stays visible, titled with the user's name. item1 to item5, including the
        // export item, are hidden here.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.item0).setTitle(name);
        menu.findItem(R.id.item1).setVisible(false);
        menu.findItem(R.id.item2).setVisible(false);
        menu.findItem(R.id.item3).setVisible(false);
        menu.findItem(R.id.item4).setVisible(false);
        menu.findItem(R.id.item5).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A new session is read on every tap. If checkLogin returns true the activity finishes,
        // but the method goes on and still handles the item.
        session = new UserSessionManager(getApplicationContext());
        if (session.checkLogin())
            finish();
        // The toggle consumes the drawer button, so that tap never reaches the switch.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (id) {
            // item0 only shows the user's name, so it breaks out to the default handling.
            case R.id.item0:
                break;
            case R.id.item1:
                Intent intent1 = new Intent(this, dashboard.class);
                startActivity(intent1);
                return true;
            case R.id.item2:
                Intent intent2 = new Intent(this, Salesman_info.class);
                startActivity(intent2);
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(),"About us Page Comming Soon",Toast.LENGTH_LONG).show();
                return true;

            case R.id.item4:
                showDialog();
                return true;
            case R.id.item5:
            {

                // Exports whatever object currently holds; no request is made first.
                exportCsv();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the Admin entry in the drawer; onCreate calls this only when type is "2".
     */
    public void hideItem()
    {
        navigationView = findViewById(R.id.nv);
        Menu nav_menu = navigationView.getMenu();
        nav_menu.findItem(R.id.Admin).setVisible(false);
    }

    /**
     * Asks before logging out. Cancel does nothing beyond closing the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder alb = new AlertDialog.Builder(this);
        alb.setTitle("Logout");
        alb.setMessage("Are you sure u want to Logout from Tools & Tools");
        alb.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown, then the session is cleared and the activity
                // finished, all within the same click.
                final ProgressDialog progressDialog = new ProgressDialog(Absent_Salesman_table.this);
                progressDialog.setTitle("Logging Out");
                progressDialog.setMessage("Wait while logging Out...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        alb.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alb.create().show();
    }

    /**
     * Prints how date1 relates to date2, then a blank line. Date.equals compares the millisecond
     * values, so for two non-null dates exactly one of the three messages is printed. A null date1
     * throws NullPointerException.
     */
    public static void compareDates(Date date1, Date date2) {

        if(date1.after(date2)) {
            System.out.println("Date1 is after Date2");
        }

        if(date1.before(date2)) {
            System.out.println("Date1 is before Date2");
        }

        if(date1.equals(date2)) {
            System.out.println("Date1 is equal Date2");
        }

        System.out.println();
    }


    /**
     * Loads today's salesman messages and hands the response to showRows, which builds the
     * absent table.
     */
    private void loadAttendance() throws ParseException {
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // These are whole-day bounds in the device's default time zone: for a day D, dateStart is
        // D at 00:00:00 and dateEnd is D at 23:59:59.
        dateStart = dateFormat.parse(caldate+"T00:00:00");
        dateEnd = dateFormat.parse(caldate1+"T23:59:59");
        long date1=dateEnd.getTime();
        long date2=dateStart.getTime();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The bounds are re-formatted with a space instead of the T, so the end becomes "D
        // 23:59:59". These static strings are what getParams sends.
        enddateString = dateFormat1.format(new Date(date1));
        startdateString = dateFormat1.format(new Date(date2));
        // The request is a POST with form parameters from getParams and a bearer header. Volley
        // delivers both listeners on the main thread, so they can touch views.
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://www.app1-server.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        // The dialog is dismissed before any parsing, so it closes even when the
                        // body is not valid JSON.
                        progress.dismiss();
                        String Status = null;
                        if (!string.equals(null)) {
                            Log.e("Your Absent_Salesman Response", string);
                            try {
                                // status is read first. If that key is missing, the exception
                                // skips the msg line, and msg keeps its earlier value.
                                Status = new JSONObject(string).getString("status");
                                msg = new JSONObject(string).getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Absent_Salesman_table.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            // A 401 logs out and finishes the activity, yet the showRows call
                            // below still runs on the same response.
                            if ("401".equals(Status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            } else if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
                                Toast.makeText(Absent_Salesman_table.this, msg, Toast.LENGTH_LONG).show();
                            } else
                                Log.e("Your Array Response", "Data Null");
                        }
                        // This runs whether or not the branches above matched. If there is no
                        // "salesman" array, showRows throws and both dates are cleared.
                        try {
                            progress.dismiss();
                            showRows(string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            caldate = null;
                            caldate1 = null;
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP failures only show the error text. The table and the
                        // date fields are left as they were.
                        Log.e("error is ", "");
                        progress.dismiss();
                        Toast.makeText(Absent_Salesman_table.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to", enddateString);
                params.put("salesman_msg_from", startdateString);
                return params;
            }

        };


        // A new RequestQueue is built for every load. Volley then sends the request on its own
        // threads.
        RequestQueue requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        requestQueue.add(stringRequest1);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, dashboard.class);
        startActivity(intent);
    }

    /**
     * Same request as loadAttendance, but the response goes to exportRows, which exports a CSV
     * file instead of building the table.
     */
    private void loadAttendanceForExport() throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Salesman Data");
        progress.show();
        // Same day bounds as loadAttendance, rebuilt from caldate and caldate1, so both must still
        // hold yyyy-MM-dd dates.
        dateStart = dateFormat.parse(caldate+"T00:00:00");
        dateEnd = dateFormat.parse(caldate1+"T23:59:59");
        long date1=dateEnd.getTime();
        long date2=dateStart.getTime();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = dateFormat1.format(new Date(date1));
        startdateString = dateFormat1.format(new Date(date2));
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://www.app1-server.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        progress.dismiss();
                        String Status = null;
                        if (!string.equals(null)) {
                            Log.e("Your Array Response", string);
                            try {
                                Status = new JSONObject(string).getString("status");
                                msg = new JSONObject(string).getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Absent_Salesman_table.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            if ("401".equals(Status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            } else if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        } else
                            Log.e("Your Array Response", "Data Null");
                        // exportRows runs after every branch above, including after a 401 logout.
                        // A missing "salesman" array throws, the exception is only logged, and no
                        // file is written.
                        try {
                            exportRows(string);
                            Log.d("i", "ijasid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("error is ", "");
                        progress.dismiss();
                        Toast.makeText(Absent_Salesman_table.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to", enddateString);
                params.put("salesman_msg_from", startdateString);
                return params;
            }

        };


        RequestQueue requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        requestQueue.add(stringRequest1);
    }

    /**
     * Collects the response phones into presentPhones and then writes the CSV file, unless the
     * server reported that there are no messages.
     */
    private void exportRows(String string) throws JSONException {
        // Replaces object with the new array. A missing key throws JSONException before
        // presentPhones changes.
        object = new JSONObject(string).getJSONArray("salesman");
        System.out.println("*****JARRAY*****" + object.length());
        // Every record must have all seven keys read here. The first missing key throws and ends
        // the loop, and the phones added before it stay in presentPhones.
        for (int i = 0; i < object.length(); i++) {
            JSONObject Jasonobject = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", Jasonobject.getString("salesman_msg_id"));
            map.put("name", Jasonobject.getString("salesman_msg_name"));
            map.put("Date", Jasonobject.getString("salesman_msg_date"));
            map.put("workshop", Jasonobject.getString("salesman_msg_workshop_name"));
            map.put("intime", Jasonobject.getString("salesman_msg_in_time"));
            map.put("outtime", Jasonobject.getString("salesman_msg_out_time"));
            map.put("phone", Jasonobject.getString("salesman_msg_phone"));
            // Phones are appended and never cleared, so repeated loads add duplicates. That leaves
            // the set difference in init unchanged.
            presentPhones.add(Jasonobject.getString("salesman_msg_phone"));
            Log.d("map",map.toString());
        }
        // msg was set by the listener that called this method. With the no-messages text no file
        // is written; otherwise exportCsv writes one from object.
        if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            Log.e("Your Array Response", "Data Null");
            exportCsv();
        }
    }
    /**
     * Same collection step as exportRows, but it ends by rebuilding the table in init.
     */
    private void showRows(String string) throws JSONException {
        // Replaces object in the same way exportRows does, so a later exportCsv sees this
        // response's records.
        object = new JSONObject(string).getJSONArray("salesman");
        System.out.println("*****JARRAY*****" + object.length());
        for (int i = 0; i < object.length(); i++) {
            JSONObject Jasonobject = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", Jasonobject.getString("salesman_msg_id"));
            map.put("name", Jasonobject.getString("salesman_msg_name"));
            map.put("Date", Jasonobject.getString("salesman_msg_date"));
            map.put("workshop", Jasonobject.getString("salesman_msg_workshop_name"));
            map.put("intime", Jasonobject.getString("salesman_msg_in_time"));
            map.put("outtime", Jasonobject.getString("salesman_msg_out_time"));
            map.put("phone", Jasonobject.getString("salesman_msg_phone"));
            // Collects the present phones that init subtracts from the known list.
            presentPhones.add(Jasonobject.getString("salesman_msg_phone"));
            Log.d("map",map.toString());
        }
        // The toast only reports the empty case; the else branch only logs.
        if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            Log.e("Your Array Response", "Data Null");
        }
        // With no messages today every known salesman is absent, so the table is built either way.
        try {
            init();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the table from scratch: a header row, then one row per phone in absentPhones.
     */
    private void init() throws JSONException, ParseException {
        // The TableLayout is emptied first, so calling init again does not stack a second table.
        stk = findViewById(R.id.daily_attendance);
        stk.removeAllViews();
        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this);
        tv0.setText(" SL.No ");
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv2 = new TextView(this);
        tv2.setText(" Phone ");
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextColor(Color.BLACK);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this);
        tv3.setText(" Name ");
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        stk.addView(tbrow0);
        // The loader's dialog is dismissed here too, after the header row is in place.
        progress.dismiss();
        // known salesmen minus those with messages today
        Set<String> unique = new HashSet<>(dashboard.SalesmanPhone);
        Set<String> duplicated = new HashSet<>(dashboard.SalesmanPhone);
        // Example: SalesmanPhone {A, B, C} and presentPhones [B, B, D] give duplicated {B} and
        // unique {A, C}. D is ignored because it is not a known salesman.
        duplicated.retainAll(presentPhones);
        unique.removeAll(duplicated);
        // HashSet iteration order is unspecified, so the rows do not follow the order of
        // dashboard.SalesmanPhone.
        for (String Phno : unique) {
            System.out.println(Phno);
            absentPhones.add(Phno);
        }
        Log.d(String.valueOf(absentPhones),String.valueOf(presentPhones));
        // Each row reads only absentPhones, so every absent phone gets a row however many
        // message records came back.
        for (int i = 0; i < absentPhones.size(); i++) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            tbrow = new TableRow(this);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            tbrow.setLayoutParams(lp);

            final TextView t1v = new TextView(this);
            // The serial number is the 1-based index into absentPhones: with {A, C} the rows read
            // 1 and 2.
            t1v.setText(String.valueOf(i+1));
            t1v.setTextColor(Color.BLACK);
            t1v.setPadding(50, 20, 50, 20);
            t1v.setGravity(Gravity.CENTER);
            tbrow.addView(t1v);

            final TextView t4v = new TextView(this);
            t4v.setText(absentPhones.get(i));
            t4v.setTextColor(Color.BLACK);
            t4v.setPadding(50, 20, 50, 20);
            t4v.setGravity(Gravity.CENTER);
            tbrow.addView(t4v);

            final TextView t8v = new TextView(this);
            // The name is looked up by phone in dashboard.SalesmanInfo. A phone with no entry
            // passes null, which TextView shows as an empty cell.
            t8v.setText((dashboard.SalesmanInfo.get(absentPhones.get(i))));
            t8v.setTextColor(Color.BLACK);
            t8v.setPadding(50, 20, 50, 20);
            t8v.setGravity(Gravity.CENTER);
            tbrow.addView(t8v);
            // Only the name cell reacts to taps; the number and phone cells do not.
            t8v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked name is stored in the static fields before the next screen
                    // starts; Attendance_Table_SalesmanWise selects Attendanceview's.
                    SalesmanTablename = Attendanceview.SalesmanTablename = String.valueOf(t8v.getText());
                    Intent intent = new Intent(Absent_Salesman_table.this, Attendance_Table_SalesmanWise.class);
                    startActivity(intent);
                }
            });

            stk.addView(tbrow);
        }
    }

    /**
     * Writes the records in object, not the absent list, to app1/<date>.csv under external
     * storage, then opens it with an app that can view spreadsheets. Returns true when the file
     * exists at the end, otherwise null. args is not read.
     */
    protected Boolean exportCsv(final String... args) {
        /**
         * Gets / creates the folder on external storage where the CSV file
         * is saved.
         */

        new File(Environment.getExternalStorageDirectory(), "/app1").mkdirs();

        // mkdirs is tried again only if the folder is still missing. mkdirs returns false for a
        // folder that already exists, which is why existence is checked instead of its result.
        File csvFolder = new File(Environment.getExternalStorageDirectory(), "/app1");
        if (!csvFolder.exists()) {
            csvFolder.mkdirs();
        }
        File myFile = new File(csvFolder, date + ".csv");
        CSVWriter cswr = null;
        try {
            // If the file already exists, it is deleted and the user is told to restart, but
            // writing still continues: FileWriter creates the file anew.
            boolean result = myFile.createNewFile();
            if (result) {
                System.out.println("File is created!");
                System.out.println("myfile.csv " + myFile.getAbsolutePath());
            } else {
                myFile.delete();
                System.out.println("File already exists.");
                Toast.makeText(this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();
            }

            cswr = new CSVWriter(new FileWriter(myFile));
            // The header has six columns, and each data row fills them in the same order.
            String arrStr[] = {"Id", "Date", "Name", "InTime", "OutTime", "Workshop"};
            cswr.writeNext(arrStr);
            // object must hold an array here. If it is null, the NullPointerException is caught
            // below, the file is deleted, and null is returned.
            for (int i = 0; i < object.length(); i++) {
                JSONObject jobject = object.getJSONObject(i);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                // The pattern treats Z as a literal letter, so the time is read in the device's
                // default time zone, not as UTC. A value without milliseconds fails to parse and
                // ends the whole export in the catch.
                Date date3 = dateFormat.parse(jobject.getString("salesman_msg_in_time"));
                Date date4 = dateFormat.parse(jobject.getString("salesman_msg_in_time"));
                // The dd-MM-yyyy HH:mm:ss text is split at its space. Part 0 gives the Date column
                // and part 1 gives InTime, so an in time ending T09:15:00.000Z yields 09:15:00;
                // both values come from salesman_msg_in_time.
                String d4 = dateFormat1.format(date3).split(" ")[0];
                String d5 = dateFormat1.format(date4).split(" ")[1];
                String d6;
                // org.json returns the text "null" for a JSON null, and such records are skipped.
                // Id is i + 1, so it can jump: if the second of three records has no out time, the
                // ids are 1 and 3.
                if (!jobject.getString("salesman_msg_out_time").equals("null")) {
                    String d8 = jobject.getString("salesman_msg_out_time");
                    Date date5 = dateFormat.parse(d8);
                    d6 = dateFormat1.format(date5).split(" ")[1];
                    Log.d("date", "" + d4 + " " + d5);
                    cswr.writeNext(new String[]{String.valueOf(i + 1), String.valueOf(d4), jobject.getString("salesman_msg_name"), d5, d6, jobject.getString("salesman_msg_workshop_name")});
                }
            }
            // Closing flushes the buffered rows into the file before the viewer is started.
            cswr.close();
        } catch (Exception sqlEx) {
            // Any failure, including JSON and parse errors, closes the writer and deletes the
            // file, so the check below finds nothing and null is returned.
            Log.e(TAG, sqlEx.getMessage(), sqlEx);
            try { if (cswr != null) cswr.close(); } catch (Exception e) { }
            myFile.delete();
        }
        if (myFile.exists()) {
            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // FileProvider configured for the app whose paths cover the file.
            Uri excel = FileProvider.getUriForFile(this, "com.example.app1.provider", myFile);
            final Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setDataAndType(excel, "application/vnd.ms-excel");
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Read permission on the content URI is granted, so the viewing app can open the file.
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                // With no viewer installed, only a toast appears, and the method still returns
                // true because the file exists.
                Toast.makeText(this, "No Application available to view Excel", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return null;
    }

}
