/*
 * Shows salesman sales entries for a date range as a table and can export them to a CSV file.
 * onCreate reads the session, sets both range ends to today and loads at once. The two date
 * pickers, the Today and Yesterday buttons and the View button then change the shared fields
 * caldate and caldate1 and call loadSales again. loadSales posts the range with a bearer token
 * through Volley, and parseReply stores the returned "salesman" array in object before init
 * rebuilds the table and the six running totals. exportCsv writes object and those totals to a
 * file and hands it to a viewer, so its output reflects whatever the last load stored; a
 * navigation drawer links to other screens and offers logout.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

/**
 * Screen state lives in fields shared by the click listeners, the Volley callbacks and the table
 * builder. Volley delivers responses on the main thread, so these fields are only read and written
 * from that thread.
 */
public class viewallsales extends AppCompatActivity {
    /**
     * Session values are read once in onCreate. token goes into the Authorization header, while
     * type and id go into the POST body of both requests.
     */
    String token;
    String address;
    String id;
    String name;
    String format;
    Button ViewSales;
    String type;
    /**
     * Rebuilt for every row in the parse methods, so after a parse it holds only the last row's
     * six values.
     */
    Map<String, String> map;
    String checkusername;
    ProgressDialog progress;
    TableRow tbrow;
    TextView startDateText;
    TextView endDateText;
    String msg;
    LinearLayout SaleDate;
    LinearLayout SaleDate1;
    Button Attendance;
    /**
     * Two-digit-year MM-dd-yy copies of the picked start and end days, for example 03-05-24, set
     * by the two picker listeners.
     */
    String SelectedMonth;
    String SelectedMonth1;
    String status;
    /**
     * Running totals for the six numeric columns. init resets and sums them, and exportCsv writes
     * them as the totals row; parseReply also zeroes them when the reply carries the no-messages
     * text.
     */
    int alignmentsum;
    int balancingsum;
    int paidservicessum;
    int runningrepairsum;
    int freeservicessum;
    TableLayout stk;
    /**
     * The last "salesman" array stored by either parse method. init draws its rows and exportCsv
     * writes them, so both see the same array until the next successful parse.
     */
    JSONArray object;
    Button today;
    Button yesterday;
    MainActivity mainActivity;
    /**
     * Creation time in millis, fixed when the screen is built. It names the CSV file and seeds the
     * end-date picker, so every export from one instance of this screen targets the same file
     * name.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    String cur;
    int alltotalsum = 0;
    String salesman_admin_name;
    String salesman_admin_id;
    public String username1;
    /**
     * caldate and caldate1 are the start and end days that loadSales reads. pickdate and pickdate1
     * keep the last picker values, so the View button and a failed parse can put them back after
     * Today or Yesterday changed the range.
     */
    public String caldate;
    public String p;
    public String pickdate;
    public String r;
    public String pickdate1;
    public String caldate1;
    UserSessionManager session;

    /**
     * Fixed at creation, so the Today button keeps loading that same day even if the screen stays
     * open past midnight.
     */
    long Todaysdate = Calendar.getInstance().getTimeInMillis();

