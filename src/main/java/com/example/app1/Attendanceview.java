/*
 * Shows an admin's salesman attendance records for a chosen date range as a table, and can write
 * the same records to a CSV file that an external viewer opens. onCreate reads the session
 * details, sets both ends of the range to today and loads at once. The two date pickers, the View,
 * Today and Yesterday buttons then change caldate and caldate1 and call loadAttendance again.
 * loadAttendance turns the range into whole-day timestamps and posts them with a bearer token,
 * then passes the reply to showRows, which stores the "salesman" array in object and has init draw
 * one row per record. The "Print" menu item calls exportCsv, which writes whatever object holds
 * from the last load to a file named after the screen's creation time.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class Attendanceview extends AppCompatActivity   {
    Map<String, String> map;
    /**
     * The "salesman" array from the most recent response. init draws from it and exportCsv writes
     * from it, so showRows or exportRows must have stored it before either runs.
     */
    JSONArray object;
    /**
     * Filled once in onCreate from the session. token goes into the Authorization header, and type
     * and id are sent as admin_type and salesman_admin_id. A type of "2" also hides the Admin
     * drawer entry.
     */
    String checkusername,token,name,id,type,status;


    /**
     * Static, so the value outlives this screen. init sets it to the tapped salesman name just
     * before it starts Attendance_Table_SalesmanWise.
     */
    public static  String SalesmanTablename;
    private DrawerLayout drawerLayout;
    /**
     * Created on the first load and shared by both load methods. onDestroy stops it.
     */
    private RequestQueue requestQueue;
    int count;
    /**
     * Time this screen was created, in milliseconds. It seeds the end-date picker and names the
     * CSV file, so every export from one instance of the screen targets the same file name.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    /**
     * Also fixed at creation, so the Today button keeps loading the day the screen was opened,
     * even if the screen stays open past midnight.
     */
    long Todaysdate=Calendar.getInstance().getTimeInMillis();
    /**
     * Parsed bounds of the current range, set by loadAttendance and loadAttendanceForExport.
     */
    Date dateEnd = null;
    Date dateStart = null;
    String format;
    public  String p;
    public String r;
    public String username1;
    String cur;
    String msg;
    String s;
    UserSessionManager session;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private DatePickerDialog.OnDateSetListener startDateSetListener,endDateSetListener;

    /**
     * Static request bounds in "yyyy-MM-dd HH:mm:ss" form. getParams reads them when Volley builds
     * the body, so the values it sends are the ones in place at send time, not when the request
     * was created.
     */
    static String startdateString,enddateString;
    Button Attendance,ViewAttendance,today,yesterday;
    LinearLayout AttenMonth1,AttenMonth2;
    TextView startDateText,endDateText;


    /**
     * caldate..caldate1 is the range that a load actually uses. It is either zero-padded
     * yyyy-MM-dd or the unpadded year-M-d form that the pickers produce.
     */
    public String caldate,caldate1;
    /**
     * The picker choices, kept apart from caldate so that Today and Yesterday can change the
     * loaded range without losing them. View copies them back into caldate and caldate1.
     */
    public String pickdate,pickdate1;
    private static final String TAG = "Attendance_View";
    String SelectedMonth,SelectedMonth1;
    /**
     * Static copies of the picked start and end dates, written by the two picker listeners.
     */
    public static String staticcaldate3,staticcaldate11;

    /**
     * Name and id of the first admin listed on the record that init is currently drawing.
     */
    String salesman_admin_name,salesman_admin_id;
    /**
     * The row being built and the table it goes into. init reuses both for each record.
     */
    TableRow tbrow;
    TableLayout stk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        // Session details supply the user's name, username, token, type, status and id for
        // everything below.
        session = new UserSessionManager(getApplicationContext());
        getResources().getConfiguration();
        session = new UserSessionManager(getApplicationContext());
        final HashMap<String, String> stringStringHashMap = session.getUserDetails();
         name = stringStringHashMap.get("name");
        checkusername = stringStringHashMap.get("username");
        token = stringStringHashMap.get("token");
        type = stringStringHashMap.get("type");
      status = stringStringHashMap.get("status");
        id = stringStringHashMap.get("id");

        AttenMonth1=findViewById(R.id.date1);
        AttenMonth2=findViewById(R.id.date2);
        ViewAttendance=findViewById(R.id.View_Attendance);
        today=findViewById(R.id.today);
        yesterday=findViewById(R.id.yesterday);
        startDateText=findViewById(R.id.textView25);
        endDateText=findViewById(R.id.textView27);
        // Both range labels start out showing today, which matches the range that the first load
        // uses.
        Date localTime = Calendar.getInstance().getTime();
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(localTime);
        startDateText.setText(strDate);
        endDateText.setText(strDate);
        Toolbar toolbar=findViewById(R.id.toolbar);
        SimpleDateFormat DateFor1 = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'",String.valueOf(Todaysdate));
        // All four range strings start at today. The first load therefore covers today, and
        // pressing View before picking anything reloads today.
        caldate=DateFor1.format(Todaysdate);
        caldate1=DateFor1.format(Todaysdate);
        pickdate=DateFor1.format(Todaysdate);
        pickdate1=DateFor1.format(Todaysdate);
        toolbar.setTitle("Daily Attendance");
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(false);

        // A ParseException can come only from caldate strings that fail to parse. The yyyy-MM-dd
        // defaults set above always parse.
        try {
            loadAttendance();


        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Opens the start-date picker. The result arrives in startDateSetListener.
        AttenMonth1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar1 = Calendar.getInstance();

                int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
                int month1 = calendar1.get(Calendar.YEAR);
                int year1 = calendar1.get(Calendar.YEAR);
                // The startDateSetListener field is read here when the click happens. That is
                // after onCreate has assigned it further down, so the dialog gets the real
                // listener.
                DatePickerDialog dd = new DatePickerDialog(
                        Attendanceview.this,
                        android.R.style.Theme_DeviceDefault_Light_Panel,
                        startDateSetListener,
                        day1, month1, year1);
                // The picker is reset to today's date below
                String Datestring = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTimeInMillis());
                // The string is "yyyy-MM-dd", so s[0] holds the year, s[1] the month and s[2] the
                // day. updateDate takes (year, 0-based month, day), which is why month-1 is passed.
                String s[] = Datestring.split("-");
                int year = Integer.parseInt(s[0]);
                int month = Integer.parseInt(s[1]) ;
                int day = Integer.parseInt(s[2]);
                // Example: "…-03-05" splits into month 3, and updateDate gets month 2, which is
                // March in the picker's 0-based count.
                dd.updateDate(year, month-1, day);
                Log.d("hjkl",String.valueOf(month));
                // A white window background behind the panel theme, so that the picker is not
                // drawn over a transparent window.
                dd.getWindow ().setBackgroundDrawable ( new ColorDrawable ( Color.WHITE)) ;
                dd.show();

            }
        });
        // Opens the end-date picker. Unlike the start picker, it is positioned on the screen's
        // creation time (date), not on the current time.
        AttenMonth2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar1 = Calendar.getInstance();
                int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
                int month1 = calendar1.get(Calendar.YEAR);
                int year1 = calendar1.get(Calendar.YEAR);
                DatePickerDialog dd = new DatePickerDialog(
                        Attendanceview.this,
                        android.R.style.Theme_DeviceDefault_Light_Panel,
                        endDateSetListener,
                        day1, month1, year1);
                // Formatting as yyyy-MM-dd and splitting gives year, 1-based month and day, the
                // same as for the start picker.
                String Datestring = new SimpleDateFormat("yyyy-MM-dd").format(date);
                String s[] = Datestring.split("-");
                int year = Integer.parseInt(s[0]);
                int month = Integer.parseInt(s[1]);
                int day = Integer.parseInt(s[2]);
                Log.d("hjkl",String.valueOf(month));
                dd.updateDate(year, month-1, day);
                dd.getWindow ().setBackgroundDrawable ( new ColorDrawable ( Color.WHITE)) ;
                dd.show();

            }
        });
        // Assigned after the click listeners are set but before any click can happen. Choosing a
        // date updates the label and the pending range only; nothing loads until View is pressed.
        startDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based. The resulting strings are not zero-padded, e.g.
                // month 3, day 5 gives "year-3-5". SimpleDateFormat still parses these in
                // loadAttendance.
                month = month + 1;
                Log.d(TAG, "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                pickdate = year + "-"+month+"-"+day;
                caldate = year + "-"+month+"-"+day;
                Log.d("hello",caldate);
                String monthDayYear=month+"-"+day+"-"+year;
                // Falls back to the current time if the month-day-year string fails to parse, so
                // formattedDate is never built from null.
                Date pickedDate=new Date();
                try {
                    pickedDate=new SimpleDateFormat("MM-dd-yy").parse(monthDayYear);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // With "yy", formatting keeps only the last two year digits. For example, month 3
                // and day 5 give "03-05-" followed by those two digits.
                String formattedDate=new SimpleDateFormat("MM-dd-yy").format(pickedDate);
                startDateText.setText(caldate);
                SelectedMonth=formattedDate;
                staticcaldate3=caldate;
                Log.d("Date1", String.valueOf(SelectedMonth));
            }
        };
        // Mirrors startDateSetListener for the end of the range. It writes caldate1, pickdate1,
        // staticcaldate11 and endDateText.
        endDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                month = month + 1;
                Log.d(TAG, "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                caldate1 = year + "-"+month+"-"+day;
                pickdate1= year + "-"+month+"-"+day;
                staticcaldate11= year + "-"+month+"-"+day;

                // Same month-day-year round trip as the start listener. A parse failure leaves
                // pickedDate at the current time.
                String monthDayYear=month+"-"+day+"-"+year;
                Date pickedDate=new Date();
                try {
                    pickedDate=new SimpleDateFormat("MM-dd-yy").parse(monthDayYear);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String formattedDate=new SimpleDateFormat("MM-dd-yy").format(pickedDate);
                endDateText.setText(caldate1);
                SelectedMonth1=formattedDate;
                staticcaldate11=caldate1;

                Log.d("Date2", String.valueOf(SelectedMonth1));
            }
        };
        // Reloads using the picked range. Copying pickdate over caldate undoes any earlier Today
        // or Yesterday tap.
        ViewAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caldate=pickdate;
                caldate1=pickdate1;
                try {
                    // Guards against an empty end of the range. An empty string would make the
                    // "T00:00:00" parse in loadAttendance fail.
                    if((caldate.isEmpty()) || (caldate1.isEmpty())) {
                        Toast.makeText(Attendanceview.this, "Please Choose a date", Toast.LENGTH_LONG).show();

                    }
                    else {
                        Log.d("dateeee",caldate+caldate1);
                        loadAttendance();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Attendanceview.this, "Error", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Loads the creation day. pickdate and pickdate1 are left alone, so a later View press
        // restores the picked range.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat DateFor1 = new SimpleDateFormat("yyyy-MM-dd");
                Log.d("date'",String.valueOf(Todaysdate));
                caldate=DateFor1.format(Todaysdate);
                caldate1=DateFor1.format(Todaysdate);
                try {
                    loadAttendance();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Loads the day before the current date. Calendar.add rolls across month and year ends, so
        // the first of a month gives the last day of the previous month.
        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                Date myYesterday=calendar.getTime();
                SimpleDateFormat DateFor1 = new SimpleDateFormat("yyyy-MM-dd");
                Log.d("date'",String.valueOf(myYesterday));
                caldate = DateFor1.format(myYesterday);
                caldate1 = DateFor1.format(myYesterday);
                try {
                    loadAttendance();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        });
        drawerLayout = findViewById(R.id.attendancebydatedrawer);
        toggle = new ActionBarDrawerToggle(Attendanceview.this, drawerLayout, R.string.open, R.string.close);
        // hideItem looks the NavigationView up itself, because navigationView is only assigned on
        // the next line.
        if(type.equals("2"))
        {
          hideItem();
        }
        navigationView=findViewById(R.id.nv);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Marks this screen's own drawer entry as the current one.
        navigationView.setCheckedItem(R.id.nav_Attendance_By_Date);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The drawer header shows the session user's name above a fixed "Admin" title.
        View headerView=navigationView.getHeaderView(0);
        TextView navusername=headerView.findViewById(R.id.navheader);
        TextView navtitle=headerView.findViewById(R.id.navTitle);
        navusername.setText(name);
        navtitle.setText("Admin");
        // Each entry closes the drawer and starts its screen. This screen's own entry only closes
        // the drawer, and Logout asks for confirmation first. Returning true shows the tapped item
        // as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                DrawerLayout drawerLayout = findViewById(R.id.attendancebydatedrawer);
                switch(id)
                {
                    case R.id.Home:
                        Intent intent=new Intent(getApplicationContext(),dashboard.class);
                        startActivity(intent);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_AttendanceSheet:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent12=new Intent(getApplicationContext(),salesmanAttendanceSheet.class);
                        startActivity(intent12);
                        break;

                    case R.id.Admin:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentad=new Intent(getApplicationContext(),admin_table.class);
                        startActivity(intentad);
                        break;
                    case R.id.Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent2=new Intent(getApplicationContext(),salesmantable.class);
                        startActivity(intent2);
                        break;
                    case R.id.AddSalesmandrawer:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent1=new Intent(getApplicationContext(),Salesman_info.class);
                        startActivity(intent1);
                        break;
                    case R.id.nav_Attendance_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);

                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentabs=new Intent(getApplicationContext(),Attendance_Table_SalesmanWise.class);
                        startActivity(intentabs);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentabw=new Intent(getApplicationContext(),Attendance_Workshop.class);
                        startActivity(intentabw);
                        break;
                    case R.id.nav_Sales_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentsdate=new Intent(getApplicationContext(),viewallsales.class);
                        startActivity(intentsdate);
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentsperson=new Intent(getApplicationContext(),salesview.class);
                        startActivity(intentsperson);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentsall=new Intent(getApplicationContext(),Sales_Workshop.class);
                        startActivity(intentsall);
                        break;
                    case R.id.nav_About_us:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentabout=new Intent(getApplicationContext(),about.class);
                        startActivity(intentabout);
                        break;
                    case R.id.Workshop_List:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent intentWS=new Intent(getApplicationContext(),workshopList.class);
                        startActivity(intentWS);
                        drawerLayout.clearFocus();
                        break;
                    case R.id.nav_Logout:
                        showDialog();
                        break;
                }


                return true;
            }
        });


    }

    /**
     * Shows the user's name as item0 and hides items 1 to 4. The only other visible item is item5,
     * retitled "Print", which leads to exportCsv.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem nameItem = menu.findItem(R.id.item0);
        nameItem.setTitle(name);
        menu.findItem(R.id.item1).setVisible(false);
        menu.findItem(R.id.item2).setVisible(false);
        menu.findItem(R.id.item3).setVisible(false);
        menu.findItem(R.id.item4).setVisible(false);

        menu.findItem(R.id.item5).setTitle("Print");
        return true;
    }
    ProgressDialog progress;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // When checkLogin returns true, finish() only schedules the close, so the tapped item is
        // still handled below.
        session = new UserSessionManager(getApplicationContext());
        if (this.session.checkLogin()) {

            finish();
        }
        // The drawer toggle gets the first chance at the item, so the home icon opens and closes
        // the drawer instead of reaching the switch.
        if(toggle.onOptionsItemSelected(item))
            return true;
        switch (id)
        {
            case R.id.item1:

                Intent intent5 = new Intent(this, dashboard.class);
                startActivity(intent5);
                return true;
            case R.id.item2:

                Intent intent = new Intent(this, Salesman_info.class);
                    startActivity(intent);
                    return true;
            case R.id.item3:

                Context context2 = getApplicationContext();
                Toast.makeText(context2, "About us Page Comming Soon", Toast.LENGTH_LONG).show();
                return true;
            case R.id.item4:
                showDialog();
                return true;
                case R.id.item5:
                    exportCsv();
                    return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Called for type "2" users. It removes the Admin entry from the drawer menu.
     */
    public void hideItem() {
        navigationView=findViewById(R.id.nv);

        Menu nav_Menu = navigationView.getMenu();

        nav_Menu.findItem(R.id.Admin).setVisible(false);

    }
    /**
     * Asks before logging out. Logout shows a non-cancelable progress dialog, clears the session
     * and finishes this screen. Cancel has no handler of its own, and the builder dismisses the
     * dialog on any button press.
     */
    private void showDialog(){
        Dialog dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Logout") ;

        //Setting message manually and performing action on button click
        builder.setMessage("Are you sure u want to Logout from Acme Supply")
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ProgressDialog progress;
                        progress = new ProgressDialog(Attendanceview.this);
                        progress.setTitle("Logging Out");
                        progress.setMessage("Wait while logging Out...");
                        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                        progress.show();
                        session.LogoutUser();
                        finish();
                        Toast.makeText(getApplicationContext(),"logged Out",Toast.LENGTH_LONG).show();
                    }
                })

                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        //Creating dialog box
        dialog  = builder.create();

        dialog.show();
    }
    /**
     * Prints which relation holds between two non-null dates. For Date, after, before and equals
     * are decided by comparing the millisecond values, so exactly one line is printed, followed by
     * a blank line.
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
     * Loads attendance for caldate..caldate1 and renders it as a table via showRows and init. A
     * progress dialog stays up until the response arrives; init or the listener closes it.
     */
    private void loadAttendance() throws ParseException {
        // Each call replaces the progress field. The response handlers dismiss whichever dialog
        // the field holds when they run.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();

        SimpleDateFormat MyFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        {
          // Widens the range to whole days in the device's default time zone. For example, caldate
          // "year-3-5" parses to 00:00:00 on that day, and caldate1 is taken to 23:59:59.
          dateStart = MyFormat.parse(caldate+"T00:00:00");
            dateEnd = MyFormat.parse(caldate1+"T23:59:59");
           long date3=dateEnd.getTime();
            long date2=dateStart.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         // Reformatting pads the fields and swaps the 'T' for a space, so "year-3-5" becomes
         // "year-03-05 00:00:00" in startdateString.
         enddateString=format.format(new Date(date3));
            startdateString=format.format(new Date(date2));

    }
        // A POST whose form body comes from getParams and whose Authorization header comes from
        // getHeaders. The reply is handled on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.attendance-api.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();

                        // Reads the JSON "status" and "msg" fields of the reply. msg is stored in
                        // a field so that showRows can check it afterwards.
                        if(!response.equals(null)) {
                            Log.e("Your Array Response", response);
                            String status1 = null;
                            try {
                                // If "status" is missing, the JSONException is shown as a toast,
                                // and status1 stays null, so neither branch below matches.
                                status1 = new JSONObject(response).getString("status");
                                msg = new JSONObject(response).getString("msg");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Attendanceview.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            // A "401" status ends the session and closes the screen. showRows
                            // below still runs on the same body.
                            if ("401".equals(status1)) {
                                session.LogoutUser();
                                finish();
                                Context context = getApplicationContext();
                                CharSequence text = "Session expired";
                                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                                toast.show();
                            }else if("It seems, this admin doesn't have any salesman messages".equals(msg))
                        {
                            Toast.makeText(Attendanceview.this, msg,  Toast.LENGTH_LONG).show();
                        }
                            else {
                                Log.e("Your Array Response", "Data Null");
                            }
                        }

                        // A reply that is not JSON or has no "salesman" array makes showRows
                        // throw. The range strings are then cleared, and the Today, Yesterday and
                        // View handlers set them again before their next load.
                        try {
                            progress.dismiss();
                            showRows(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            caldate = null;
                            caldate1 = null;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ","");
                        progress.dismiss();
                        Toast.makeText(Attendanceview.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        )
        {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("admin_type",type);
                param.put("salesman_admin_id",id);
                param.put("salesman_msg_to", enddateString);
                param.put("salesman_msg_from", startdateString);



                return param;
            }
        };

        // The screen's one request queue is created on its first load.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Volley runs the request off the main thread and posts the response or error back to the
        // listeners above.
        requestQueue.add(stringRequest);
    }

    /**
     * Starts the dashboard without calling super. This screen is therefore not finished and stays
     * in the back stack under the dashboard.
     */
    @Override
    public void onBackPressed() {

            Intent intent =new Intent(this, dashboard.class);
            startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the screen is destroyed. The null check covers
        // a screen that never loaded.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Same request as loadAttendance. The response goes to exportRows, which exports a CSV instead
     * of drawing the table.
     */
    private void loadAttendanceForExport() throws ParseException {
        SimpleDateFormat MyFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Salesman Data");
        progress.show();
        {
            // Builds the same whole-day bounds as loadAttendance and stores them in the same
            // static strings.
            dateStart = MyFormat.parse(caldate+"T00:00:00");
            dateEnd = MyFormat.parse(caldate1+"T23:59:59");
            long date3=dateEnd.getTime();
            long date2=dateStart.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            enddateString=format.format(new Date(date3));
            startdateString=format.format(new Date(date2));

        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.attendance-api.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Handles status and msg the same way as loadAttendance, except that a
                        // body with no entries leads to exportRows instead of showRows.
                        progress.dismiss();
                        String status1 = null;
                        if(!response.equals(null)) {
                            Log.e("Your Array Response", response);
                            try {
                                status1 = new JSONObject(response).getString("status");
                                msg = new JSONObject(response).getString("msg");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Attendanceview.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            if ("401".equals(status1)) {
                                session.LogoutUser();
                                finish();
                                Context context = getApplicationContext();
                                CharSequence text = "Session expired";
                                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                                toast.show();
                            }else if("It seems, this admin doesn't have any salesman messages".equals(msg))
                            {
                                Toast.makeText(getApplicationContext(), msg,  Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Log.e("Your Array Response","Data Null");
                        }

                        // A JSONException from exportRows is only printed. No file is written and
                        // the range is left as it is.
                        try {
                            exportRows(response);
                            Log.d("i","ijasid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ","");
                        progress.dismiss();
                        Toast.makeText(Attendanceview.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        )
        {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("admin_type",type);
                param.put("salesman_admin_id",id);
                param.put("salesman_msg_to", enddateString);
                param.put("salesman_msg_from", startdateString);
                return param;
            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Keeps the "salesman" array in object for exportCsv. map is replaced on every pass, so
     * after the loop it holds only the last record.
     */
    private void exportRows(String response) throws JSONException {


        // Throws JSONException if the body is not a JSON object or has no "salesman" array, before
        // object is changed.
        JSONObject zero = new JSONObject(response);
        object = zero.getJSONArray("salesman");
        System.out.println("*****JARRAY*****"+object.length());

        for(int i=0; i<object.length();i++)
        {
            JSONObject query = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            // Every getString call throws if that key is missing from a record, which ends the
            // loop and skips the export.
            map.put("id", query.getString("salesman_msg_id"));
            map.put("name", query.getString("salesman_msg_name"));
            map.put("Date", query.getString("salesman_msg_date"));
                map.put("workshop", query.getString("salesman_msg_workshop_name"));
            map.put("intime", query.getString("salesman_msg_in_time"));
            map.put("outtime", query.getString("salesman_msg_out_time"));
            Log.d("map",map.toString());
        }
        // msg is the value onResponse stored just before this call, so it describes the same
        // reply.
        if("It seems, this admin doesn't have any salesman messages".equals(msg))
        {
            Toast.makeText(getApplicationContext(), msg,  Toast.LENGTH_LONG).show();
        }
        else {
            Log.e("Your Array Response", "Data Null");
            // exportCsv reads object, which this method has just replaced with the new array.
            exportCsv();

        }
    }

    /**
     * Same as exportRows, but on success it rebuilds the on-screen table instead of exporting.
     */
    private void showRows(String response) throws JSONException {


        JSONObject zero = new JSONObject(response);
        // Throws JSONException if the body is not a JSON object or has no "salesman" array. The
        // caller then clears the range strings.
        object = zero.getJSONArray("salesman");
        System.out.println("*****JARRAY*****"+object.length());

        for(int i=0; i<object.length();i++)
        {
            JSONObject query = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", query.getString("salesman_msg_id"));
            map.put("name", query.getString("salesman_msg_name"));
            map.put("Date", query.getString("salesman_msg_date"));
            map.put("workshop", query.getString("salesman_msg_workshop_name"));
            map.put("intime", query.getString("salesman_msg_in_time"));
            map.put("outtime", query.getString("salesman_msg_out_time"));
            Log.d("map",map.toString());
        }
        // Only the exact server text clears the table. An empty array with another message
        // still draws a header-only table.
        if("It seems, this admin doesn't have any salesman messages".equals(msg))
        {
            Toast.makeText(getApplicationContext(), msg,  Toast.LENGTH_LONG).show();
            ((TableLayout) findViewById(R.id.daily_attendance)).removeAllViews();
        }
        else {
            Log.e("Your Array Response", "Data Null");
            try {
                // A ParseException from a malformed timestamp is only printed. Rows drawn before
                // it stay in the table.
                init();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rebuilds the table from object. The old rows are cleared first, so repeated loads do not
     * stack up. A header row is followed by one row per record in the same seven columns: serial,
     * date, name, in time, out time, workshop and admin.
     */
    private void init() throws JSONException, ParseException {
        stk = findViewById(R.id.daily_attendance);
        stk.removeAllViews();
        TableRow tbrow0 = new TableRow(this);
        TextView t0v = new TextView(this);
        t0v.setText(" SL.No ");
        t0v.setTextColor(Color.BLACK);
        t0v.setGravity(Gravity.CENTER);
        tbrow0.addView(t0v);
        TextView t11v = new TextView(this);
        t11v.setText(" Date ");
        t11v.setGravity(Gravity.CENTER);
        t11v.setTextColor(Color.BLACK);
        tbrow0.addView(t11v);
        TextView t1v = new TextView(this);
        t1v.setText(" Name ");
        t1v.setTextColor(Color.BLACK);
        t1v.setGravity(Gravity.CENTER);
        tbrow0.addView(t1v);

        TextView t2v = new TextView(this);
        t2v.setText(" IN TIME ");
        t2v.setTextColor(Color.BLACK);
        t2v.setGravity(Gravity.CENTER);
        tbrow0.addView(t2v);
        TextView t3v = new TextView(this);
        t3v.setText(" OUT TIME ");
        t3v.setTextColor(Color.BLACK);
        t3v.setGravity(Gravity.CENTER);
        tbrow0.addView(t3v);
        TextView t4v = new TextView(this);
        t4v.setText(" WORKSHOP ");
        t4v.setTextColor(Color.BLACK);
        t4v.setGravity(Gravity.CENTER);
        tbrow0.addView(t4v);
        TextView t7v = new TextView(this);
        t7v.setText(" Admin ");
        t7v.setTextColor(Color.BLACK);
        t7v.setGravity(Gravity.CENTER);
        tbrow0.addView(t7v);

        stk.addView(tbrow0);

        // Also closes the loading dialog here, since init is the point where drawing starts.
        // Dismissing a dialog that is already closed has no effect.
        progress.dismiss();


        for (int i = 0; i < object.length(); i++) {

            // The 'Z' is matched as literal text, so server times are read in the device's default
            // zone. For example, an in-time of "…T09:15:30.000Z" formats to "dd-MM-yyyy 09:15:30",
            // and the split gives the date in [0] and the time in [1].
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat format2= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            JSONObject jsonObject = object.getJSONObject(i);
            JSONArray jsonArray = jsonObject.getJSONArray("admins");
            Log.d("amdin",String.valueOf(jsonArray));
            // Only the first admin of each record is shown. An empty admins array throws
            // JSONException, which stops the loop and leaves the earlier rows in place.
            JSONObject admin=jsonArray.getJSONObject(0);
            salesman_admin_name=admin.getString("name");
            salesman_admin_id=admin.getString("id");
            tbrow = new TableRow(this);
            TableRow.LayoutParams params=new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            tbrow.setLayoutParams(params);
            TextView serialView = new TextView(this);
            // 1-based position in the reply, not the record's salesman_msg_id.
            serialView.setText(String.valueOf(i + 1));
            serialView.setTextColor(Color.BLACK);
            serialView.setPadding(50, 20, 50, 20);
            serialView.setGravity(Gravity.CENTER);
            tbrow.addView(serialView);

            TextView dateView = new TextView(this);
            // The Date column comes from the in-time, since the records are read here without
            // using salesman_msg_date.
            dateView.setText(format2.format(format.parse(jsonObject.getString("salesman_msg_in_time"))).split(" ")[0]);
            dateView.setTextColor(Color.BLACK);
            dateView.setPadding(50, 20, 50, 20);
            dateView.setGravity(Gravity.CENTER);
            tbrow.addView(dateView);


            final TextView nameView = new TextView(this);
            nameView.setText(jsonObject.getString("salesman_msg_name"));
            nameView.setTextColor(Color.BLACK);
            nameView.setPadding(50, 20, 50, 20);
            nameView.setGravity(Gravity.CENTER);
            tbrow.addView(nameView);

            // Tapping a name stores it in the static SalesmanTablename and then opens
            // Attendance_Table_SalesmanWise.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SalesmanTablename=((String.valueOf(nameView.getText())));

                    Intent intent=new Intent(Attendanceview.this,Attendance_Table_SalesmanWise.class);
                    startActivity(intent);
                }
            });
            TextView inTimeView = new TextView(this);
            inTimeView.setText(format2.format(format.parse(jsonObject.getString("salesman_msg_in_time"))).split(" ")[1]);
            inTimeView.setTextColor(Color.BLACK);
            inTimeView.setPadding(50, 20, 50, 20);
            inTimeView.setGravity(Gravity.CENTER);
            tbrow.addView(inTimeView);
            TextView outTimeView = new TextView(this);
            // On Android, org.json's getString turns a JSON null into the text "null". This check
            // therefore shows "N/A" for a record that has no out-time yet.
            if(jsonObject.getString("salesman_msg_out_time").equals("null"))
            {
                outTimeView.setText("N/A");

            }
            else {
                outTimeView.setText(format2.format(format.parse(jsonObject.getString("salesman_msg_out_time"))).split(" ")[1]);

            }

            outTimeView.setTextColor(Color.BLACK);
            outTimeView.setPadding(50, 20, 50, 20);
            outTimeView.setGravity(Gravity.CENTER);
            tbrow.addView(outTimeView);
            TextView workshopView = new TextView(this);
                workshopView.setText(jsonObject.getString("salesman_msg_workshop_name"));


            workshopView.setTextColor(Color.BLACK);
            workshopView.setPadding(50, 20, 50, 20);
            workshopView.setGravity(Gravity.CENTER);
            tbrow.addView(workshopView);
            TextView adminView = new TextView(this);
            // Filled from the salesman_admin_name field, which was set from this record's first
            // admin above.
            adminView.setText(salesman_admin_name);
            adminView.setTextColor(Color.BLACK);
            adminView.setPadding(50, 20, 50, 20);
            adminView.setGravity(Gravity.CENTER);
            tbrow.addView(adminView);

            stk.addView(tbrow);
        }
    }


    /**
     * Writes object to a CSV file and asks another app to show it. It returns true when the file
     * exists afterwards, and otherwise returns null. The arguments are not read.
     */
    protected Boolean exportCsv(String... arg0) {
        // Both File objects point at the same "app1" folder under external storage, and mkdirs
        // makes sure it exists before the file is created.
        File folder = new File(Environment.getExternalStorageDirectory(), "/app1");
        folder.mkdirs();
        File excelfolder = new File(Environment.getExternalStorageDirectory(), "/app1");
        if (!excelfolder.exists()) {
            excelfolder.mkdirs();
        }
        // The name is the screen's creation time in milliseconds, for example "1700000000000.csv".
        // A second export from the same screen therefore finds the file already present.
        File myFile = new File(excelfolder, date + ".csv");
        CSVWriter csvWrite = null;
        try {
            if (myFile.createNewFile()) {
                System.out.println("File is created!");
                System.out.println("myfile.csv "+myFile.getAbsolutePath());

            } else {
                // When the file already exists, it is deleted and a toast is shown. The FileWriter
                // below then creates it again, so the export still goes ahead.
                myFile.delete();
                System.out.println("File already exists.");
                Toast.makeText(Attendanceview.this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();
            }

            csvWrite = new CSVWriter(new FileWriter(myFile));
            // Six columns. "Id" holds the record's 1-based position, matching the on-screen
            // serial, not the server's salesman_msg_id.
            String arrStr[] = {"Id", "Date", "Name", "InTime","OutTime", "Workshop"};
            csvWrite.writeNext(arrStr);


            // Write one row per attendance record
            int i = 0;
            while (i < object.length()) {
                JSONObject jsonObject = object.getJSONObject(i);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat format2= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");


                // The Date and InTime columns are both taken from salesman_msg_in_time, read in
                // the device's default zone as in init.
                Date date = format.parse(jsonObject.getString("salesman_msg_in_time"));
                Date intime=format.parse(jsonObject.getString("salesman_msg_in_time"));


                String onlyDate= format2.format(date).split(" ")[0];
                String intime1 = format2.format(intime).split(" ")[1];
                String outTime =null;
                // A JSON null out-time arrives as the text "null" and is written as "N/A", the
                // same as on screen.
                if (jsonObject.getString("salesman_msg_out_time").equals("null"))
                {
                    outTime="N/A";

                }    else
                {
                    Date outtime = format.parse(jsonObject.getString("salesman_msg_out_time"));
                    outTime = format2.format(outtime).split(" ")[1];
               }
                Log.d("date",onlyDate+" "+intime1);
                String arrStr1[] = {String.valueOf(i+1),String.valueOf(onlyDate), jsonObject.getString("salesman_msg_name"), intime1, outTime,jsonObject.getString("salesman_msg_workshop_name")};
                i++;
                // i is advanced before the write, but arrStr1 was already built with the old i+1,
                // so serials still run 1, 2, 3 and so on.
                csvWrite.writeNext(arrStr1);

            }
            csvWrite.close();

        } catch (Exception sqlEx) {
            Log.e(TAG, sqlEx.getMessage(), sqlEx);
            try { if (csvWrite != null) csvWrite.close(); } catch (IOException e) { }
            myFile.delete();
        }
        if (myFile.exists()) {
            //open excel file using intent
            Uri uri = FileProvider.getUriForFile(this, "com.example.app1.provider", myFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The spreadsheet MIME type lets spreadsheet apps offer to open the file. The
            // read-permission flag lets the chosen app read the content URI.
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // If no installed app handles this type, a toast explains this. The file stays on
            // storage, and the method still returns true.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(Attendanceview.this, "No Application available to view Excel", Toast.LENGTH_SHORT).show();
            }

            return true;
         }
         return null;
    }

}
