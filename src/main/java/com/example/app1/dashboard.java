/*
 * Runs an admin dashboard screen. On creation it loads the signed-in user's details from
 * UserSessionManager and builds the toolbar and navigation drawer. Once storage permission is
 * held, it runs a sync chain that blocks touches while it works. The chain fetches the admin's
 * salesmen, reads today's SMS inbox messages from their numbers, parses IN and OUT reports into
 * parallel static lists, and posts the first IN and last OUT per phone back to the server. It then
 * requests today's attendance rows and the workshop list, and the attendance reply drives four
 * animated counters: present, absent, ceased and not ceased. Every request carries the session
 * token as a bearer header, and a "401" status in any reply logs the user out and finishes the
 * activity.
 */
package com.example.app1;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Most state lives in fields rather than being passed between methods. The sync steps fill the
 * static lists and counts, and the response handlers read them later on the main thread, where
 * Volley delivers its callbacks. The static lists and text views are shared by every instance of
 * this activity.
 */
public class dashboard extends AppCompatActivity {
    /**
     * Set by AttendanceData to midnight and 23:59:59 of the day in Todaysdate, in the device's
     * default time zone.
     */
    java.util.Date dateEnd = null, dateStart = null;
    /**
     * Copied from the session in onCreate. token goes into every request's bearer header and id is
     * sent as salesman_admin_id. name is also refreshed in onOptionsItemSelected.
     */
    static String name,token,id;
    /**
     * outKey and outValue are scratch values for one "KEY-VALUE" line of an OUT message and are
     * reset to a single space after each line. dateString holds the time of the last message read,
     * and finalDate holds the time of the last IN message.
     */
    String outKey, outValue = " ", dateString, finalDate;
    /**
     * Number of today's attendance rows whose salesman_msg_out_time text contains "null", that is,
     * rows without an out time. Reset to 0 at the start of each attendance parse.
     */
    int outtime;
    /**
     * Maps phone to name for the current admin's salesmen and is rebuilt by parseSalesmen. The
     * maps and lists below are public static, so they outlive this activity instance and can be
     * reached from other classes.
     */
    public static Map<String, String> SalesmanInfo = new HashMap<>();
    public static Map<String, String> INmsg = new HashMap<>();
    /**
     * Parallel with SalesmanPhone: the name at position k belongs to the phone at position k, in
     * the order of the server's rows.
     */
    public static List<String> SalesmanNames = new ArrayList<String>();
    public static List<String> SalesmanPhone = new ArrayList<String>();
    public static List<String> Salesmanmsgresponse  = new ArrayList<String>();
    /**
     * SalesmanmsgName, SalesmanmsgworkshopName, SalesmanmsgNumber and Salesmanmsgtime are parallel
     * lists with one entry per IN message, in inbox date order. check() indexes all four with the
     * same position.
     */
    public static List<String> SalesmanmsgName  = new ArrayList<String>();
    public static List<String> SalesmanmsgworkshopName  = new ArrayList<String>();
    public static List<String> SalesmanmsgNumber  = new ArrayList<String>();
     public static List<String> WorkshopName  = new ArrayList<String>();
    /**
     * Positions, as decimal strings, of the first IN message for each distinct phone in
     * SalesmanmsgNumber. Built by check().
     */
    public static List<String> index  = new ArrayList<String>();
    public static List<String> Salesmanmsgtime  = new ArrayList<String>();
    /**
     * Phones already seen by check(), used to keep only the first IN message per phone.
     */
    public static List<String> checkIndex  = new ArrayList<String>();
    /**
     * Salesmanmsgoutphone through Salesmanmsgouttime are parallel lists with one entry per OUT
     * message. A figure whose key was missing from the message is stored as null, which keeps the
     * positions aligned.
     */
    public static List<String> Salesmanmsgoutphone  = new ArrayList<String>();
    public static List<String> Salesmanmsgoutalign  = new ArrayList<String>();
    public static List<String> Salesmanmsgoutbal  = new ArrayList<String>();
    public static List<String> Salesmanmsgoutps  = new ArrayList<String>();
    public static List<String> Salesmanmsgoutrr  = new ArrayList<String>();
    public static List<String> Salesmanmsgoutfs  = new ArrayList<String>();
    public static List<String> Salesmanmsgouttotal  = new ArrayList<String>();
    public static List<String> Salesmanmsgouttime  = new ArrayList<String>();
    /**
     * Shown while a sync runs and hidden by the response handlers.
     */
    ProgressBar progressBar;
    ImageView mProgressBar;

    private static final int PERMISSIONS_REQUEST_CODE = 1250;
    // True when onCreate found storage granted, so it started the first sync and attached the
    // drawer listener.
    boolean setUp;


    boolean ins;
    Calendar calendar;
    String date,time,msg,s12,cur;
    UserSessionManager session;
    String[] msgdata;

    LinearLayout todaysattendance,SalesmanAbsent,SalesmanCeased,NotCeasedSalesman,salesinfo,SalesmanAttendance,move;
    static String checkusername,type,lastDate,startdateString,enddateString,status,username;
    LinearLayout workshopinfo;
    /**
     * Request code passed with every permission request in this class.
     */
    private static final int PERMISSION_REQUEST_STORAGE_SMS = 100;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    MainActivity mainActivity;
    String[][] employee_t =
            {
                    {"1", "alex", "Mech"},
                    {"1", "bruno", "Mech"},
                    {"1", "chris", "Mech"},
                    {"4", "dana", "Mech"},
                    {"5", "eli", "Mech"},
                    {"1", "finn", "Mech"},
            };
    /**
     * The sync menu item. onPrepareOptionsMenu and the sync handler store it. It is disabled while
     * a sync runs and re-enabled by the response and error handlers.
     */
    MenuItem Sync;
    /**
     * Attendancecount is the number of rows in today's attendance reply. msgcount is the inbox
     * loop counter, and smsPosition counts messages read since the last OUT message.
     */
    int totalmsgCount,smsPosition=0,msgcount,Attendancecount,totalmsg;
    /**
     * salesmancount comes from the count field of the salesman reply, and workshopcount from the
     * workshop reply. Both are static and keep their values until the next sync.
     */
    static int salesmancount,workshopcount;
    ArrayList smsList;