    private static final String TAG = "Attendance_View";
    /**
     * Never assigned in this class, so it stays 0 and serves only as the initial capacity of each
     * row map.
     */
    int count;
    /**
     * Parsed range bounds, overwritten by each load before the request is built.
     */
    Date dateEnd = null;
    Date dateStart = null;
    private DatePickerDialog.OnDateSetListener mDateSetListener0, mDateSetListener2;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    /**
     * Formatted bounds set by each load and read by getParams when Volley builds the request body.
     * Because they are static, every instance of this screen shares them.
     */
    static String startdateString;
    static String enddateString;
    /**
     * Public copies of the picked end and start days, set by the picker listeners.
     */
    public static String staticcaldate11;
    public static String staticcaldate3;
    /**
     * Created on the first load and reused afterwards; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    /**
     * Wires every control and starts the first load for today. The loads that follow are triggered
     * only by the pickers and buttons set up here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        session = new UserSessionManager(getApplicationContext());
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        session = new UserSessionManager(getApplicationContext());
        // The session map supplies the keys name, username, token, type, status and id; a missing
        // key gives null.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("name");
        checkusername = user.get("username");
        token = user.get("token");
        type = user.get("type");
        status = user.get("status");
        id = user.get("id");
        SaleDate = findViewById(R.id.date1);
        SaleDate1 = findViewById(R.id.date2);
        ViewSales = findViewById(R.id.View_Attendance);
        today = findViewById(R.id.today);
        yesterday = findViewById(R.id.yesterday);
        today.setText("Today's Sale");
        yesterday.setText("Yesterday's Sale");
        startDateText = findViewById(R.id.textView25);
        endDateText = findViewById(R.id.textView27);
        // This local date shadows the field for the rest of onCreate. Both labels start at today's
        // yyyy-MM-dd text, for example 2024-03-05.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String todayText = df.format(date);
        startDateText.setText(todayText);
        endDateText.setText(todayText);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        SimpleDateFormat todaydate = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'", String.valueOf(Todaysdate));
        // All four range strings start at today, so the first load and a later View tap both cover
        // today alone until a picker changes them.
        caldate = todaydate.format(Todaysdate);
        caldate1 = todaydate.format(Todaysdate);
        pickdate = todaydate.format(Todaysdate);
        pickdate1 = todaydate.format(Todaysdate);
        toolbar.setTitle("Daily Sales");
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(false);
        // The first load runs here with today's range. loadSales throws ParseException only when
        // caldate or caldate1 fails the yyyy-MM-dd parse.
        try {
            loadSales();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SaleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calender = Calendar.getInstance();
                int day = calender.get(Calendar.DAY_OF_MONTH);
                int month = calender.get(Calendar.YEAR);
                int year = calender.get(Calendar.YEAR);

                // updateDate below replaces the date given to the constructor, so the dialog opens
                // on the current day. mDateSetListener0 is read when the click happens, after it
                // has been assigned further down in onCreate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(viewallsales.this, android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener0, day, month, year  );
                SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
                String datenow = sm.format(calender.getTimeInMillis());
                // Splits today's yyyy-MM-dd into its parts. DatePickerDialog months are
                // zero-based, so 2024-03-05 becomes updateDate(2024, 2, 5).
                String[] splited1 = datenow.split("-");
                int adjust_year = Integer.parseInt(splited1[0]);
                int adjusted_month = Integer.parseInt(splited1[1]);
                int adjust_month = adjusted_month - 1;
                int adjust_date = Integer.parseInt(splited1[2]);
                datePickerDialog.updateDate(adjust_year, adjust_month, adjust_date);
                Log.d("hjkl", String.valueOf(adjusted_month));
                // Sets a white window background on the panel theme before the dialog is shown.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                datePickerDialog.show();
            }
        });
        SaleDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calender = Calendar.getInstance();
                int day = calender.get(Calendar.DAY_OF_MONTH);
                int month = calender.get(Calendar.YEAR);
                int year = calender.get(Calendar.YEAR);

                DatePickerDialog datePickerDialog = new DatePickerDialog(viewallsales.this, android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener2, day, month, year  );
                SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
                // Unlike the start picker, this one opens on the creation time held in the date
                // field, not on the current moment.
                String datenow = sm.format(viewallsales.this.date);
                String[] splited1 = datenow.split("-");
                int adjust_year = Integer.parseInt(splited1[0]);
                int adjusted_month = Integer.parseInt(splited1[1]);
                Log.d("hjkl", String.valueOf(adjusted_month));
                int adjust_month = adjusted_month - 1;
                int adjust_date = Integer.parseInt(splited1[2]);
                datePickerDialog.updateDate(adjust_year, adjust_month, adjust_date);
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                datePickerDialog.show();
            }
        });

        // Start-day listener. It stores the unpadded day, for example 2024-3-5, in pickdate and
        // caldate, shows it in the start label, and reloads with the current caldate1 as the end.
        mDateSetListener0 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int day) {
                // The picker reports months zero-based, so one is added to get a calendar month.
                month = month + 1;
                Log.d(TAG, "onDateSet: dd-mm-yyyy" + year +  "-" + month + "-" + day + "okk thi " + format);
                pickdate = year + "-" + month + "-" + day;
                caldate = year + "-" + month + "-" + day;
                Log.d("hello", caldate);
                // Round-trips the day through MM-dd-yy: "3-5-2024" keeps its four-digit year,
                // because longer years are read literally, and formats as "03-05-24". If parsing
                // fails, date keeps the current time.
                String dateString = month + "-" + day + "-" + year;
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("MM-dd-yy").parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateString = new SimpleDateFormat("MM-dd-yy").format(date);
                startDateText.setText(caldate);
                SelectedMonth = dateString;
                staticcaldate3 = caldate;
                try {
                    loadSales();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.d("Date1", String.valueOf(SelectedMonth));
            }
        };
        // End-day counterpart of the start listener. It updates caldate1, pickdate1 and the end
        // label, then reloads with the current caldate as the start.
        mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int day) {
                month = month + 1;
                Log.d(TAG, "onDateSet: dd-mm-yyyy" + year +  "-" + month + "-" + day + "okk thi " + format);
                caldate1 = year + "-" + month + "-" + day;
                pickdate1 = year + "-" + month + "-" + day;
                staticcaldate11 = year + "-" + month + "-" + day;
                String dateString = month + "-" + day + "-" + year;
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("MM-dd-yy").parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateString = new SimpleDateFormat("MM-dd-yy").format(date);
                endDateText.setText(caldate1);
                SelectedMonth1 = dateString;
                staticcaldate11 = caldate1;
                try {
                    loadSales();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("Date2", String.valueOf(SelectedMonth1));
            }
        };
        // Restores both ends from the picker values, undoing any Today or Yesterday choice, and
        // then loads that range.
        ViewSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caldate = pickdate;
                caldate1 = pickdate1;
                try {
                    if ((!caldate.isEmpty() && !caldate1.isEmpty())) {
                        Log.d("dateeee", caldate + caldate1);
                        loadSales();
                    } else {
                        Toast.makeText(viewallsales.this, "Please Choose a date", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(viewallsales.this, "Error", Toast.LENGTH_LONG).show();

                }

            }
        });
        // Sets both ends to the creation day without touching pickdate or pickdate1, so a later
        // View tap returns to the picked range.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat todaydate = new SimpleDateFormat("yyyy-MM-dd");
                Log.d("date'", String.valueOf(Todaysdate));
                caldate = todaydate.format(Todaysdate);
                caldate1 = todaydate.format(Todaysdate);
                try {
                    loadSales();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                // Calendar.add rolls across month and year boundaries, so on 2024-03-01 the range
                // becomes 2024-02-29 on both ends.
                c.add(Calendar.DATE, -1);
                Date previousOne_Date = c.getTime();
                SimpleDateFormat todaydate = new SimpleDateFormat("yyyy-MM-dd");
                Log.d("date'", String.valueOf(previousOne_Date));
                caldate = todaydate.format(previousOne_Date);
                caldate1 = todaydate.format(previousOne_Date);
                try {
                    loadSales();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        drawerLayout = findViewById(R.id.attendancebydatedrawer);
        // The toggle links the drawer to the action bar icon; syncState below shows its closed
        // state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        // hideItem looks up the navigation view itself, because navigationView is assigned only
        // after this check. A session type of "2" hides the Admin entry.
        if (type.equals("2")) {
            hideItem();
        }
        navigationView = findViewById(R.id.nv);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Marks Sales By Date as the current entry, since this screen serves it.
        navigationView.setCheckedItem(R.id.nav_Sales_By_Date);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The header shows the session name. Its title is fixed to Admin whatever the session
        // type.
        View headerview = navigationView.getHeaderView(0);
        TextView navheader = headerview.findViewById(R.id.navheader);
        TextView userType = headerview.findViewById(R.id.navTitle);
        navheader.setText(name);
        userType.setText("Admin");

        // Each entry closes the drawer and starts its screen. Sales By Date only closes the drawer
        // because this is that screen, and Logout goes through the confirm dialog. Returning true
        // shows the tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                DrawerLayout drawerLayout = findViewById(R.id.attendancebydatedrawer);

                switch (id) {
                    case R.id.nav_Attendance_By_Date: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent toDailyAttendace = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(toDailyAttendace);
                        break;
                    }

                    case R.id.nav_Sales_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;

                    case R.id.nav_Attendance_By_Salesman: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendancebyDate = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(attendancebyDate);
                        break;
                    }
                    case R.id.nav_Attendance_By_Workshop: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendancebyDate = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(attendancebyDate);
                        break;
                    }
                    case R.id.nav_Sales_By_Salesman: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendancebyDate = new Intent(getApplicationContext(), salesview.class);
                        startActivity(attendancebyDate);
                        break;
                    }

                    case R.id.nav_Sales_By_Workshop: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendancebyDate = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(attendancebyDate);
                        break;
                    }

                    case R.id.nav_About_us: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendancebyDate = new Intent(getApplicationContext(), about.class);
                        startActivity(attendancebyDate);
                        break;
                    }
                    case R.id.nav_AttendanceSheet: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attendanceSheetsalesman = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(attendanceSheetsalesman);
                        break;
                    }
                    case R.id.nav_Logout: {
                        showDialog();
                        break;
                    }
                    case R.id.AddSalesmandrawer: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent Addsalesman = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(Addsalesman);
                        break;
                    }
                    case R.id.Admin: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent admins = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(admins);
                        break;
                    }
                    case R.id.Home: {
                        // Home starts the dashboard first and then closes every drawer, not only
                        // the start one.
                        Intent Home = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(Home);
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.Salesman: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent ToAdd_salesman = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(ToAdd_salesman);
                        break;
                    }
                    case R.id.Workshop_List: {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent ToAdd_Workshop = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(ToAdd_Workshop);
                        drawerLayout.clearFocus();
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows the user's name on item0 and hides items 1 to 4. item5 is titled Print, and
     * onOptionsItemSelected maps it to exportCsv.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem name = menu.findItem(R.id.item0);
        name.setTitle(this.name);
        MenuItem home = menu.findItem(R.id.item1);
        home.setVisible(false);
        MenuItem salesadd = menu.findItem(R.id.item2);
        salesadd.setVisible(false);
        MenuItem about = menu.findItem(R.id.item3);
        about.setVisible(false);
        MenuItem logout = menu.findItem(R.id.item4);
        logout.setVisible(false);
        MenuItem print = menu.findItem(R.id.item5);
        print.setTitle("Print");
        return true;
    }

    /**
     * Starts the dashboard without calling super, so this screen is not finished by the back key.
     */
    public void onBackPressed() {
        Intent home = new Intent(this, dashboard.class);
        startActivity(home);
    }

