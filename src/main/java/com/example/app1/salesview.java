/*
 * Shows one salesman's sales counts for a chosen range of days in a table, totals them, and can
 * export them to a CSV file. onCreate fills a spinner from the salesman names and phones held in
 * dashboard, sets both range ends to today, and wires the date pickers, the 15- and 25-day buttons
 * and the navigation drawer. Choosing a salesman, a date or a range button calls loadSales, which
 * posts the range and the phone to the server. The reply goes to parseReply, which keeps the rows
 * in object and calls init to draw them with a totals row. The static strings staticcaldate3 and
 * staticcaldate11 hold the range ends that every load reads, and exportCsv writes whatever object
 * and the sums last held.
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
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens to its own spinner, so onItemSelected is where a load starts whenever the
 * chosen salesman changes.
 */
public class salesview extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Spinner spinner;
    MainActivity mainActivity;

    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Log tag used when exportCsv fails.
     */
    private static final String TAG1 = "Salesman_info";
    UserSessionManager session;
    /**
     * Both listeners are assigned later in onCreate than the click handlers that pass them to the
     * dialogs. This works because the handlers read these fields only when tapped, after onCreate
     * has finished.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener, mDateSetListener1;
    public String caldate,caldate1,r, p,pickdate,pickdate1;
    String salesmanPhones, salesmanNames,format;
    String[] msgg, msgdata;
    List<String> spinnername,spinnerphone;
    String checkusername , name, token, type, id,SelectedMonth,SelectedMonth1,dateString,SelectedDate;
    TextView startDateText,endDateText;
    /**
     * staticcaldate3 and staticcaldate11 are the start and end days of the range as text. They are
     * padded when set in onCreate or by the range buttons, and unpadded when set by a picker.
     * loadSales reads only these two. selectedPhone mirrors text.
     */
    public static String staticcaldate, staticcaldate1,staticcaldate11,staticcaldate3,selectedPhone;
    ArrayList smsList;
    HashMap<String, String> map;
    LinearLayout SaleDate,SaleDate1;
    /**
     * Rows of the last parsed reply; init draws them and exportCsv writes them. It is null until a
     * reply has been parsed.
     */
    JSONArray object;
    TableLayout stk;
    TableRow tbrow;
    String cur;
    String status;
    boolean ins,ins1;
    int count;
    int totalmsg=0;
    ProgressDialog progress;
    int s1=0;
    /**
     * Phone of the selected salesman, sent by getParams as salesman_phone_num.
     */
    static String text;
    /**
     * Time the activity was created. Both pickers open on this day, and exportCsv names its file
     * after it, so every export from one activity instance uses the same file name.
     */
    long date = Calendar.getInstance().getTimeInMillis();
    long msgdate = Calendar.getInstance().getTimeInMillis();
    Hashtable<String, String> ht = new Hashtable<String, String>();
    Button selectedtodb,selectedconverttoexcel,selectedview;
    Button last15Days,last25Days;
    Date dateEnd = null;
    Date dateStart = null;
    static String enddateString,startdateString;

    /**
     * Also the creation time; onCreate formats it to set both range ends to today.
     */
    long Todaysdate = Calendar.getInstance().getTimeInMillis();
    /**
     * Column sums filled by init and zeroed by parseReply on an empty result; exportCsv writes
     * them in its total row.
     */
    int alltotalsum = 0,freeservicessum,runningrepairsum,paidservicessum,balancingsum,alignmentsum;
    /**
     * Created by the first loadSales and stopped in onDestroy.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSessionManager(getApplicationContext());
        int screenWidthDp = getResources().getConfiguration().smallestScreenWidthDp; //The smallest screen size an application will see in normal operation, corresponding to smallest screen width resource qualifier.
        if (screenWidthDp <= 600) {
            setContentView(R.layout.attendance_salesman);

        } else {
            setContentView(R.layout.attendance_salesman);
        }
        setContentView(R.layout.attendance_salesman);

        stk = findViewById(R.id.table_salesman_attendance);

        spinnername = new ArrayList<>();
        // Stripping brackets and spaces turns a printed list such as "[x1, x2]" into "x1,x2" for
        // splitting. Spaces inside an entry are removed as well, so "A B" becomes "AB".
        salesmanPhones = "" + dashboard.SalesmanPhone.toString();
        salesmanPhones = salesmanPhones.replace("[", "").replace("]", "").replace(" ", "").replace(",", ",");
        salesmanNames = "" + dashboard.SalesmanNames.toString();
        salesmanNames = salesmanNames.replace("[", "").replace("]", "").replace(" ", "").replace(",", ",");

        // dashboard.salesmancount must not exceed the number of comma-separated entries, or
        // split(...)[i] throws. Names and phones are added in the same order, so one spinner
        // position indexes both lists.
        for (int i = 0; i < dashboard.salesmancount; i++) {
            spinnername.add(salesmanNames.split(",")[i]);
        }

        spinnerphone = new ArrayList<>();
        for (int i = 0; i < dashboard.salesmancount; i++) {
            spinnerphone.add(salesmanPhones.split(",")[i]);
        }


        spinner = findViewById(R.id.phone);


        // The spinner shows names only; onItemSelected maps the chosen position back to
        // spinnerphone.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnername);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        SaleDate = findViewById(R.id.salesview);
        SaleDate1 = findViewById(R.id.salesview2);
        startDateText = findViewById(R.id.textView30);
        endDateText = findViewById(R.id.textView31);

        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String todayText = df.format(now);
        // Both labels start on today, matching the range that staticcaldate3 and staticcaldate11
        // are given below.
        startDateText.setText(todayText);
        endDateText.setText(todayText);


        session = new UserSessionManager(getApplicationContext());
        // Token, type and id are sent with each request; type "2" also hides the Admin drawer item
        // further down.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("name");
        checkusername = user.get("username");
        token = user.get("token");
        type = user.get("type");
        id = user.get("id");

        last15Days=findViewById(R.id.today);
        last25Days=findViewById(R.id.yesterday);
        last15Days.setText("Last 15 Days");
        last25Days.setText("Last 25 Days");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Salesman Sales");
        setSupportActionBar(toolbar);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'", String.valueOf(Todaysdate));

        // Both range ends start on today, so a first load covers today from 00:00:00 to 23:59:59.
        // pickdate and pickdate1 also start on today, so the empty checks in onItemSelected pass
        // before any date is picked.
        staticcaldate11 = formatter.format(Todaysdate);
        staticcaldate3 = formatter.format(Todaysdate);
        pickdate=formatter.format(Todaysdate);
        pickdate1=formatter.format(Todaysdate);
        Toast.makeText(this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();

        SaleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                // updateDate below replaces the date given to this constructor.
                DatePickerDialog dialog = new DatePickerDialog(
                        salesview.this,
                        android.R.style.Theme_DeviceDefault_Light_Panel,
                        mDateSetListener,
                        day, month, year);

                // Splits the creation-day text into numbers. updateDate takes a zero-based month,
                // hence smonthEnd-1: text ending "-04-05" opens on month index 3, day 5.
                String strDateFrom = new SimpleDateFormat("yyyy-MM-dd").format(date);
                String[] selectedDateFrom = strDateFrom.split("-");
                int    syearEnd = Integer.parseInt(selectedDateFrom[0]);
                int    smonthEnd = Integer.parseInt(selectedDateFrom[1]);
                int    sdayEnd = Integer.parseInt(selectedDateFrom[2]);

                dialog.updateDate(syearEnd,smonthEnd-1,sdayEnd);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();

            }
        });
        // Handles a chosen start day: stores it, shows it in startDateText, and reloads if a
        // salesman is selected.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // DatePicker months are zero-based. The text is built without padding, so day 5 of
                // month index 3 becomes year-4-5, which SimpleDateFormat still parses, because it
                // does not require two digits per numeric field.
                month = month + 1;
                Log.d("Salesman_info", "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                caldate = year + "-" + month + "-" + day;
                // staticcaldate3 drives the next load. pickdate is what onItemSelected copies into
                // caldate on the next spinner change.
                staticcaldate3 = year + "-" + month + "-" + day;
                pickdate=year + "-" + month + "-" + day;
                startDateText.setText(caldate);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                try {
                    // If parsing fails, dateStart keeps its previous value. loadSales repeats this
                    // conversion, so the startdateString set here is replaced by its own.
                    dateStart = dateFormat.parse(staticcaldate3 + "T00:00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long startmillis = dateStart.getTime();

                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date getvalueStart = new Date(startmillis);

                startdateString = simple.format(getvalueStart);
                try {
                    // Without a selected salesman no phone is known, so the user is asked to
                    // choose one instead.
                    if (spinner != null && spinner.getSelectedItem() != null) {
                        loadSales();
                    } else {
                        Toast.makeText(salesview.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.d("Date1", String.valueOf(SelectedMonth));

            }
        };

        SaleDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                DatePickerDialog dialog = new DatePickerDialog(
                        salesview.this,
                        android.R.style.Theme_DeviceDefault_Light_Panel,
                        mDateSetListener1,
                        day, month, year);

                String strDateFrom = new SimpleDateFormat("yyyy-MM-dd").format(date);
                String[] selectedDateFrom = strDateFrom.split("-");
                int    syearEnd = Integer.parseInt(selectedDateFrom[0]);
                int    smonthEnd = Integer.parseInt(selectedDateFrom[1]);
                int    sdayEnd = Integer.parseInt(selectedDateFrom[2]);

                dialog.updateDate(syearEnd,smonthEnd-1,sdayEnd);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();

            }
        });
        // Same steps as the start listener, applied to the end day.
        mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                month = month + 1;
                Log.d("Salesman_info", "onDateSet: dd-mm-yyyy" + year + "-" + month + "-" + day + "okk thi " + format);
                caldate1 = year + "-" + month + "-" + day;
                staticcaldate11 = year + "-" + month + "-" + day;
                pickdate1=year + "-" + month + "-" + day;
                endDateText.setText(caldate1);

                Log.d("Date2", String.valueOf(SelectedMonth1));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    // 23:59:59 makes the end day inclusive, so a range from one day to the same
                    // day covers that whole day.
                    dateEnd = dateFormat.parse(staticcaldate11+"T23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                long endmillis = dateEnd.getTime();


                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Date getvalueEnd = new Date(endmillis);

                enddateString = simple.format(getvalueEnd);

                try {
                    if (spinner != null && spinner.getSelectedItem() != null) {
                        loadSales();
                    } else {
                        Toast.makeText(salesview.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };

        // Accounts of type "2" do not see the Admin item in the drawer.
        if (type.equals("2")) {
            hideItem();
        }

        navigationView = findViewById(R.id.nv);
        drawerLayout = findViewById(R.id.attendancesalesman);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Marks this screen's own entry as the current one.
        navigationView.setCheckedItem(R.id.nav_Sales_By_Salesman);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View headView = navigationView.getHeaderView(0);
        TextView navUsername = headView.findViewById(R.id.navheader);
        TextView navUserType = headView.findViewById(R.id.navTitle);

        navUsername.setText(name);
        // The header always reads Admin, whatever type holds.
        navUserType.setText("Admin");

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Most entries close the drawer and open their screen. This screen's own entry
                // only closes the drawer, and Logout asks for confirmation first.
                int id = item.getItemId();
                DrawerLayout drawerLayout = findViewById(R.id.attendancesalesman);
                switch (id) {
                    case R.id.Home:
                        Intent secondactivity = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(secondactivity);
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.Admin:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent llfourth = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(llfourth);
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    case R.id.nav_Sales_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent viewallsales = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(viewallsales);
                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent attenn = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(attenn);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent hyu = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(hyu);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent firstgen = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(firstgen);
                        break;
                    case R.id.Workshop_List:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent firstw = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(firstw);
                        drawerLayout.clearFocus();
                        break;

                    case R.id.nav_Attendance_By_Date:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent firstgen3 = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(firstgen3);
                        break;
                    case R.id.nav_AttendanceSheet:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent firstgen4 = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(firstgen4);
                        break;
                    case R.id.nav_About_us:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent llfourth3 = new Intent(getApplicationContext(), about.class);
                        startActivity(llfourth3);
                        break;
                    case R.id.Salesman:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent firstgen5 = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(firstgen5);
                        break;
                    case R.id.nav_Logout:
                        showDialog();
                        break;


                    case R.id.AddSalesmandrawer:
                        drawerLayout.closeDrawer(GravityCompat.START);
                        Intent firstgens = new Intent(getApplicationContext(), Salesman_info.class);
                        startActivity(firstgens);
                        break;

                }
                return true;
            }
        });

        last15Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner != null && spinner.getSelectedItem() != null) {
                Calendar cal = Calendar.getInstance();
                // Moves only the start back 15 days. The end stays at staticcaldate11 (today, or
                // the last picked end day), and startDateText is not updated. From day 20 of a
                // month with today as the end, the range runs from day 5 at 00:00:00 to day 20 at
                // 23:59:59.
                cal.add(Calendar.DATE, -15);
                Date datne = cal.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Log.d("date'", String.valueOf(datne));

                staticcaldate3 = formatter.format(datne);
                try {
                    loadSales();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(salesview.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
            }}
        });
        last25Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner != null && spinner.getSelectedItem() != null) {
                Calendar cal = Calendar.getInstance();
                // Same as the 15-day button but 25 days back; the end day and the start label are
                // left as they are.
                cal.add(Calendar.DATE, -25);
                Date date = cal.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Log.d("date'", String.valueOf(date));

                staticcaldate3 = formatter.format(date);
                try {
                    loadSales();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(salesview.this, "Please Select a Salesman name from Options", Toast.LENGTH_LONG).show();
            }}
        });
    }

    /**
     * item0 carries the user's name and items 1 to 4 are hidden. item5, relabelled Print, runs
     * exportCsv in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.item0).setTitle(name);
        menu.findItem(R.id.item1).setVisible(false);
        menu.findItem(R.id.item2).setVisible(false);
        menu.findItem(R.id.item3).setVisible(false);
        menu.findItem(R.id.item4).setVisible(false);
        menu.findItem(R.id.item5).setTitle("Print");
        return true;
    }
    /**
     * Opens the dashboard instead of calling super, so this activity stays on the back stack
     * beneath it.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(this,dashboard.class);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the screen is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        session = new UserSessionManager(getApplicationContext());
        // When checkLogin returns true the activity is finished, but the item is still handled
        // below.
        if (session.checkLogin()) {
            this.finish();
        }
        // The drawer toggle consumes the home icon before the switch sees it.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (id) {
            case R.id.item1:
                Intent i = new Intent(this, dashboard.class);
                startActivity(i);
                return true;
            case R.id.item2:
                Intent ins = new Intent(this, Salesman_info.class);
                startActivity(ins);
                return true;
            // Print exports the rows of the last load through exportCsv.
            case R.id.item5:
                exportCsv();
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();

                return true;
            case R.id.item4:
                showDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Copies the picked days into caldate and caldate1. Both start as today's text, so the
        // empty check below fails only if a picked day produced empty text.
        caldate = pickdate;
        caldate1 = pickdate1;
        // Uses the same position in spinnerphone as the name shown in the spinner.
        text = spinnerphone.get(i);
        Log.d("Text", text);
        selectedPhone = text;
        ((TextView) findViewById(R.id.textAuthorSign)).setVisibility(View.INVISIBLE);
        try {
            // A ParseException from loadSales lands in the catch, which shows the same prompt.
            if (!caldate.isEmpty() && !caldate1.isEmpty()) {
                loadSales();
            } else {
                Toast.makeText(this, "Please Choose a date", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please Choose a date", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Hides the Admin entry; onCreate calls this for type "2" accounts.
     */
    public void hideItem() {
        navigationView = findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Admin).setVisible(false);
    }

    /**
     * Shows a progress dialog, builds the date range from the static start and end days, and posts
     * it with the selected phone. Each call creates a new dialog; the screen's one request queue is
     * made on the first call.
     */
    private void loadSales() throws ParseException {
        // A new dialog is made on each call. Every handler dismisses whichever dialog progress
        // refers to when that handler runs.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Attendance Data");
        progress.show();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // Parsing then formatting pads the day text: a start of year-4-5 is sent as year-04-05
        // 00:00:00, and the end as its day at 23:59:59. Text that does not parse throws
        // ParseException to the caller before any request is queued.
        dateStart = dateFormat.parse(staticcaldate3 + "T00:00:00");
        dateEnd = dateFormat.parse(staticcaldate11+"T23:59:59");

        long endmillis = dateEnd.getTime();
        long startmillis = dateStart.getTime();

        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date getvalueEnd = new Date(endmillis);
        Date getvalueStart = new Date(startmillis);

        enddateString = simple.format(getvalueEnd);
        startdateString = simple.format(getvalueStart);
        Log.d(enddateString, startdateString);

        // The POST sends the phone in text and the two range strings as form fields.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api-host.example:6837/salesmanmsg/getsalesman_msg_bynum", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed here and again in later steps; dismissing a dialog that
                // is no longer showing does nothing.
                progress.dismiss();
                String Status_code = null;
                // This check passes for any non-null response.
                if (!response.equals(null)) {
                    Log.e("Your Array Response", response);
                    int c = 0;
                    try {
                        progress.dismiss();
                        // If the body is not JSON of this shape, Status_code stays null and c
                        // stays 0, so the empty branch below runs.
                        JSONObject obj = new JSONObject(response);
                        Status_code = obj.getString("status");
                        c = obj.getJSONObject("salesman").getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // getString turns a numeric status into text, so a status of 401 sent as a
                    // number or as a string both log the user out.
                    if ("401".equals(Status_code)) {
                        session.LogoutUser();
                        finish();
                        Toast.makeText(salesview.this.getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                    } else if (c == 0) {
                        progress.dismiss();
                        Toast.makeText(salesview.this.getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
                        stk.removeAllViews();
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
                // This runs for every response, including after the 401 logout and the empty
                // branch, so an empty result is handled both above and again in parseReply.
                try {
                    progress.dismiss();
                    parseReply(response);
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
                // Network, timeout and HTTP errors end here: the dialog closes and the error text
                // is shown.
                Log.e("error is ", "");
                progress.dismiss();
                Toast.makeText(salesview.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("admin_type", type);
                parameters.put("salesman_phone_num", text);
                parameters.put("salesman_admin_id", id);
                parameters.put("salesman_msg_to", enddateString);
                parameters.put("salesman_msg_from",startdateString);

                return parameters;
            }

        };
        // Sets a 3000 ms timeout with one retry. Volley adds timeout × multiplier after a failure,
        // so with a multiplier of 1 the retry waits up to 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1f));
        // Created once with the application context and reused by later loads.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);

    }

    /**
     * Dismisses the dialog and keeps the rows in object for init and the export. An empty array
     * clears the table and the sums, and draws nothing else.
     */
    private void parseReply(String result) throws JSONException, ParseException {

        progress.dismiss();
        JSONObject all = new JSONObject(result);

        // object is replaced before the rows are checked. A row that lacks one of the fields read
        // below throws JSONException after object already holds the new rows, and before any table
        // is drawn.
        object = all.getJSONObject("salesman").getJSONArray("rows");
        System.out.println("*****JARRAY*****" + object.length());

        for (int i = 0; i < object.length(); i++) {

            JSONObject json = object.getJSONObject(i);
            // Each map is rebuilt for one row and is only logged.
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
            Toast.makeText(this.getApplicationContext(), "No Msg Found", Toast.LENGTH_LONG).show();
            stk.removeAllViews();
            alltotalsum = freeservicessum = runningrepairsum = paidservicessum = balancingsum = alignmentsum = 0;
            progress.dismiss();
        } else {
            progress.dismiss();
            Log.e("Your Array Response", "Data Null");
            init();

        }

    }

    /**
     * Rebuilds the whole table from object: a header row, one row per entry that also adds to the
     * running sums, and a totals row whose cells line up under the count columns.
     */
    private void init() throws JSONException, ParseException {
        // The sums restart at zero so that a reload does not add onto the previous result.
        alltotalsum=0;
        freeservicessum=0;
        runningrepairsum=0;
        paidservicessum=0;
        balancingsum=0;
        alignmentsum=0;
        stk.removeAllViews();
        // Ten header cells. Every data row and the totals row add their cells in this same column
        // order.
        TableRow titlerow = new TableRow(this);

        TextView c = new TextView(this);
        c.setText(" SL.No ");
        c.setTextColor(Color.BLACK);
        c.setGravity(Gravity.CENTER);
        titlerow.addView(c);

        TextView d = new TextView(this);
        d.setText(" Date ");
        d.setGravity(Gravity.CENTER);
        d.setTextColor(Color.BLACK);
        titlerow.addView(d);

        TextView e = new TextView(this);
        e.setText(" Name ");
        e.setTextColor(Color.BLACK);
        e.setGravity(Gravity.CENTER);
        titlerow.addView(e);
        TextView f = new TextView(this);
        f.setText(" Alignment ");
        f.setTextColor(Color.BLACK);
        f.setGravity(Gravity.CENTER);
        titlerow.addView(f);
        TextView g = new TextView(this);
        g.setText(" Balancing ");
        g.setTextColor(Color.BLACK);
        g.setGravity(Gravity.CENTER);
        titlerow.addView(g);
        TextView h = new TextView(this);
        h.setText(" Paid Services ");
        h.setTextColor(Color.BLACK);
        h.setGravity(Gravity.CENTER);
        titlerow.addView(h);
        TextView repairHeader = new TextView(this);
        repairHeader.setText(" Running Repair ");
        repairHeader.setTextColor(Color.BLACK);
        repairHeader.setGravity(Gravity.CENTER);
        titlerow.addView(repairHeader);
        TextView j = new TextView(this);
        j.setText(" Free Services ");
        j.setTextColor(Color.BLACK);
        j.setGravity(Gravity.CENTER);
        titlerow.addView(j);
        TextView k = new TextView(this);
        k.setText(" Total Alingment ");
        k.setTextColor(Color.BLACK);
        k.setGravity(Gravity.CENTER);
        titlerow.addView(k);
        TextView l = new TextView(this);
        l.setText(" Workshop ");
        l.setTextColor(Color.BLACK);
        l.setGravity(Gravity.CENTER);
        titlerow.addView(l);
        stk.addView(titlerow);
        progress.dismiss();


        for (int i = 0; i < object.length(); i++) {

            // The quoted 'Z' is matched as a literal letter, so the time is read in the device's
            // time zone rather than as UTC.
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            JSONObject json = object.getJSONObject(i);

            tbrow = new TableRow(this);

            TextView t1v = new TextView(this);
            t1v.setText(String.valueOf(i + 1));
            t1v.setTextColor(Color.BLACK);
            t1v.setPadding(50, 20, 50, 20);
            t1v.setGravity(Gravity.CENTER);
            tbrow.addView(t1v);
            TextView t2v = new TextView(this);

            Date intime = simple.parse(json.getString("salesman_msg_in_time"));

            // Formatting the time and keeping the part before the space yields the dd-MM-yyyy day
            // of the in time.
            String indate = outputFormat.format(intime).split(" ")[0];

            t2v.setText(indate);
            t2v.setTextColor(Color.BLACK);
            t2v.setPadding(50, 20, 50, 20);
            t2v.setGravity(Gravity.CENTER);
            tbrow.addView(t2v);

            TextView t3v = new TextView(this);
            t3v.setText(json.getString("salesman_msg_name"));

            t3v.setTextColor(Color.BLACK);
            t3v.setPadding(50, 20, 50, 20);
            t3v.setGravity(Gravity.CENTER);
            tbrow.addView(t3v);
            TextView t4v = new TextView(this);
            t4v.setText(json.getString("salesman_msg_alignments"));
            t4v.setTextColor(Color.BLACK);
            t4v.setPadding(50, 20, 50, 20);
            t4v.setGravity(Gravity.CENTER);
            Log.d(String.valueOf(alignmentsum), json.getString("salesman_msg_alignments"));
            // Each count must be an integer string, since Integer.parseInt throws otherwise. For
            // example, two rows with alignments "3" and "4" leave alignmentsum at 7 for the totals
            // row.
            alignmentsum = alignmentsum + Integer.parseInt(json.getString("salesman_msg_alignments"));
            tbrow.addView(t4v);
            TextView t5v = new TextView(this);
            t5v.setText(json.getString("salesman_msg_balancing"));
            t5v.setTextColor(Color.BLACK);
            t5v.setPadding(50, 20, 50, 20);
            t5v.setGravity(Gravity.CENTER);
            balancingsum = balancingsum + Integer.parseInt(json.getString("salesman_msg_balancing"));
            tbrow.addView(t5v);
            TextView t6v = new TextView(this);
            t6v.setText(json.getString("salesman_msg_paid_service"));
            t6v.setTextColor(Color.BLACK);
            t6v.setPadding(50, 20, 50, 20);
            t6v.setGravity(Gravity.CENTER);
            paidservicessum = paidservicessum + Integer.parseInt(json.getString("salesman_msg_paid_service"));
            tbrow.addView(t6v);
            TextView t7v = new TextView(this);
            t7v.setText(json.getString("salesman_msg_running_repair"));
            t7v.setTextColor(Color.BLACK);
            t7v.setPadding(50, 20, 50, 20);
            t7v.setGravity(Gravity.CENTER);
            runningrepairsum = runningrepairsum + Integer.parseInt(json.getString("salesman_msg_running_repair"));
            tbrow.addView(t7v);
            TextView t77v = new TextView(this);
            t77v.setText(json.getString("salesman_msg_free_services"));
            t77v.setTextColor(Color.BLACK);
            t77v.setPadding(50, 20, 50, 20);
            t77v.setGravity(Gravity.CENTER);
            freeservicessum = freeservicessum + Integer.parseInt(json.getString("salesman_msg_free_services"));
            tbrow.addView(t77v);
            TextView t80v = new TextView(this);
            t80v.setText(json.getString("salesman_msg_total_alignment"));
            t80v.setTextColor(Color.BLACK);
            t80v.setPadding(50, 20, 50, 20);
            t80v.setGravity(Gravity.CENTER);
            alltotalsum = alltotalsum + Integer.parseInt(json.getString("salesman_msg_total_alignment"));
            tbrow.addView(t80v);
            TextView t8v = new TextView(this);
            t8v.setText(json.getString("salesman_msg_workshop_name"));
            t8v.setTextColor(Color.BLACK);
            t8v.setPadding(50, 20, 50, 20);
            t8v.setGravity(Gravity.CENTER);
            tbrow.addView(t8v);

            stk.addView(tbrow);

        }
        // Totals row: two blank cells, TOTAL under Name, one sum under each count column, and a
        // blank under Workshop.
        TableRow titlerow2 = new TableRow(this);

        TextView c1 = new TextView(this);
        c1.setText(" ");
        c1.setTextColor(Color.BLACK);
        c1.setGravity(Gravity.CENTER);
        titlerow2.addView(c1);

        TextView d1 = new TextView(this);
        d1.setText(" ");
        d1.setGravity(Gravity.CENTER);
        d1.setTextColor(Color.BLACK);
        titlerow2.addView(d1);

        TextView e1 = new TextView(this);
        e1.setText(" TOTAL ");
        e1.setTextColor(Color.BLACK);
        e1.setGravity(Gravity.CENTER);
        e1.setTextSize(18);
        titlerow2.addView(e1);
        TextView d12 = new TextView(this);
        d12.setText(String.valueOf(alignmentsum));
        d12.setTextColor(Color.BLACK);
        d12.setGravity(Gravity.CENTER);
        d12.setTextSize(20);
        titlerow2.addView(d12);
        TextView d123 = new TextView(this);
        d123.setText(String.valueOf(balancingsum));
        d123.setTextColor(Color.BLACK);
        d123.setGravity(Gravity.CENTER);
        d123.setTextSize(20);
        titlerow2.addView(d123);
        TextView d1234 = new TextView(this);
        d1234.setText(String.valueOf(paidservicessum));
        d1234.setTextColor(Color.BLACK);
        d1234.setGravity(Gravity.CENTER);
        d1234.setTextSize(20);
        titlerow2.addView(d1234);
        TextView d12345 = new TextView(this);
        d12345.setText(String.valueOf(runningrepairsum));
        d12345.setTextColor(Color.BLACK);
        d12345.setGravity(Gravity.CENTER);
        d12345.setTextSize(20);
        titlerow2.addView(d12345);
        TextView d123455 = new TextView(this);
        d123455.setText(String.valueOf(freeservicessum));
        d123455.setTextColor(Color.BLACK);
        d123455.setGravity(Gravity.CENTER);
        d123455.setTextSize(20);
        titlerow2.addView(d123455);
        TextView d1234558 = new TextView(this);
        d1234558.setText(String.valueOf(alltotalsum));
        d1234558.setTextColor(Color.BLACK);
        d1234558.setGravity(Gravity.CENTER);
        d1234558.setTextSize(20);
        titlerow2.addView(d1234558);
        TextView l12 = new TextView(this);
        l12.setText(" ");
        l12.setTextColor(Color.BLACK);
        l12.setGravity(Gravity.CENTER);
        titlerow2.addView(l12);
        stk.addView(titlerow2);
        progress.dismiss();
    }

    /**
     * Asks before logging out. Confirming clears the session through LogoutUser and finishes this
     * activity; Cancel only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Demo Workshop");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressDialog pd = new ProgressDialog(salesview.this);
                pd.setTitle("Logging Out");
                pd.setMessage("Wait while logging Out...");
                pd.setCancelable(false);
                pd.show();

                session.LogoutUser();
                finish();
                Toast.makeText(salesview.this.getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();

            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Writes a header, the rows in object and a totals row to a CSV file named after the creation
     * time, then opens it in a viewer. Returns true when the file exists at the end and null
     * otherwise; args is not read.
     */
    protected Boolean exportCsv(String... args) {
        // Creates the app1 folder on external storage; mkdirs leaves an existing folder as it is.
        File directory = new File(Environment.getExternalStorageDirectory(), "/app1");
        directory.mkdirs();

        File exportDir = new File(Environment.getExternalStorageDirectory(), "/app1");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        // Every export from this activity uses the same name, the creation time in milliseconds
        // followed by .csv.
        File file = new File(exportDir, this.date + ".csv");
        CSVWriter csvWrite = null;
        try {
            boolean b = file.createNewFile();
            if (b) {
                System.out.println("File is created!");
                System.out.println("myfile.csv " + file.getAbsolutePath());
                Toast.makeText(salesview.this, "File Created", Toast.LENGTH_LONG).show();
            } else {
                // An existing file is deleted here and FileWriter below creates it again, so a
                // repeat export still rewrites the file after the warning.
                file.delete();
                System.out.println("File already exists.");
                Toast.makeText(salesview.this, "File ALready Exist.Restart App and try again", Toast.LENGTH_LONG).show();
            }

            csvWrite = new CSVWriter(new FileWriter(file));
            String arrStr1[] = {"Id", "Date", "Name", "Alignment", "Balancing", "Paid Service", "Running Repair", "Free Services", "Total Alignment", "Workshop"};
            csvWrite.writeNext(arrStr1);

            // The rows come from the last response that loaded, and the totals come from the last
            // table drawn by init (zero after an empty result), so the export mirrors the screen.
            for (int i = 0; i < object.length(); i++) {
                JSONObject json = object.getJSONObject(i);

                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date intime = simple.parse(json.getString("salesman_msg_in_time"));
                Date outtime = simple.parse(json.getString("salesman_msg_in_time"));
                String indate = outputFormat.format(intime).split(" ")[0];
                // Only indate reaches the CSV; outdate is only logged.
                String outdate = outputFormat.format(outtime).split(" ")[1];
                Log.d("date", indate + " " + outdate);

                String[] arrStr = {String.valueOf(i + 1), String.valueOf(indate), json.getString("salesman_msg_name"), json.getString("salesman_msg_alignments"), json.getString("salesman_msg_balancing"), json.getString("salesman_msg_paid_service"), json.getString("salesman_msg_running_repair"), json.getString("salesman_msg_free_services"), json.getString("salesman_msg_total_alignment"), json.getString("salesman_msg_workshop_name")};
                csvWrite.writeNext(arrStr);
            }
            // Mirrors init's totals row, with the text Workshop in the last cell.
            String arrStr12[] = {" ", " ", "Total",String.valueOf(alignmentsum),String.valueOf(balancingsum),String.valueOf(paidservicessum),String.valueOf(runningrepairsum),String.valueOf(freeservicessum),String.valueOf(alltotalsum), "Workshop"};
            csvWrite.writeNext(arrStr12);

            csvWrite.close();
        } catch (Exception sqlEx) {
            Log.e(TAG1, sqlEx.getMessage(), sqlEx);
            try { if (csvWrite != null) csvWrite.close(); } catch (IOException e) { }
            file.delete();
        }

        // Reached both after success and after the catch has deleted the file, so the file's
        // existence tells the two cases apart.
        if (file.exists()) {

            // The authority must match a FileProvider declared in the app manifest whose paths
            // cover this folder; otherwise getUriForFile throws IllegalArgumentException.
            Uri path = FileProvider.getUriForFile(this, "com.example.app1.provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Read permission is granted so that the viewer app can open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Without an app that handles this MIME type, the file stays on storage and the
                // method still returns true.
                Toast.makeText(this, "No Application available to viewExcel", Toast.LENGTH_SHORT).show();
            }

            return true;
        } else {
            return null;

        }

    }

}