    boolean isFinalized=true;
    boolean msgStatus=true;
    /**
     * Reused for every IN message, so it holds the workshop and salesman names of the last IN
     * message parsed.
     */
    Hashtable<String, String> ht = new Hashtable<>();
    /**
     * Positions in the OUT lists to post, rebuilt by check(). The initial capacity is taken from
     * the list size when the activity instance is created and only affects allocation.
     */
    final List<String> ret = new ArrayList<>(dashboard.Salesmanmsgoutphone.size());

    String[] appPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    AnimationDrawable animationDrawable;

    /**
     * Captured once, when the activity instance is built. AttendanceData asks for that day's rows,
     * so an activity left open past midnight keeps asking for the earlier day. AddtoDatabase, in
     * contrast, reads the clock on each call.
     */
    long Todaysdate = Calendar.getInstance().getTimeInMillis();
    /**
     * Static text views for the four counters. The response handlers and count animations write to
     * them.
     */
    static TextView AttendancecounttextView;
    static TextView notceasetextview,ceasetextview,absentsalesmantextview,temp_1;
    boolean totalrecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // Only shows the offline dialog when neither network is up. The rest of onCreate,
        // including the sync, runs regardless of the result.
        isConnected(dashboard.this);

        session = new UserSessionManager(getApplicationContext());
        getResources().getConfiguration();
        // Reads the stored login. type later decides whether the Admin drawer entry is shown, and
        // it is sent with id in the sync requests.
        HashMap<String, String> user = session.getUserDetails();
        // name
        name = user.get("name");
        checkusername = user.get("username");
        type = user.get("type");
        token=user.get("token");
        id=user.get("id");

        Log.d(name, checkusername + "type=" + type + "    " + token);

        // Both objects exist from here on, so the response handlers that stop and hide them have
        // an object to call.
        animationDrawable = new AnimationDrawable();
        mProgressBar=new ImageView(this);

        drawerLayout = findViewById(R.id.superadmin);
        // Each creation of this activity calls setAlarm and setAlarmsec again.
        Alarm alarm=new Alarm();
        alarm.setAlarm(this);
        Alarms alarms=new Alarms();
        alarms.setAlarmsec(this);
        navigationView = findViewById(R.id.nv);
        drawerLayout = findViewById(R.id.superadmin);
        drawerLayout.clearFocus();

        Log.d("date'", String.valueOf(Todaysdate));
        // The toolbar becomes the action bar, which the options menu and the drawer toggle both
        // use.
        Toolbar toolbar = findViewById(R.id.toolbardashboard);
        toolbar.setTitle(R.string.ToolbarTitle);
        setSupportActionBar(toolbar);

        toolbar.setCollapsible(false);
        progressBar = findViewById(R.id.progressBar2);
        //Navigation Drawer
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        SalesmanCeased = findViewById(R.id.SalesmanCeased);
        todaysattendance = findViewById(R.id.todaysattendance);
        SalesmanAbsent = findViewById(R.id.SalesmanAbsent);
        SalesmanAttendance = findViewById(R.id.SalesmanAttendance);
        NotCeasedSalesman = findViewById(R.id.NotCeasedSalesman);
        salesinfo=findViewById(R.id.salesinfo);
        AttendancecounttextView=findViewById(R.id.textView20);
        notceasetextview=findViewById(R.id.textView19);
        ceasetextview=findViewById(R.id.textView18);
        absentsalesmantextview=findViewById(R.id.textView21);
        drawerLayout.addDrawerListener(toggle);
        navigationView.setCheckedItem(R.id.Home);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawer header shows the session name and a fixed role title.
        View hView =  navigationView.getHeaderView(0);
        TextView nav_name = hView.findViewById(R.id.navheader);
        TextView nav_Title = hView.findViewById(R.id.navTitle);

        nav_name.setText((name));
        nav_Title.setText("Admin");

