/*
 * Shows a form for an admin to add a salesman and posts it to the server. onCreate reads the
 * admin's name, bearer token and id from UserSessionManager, then wires up the gender spinner, the
 * date picker, the validation rules and the navigation drawer. A tap on proceed first copies the
 * fields with CheckEditTextStatus and then runs the validation rules. If they pass, addsalesman
 * shows the shared progress dialog and calls salesmansignup, whose Volley callbacks dismiss it
 * again. The server's msg text decides whether the form stays open or MainActivity starts, and the
 * drawer and options menu open other screens or the logout dialog.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the gender spinner's selection listener in onCreate; its two callbacks only log or
 * do nothing.
 */
public class Salesman_info extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private static final String TAG1 ="Salesman_info" ;
    public Button proceed,sview;
    SQLiteDatabase sqLiteDatabaseobj;
    /**
     * Copies of the field texts, filled by CheckEditTextStatus for the emptiness check;
     * salesmanParams reads the views again instead of these.
     */
    String SnameHolder, SphoneHolder, SdobHolder, SemailHolder, SaddressHolder, ScompanyHolder,SgenderHolder;
    public EditText Sname, Sphone, Semail,  Saddress, Scompany;
    public TextView Sdob;
    /**
     * Boxed, so it is null until CheckEditTextStatus first runs; addsalesman unboxes it, which is
     * why the click handler must call CheckEditTextStatus before it.
     */
    Boolean allFieldsFilled;
    boolean first;
    public Spinner Sgender;
    String cur;
    UserSessionManager session;
    String SidHolder;
    String SstatusHolder;
    String SenddateHolder;
    String SjoindateHolder;

    private AwesomeValidation awesomeValidation;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    Spinner spinner;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    long date = Calendar.getInstance().getTimeInMillis();
    MainActivity mainActivity;
    /**
     * Filled from the session in onCreate: name titles the options menu, token goes into the
     * Authorization header and id is posted as salesman_adminid.
     */
    String name, checkusername, token, id;
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String date1 = sdf.format(new Date());
    private NavigationView navigationView;
    /**
     * Created and shown by addsalesman and dismissed by salesmansignup's callbacks, so it is null
     * before the first submit and each submit replaces it.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSessionManager(getApplicationContext());
        Configuration configuration = getResources().getConfiguration();
        session = new UserSessionManager(getApplicationContext());
        // Keys that were never stored come back as null, so name, token and id are null when no
        // login session was written.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get(UserSessionManager.KEY_NAME);
        checkusername = user.get(UserSessionManager.KEY_USERNAME);
        token = user.get(UserSessionManager.Token);
        id =user.get(UserSessionManager.Admin_id);
        if (configuration.smallestScreenWidthDp <= 600) {
            setContentView(R.layout.smallsalesmaninfo);
        }else{
            setContentView(R.layout.activity_salesman_info);
        }
        setContentView(R.layout.activity_salesman_info);
        Toolbar toolbar = findViewById(R.id.toolbardashboard);
        toolbar.setTitle("Add Salesman");
        setSupportActionBar(toolbar);


        proceed=findViewById(R.id.proceed);

        Sname= findViewById(R.id.sname);
        Sname.setSelection(0);

        drawerLayout=findViewById(R.id.addsalesman);
        // The toggle ties the home button to the drawer; taps on that button reach
        // onOptionsItemSelected, where the toggle consumes them first.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        navigationView = findViewById(R.id.nv);
        drawerLayout.clearFocus();
        drawerLayout.addDrawerListener(toggle);
        // Highlights the Add Salesman entry so the drawer shows this screen as current.
        navigationView.setCheckedItem(R.id.AddSalesmandrawer);
        // Draws the home icon to match whether the drawer is open or closed; without it the drawer
        // indicator may not appear.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        navigationView.getHeaderView(0);

        Sphone= findViewById(R.id.sphone);
        Sdob= findViewById(R.id.sdob);
        Semail= findViewById(R.id.semail);
        Sgender= findViewById(R.id.spinner1);
        Saddress= findViewById(R.id.saddress);
        Scompany= findViewById(R.id.scompany);

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // This local shadows the field of the same name, and it is the value the Sdob click
        // handler reads, so the picker opens on the day onCreate ran.
        long date = Calendar.getInstance().getTimeInMillis();
        // Same view id as Sgender, so the gender text read in CheckEditTextStatus and
        // salesmanParams comes from the Genders array supplied here.
        spinner = findViewById(R.id.spinner1);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.Genders, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        spinner.getPrompt();

        // Letters and spaces, at most one dot, and more letters or spaces after it; "J. Smith"
        // passes, while digits or two dots fail.
        awesomeValidation.addValidation(this, R.id.sname,  "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        awesomeValidation.addValidation(this,R.id.semail, Patterns.EMAIL_ADDRESS, R.string.emailerror);
        // Needs "+91", then a digit from 1 to 9, then nine more digits: 13 characters in all, with
        // no spaces or dashes.
        awesomeValidation.addValidation(this,R.id.sphone, "^((\\+){1}91){1}[1-9]{1}[0-9]{9}$", R.string.phoneerror);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must run before addsalesman(), which reads the allFieldsFilled flag this
                // call sets.
                CheckEditTextStatus();

                // validate() marks each failing field with its error string and returns false;
                // empty address, company or date of birth are not checked here but by addsalesman.
                if(awesomeValidation.validate()) {

                    submitForm();
                    addsalesman();

                }
            }
        });

        // Tapping the date-of-birth text opens a date picker that reports the chosen date through
        // mDateSetListener.
        Sdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                // The field mDateSetListener is read when the tap happens, after onCreate has
                // assigned it further down, so the listener is never null here.
                DatePickerDialog dialog = new DatePickerDialog(Salesman_info.this,android.R.style.Theme_DeviceDefault_Light_Panel, mDateSetListener, day, month, year);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String today = sdf.format(Long.valueOf(date));
                String a[] = today.split("-");
                int y = Integer.parseInt(a[0]);
                int m = Integer.parseInt(a[1]);
                int d = Integer.parseInt(a[2]);
                // The date is formatted as yyyy-MM-dd and split into three numbers; DatePicker
                // months start at zero, so a month part of 03 becomes 2.
                dialog.updateDate(y, m - 1, d);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();
            }
        });


        // Assigned after the click handler is set, which is safe because the handler reads this
        // field only later, on a tap.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, day);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.YEAR, year);
                int m=month+1;
                Log.d(TAG1, "onDateSet: dd/mm/yyyy" +day+ "/" +m+"/"+year);
                // Year, month and day without zero padding, e.g. month 0 and day 5 give year/1/5;
                // this text is what salesmanParams posts as salesman_dob.
                String date1 = year + "/" + m + "/" + day;
                Sdob.setText(date1);
            }
        };

        // Each entry closes the drawer and starts the matching screen on top of this one; the
        // Logout entry only opens the confirmation dialog.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                DrawerLayout drawer = findViewById(R.id.addsalesman);
                switch (itemId) {

                    // Already on this screen, so this entry only closes the drawer.
                    case R.id.AddSalesmandrawer:
                        drawer.closeDrawer(GravityCompat.START);
                        break;
                    case R.id.Salesman:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent1 = new Intent(getApplicationContext(), salesmantable.class);
                        startActivity(intent1);
                        break;

                    case R.id.Admin:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent2 = new Intent(getApplicationContext(), admin_table.class);
                        startActivity(intent2);
                        break;
                    case R.id.Workshop_List:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent3 = new Intent(getApplicationContext(), workshopList.class);
                        startActivity(intent3);
                        drawer.clearFocus();
                        break;
                    case R.id.nav_About_us:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent4 = new Intent(getApplicationContext(), about.class);
                        startActivity(intent4);
                        break;
                    // Home starts the dashboard first and then closes every open drawer rather
                    // than just the start one.
                    case R.id.Home:
                        Intent intent5 = new Intent(getApplicationContext(), dashboard.class);
                        startActivity(intent5);
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent7 = new Intent(getApplicationContext(), Attendance_Table_SalesmanWise.class);
                        startActivity(intent7);
                        break;
                    case R.id.nav_AttendanceSheet:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent8 = new Intent(getApplicationContext(), salesmanAttendanceSheet.class);
                        startActivity(intent8);
                        break;
                    case R.id.nav_Attendance_By_Date:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent intent9 = new Intent(getApplicationContext(), Attendanceview.class);
                        startActivity(intent9);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent attendancewrkshp = new Intent(getApplicationContext(), Attendance_Workshop.class);
                        startActivity(attendancewrkshp);
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent soldhistory = new Intent(getApplicationContext(), salesview.class);
                        startActivity(soldhistory);
                        break;
                    case R.id.nav_Sales_By_Date:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent soldviewallsales = new Intent(getApplicationContext(), viewallsales.class);
                        startActivity(soldviewallsales);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        drawer.closeDrawer(GravityCompat.START);
                        Intent soldsviewall = new Intent(getApplicationContext(), Sales_Workshop.class);
                        startActivity(soldsviewall);
                        break;
                    case R.id.nav_Logout:
                        showDialog();
                        break;
                }
                // Returning true shows the tapped entry as selected in the drawer.
                return true;
            }
        });
    }

    /**
     * Titles the first menu item with the admin's name from the session and hides items 1 to 5.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Place items to menubar
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.item0);
        item.setTitle(name);
        MenuItem item1 = menu.findItem(R.id.item1);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.item2);
        item2.setVisible(false);
        MenuItem item3 = menu.findItem(R.id.item3);
        item3.setVisible(false);
        MenuItem item4 = menu.findItem(R.id.item4);
        item4.setVisible(false);
        MenuItem item5 = menu.findItem(R.id.item5);
        item5.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        session = new UserSessionManager(getApplicationContext());
        // The toggle handles the home button by opening or closing the drawer and reports true
        // when it did, so the switch below never sees that tap.
        if (toggle.onOptionsItemSelected(menuItem)) {
            return true;
        }

        HashMap<String, String> user = session.getUserDetails();
        name = user.get(UserSessionManager.KEY_NAME);
        checkusername = user.get(UserSessionManager.KEY_USERNAME);

        switch (id) {
            case R.id.item1:

                Intent intent1 = new Intent(this, dashboard.class);
                startActivity(intent1);
                return true;
            case R.id.item2:

                // Starts another instance of this screen, which opens with an empty form.
                Intent intent = new Intent(this, Salesman_info.class);
                startActivity(intent);
                return true;
            case R.id.item3:

                Toast.makeText(getApplicationContext(), "About us Page Comming Soon", Toast.LENGTH_LONG).show();

                return true;
            case R.id.item4:
                showDialog();

                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Copies every field into its holder and sets allFieldsFilled only when all seven are
     * non-empty.
     */
    public void CheckEditTextStatus() {
        SnameHolder = Sname.getText().toString();
        SphoneHolder = Sphone.getText().toString();
        SdobHolder = Sdob.getText().toString();
        // getSelectedItem() is null when the spinner has no entries, and toString would then
        // throw, so the Genders array must not be empty.
        SgenderHolder=Sgender.getSelectedItem().toString();
        SemailHolder = Semail.getText().toString();
        SaddressHolder =Saddress.getText().toString();
        ScompanyHolder = Scompany.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so a field holding just a space
        // still counts as filled.
        if(!TextUtils.isEmpty(SnameHolder) && !TextUtils.isEmpty(SphoneHolder) && !TextUtils.isEmpty(SdobHolder) && !TextUtils.isEmpty(SemailHolder)
        && !TextUtils.isEmpty(SaddressHolder) && !TextUtils.isEmpty(ScompanyHolder) && !TextUtils.isEmpty(SgenderHolder)) {
            allFieldsFilled = true;

        } else {
            allFieldsFilled = false;
        }
    }

    /**
     * Sends the request only when every field was filled. Otherwise it shows a toast, so no dialog
     * is left showing and no request is made.
     */
    private void addsalesman() {
        if(allFieldsFilled) {
            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setMessage("Fetching Data from Server");
            progress.show();

            salesmansignup();

        } else {
            Toast.makeText(Salesman_info.this, "Please Enter all Fields", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the form to the salesman endpoint with Volley; the response runs on the main thread
     * and always dismisses progress.
     */
    void salesmansignup() {
        // A one-element array lets the anonymous listener store the message, because a captured
        // local variable cannot be reassigned.
        final String[] msg=new String[1];
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.salesapp.example:6837/salesmaninfo/enter_salesman",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If the body is not JSON or has no "msg" key, the exception is
                            // printed and shown, and the form stays open.
                            msg[0] =jsonObject.getString("msg");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            Toast.makeText(Salesman_info.this, e.toString(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        VolleyLog.d(response);
                        // Only this exact server text counts as a rejection. Every other message
                        // takes the success path and starts MainActivity.
                        if ("The Phone number or Email is already in use, enter another.".equals(msg[0]) ) {
                            progress.dismiss();

                            Toast.makeText(Salesman_info.this, msg[0], Toast.LENGTH_LONG).show();
                        }else{
                            progress.dismiss();
                            progress = new ProgressDialog(Salesman_info.this);
                            progress.setTitle("Congratulations");
                            progress.setMessage("Salesman Added Successfully");

                            Toast.makeText(Salesman_info.this, msg[0], Toast.LENGTH_LONG).show();
                            Intent salesman = new Intent(Salesman_info.this, MainActivity.class);

                            startActivity(salesman);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(Salesman_info.this, error.toString(), Toast.LENGTH_LONG).show();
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
                // Volley calls this when it builds the request body, so the field texts are read
                // at send time.
                return salesmanParams();
            }
        };
        // A new queue is created for each submit, and the request joins it and is sent in the
        // background.
        RequestQueue requestQueue = Volley.newRequestQueue(Salesman_info.this);
        requestQueue.add(stringRequest);
    }


    /** The form's fields, as the salesman requests post them. */
    Map<String, String> salesmanParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("salesman_name", Sname.getText().toString());
        params.put("salesman_phone", Sphone.getText().toString());
        params.put("salesman_dob", Sdob.getText().toString());
        params.put("salesman_email", Semail.getText().toString());
        params.put("salesman_gender", Sgender.getSelectedItem().toString());
        params.put("salesman_address", Saddress.getText().toString());
        params.put("salesman_company", Scompany.getText().toString());
        // The admin id read from the session in onCreate links the new salesman to the logged-in
        // admin.
        params.put("salesman_adminid", id);
        return params;
    }

    private void submitForm() {
        awesomeValidation.validate();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Log.d("", parent.getItemAtPosition(pos).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Asks for confirmation; choosing Logout clears the session and leaves this screen, while
     * Cancel only closes the dialog.
     */
    private void showDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Salesman_info.this);

        // set title
        alertDialogBuilder.setTitle("Logout");

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure u want to LogOut from Acme Supplies")
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final ProgressDialog progressDialog = new ProgressDialog(Salesman_info.this);
                        progressDialog.setTitle("Logging Out");
                        progressDialog.setMessage("Wait while logging Out...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // LogoutUser clears the stored session and starts MainActivity, so the
                        // progress dialog is dismissed right after it returns.
                        session.LogoutUser();
                        progressDialog.dismiss();
                        // Ends this screen so it cannot be reached with the back button after
                        // logout.
                        finish();
                        Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();


                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();


    }

}
