/*
 * Shows one salesman's attendance records for a date range as a table, and can export them to a
 * CSV file. The salesman is chosen in a spinner filled from dashboard's static name and phone
 * lists. The range comes from two date pickers or the Last 15/25 Days buttons, which write the
 * static start and end day strings. Each of these calls loadAttendance, which posts the phone,
 * admin id, type and range with the session token. The reply goes through showRows into the shared
 * rows array object, which init draws and exportCsv (the Print menu item) writes out; a 401 status
 * logs the session out and closes the screen.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own spinner listener, so choosing a salesman runs onItemSelected below,
 * which stores that salesman's phone in the static text and reloads the table.
 */
public class Attendance_Table_SalesmanWise extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Attendanceview Attendance;
    String SelectedDate;
    String SelectedMonth;
    String SelectedMonth1;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private RequestQueue requestQueue;
    /**
     * pickdate and pickdate1 hold the start and end days as last picked, starting at today;
     * onItemSelected copies them into caldate and caldate1 before it loads.
     */
    public String caldate, caldate1, p, r,pickdate,pickdate1;
    /**
     * These are static, so they are shared by every instance of this screen and keep their values
     * while the process lives. staticcaldate3 is the start day and staticcaldate11 the end day
     * that loadAttendance sends.
     */
    public static String selectedPhone,staticcaldate,staticcaldate1,staticcaldate3,staticcaldate11;
    private static final String TAG1 = "Salesman_info";

    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private DatePickerDialog.OnDateSetListener mDateSetListener1;
    LinearLayout SaleDate, SaleDate1;
    TextView startDateText, endDateText;
    int count;
    String format;
    String name, checkusername;
    /**
     * Taken once when the activity is created; it sets the day the date pickers open on and the
     * millisecond value that names the exported CSV file.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    /**
     * Rows array of the last parsed reply, shared by showRows, init, exportRows and exportCsv; it
     * stays null until showRows or exportRows has parsed a reply.
     */
    JSONArray object;
    HashMap<String, String> map;
    String token,type,id,status;
    java.util.Date dateStart = null;
    java.util.Date dateEnd = null;
    /**
     * Sent as the salesman_msg_to and salesman_msg_from parameters; loadAttendance rebuilds both
     * from staticcaldate11 and staticcaldate3 just before each request, so values the pickers
     * write here are replaced.
     */
    static String enddateString = null;
    static String startdateString = null;
    ProgressDialog progress;
    UserSessionManager session;
    TableLayout stk;
    TableRow tbrow;
    Button selectedview,selectedconverttoexcel,selectedtodb,last15Days,last25Days;
    String s,s2;
    /**
     * Time in milliseconds at creation, formatted in onCreate as the first start and end day.
     */
    long Todaysdate = Calendar.getInstance().getTimeInMillis();
    Spinner spinner;
    List<String> spinnername;
    List<String> spinnerphone;

    /**
     * Builds the screen in one pass: the salesman spinner, today's defaults for the range, the two
     * date pickers, the range buttons and the drawer. The date listener fields are assigned after
     * the click handlers that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSessionManager(getApplicationContext());

        if (this.getResources().getConfiguration().smallestScreenWidthDp <= 600) {

            setContentView(R.layout.attendance_salesman);

        } else

        {
            setContentView(R.layout.attendance_salesman);
        }
        setContentView(R.layout.attendance_salesman);
        stk = findViewById(R.id.table_salesman_attendance);
        spinnername = new ArrayList<String>();
        // The list toString text is turned into a comma list by dropping the brackets and every
        // space, so [A B, C] becomes AB,C; names with spaces lose them here.
        s = "" + dashboard.SalesmanPhone.toString().replace("[", "").replace("]", "").replace(" ", "").replace(",",",");
        s2 = "" + dashboard.SalesmanNames.toString().replace("[", "").replace("]", "").replace(" ", "").replace(",",",");
        // Takes the first dashboard.salesmancount entries; names and phones are split the same
        // way, so index i of spinnername and of spinnerphone belong to the same salesman, which
        // onItemSelected relies on. A count larger than the number of entries makes split(...)[i]
        // throw.
        for (int i = 0; i < dashboard.salesmancount; i++) {
            spinnername.add(s2.split(",")[i]);
        }

        spinnerphone = new ArrayList<String>();
        for (int i = 0; i < dashboard.salesmancount; i++) {
            spinnerphone.add(s.split(",")[i]);
        }

        spinner = findViewById(R.id.phone);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnername);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        SaleDate = findViewById(R.id.salesview);
        SaleDate1 = findViewById(R.id.salesview2);
        startDateText = findViewById(R.id.textView30);
        endDateText = findViewById(R.id.textView31);
        Date date1 = Calendar.getInstance().getTime();
        String DateString = new SimpleDateFormat("yyyy-MM-dd").format(date1);

        // Both labels start at today in yyyy-MM-dd form, matching the initial staticcaldate3,
        // staticcaldate11, pickdate and pickdate1 set below.
        startDateText.setText(DateString);
        endDateText.setText(DateString);

        session = new UserSessionManager(getApplicationContext());
        // name fills the drawer header and menu; token becomes the bearer header, and type and id
        // become request parameters.
        HashMap<String, String> user1 = session.getUserDetails();
        name = user1.get("name");
        checkusername = user1.get("username");
        token = user1.get("token");
        type = user1.get("type");
        id = user1.get("id");

        last15Days = findViewById(R.id.today);
        last25Days = findViewById(R.id.yesterday);
        last15Days.setText("Last 15 Days");
        last25Days.setText("Last 25 Days");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Salesman Attendance");
        setSupportActionBar(toolbar);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'", String.valueOf(Todaysdate));
        // The first request covers today only: start and end are both today's date, zero padded.
        staticcaldate11 = dateFormat.format(Todaysdate);
        staticcaldate3 = dateFormat.format(Todaysdate);

        pickdate = dateFormat.format(Todaysdate);
        pickdate1 = dateFormat.format(Todaysdate);
        Toast.makeText(Attendance_Table_SalesmanWise.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
        // Selects the salesman whose name was tapped on Daily attendance or on the Absent, Ceased
        // and Not ceased tables (spinnername has no spaces).
        spinner.setSelection(spinnername.indexOf(String.valueOf(Attendanceview.SalesmanTablename).replace(" ", "")));
        // mDateSetListener is read only when this view is clicked, by which time onCreate has
        // assigned it further down.
        SaleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                DatePickerDialog dialog = new DatePickerDialog(Attendance_Table_SalesmanWise.this, android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener, day, month, year);

                String getalldate = new SimpleDateFormat("yyyy-MM-dd").format(date);

                String arrSplit[] = getalldate.split("-");
                // DatePicker months run from 0 to 11, so the month parsed from yyyy-MM-dd is
                // lowered by one; a month value of 10 becomes 9. The shown day is the creation day
                // held in date.
                dialog.updateDate(Integer.parseInt(arrSplit[0]), Integer.parseInt(arrSplit[1]) - 1, Integer.parseInt(arrSplit[2]));

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();
            }
        });

        // Sets the start of the range and reloads at once if a salesman is selected.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Converts the picker's 0-based month back to 1-based. The strings built here are
                // not zero padded, so day 5 of month 3 gives year-3-5; loadAttendance reparses
                // them, which sends the padded form year-03-05 00:00:00.
                month = month + 1;
                Log.d(TAG1, "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                caldate = year + "-" + month + "-" + day;
                staticcaldate3 = year + "-" + month + "-" + day;
                pickdate = year + "-" + month + "-" + day;
                startDateText.setText(caldate);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    dateStart = dateFormat.parse(staticcaldate3 + "T00:00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long startDate = dateStart.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(startDate);

                startdateString = sdf.format(date);

                Log.d("Date1", String.valueOf(SelectedMonth));


                try {
                    // A load needs a chosen salesman; with none, only the hint is shown and the
                    // new start is kept for the next load.
                    if (spinner != null && spinner.getSelectedItem() != null) {
                        loadAttendance();
                    } else {
                        Toast.makeText(Attendance_Table_SalesmanWise.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        SaleDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                // Opens on the creation day like the start picker, but delivers to
                // mDateSetListener1, which sets the end of the range.
                DatePickerDialog dialog = new DatePickerDialog(Attendance_Table_SalesmanWise.this, android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener1, day, month, year);

                String getalldate = new SimpleDateFormat("yyyy-MM-dd").format(date);

                String arrSplit[] = getalldate.split("-");
                dialog.updateDate(Integer.parseInt(arrSplit[0]), Integer.parseInt(arrSplit[1]) - 1, Integer.parseInt(arrSplit[2]));

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();
            }
        });

        mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                month = month + 1;
                Log.d(TAG1, "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                caldate1 = year + "-" + month + "-" + day;
                // staticcaldate11 is what loadAttendance sends as the end; the day is taken up to
                // 23:59:59, so the whole end day is included.
                staticcaldate11 = year + "-" + month + "-" + day;
                pickdate1 = year + "-" + month + "-" + day;
                endDateText.setText(caldate1);
                Log.d("Date2", String.valueOf(SelectedMonth1));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    dateEnd = dateFormat.parse(staticcaldate11 + "T23:59:59");

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long endDate = dateEnd.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(endDate);

                enddateString = sdf.format(date);

                try {
                    if (spinner != null && spinner.getSelectedItem() != null) {
                        loadAttendance();
                    } else {
                        Toast.makeText(Attendance_Table_SalesmanWise.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        // Sessions of type 2 do not see the Admin entry in the drawer.
        if(type.equals("2")){
            hideItem();
        }

        navigationView = findViewById(R.id.nv);
        drawerLayout = findViewById(R.id.attendancesalesman);
        // The toggle ties the toolbar's home button to the drawer; onOptionsItemSelected passes
        // menu items to it first.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // This screen's own entry is checked, and choosing it again only closes the drawer.
        navigationView.setCheckedItem(R.id.nav_Attendance_By_Salesman);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View header = navigationView.getHeaderView(0);
        TextView nameheader = header.findViewById(R.id.navheader);
        TextView Title = header.findViewById(R.id.navTitle);
        nameheader.setText(name);
        Title.setText("Admin");

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();

                DrawerLayout drawer = findViewById(R.id.attendancesalesman);

                // Each entry except this screen's own and Logout starts another activity; this one
                // is not finished by the switch.
                switch (id) {
                    case R.id.Home:
                        Intent login = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(login);
                        drawer.closeDrawers();
                        break;
                    case R.id.Salesman:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(login);
                        break;
                    case R.id.nav_AttendanceSheet:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(login);
                        break;

                    case R.id.nav_Sales_By_Salesman:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), salesview.class);
                        startActivity(login);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(login);
                        break;
                    case R.id.nav_Sales_By_Date:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(login);
                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        drawer.closeDrawer(Gravity.START);
                        break;
                    case R.id.nav_Attendance_By_Date:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(login);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(login);
                        break;
                    case R.id.nav_About_us:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), about.class);
                        startActivity(login);
                        break;
                    case R.id.nav_Logout:
                        showDialog();
                        break;
                    case R.id.Admin:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(login);
                        break;
                    case R.id.AddSalesmandrawer:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(login);
                        break;
                    case R.id.Workshop_List:
                        drawer.closeDrawer(Gravity.START);
                        login = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(login);
                        drawer.clearFocus();
                        break;

                }

                return true;
            }
        });

        // Moves only the start back 15 days from now, with Calendar.add handling month and year
        // changes; the end stays at staticcaldate11, and the start label and pickdate are not
        // changed. Like the pickers, it needs a chosen salesman.
        last15Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (spinner != null && spinner.getSelectedItem() != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE,-15);
                    Date d = cal.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Log.d("date'", String.valueOf(d));
                    staticcaldate3 = sdf.format(d);
                    try {
                        loadAttendance();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Attendance_Table_SalesmanWise.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same as the 15-day button with 25 days; for example, if the previous month has 30 days,
        // the 10th minus 25 days is the 15th of that previous month.
        last25Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (spinner != null && spinner.getSelectedItem() != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE,-25);
                    Date d = cal.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Log.d("date'", String.valueOf(d));
                    staticcaldate3 = sdf.format(d);
                    try {
                        loadAttendance();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Attendance_Table_SalesmanWise.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back starts a new dashboard and does not finish
        // this activity.
        startActivity(new Intent(this, dashboard.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue that loadAttendance creates on first use; it is null if no request was
        // ever sent.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // item0 shows the user's name; items 1 to 4 are hidden, and item5 is retitled Print, which
        // onOptionsItemSelected maps to exportCsv.
        MenuItem am = menu.findItem(R.id.item0);
        am.setTitle(name);
        MenuItem item1 = menu.findItem(R.id.item1);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.item2);
        item2.setVisible(false);
        MenuItem item3 = menu.findItem(R.id.item3);
        item3.setVisible(false);
        MenuItem item4 = menu.findItem(R.id.item4);
        item4.setVisible(false);
        MenuItem item5 = menu.findItem(R.id.item5);
        item5.setTitle("Print");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        session = new UserSessionManager(getApplicationContext());
        // checkLogin's result only finishes the activity; the method still goes on to handle the
        // item.
        if (session.checkLogin()) {
            finish();
        }

        // Lets the drawer toggle handle the home button before the menu cases.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        HashMap<String, String> user = session.getUserDetails();
        String name = user.get("name");
        String username = user.get("username");
        switch (id) {

            case R.id.item1:
                Intent intent = new Intent(this, dashboard.class);
                startActivity(intent);
                return true;


            case R.id.item2:
                intent = new Intent(this,Salesman_info.class);
                startActivity(intent);
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();
                return true;
            case R.id.item4:
                showDialog();
                return true;

            case R.id.item5:
                // Exports whatever rows the last reply left in object; nothing is requested again.
                exportCsv();
                return true;
            default:
                return super.onOptionsItemSelected(item);


        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The dates are checked as strings only; onCreate sets both to today and the pickers only
        // replace them, so the load runs. Any exception from it is caught and shown as the date
        // hint.
        caldate = pickdate;
        caldate1 = pickdate1;
        // position indexes spinnerphone, which lines up with spinnername; the phone goes into the
        // static text read by getParams and into selectedPhone.
        text = spinnerphone.get(position);
        Log.d("Text",text);
        selectedPhone = text;

        // Hides the textAuthorSign label each time a salesman is chosen.
        TextView authorTextView = findViewById(R.id.textAuthorSign);
        authorTextView.setVisibility(View.INVISIBLE);
        try {
            if (!caldate.isEmpty() && !caldate1.isEmpty()) {
                loadAttendance();
            } else {
                Toast.makeText(Attendance_Table_SalesmanWise.this, "Please Choose a date", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(Attendance_Table_SalesmanWise.this, "Please Choose a date", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Looks the drawer up itself because onCreate calls this before navigationView is assigned.
     */
    public void hideItem(){
        navigationView = findViewById(R.id.nv);
        navigationView.getMenu().findItem(R.id.Admin).setVisible(false);
    }
    /**
     * Phone of the selected salesman; static, so it is shared by all instances and keeps its value
     * while the process lives.
     */
    static String text;

    /**
     * Builds the range from the static start and end days, posts it with the selected phone, and
     * hands the reply to showRows. A day string that does not parse throws ParseException before
     * any request is queued, with the progress dialog already showing.
     */
    private void loadAttendance() throws ParseException {
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Start at 00:00:00 and end at 23:59:59 make the range include both whole days; for a
        // single day both strings share the date and differ only in the time.
        dateStart = dateFormat.parse(staticcaldate3 + "T00:00:00");
        dateEnd = dateFormat.parse(staticcaldate11 + "T23:59:59");
        long endDate = dateEnd.getTime();
        long startDate = dateStart.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(endDate);
        Date date1 = new Date(startDate);
        enddateString = sdf.format(date);
        startdateString = sdf.format(date1);
        Log.d(enddateString, startdateString);

        // Volley delivers this listener on the main thread, so the table and toasts are changed
        // directly.
        StringRequest loginrequest = new StringRequest(Request.Method.POST, "https://api.example:6837/salesmanmsg/getsalesman_msg_bynum", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progress.dismiss();
                String status = null;


                if (!response.equals(null)) {
                    Log.e("Your Array Response", response);
                    int count = 0;
                    try {
                        progress.dismiss();
                        // If the reply is not JSON or lacks status, salesman or count, the
                        // JSONException leaves status null or count 0, so the finally block treats
                        // it as no messages and clears the table.
                        JSONObject json1 = new JSONObject(response);
                        status = json1.getString("status");
                        JSONObject json2 = new JSONObject(response);
                        JSONObject json3 = json2.getJSONObject("salesman");
                        count = json3.getInt("count");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // A 401 status logs the session out and finishes the screen; otherwise a
                        // count of 0 clears the table, and any other count only logs.
                        if ("401".equals(status)) {
                            session.LogoutUser();
                            finish();
                            Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                        }
                        else if (count == 0) {
                            progress.dismiss();
                            Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
                            stk.removeAllViews();
                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }

                    }



                }

                // showRows runs after these checks whatever they found, also after a 401; its
                // exceptions are caught and only printed, so a reply without salesman.rows leaves
                // the table as the checks left it.
                try {
                    progress.dismiss();
                    showRows(response);
                    Log.d("i", "ijasid");
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error is ", "");
                progress.dismiss();
                Toast.makeText(Attendance_Table_SalesmanWise.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The session token is sent as a bearer Authorization header.
                headers.put("Authorization", "bearer " + token);

                return headers;
            }


            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these as the POST body when it builds the request for
                // sending, so text and the date strings are read then, not when the request is
                // queued.
                Map<String, String> params = new HashMap<>();
                params.put("admin_type", type);
                params.put("salesman_phone_num", text);
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to", enddateString);
                params.put("salesman_msg_from", startdateString);
                return params;
            }


        };


        // Each try waits 3000 ms; the default retry count and backoff multiplier apply.
        loginrequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // One queue is created on first use and reused by later loads and exports.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());

        requestQueue.add(loginrequest);

    }

    /**
     * Parses salesman.rows into object, then either clears the table with a No Msg Found toast
     * when it is empty or redraws it through init. A missing salesman or rows key throws
     * JSONException to the caller.
     */
    private void showRows(String response1) throws JSONException, ParseException {
        progress.dismiss();
        JSONObject obj = new JSONObject(response1);
        JSONObject obj1 = obj.getJSONObject("salesman");
        object = obj1.getJSONArray("rows");
        System.out.println("*****JARRAY*****" + object.length());


        // The map is rebuilt for every row and only logged; the table is drawn from object. The
        // field count is never assigned in this class, so it only gives the map an initial
        // capacity of 0.
        for (int i = 0; i < object.length(); i++) {
            JSONObject json = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", json.getString("salesman_msg_id"));
            map.put("name", json.getString("salesman_msg_name"));
            map.put("Date", json.getString("salesman_msg_date"));
            map.put("workshop", json.getString("salesman_msg_workshop_name"));
            map.put("intime", json.getString("salesman_msg_in_time"));
            map.put("outtime", json.getString("salesman_msg_out_time"));
            Log.d("map", map.toString());
        }
        if (object.length() == 0) {
            progress.dismiss();
            Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
            stk.removeAllViews();
            progress.dismiss();
        } else {
            progress.dismiss();
            Log.e("Your Array Response", "Data Null");
            init();

        }
    }

    /**
     * Redraws the table from object: removes old rows, adds a six-column header, then one row per
     * record in reply order.
     */
    private void init() throws JSONException, ParseException {



        stk.removeAllViews();
        TableRow headerRow = new TableRow(this);
        TextView t1 = new TextView(this);
        t1.setText(" ID ");
        t1.setTextColor(Color.BLACK);
        t1.setGravity(Gravity.CENTER);
        headerRow.addView(t1);
        TextView t0 = new TextView(this);
        t0.setText(" Date ");
        t0.setGravity(Gravity.CENTER);
        t0.setTextColor(Color.BLACK);
        headerRow.addView(t0);

        TextView t2 = new TextView(this);
        t2.setText(" Name ");
        t2.setTextColor(Color.BLACK);
        t2.setGravity(Gravity.CENTER);
        headerRow.addView(t2);
        TextView t2l = new TextView(this);
        t2l.setText(" IN TIME ");
        t2l.setTextColor(Color.BLACK);
        t2l.setGravity(Gravity.CENTER);
        headerRow.addView(t2l);
        TextView t3l = new TextView(this);
        t3l.setText(" OUT TIME ");
        t3l.setTextColor(Color.BLACK);
        t3l.setGravity(Gravity.CENTER);
        headerRow.addView(t3l);
        TextView t4l = new TextView(this);
        t4l.setText(" Workshop ");
        t4l.setTextColor(Color.BLACK);
        t4l.setGravity(Gravity.CENTER);
        headerRow.addView(t4l);
        stk.addView(headerRow);
        progress.dismiss();
        // The ID column is the 1-based position in the reply, not salesman_msg_id, and the Date
        // column comes from the in time, not salesman_msg_date.
        for (int i = 0; i < object.length(); i++) {
            // The quoted 'Z' matches only the letter, so the time is read in the device's default
            // zone with no conversion; a value ending T09:15:30.000Z shows 09:15:30 as in time and
            // its day as dd-MM-yyyy.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat output1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            JSONObject json = object.getJSONObject(i);
            tbrow = new TableRow(this);
            TextView t11 = new TextView(this);
            t11.setText(String.valueOf(i + 1));
            t11.setTextColor(Color.BLACK);
            t11.setPadding(50, 20, 50, 20);
            t11.setGravity(Gravity.CENTER);
            tbrow.addView(t11);

            TextView t13 = new TextView(this);
            // A timestamp in another format throws ParseException out of init, leaving the rows
            // added before it in the table.
            Date date3 = input.parse(json.getString("salesman_msg_in_time"));
            String dateinshort = output1.format(date3).split(" ")[0];
            t13.setText(dateinshort);
            t13.setTextColor(Color.BLACK);
            t13.setPadding(50, 20, 50, 20);
            t13.setGravity(Gravity.CENTER);
            tbrow.addView(t13);

            TextView t01 = new TextView(this);
            t01.setText(json.getString("salesman_msg_name"));
            t01.setTextColor(Color.BLACK);
            t01.setPadding(50, 20, 50, 20);
            t01.setGravity(Gravity.CENTER);
            tbrow.addView(t01);
            TextView t22 = new TextView(this);
            Date date = input.parse(json.getString("salesman_msg_in_time"));
            String datein = output1.format(date).split(" ")[1];
            t22.setText(datein);
            t22.setTextColor(Color.BLACK);
            t22.setPadding(50, 20, 50, 20);
            t22.setGravity(Gravity.CENTER);
            tbrow.addView(t22);

            TextView t33red = new TextView(this);
            // org.json's getString returns the text null for a JSON null, so a record with no out
            // time shows N/A.
            if (json.getString("salesman_msg_out_time").equals("null")) {
                t33red.setText("N/A");

            } else {
                Date date2 = input.parse(json.getString("salesman_msg_out_time"));
                String dateout = output1.format(date2).split(" ")[1];
                t33red.setText(dateout);
            }
            t33red.setTextColor(Color.BLACK);
            t33red.setPadding(50, 20, 50, 20);
            t33red.setGravity(Gravity.CENTER);
            tbrow.addView(t33red);

            TextView t44red = new TextView(this);
            t44red.setText(json.getString("salesman_msg_workshop_name"));
            t44red.setTextColor(Color.BLACK);
            t44red.setPadding(50, 20, 50, 20);
            t44red.setGravity(Gravity.CENTER);
            tbrow.addView(t44red);
            stk.addView(tbrow);

        }


    }

    /**
     * This sends the same request as loadAttendance, without the custom retry policy, so Volley's
     * default timeout applies. The reply goes to exportRows, which exports a CSV instead of filling
     * the table.
     */
    private void loadAttendanceForExport() throws ParseException {
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateStart = dateFormat.parse(staticcaldate3 + "T00:00:00");
        dateEnd = dateFormat.parse(staticcaldate11 + "T23:59:59");
        long endDate = dateEnd.getTime();
        long startDate = dateStart.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(endDate);
        Date date1 = new Date(startDate);
        enddateString = sdf.format(date);
        startdateString = sdf.format(date1);
        Log.d(enddateString, startdateString);

        StringRequest loginrequest = new StringRequest(Request.Method.POST, "https://api.example:6837/salesmanmsg/getsalesman_msg_bynum", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progress.dismiss();
                String status = null;

                if (!response.equals(null)) {
                    Log.e("Your Array Response", response);
                    int count = 0;
                    try {
                        JSONObject json1 = new JSONObject(response);
                        status = json1.getString("status");
                        JSONObject json2 = new JSONObject(response);
                        JSONObject json3 = json2.getJSONObject("salesman");
                        count = json3.getInt("count");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Unlike loadAttendance, this handler calls exportRows inside finally,
                        // after a 401 as well; a JSONException from it is only printed.
                        if ("401".equals(status)) {
                            session.LogoutUser();
                            finish();
                            Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                        }
                        else if (count == 0) {
                            Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
                            stk.removeAllViews();
                            progress.dismiss();
                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }

                        try {
                            exportRows(response);
                            Log.d("i", text);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error is ", "");
                progress.dismiss();
                Toast.makeText(Attendance_Table_SalesmanWise.this, error.toString(), Toast.LENGTH_LONG).show();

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
                Map<String, String> params = new HashMap<>();
                params.put("admin_type",type);
                params.put("salesman_phone_num", text);
                params.put("salesman_admin_id",id);
                params.put("salesman_msg_to", enddateString);
                params.put("salesman_msg_from", startdateString);
                return params;
            }


        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());

        requestQueue.add(loginrequest);

    }

    /**
     * Parses the reply like showRows into object, then writes the CSV when there are rows; with
     * none, it shows No Msg Found and clears the table instead.
     */
    private void exportRows(String response1) throws JSONException {
        JSONObject obj = new JSONObject(response1);
        JSONObject obj1 = obj.getJSONObject("salesman");
        object = obj1.getJSONArray("rows");
        System.out.println("*****JARRAY*****" + object.length());
        for (int i = 0; i < object.length(); i++) {
            JSONObject json = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", json.getString("salesman_msg_id"));
            map.put("name", json.getString("salesman_msg_name"));
            map.put("Date", json.getString("salesman_msg_date"));
            map.put("workshop", json.getString("salesman_msg_workshop_name"));
            map.put("intime", json.getString("salesman_msg_in_time"));
            map.put("outtime", json.getString("salesman_msg_out_time"));
            Log.d("map", map.toString());
        }
        if (object.length() == 0) {
            Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
            stk.removeAllViews();
        } else {
            Log.e("Your Array Response", "Data Null");
            exportCsv();

        }
    }

    /**
     * Asks for confirmation; only the Logout button ends the session and finishes the activity,
     * and Cancel just closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Demo Traders");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ProgressDialog progress1 = new ProgressDialog(
                        Attendance_Table_SalesmanWise.this);
                progress1.setTitle("Logging Out");
                progress1.setMessage("Wait while logging Out...");

                progress1.setCancelable(false); // disable dismiss by tapping outside of the dialog
                progress1.show();

                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(
                getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * This runs synchronously on the calling thread. It writes the loaded rows
     * to <external storage>/app1/<date millis>.csv, then opens the file in a viewer app.
     */
    protected Boolean exportCsv(String... strings) {


        // Creates the app1 folder under external storage if needed; the following exists check
        // repeats that for the same path.
        new File(Environment.getExternalStorageDirectory(), "/app1").mkdirs();

        File file = new File(Environment.getExternalStorageDirectory(), "/app1");
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name is the creation time in milliseconds, so every export from one instance of this
        // screen uses the same file.
        File myfile = new File(file, date + ".csv");
        CSVWriter csvWrite = null;
        try {
            // When the file is already there from an earlier export, it is deleted and the
            // FileWriter below creates it again, so the new export replaces it even though the
            // toast asks for a restart.
            if (myfile.createNewFile()) {
                System.out.println("File is created!");
                System.out.println("myfile.csv " + myfile.getAbsolutePath());
                Toast.makeText(this, "File Created", Toast.LENGTH_LONG).show();
            } else {
                myfile.delete();
                System.out.println("File already exists.");
                Toast.makeText(this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();
            }
            csvWrite = new CSVWriter(new FileWriter(myfile));
            String arrStr1[] = {"Id", "Date", "Name", "InTime", "OutTime", "Workshop"};
            csvWrite.writeNext(arrStr1);

            // Each row mirrors the table built by init: position as Id, date and time split from
            // salesman_msg_in_time, and N/A when the out time is null.
            for (int i = 0; i < object.length(); i++) {
                JSONObject json = object.getJSONObject(i);
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat output1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                Date date3 = input.parse(json.getString("salesman_msg_in_time"));
                String dateoutput = output1.format(date3).split(" ")[0];
                Date date = input.parse(json.getString("salesman_msg_in_time"));
                String timeout = output1.format(date).split(" ")[1];
                String timeoutput;
                if (json.getString("salesman_msg_out_time").equals("null")) {
                    timeoutput = "N/A";
                } else {
                    Date date2 = input.parse(json.getString("salesman_msg_out_time"));
                    timeoutput = output1.format(date2).split(" ")[1];
                }
                Log.d("date", dateoutput + " " + timeout);

                String arrStr[] = {String.valueOf(i + 1), String.valueOf(dateoutput), json.getString("salesman_msg_name"), timeout, timeoutput, json.getString("salesman_msg_workshop_name")};
                csvWrite.writeNext(arrStr);

            }
            // On any failure while writing, including a bad timestamp or rows not yet loaded, the
            // writer is closed and the file deleted, so no partial file is opened.
            csvWrite.close();
        } catch (Exception sqlEx) {

            Log.e(TAG1, sqlEx.getMessage(), sqlEx);
            try { if (csvWrite != null) csvWrite.close(); } catch (IOException e) { }
            myfile.delete();

        }

        // The file is kept only when every row was written; then a view intent opens it.
        if (myfile.exists()) {

            // FileProvider turns the file into a content URI under this authority, which has to
            // match a provider declared for the app; the read grant flag lets the viewer open it.
            Uri path = FileProvider.getUriForFile(this, "com.example.app1.provider", myfile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Sent with the Excel type so spreadsheet apps are offered; if none can open it, a
            // short toast is shown and the method still returns true.
            intent.setDataAndType(path, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(Attendance_Table_SalesmanWise.this,
                        "No Application available to viewExcel", Toast.LENGTH_SHORT).show();
            }
        } else {
            // null means the export failed and no file was kept; the menu handler does not use the
            // result.
            return null;
        }

        return true;

    }
}