        // Admins of type "2" do not see the Admin entry in the drawer.
        if(type.equals("2"))
        {
            hideItem();
        }
        // setUp records the state before the request below, so onRequestPermissionsResult can tell
        // a grant made now from one that already existed.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setUp = permissionState == PackageManager.PERMISSION_GRANTED;
        ActivityCompat.requestPermissions(dashboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE_SMS);
        if (permissionState == PackageManager.PERMISSION_GRANTED) // permission already granted
        {
            // The progress bar stays visible until a reply or error handler in the chain hides it.
            progressBar.setVisibility(View.VISIBLE);
            // Touches are blocked while the sync chain runs. The flag is cleared in the attendance
            // and workshop responses, on the parse-error paths and when a request fails.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Starts the sync chain: salesmen first, then inbox messages and their posts, then
            // attendance and workshops.
            SalesmanArray();

            // Drawer entries open the matching screens. This listener is set only in the granted
            // branch, so until storage is granted and onCreate runs again, selecting an entry does
            // nothing.
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                            // This local id is the menu item id, and it hides the admin id field
                            // for the rest of the listener.
                            int id = item.getItemId();
                            DrawerLayout drawerLayout = findViewById(R.id.superadmin);

                            switch (id)
                            {
                                // Home is this screen, so the drawer just closes.
                                case R.id.Home:
                                    drawerLayout.closeDrawers();
                                    break;
                                case R.id.Salesman:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent ii = new Intent(getApplicationContext(), salesmantable.class);
                                    startActivity(ii);
                                    break;
                                case R.id.Workshop_List:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent T = new Intent(getApplicationContext(), workshopList.class);
                                    startActivity(T);
                                    drawerLayout.clearFocus();
                                    break;
                                case R.id.AddSalesmandrawer:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent iii = new Intent(getApplicationContext(), Salesman_info.class);
                                    startActivity(iii);
                                    break;
                                case R.id.nav_Sales_By_Date:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent nav_Sales_By_Date=new Intent(getApplicationContext(),viewallsales.class);
                                    startActivity(nav_Sales_By_Date);
                                    break;
                                case R.id.nav_Sales_By_Salesman:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent nav_Sales_By_Salesman=new Intent(getApplicationContext(),salesview.class);
                                    startActivity(nav_Sales_By_Salesman);
                                    break;
                                case R.id.nav_Sales_By_Workshop:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent nav_Sales_By_Workshop=new Intent(getApplicationContext(),Sales_Workshop.class);
                                    startActivity(nav_Sales_By_Workshop);
                                    break;
                                case R.id.nav_Attendance_By_Date:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent nav_Attendance_By_Date=new Intent(getApplicationContext(),Attendanceview.class);
                                    startActivity(nav_Attendance_By_Date);
                                    break;
                                case R.id.nav_Attendance_By_Salesman:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent nav_Attendance_By_Salesman=new Intent(getApplicationContext(),Attendance_Table_SalesmanWise.class);
                                    startActivity(nav_Attendance_By_Salesman);
                                    break;
                                case R.id.nav_Attendance_By_Workshop:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent nav_Attendance_By_Workshop=new Intent(getApplicationContext(),Attendance_Workshop.class);
                                    startActivity(nav_Attendance_By_Workshop);
                                    break;
                                case R.id.nav_AttendanceSheet:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent nav_AttendanceSheet=new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                                    startActivity(nav_AttendanceSheet);
                                    break;
                                case R.id.Admin:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent dfs = new Intent(getApplicationContext(), admin_table.class);
                                    startActivity(dfs);
                                    drawerLayout.clearFocus();
                                    break;
                                case R.id.nav_About_us:
                                    drawerLayout.closeDrawer(Gravity.START);
                                    Intent About_us = new Intent(getApplicationContext(),about.class);
                                    startActivity(About_us);
                                    break;
                                case R.id.nav_Logout:
                                    // Logout asks for confirmation first. The drawer is not closed
                                    // for this entry.
                                    showDialog();
                                    break;

                            }
                            return true;
                        }
                    }
            );
        }
        else // permission not granted
        {
            // Asks again. A grant reaches onRequestPermissionsResult, which recreates the
            // activity.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE_SMS);
        }

        // The dashboard tiles are wired whether or not permission was granted, and each one opens
        // its list screen.
        todaysattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Attendanceview.class);
                startActivity(i);

            }
        });
        SalesmanAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Absent_Salesman_table.class);
                startActivity(i);

            }
        });
        SalesmanCeased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Ceased_Salesman_table.class);
                startActivity(i);

            }
        });
        NotCeasedSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Not_Ceased_Salesman_table.class);
                startActivity(i);

            }
        });
        salesinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), viewallsales.class);
                startActivity(i);

            }
        });
        SalesmanAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                startActivity(i);

            }
        });


    }







    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage granted after onCreate skipped the first sync and the drawer listener: onCreate
        // runs again and sets them up.
        if (!setUp && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            recreate();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
            // Otherwise finishAffinity also finishes the activities below this one in the task, so
            // back leaves the app instead of returning to an earlier screen.
            finishAffinity();
        }
    }

    /**
     * Counts the device as online when either the Wi-Fi or the mobile network reports connected.
     * With neither, it shows the blocking dialog and returns false.
     */
    public boolean isConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); //Net wifi info
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //Mobile Network Info
        if (!(wifiInfo != null && wifiInfo.isConnected() || mobileInfo != null && mobileInfo.isConnected()))
        {
            // Popup
            showConnectionDialog();
            return false;
        }

        return true;

    }


    private void showConnectionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(dashboard.this);
        String message = "Connect to wifi or quit";
        // Cannot be dismissed by tapping outside, so the user must pick one of the three buttons.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Connect to WIFI", new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, int id)
                    {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

                    }
                })
                .setNeutralButton("Retry", new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, int id)
                    {
                        // Retry opens a fresh dashboard on top, which runs onCreate and its
                        // connection check again.
                        Intent ii = new Intent(getApplicationContext(),dashboard.class);
                        startActivity(ii);
                    }
                })
                .setNegativeButton("Quit", new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, int id) {
                        // Quit finishes every activity in this task.
                        finishAffinity();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // item0 greets the session user and items 1 to 4 are hidden. The other items stay as the
        // menu resource defines them.
        menu.findItem(R.id.item0).setTitle("Welcome " + name);
        menu.findItem(R.id.item1).setVisible(false);
        menu.findItem(R.id.item2).setVisible(false);
        menu.findItem(R.id.item3).setVisible(false);
        menu.findItem(R.id.item4).setVisible(false);
        return true;
    }

    /**
     * Called from onCreate for type "2" admins.
     */
    public void hideItem()
    {
        navigationView = findViewById(R.id.nv);
        MenuItem nav_Admin = navigationView.getMenu().findItem(R.id.Admin);
        nav_Admin.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Rebuilds the session and finishes the activity when checkLogin returns true. Handling of
        // the tapped item still continues below.
        session = new UserSessionManager(getApplicationContext());
        if (session.checkLogin())
            finish();

        // The drawer toggle consumes the home button tap before any menu id is checked.
        if (toggle.onOptionsItemSelected(item))
        {return true;}
        HashMap<String, String> user = session.getUserDetails();
        // name
        name = user.get("name");
        Log.d("heyyyyyyyyy", name);

        switch (id)
        {
            case R.id.item1:
                Toast.makeText(getApplicationContext(), "You are already on Home Page", Toast.LENGTH_LONG).show();
                return true;
            case R.id.item2:
                Intent i = new Intent(this, Salesman_info.class);
                startActivity(i);
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();
                return true;
            case R.id.item4:
                showDialog();
                return true;
            case R.id.item5:
                // item5 reruns the sync. isConnected only shows the offline dialog, and the steps
                // below run either way.
                isConnected(getApplicationContext());

                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Storage and SMS are both requested, but only storage decides whether the sync
                // starts. Without SMS access, AddtoDatabase posts no messages while the rest of
                // the chain still runs.
                ActivityCompat.requestPermissions(dashboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS}, PERMISSION_REQUEST_STORAGE_SMS);
                if (permissionState == PackageManager.PERMISSION_GRANTED) // permission already granted
                {
                    progressBar.setVisibility(View.VISIBLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Log.e("item", String.valueOf(item));
                    // Kept so the handlers can re-enable the item when the chain ends or fails.
                    Sync=item;
                    item.setEnabled(false);
                    // Catches anything thrown while the first request is built and queued.
                    // Failures inside the replies are handled in the replies.
                    try {
                        SalesmanArray();
                    } catch (Exception e) {
                        Log.e("error", String.valueOf(e));
                    }
                }
                else // permission not granted
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE_SMS);
                }
                break;
        }
        // item5 falls through to the superclass after starting the sync; the other items return
        // above.
        return super.onOptionsItemSelected(item);

    }
    /**
     * Counts the present figure from 0 up to Attendancecount over five seconds, shown against
     * salesmancount. For example, 7 present out of 10 ends as 7/10. With no attendance the
     * animation is skipped and the text keeps its earlier value.
     */
    private void startCountAnimation()
    {

        int i=Attendancecount;
        if(i!=0)
        {

        ValueAnimator animator = ValueAnimator.ofInt(0, i);
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AttendancecounttextView.setText(animation.getAnimatedValue().toString()+"/"+salesmancount);
            }
        });
            animator.start();
        }

    }
    /**
     * Absent is salesmancount minus Attendancecount, so 10 - 7 = 3 shows 3/10. The first
     * subtraction only tests for equality: when everyone is present, the animation is skipped.
     */
    private void startAbsentCountAnimation()
    {

        int i=Attendancecount-salesmancount;
        if(i!=0)
        {
            i=salesmancount-Attendancecount;
            ValueAnimator animator = ValueAnimator.ofInt(0, i);
                    animator.setDuration(5000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                absentsalesmantextview.setText(animation.getAnimatedValue().toString()+"/"+salesmancount);
            }
        });
            animator.start();
        }

    }

    /**
     * Not ceased works out to outtime: i = Attendancecount - outtime and then Attendancecount - i.
     * For example, 7 present with outtime 3 gives 7 - 4 = 3, shown as 3/7. Runs only when
     * attendance, the salesman count and the result are all nonzero.
     */
    private void startNotCeasedCountAnimation()
    {
        Log.d(String.valueOf(Attendancecount)+"number2", String.valueOf(outtime));
        int i=Attendancecount-outtime;
        i=Attendancecount-i;
        if(Attendancecount!=0&&salesmancount!=0&&i!=0)
        {
            ValueAnimator animator = ValueAnimator.ofInt(0, i);
            animator.setDuration(5000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    notceasetextview.setText(animation.getAnimatedValue().toString()+"/"+Attendancecount);
                }
            });
            animator.start();
        }


    }
    /**
     * Ceased is Attendancecount minus outtime, the rows that already have an out time. For
     * example, 7 - 3 = 4 shows 4/7. Runs under the same nonzero conditions as the not ceased
     * counter.
     */
    private void startCeasedCountAnimation()
    {
        Log.d(String.valueOf(Attendancecount)+"number1", String.valueOf(outtime));
        int i=Attendancecount-outtime;
        if(Attendancecount !=0&&salesmancount!=0&&i !=0)
        {
            ValueAnimator animator = ValueAnimator.ofInt(0, i);
            animator.setDuration(5000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ceasetextview.setText(animation.getAnimatedValue().toString()+"/"+Attendancecount);
                }
            });
            animator.start();
        }


    }
    /**
     * Shows and logs the current date and time in the default locale's date-time format.
     */
    public void test( Context context)
    {
        DateFormat df = DateFormat.getDateTimeInstance();
        String date_time = df.format(new java.util.Date());
        Toast.makeText(context,date_time,Toast.LENGTH_LONG).show();
        Log.d("date/time",date_time);
    }
    /**
     * First step of the sync chain. It posts the admin type and id, and on reply it parses the
     * salesmen, reads and posts today's inbox messages, then calls WorkshopArray. A network error
     * ends the chain and unblocks the screen.
     */
    private void SalesmanArray()
    {

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example:6837/salesmaninfo/getsalesman_num",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        String status=null;
                        if (!response.equals(null))
                        {
                            // The reply returns the drawer highlight to Home and hides the
                            // progress bar before parsing.
                            navigationView.setCheckedItem(R.id.Home);
                            Log.e("Your SalesmanArray Response", response);
                            progressBar.setVisibility(View.GONE);
                            // A reply that is not JSON shows the parse error as a toast. status
                            // then stays null, and parseSalesmen below throws on the same text,
                            // which ends the chain in the JSONException branch.
                            try {
                                JSONObject jsonResponse = new JSONObject( response );
                                status= jsonResponse.getString("status");

                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(dashboard.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            // A 401 logs out and finishes the activity, but the code below still
                            // runs on the same reply.
                            if("401".equals(status))
                            {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(),"Session expired", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Log.e("Your Array Response", "Data Null");
                        }

                        // Order matters: the salesman phones must be parsed before AddtoDatabase
                        // uses them in its inbox query, and WorkshopArray comes last.
                        try {
                            parseSalesmen(response);
                            Log.e("here","th");
                            try {
                                Log.e("here","t");
                                AddtoDatabase();
                                WorkshopArray();
                            } catch (ParseException e) {
                                // A date parse failure in AddtoDatabase stops before
                                // WorkshopArray, so the touch block is cleared here.
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            // A reply without the expected salesman fields ends the chain here.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Sync.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "");
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Sync.setEnabled(true);
                        Toast.makeText(dashboard.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                // The session token is sent as a bearer token. A 401 status in the reply is
                // handled by the listener above.
                headers.put("Authorization", "bearer "+token);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id",id);
                return params;
            }
        };
        // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created for each request.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }
    /**
     * Expects an object whose salesman field holds rows and count, plus a last_msg_date field. Any
     * of them missing throws JSONException to the caller.
     */
    private void parseSalesmen(String json) throws JSONException
    {
        JSONArray jsonArray = null;
        JSONObject jsonObject = new JSONObject();
        jsonObject = new JSONObject(json).getJSONObject("salesman");
        jsonArray = jsonObject.getJSONArray( "rows" );
        // The count comes from the server's count field, not from the number of rows.
        salesmancount = jsonObject.getInt("count");
        System.out.println("*****JARRAY*****" + jsonArray.length());
        // The static lists are cleared and refilled from this response, like salesmancount.
        // SalesmanInfo maps each phone to its name, and a repeated phone keeps the last name.
        SalesmanPhone.clear();
        SalesmanNames.clear();
        SalesmanInfo.clear();
        for(int k = 0 ; k < jsonArray.length(); k++)
        {
            JSONObject json_data=jsonArray.getJSONObject(k);
            String a= json_data.getString("salesman_info_phone");
            String b= json_data.getString("salesman_info_name");
            SalesmanPhone.add(a);
            SalesmanNames.add(b);
            SalesmanInfo.put(a,b);
        }


        if (json != null)
        {
            // A JSON null reads back as the text "null" through getString, so this skips a missing
            // last message date.
            if(!new JSONObject(json).getString("last_msg_date").equals("null"))
            {
                JSONObject lastMsgObject = new JSONObject( json ).getJSONObject("last_msg_date");

                if (lastMsgObject != null)
                {
                    // lastDate is only replaced when the reply has a last message object;
                    // otherwise the previous static value stays.
                    lastDate=lastMsgObject.getString("salesman_msg_date");
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    jsonObject.getInt("count");
                    // The present counter reads "No Salesman" until the attendance reply sets or
                    // animates it.
                    AttendancecounttextView.setText("No Salesman");
                }
            }
            Log.d(String.valueOf(SalesmanPhone), String.valueOf(lastDate));
        }
        else
        {
            Log.e("Salesman Array ","Null");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the options menu is prepared, so Sync points at the current sync item.
        Sync = menu.findItem(R.id.item5);
        return true;
    }

    /**
     * Reads today's inbox messages from the salesmen's numbers, sorts each into an IN or OUT
     * report, and fills the parallel static lists. It then calls check() to post them. Throws
     * ParseException only if the day bounds cannot be parsed.
     */
    private void AddtoDatabase() throws ParseException {

        String  current;
        // Today's bounds are in the device's time zone. The date is formatted, then parsed back
        // with 00:00:00 and 23:59:59, giving the millisecond range compared with the inbox date
        // column.
        SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");

        java.util.Date todayDate = Calendar.getInstance().getTime();

        current = smp.format(todayDate);
        smp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        totalrecord=false;
        Date start = smp.parse(current+'T'+"00:00:00");
        Date end = smp.parse(current+'T'+"23:59:59");
            Log.d(String.valueOf(start.getTime())+ end.getTime(), "i am here");
        // Salesman numbers are passed as selection arguments, one placeholder each
        String[] phones = SalesmanPhone.toString().replace("[", "").replace("]", "").
                replace(" ", "").split(",");
        // Worked case: SalesmanPhone [111, 222] prints as "[111, 222]", becomes "111,222", and
        // gives arguments "+111" and "+222" with placeholders "?,?". An empty list still yields
        // one argument, "+", and one placeholder.
        String[] phoneArgs = new String[phones.length];
        StringBuilder placeholders = new StringBuilder();
        for (int k = 0; k < phones.length; k++) {
            phoneArgs[k] = "+" + phones[k];
            placeholders.append(k == 0 ? "?" : ",?");
        }
        // The inbox date column is compared in milliseconds with today's bounds, and the numbers
        // are bound as arguments, not written into the text.
        String selection =  "date>=" +start.getTime()+
                " and date<="+end.getTime()+" and address IN ("+placeholders+")";
        Uri mSmsinboxQueryUri = Uri.parse("content://sms/inbox");
        smsList = new ArrayList();

        ContentResolver contentResolver = getContentResolver();

        // Without SMS access the inbox cannot be read, so this sync posts no messages.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)
            return;
        // Sorted oldest first, so list positions follow arrival time. check() relies on this to
        // pick the first IN and the last OUT of the day per phone.
        Cursor cursor1 = contentResolver.query(mSmsinboxQueryUri, null, selection, phoneArgs,
                "date ASC");

            Log.e("msgall:", String.valueOf(cursor1.getCount()));
            // All per-message lists are emptied before refilling, so each sync holds only the
            // messages from this query.
            smsList.clear();
            SalesmanmsgNumber.clear();
            SalesmanmsgName.clear();
            SalesmanmsgworkshopName.clear();
            Salesmanmsgtime.clear();
            Salesmanmsgoutphone.clear();
            Salesmanmsgoutalign.clear();
            Salesmanmsgoutbal.clear();
            Salesmanmsgoutps.clear();
            Salesmanmsgoutrr.clear();
            Salesmanmsgoutfs.clear();
            Salesmanmsgouttotal.clear();
            Salesmanmsgouttime.clear();
            index.clear();
            checkIndex.clear();

            // msgcount runs from 1 to the row count, and each pass moves the cursor one row
            // forward, so every row is visited once.
            for(msgcount=1;msgcount<=cursor1.getCount();msgcount++) {
                Log.e("loop count", String.valueOf(msgcount));
                cursor1.moveToNext();
                smsPosition++;

                String address = cursor1.getString(cursor1.getColumnIndexOrThrow("address"))
                        .toString();
                String body = cursor1.getString(cursor1.getColumnIndexOrThrow("body")).toString();
                String timeMillis = cursor1.getString(cursor1.getColumnIndexOrThrow("date")).toString();
                // The inbox date column holds epoch milliseconds. Here it is shown as yyyy-MM-dd
                // HH:mm:ss in the device's time zone.
                String date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(timeMillis)));
                dateString = date_time;

                smsList.add("Number: " + address + "\nBody: " + body+"\nDate: "+dateString + "\n");
                ins = true;
                String body1 = body.trim();
                Log.d("ii" + body1, body.trim());
                // The trimmed body is split on LF or CRLF, so leading and trailing blank lines do
                // not count toward the line totals below.
                String lines[] = body1.split("\\r?\\n");
                Log.d(address, Arrays.toString(lines));

                // An IN report has exactly three lines: a first line containing IN in any case,
                // then the workshop name, then the salesman name. A body of another length fails
                // here and is tried as OUT.
                if(lines[0].toUpperCase().contains("IN") && lines.length==3)
                {
                    Log.e("In length", String.valueOf(lines.length));
                    // The number is stored as the inbox gives it, with its plus sign, and the four
                    // IN lists grow together.
                    SalesmanmsgNumber.add(address);
                    for (int k = 1; k < lines.length; k++) {
                        if (k == 1) {
                            ht.put("Workshop Name", lines[k]);
                            SalesmanmsgworkshopName.add(lines[k]);
                        }
                        else if (k == 2) {
                            ht.put("Salesman Name", lines[k]);
                            Log.e("Salename@12", lines[k]);
                            SalesmanmsgName.add(lines[k]);
                        }
                    }
                   msgdata= new String[]{ht.get("Salesman Name"), ht.get("Workshop Name")};

                    address.replace("+", "");
                    Salesmanmsgtime.add(date_time);
                    finalDate=date_time;
                }
                else if (lines[0].toUpperCase().contains("OUT") && lines.length == 9)
                {
                    Hashtable<String, String> ht1 = new Hashtable<>();
                    address.replace("+", "");
                    Hashtable<String, String> ht2 = new Hashtable<>();

                    // The OUT lists grow together, so position i in each list belongs to the same
                    // message.
                    Salesmanmsgoutphone.add(address);
                    for (int k = 1; k < lines.length; k++) {
                        if (k == 1) {
                            ht1.put("Workshop Name", lines[k]);
                        }
                        else if (k == 2) {
                            Log.d("i=2", lines[2]);
                            ht1.put("Salesman Name", lines[k]);

                        } else {
                            // Spaces are removed before splitting, so "ALGN - 12" and "ALGN-12"
                            // both give key ALGN and value 12. With nothing after the dash, split
                            // drops the empty piece and indexing [1] throws. The exception is
                            // caught, and the key is stored with outValue's current text, the
                            // single space it was reset to.
                            String s = lines[k].toString().replace(" ", "");
                            Log.d("out" + lines[k], s);
                            String[] outhashsplit = s.split("-");
                            outKey = outhashsplit[0];
                            try {
                                if (s.toString().split("-")[1].equals(""))
                                    outValue = "0";
                                else
                                    outValue = s.toString().split("-")[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("i=n", outKey + outValue);
                            ht1.put(outKey, outValue);
                            outKey = " ";
                            outValue = " ";
                        }
                    }
                    // Looked up by fixed keys. A key the message did not contain adds null, which
                    // keeps the lists aligned.
                    Salesmanmsgoutalign.add(ht1.get("ALGN"));
                    Salesmanmsgoutbal.add(ht1.get("BAL"));
                    Salesmanmsgoutps.add(ht1.get("P/S"));
                    Salesmanmsgoutrr.add(ht1.get("R/R"));
                    Salesmanmsgoutfs.add(ht1.get("F/S"));
                    Salesmanmsgouttotal.add(ht1.get("TOTAL"));
                    Salesmanmsgouttime.add(date_time);
                    msgdata = new String[]{ht2.get("Salesman Name"), ht2.get("ALGN"), ht2.get("BAL"),
                            ht2.get("P/S"), ht2.get("R/R"), ht2.get("F/S"), ht2.get("TOTAL"),
                            ht2.get("Workshop Name")};
                    ht2.clear();


                    // The count restarts after each OUT message.
                    smsPosition = 0;
                    }
                else{
                    // Any other body is reported in a toast and added to no list.
                    Toast.makeText(getApplicationContext(),"Unable to process the message received from "+ address +" It has some format error, kindly check.", Toast.LENGTH_LONG).show();
                        Log.e("Message not found", ".");
                }
                }

        // Runs even when no message matched; with empty lists it posts nothing.
        check();

    }


    /**
     * Posts the collected messages. For IN, it sends one insert per distinct phone using that
     * phone's first message of the day. For OUT, it sends one update per distinct phone using that
     * phone's last message.
     */
    private void check()
    {
        int j=0;
        Log.e("indexx", String.valueOf(SalesmanmsgNumber));
        // Worked case: numbers [A, B, A] leave checkIndex [A, B] and index ["0", "1"], so rows 0
        // and 1 are posted and the second A is skipped. indexOf returns the first position, which
        // matches the first time the phone is seen.
        for(String key : SalesmanmsgNumber)
        {
            if(!checkIndex.contains(key))
            {
                checkIndex.add(String.valueOf(key));
                index.add(String.valueOf(SalesmanmsgNumber.indexOf(key)));
            }}
        for(j=0;j<index.size();j++)
        {
            insertMsg(id, SalesmanmsgNumber.get(Integer.parseInt(index.get(j))),
                    SalesmanmsgName.get(Integer.parseInt(index.get(j))), SalesmanmsgworkshopName.get(Integer.parseInt(index.get(j))),
                    Salesmanmsgtime.get(Integer.parseInt(index.get(j))));

        }
        if(Salesmanmsgoutphone.size()>0)
        {
            // put overwrites, so each phone keeps its last position: [A, B, A] maps A to 2 and B
            // to 1. HashMap iteration order is unspecified, so the updates go out in no fixed
            // order.
            Map<String, Integer> indices = new HashMap<String, Integer>();
            for (int i = 0; i < Salesmanmsgoutphone.size(); i++) {
                indices.put(Salesmanmsgoutphone.get(i), i);
            }
            Log.e("indices", String.valueOf(indices));
            ret.clear();
            for (Map.Entry<String, Integer> entry : indices.entrySet()) {
                ret.add(String.valueOf(entry.getValue()));
            }
            for (int k=0;k<ret.size(); k++) {
                insertOutmsg(Salesmanmsgoutphone.get(Integer.parseInt(ret.get(k))),
                        Salesmanmsgoutalign.get(Integer.parseInt(ret.get(k))),
                        Salesmanmsgoutbal.get(Integer.parseInt(ret.get(k))),
                        Salesmanmsgoutps.get(Integer.parseInt(ret.get(k))),
                        Salesmanmsgoutrr.get(Integer.parseInt(ret.get(k))),
                        Salesmanmsgoutfs.get(Integer.parseInt(ret.get(k))),
                        Salesmanmsgouttotal.get(Integer.parseInt(ret.get(k))),
                        Salesmanmsgouttime.get(Integer.parseInt(ret.get(k))));
            }}

    }

    /**
     * Posts one IN message. The in time is sent both as the in time and as the message time, and
     * the phone keeps its plus sign.
     */
    private void insertMsg(
            final String SalesmanAdminID,
            final String SalesmanPhone,
            final String SalesmanName,
            final String SalesmanWorkshopName,
            final String SalesmanInTime)
    {StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.api.example:6837/salesmanmsg/insert_salesman_message",
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    // Each reply hides the progress views and re-enables Sync, so the first of
                    // several replies already ends the busy state.
                    progressBar.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    Sync.setEnabled(true);
                    animationDrawable.stop();
                    Log.e("Insert response", response);
                    String status=null;
                    if (!response.equals(null))
                    {
                        // response
                      Log.e("Your Array Response", response);
                      try {
                          JSONObject jsonResponse = new JSONObject( response );
                          status= jsonResponse.getString("status");

                      }
                      catch (JSONException e) {
                          e.printStackTrace();
                      }
                    // A 401 logs the user out and finishes the activity.
                    if("401".equals(status))
                    {
                        session.LogoutUser();
                        finish();
                        Toast.makeText(getApplicationContext(),"Session expired", Toast.LENGTH_LONG).show();
                    }
                    }
                    else
                    {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            },
            new Response.ErrorListener() {
                // Errors only show a toast; Sync and the progress bar are left as they are.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // error
                    Toast.makeText(dashboard.this,error.toString(), Toast.LENGTH_LONG).show();

                }
            }
    ) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String,String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer "+token);
            return headers;
        }
        @Override
        protected Map<String, String> getParams()
        {
            Map<String, String> params = new HashMap<>();
            params.put("salesman_phone", SalesmanPhone);
            params.put("salesman_name", SalesmanName);
            params.put("salesman_workshop_name", SalesmanWorkshopName);
            params.put("salesman_adminid", SalesmanAdminID);
            params.put("salesman_in_time", SalesmanInTime);
            params.put("salesman_msg_datetime", SalesmanInTime);
            return params;
        }
    };
    // Queued with the activity context, while the other requests use the application context. Each
    // call makes its own queue.
    RequestQueue queue = Volley.newRequestQueue(this);
    queue.add(postRequest);
}
    /**
     * Posts the figures of one OUT message for its phone, with the plus sign removed from the
     * number.
     */
    private void insertOutmsg(
            final String Salesmanoutphone,
            final String salesmanoutalign,
            final String salesmanoutbal,
            final String salesmanoutps,
            final String salesmanoutrr,
            final String salesmanoutfs,
            final String salesmanouttotal,
            final String salesmanouttime)
    {StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.api.example:6837/salesmanmsg/update_salesman_message",
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {

                    progressBar.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    // As in insertMsg, every reply ends the busy state of the progress views and
                    // Sync.
                    Sync.setEnabled(true);
                    animationDrawable.stop();
                    Log.e("Insert response", response);
                    String status=null;
                    if (!response.equals(null))
                    {
                        // response
                        Log.e("Your Array Response", response);
                        try {
                            JSONObject jsonResponse = new JSONObject( response );
                            status= jsonResponse.getString("status");

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if("401".equals(status))
                        {
                            session.LogoutUser();
                            finish();
                            Toast.makeText(getApplicationContext(),"Session expired", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Toast.makeText(dashboard.this,error.toString(), Toast.LENGTH_LONG).show();
                }
            }
    ){
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String,String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer "+token);
            return headers;
        }
        @Override
        protected Map<String, String> getParams()
        {
            Map<String, String> params = new HashMap<>();
            params.put("salesman_phone", Salesmanoutphone.replace("+",""));
            params.put("salesman_alignment", salesmanoutalign);
            params.put("salesman_balancing", salesmanoutbal);
            params.put("salesman_paid_service", salesmanoutps);
            params.put("salesman_running_repair", salesmanoutrr);
            params.put("salesman_free_services", salesmanoutfs);
            params.put("salesman_total_alignment", salesmanouttotal);
            params.put("salesman_out_time",salesmanouttime);
            return params;
        }
    };
    RequestQueue queue = Volley.newRequestQueue(this);
    queue.add(postRequest);
}
    /**
     * Confirms logout. On confirm, it shows a non-cancelable progress dialog, clears the session
     * through LogoutUser and finishes this activity. Cancel only closes the dialog.
     */
    private void showDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Acme Garage");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, int id)
            {
                ProgressDialog progress = new ProgressDialog(dashboard.this);
                progress.setTitle("Logging Out");
                progress.setMessage("Wait while logging Out...");
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                progress.show();
                session.LogoutUser();
                finish();
                Toast.makeText(getApplicationContext(),"logged Out", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, int whichButton) {

            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Last step of the chain. It queues the attendance request through AttendanceData, then queues
     * the workshop list request. The two use separate queues, so nothing orders their replies.
     */
    private void WorkshopArray()
    {

        // A date parse failure only skips the attendance request; the workshop request is still
        // sent.
        try {
            AttendanceData();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("attendance", String.valueOf(lastDate));

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example:6837/salesmaninfo/getworkshops ",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        String status=null;
                        if (!response.equals(null)) {
                            // The workshop reply unblocks touches before parsing.
                            navigationView.setCheckedItem(R.id.Home);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        Log.e("Your Array Response", response);
                            try {
                                JSONObject jsonResponse = new JSONObject( response );
                                status= jsonResponse.getString("status");

                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if("401".equals(status))
                            {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(),"Session expired", Toast.LENGTH_LONG).show();
                            }

                        }
                        else
                        {
                            Log.e("Your Array Response", "Data Null");
                        }
                        JSONArray jsonArray = null;
                        try {
                            // Workshop names come from the array under the salesman key, one
                            // salesman_msg_workshop_name per row.
                            jsonArray = new JSONObject( response ).getJSONArray( "salesman" );

                            // workshopcount is the length of this response's array. WorkshopName
                            // is cleared and refilled from it.
                            workshopcount = jsonArray.length();
                            WorkshopName.clear();

                            System.out.println("*****JARRAY*****" + jsonArray.length());
                            for(int k = 0 ; k < jsonArray.length(); k++)
                            {
                                JSONObject json_data=jsonArray.getJSONObject(k);
                                String a= json_data.getString("salesman_msg_workshop_name");
                                WorkshopName.add(a);
                            }
                            // The progress views are hidden and Sync is re-enabled only after the
                            // whole array is read. A JSON error leaves them as they are.
                            progressBar.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                            Sync.setEnabled(true);
                            animationDrawable.stop();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "");
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Sync.setEnabled(true);
                        Toast.makeText(dashboard.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+token);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id",id);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /**
     * Asks for the admin's attendance rows between the start and end of the day in Todaysdate, and
     * turns the reply into the four dashboard counters.
     */
    private void AttendanceData() throws ParseException {

        SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat smp1 = new SimpleDateFormat("yyyy-MM-dd");
        Log.d("date'", String.valueOf(Todaysdate));
        // format accepts the long directly and treats it as epoch milliseconds.
        String current = smp1.format(Todaysdate);

        dateStart = smp.parse(current+'T'+"00:00:00");
        dateEnd = smp.parse(current+'T'+"23:59:59");
        long enddate=dateEnd.getTime();
        long startdate=dateStart.getTime();
        Log.d("date="+Todaysdate+"    "+ dateStart, String.valueOf(enddate));

        // The bounds are sent as yyyy-MM-dd HH:mm:ss text, from 00:00:00 to 23:59:59 of that day.
        // The static fields are read when the request builds its params.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        enddateString = sdf.format(new java.util.Date(enddate));
        startdateString = sdf.format(new java.util.Date(startdate));
        Log.d(enddateString,startdateString);

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.api.example:6837/salesmanmsg/getsalesman_msg_bydate",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Every reply first ends the busy state of the progress views and Sync.
                        progressBar.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        Sync.setEnabled(true);
                        animationDrawable.stop();
                        if (!response.equals(null))
                        {
                            try {
                                new JSONObject(response).getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("Response Attendance", response);

                            JSONArray jsonArray = null;
                            String status=null;
                            try {
                                // outtime restarts from 0, so the count covers this reply only.
                                outtime=0;
                                JSONObject jsonResponse = new JSONObject( response );
                                status= jsonResponse.getString("status");



                                msg=new JSONObject(response).getString("msg");
                                jsonArray = new JSONObject( response ).getJSONArray( "salesman" );

                                // Worked case: three rows with out times "null", "null" and a real
                                // time give outtime 2, the rows without an out time.
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    JSONObject json_data=jsonArray.getJSONObject(i);
                                    String a= json_data.getString("salesman_msg_out_time");
                                    if(a.contains("null"))
                                        outtime++;

                                }
                                Log.d("outime", String.valueOf(outtime));
                            }
                            catch (JSONException e) {

                                e.printStackTrace();
                            }
                            // A 401 logs the user out. An unreadable reply only unblocks touches.
                            // The server's no-messages text sets the zero display. Any other reply
                            // updates the counts and animates all four counters.
                            if("401".equals(status))
                            {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(),"Session expired", Toast.LENGTH_LONG).show();
                            }
                            else if(jsonArray == null)
                            {
                                // The reply could not be read: no counts to show.
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            else if("It seems, this admin doesn't have any salesman messages".equals(msg))
                            {
                                // With the no-messages text, the counters only change when the
                                // array is empty. Then outtime is also 0, so the ceased counter
                                // reads "0".
                                Attendancecount=jsonArray.length();
                                if(Attendancecount==0) {
                                    AttendancecounttextView.setText("0");
                                    totalrecord = true;
                                    if (Attendancecount == 0 && outtime == 0) {
                                        ceasetextview.setText("0");
                                    }
                                    else
                                    {
                                        if (Attendancecount == outtime)
                                            ceasetextview.setText("All Working");
                                    }
                                }

                            }
                            else{
                                // Text for the all-zero and all-still-working cases is set before
                                // the animations run. With 5 present and outtime 5, the ceased
                                // counter reads "All Working", and its animation is skipped
                                // because 5 - 5 is 0.
                                Attendancecount=jsonArray.length();
                                if (Attendancecount == 0 && outtime == 0) {
                                    ceasetextview.setText("0");
                                }
                                else
                                {
                                    if (Attendancecount == outtime)
                                        ceasetextview.setText("All Working");
                                }
                                Log.d(String.valueOf(Attendancecount), String.valueOf(outtime));
                                progressBar.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                // All four read the counts set above, and each animates from 0
                                // over five seconds.
                                startCountAnimation();
                                startAbsentCountAnimation();
                                startCeasedCountAnimation();
                                startNotCeasedCountAnimation();
                            }
                      }
                        else
                        {
                            Log.e("Your Array Response", "Data Null");
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", "");
                        progressBar.setVisibility(View.GONE);
                        // A network error unblocks touches and re-enables Sync; the counters keep
                        // their previous text.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Sync.setEnabled(true);
                        Toast.makeText(dashboard.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+token);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_type", type);
                params.put("salesman_admin_id",id);
                // The from and to values carry the day bounds computed at the top of this method.
                params.put("salesman_msg_to",enddateString);
                params.put("salesman_msg_from",startdateString);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

}
