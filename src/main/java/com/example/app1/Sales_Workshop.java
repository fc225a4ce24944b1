/*
 * Shows, for one workshop picked from a spinner, the service counts that salesmen logged over a
 * date range, as a table with a totals row, and can export the same rows to a CSV file. The start
 * and end days live in static fields that onCreate sets to today; two date pickers and two preset
 * buttons change them, and each of these calls loadSales once a workshop is selected. loadSales
 * posts the workshop, the range, the admin type and id, and the session token. parseReply keeps
 * the reply's rows in object and has init rebuild the table and the six column sums. exportCsv
 * later reads object and those sums as the last reply left them, and a drawer and the options menu
 * lead to the app's other screens and to logout.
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
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the spinner's selection listener, so picking a workshop in onItemSelected is
 * what sets the name that every later load sends.
 */
public class Sales_Workshop extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Button last15Days;
    Button last25Days;
    /**
     * Admin id read from the session in onCreate and sent as salesman_admin_id.
     */
    String id;
    /**
     * The six column sums, together with alltotalsum below. init resets them and adds up each row
     * of object, and parseReply zeroes them on an empty reply. exportCsv writes them as its last
     * row, so they must be left as init set them.
     */
    int alignmentsum;
    int balancingsum;
    int paidservicessum;
    int runningrepairsum;
    int freeservicessum;
    MainActivity mainActivity;
    private ActionBarDrawerToggle toggle;
    UserSessionManager session;
    String cur;
    /**
     * The latest loading dialog. Each load makes a new one, and the reply handlers and init
     * dismiss whichever dialog this field holds at that moment.
     */
    ProgressDialog progress;
    /**
     * Today's date at start, then the text from the matching picker. onItemSelected copies these
     * into caldate and caldate1 only to check that they are not empty.
     */
    public String pickdate;
    public String pickdate1;
    String SelectedDate;
    String SelectedMonth;
    String SelectedMonth1;
    String checkusername;
    String name;
    String type;
    String token;
    public String caldate;
    public String caldate1;
    String dateString;
    public static String staticcaldate;
    public static String staticcaldate1;
    /**
     * staticcaldate11 is the end day and staticcaldate3 the start day that loadSales reads, both
     * as year-month-day text. The pickers write them unpadded, e.g. "...-3-5", which the parser in
     * loadSales still accepts.
     */
    public static String staticcaldate11;
    public static String staticcaldate3;
    LinearLayout SaleDate;
    LinearLayout SaleDate1;
    /**
     * The range bounds as "yyyy-MM-dd HH:mm:ss" text. getParams sends them as salesman_msg_from
     * and salesman_msg_to.
     */
    static String startdateString;
    static String enddateString;
    Date dateEnd = null;
    Date dateStart = null;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    TableRow tbrow;
    String status;
    /**
     * The picker click handlers read these fields only when clicked, so assigning them further
     * down in onCreate is enough.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener, mDateSetListener1;
    boolean insertFlag;
    boolean insertFlag1;
    /**
     * Rebuilt for each row in parseReply, so after a parse it holds only the last row's fields.
     */
    HashMap<String, String> map;
    /**
     * Distinct workshop names in first-seen order. This list backs the spinner, so a spinner
     * position indexes straight into it in onItemSelected.
     */
    List<String> spinnerworkshop;
    List<String> spinnerworkshop1;
    private static final String TAG1 = "Salesman_info";
    /**
     * Time of creation in milliseconds. Both pickers open on this day, and exportCsv names its
     * file after it, so every export from one instance of this screen uses the same file name.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    TableLayout stk;
    String format;
    int totalmsg = 0;
    String[] msgdata;
    String[] msgg;
    ArrayList smsList;
    int scratchCount = 0;
    long msgdate = Calendar.getInstance().getTimeInMillis();
    Hashtable<String, String> ht = new Hashtable<String, String>();
    /**
     * Also the time of creation. onCreate formats it as today's date for both ends of the default
     * range.
     */
    long Todaysdate = Calendar.getInstance().getTimeInMillis();
    int count;
    int alltotalsum = 0;
    /**
     * Rows array of the last parsed reply. init draws the table from it and exportCsv writes it;
     * it is null until a reply has been parsed.
     */
    JSONArray object;
    public String p;
    public String r;

    Spinner spinner;
    TextView startDateText;
    TextView endDateText;
    /**
     * Set together with text in onItemSelected to the chosen workshop name.
     */
    public static String selectedWorkshop;
    String workshopNames;
    String workshopNamesCopy;
    /**
     * The workshop name that getParams sends. It is static and set only in onItemSelected, so it
     * holds whatever was picked last.
     */
    static String text;
    /**
     * Created on the first load and reused by later loads; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    /**
     * Builds the workshop spinner, sets today as both ends of the range, wires the two pickers,
     * the preset buttons and the drawer, and reads the user from the session. Nothing is requested
     * directly here; requests start from the spinner, the pickers or the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSessionManager(getApplicationContext());

        getResources().getConfiguration();
        setContentView(R.layout.sales_workshopwise);
        spinnerworkshop1 = new ArrayList<>();
        stk = findViewById(R.id.table_salesman_attendance);
        // If the text form is "[North Yard, East]", this gives "North Yard,East": only the space
        // after each comma goes, so names are sent as they are (removing every space sent
        // "NorthYard", which matched no rows).
        workshopNames =  dashboard.WorkshopName.toString().replace("[","").replace("]","").replace(", ",",").replace(",", ",");
        workshopNamesCopy =  dashboard.WorkshopName.toString().replace("[","").replace("]","").replace(" ","").replace(",", ",");

        // dashboard.workshopcount must not exceed the number of comma-separated pieces in
        // workshopNames, or split(...)[z] throws ArrayIndexOutOfBoundsException. A name that
        // itself holds a comma is split into two entries.
        for (int z = 0; z < dashboard.workshopcount; z++) {
            spinnerworkshop1.add(workshopNames.split(",")[z]);
        }

        spinnerworkshop = new ArrayList<>();
        // contains keeps one entry per name. For example, "A,B,A" with a count of 3 gives [A, B],
        // so the spinner can be shorter than workshopcount.
        for (int i = 0; i < dashboard.workshopcount; i++) {
            if (!spinnerworkshop.contains(workshopNames.split(",")[i])) {
                spinnerworkshop.add(workshopNames.split(",")[i]);
            }
        }

        spinner = findViewById(R.id.phone1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerworkshop);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Once the spinner is laid out, it reports its first entry to onItemSelected, and that
        // call sends the first request.
        spinner.setOnItemSelectedListener(this);

        SaleDate = findViewById(R.id.salesview);
        SaleDate1 = findViewById(R.id.salesview2);
        startDateText = findViewById(R.id.salesview1);
        endDateText = findViewById(R.id.salesview21);
        last15Days = findViewById(R.id.today1);
        last25Days = findViewById(R.id.yesterday1);
        last15Days.setText("Last 15 Days");
        last25Days.setText("Last 25 Days");
        session = new UserSessionManager(getApplicationContext());
        // type, token and id are read once here. getHeaders and getParams use these copies, so
        // this screen does not see a later change to the session.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("name");
        checkusername = user.get("username");
        token = user.get("token");
        type = user.get("type");
        id = user.get("id");
        // Both ends start as today, so a load before any picking covers today from 00:00:00 to
        // 23:59:59.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'", String.valueOf(Todaysdate));
        staticcaldate11 = inputFormat.format(Todaysdate);
        staticcaldate3 = inputFormat.format(Todaysdate);
        pickdate = inputFormat.format(Todaysdate);
        pickdate1 = inputFormat.format(Todaysdate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Workshop Sales");
        setSupportActionBar(toolbar);
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        // The labels show zero-padded dates at first; after a pick they show the picker's unpadded
        // text.
        startDateText.setText(formattedDate);
        endDateText.setText(formattedDate);
        Toast.makeText(this, "Please Select a Workshop from Options", Toast.LENGTH_LONG).show();
        /** SalesmanCode Start Here **/
        SaleDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal2 = Calendar.getInstance();
                int day = cal2.get(Calendar.DAY_OF_MONTH);
                int month = cal2.get(Calendar.MONTH);
                int year = cal2.get(Calendar.YEAR);

                // The year, month and day read above go into the constructor. updateDate below
                // then moves the dialog to the day held in the date field, so the picker opens on
                // the day this screen was created.
                DatePickerDialog dialog = new DatePickerDialog(
                        Sales_Workshop.this,
                        android.R.style.Theme_DeviceDefault_Light_Panel,
                        mDateSetListener,
                        day, month, year);
                String value = new SimpleDateFormat("yyyy-MM-dd").format(date);
                String year1 = value.split("-")[0];
                String month1 = value.split("-")[1];
                String day1 = value.split("-")[2];

                // The text month is one-based and DatePicker months are zero-based, so a text
                // month of 03 becomes 2.
                dialog.updateDate(Integer.parseInt(year1), Integer.parseInt(month1) - 1, Integer.parseInt(day1));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();
            }

        });

        // Start-day handler. It stores the day in pickdate, staticcaldate3 and the start label,
        // then reloads if a workshop is selected.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker reports months from 0, so 2 becomes 3. The text built below is not
                // zero-padded; day 5 of that month gives "...-3-5".
                month = month + 1;
                Log.d(TAG1, "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                caldate = year + "-" + month + "-" + day;
                staticcaldate3 = year + "-" + month + "-" + day;
                pickdate = year + "-" + month + "-" + day;
                startDateText.setText(caldate);
                SimpleDateFormat StartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    dateStart = StartDate.parse(staticcaldate3 + "T00:00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long startdate = dateStart.getTime();
                SimpleDateFormat dateStartFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The text is re-formatted padded, e.g. "-3-5" becomes "-03-05 00:00:00".
                // loadSales recomputes this value from staticcaldate3 anyway.
                startdateString = dateStartFormat.format(new Date(startdate));
                Log.d("Date1", String.valueOf(SelectedMonth));
                try {
                    // Without a selected workshop only a toast is shown. The chosen day stays in
                    // staticcaldate3 and the next load uses it.
                    if (spinner!=null&&spinner.getSelectedItem()!=null)
                    {
                        loadSales();
                    }
                    else
                    {
                        Toast.makeText(Sales_Workshop.this, "Please Select a Workshop name from Options", Toast.LENGTH_LONG).show();

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };
        // Same as the start picker, but the result goes to mDateSetListener1.
        SaleDate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal2 = Calendar.getInstance();
                int day = cal2.get(Calendar.DAY_OF_MONTH);
                int month = cal2.get(Calendar.MONTH);
                int year = cal2.get(Calendar.YEAR);

                DatePickerDialog dialog = new DatePickerDialog(
                        Sales_Workshop.this,
                        android.R.style.Theme_DeviceDefault_Light_Panel,
                        mDateSetListener1,
                        day, month, year);
                String value = new SimpleDateFormat("yyyy-MM-dd").format(date);
                String year1 = value.split("-")[0];
                String month1 = value.split("-")[1];
                String day1 = value.split("-")[2];

                dialog.updateDate(Integer.parseInt(year1), Integer.parseInt(month1) - 1, Integer.parseInt(day1));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();
            }

        });

        // End-day handler. It stores the day in pickdate1, staticcaldate11 and the end label, then
        // reloads if a workshop is selected.
        mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                month = month + 1;
                Log.d(TAG1, "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                caldate1 = year + "-" + month + "-" + day;
                staticcaldate11 = year + "-" + month + "-" + day;
                pickdate1 = year + "-" + month + "-" + day;
                endDateText.setText(caldate1);
                Log.d("Date2", String.valueOf(SelectedMonth1));
                SimpleDateFormat EndDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    // Pairing the day with 23:59:59 includes the whole chosen day; loadSales
                    // builds the same bound again from staticcaldate11.
                    dateEnd = EndDate.parse(staticcaldate11 + "T23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long enddate = dateEnd.getTime();
                SimpleDateFormat dateEndFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                enddateString = dateEndFormat.format(new Date(enddate));
                try {
                    if (spinner!=null&&spinner.getSelectedItem()!=null)
                    {
                        loadSales();
                    }
                    else
                    {
                        Toast.makeText(Sales_Workshop.this, "Please Select a Workshop name from Options", Toast.LENGTH_LONG).show();

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };


        /** SalesmanCode End's  Here **/

        if (type.equals("2")) {
            // Admin type "2" loses the Admin entry. hideItem looks up the navigation view itself,
            // because navigationView is only assigned below.
            hideItem();
        }

        navigationView = findViewById(R.id.nv);
        drawerLayout = findViewById(R.id.salesworkshopdrawer);
        // The toggle links the toolbar's home button to the drawer; onOptionsItemSelected passes
        // items to it first.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        navigationView.setCheckedItem(R.id.nav_Sales_By_Workshop);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View headerView = navigationView.getHeaderView(0);

        TextView navUsername = headerView.findViewById(R.id.navheader);
        TextView navType = headerView.findViewById(R.id.navTitle);

        navUsername.setText(name);
        // The header's role line reads "Admin" whatever type holds.
        navType.setText("Admin");


        // Each entry closes the drawer and starts its screen. Returning true for every id marks
        // the tapped entry as selected.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        DrawerLayout drawerLayout = findViewById(R.id.salesworkshopdrawer);

                        switch (id) {

                            case R.id.Home: {
                                Intent intent = new Intent(Sales_Workshop.this.getApplicationContext(), dashboard.class);
                                startActivity(intent);
                                drawerLayout.closeDrawers();
                                break;
                            }

                            case R.id.Salesman: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent = new Intent(Sales_Workshop.this.getApplicationContext(), salesmantable.class);
                                startActivity(intent);
                                break;
                            }

                            case R.id.AddSalesmandrawer: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent = new Intent(Sales_Workshop.this.getApplicationContext(), Salesman_info.class);
                                startActivity(intent);
                                break;

                            }

                            // Opens the logout confirmation and leaves the drawer as it is.
                            case R.id.nav_Logout:
                                showDialog();
                                break;
                            case R.id.nav_About_us:

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent2 = new Intent(Sales_Workshop.this.getApplicationContext(), about.class);
                                startActivity(intent2);
                                break;

                            case R.id.Workshop_List: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent4 = new Intent(Sales_Workshop.this.getApplicationContext(), workshopList.class);
                                startActivity(intent4);
                                drawerLayout.clearFocus();
                                break;
                            }

                            case R.id.nav_Sales_By_Date: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent5 = new Intent(Sales_Workshop.this.getApplicationContext(), viewallsales.class);
                                startActivity(intent5);
                                break;

                            }
                            case R.id.nav_Sales_By_Salesman: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent7 = new Intent(Sales_Workshop.this.getApplicationContext(), salesview.class);
                                startActivity(intent7);
                                break;
                            }

                            // The entry for this screen, so the drawer is only closed.
                            case R.id.nav_Sales_By_Workshop: {

                                drawerLayout.closeDrawer(Gravity.START);
                                break;

                            }

                            case R.id.nav_AttendanceSheet: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent9 = new Intent(Sales_Workshop.this.getApplicationContext(), salesmanAttendanceSheet.class);
                                startActivity(intent9);
                                break;

                            }

                            case R.id.nav_Attendance_By_Date: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent11 = new Intent(Sales_Workshop.this.getApplicationContext(), Attendanceview.class);
                                startActivity(intent11);
                                break;

                            }

                            case R.id.nav_Attendance_By_Salesman: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent12 = new Intent(Sales_Workshop.this.getApplicationContext(), Attendance_Table_SalesmanWise.class);
                                startActivity(intent12);
                                break;

                            }

                            case R.id.nav_Attendance_By_Workshop: {

                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent12 = new Intent(Sales_Workshop.this.getApplicationContext(), Attendance_Workshop.class);
                                startActivity(intent12);
                                break;

                            }
                            case R.id.Admin: {
                                drawerLayout.closeDrawer(Gravity.START);
                                Intent intent56 = new Intent(Sales_Workshop.this.getApplicationContext(), admin_table.class);
                                startActivity(intent56);
                                break;

                            }

                        }
                        return true;
                    }
                }
        );

        // Moves only the start back 15 days; the end stays staticcaldate11, which is today unless
        // the end picker changed it. For example, on day 20 of a month the start is day 5, so the
        // range spans 16 days, from day 5 at 00:00:00 to day 20 at 23:59:59. The start label is
        // not updated here.
        last15Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner!=null&&spinner.getSelectedItem()!=null)
                {
                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.DATE, -15);
                    Date date = now.getTime();
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Log.d("date'", String.valueOf(date));
                    staticcaldate3 = inputFormat.format(date);
                    try {
                        loadSales();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(Sales_Workshop.this, "Please Select a Workshop from Options", Toast.LENGTH_LONG).show();

                }

            }

        });

        // Same as the 15-day button with 25 days. On day 30 of a month the start is day 5, so 26
        // days are covered.
        last25Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner!=null&&spinner.getSelectedItem()!=null)
                {
                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.DATE, -25);
                    Date date = now.getTime();
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Log.d("date'", String.valueOf(date));
                    staticcaldate3 = inputFormat.format(date);
                    try {
                        loadSales();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(Sales_Workshop.this, "Please Select a Workshop from Options", Toast.LENGTH_LONG).show();

                }

            }
        });

    }


    /**
     * super is not called, so this activity is not finished. Back opens a new dashboard on top,
     * and this screen stays on the back stack.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, dashboard.class);
        startActivity(intent);
    }

    /**
     * Stops the queue that loadSales created, if any, so it dispatches no further requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }


    /**
     * item0 shows the user's name, items 1 to 4 are hidden, and item5 is relabeled "Print", which
     * onOptionsItemSelected maps to exportCsv.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem Username = menu.findItem(R.id.item0);
        Username.setTitle(name);
        MenuItem Item1 = menu.findItem(R.id.item1);
        Item1.setVisible(false);
        MenuItem Item2 = menu.findItem(R.id.item2);
        Item2.setVisible(false);
        MenuItem Item3 = menu.findItem(R.id.item3);
        Item3.setVisible(false);
        MenuItem Item4 = menu.findItem(R.id.item4);
        Item4.setVisible(false);
        MenuItem item = menu.findItem(R.id.item5);
        item.setTitle("Print");


        return true;
    }


    /**
     * Checks the session, lets the drawer toggle handle the home button, then routes the menu
     * items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();

        session = new UserSessionManager(getApplicationContext());
        // When checkLogin returns true the activity is finished, but this method still goes on to
        // handle the item.
        if (session.checkLogin()) {
            finish();
        }
        // The drawer toggle takes the home button first, so that press opens or closes the drawer
        // and never reaches the switch.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (id) {
            case R.id.item1: {

                Intent intent = new Intent(this, dashboard.class);
                startActivity(intent);
                return true;

            }
            case R.id.item2: {

                Intent intent4 = new Intent(this, Salesman_info.class);
                startActivity(intent4);
                return true;

            }
            case R.id.item3: {

                Toast.makeText(this.getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();
                return true;

            }

            case R.id.item4:

                showDialog();
                return true;

            case R.id.item5:
                // The Boolean that exportCsv returns is not used.
                exportCsv();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Stores the chosen name in text, which getParams sends, and in selectedWorkshop, hides the
     * author-sign text and reloads. caldate and caldate1 come from pickdate and pickdate1, which
     * onCreate sets to today. Any exception from loadSales also ends in the "Please Choose a date"
     * toast.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        caldate=pickdate;
        caldate1=pickdate1;
        text = spinnerworkshop.get(position);
        Log.d("Text",text);
        selectedWorkshop = text;
        TextView myText = findViewById(R.id.textAuthorSign);
        myText.setVisibility(View.INVISIBLE);
        try {
            if ((caldate.isEmpty())||(caldate1.isEmpty())) {
                Toast.makeText(this, "Please Choose a date", Toast.LENGTH_LONG).show();

            }
            else {
                loadSales();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please Choose a date", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Hides the Admin entry of the drawer menu; called from onCreate for admin type "2".
     */
    public void hideItem()
    {
        navigationView = findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);
    }

    /**
     * Sends the selected workshop and the date range to the server. The range runs from
     * staticcaldate3 at 00:00:00 to staticcaldate11 at 23:59:59, in the device's zone. On a reply
     * the table is rebuilt through parseReply.
     */
    private void loadSales() throws ParseException {

        //Showing the progress dialog
        progress = new ProgressDialog(this);
        // A new dialog replaces the field on each call, and the reply handlers dismiss the newest
        // one.
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();
        SimpleDateFormat StartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // A day text that does not parse throws ParseException out of loadSales before anything is
        // queued; every caller only prints it.
        dateStart = StartDate.parse(staticcaldate3 + "T00:00:00");
        dateEnd = StartDate.parse(staticcaldate11 + "T23:59:59");

        long enddate = dateEnd.getTime();
        long startdate = dateStart.getTime();
        SimpleDateFormat dateStartFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateEndFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getParams reads these static strings when Volley asks for the body, not when the request
        // is created.
        enddateString = dateEndFormat.format(new Date(enddate));
        startdateString = dateStartFormat.format(new Date(startdate));
        Log.d(enddateString, startdateString);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.api-host.example:6837/salesmanmsg/getsalesman_by_workshop",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        String status = null;
                        int count = 0;
                        // equals(null) is false for any String, so this block runs for every
                        // reply.
                        if(!response.equals(null)){
                            Log.e("Your Array Response", response);

                            try {
                                JSONObject Jsonobject3 = new JSONObject(response);
                                // Android's getString turns a numeric status into text, so a JSON
                                // number 401 matches "401" below. If status or salesman.count is
                                // missing, the exception is printed and count stays 0.
                                status = Jsonobject3.getString("status");
                                JSONObject param = Jsonobject3.getJSONObject("salesman");
                                count = param.getInt("count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A 401 status clears the session, closes this screen and shows
                            // "Session expired".
                            if("401".equals(status))
                            {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            }
                            else {
                                // A count of 0, which includes a reply with no salesman.count,
                                // clears the table and shows a toast. parseReply then checks the
                                // rows on its own.
                                if(count == 0){
                                    progress.dismiss();
                                    Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_SHORT).show();
                                    stk.removeAllViews();

                                }
                                else {
                                    Log.e("Your Array Response", "Data Null");
                                }

                            }

                        }
                        // parseReply runs whatever the branch above, including after a "401"
                        // logout.
                        try {
                            progress.dismiss();
                            parseReply(response);
                            Log.d("i","ijasid");
                        } catch(JSONException e){
                            e.printStackTrace();

                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors leave the table as it was and show the error's
                        // text.
                        Log.e("error is ", "");
                        progress.dismiss();
                        Toast.makeText(Sales_Workshop.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                // The session token is sent as "bearer " plus the token; a null token becomes the
                // text "null".
                headers.put("Authorization", "bearer "+token);
                return headers;
            }

            @Override
            protected Map<String,String> getParams(){
                // Form fields of the POST body. The end bound goes as salesman_msg_to and the
                // start bound as salesman_msg_from.
                Map<String,String> params = new HashMap<>();
                params.put("admin_type",type);
                params.put("workshop_name",text);
                params.put("salesman_admin_id",id);
                params.put("salesman_msg_to" , enddateString);
                params.put("salesman_msg_from" , startdateString);
                return params;
            }

        };

        //Adding request to the queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The queue is built once from the application context. Earlier requests are not
        // cancelled, so if several are pending, each reply that arrives rebuilds the table.
        requestQueue.add(stringRequest);
    }
    //Method Start Here


    private void loginuser() throws ParseException {

        //Showing the progress dialog
        progress = new ProgressDialog(this);
        // Sends the same request as loadSales, with the same range, headers and fields. Here
        // parseReply runs inside the reply block, and the no-rows branch dismisses the dialog
        // after the toast.
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();

        SimpleDateFormat StartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateStart = StartDate.parse(staticcaldate3 + "T00:00:00");
        dateEnd = StartDate.parse(staticcaldate11 + "T23:59:59");

        long enddate = dateEnd.getTime();
        long startdate = dateStart.getTime();
        SimpleDateFormat dateStartFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateEndFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = dateEndFormat.format(new Date(enddate));
        startdateString = dateStartFormat.format(new Date(startdate));
        Log.d(enddateString, startdateString);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.api-host.example:6837/salesmanmsg/getsalesman_by_workshop",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        String status = null;
                        int count = 0;

                        if(!response.equals(null)){
                            Log.e("Your Array Response", response);

                            try {
                                JSONObject Jsonobject3 = new JSONObject(response);
                                status = Jsonobject3.getString("status");
                                JSONObject param = Jsonobject3.getJSONObject("salesman");
                                count = param.getInt("count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if("401".equals(status))
                            {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            }
                            else {
                                if(count == 0){
                                    Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_SHORT).show();
                                    stk.removeAllViews();
                                    progress.dismiss();
                                }
                                else {
                                    Log.e("Your Array Response", "Data Null");
                                }

                            }
                            // Runs after the status check, even after a 401 logout.
                            try {
                                parseReply(response);
                                Log.d("i",text);
                            } catch(JSONException e){
                                e.printStackTrace();
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "");
                        progress.dismiss();
                        Toast.makeText(Sales_Workshop.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "bearer "+token);
                return headers;
            }

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("admin_type",type);
                params.put("workshop_name",text);
                params.put("salesman_admin_id",id);
                params.put("salesman_msg_to" , enddateString);
                params.put("salesman_msg_from" , startdateString);
                return params;
            }

        };



        //Adding request to the queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
    //Method End's Here



    private void parseReply(String response) throws JSONException {
        // A reply without a salesman object or rows array throws JSONException to the caller
        // before object changes.
        JSONObject Jsonobject3 = new JSONObject(response);
        JSONObject param = Jsonobject3.getJSONObject("salesman");
        // object is replaced before the loop below. If a later row throws, init does not run, but
        // exportCsv already sees the new rows.
        object = param.getJSONArray("rows");
        System.out.println("*****JARRAY*****" + object.length());


        // Every row must hold all six keys read here, or getString throws and parsing stops,
        // leaving the old table drawn.
        for (int i = 0; i < object.length(); i++) {
            JSONObject jsonSMS = object.getJSONObject(i);

            map = new HashMap<String, String>(count);
            map.put("id", jsonSMS.getString("salesman_msg_id"));
            map.put("name", jsonSMS.getString("salesman_msg_name"));
            map.put("Date", jsonSMS.getString("salesman_msg_in_time"));
            map.put("workshop", jsonSMS.getString("salesman_msg_workshop_name"));
            map.put("intime", jsonSMS.getString("salesman_msg_in_time"));
            map.put("outtime", jsonSMS.getString("salesman_msg_out_time"));
            Log.d("map", map.toString());

        }

        // An empty rows array clears the table and the sums that the export writes; otherwise init
        // rebuilds both from object.
        if(object.length() == 0){
            Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_SHORT).show();
            stk.removeAllViews();
            alltotalsum = freeservicessum = runningrepairsum = paidservicessum = balancingsum = alignmentsum = 0;

        }
        else {
            Log.e("Your Array Response", "Data Null");
            try {
                init();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks for confirmation. The Logout button clears the session through LogoutUser and finishes
     * this screen; Cancel only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Acme Service");

        // add the buttons
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ProgressDialog progressDialog = new ProgressDialog(Sales_Workshop.this);
                progressDialog.setTitle("Logging Out");
                progressDialog.setMessage("Wait while logging Out...");
                // Not cancelable, so the dialog stays up while the session is cleared and the
                // screen finishes.
                progressDialog.setCancelable(false);
                progressDialog.show();

                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();

            }
        });

        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }



    /*************************** Table Code Starts Here **********************************/


    private void init() throws JSONException, ParseException {
        // The sums restart at zero on each call, so they cover only the rows of the current object
        // and never add up across loads.
        alltotalsum = 0;
        freeservicessum = 0;
        runningrepairsum = 0;
        paidservicessum = 0;
        balancingsum = 0;
        alignmentsum = 0;
        stk.removeAllViews();
        // Header row of ten cells. The data rows and the totals row below add their cells in the
        // same order, so the columns line up.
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
        tv3.setText(" Alignment ");
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);

        TextView tv4 = new TextView(this);
        tv4.setText(" Balancing ");
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);

        TextView tv5 = new TextView(this);
        tv5.setText(" Paid Services ");
        tv5.setTextColor(Color.BLACK);
        tv5.setGravity(Gravity.CENTER);
        tbrow0.addView(tv5);

        TextView tv6 = new TextView(this);
        tv6.setText(" Running Repair ");
        tv6.setTextColor(Color.BLACK);
        tv6.setGravity(Gravity.CENTER);
        tbrow0.addView(tv6);

        TextView tv7 = new TextView(this);
        tv7.setText(" Free Services ");
        tv7.setTextColor(Color.BLACK);
        tv7.setGravity(Gravity.CENTER);
        tbrow0.addView(tv7);

        TextView tv8 = new TextView(this);
        tv8.setText(" Total Alingment ");
        tv8.setTextColor(Color.BLACK);
        tv8.setGravity(Gravity.CENTER);
        tbrow0.addView(tv8);

        TextView tv9 = new TextView(this);
        tv9.setText(" Workshop ");
        tv9.setTextColor(Color.BLACK);
        tv9.setGravity(Gravity.CENTER);
        tbrow0.addView(tv9);


        stk.addView(tbrow0);
        // Dismissed here and again at the end; dismissing a dialog that is no longer showing has
        // no effect.
        progress.dismiss();

        for (int i = 0; i < object.length(); i++) {
            // The quoted 'Z' is matched as a plain letter, so the time is read in the device's
            // zone and written in the same zone. The shown day is therefore the day in the string:
            // "...-03-05T22:30:00.000Z" gives "05-03-" plus the year and " 22:30:00", and arr[0]
            // keeps only the date part.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            JSONObject json = object.getJSONObject(i);
            tbrow = new TableRow(this);

            //SL No
            TextView t1v = new TextView(this);
            // Serial numbers count from 1.
            int j = i + 1;
            t1v.setText(String.valueOf(j));
            t1v.setTextColor(Color.BLACK);
            t1v.setPadding(50, 20, 50, 20);
            t1v.setGravity(Gravity.CENTER);
            tbrow.addView(t1v);

            //Date
            TextView t2v = new TextView(this);
            // A timestamp that does not fit the pattern throws ParseException here. parseReply
            // catches it, and the table keeps only the rows built before it.
            Date intime = inputFormat.parse(json.getString("salesman_msg_in_time"));
            String dateInString = outputFormat.format(intime);
            String arr[] = dateInString.split(" ");
            t2v.setText((arr[0]));
            t2v.setTextColor(Color.BLACK);
            t2v.setPadding(50, 20, 50, 20);
            t2v.setGravity(Gravity.CENTER);
            tbrow.addView(t2v);

            //Salesman Name
            TextView t3v = new TextView(this);
            t3v.setText((json.getString("salesman_msg_name")));
            t3v.setTextColor(Color.BLACK);
            t3v.setPadding(50, 20, 50, 20);
            t3v.setGravity(Gravity.CENTER);
            tbrow.addView(t3v);

            //Alignment
            TextView t4v = new TextView(this);
            // Each count field must be a whole number in int range, held as text. parseInt throws
            // NumberFormatException for "2.5" or for the text "null", and the callers here catch
            // only ParseException and JSONException.
            t4v.setText(json.getString("salesman_msg_alignments"));
            t4v.setTextColor(Color.BLACK);
            t4v.setPadding(50, 20, 50, 20);
            t4v.setGravity(Gravity.CENTER);
            Log.d(String.valueOf(alignmentsum), json.getString("salesman_msg_alignments"));
            // The sum grows row by row; rows with 2 and 3 alignments give 5 in the totals row.
            alignmentsum = alignmentsum + Integer.parseInt(json.getString("salesman_msg_alignments"));
            tbrow.addView(t4v);

            //Balancing
            TextView t5v = new TextView(this);
            t5v.setText(json.getString("salesman_msg_balancing"));
            t5v.setTextColor(Color.BLACK);
            t5v.setPadding(50, 20, 50, 20);
            t5v.setGravity(Gravity.CENTER);
            balancingsum = balancingsum + Integer.parseInt(json.getString("salesman_msg_balancing"));
            tbrow.addView(t5v);

            //Paid Services
            TextView t6v = new TextView(this);
            t6v.setText(json.getString("salesman_msg_paid_service"));
            t6v.setTextColor(Color.BLACK);
            t6v.setPadding(50, 20, 50, 20);
            t6v.setGravity(Gravity.CENTER);
            paidservicessum = paidservicessum + Integer.parseInt(json.getString("salesman_msg_paid_service"));
            tbrow.addView(t6v);

            //Running Repair
            TextView t7v = new TextView(this);
            t7v.setText(json.getString("salesman_msg_running_repair"));
            t7v.setTextColor(Color.BLACK);
            t7v.setPadding(50, 20, 50, 20);
            t7v.setGravity(Gravity.CENTER);
            runningrepairsum = runningrepairsum + Integer.parseInt(json.getString("salesman_msg_running_repair"));
            tbrow.addView(t7v);

            //Free Services
            TextView t8v = new TextView(this);
            t8v.setText(json.getString("salesman_msg_free_services"));
            t8v.setTextColor(Color.BLACK);
            t8v.setPadding(50, 20, 50, 20);
            t8v.setGravity(Gravity.CENTER);
            freeservicessum = freeservicessum + Integer.parseInt(json.getString("salesman_msg_free_services"));
            tbrow.addView(t8v);

            //Total Alignment
            TextView t9v = new TextView(this);
            t9v.setText(json.getString("salesman_msg_total_alignment"));
            t9v.setTextColor(Color.BLACK);
            t9v.setPadding(50, 20, 50, 20);
            t9v.setGravity(Gravity.CENTER);
            // The Total Alingment column is summed into alltotalsum, not into alignmentsum.
            alltotalsum = alltotalsum + Integer.parseInt(json.getString("salesman_msg_total_alignment"));
            tbrow.addView(t9v);

            //Workshop
            TextView t10v = new TextView(this);
            // The workshop column is shown but not summed.
            t10v.setText(json.getString("salesman_msg_workshop_name"));
            t10v.setTextColor(Color.BLACK);
            t10v.setPadding(50, 20, 50, 20);
            t10v.setGravity(Gravity.CENTER);

            tbrow.addView(t10v);

            // A row is added only after all its cells are built, so a row that throws midway is
            // not shown.
            stk.addView(tbrow);
        }

        // Totals row: two blank cells, the TOTAL label under Name, the six sums in header order,
        // and a blank under Workshop, ten cells in all.
        TableRow tbrow1 = new TableRow(this);
        TextView tv10 = new TextView(this);
        tv10.setText(" ");
        tv10.setTextColor(Color.BLACK);

        tv10.setGravity(Gravity.CENTER);


        tbrow1.addView(tv10);

        TextView tv11 = new TextView(this);
        tv11.setText(" ");
        tv11.setGravity(Gravity.CENTER);
        tv11.setTextColor(Color.BLACK);
        tbrow1.addView(tv11);

        TextView tv12 = new TextView(this);
        tv12.setText(" TOTAL ");
        tv12.setTextColor(Color.BLACK);
        tv12.setGravity(Gravity.CENTER);
        // The totals row uses text sizes 18 and 20; the data rows keep the default size.
        tv12.setTextSize(18);

        tbrow1.addView(tv12);

        TextView tv13 = new TextView(this);
        tv13.setText(String.valueOf(alignmentsum));
        tv13.setTextColor(Color.BLACK);
        tv13.setGravity(Gravity.CENTER);
        tv13.setTextSize(20);

        tbrow1.addView(tv13);
        TextView tv14 = new TextView(this);
        tv14.setText(String.valueOf(balancingsum));
        tv14.setTextColor(Color.BLACK);
        tv14.setGravity(Gravity.CENTER);
        tv14.setTextSize(20);

        tbrow1.addView(tv14);

        TextView tv15 = new TextView(this);
        tv15.setText(String.valueOf(paidservicessum));
        tv15.setTextColor(Color.BLACK);
        tv15.setGravity(Gravity.CENTER);
        tv15.setTextSize(20);

        tbrow1.addView(tv15);

        TextView tv16 = new TextView(this);
        tv16.setText(String.valueOf(runningrepairsum));
        tv16.setTextColor(Color.BLACK);
        tv16.setGravity(Gravity.CENTER);
        tv16.setTextSize(20);

        tbrow1.addView(tv16);

        TextView tv17 = new TextView(this);
        tv17.setText(String.valueOf(freeservicessum));
        tv17.setTextColor(Color.BLACK);
        tv17.setGravity(Gravity.CENTER);
        tv17.setTextSize(20);

        tbrow1.addView(tv17);


        TextView tv18 = new TextView(this);
        tv18.setText(String.valueOf(alltotalsum));
        tv18.setTextColor(Color.BLACK);
        tv18.setGravity(Gravity.CENTER);
        tv18.setTextSize(20);

        tbrow1.addView(tv18);

        TextView tv19 = new TextView(this);
        tv19.setText(" ");
        tv19.setTextColor(Color.BLACK);
        tv19.setGravity(Gravity.CENTER);

        tbrow1.addView(tv19);

        stk.addView(tbrow1);
        progress.dismiss();

    }

    /** Table Code End's Here **/


    /****************** **** Print Code Starts Here ******** ***********************/


    protected Boolean exportCsv(String... args) {
        // dir and exportDir name the same app1 folder at the root of external storage. Without
        // write access there, createNewFile throws and the catch below removes the file.
        File dir = new File(Environment.getExternalStorageDirectory(), "/app1");
        dir.mkdirs();
        File exportDir = new File(Environment.getExternalStorageDirectory(), "/app1");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        // Named after the date field, so all exports from one instance of this screen share one
        // file name.
        File file = new File(exportDir, date + ".csv");
        CSVWriter csvWrite = null;
        try {
            // If the file already exists it is deleted and a toast says so. The FileWriter below
            // still creates it again, so the export goes on and replaces the older file.
            if (file.createNewFile()) {
                System.out.println("File is created!");
                System.out.println("myfile.csv " + file.getAbsolutePath());
                Toast.makeText(Sales_Workshop.this, "File Created", Toast.LENGTH_LONG).show();

            } else {
                file.delete();
                System.out.println("File already exists.");
                Toast.makeText(Sales_Workshop.this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();


            }
            csvWrite = new CSVWriter(new FileWriter(file));
            // Ten header cells, matching the ten values written for each row and for the totals
            // row.
            String arrStr1[] =
                    {"Id", "Date", "Name", "alignment", "salesman_balancing", "salesman_paid_service", "salesman_running_repair", "salesman_free_services", "salesman_total_alignment", "Workshop"};
            csvWrite.writeNext(arrStr1);

            // If nothing has been loaded, object is null. The exception is logged, and the partly
            // written file is closed and deleted, so nothing is opened below.
            for(int i = 0; i < object.length(); i++){

                JSONObject json11 = object.getJSONObject(i);
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                // Parsed as in init: only the date part of the in time goes into the Date column,
                // and the time is only logged.
                Date intime = inputFormat.parse(json11.getString("salesman_msg_in_time"));

                String dateInString = outputFormat.format(intime);
                String arr1[] = dateInString.split(" ");
                String date = arr1[0];
                String time =arr1[1];

                // An out time other than the text "null" must fit the same pattern, or parse
                // throws and the catch below deletes the whole file.
                if(!json11.getString("salesman_msg_out_time").equals("null")) {
                    String outtime = outputFormat.format(inputFormat.parse(json11.getString("salesman_msg_out_time")));
                    String arr2[] = outtime.split(" ");
                    outtime = arr2[1];
                }

                Log.d("date" , date +" "+time);



                // Serial numbers count from 1, as in the table. The counts are written as the
                // reply's text, not parsed again.
                String a = String.valueOf(i+1);
                String b = String.valueOf(date);
                String c = json11.getString("salesman_msg_name");
                String d = json11.getString("salesman_msg_alignments");
                String e = json11.getString("salesman_msg_balancing");
                String f = json11.getString("salesman_msg_paid_service");
                String g = json11.getString("salesman_msg_running_repair");
                String h = json11.getString("salesman_msg_free_services");
                String j = json11.getString("salesman_msg_total_alignment");
                String q = json11.getString("salesman_msg_workshop_name");

                String arrStr[] ={a, b, c, d, e, f, g,h,j, q};
                csvWrite.writeNext(arrStr);



            }
            // The totals come from the fields that init filled, so they match the table drawn from
            // the same object; after an empty reply all are 0. The last cell holds the literal
            // text "Workshop".
            String a1 = " ";
            String b1= " ";
            String c1= "Total";
            String d1= String.valueOf(alignmentsum);
            String e1= String.valueOf(balancingsum);
            String f1 = String.valueOf(paidservicessum);
            String g1 =  String.valueOf(runningrepairsum);
            String h1 = String.valueOf(freeservicessum);
            String i1 = String.valueOf(alltotalsum);
            String workshop = "Workshop";
            String arrStr[] ={a1, b1, c1, d1, e1, f1, g1,h1,i1, workshop};
            csvWrite.writeNext(arrStr);

            csvWrite.close();

        } catch (Exception e) {
            Log.e(TAG1, e.getMessage(), e);
            // An error while closing is ignored, so the delete below still runs.
            try { if (csvWrite != null) csvWrite.close(); } catch (IOException ex) { }
            file.delete();
        }

        // Only a file that came through the writing is shown. FileProvider turns it into a content
        // URI under the com.example.app1.provider authority, and the read grant lets the viewer
        // open it.
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(Sales_Workshop.this, "com.example.app1.provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(Sales_Workshop.this, "No Application available to viewExcel", Toast.LENGTH_SHORT).show();
            }
            // Returns true once the file exists, even when no viewer app was found, and null when
            // the file was removed.
            return true; } else {
            // Do something else on failure
            return null;
        }
    }
}
