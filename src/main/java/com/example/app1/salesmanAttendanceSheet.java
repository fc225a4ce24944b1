/*
 * Loads and shows each salesman's present and absent day counts for a date range, and exports that
 * table to a CSV file that it opens in a viewer. The range lives in the static strings
 * staticcaldate3 (start) and staticcaldate11 (end). onCreate sets both to today, the date pickers
 * and the last-month button change them, and attendanceSheet parses them, computes the inclusive
 * day count and posts the range with Volley. A successful response is stored in salesmanarray, and
 * init rebuilds the table from it and fills absentList in row order. exportCsv reads those same
 * two collections, so it writes whatever the last successful load produced.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesmanAttendanceSheet extends AppCompatActivity {

    /**
     * Read from the session in onCreate; token goes into the Authorization header, while type and
     * id are sent as request parameters, and type "2" also hides the Admin drawer entry.
     */
    String token, type, id;
    String s2, s;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private static final String TAG1="Salesman_info";
    String format;
    /**
     * staticcaldate3 is the range start and staticcaldate11 the range end, both "year-month-day"
     * text; being static, they are shared by every instance of this screen and read by
     * attendanceSheet when the request is built.
     */
    public static String selectedPhone, staticcaldate11, staticcaldate3;
    Button viewButton;
    TableRow tbrow;
    public String caldate,p,caldate1,r,pickdate,pickdate1;
    LinearLayout SaleDate,SaleDate1;
    HashMap<String, String> map;
    JSONArray salesmanarray;
    TableLayout stk;
    UserSessionManager session;
    String status;
    String SelectedDate,SelectedMonth;
    Button lastMonth;
    /**
     * Creation time of the activity, used as the date both pickers open on and as the CSV file
     * name.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    Date dateEnd = null;
    Date dateStart = null;
    private DatePickerDialog.OnDateSetListener mDateSetListener1;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    List<String> spinnername,spinnerphone;
    private NavigationView navigationView;
    String checkusername,name;
    ProgressDialog progress;
    private RequestQueue requestQueue;
    /**
     * The range bounds as "yyyy-MM-dd HH:mm:ss", read by getParams when Volley sends the request;
     * attendanceSheet rewrites both before each post.
     */
    static String startdateString,enddateString,text;
    /**
     * One absent count per table row, in the same order as salesmanarray, so exportCsv can pair
     * row i with entry i.
     */
    public static List<Long> absentList = new ArrayList<Long>();
    /**
     * days holds the inclusive length of the last requested range and is the total that present
     * counts are subtracted from; Todaysdate is the creation time used to seed the initial range.
     */
    long days,Todaysdate= Calendar.getInstance().getTimeInMillis();
    TextView startDateText,endDateText;
    String SelectedMonth1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new UserSessionManager(getApplicationContext());

        if (this.getResources().getConfiguration().smallestScreenWidthDp <= 600) {
            setContentView(R.layout.activity_salesman_attendance_sheet);
        } else {
            setContentView(R.layout.activity_salesman_attendance_sheet);

        }

        setContentView(R.layout.activity_salesman_attendance_sheet);
        stk = findViewById(R.id.table_salesman_attendance);

        spinnername= new ArrayList<String>();
        // Turns the dashboard's phone list into comma-separated text by removing the brackets and
        // spaces, so each split piece is one phone; the names keep their spaces, so for names
        // printed as "[A, B]" the second piece is " B" with a leading space.
        s = "" + dashboard.SalesmanPhone.toString().replace("[", "").replace("]", "").replace(" ", "").replace(",",",");
        s2 = "" + dashboard.SalesmanNames.toString().replace("[","").replace("]","").replace(",",",");
        Log.e("salesmanName:",s2);
        // Takes salesmancount pieces; if the count is larger than the number of comma-separated
        // items, the split index throws ArrayIndexOutOfBoundsException and onCreate stops here.
        for (int i = 0; i<dashboard.salesmancount;i++)
        {
            spinnername.add(s2.split(",")[i]);

        }

        spinnerphone=new ArrayList<String>();
        for (int i = 0; i<dashboard.salesmancount;i++)
        {
            spinnerphone.add(s.split(",")[i]);

        }
        lastMonth=findViewById(R.id.lastMonth);
        SaleDate=findViewById(R.id.salesview);
        SaleDate1=findViewById(R.id.salesview2);
        startDateText=findViewById(R.id.textView30);
        endDateText=findViewById(R.id.textView31);
        // Both range labels start on today, matching the static bounds set below.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        startDateText.setText(formattedDate);
        endDateText.setText(formattedDate);

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("name");
        checkusername = user.get("username");
        token = user.get("token");
        type = user.get("type");
        id = user.get("id");

        viewButton=findViewById(R.id.viewButton);
        viewButton.setText("View");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Salesman Attendance");
        setSupportActionBar(toolbar);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'",String.valueOf(Todaysdate));
        // Start and end are both today, so the first load covers one day and days becomes 1.
        staticcaldate11=(simpleDateFormat.format(Todaysdate));
        staticcaldate3= (simpleDateFormat.format(Todaysdate));
        pickdate = (simpleDateFormat.format(Todaysdate));
        pickdate1=(simpleDateFormat.format(Todaysdate));
        // Loads today's figures as soon as the screen opens, before any picker or button is used.
        try {
            attendanceSheet();
        } catch (ParseException e) {
            e.printStackTrace();

        }
        SaleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                {


                    // These calendar values only seed the constructor; updateDate below sets the
                    // date the dialog actually shows.
                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);

                    DatePickerDialog dialog = new DatePickerDialog(salesmanAttendanceSheet.this,
                            android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener, day, month, year);

                    SimpleDateFormat simpleDateFormat12 = new SimpleDateFormat("yyyy-MM-dd");
                    // The dialog opens on the activity's creation date, not on the start already
                    // chosen; the month part is 1-based text, so "03" becomes index 2 for
                    // updateDate.
                    String[] selectedDate = simpleDateFormat12.format(date).split("-");

                    dialog.updateDate(Integer.parseInt(selectedDate[0]),
                            Integer.parseInt(selectedDate[1])-1,
                            Integer.parseInt(selectedDate[2]));

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    dialog.show();

                }
            }
        });



        ///////OnDate Listener/////////
        mDateSetListener=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker reports months from 0, so one is added to get the calendar month.
                month=(month+1);
                Log.d(TAG1,"onDateSet: dd-mm-yyyy"+year+"-"+month+"-"+day+"okk thi "+format);
                // The parts are joined without zero padding, so month 3 and day 5 give "year-3-5";
                // SimpleDateFormat parsing accepts single-digit month and day, so attendanceSheet
                // can still read it.
                caldate=year+"-"+month+"-"+day;
                salesmanAttendanceSheet.staticcaldate3=year+"-"+month+"-"+day;
                pickdate=year+"-"+month+"-"+day;
                startDateText.setText(caldate);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    // The start of the chosen day, so the whole first day is inside the range.
                    dateStart = df.parse(salesmanAttendanceSheet.staticcaldate3+"T00:00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Picking a date does not load anything; this startdateString is replaced when
                // attendanceSheet runs after the View or last-month button.
                long startDate = dateStart.getTime();
                SimpleDateFormat dateStartFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                 startdateString = dateStartFormat.format(new Date(startDate));
                Log.d("Date1",String.valueOf(SelectedMonth));

            }
        };



        //////OndateClicked/////////////////////
        SaleDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);

                    DatePickerDialog dialog = new DatePickerDialog(salesmanAttendanceSheet.this,
                            android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener1, day, month, year);

                    SimpleDateFormat simpleDateFormat12 = new SimpleDateFormat("yyyy-MM-dd");
                    String[] selectedDate = simpleDateFormat12.format(date).split("-");

                    dialog.updateDate(Integer.parseInt(selectedDate[0]),
                            Integer.parseInt(selectedDate[1])-1,
                            Integer.parseInt(selectedDate[2]));

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    dialog.show();

                }

            }
        });



        ///////////onSetDateListener1/////////////
        mDateSetListener1=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Same month shift as the start picker; this listener fills the end bound instead.
                month=(month+1);
                Log.d(TAG1,"onDateSet: dd-mm-yyyy"+year+"-"+month+"-"+day+"okk thi "+format);
                caldate1=year+"-"+month+"-"+day;
                salesmanAttendanceSheet.staticcaldate11=year+"-"+month+"-"+day;
                pickdate1=year+"-"+month+"-"+day;
                endDateText.setText(caldate1);
                Log.d("Date2",String.valueOf(SelectedMonth1));
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    // The end bound is the last second of the chosen day, so records on that day
                    // are included.
                    dateEnd = df.parse(salesmanAttendanceSheet.staticcaldate11+"T23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long endDate = dateEnd.getTime();
                SimpleDateFormat dateEndFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                enddateString = dateEndFormat.format(new Date(endDate));
            }
        };



        // hideItem runs before navigationView is assigned below, which is why it looks up the
        // navigation view itself.
        if (type.equals("2")) {
            hideItem();
        }


        navigationView = findViewById(R.id.nv);
        drawerLayout = findViewById(R.id.attendancesheet);
        // The toggle links the toolbar's home button to the drawer; onOptionsItemSelected passes
        // items to it first.
        toggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setCheckedItem(R.id.nav_AttendanceSheet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View hView = navigationView.getHeaderView(0);
        TextView nav_user = hView.findViewById(R.id.navheader);
        TextView typeuser = hView.findViewById(R.id.navTitle);
        nav_user.setText(name);
        // The header title is always "Admin", whatever the session type.
        typeuser.setText("Admin");
        // Each entry closes the drawer and starts its screen, except the current screen's entry,
        // which only closes it, and Logout, which asks for confirmation first; returning true
        // marks the item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                final DrawerLayout drawer = findViewById(R.id.attendancesheet);

                switch (id) {

                    case R.id.nav_AttendanceSheet:
                        drawer.closeDrawer(GravityCompat.START);

                        break;

                    case R.id.Salesman:

                        drawer.closeDrawer(GravityCompat.START);
                        Intent back = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(back);
                        break;



                    case R.id.AddSalesmandrawer:

                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(intent);
                        break;


                    case R.id.nav_Logout:

                        showDialog();

                        break;


                    case R.id.Home:



                        Intent nav_home = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(nav_home);
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_Attendance_By_Salesman:

                        drawer.closeDrawer(GravityCompat.START);

                        Intent attendance_salesman = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(attendance_salesman);
                        break;

                    case R.id.nav_Sales_By_Date:

                        drawer.closeDrawer(GravityCompat.START);

                        Intent dateallsales = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(dateallsales);
                        break;

                    case R.id.Workshop_List:

                        drawer.closeDrawer(GravityCompat.START);

                        Intent workshop = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(workshop);
                        drawer.clearFocus();
                        break;


                    case R.id.nav_Sales_By_Workshop:

                        drawer.closeDrawer(GravityCompat.START);
                        Intent workshopsales = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(workshopsales);

                        break;

                    case R.id.nav_Attendance_By_Workshop:

                        drawer.closeDrawer(GravityCompat.START);

                        Intent attendanceworkshop = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(attendanceworkshop);
                        break;


                    case R.id.nav_Attendance_By_Date:

                        drawer.closeDrawer(GravityCompat.START);

                        Intent dateattendance = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(dateattendance);
                        break;



                    case R.id.nav_Sales_By_Salesman:

                        drawer.closeDrawer(GravityCompat.START);

                        Intent salesman = new Intent(getApplicationContext(), salesview.class);
                        startActivity(salesman);
                        break;





                    case R.id.Admin:

                        drawer.closeDrawer(GravityCompat.START);
                        Intent admin = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(admin);
                        break;


                    case R.id.nav_About_us:

                        drawer.closeDrawer(GravityCompat.START);
                        Intent aboutus = new Intent(getApplicationContext(), about.class);
                        startActivity(aboutus);
                        break;
                }


                return true;
            }
        });


        //////////////Button Function////////////
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start is the same day one month back and end is yesterday; Calendar.add clamps
                // the day, so the 31st taken back into a 30-day month gives the 30th. Unlike the
                // pickers, this button loads at once.
                Calendar c1 = Calendar.getInstance();
                c1.add(Calendar.MONTH,-1);

                Date d=c1.getTime();
                Calendar c2 = Calendar.getInstance();
                c2.add(Calendar.DATE, -1);

                Date d1=c2.getTime();
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                staticcaldate3=(simpleDateFormat1.format(d));
                staticcaldate11=(simpleDateFormat1.format(d1));
                endDateText.setText(staticcaldate11);
                startDateText.setText(staticcaldate3);
                try {
                    attendanceSheet();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        ///////View Button Function
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                {

                    try {
                        // Loads with whatever bounds the pickers last set, or today's if none were
                        // picked.
                        attendanceSheet();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });




    }

    @Override
    public void onBackPressed() {
        // Opens the dashboard without calling super, so this activity is not finished by the back
        // key.
        Intent backint=new Intent(salesmanAttendanceSheet.this,dashboard.class);
        startActivity(backint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue that attendanceSheet created, so queued requests are not sent after the
        // screen is gone; it stays null if no request was ever queued.
        if (requestQueue != null) requestQueue.stop();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The shared menu is trimmed for this screen: item0 shows the user's name, items 1 to 4
        // are hidden, and item5 becomes "Print", which runs exportCsv.
        MenuItem item = menu.findItem(R.id.item0);
        item.setTitle(name);

        MenuItem Home = menu.findItem(R.id.item1);
        Home.setVisible(false);
        MenuItem addsalesman = menu.findItem(R.id.item2);
        addsalesman.setVisible(false);

        MenuItem aboutus = menu.findItem(R.id.item3);
        aboutus.setVisible(false);
        MenuItem logout = menu.findItem(R.id.item4);
        logout.setVisible(false);

        MenuItem print = menu.findItem(R.id.item5);
        print.setTitle("Print");
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        int id = item.getItemId();

        session = new UserSessionManager(getApplicationContext());

        // When checkLogin returns true the activity finishes, but the item is still handled below.
        if (session.checkLogin())
            finish();


        // The drawer toggle gets the item first, so the home button opens or closes the drawer
        // instead of reaching the switch.
        if (toggle.onOptionsItemSelected(item)) {

            return true;
        }


        HashMap<String, String> user = session.getUserDetails();

        String name = user.get("name");
        String checkusername = user.get("username");


        switch (item.getItemId()) {

            case R.id.item1: {

                Intent backint=new Intent(salesmanAttendanceSheet.this,dashboard.class);
                startActivity(backint);

                return true;
            }
            case R.id.item2: {

                Intent backint=new Intent(salesmanAttendanceSheet.this,Salesman_info.class);
                startActivity(backint);

                return true;
            }

            case R.id.item3: {

                Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();

                return true;
            }

            case R.id.item4: {

                showDialog();
                return true;

            }
            // Writes the table currently loaded to CSV and opens it.
            case R.id.item5: {

                exportCsv();
                return true;

            }

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void hideItem() {
        navigationView = findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);

    }




    /**
     * Builds the range from the static start and end dates, sets days, and posts the request. It
     * throws ParseException if either date string does not parse. Each call creates a new
     * ProgressDialog; the RequestQueue is created on the first call.
     */
    private void attendanceSheet() throws ParseException {

        // The dialog is shown before the request and dismissed in both the response and error
        // listeners.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Both bounds are parsed here, so dates from the pickers, the last-month button or
        // onCreate all pass through the same path.
        dateStart = df.parse(salesmanAttendanceSheet.staticcaldate3+"T00:00:00");
        dateEnd = df.parse(salesmanAttendanceSheet.staticcaldate11+"T23:59:59");
        // On the wall clock (each bound plus its zone offset, so a daylight-saving change in the
        // range does not count), a same-day range spans 86,399,000 ms, which integer-divides to 0,
        // so days = 1. The 1st to the 10th spans 9 days plus 86,399 s, giving 9 + 1 = 10.
        long endDate = dateEnd.getTime();
        long startDate = dateStart.getTime();

        SimpleDateFormat dateStartFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         // The server gets both bounds as "yyyy-MM-dd HH:mm:ss".
         enddateString = dateStartFormat.format(new Date(endDate));
         startdateString = dateStartFormat.format(new Date(startDate));
        // number of calendar days in the selected range, both ends included
        days = (endDate + TimeZone.getDefault().getOffset(endDate)
                - startDate - TimeZone.getDefault().getOffset(startDate))/(1000*60*60*24) +1;
        // Posts the range as form parameters; the listeners run on the main thread, so they can
        // touch the table and dialogs directly.
        StringRequest salesmanattendanceRequest = new StringRequest(Request.Method.POST, "https://www.attendance-host.example:6837/salesmanmsg/getsalesman_attendance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                if (!response.equals(null)) {
                    Log.e("loginuser1 Response", response);
                    try {
                        progress.dismiss();
                        JSONObject jsonObject1 = new JSONObject(response);
                        String statusauth = jsonObject1.getString("status");
                        // A "401" status logs the user out and closes the screen instead of
                        // drawing the table.
                        if (statusauth.equals("401")) {

                            session.LogoutUser();
                            finish();
                            Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();


                        } else {
                            progress.dismiss();

                            JSONObject jobj = new JSONObject(response);
                            // getJSONArray throws JSONException if "salesman" is missing, which
                            // the catch below only prints.
                            JSONArray jarray = jobj.getJSONArray("salesman");
                            salesmanarray = jarray;
                            System.out.println("*****JARRAY*****" + salesmanarray.length());
                            // An empty array clears the old table so figures from the previous
                            // range are not left on screen.
                            if (salesmanarray.length() == 0) {

                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
                                stk.removeAllViews();

                            } else {
                                progress.dismiss();
                                // Only a non-empty array reaches init, which rebuilds the table
                                // and absentList.
                                init();
                            }


                        }



                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error is ",""+"");
                // On a network or server error the old table stays as it was and the error text is
                // shown.
                progress.dismiss();
                Toast.makeText(salesmanAttendanceSheet.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // The session token is sent as a bearer token with every attendance request.
                headers.put("Authorization", "bearer " + token);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // salesman_msg_from and salesman_msg_to carry the range start and end in the
                // format set above.
                params.put("admin_type", type);
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to",enddateString );
                params.put("salesman_msg_from", startdateString);

                return params;

            }



        };

        // Each try waits 3000 ms before timing out, with Volley's default retry count and backoff
        // multiplier.
        salesmanattendanceRequest.setRetryPolicy(new DefaultRetryPolicy(3000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is created once and reused, so repeated loads share one queue until onDestroy
        // stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(salesmanattendanceRequest);

    }
    /**
     * Rebuilds the table from salesmanarray: a header row, then one row per salesman with a
     * 1-based number, name, present count and absent count; it relies on days from the same
     * attendanceSheet call.
     */
    private void init() throws JSONException, ParseException {

        // Both the list and the table are cleared first, so a reload never leaves rows from an
        // earlier range and absentList index i still matches row i.
        absentList.clear();
        stk.removeAllViews();

        TableRow tbrow0 = new TableRow(this);

        TextView t0v = new TextView(this);
        t0v.setText(" # ");
        t0v.setTextColor(Color.BLACK);
        t0v.setGravity(Gravity.CENTER);
        tbrow0.addView(t0v);

        TextView t1v = new TextView(this);
        t1v.setText(" Name ");
        t1v.setTextColor(Color.BLACK);
        t1v.setGravity(Gravity.CENTER);
        tbrow0.addView(t1v);

        TextView t2v = new TextView(this);
        t2v.setText(" Total Present ");
        t2v.setTextColor(Color.BLACK);
        t2v.setGravity(Gravity.CENTER);
        tbrow0.addView(t2v);

        TextView t3v = new TextView(this);
        t3v.setText(" Total Absent ");
        t3v.setTextColor(Color.BLACK);
        t3v.setGravity(Gravity.CENTER);
        tbrow0.addView(t3v);

        stk.addView(tbrow0);


        progress.dismiss();
        for (int i = 0; i < salesmanarray.length(); i++) {
            JSONObject json_data = salesmanarray.getJSONObject(i);

            tbrow = new TableRow(this);

            TextView t1 = new TextView(this);
            // Rows are numbered from 1, so the first salesman is shown as 1.
            t1.setText(String.valueOf(i+1));
            t1.setTextColor(Color.BLACK);
            t1.setPadding(50, 20, 50, 20);
            t1.setGravity(Gravity.CENTER);
            tbrow.addView(t1);

            TextView t2 = new TextView(this);
            t2.setText(json_data.getString("salesman_msg_name"));
            t2.setTextColor(Color.BLACK);
            t2.setPadding(50, 20, 50, 20);
            t2.setGravity(Gravity.CENTER);
            tbrow.addView(t2);

            TextView t3 = new TextView(this);
            t3.setText(json_data.getString("salesman_total_present"));
            t3.setTextColor(Color.BLACK);
            t3.setPadding(50, 20, 50, 20);
            t3.setGravity(Gravity.CENTER);
            tbrow.addView(t3);

            TextView t4 = new TextView(this);
            // The present count must be whole-number text; anything else throws
            // NumberFormatException, which is not one of the exceptions caught in onResponse.
            long present=Long.parseLong(json_data.getString("salesman_total_present"));
            // With a 10-day range and 7 present days this gives 3; if the server reports more
            // present days than the range holds, the result is negative and is shown and exported
            // as such.
            long absent= days-present;
            t4.setText(String.valueOf(absent));
            absentList.add(absent);
            t4.setTextColor(Color.BLACK);
            t4.setPadding(50, 20, 50, 20);
            t4.setGravity(Gravity.CENTER);
            tbrow.addView(t4);
            stk.addView(tbrow);
        }
    }
    /**
     * Asks for confirmation before logging out; cancelling just closes the dialog, as AlertDialog
     * buttons do by default.
     */
    private void showDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(salesmanAttendanceSheet.this);

        alertDialogBuilder.setTitle("Logout");
        alertDialogBuilder.setMessage("Are you sure u want to Logout from Example Traders");
        alertDialogBuilder.setPositiveButton("Logout",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // The progress dialog cannot be cancelled, so the user cannot act on the screen
                // while the session is cleared and the activity finishes.
                ProgressDialog progressDialog = new ProgressDialog(salesmanAttendanceSheet.this);
                progressDialog.setTitle("Logging Out");
                progressDialog.setMessage("Wait while logging Out...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();

            }
        });

        alertDialogBuilder.setNegativeButton( getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Returns TRUE when a file was written and handed to a viewer, and null when the file did not
     * survive; the arguments are not read.
     */
    protected Boolean exportCsv(String... args) {


        // The folder is an "app1" directory in external storage; mkdirs does nothing if it already
        // exists.
        new File(Environment.getExternalStorageDirectory(), "/app1").mkdirs();

        File dirr = new File(Environment.getExternalStorageDirectory(), "/app1");
        if(!dirr.exists())
            dirr.mkdirs();
        // Named after the activity's creation time, so every export from the same screen instance
        // targets the same file.
        File file = new File(dirr,""+date+".csv");


        CSVWriter csvWrite = null;
        try {
            // If the file already exists it is deleted and a message is shown, but writing still
            // goes on below, since FileWriter creates the file again.
            if (file.createNewFile()) {
                System.out.println("File is created!");
                System.out.println("myfile.csv "+file.getAbsolutePath());
                Toast.makeText(this, "File Created", Toast.LENGTH_LONG).show();
            } else {
                file.delete();
                System.out.println("File already exists.");
                Toast.makeText(this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();
            }




            csvWrite = new CSVWriter(new FileWriter(file));


            // The CSV header uses the same four columns as the table header in init.
            String arrStr1[] = {"#","Name","Total Present","Total Absent"};

            csvWrite.writeNext(arrStr1);
            if (absentList.size() > 2) {
                Log.e("absent", String.valueOf(absentList.get(2)));
            }


            // absentList must have at least as many entries as salesmanarray. If no data has
            // loaded yet, salesmanarray is null. The resulting exception is caught below, where the
            // writer is closed and the file deleted.
            for(int i=0;i<salesmanarray.length(); i++){
                JSONObject json_data = salesmanarray.getJSONObject(i);

                // Each line repeats the table row: the 1-based number, name and present count from
                // the response, and the absent count computed in init.
                String arrStr[] ={String.valueOf(i+1), json_data.getString("salesman_msg_name"),json_data.getString("salesman_total_present"),String.valueOf(absentList.get(i))};

                csvWrite.writeNext(arrStr);

            }

            // Closing flushes the buffered lines to the file; without it the file could be left
            // empty.
            csvWrite.close();


        }
        catch(Exception sqlEx)  {
            Log.e(TAG1, sqlEx.getMessage(), sqlEx);
            // A failed write closes the writer and deletes the partial file, so the viewer step
            // below is skipped.
            try { if (csvWrite != null) csvWrite.close(); } catch (IOException e) { }
            file.delete();
        }




        // The file is shared through the app's FileProvider with read permission granted, and
        // opened with the spreadsheet MIME type; with no matching viewer a message is shown
        // instead and true is still returned.
        if (file.exists()) {
            Uri path = FileProvider.getUriForFile(salesmanAttendanceSheet.this, "com.example.app1.provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(salesmanAttendanceSheet.this,
                        "No Application available to viewExcel",
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return null;

    }

}
