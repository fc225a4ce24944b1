/*
 * Shows one workshop's attendance records for a chosen date range and can export them as a CSV.
 * onCreate fills the workshop spinner from dashboard.WorkshopName, and each selection, picked date
 * or quick-range button calls loadAttendance. loadAttendance posts the range and workshop to the
 * server, and its response goes through showRows, which keeps the rows in object and calls init to
 * rebuild the table. The shared state is the static day strings staticcaldate3 (start) and
 * staticcaldate11 (end), the static workshop name text, and object. exportCsv reads object, so a
 * load must have returned rows before Print is used.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance_Workshop extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Fields filled from the session in onCreate: name labels the drawer header and menu, token
     * goes into the Authorization header, and type and id are sent as request parameters.
     */
    String name,checkusername,token,type,id,SelectedDate,SelectedMonth,SelectedMonth1;
    private static final String TAG1 = "Salesman_info";
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private RequestQueue requestQueue;
    public String caldate,caldate1,pickdate,pickdate1,r;
    TextView startDateText,endDateText;
    static String startdateString,enddateString;
    String format;
    /**
     * Set once, when the activity is created. It is the day both pickers first show and the file
     * name of every CSV export from this activity instance.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    long Todaysdate = Calendar.getInstance().getTimeInMillis();
    TableRow tbrow;
    TableLayout stk;
    /**
     * Set to the chosen spinner entry in onItemSelected. Being static, it is shared by every
     * instance of this class.
     */
    public static String selectedWorkshop;
    /**
     * Rows array from the last response that showRows parsed. init builds the table from it and
     * exportCsv writes it out. It stays null until the first parse succeeds.
     */
    JSONArray object;
    LinearLayout SaleDate,SaleDate1;
    Date dateEnd = null,dateStart=null;
    private DatePickerDialog.OnDateSetListener mDateSetListener,mDateSetListener1;
    Spinner spinner;
    /**
     * staticcaldate3 is the start day and staticcaldate11 the end day, as year-month-day text. The
     * pickers write them without zero padding and the quick-range buttons write them padded.
     * loadAttendance parses both, so each must keep that shape.
     */
    public static String staticcaldate,staticcaldate11,staticcaldate1,staticcaldate3;
    List<String> spinnerworkshop,spinnerworkshop1;
    String status;
    UserSessionManager session;
    Button last15Days,last25Days,selectedview,selectedconverttoexcel,selectedtodb;
    ArrayList smsList;
    HashMap<String, String> map;
    /**
     * Never assigned in this class, so it keeps its default 0. showRows uses it as the initial
     * HashMap capacity, and the count locals in the response listeners shadow it.
     */
    int count;
    String s=null,s2;
    ProgressDialog progress;
    /**
     * Workshop name sent as workshop_name. It is assigned only in onItemSelected and read when the
     * request body is built.
     */
    static String text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSessionManager(getApplicationContext());
        getResources().getConfiguration();
        setContentView(R.layout.sales_workshopwise);
        spinnerworkshop1 = new ArrayList<String>();
        stk = findViewById(R.id.table_salesman_attendance);

        Log.e("eee", String.valueOf(dashboard.WorkshopName));

            // Strips the list brackets so the names become one comma-separated string. For a value
            // printing as "[A, B]", s is "A, B" and s2 is "A,B".
            s = String.valueOf("" + dashboard.WorkshopName.toString().replace("[", "").replace("]", "").replace(",", ","));
            s2 = String.valueOf("" + dashboard.WorkshopName.toString().replace("[", "").replace("]", "").replace(" ","").replace(",", ","));

            Log.e("Attawork:", s);
            // Takes the first workshopcount comma-separated parts of s. If workshopcount is larger
            // than the number of parts, indexing the split array throws. Every part after the
            // first keeps the space that followed its comma.
            for (int i = 0; i < dashboard.workshopcount; i++) {
                spinnerworkshop1.add(s.split(",")[i]);

            }
            spinnerworkshop = new ArrayList<String>();
            for (int i = 0; i < dashboard.workshopcount; i++) {
                // Adds a name only once, but the comparison is exact text. For s = "A, B, A" the
                // parts are "A", " B" and " A", and all three are kept because " A" differs from
                // "A".
                if(!spinnerworkshop.contains(s.split(",")[i])) {
                    spinnerworkshop.add(s.split(",")[i]);
                }
            }
            Log.e("workshop:", String.valueOf(spinnerworkshop));


            spinner = findViewById(R.id.phone1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerworkshop);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A Spinner normally reports its first item once it is laid out. That calls
            // onItemSelected, so the first load uses today's range without any user action.
            spinner.setAdapter(adapter);
            // Set Listener
            spinner.setOnItemSelectedListener(this);

            SaleDate = findViewById(R.id.salesview);
            SaleDate1 = findViewById(R.id.salesview2);

            startDateText = findViewById(R.id.salesview1);
            endDateText = findViewById(R.id.salesview21);

            last15Days = findViewById(R.id.today1);
            last25Days = findViewById(R.id.yesterday1);
            // These two buttons set the range start 15 or 25 days before
            // today. The end date is left unchanged.
            last15Days.setText("Last 15 Days");
            last25Days.setText("Last 25 Days");

            session = new UserSessionManager(getApplicationContext());
            // The user map supplies the keys name, username, token, type and id. type is compared
            // with "2" later in onCreate, so it must be present.
            HashMap<String, String> user = session.getUserDetails();
            name = user.get("name");
            checkusername = user.get("username");
            token = user.get("token");
            type = user.get("type");
            id = user.get("id");


            // Both range ends start at today, so the first load covers today from 00:00:00 to
            // 23:59:59. pickdate and pickdate1 are what onItemSelected copies into caldate and
            // caldate1, so neither is empty at that point.
            SimpleDateFormat dateFormatfordb = new SimpleDateFormat("yyyy-MM-dd");
            Log.d("date'", String.valueOf(Todaysdate));
            staticcaldate11 = dateFormatfordb.format(Todaysdate);
            staticcaldate3 = dateFormatfordb.format(Todaysdate);
            pickdate = dateFormatfordb.format(Todaysdate);
            pickdate1 = dateFormatfordb.format(Todaysdate);


            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Workshop Attendance");
            setSupportActionBar(toolbar);


        final Calendar c = Calendar.getInstance();
        Date time = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        String dateString = dateFormat.format(time);

        // Both labels show today until a date is picked. The quick-range buttons do not update
        // them.
        startDateText.setText(dateString);
        endDateText.setText(dateString);

        // The click handler reads mDateSetListener only when tapped. That is after onCreate has
        // assigned it below, so the assignment order here does not matter.
        SaleDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);

                    // The dialog is built from the current calendar fields and theme. updateDate
                    // on the next lines then sets the day that is actually shown.
                    DatePickerDialog pd = new DatePickerDialog(Attendance_Workshop.this, android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener, day, month, year);
                    SimpleDateFormat dateFormatfordb = new SimpleDateFormat("yyyy-MM-dd");
                    String date = dateFormatfordb.format(Attendance_Workshop.this.date);
                    // Splits the yyyy-MM-dd form of the date field into year, month and day. The
                    // month is lowered by one because DatePicker months run from 0 to 11.
                    pd.updateDate(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));
                    pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    pd.show();

                }
            });
            // Runs when the start date is confirmed. It stores the day in the start fields,
            // updates the start label and reloads if a workshop is selected.
            mDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                    // DatePicker reports months from 0, so a picked fifth month arrives as 4 and
                    // is stored as 5. The day string is not padded, which SimpleDateFormat parsing
                    // still accepts.
                    i1 = i1 + 1;
                    Log.d(TAG1, "onDateSet: dd-mm-yyyy" + i + "-" + i1 + "-" + i2 + "okk thi " + format);
                    caldate = i + "-" + i1 + "-" + i2;
                    staticcaldate3 = i + "-" + i1 + "-" + i2;
                    pickdate = i + "-" + i1 + "-" + i2;
                    startDateText.setText(caldate);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        // Midnight is appended so the start of the range covers the whole picked
                        // day. loadAttendance repeats this parse from staticcaldate3.
                        dateStart = format.parse(staticcaldate3 + "T00:00:00");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long milliseconds = dateStart.getTime();
                    startdateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliseconds));
                    Log.d("Date1", String.valueOf(SelectedMonth));
                    try {
                        // A load needs a selected workshop, because getParams reads text when the
                        // body is built.
                        if (spinner != null && spinner.getSelectedItem() != null) {
                            loadAttendance();
                        } else {
                            Toast.makeText(Attendance_Workshop.this, "Please Select a Workshop name from Options", Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            };

        // End-date picker. It works like the start picker but is wired to mDateSetListener1 and
        // endDateText.
        SaleDate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);

                    DatePickerDialog pd = new DatePickerDialog(Attendance_Workshop.this, android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener1, day, month, year);
                    SimpleDateFormat dateFormatfordb = new SimpleDateFormat("yyyy-MM-dd");
                    String date = dateFormatfordb.format(Attendance_Workshop.this.date);
                    pd.updateDate(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));
                    pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    pd.show();

                }
            });
            mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i1, int i2, int i3) {
                    // Same zero-based month shift as in the start listener. Here the year arrives
                    // in i1, the month in i2 and the day in i3.
                    i2 = i2 + 1;
                    Log.d(TAG1, "onDateSet: dd-mm-yyyy" + i1 + "-" + i2 + "-" + i3 + "okk thi " + format);
                    caldate1 = i1 + "-" + i2 + "-" + i3;
                    staticcaldate11 = i1 + "-" + i2 + "-" + i3;
                    pickdate1 = i1 + "-" + i2 + "-" + i3;
                    endDateText.setText(caldate1);
                    Log.d("Date2", String.valueOf(SelectedMonth1));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        // 23:59:59 is appended so records stamped at any time on the end day fall
                        // inside the range.
                        dateEnd = format.parse(staticcaldate11 + "T23:59:59");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long milliseconds = dateEnd.getTime();
                    enddateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliseconds));
                    try {
                        if (spinner != null && spinner.getSelectedItem() != null) {
                            loadAttendance();
                        } else {
                            Toast.makeText(Attendance_Workshop.this, "Please Select a Workshop name from Options", Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Users of type "2" do not get the Admin drawer entry.
            if(type.equals("2")){
                hideItem();
            }

            navigationView = findViewById(R.id.nv);
            drawerLayout = findViewById(R.id.salesworkshopdrawer);
            // The toggle links the toolbar's home button to the drawer. It also handles that
            // button first in onOptionsItemSelected.
            toggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);

            navigationView.setCheckedItem(R.id.nav_Attendance_By_Workshop);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();

            // The header always shows the session name, and the title is fixed to "Admin" whatever
            // the user type.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            View headerView = navigationView.getHeaderView(0);
            TextView navName = headerView.findViewById(R.id.navheader);
            TextView navTitle = headerView.findViewById(R.id.navTitle);
            navName.setText(name);
            navTitle.setText("Admin");


            // Each drawer entry closes the drawer and opens its screen. The entry for this screen
            // only closes it. Logout opens a confirm dialog and leaves the drawer open. Returning
            // true marks the tapped item as selected.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    int id = item.getItemId();
                    DrawerLayout dl = findViewById(R.id.salesworkshopdrawer);
                    switch (id) {
                        case R.id.nav_About_us:
                            dl.closeDrawer(GravityCompat.START);
                            Intent aboutus = new Intent(getApplicationContext(), about.class);
                            startActivity(aboutus);
                            break;
                        case R.id.nav_AttendanceSheet:
                            dl.closeDrawer(GravityCompat.START);
                            Intent attendancesheet = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                            startActivity(attendancesheet);
                            break;
                        case R.id.nav_Attendance_By_Date:
                            dl.closeDrawer(GravityCompat.START);
                            Intent atd = new Intent(getApplicationContext(), Attendanceview.class);
                            startActivity(atd);
                            break;
                        case R.id.nav_Attendance_By_Salesman:
                            dl.closeDrawer(GravityCompat.START);
                            Intent salesemanwise = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                            startActivity(salesemanwise);
                            break;
                        case R.id.nav_Attendance_By_Workshop:
                            dl.closeDrawer(GravityCompat.START);
                            break;
                        case R.id.nav_Sales_By_Date:
                            dl.closeDrawer(GravityCompat.START);
                            Intent sales_by_date = new Intent(getApplicationContext(), viewallsales.class);
                            startActivity(sales_by_date);
                            break;
                        case R.id.nav_Sales_By_Workshop:
                            dl.closeDrawer(GravityCompat.START);
                            Intent sales_by_workshop1 = new Intent(getApplicationContext(), Sales_Workshop.class);
                            startActivity(sales_by_workshop1);
                            break;
                        case R.id.nav_Sales_By_Salesman:
                            dl.closeDrawer(GravityCompat.START);
                            Intent sales_by_salesman = new Intent(getApplicationContext(), salesview.class);
                            startActivity(sales_by_salesman);
                            break;
                        case R.id.Salesman:
                            dl.closeDrawer(GravityCompat.START);
                            Intent salesman = new Intent(getApplicationContext(), salesmantable.class);
                            startActivity(salesman);
                            break;
                        case R.id.AddSalesmandrawer:
                            dl.closeDrawer(GravityCompat.START);
                            Intent addsalesman = new Intent(getApplicationContext(), Salesman_info.class);
                            startActivity(addsalesman);
                            break;
                        case R.id.Workshop_List:
                            dl.closeDrawer(GravityCompat.START);
                            Intent workshoplist = new Intent(getApplicationContext(), workshopList.class);
                            startActivity(workshoplist);
                            dl.clearFocus();
                            break;
                        case R.id.nav_Logout:
                            showDialog();
                            break;
                        // Home closes every drawer with closeDrawers rather than only the start
                        // drawer.
                        case R.id.Home:
                            Intent mainlaunch = new Intent(getApplicationContext(), dashboard.class);
                            startActivity(mainlaunch);
                            dl.closeDrawers();
                            break;
                        case R.id.Admin:
                            dl.closeDrawer(GravityCompat.START);
                            Intent admin = new Intent(getApplicationContext(), admin_table.class);
                            startActivity(admin);
                            break;
                    }
                    return true;
                }
            });

            last15Days.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only staticcaldate3 is changed here. loadAttendance rebuilds both range strings
                    // from staticcaldate3 and staticcaldate11, so the end date stays whatever was
                    // last picked.
                    if (spinner != null && spinner.getSelectedItem() != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -15);
                        Date d = cal.getTime();
                        SimpleDateFormat dateFormatfordb = new SimpleDateFormat("yyyy-MM-dd");
                        Log.d("date'", String.valueOf(d));
                        staticcaldate3 = dateFormatfordb.format(d);
                        try {
                            loadAttendance();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Attendance_Workshop.this, "Please Select a Workshop from Options", Toast.LENGTH_LONG).show();
                    }
                }
            });


            // Same as the 15-day button with a 25-day offset. The end day is left as it was.
            last25Days.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (spinner != null && spinner.getSelectedItem() != null) {
                        Calendar cal = Calendar.getInstance();
                        // Calendar.add rolls back across month and year boundaries. On the 10th of
                        // a month, 25 days back is a day in the previous month.
                        cal.add(Calendar.DATE, -25);
                        Date d = cal.getTime();
                        SimpleDateFormat dateFormatfordb = new SimpleDateFormat("yyyy-MM-dd");
                        Log.d("date'", String.valueOf(d));
                        staticcaldate3 = dateFormatfordb.format(d);
                        try {
                            loadAttendance();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Attendance_Workshop.this, "Please Select a Workshop from Options", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
            /**
             * super is not called. This activity stays on the back stack under the new dashboard
             * instead of finishing.
             */
            @Override
            public void onBackPressed() {
                Intent dashboard = new Intent(this, dashboard.class);
                startActivity(dashboard);
            }
            @Override
            protected void onDestroy() {
                super.onDestroy();
                // Stops the queue's dispatchers when the screen is destroyed. The queue exists
                // only if a load has run.
                if (requestQueue != null) requestQueue.stop();
            }
            /**
             * item0 shows the user's name, items 1 to 4 are hidden, and item5 is relabelled Print,
             * which starts the CSV export.
             */
            @Override
            public boolean onCreateOptionsMenu(Menu menu) {
                getMenuInflater().inflate(R.menu.menu_main,menu);
                MenuItem itemPerson = menu.findItem(R.id.item0);
                itemPerson.setTitle(name);
                MenuItem itemPerson1 = menu.findItem(R.id.item1);
                itemPerson1.setVisible(false);
                MenuItem itemPerson2 = menu.findItem(R.id.item2);
                itemPerson2.setVisible(false);
                MenuItem itemPerson3 = menu.findItem(R.id.item3);
                itemPerson3.setVisible(false);
                MenuItem itemPerson4 = menu.findItem(R.id.item4);
                itemPerson4.setVisible(false);
                MenuItem itemPerson5 = menu.findItem(R.id.item5);
                itemPerson5.setTitle("Print");
                return true;
            }


            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                int id = item.getItemId();
                session = new UserSessionManager(getApplicationContext());

                // finish only schedules closing the activity, so the rest of this method still
                // runs for the tapped item.
                if(session.checkLogin())
                    finish();

                // The drawer toggle gets the home button first. Only other items reach the switch
                // below.
                if (toggle.onOptionsItemSelected(item)) {
                    return true;
                }
                HashMap<String, String> user = session.getUserDetails();
                String name = user.get("name");
                String checkusername = user.get("username");
                switch (id) {
                    case R.id.item1:
                        Intent homedashboard = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(homedashboard);
                        return true;
                    case R.id.item2:
                        Intent salesman = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(salesman);
                        return true;
                    case R.id.item3:
                        Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();
                        return true;
                    case R.id.item4:
                        showDialog();
                        return true;
                    case R.id.item5:
                        // The export runs directly on the UI thread.
                        Attendance_Workshop.this.exportCsv();
                        return true;
                    default:
                        return super.onOptionsItemSelected(item);

                }
            }

    /**
     * Each new workshop choice reloads the table with the currently stored range.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // pickdate and pickdate1 are set to today in onCreate and to the picked days by
                // the pickers, so the emptiness check below only fails if they are empty strings.
                caldate=pickdate;
                caldate1=pickdate1;
                // The trailing space from the split remains in text. loadAttendance trims it before
                // sending.
                text = spinnerworkshop.get(i);
                Log.d("Textok", text);
        selectedWorkshop = text;
        ((TextView) findViewById(R.id.textAuthorSign)).setVisibility(View.INVISIBLE);
        try
        {
            // caldate and caldate1 are only assigned here and in the pickers. Any exception,
            // including a failed date parse in loadAttendance, shows the same "choose a date" message.
            if (!caldate.isEmpty() && !caldate1.isEmpty())
            {
                loadAttendance();
            }
            else
            {
                Toast.makeText(Attendance_Workshop.this, "Please Choose a date", Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(Attendance_Workshop.this, "Please Choose a date", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Removes the Admin entry from the drawer menu. onCreate calls it for type "2" users.
     */
    public void hideItem()
    {
        navigationView = findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);

    }
    /**
     * Shows a loading dialog, rebuilds the range strings from staticcaldate3 and staticcaldate11,
     * then queues a POST. The listeners close the dialog and hand the body to showRows. Each call
     * makes a new dialog and stores it in progress.
     */
    private void loadAttendance() throws ParseException {

        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();

        // Parsing and reformatting pads the stored days. A start stored with month 5 and day 3
        // becomes month 05 and day 03 at 00:00:00 in startdateString.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateStart = format.parse(staticcaldate3 + "T00:00:00");
        dateEnd = format.parse(staticcaldate11 + "T23:59:59");
        long todate = dateEnd.getTime();
        long fromdate = dateStart.getTime();
        SimpleDateFormat dateFormatfordb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = dateFormatfordb.format(new Date(todate));
        startdateString = dateFormatfordb.format(new Date(fromdate));
        Log.d(enddateString, startdateString);

        // Volley sends getParams as a form body with the Authorization header from getHeaders. The
        // response arrives on the main thread as a String.
        StringRequest getreq = new StringRequest(Request.Method.POST,
                "https://www.attendance-server.example:6837/salesmanmsg/getsalesman_by_workshop",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it also closes when the body is
                        // not valid JSON.
                        progress.dismiss();
                        if (!response.equals(null)) {
                            String status = null;
                            Log.e("Your Array Response", response);
                            int count = 0;
                            try {
                                // status is read first. If it is missing, getString throws before
                                // count is read, count stays 0 and the "No Msg Found" branch runs.
                                // If status exists but salesman.count does not, status is kept and
                                // count is 0.
                                JSONObject jsonstatus = new JSONObject(response);
                                status = jsonstatus.getString("status");
                                JSONObject jsoncount = new JSONObject(response);
                                JSONObject jsonsalesman = jsoncount.getJSONObject("salesman");
                                count = jsonsalesman.getInt("count");
                            } catch (final JSONException e) {
                                e.printStackTrace();

                            }
                            // A "401" status ends the session and closes the screen.
                            if ("401".equals(status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(),"Session expired",Toast.LENGTH_LONG).show();
                            }
                            else if (count == 0) {
                                // Clearing the table here keeps rows from an earlier load from
                                // showing after an empty result.
                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
                                stk.removeAllViews();
                            } else {
                                Log.e("Your Array Response", "Data Null");
                            }
                        }
                        // showRows runs for every response, including after a 401 or a zero
                        // count. A body without salesman.rows throws a JSONException here, which
                        // is only logged.
                        try {
                            Log.e("REspo", response);
                            progress.dismiss();
                            showRows(response);
                            Log.d("i", "ijasid");

                        } catch (final JSONException e) {
                            e.printStackTrace();

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors close the loading dialog shown in this method
                        // and are shown in a toast.
                        Log.e("error is ", "");
                        progress.dismiss();
                        Toast.makeText(Attendance_Workshop.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }

        ) {
            // The session token is sent as a bearer token on every load.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

            // Volley calls this when it builds the request body, so the values are read then and
            // not when the request is queued.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                // Trimming removes the leading space that names after the first keep from the
                // comma split.
                params.put("workshop_name", text.trim());
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to", enddateString);
                params.put("salesman_msg_from", startdateString);
                return params;
            }


        };
        // The screen's one request queue is created on the first call.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(getreq);
    }

    /**
     * Same request as loadAttendance. The workshop name is sent as held, without trimming, and
     * showRows only runs for a non-null response.
     */
    private void loadAttendanceUntrimmed() throws ParseException {

        // Same range handling and loading dialog as loadAttendance.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateStart = format.parse(staticcaldate3 + "T00:00:00");
        dateEnd = format.parse(staticcaldate11 + "T23:59:59");
        long todate = dateEnd.getTime();
        long fromdate = dateStart.getTime();
        SimpleDateFormat dateFormatfordb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = dateFormatfordb.format(new Date(todate));
        startdateString = dateFormatfordb.format(new Date(fromdate));
        Log.d(enddateString, startdateString);

        StringRequest getreq = new StringRequest(Request.Method.POST,
                "https://www.attendance-server.example:6837/salesmanmsg/getsalesman_by_workshop",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        progress.dismiss();
                        if (!response.equals(null)) {
                            String status = null;
                            Log.e("Your Array Response", response);
                            int count = 0;
                            try {
                                JSONObject jsonstatus = new JSONObject(response);
                                status = jsonstatus.getString("status");
                                JSONObject jsoncount = new JSONObject(response);
                                JSONObject jsonsalesman = jsoncount.getJSONObject("salesman");
                                count = jsonsalesman.getInt("count");
                            } catch (final JSONException e) {
                                e.printStackTrace();

                            }
                            if ("401".equals(status)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(),"Session expired",Toast.LENGTH_LONG).show();
                            }
                            else if (count == 0) {
                                Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
                                stk.removeAllViews();
                                progress.dismiss();
                            } else {
                                Log.e("Your Array Response", "Data Null");
                            }
                            try {

                                showRows(response);
                                Log.d("i", text);

                            } catch (final JSONException e) {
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
                        Toast.makeText(Attendance_Workshop.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                // Here text goes out exactly as held. A name taken from after a comma still starts
                // with a space.
                params.put("workshop_name", text);
                params.put("salesman_admin_id", id);
                params.put("salesman_msg_to", enddateString);
                params.put("salesman_msg_from", startdateString);
                return params;
            }


        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(getreq);
    }

    /**
     * Reads salesman.rows into object. For each row it builds a map of its fields and logs it. Any
     * missing key makes getString throw, and the JSONException goes to the caller, which logs it.
     */
    private void showRows(final String response) throws JSONException {

            JSONObject jsonpublic = new JSONObject(response);
            JSONObject json = jsonpublic.getJSONObject("salesman");
            object = json.getJSONArray("rows");
            System.out.println("*****JARRAY*****" + object.length());
            for (int i = 0; i < object.length(); i++) {
                JSONObject json1 = object.getJSONObject(i);
                // map is replaced on each pass, so after the loop it holds only the last row. The
                // in time is stored under both Date and intime.
                map = new HashMap<String, String>(count);
                map.put("id", json1.getString("salesman_msg_id"));
                map.put("name", json1.getString("salesman_msg_name"));
                map.put("Date", json1.getString("salesman_msg_in_time"));
                map.put("workshop", json1.getString("salesman_msg_workshop_name"));
                map.put("intime",json1.getString("salesman_msg_in_time"));
                map.put("outtime",json1.getString("salesman_msg_out_time"));
                Log.d("map", map.toString());


            }
            // An empty rows array clears the table. Otherwise init redraws it from object.
            if (object.length() == 0) {
                Toast.makeText(getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
                stk.removeAllViews();

            } else {
                Log.e("Your Array Response", "Data Null");
                try {
                    init();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    /**
     * Asks before logging out. Confirming shows a non-cancelable progress dialog, clears the
     * session and finishes the activity.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Acme Garage");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog progressDialog=new ProgressDialog(Attendance_Workshop.this);
                progressDialog.setTitle("Logging Out");
                progressDialog.setMessage("Wait while logging Out...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(),"logged Out",Toast.LENGTH_LONG).show();
            }
        });
        // Cancel has no action of its own, and the dialog just closes.
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Rebuilds the whole table from object: a six-column header row, then one row per record in
     * array order.
     */
    private void init() throws JSONException,ParseException{
        // Removing all views first keeps a reload from adding rows below old ones.
        stk.removeAllViews();
        TableRow tbrow0 = new TableRow(this);
        TextView tv0 = new TextView(this);
        tv0.setText(" ID ");
        tv0.setTextColor(Color.BLACK);
        tv0.setGravity(Gravity.CENTER);
        tbrow0.addView(tv0);
        TextView tv01 = new TextView(this);
        tv01.setText(" Date ");
        tv01.setGravity(Gravity.CENTER);
        tv01.setTextColor(Color.BLACK);
        tbrow0.addView(tv01);
        TextView tv1 = new TextView(this);
        tv1.setText(" Name ");
        tv1.setTextColor(Color.BLACK);
        tv1.setGravity(Gravity.CENTER);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(this);
        tv2.setText(" IN TIME ");
        tv2.setTextColor(Color.BLACK);
        tv2.setGravity(Gravity.CENTER);
        tbrow0.addView(tv2);
        TextView tv3 = new TextView(this);
        tv3.setText(" OUT TIME ");
        tv3.setTextColor(Color.BLACK);
        tv3.setGravity(Gravity.CENTER);
        tbrow0.addView(tv3);
        TextView tv4 = new TextView(this);
        tv4.setText(" Workshop ");
        tv4.setTextColor(Color.BLACK);
        tv4.setGravity(Gravity.CENTER);
        tbrow0.addView(tv4);
        stk.addView(tbrow0);

        for (int i = 0; i < object.length(); i++) {
            // The 'Z' is quoted, so it is matched as a literal letter. The timestamp is then read
            // in the device's default time zone rather than as UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            JSONObject json1 = object.getJSONObject(i);
            tbrow = new TableRow(this);
            TextView t1v = new TextView(this);
            // The ID column shows the row's position from 1, not salesman_msg_id.
            t1v.setText(String.valueOf(i + 1));
            t1v.setTextColor(Color.BLACK);
            t1v.setPadding(50, 20, 50, 20);
            t1v.setGravity(Gravity.CENTER);
            tbrow.addView(t1v);
            TextView t2v = new TextView(this);
            // Reformatting gives "dd-MM-yyyy HH:mm:ss". Part 0 of the split on the space is the
            // date, and part 1 is the time used in the IN TIME column.
            String date = outputFormat.format(sdf.parse(json1.getString("salesman_msg_in_time"))).split(" ")[0];
            t2v.setText(date);
            t2v.setTextColor(Color.BLACK);
            t2v.setPadding(50, 20, 50, 20);
            t2v.setGravity(Gravity.CENTER);
            tbrow.addView(t2v);
            TextView t3v = new TextView(this);
            t3v.setText(json1.getString("salesman_msg_name"));
            t3v.setTextColor(Color.BLACK);
            t3v.setPadding(50, 20, 50, 20);
            t3v.setGravity(Gravity.CENTER);
            tbrow.addView(t3v);
            TextView t7v = new TextView(this);
            String time = outputFormat.format(sdf.parse(json1.getString("salesman_msg_in_time"))).split(" ")[1];
            t7v.setText(time);
            t7v.setTextColor(Color.BLACK);
            t7v.setPadding(50, 20, 50, 20);
            t7v.setGravity(Gravity.CENTER);
            tbrow.addView(t7v);
            TextView t6v = new TextView(this);
            // Android's org.json returns a JSON null from getString as the text "null". That case
            // shows N/A instead of being parsed as a time.
            if(json1.getString("salesman_msg_out_time").equals("null")) {
                t6v.setText("N/A");
            }else {
                String time1 = outputFormat.format(sdf.parse(json1.getString("salesman_msg_out_time"))).split(" ")[1];
                t6v.setText(time1);
            }

            t6v.setTextColor(Color.BLACK);
            t6v.setPadding(50, 20, 50, 20);
            t6v.setGravity(Gravity.CENTER);
            tbrow.addView(t6v);
            TextView t5v = new TextView(this);
            t5v.setText(json1.getString("salesman_msg_workshop_name"));
            t5v.setTextColor(Color.BLACK);
            t5v.setPadding(50, 20, 50, 20);
            t5v.setGravity(Gravity.CENTER);
            tbrow.addView(t5v);
            stk.addView(tbrow);

        }
    }

    /**
     * Writes the last loaded rows to a CSV in an app1 folder on external storage, then opens it
     * with an external viewer. Returns true if the file exists afterwards, null otherwise. object
     * must already hold rows, or the loop throws, the failure is logged and the file deleted.
     */
    protected Boolean exportCsv(final String... args) {
        // Creates an app1 folder in the external storage root before the file is created.
        File file=new File(Environment.getExternalStorageDirectory(),"/app1");
        file.mkdirs();
        file=new File(Environment.getExternalStorageDirectory(),"/app1");
        if(!file.exists()){
            file.mkdirs();
        }
        // The name comes from the activity's creation time, so repeated exports from one activity
        // instance reuse the same file name.
        File file1=new File(file,this.date+".csv");
        CSVWriter writer = null;
        try {
            // If the file already exists, it is deleted and a toast suggests a restart. Writing
            // still goes ahead, because FileWriter creates the file again.
            if(file1.createNewFile()) {
                System.out.println("File is created!");
                System.out.println("myfile.csv " + file1.getAbsolutePath());
                Toast.makeText(Attendance_Workshop.this, "File Created", Toast.LENGTH_LONG).show();
            } else {
                file1.delete();

                System.out.println("File already exists.");
                Toast.makeText(Attendance_Workshop.this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();
            }
            // Rows go out in the same order and columns as the on-screen table, with a header line
            // first.
            writer = new CSVWriter(new FileWriter(file1));
            String[] header = {"Id", "Date", "Name", "InTime", "OutTime", "Workshop"};
            writer.writeNext(header);
            for(int i=0;i< object.length();i++) {
                JSONObject json1 = object.getJSONObject(i);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                // Both dates come from the in time. One gives the Date column and the other the
                // InTime column, as in init.
                Date d1 = sdf.parse(json1.getString("salesman_msg_in_time"));
                Date d = sdf.parse(json1.getString("salesman_msg_in_time"));

                String date = outputFormat.format(d1).split(" ")[0];
                String time = outputFormat.format(d).split(" ")[1];
                String outtime;
                if(json1.getString("salesman_msg_out_time").equals("null")) {
                    outtime= "N/A";
                }else {
                    outtime = outputFormat.format(sdf.parse(json1.getString("salesman_msg_out_time"))).split(" ")[1];
                }
                Log.d("date", date+" "+time);
                // The Id column is the row's position from 1, matching the table's ID column.
                String[] data = {(String.valueOf(i+1)), date, json1.getString("salesman_msg_name"), time,outtime,json1.getString("salesman_msg_workshop_name")};
                writer.writeNext(data);
            }
            writer.close();
        } catch (final Exception e) {
            // On any failure while writing, the writer is closed and the partly written file
            // deleted, so it is not opened below.
            Log.e(TAG1,  e.getMessage(), e);
            try { if (writer != null) writer.close(); } catch (IOException e1) { }
            file1.delete();

        }

        // The file exists only if writing finished. The catch block deletes it on failure, so
        // nothing is opened then.
        if(file1.exists()) {
            // The authority string must match the FileProvider declared for this app, or
            // getUriForFile throws.
            Uri path = FileProvider.getUriForFile(Attendance_Workshop.this, "com.example.app1.provider", file1);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            // The spreadsheet MIME type makes the system offer apps that open Excel files. The
            // read grant lets that app open the content URI.
            objIntent.setDataAndType(path, "application/vnd.ms-excel");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(objIntent);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(Attendance_Workshop.this, "No Application available to viewExcel", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Failure returns null rather than false. The Print handler ignores the result.
        return null;
    }

}