    /**
     * Stops the shared queue so its dispatchers end with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Rechecks the session on each menu tap. finish only schedules the close, so the tap is still
     * handled below. The drawer toggle gets the first chance and takes the home icon.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        session = new UserSessionManager(getApplicationContext());
        if (session.checkLogin()) {
            finish();
        }
        if (toggle.onOptionsItemSelected(item))

            return true;
        switch (id) {
            case R.id.item1: {
                Intent home = new Intent(this, dashboard.class);
                startActivity(home);
                return true;
            }
            case R.id.item2: {
                Intent add = new Intent(this, Salesman_info.class);
                startActivity(add);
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
            case R.id.item5: {
                // Exports what object and the sums hold from the last load; no new request is
                // made.
                exportCsv();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Hides the Admin entry in the drawer menu; it is called from onCreate for sessions of type
     * "2".
     */
    public void hideItem() {
        navigationView = findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);
    }

    /**
     * Builds the logout confirmation. Cancel leaves the session and the screen as they are.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Tools & Tools");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Show Dialog to tell user that a logout operation is taking place
                ProgressDialog pr = new ProgressDialog(viewallsales.this);
                // The progress dialog is shown just before the session is cleared and the screen
                // finishes.
                pr.setTitle("Logging Out");
                pr.setMessage("Wait while logging Out...");
                pr.setCancelable(false);
                pr.show();
                //Clear session data
                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Prints which relation holds between two dates. For non-null dates exactly one of after,
     * before and equals is true, since Date.equals compares millisecond values.
     */
    public static void compareDates(Date date1, Date date2) {
        if (date1.after(date2)) {
            System.out.println("Date1 is after Date2");
        }

        if (date1.before(date2)) {
            System.out.println("Date1 is before Date2");
        }

        if (date1.equals(date2)) {
            System.out.println("Date1 is equal Date2");
        }

        System.out.println();
    }

    /**
     * Loads sales rows for the range from caldate 00:00:00 to caldate1 23:59:59 in device local
     * time. The response is parsed by parseReply, which draws the table. Both fields must hold a
     * yyyy-M-d style date; the picker's unpadded "y-3-5" is accepted here and comes out padded as
     * "y-03-05 00:00:00".
     */
    private void loadSales() throws ParseException {
        // Each call shows a new dialog stored in progress; the reply listener, the error listener
        // and init dismiss it.
        progress = new ProgressDialog(viewallsales.this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateStart = sdf.parse(caldate + "T00:00:00");
        dateEnd = sdf.parse(caldate1 + "T23:59:59");
        // Parsing is lenient by default, so a day such as 2024-2-30 rolls over and is sent as
        // 2024-03-01 00:00:00.
        long endmillis = dateEnd.getTime();
        long startmillis = dateStart.getTime();
        SimpleDateFormat datesdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String endString = datesdf.format(new Date(endmillis));
        String startString = datesdf.format(new Date(startmillis));
        enddateString = endString;
        startdateString = startString;
        // POSTs the range to the messages-by-date endpoint; the listeners below handle the reply
        // or a network error.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.sales-api.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        progress.dismiss();
                        if (!jsonStr.equals(null)) {
                            Log.e("Your Array Response", jsonStr);
                            String status = null;
                            try {
                                // A body that is not JSON, or lacks status or msg, lands in the
                                // catch with a toast. status then stays null and msg keeps its
                                // earlier value.
                                JSONObject jsonResponse = new JSONObject(jsonStr);
                                status = jsonResponse.getString("status");
                                msg = jsonResponse.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(viewallsales.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            // The server's 401 status clears the session and closes the screen.
                            if ("401".equals(status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            } else {
                                // The no-messages text is shown as a toast, and parseReply later
                                // clears the table for the same text.
                                if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
                                    Toast.makeText(viewallsales.this, msg, Toast.LENGTH_LONG).show();
                                } else
                                    Log.e("Your Array Response", "Data Null");
                            }
                        }
                        // Parsing runs whatever the status was. A body without a "salesman" array
                        // throws JSONException, which sets both range ends back to the picked dates.
                        try {
                            progress.dismiss();
                            parseReply(jsonStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A picker then changes one end and loads with the other one picked.
                            caldate = pickdate;
                            caldate1 = pickdate1;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error is ", "");
                progress.dismiss();
                Toast.makeText(viewallsales.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params1 = new HashMap<>();
                String auth = "bearer " + token;
                params1.put("Authorization", auth);
                return params1;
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
        // One RequestQueue serves every load of this screen; it stops when the screen is destroyed.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Uses the same range and parameters as loadSales, but posts to the workshops endpoint. The
     * response goes to parseReplyForExport, which exports a CSV instead of drawing the table.
     */
    private void loadSalesForExport() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        progress = new ProgressDialog(viewallsales.this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Salesman Data");
        progress.show();
        dateStart = sdf.parse(caldate + "T00:00:00");
        dateEnd = sdf.parse(caldate1 + "T23:59:59");
        long endmillis = dateEnd.getTime();
        long startmillis = dateStart.getTime();
        SimpleDateFormat datesdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String endString = datesdf.format(new Date(endmillis));
        String startString = datesdf.format(new Date(startmillis));
        enddateString = endString;
        startdateString = startString;
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.sales-api.example:6837/salesmaninfo/getworkshops",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        progress.dismiss();
                        String status = null;
                        if (!jsonStr.equals(null)) {
                            Log.e("Your Array Response", jsonStr);
                            try {
                                JSONObject jsonResponse = new JSONObject(jsonStr);
                                status = jsonResponse.getString("status");
                                msg = jsonResponse.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(viewallsales.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            // A 401 here also clears the session and closes the screen, as in
                            // loadSales.
                            if ("401".equals(status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            } else {
                                if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                                }
                            }
                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }


                        // Parsing runs even after a 401 or a non-JSON body. A JSONException is
                        // only logged, and no CSV is written in that case.
                        try {
                            parseReplyForExport(jsonStr);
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
                Toast.makeText(viewallsales.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params1 = new HashMap<>();
                String auth = "bearer " + token;
                params1.put("Authorization", auth);
                return params1;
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
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Stores the "salesman" array in object, where init and exportCsv read it. map is
     * replaced on each row, so only the last row remains after the loop. A missing key throws
     * JSONException.
     */
    private void parseReplyForExport(String json) throws JSONException {
        JSONObject jsonResponse = new JSONObject(json);
        object = jsonResponse.getJSONArray("salesman");
        System.out.println("*****JARRAY*****" + object.length());
        // The loop checks that every row has all six keys. A missing key throws and stops before
        // exportCsv runs.
        for (int i = 0; i < object.length(); i++) {
            JSONObject Jasonobject = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", Jasonobject.getString("salesman_msg_id"));
            map.put("name", Jasonobject.getString("salesman_msg_name"));
            map.put("Date", Jasonobject.getString("salesman_msg_date"));
            map.put("workshop", Jasonobject.getString("salesman_msg_workshop_name"));
            map.put("intime", Jasonobject.getString("salesman_msg_in_time"));
            map.put("outtime", Jasonobject.getString("salesman_msg_out_time"));
            Log.d("map", map.toString());
        }
        // For the no-messages text only a toast shows. Any other reply goes straight to exportCsv
        // with the array just stored.
        if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

        } else {
            Log.e("Your Array Response", "Data Null");
            exportCsv();
        }

    }

    /**
     * Same parsing as parseReplyForExport, but hands the array to init to draw the table instead of
     * exporting.
     */
    private void parseReply(String json) throws JSONException {
        JSONObject jsonResponse = new JSONObject(json);
        object = jsonResponse.getJSONArray("salesman");
        System.out.println("*****JARRAY*****" + object.length());
        // As in the export path, a row missing any of the six keys throws JSONException before the
        // table is touched.
        for (int i = 0; i < object.length(); i++) {
            JSONObject Jasonobject = object.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", Jasonobject.getString("salesman_msg_id"));
            map.put("name", Jasonobject.getString("salesman_msg_name"));
            map.put("Date", Jasonobject.getString("salesman_msg_date"));
            map.put("workshop", Jasonobject.getString("salesman_msg_workshop_name"));
            map.put("intime", Jasonobject.getString("salesman_msg_in_time"));
            map.put("outtime", Jasonobject.getString("salesman_msg_out_time"));
            Log.d("map", map.toString());
        }
        // No messages clears the table and the sums that the export writes.
        if ("It seems, this admin doesn't have any salesman messages".equals(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            ((TableLayout) findViewById(R.id.daily_attendance)).removeAllViews();
            alltotalsum = freeservicessum = runningrepairsum = paidservicessum = balancingsum = alignmentsum = 0;
        } else {
            // Any other reply draws the table. A ParseException from a row's in-time is only
            // logged, which leaves the rows drawn so far and no totals row.
            Log.e("Your Array Response", "Data Null");
            try {
                init();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the table from object. It zeroes the six sums, clears the old rows, adds a
     * ten-column header, adds one row per entry while summing, and ends with a totals row.
     */
    private void init() throws JSONException, ParseException {
        alltotalsum = 0;
        freeservicessum = 0;
        runningrepairsum = 0;
        paidservicessum = 0;
        balancingsum = 0;
        alignmentsum = 0;
        // stk is the TableLayout in the layout; removeAllViews drops the previous header, rows and
        // totals.
        stk = findViewById(R.id.daily_attendance);
        stk.removeAllViews();

        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this);
        tv0.setText(" SL.No ");
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv10 = new TextView(this);
        tv10.setText(" Date ");
        tv10.setGravity(Gravity.CENTER);
        tv10.setTextColor(Color.BLACK);
        tbrow0.addView(tv10);

        TextView tv1 = new TextView(this);
        tv1.setText(" Name ");
        tv1.setTextColor(Color.BLACK);
        tv1.setGravity(Gravity.CENTER);
        tbrow0.addView(tv1);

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

        TextView tv10l = new TextView(this);
        tv10l.setText(" Free Services ");
        tv10l.setTextColor(Color.BLACK);
        tv10l.setGravity(Gravity.CENTER);
        tbrow0.addView(tv10l);

        TextView tv11 = new TextView(this);
        tv11.setText(" Total Alingment ");
        tv11.setTextColor(Color.BLACK);
        tv11.setGravity(Gravity.CENTER);
        tbrow0.addView(tv11);

        TextView tv9 = new TextView(this);
        tv9.setText(" Workshop ");
        tv9.setTextColor(Color.BLACK);
        tv9.setGravity(Gravity.CENTER);
        tbrow0.addView(tv9);
        stk.addView(tbrow0);
        // The dialog is dismissed before the rows are built, so a row that throws does not leave
        // it on screen.
        progress.dismiss();
        for (int i = 0; i < object.length(); i++) {
            // The trailing 'Z' is matched as a literal, so the in-time is read in the device zone.
            // For example, 2024-03-05T10:15:00.000Z formats as 05-03-2024 10:15:00, and its date
            // half, 05-03-2024, fills the Date column.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            JSONObject jasonObject = object.getJSONObject(i);
            tbrow = new TableRow(this);

            TextView t0 = new TextView(this);
            // Serial numbers start at 1 and follow the array order.
            t0.setText(String.valueOf(i + 1));
            t0.setTextColor(Color.BLACK);
            t0.setPadding(50, 20, 50, 20);
            t0.setGravity(Gravity.CENTER);
            tbrow.addView(t0);

            TextView t10 = new TextView(this);
            Date indate = sdf.parse(jasonObject.getString("salesman_msg_in_time"));
            String datetime = formatter.format(indate);
            String[] datetimesplit = datetime.split(" ");
            t10.setText(datetimesplit[0]);
            t10.setTextColor(Color.BLACK);
            t10.setPadding(50, 20, 50, 20);
            t10.setGravity(Gravity.CENTER);
            tbrow.addView(t10);

            TextView t1 = new TextView(this);
            t1.setText(jasonObject.getString("salesman_msg_name"));
            t1.setTextColor(Color.BLACK);
            t1.setPadding(50, 20, 50, 20);
            t1.setGravity(Gravity.CENTER);
            tbrow.addView(t1);

            TextView t3 = new TextView(this);
            t3.setText(jasonObject.getString("salesman_msg_alignments"));
            t3.setTextColor(Color.BLACK);
            t3.setPadding(50, 20, 50, 20);
            t3.setGravity(Gravity.CENTER);
            Log.d(String.valueOf(alignmentsum), jasonObject.getString("salesman_msg_alignments"));
            // Counts arrive as strings and must parse as int. Rows with alignments "3" and "4"
            // leave alignmentsum at 7 for the totals row.
            alignmentsum = alignmentsum + Integer.parseInt(jasonObject.getString("salesman_msg_alignments"));
            tbrow.addView(t3);

            TextView t4 = new TextView(this);
            t4.setText(jasonObject.getString("salesman_msg_balancing"));
            t4.setTextColor(Color.BLACK);
            t4.setPadding(50, 20, 50, 20);
            t4.setGravity(Gravity.CENTER);
            balancingsum = balancingsum + Integer.parseInt(jasonObject.getString("salesman_msg_balancing"));
            tbrow.addView(t4);

            TextView t5 = new TextView(this);
            t5.setText(jasonObject.getString("salesman_msg_paid_service"));
            t5.setTextColor(Color.BLACK);
            t5.setPadding(50, 20, 50, 20);
            t5.setGravity(Gravity.CENTER);
            paidservicessum = paidservicessum + Integer.parseInt(jasonObject.getString("salesman_msg_paid_service"));
            tbrow.addView(t5);

            TextView t6 = new TextView(this);
            t6.setText(jasonObject.getString("salesman_msg_running_repair"));
            t6.setTextColor(Color.BLACK);
            t6.setPadding(50, 20, 50, 20);
            t6.setGravity(Gravity.CENTER);
            runningrepairsum = runningrepairsum + Integer.parseInt(jasonObject.getString("salesman_msg_running_repair"));
            tbrow.addView(t6);

            TextView t10l = new TextView(this);
            t10l.setText(jasonObject.getString("salesman_msg_free_services"));
            t10l.setTextColor(Color.BLACK);
            t10l.setPadding(50, 20, 50, 20);
            t10l.setGravity(Gravity.CENTER);
            freeservicessum = freeservicessum + Integer.parseInt(jasonObject.getString("salesman_msg_free_services"));
            tbrow.addView(t10l);

            TextView t11 = new TextView(this);
            t11.setText(jasonObject.getString("salesman_msg_total_alignment"));
            t11.setTextColor(Color.BLACK);
            t11.setPadding(50, 20, 50, 20);
            t11.setGravity(Gravity.CENTER);
            // The Total Alignment column is summed from its own field, not from the other five
            // columns.
            alltotalsum = alltotalsum + Integer.parseInt(jasonObject.getString("salesman_msg_total_alignment"));
            tbrow.addView(t11);

            TextView t9 = new TextView(this);
            t9.setText(jasonObject.getString("salesman_msg_workshop_name"));
            t9.setTextColor(Color.BLACK);
            t9.setPadding(50, 20, 50, 20);
            t9.setGravity(Gravity.CENTER);
            tbrow.addView(t9);
            stk.addView(tbrow);
        }
        // The totals row has ten cells to match the header: two blanks, TOTAL under Name, the six
        // sums under their columns, and a blank under Workshop.
        TableRow tbrow1 = new TableRow(this);
        TextView t12 = new TextView(this);
        t12.setText(" ");
        t12.setTextColor(Color.BLACK);
        t12.setGravity(Gravity.CENTER);
        tbrow1.addView(t12);
        TextView t13 = new TextView(this);
        t13.setText(" ");
        t13.setGravity(Gravity.CENTER);
        t13.setTextColor(Color.BLACK);
        tbrow1.addView(t13);

        TextView t14 = new TextView(this);
        t14.setText(" TOTAL ");
        t14.setTextColor(Color.BLACK);
        t14.setGravity(Gravity.CENTER);
        t14.setTextSize(18);
        tbrow1.addView(t14);

        TextView t15 = new TextView(this);
        t15.setText(String.valueOf(alignmentsum));
        t15.setTextColor(Color.BLACK);
        t15.setGravity(Gravity.CENTER);
        t15.setTextSize(20);
        tbrow1.addView(t15);

        TextView t16 = new TextView(this);
        t16.setText(String.valueOf(balancingsum));
        t16.setTextColor(Color.BLACK);
        t16.setGravity(Gravity.CENTER);
        t16.setTextSize(20);
        tbrow1.addView(t16);

        TextView t17 = new TextView(this);
        t17.setText(String.valueOf(paidservicessum));
        t17.setTextColor(Color.BLACK);
        t17.setGravity(Gravity.CENTER);
        t17.setTextSize(20);
        tbrow1.addView(t17);

        TextView t18 = new TextView(this);
        t18.setText(String.valueOf(runningrepairsum));
        t18.setTextColor(Color.BLACK);
        t18.setGravity(Gravity.CENTER);
        t18.setTextSize(20);
        tbrow1.addView(t18);

        TextView t18l = new TextView(this);
        t18l.setText(String.valueOf(freeservicessum));
        t18l.setTextColor(Color.BLACK);
        t18l.setGravity(Gravity.CENTER);
        t18l.setTextSize(20);
        tbrow1.addView(t18l);

        TextView t19 = new TextView(this);
        t19.setText(String.valueOf(alltotalsum));
        t19.setTextColor(Color.BLACK);
        t19.setGravity(Gravity.CENTER);
        t19.setTextSize(20);
        tbrow1.addView(t19);

        TextView t20 = new TextView(this);
        t20.setText(" ");
        t20.setTextColor(Color.BLACK);
        t20.setGravity(Gravity.CENTER);
        tbrow1.addView(t20);

        stk.addView(tbrow1);
        // A second dismiss closes the dialog here as well; dismissing a closed dialog has no
        // effect.
        progress.dismiss();

    }

    /**
     * Called from the Print menu item and from parseReplyForExport, both on the main thread. It
     * writes a CSV under external storage /app1 and opens it in a spreadsheet viewer.
     */
    protected Boolean exportCsv(final String... args) {


        // Creates the app1 folder in external storage on the first export.
        File folder = new File(Environment.getExternalStorageDirectory(), "/app1");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name comes from the date field, for example 1709633700000.csv, so repeat exports
        // from one screen instance use one name.
        File file = new File(folder, date + ".csv");

        CSVWriter csvWrite = null;
        try {
            // On a repeat export the old file is deleted and the FileWriter below creates it
            // again. The Already Exist toast shows, but the export still goes ahead.
            if (file.createNewFile()) {
                System.out.println("File is created!");
                System.out.println("myfile.csv " + file.getAbsolutePath());
                Toast.makeText(viewallsales.this, "File Created", Toast.LENGTH_LONG).show();
            } else {
                file.delete();
                System.out.println("File already exists.");
                Toast.makeText(viewallsales.this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();


            }

            csvWrite = new CSVWriter(new FileWriter(file));


            // The header array is reused as the row buffer. writeNext writes out its values before
            // the next row overwrites them.
            String arrStr[] = {"Id", "Date", "Name", "alignment", "salesman_balancing", "salesman_paid_service", "salesman_running_repair", "salesman_free_services", "salesman_total_alignment", "Workshop"};
            csvWrite.writeNext(arrStr);

            int row = 0;
            // Rows come from the last array stored in object. The totals row below uses sums from
            // the last init() run (zero after a reply with no messages), so it matches the rows
            // only when the table was drawn from the same response.
            for (int i = 0; i < object.length(); i++) {

                JSONObject jsonObj = object.getJSONObject(i);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date indate = sdf.parse(jsonObj.getString("salesman_msg_in_time"));
                Date outdate = sdf.parse(jsonObj.getString("salesman_msg_in_time"));
                String datetime = formatter.format(indate);
                String[] datetimesplit = datetime.split(" ");
                Log.d("date", datetimesplit[0] + " " + formatter.format(outdate).split(" ")[1]);
                // Row numbers restart at 1 on each export, matching the SL.No column of the table.
                arrStr[0] = String.valueOf(++row);
                arrStr[1] = datetimesplit[0];
                arrStr[2] = jsonObj.getString("salesman_msg_name");
                arrStr[3] = jsonObj.getString("salesman_msg_alignments");
                arrStr[4] = jsonObj.getString("salesman_msg_balancing");
                arrStr[5] = jsonObj.getString("salesman_msg_paid_service");
                arrStr[6] = jsonObj.getString("salesman_msg_running_repair");
                arrStr[7] = jsonObj.getString("salesman_msg_free_services");
                arrStr[8] = jsonObj.getString("salesman_msg_total_alignment");
                arrStr[9] = jsonObj.getString("salesman_msg_workshop_name");
                csvWrite.writeNext(arrStr);
            }
            // The totals row follows the table's layout, with Total in the third column and the
            // six sums after it.
            String arrStr1[] = {" ", " ", "Total", String.valueOf(alignmentsum), String.valueOf(balancingsum), String.valueOf(paidservicessum), String.valueOf(runningrepairsum), String.valueOf(freeservicessum), String.valueOf(alltotalsum), "Workshop"};
            csvWrite.writeNext(arrStr1);
            csvWrite.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            try { if (csvWrite != null) csvWrite.close(); } catch (IOException ex) { }
            file.delete();
        }
        // Only an existing file is shared. getUriForFile needs a FileProvider declared with this
        // authority, and the read grant lets the viewer open the content URI.
        if (file.exists()) {
            Uri path = FileProvider.getUriForFile(this, "com.example.app1.provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no app can view the file, a toast shows and the method still returns true.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(viewallsales.this, "No Application available to viewExcel", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return null;
    }
}
