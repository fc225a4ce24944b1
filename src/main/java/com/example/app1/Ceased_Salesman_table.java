/*
 * Shows the logged-in admin a table of today's salesman message entries that have an out time, and
 * can write those entries to a CSV file. onCreate reads name, token, type and id from the session,
 * sets both ends of the date range to today and calls loadAttendance. loadAttendance posts the
 * range to the backend with a bearer token. In the response listener, status and msg are checked,
 * then showRows stores the salesman array in the field object and init rebuilds the TableLayout
 * from it. exportCsv reads the same object field, so a load must finish before it.
 * loadAttendanceForExport sends the same request but ends in exportRows and exportCsv, while the
 * drawer starts other activities or opens the logout dialog.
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
import android.support.v4.view.GravityCompat;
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

public class Ceased_Salesman_table extends AppCompatActivity {
    /**
     * Session values read in onCreate. type "2" hides the Admin drawer item. type and id are sent
     * as admin_type and salesman_admin_id with each request. The field status is shadowed by
     * locals of the same name in the response listeners.
     */
    public  String username1;String type,id,status;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    Button today,yesterday ,Attendance,ViewAttendance;
    /**
     * Both timestamps are taken when the activity object is built. date names the CSV file in
     * exportCsv, and Todaysdate is formatted into caldate and caldate1 in onCreate.
     */
    long date= Calendar.getInstance().getTimeInMillis();
    long Todaysdate= Calendar.getInstance().getTimeInMillis();
    /**
     * caldate is the first and caldate1 the last day of the queried range, in yyyy-MM-dd form.
     * onCreate sets both to today, so one day is fetched.
     */
    public String caldate,caldate1;
    public String pickdate,pickdate1;
    LinearLayout AttenMonth1,AttenMonth2;
    private static final String TAG = "Attendance_View";
    MainActivity mainActivity;
    TableLayout stk;
    TableRow tbrow;
    ProgressDialog progress;
    /**
     * Holds the salesman name last tapped in the table. The same text is also copied into
     * Attendanceview.SalesmanTablename before Attendance_Table_SalesmanWise opens.
     */
    public static String SalesmanTablename;
    public static  String  staticcaldate11;
    String checkusername,name,token;
    TextView Tablelayoutheading ;
    UserSessionManager session;
    public static String staticcaldate3;
    /**
     * Range limits in yyyy-MM-dd HH:mm:ss form. getParams reads them when Volley builds the
     * request body, so it sends whatever the latest load wrote by then.
     */
    static String enddateString,startdateString;
    /**
     * Salesman array of the last parsed response, written by showRows or exportRows and read by
     * init and exportCsv.
     */
    JSONArray object;
    /**
     * msg keeps the value from the last response that had a msg key. A response without one leaves
     * the old value, which showRows and exportRows then compare.
     */
    String s,r,format;int count;String msg;
    /**
     * Serial number for the table's first column. It starts at 1 and rises by one for each row
     * init adds.
     */
    int j=1;
    String salesman_admin_name,salesman_admin_id;
    /**
     * Start and end of the range, parsed from caldate and caldate1 by the load methods.
     */
    Date dateEnd = null;Date dateStart = null;
    public String p;
    /**
     * Scratch map rebuilt for each entry in showRows and exportRows, and only logged.
     */
    Map<String, String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablelayout);
        session = new UserSessionManager(getApplicationContext());
        getResources().getConfiguration();

        session = new UserSessionManager(getApplicationContext());
        // The session map supplies name, username, token, type, status and id. token becomes the
        // bearer header of every request.
        HashMap<String, String> user = session.getUserDetails();
        // get name
        name = user.get("name");
        // get username
        checkusername = user.get("username");
        // get AccessToken
        token = user.get("token");
       type= user.get("type");
        status= user.get("status");
        id = user.get("id");

        AttenMonth1 = findViewById(R.id.date1);
       AttenMonth2 = findViewById(R.id.date2);
        Toolbar toolbar = findViewById(R.id.toolbar);

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Log.d( "date'", String.valueOf(Todaysdate));

        // Today's timestamp formatted as yyyy-MM-dd, so the range starts and ends on the same day.
        caldate = outputFormat.format(Todaysdate);
        caldate1 = outputFormat.format(Todaysdate);
        pickdate=outputFormat.format(Todaysdate);
        pickdate1=outputFormat.format(Todaysdate);
       Tablelayoutheading =findViewById(R.id.tablelayoutheading);
        Tablelayoutheading.setText("Salesman Ceased");
        toolbar.setTitle("Ceased");
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(false);
        // The request is asynchronous. The table is filled later from onResponse through
        // showRows and init.
        try {
            loadAttendance();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        drawerLayout = findViewById(R.id. attendancebydatedrawer);
        toggle = new ActionBarDrawerToggle(this, drawerLayout,R.string.open, R.string.close);
        // hideItem looks up the navigation view itself, so it works even though navigationView is
        // assigned only below. type must not be null here, since equals is called on it.
        if(type.equals("2")){
            hideItem();
        }
        navigationView=findViewById(R.id.nv);
        drawerLayout.addDrawerListener(toggle);
        // Called after the listener is added, so the toolbar's drawer icon matches whether the
        // drawer is open.
        toggle.syncState();

        // Shows the home button in the toolbar. Its taps reach toggle through
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The drawer header shows the session name under a fixed Admin title.
        View headerView = navigationView.getHeaderView(0);
        TextView navheader=headerView.findViewById(R.id.navheader);
        TextView navTitle=headerView.findViewById(R.id.navTitle);
        navheader.setText(name);
        navTitle.setText("Admin");
        // Each item either closes the drawer and starts the matching activity, or, for Logout,
        // opens the confirmation dialog. The listener returns true for every id, so the tapped
        // item is shown as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                // Same view as the field drawerLayout, looked up again by the same id.
                DrawerLayout  drawerLayout = findViewById(R.id.attendancebydatedrawer);
                switch(id){
                    case R.id.Home:
                        Intent login13 = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(login13);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.Salesman:
                            drawerLayout.closeDrawer(GravityCompat.START);
                            Intent intent = new Intent(getApplicationContext(), salesmantable.class);
                            startActivity(intent);break;
                    case R.id.AddSalesmandrawer:
                            drawerLayout.closeDrawer(GravityCompat.START);
                            Intent intent1 = new Intent(getApplicationContext(), Salesman_info.class);
                            startActivity(intent1);break;
                    case R.id.Workshop_List:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent12 = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(intent12);
                        drawerLayout.clearFocus();
                        break;
                    case R.id.Admin:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent13 = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(intent13);
                        break;
                    case R.id.nav_AttendanceSheet:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent13attendance = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(intent13attendance);
                        break;
                    case R.id.nav_Attendance_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent13123 = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(intent13123);
                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent1311 = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(intent1311);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent13111 = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(intent13111);
                        break;
                        //sales management
                    case R.id.nav_Sales_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent131111 = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(intent131111);
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent1311111 = new Intent(getApplicationContext(), salesview.class);
                        startActivity(intent1311111);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent13111111 = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(intent13111111);
                        break;
                    case R.id.nav_Logout:
                        showDialog();
                        break;
                    case R.id.nav_About_us:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent2 = new Intent(getApplicationContext(), about.class);
                        startActivity(intent2);
                        break;
                }

                return true;
            }

        });


    }

    //menubar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The first item shows the admin name. Items 1 to 5 are hidden in this menu.
        menu.findItem(R.id.item0).setTitle(name);
        menu.findItem(R.id.item1).setVisible(false);
        menu.findItem(R.id.item2).setVisible(false);
        menu.findItem(R.id.item3).setVisible(false);
        menu.findItem(R.id.item4).setVisible(false);
        menu.findItem(R.id.item5).setVisible(false);

        return true;
    }

    //Menubar event

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        session = new UserSessionManager(getApplicationContext());
        // A new session object is made on each tap. When checkLogin returns true the activity
        // finishes, but the method still goes on to handle the item.
        if (session.checkLogin()) {
            finish();
        }
        // The drawer toggle handles the home button first, opening or closing the drawer.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (id) {
            case R.id.item1:
                Intent intent11 = new Intent(this, dashboard.class);
                startActivity(intent11);
                return true;

            case R.id.item2:
                Intent login1 = new Intent(this, Salesman_info.class);
                startActivity(login1);
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();
                return true;

            case R.id.item4:
                showDialog();
                return true;
            // Exports whatever object holds from the last load; see exportCsv.
            case R.id.item5:
                exportCsv();
                return true;


        }



        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides only the Admin entry of the drawer menu. onCreate calls it for type "2".
     */
    public void hideItem()
    {
        navigationView=findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);
    }
    /**
     * Asks for confirmation before logging out. Cancel only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Sample Traders");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog progress;
                // The non-cancelable progress dialog is shown, then the session is logged out and
                // the activity finished before the toast appears.
                progress = new ProgressDialog(Ceased_Salesman_table.this);
                progress.setTitle("Logging Out");
                progress.setMessage("Wait while logging Out...");
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                progress.show();
                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();

            }
        });

        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int arg1) {

            }
        });
        builder.create().show();
    }




    /**
     * Prints to standard output which of after, before or equal holds for the two dates, followed
     * by an empty line. Date.equals compares millisecond values, so two equal times print only the
     * third message. A null argument throws NullPointerException.
     */
    public static void compareDates(Date date1,Date date2)
    {
        if(date1.after(date2)){
            System.out.println("Date1 is after Date2");
        }

        if(date1.before(date2)){
            System.out.println("Date1 is before Date2");
        }

        if(date1.equals(date2)){
            System.out.println("Date1 is equal Date2");
        }

        System.out.println();
    }
    /**
     * Loads today's messages for this admin and, on success, builds the table through showRows.
     */
    private void loadAttendance() throws ParseException {


        // df pads each day string into a full timestamp. For a day D, the range becomes D 00:00:00
        // to D 23:59:59 once reformatted below.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // progress is a field so the listeners and init can dismiss it. Each load replaces it with
        // a new dialog.
        progress=new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();
        // A ParseException here leaves loadAttendance before the request is queued.
        dateStart = df.parse(caldate + "T" + "00:00:00");
        dateEnd = df.parse(caldate1 + "T" + "23:59:59");

        long end = dateEnd.getTime();
        long start = dateStart.getTime();
        // Reformatting with a space instead of T gives the form sent as salesman_msg_from and
        // salesman_msg_to.
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = form.format(new Date(end));
        startdateString=form.format(new Date(start));
        // Volley delivers onResponse and onErrorResponse on the main thread, so they can change
        // views directly.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.backend.example:6837/salesmanmsg/getsalesman_msg_bydate", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progress.dismiss();

                if (!response.equals(null)) {
                    Log.e("Your Array Response", response);
                    JSONObject jsonObject = null;
                    String status  =null;

                    try {
                        // A body that is not JSON, or that lacks status or msg, is shown in a
                        // toast. status then stays null, and msg keeps its earlier value.
                        jsonObject = new JSONObject(response);
                        status=jsonObject.getString("status");
                        msg=jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Ceased_Salesman_table.this, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    // A status of "401" logs the user out and finishes the activity. showRows
                    // still runs below on the same body.
                    if("401".equals(status)){
                        session.LogoutUser();
                        finish();
                        Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                    }
                    else if("It seems, this admin doesn't have any salesman messages".equals(msg)){

                        Toast.makeText(Ceased_Salesman_table.this,msg, Toast.LENGTH_LONG).show();

                    }
                    else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }



                // Runs for every response, whatever status and msg were. A body without a salesman
                // array throws JSONException, and the table stays as it was.
                try {
                    progress.dismiss();
                    showRows(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a failed parse both dates are null. A later loadAttendance would then
                    // parse "nullT00:00:00" and throw ParseException, so the dates must be set
                    // again first.
                    caldate = null;
                    caldate1 = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error codes end here with the error text in
                // a toast, and no table is built.
                Log.e("error is ", "" );
                progress.dismiss();
                Toast.makeText(Ceased_Salesman_table.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the session token as Authorization: bearer followed by the
                // token.
                final String finalToken="bearer "+token;
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("Authorization",finalToken);
                return params1;
            }
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to",enddateString);
                params.put("salesman_msg_from",startdateString);
                return params;
            }
        };
        // A new request queue is created for each load.
        RequestQueue  requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }






    /**
     * Back starts dashboard without calling super, so Back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, dashboard.class);
        startActivity(intent);
    }
    /**
     * Sends the same request as loadAttendance, but a successful parse leads to the CSV export
     * instead of the table.
     */
    private void loadAttendanceForExport() throws ParseException {
        // Builds the same one-day range from caldate and caldate1 as loadAttendance, with the same
        // ParseException behaviour.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        progress=new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Salesman Data");
        progress.show();
        dateStart = df.parse(caldate + "T" + "00:00:00");
        dateEnd = df.parse(caldate1 + "T" + "23:59:59");

        long end = dateEnd.getTime();
        long start = dateStart.getTime();
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = form.format(new Date(end));
        startdateString=form.format(new Date(start));
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.backend.example:6837/salesmanmsg/getsalesman_msg_bydate", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progress.dismiss();
                String status=null;
                if (!response.equals(null)) {
                    Log.e("Your Array Response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status=jsonObject.getString("status");
                        msg=jsonObject.getString("msg");

                    } catch (JSONException e) {

                        e.printStackTrace();
                        Toast.makeText(Ceased_Salesman_table.this, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    // As in loadAttendance, a 401 status logs out and finishes, yet exportRows
                    // below still runs on the same body.
                    if("401".equals(status)){
                        session.LogoutUser();
                        finish();
                        Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                    }
                    else if("It seems, this admin doesn't have any salesman messages".equals(msg)){

                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    }
                }
                else {
                    Log.e("Your Array Response", "Data Null");
                }



                // exportRows fills object and, unless msg is the no-messages text, writes and
                // opens the CSV. A JSONException only prints its trace, and no file is written.
                try {

                    exportRows(response);
                    Log.d("i","ijasid");

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error is ", "" );
                progress.dismiss();
                Toast.makeText(Ceased_Salesman_table.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final String finalToken="bearer "+token;
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("Authorization",finalToken);
                return params1;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to",enddateString);
                params.put("salesman_msg_from",startdateString);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Parses the salesman array into object. getString throws JSONException if any entry lacks one
     * of the six message keys, and then no export happens.
     */
    private void exportRows(String response) throws JSONException {
        JSONObject jObj = new JSONObject(response);
        object = jObj.getJSONArray("salesman");
        System.out.println("*****JARRAY*****"+object.length());
        for (int i = 0; i < object.length(); i++) {
            JSONObject jsonObject = object.getJSONObject(i);
            // map is replaced on each pass and holds only the last entry after the loop.
            map = new HashMap<String, String>(count);
            map.put("id", jsonObject.getString("salesman_msg_id"));
            map.put("name", jsonObject.getString("salesman_msg_name"));
            map.put("Date", jsonObject.getString("salesman_msg_date"));
            map.put("workshop", jsonObject.getString("salesman_msg_workshop_name"));
            map.put("intime", jsonObject.getString("salesman_msg_in_time"));
            map.put("outtime", jsonObject.getString("salesman_msg_out_time"));
            Log.d("map",map.toString());

        }
        // msg comes from onResponse. With the no-messages text, the export is skipped and the text
        // is shown instead.
        if("It seems, this admin doesn't have any salesman messages".equals(msg)){

            Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();

        }
        else {
            Log.e("Your Array Response", "Data Null");



            exportCsv();

        }
    }
    /**
     * Same parsing as exportRows, but ends by calling init to rebuild the table. A missing
     * salesman array, or a missing key in any entry, throws before init and leaves the table
     * unchanged.
     */
    private void showRows(String response) throws JSONException {
        JSONObject jObj = new JSONObject(response);
        object = jObj.getJSONArray("salesman");
        System.out.println("*****JARRAY*****"+object.length());
        for (int i = 0; i < object.length(); i++) {
            JSONObject jsonObject = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", jsonObject.getString("salesman_msg_id"));
            map.put("name", jsonObject.getString("salesman_msg_name"));
            map.put("Date", jsonObject.getString("salesman_msg_date"));
            map.put("workshop", jsonObject.getString("salesman_msg_workshop_name"));
            map.put("intime", jsonObject.getString("salesman_msg_in_time"));
            map.put("outtime", jsonObject.getString("salesman_msg_out_time"));
            Log.d("map",map.toString());

        }
        // With the no-messages msg the table is not touched, so rows from an earlier load stay on
        // screen.
        if("It seems, this admin doesn't have any salesman messages".equals(msg)){

            Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();

        }
        else {
            Log.e("Your Array Response", "Data Null");



            // A ParseException from init, such as an in time that does not match the expected
            // pattern, leaves a partly built table.
            try {
                init();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
    }
    /**
     * Create Table Function
     * @throws JSONException
     * @throws ParseException
     */
    private void init() throws JSONException, ParseException {

        // removeAllViews drops the previous header and rows, so a reload does not stack a second
        // table under the first.
        stk= findViewById(R.id.daily_attendance);
        stk.removeAllViews();
        // Header with seven columns, in the order each data row adds its cells: serial, date,
        // name, in time, out time, workshop, admin.
        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this);
        tv0.setText(" SL.No ");
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv1 = new TextView(this);
        tv1.setText(" Date ");
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(this);
        tv2.setText(" Name ");
        tv2.setTextColor(Color.BLACK);
        tv2.setGravity(Gravity.CENTER);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this);
        tv3.setText(" IN TIME ");
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        TextView tv4 = new TextView(this);
        tv4.setText(" OUT TIME ");
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);
        TextView tv5 = new TextView(this);
        tv5.setText(" WORKSHOP ");
        tv5.setTextColor(Color.BLACK);
        tv5.setGravity(Gravity.CENTER);
        tbrow0.addView(tv5);
        TextView tv6 = new TextView(this);
        tv6.setText(" Admin ");
        tv6.setTextColor(Color.BLACK);
        tv6.setGravity(Gravity.CENTER);
        tbrow0.addView(tv6);
        stk.addView(tbrow0);
        // Calling dismiss again does nothing if onResponse already closed the dialog.
        progress.dismiss();
        for (int i = 0; i < object.length(); i++) {
            // The quoted 'Z' is matched as literal text, so times are read in the device's default
            // zone and shown unshifted. An in time ending 09:15:30.000Z shows as 09:15:30.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat filterFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            JSONObject jsonObject = object.getJSONObject(i);
            // The Admin column uses the first element of the entry's admins array. An empty or
            // missing array throws JSONException, which stops the table at the rows already added.
            JSONArray jsonArray = jsonObject.getJSONArray("admins");
            Log.d("amdin", String.valueOf(jsonArray));
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            salesman_admin_name = jsonObject1.getString("name");
            salesman_admin_id = jsonObject1.getString("id");


            // org.json's getString turns a JSON null into the text "null". This test therefore
            // leaves out entries with no out time, and only rows with one appear.
            if(!jsonObject.getString("salesman_msg_out_time").equals("null")) {
                tbrow = new TableRow(this);
                TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                tbrow.setLayoutParams(params);
                TextView t1v = new TextView(this);
                // j counts only rows actually added, so skipped entries leave no gap in the serial
                // numbers.
                t1v.setText(String.valueOf(j));
                t1v.setTextColor(Color.BLACK);
                t1v.setPadding(50, 20, 50, 20);
                t1v.setGravity(Gravity.CENTER);
                tbrow.addView(t1v);
                j++;
                TextView t0v = new TextView(this);
                // The dd-MM-yyyy HH:mm:ss text has one space: part 0 is the day for the Date
                // column, and part 1 is the clock used for the time columns.
                String s = filterFormat.format(sdf.parse(jsonObject.getString("salesman_msg_in_time")));
                String DT1 = s.split(" ")[0];
                t0v.setText(DT1);
                t0v.setTextColor(Color.BLACK);
                t0v.setPadding(50, 20, 50, 20);
                t0v.setGravity(Gravity.CENTER);
                tbrow.addView(t0v);
                final TextView t4v = new TextView(this);
                t4v.setText(jsonObject.getString("salesman_msg_name"));
                t4v.setTextColor(Color.BLACK);
                t4v.setPadding(50, 20, 50, 20);
                t4v.setGravity(Gravity.CENTER);
                tbrow.addView(t4v);
                // Opens the attendance of the tapped salesman
                t4v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped name is passed through Attendanceview's static field, which
                        // Attendance_Table_SalesmanWise reads. The intent carries no extras.
                        SalesmanTablename = Attendanceview.SalesmanTablename = String.valueOf(t4v.getText());
                        Intent i = new Intent(Ceased_Salesman_table.this, Attendance_Table_SalesmanWise.class);
                        startActivity(i);
                    }
                });

                TextView t2v = new TextView(this);
                // The in time is parsed again to take its clock part for the IN TIME column.
                String ss = filterFormat.format(sdf.parse(jsonObject.getString("salesman_msg_in_time")));
                String DT2 = ss.split(" ")[1];
                t2v.setText(DT2);
                t2v.setTextColor(Color.BLACK);
                t2v.setPadding(50, 20, 50, 20);
                t2v.setGravity(Gravity.CENTER);
                tbrow.addView(t2v);
                TextView t3v = new TextView(this);
                if (jsonObject.getString("salesman_msg_out_time").equals("null")) {
                    t3v.setText("N/A");
                } else {
                    // The OUT TIME cell shows the clock part of salesman_msg_out_time, parsed with
                    // the same pattern as the in time.
                    String sssss = filterFormat.format(sdf.parse(jsonObject.getString("salesman_msg_out_time")));
                    String DT3 = sssss.split(" ")[1];
                    t3v.setText(DT3);
                }
                t3v.setTextColor(Color.BLACK);
                t3v.setPadding(50, 20, 50, 20);
                t3v.setGravity(Gravity.CENTER);
                tbrow.addView(t3v);
                TextView t5v = new TextView(this);
                t5v.setText(jsonObject.getString("salesman_msg_workshop_name"));
                t5v.setTextColor(Color.BLACK);
                t5v.setPadding(50, 20, 50, 20);
                t5v.setGravity(Gravity.CENTER);
                tbrow.addView(t5v);
                // Admin name taken from admins[0] above.
                TextView t6v = new TextView(this);
                t6v.setText(salesman_admin_name);
                t6v.setTextColor(Color.BLACK);
                t6v.setPadding(50, 20, 50, 20);
                t6v.setGravity(Gravity.CENTER);
                tbrow.addView(t6v);
                // The row joins the table only after all seven cells are added.
                stk.addView(tbrow);
            }
        }
    }
    //Writes the rows that have an out time to a CSV file and opens it
    protected Boolean exportCsv(final String... args) {
        //Save file in external storage

        //Create folder app1 in external storage
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "/app1");
        // mkdirs returns false when the folder already exists. If the folder cannot be made,
        // createNewFile below throws, and the catch handles it.
        folder.mkdirs();
        //Get path for the file on external storage.  If external
        //storage is not currently mounted this will fail
        File folder1 = new File(android.os.Environment.getExternalStorageDirectory(), "/app1");

        if (!folder1.exists()) {

            folder1.mkdirs();

        }


        //Create file name with subdirectory
        File myfile = new File(folder1, date+".csv");

        // The file is named from the date field, the activity's creation time in milliseconds: a
        // value of 1234 gives app1/1234.csv. Repeated exports from one activity instance therefore
        // reuse the same name.
        CSVWriter csvWrite = null;
        try {
            // createNewFile returns false when the name already exists. The old file is then
            // deleted, and the FileWriter below creates it again, so the export goes ahead after
            // the toast.
            if (myfile.createNewFile()) {
                System.out.println("File is created!");

                System.out.println("myfile.csv " + myfile.getAbsolutePath());


            } else {

                myfile.delete();
                System.out.println("File already exists.");
                Toast.makeText(this,"File ALready Exist.Restart App and try again",Toast.LENGTH_LONG).show();
            }
            csvWrite= new CSVWriter(new FileWriter(myfile));
            // Six header columns; each data row below writes its values in the same order.
            csvWrite.writeNext(new String[] { "Id", "Date", "Name", "InTime", "OutTime", "Workshop" });
            // Needs object from a finished load. If object is null, the exception reaches the
            // catch, the file is deleted and null is returned.
            for (int b = 0; b < object.length(); b++) {
                JSONObject jsonObject = object.getJSONObject(b);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat filterFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                // Both parses read the in time. DT1 is its day part and DT2 its clock part.
                Date date1 = sdf.parse(jsonObject.getString("salesman_msg_in_time"));
                Date date2 = sdf.parse(jsonObject.getString("salesman_msg_in_time"));
                String s1 = filterFormat.format(date1);
                String DT1 = s1.split(" ")[0];
                String ss1 = filterFormat.format(date2);
                String DT2 = ss1.split(" ")[1];
                String DT3;
                // Entries whose out time is the text "null" are left out, as in the table. The Id
                // column is b + 1, the entry's position in the array, so skipped entries leave
                // gaps in the Ids, unlike the table's serial numbers.
                if (jsonObject.getString("salesman_msg_out_time").equals("null")) {
                } else {
                    String sssss = filterFormat.format(sdf.parse(jsonObject.getString("salesman_msg_out_time")));
                    DT3 = sssss.split(" ")[1];
                    Log.d("date", DT1 + " " + DT2);
                    csvWrite.writeNext(new String[]{String.valueOf(b + 1), String.valueOf(DT1), jsonObject.getString("salesman_msg_name"), DT2, String.valueOf(DT3), jsonObject.getString("salesman_msg_workshop_name")});

                }

            }
            // close flushes the buffered rows into the file.
            csvWrite.close();

        } catch(Exception sqlEx)  {
            // Any failure, whether in file creation, JSON or date parsing, is logged. The writer
            // is closed if it was opened and the file deleted, so the check below finds no file.
            Log.e("Attendance_View", sqlEx.getMessage(), sqlEx);
            try { if (csvWrite != null) csvWrite.close(); } catch (Exception e) { }
            myfile.delete();
        }

        if(myfile.exists()) {
            // FileProvider turns the file into a content URI under this authority, which must
            // match a provider declared for the app. The read grant lets the viewing app open it.
            Uri path = FileProvider.getUriForFile(this, "com.example.app1.provider", myfile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // When no installed app handles this MIME type, startActivity throws
            // ActivityNotFoundException and a toast says so.
            intent.setDataAndType(path, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            }

            catch (ActivityNotFoundException e) {
                Toast.makeText(this,"No Application available to view Excel", Toast.LENGTH_SHORT).show();
            }
            // Returns TRUE whenever the file exists, whether or not a viewer opened it.
            return true;
        }
        else{
            // A failed export returns null rather than FALSE.
            return null;
        }




    }
}
