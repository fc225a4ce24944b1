/*
 * Fetches the user list from a server with an authorized POST and shows each returned row as a
 * coloured table row with an Edit button. onCreate reads the session details, shows a progress
 * dialog, calls loadAdmins and then sets up the drawer. The response listener handles a "401"
 * status by logging out and a zero count by starting dashboard. It then calls parseUsers, which
 * stores the "users" object in a field and calls init to build the table from that object's
 * "rows". An Edit click stores the row id in the static editID1 and starts AdminEdit; one Volley
 * queue carries the request and onDestroy stops it.
 */
package com.example.app1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class admin_table extends AppCompatActivity {



    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;

    /**
     * Set from users.count in parseUsers and used only as the initial capacity of map.
     */
    int count;

    /**
     * Rebuilt for every row in parseUsers and only logged, so after the loop it holds the last
     * row's fields.
     */
    Map<String, String> map;
    JSONObject jsonObject;
    /**
     * The "users" JSON object. parseUsers sets it and init reads its "rows", so init must not run
     * before parseUsers.
     */
    JSONObject object;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    String name, type, adminstatus,admintype;
    String status;

    UserSessionManager session;

    String checkusername;
    /**
     * The table view from the layout. Each call to init adds a heading row and then the data rows,
     * and nothing here removes rows already added.
     */
    TableLayout stk;
    TableRow tbrow;
    String token;
    ProgressDialog progress;
    Button Edit, editButton;
    /**
     * Set to the clicked row's id just before AdminEdit is started. Being static, it keeps its
     * value after this activity is gone.
     */
    static String editID1;
    public static String CheckboxCount;
    AnimationDrawable animationDrawable;
    ImageView mProgressBar;
    ImageButton deleteBtn;
    /**
     * Created lazily in loadAdmins and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getConfiguration();
        session = new UserSessionManager(getApplicationContext());
        setContentView(R.layout.admin_table_data);
        // Created before loadAdmins, because both the response and the error paths dismiss it.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading Admin Data");
        // Closed when init builds its first row, else once the reply or the error is handled.
        progress.show();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Admins");
        setSupportActionBar(toolbar);


        session = new UserSessionManager(getApplicationContext());
        // The session map supplies the display name, username, token, type and status. Only the
        // token goes into the request, as the Authorization header.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("name");
        checkusername = user.get("username");
        token = user.get("token");
        type = user.get("type");
        status = user.get("status");
        animationDrawable = new AnimationDrawable();
        mProgressBar = new ImageView(this);
        Log.d(name, checkusername + "type=" + type);
        // The request is sent before the drawer is set up. Volley delivers its callbacks later on
        // the main thread, so the views set up below already exist when the table is built.
        loadAdmins();

        drawerLayout = findViewById(R.id.admintable);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.nv);
        navigationView.setCheckedItem(R.id.Admin);
        // The navigation header is the view at index 0, and its two text views get the session
        // name and a fixed title.
        View head = navigationView.getHeaderView(0);

        TextView navName = head.findViewById(R.id.navheader);
        TextView navTitle = head.findViewById(R.id.navTitle);
        navName.setText(name);
        navTitle.setText("Admin");


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // Looks up the same drawer as the drawerLayout field, and each case closes it
                // before or after starting its screen.
                DrawerLayout dl=findViewById(R.id.admintable);
                switch (id) {

                    case R.id.Home:
                        Intent in=new Intent(getApplicationContext(),dashboard.class);
                        startActivity(in);
                        dl.closeDrawers();
                        break;

                    case R.id.nav_AttendanceSheet:
                        dl.closeDrawer(GravityCompat.START);
                        Intent intent1 =new Intent(getApplicationContext(),salesmanAttendanceSheet.class);
                        startActivity(intent1);
                        break;
                    case R.id.nav_About_us:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i3=new Intent(getApplicationContext(),about.class);
                        startActivity(i3);
                        break;
                    case R.id.nav_Sales_By_Salesman:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i4=new Intent(getApplicationContext(),salesview.class);
                        startActivity(i4);
                        break;
                    case R.id.nav_Sales_By_Date:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i5=new Intent(getApplicationContext(),viewallsales.class);
                        startActivity(i5);
                        break;
                    case R.id.nav_Sales_By_Workshop:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i6=new Intent(getApplicationContext(),Sales_Workshop.class);
                        startActivity(i6);
                        break;
                    case R.id.nav_Attendance_By_Date:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i7=new Intent(getApplicationContext(),Attendanceview.class);
                        startActivity(i7);
                        break;
                    case R.id.nav_Attendance_By_Salesman:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i8=new Intent(getApplicationContext(),Attendance_Table_SalesmanWise.class);
                        startActivity(i8);
                        break;
                    case R.id.nav_Attendance_By_Workshop:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i9=new Intent(getApplicationContext(),Attendance_Workshop.class);
                        startActivity(i9);
                        break;
                    // Logout leaves the drawer open and opens the confirmation dialog over it.
                    case R.id.nav_Logout:
                        showDialog();
                        break;
                    // This is the current screen, so selecting it only closes the drawer.
                    case R.id.Admin:
                        dl.closeDrawer(GravityCompat.START);
                        dl.clearFocus();
                        break;
                    case R.id.AddSalesmandrawer:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i11=new Intent(getApplicationContext(),Salesman_info.class);
                        startActivity(i11);
                        break;
                    case R.id.Salesman:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i12=new Intent(getApplicationContext(),salesmantable.class);
                        startActivity(i12);
                        break;
                    case R.id.Workshop_List:
                        dl.closeDrawer(GravityCompat.START);
                        Intent i13=new Intent(getApplicationContext(),workshopList.class);
                        startActivity(i13);
                        dl.clearFocus();
                        break;
                }
                return true;
            }
        });
    }
    @Override
    public void onBackPressed(){
        Intent il=new Intent(this,dashboard.class);
        startActivity(il);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatcher threads, so no further requests from this screen are
        // processed once it is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }


    /**
     * Posts to the users endpoint with a bearer token. The two listeners below handle the reply
     * and a failed request, each closing the progress dialog at the end.
     */
    private void loadAdmins() {


        String url = "https://api.app1.example:6837/users/getUsers";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both values keep their defaults if parsing fails. A body like
                        // {"status":"401"} sets statuss and then throws at "users", so cnt stays
                        // 0, yet the 401 check runs first and logs the user out.
                        String statuss = null;
                        int cnt = 0;
                        if (!response.equals(null)) {
                            Log.e("Your Array Response", response);

                            try {
                                statuss = new JSONObject(response).getString("status");
                                cnt = new JSONObject(response).getJSONObject("users").getInt("count");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            if ("401".equals(statuss)) {
                                session.LogoutUser();
                                finish();
                                Toast.makeText(getApplicationContext(), "Session expired", Toast.LENGTH_LONG).show();
                            } else if(cnt == 0){
                                Intent in= new Intent(admin_table.this,dashboard.class);
                                startActivity(in);
                                Toast.makeText(getApplicationContext(), "No Admin found.Please Enter your First Salesman", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }
                        // Runs after every branch above, including after logout and finish. A
                        // JSONException from the parse or from a row in init is only printed, and
                        // the rows added before it stay on screen.
                        try {
                            parseUsers(response);
                            Log.d("i", "ijasid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissing again after init already closed the dialog on its first row
                        // has no further effect.
                        progress.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure closes the progress dialog and shows Volley's
                        // error text, and the table stays empty.
                        Log.e("error is ", "");
                        progress.dismiss();
                        Toast.makeText(admin_table.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            //adding the authorization header to the request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + token);
                return params;
            }
            //adding parameters to the request
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", "");
                params.put("admin_type", "");

                return params;
            }

        };
        // One queue per screen, created on first use and stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);



    }
    /**
     * Reads users.rows and users.count, copying five fields of each row into map for logging, and
     * then hands rendering to init. init reads the rows again from the object field.
     */
    private void parseUsers(String json) throws JSONException {
        object =  new JSONObject(json).getJSONObject("users");
        JSONArray jsonarray = object.getJSONArray("rows");
        count = object.getInt("count");
        System.out.println("*****JARRAY*****" + jsonarray.length());

        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject json1 = jsonarray.getJSONObject(i);
            map = new HashMap<String, String>(count);
            map.put("id", json1.getString("id"));
            map.put("name", json1.getString("name"));
            map.put("username", json1.getString("username"));
            map.put("type", json1.getString("type"));
            map.put("status", json1.getString("status"));
            Log.d("map", map.toString());
        }
        // Catches only the ParseException from a bad created_on value. A JSONException from init
        // propagates to the caller in onResponse.
        try {
            init();  //init() method is called to initiate the displaying of admin table
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure u want to Logout from Tools & Tools");

        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressDialog loadinDialog = new ProgressDialog(admin_table.this);
                loadinDialog.setTitle("Logging Out");
                loadinDialog.setMessage("Wait while logging Out...");
                loadinDialog.setCancelable(false);
                loadinDialog.show();
                session.LogoutUser();
                loadinDialog.dismiss();
                finish();
                Toast.makeText(getApplicationContext(), "logged Out", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Builds one heading row of eight labels and then one row per JSON element. The cell order
     * added below must match the heading order: id, name, username, phone, join date, type,
     * status, edit.
     */
    private void init() throws JSONException, ParseException {
        stk = findViewById(R.id.table_main);//instanciating table
        TableRow headings = new TableRow(this);

        TextView tv0 = new TextView(this);// creating textview object
        tv0.setText(" Emp.ID ");
        tv0.setTextColor(Color.WHITE);
        tv0.setGravity(Gravity.CENTER);
        headings.addView(tv0);//adding the textview to the tablerow

        TextView tv1 = new TextView(this);// creating textview object
        tv1.setText(" Name ");
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        headings.addView(tv1);//adding the textview to the tablerow

        TextView tv2 = new TextView(this);// creating textview object
        tv2.setText(" Username ");
        tv2.setTextColor(Color.WHITE);
        tv2.setGravity(Gravity.CENTER);
        headings.addView(tv2);//adding the textview to the tablerow

        TextView tv3 = new TextView(this);// creating textview object
        tv3.setText(" Ph.No ");
        tv3.setTextColor(Color.WHITE);
        tv3.setGravity(Gravity.CENTER);
        headings.addView(tv3);//adding the textview to the tablerow
        TextView tv4 = new TextView(this);// creating textview object
        tv4.setText(" Join Date ");
        tv4.setTextColor(Color.WHITE);
        tv4.setGravity(Gravity.CENTER);
        headings.addView(tv4);//adding the textview to the tablerow

        TextView tv5 = new TextView(this);// creating textview object
        tv5.setText(" Type ");
        tv5.setTextColor(Color.WHITE);
        tv5.setGravity(Gravity.CENTER);
        headings.addView(tv5);//adding the textview to the tablerow
        TextView tv6 = new TextView(this);// creating textview object
        tv6.setText(" Status ");
        tv6.setTextColor(Color.WHITE);
        tv6.setGravity(Gravity.CENTER);
        headings.addView(tv6);//adding the textview to the tablerow

        TextView tv7 = new TextView(this);// creating textview object
        tv7.setText(" Edit ");
        tv7.setTextColor(Color.WHITE);
        tv7.setGravity(Gravity.CENTER);
        headings.addView(tv7);//adding the textview to the tablerow

        stk.addView(headings);//adding the heading row to the table
        JSONArray jsonarray=null;
        try {
            // Reads the same "rows" array that parseUsers already walked, through the object field
            // that parseUsers set.
            jsonarray = object.getJSONArray("rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("*****JARRAY*****" + jsonarray.length());

        for (int i = 0; i < jsonarray.length(); i++) {

            // The input pattern expects ISO-style text with milliseconds and a literal Z. The
            // output keeps day-month-year and time, and split(" ")[0] below keeps only the part
            // before the space.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");


            JSONObject json = jsonarray.getJSONObject(i);

            // Closes the loading dialog as soon as the first data row is being built. With zero
            // rows it stays open until onResponse dismisses it.
            progress.dismiss();

            tbrow = new TableRow(this);//creating a table row

            String id = json.getString("id");
            tbrow.setTag(id);

            // Type wins over status. Type "1" is always purple, otherwise status "0" is red and
            // anything else is green, so a row with type "2" and status "0" is red.
            if (json.getString("type").equals("1")) {
                tbrow.setBackgroundColor(Color.rgb(138, 43, 226));
            } else if (json.getString("status").equals("0")) {
                Log.d("","lkjkjik");
                tbrow.setBackgroundColor(Color.rgb(200, 50, 50));
            } else {
                tbrow.setBackgroundColor(Color.rgb(0, 128, 0));
            }
            tbrow.setTag(id);


            // The field editButton holds this row's Edit button and is replaced each iteration. The
            // click handler captures this row's id, not the field.
            editButton = new Button(this);


            editButton.setText("Edit");
            addEditClick(editButton, id);
            TableRow.LayoutParams lp=new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
            );

            tbrow.setLayoutParams(lp);

            TextView id1 = new TextView(this);//ID
            id1.setText(json.getString("id"));
            id1.setTextColor(Color.WHITE);
            // setPadding takes raw pixels, so the spacing is not scaled by screen density.
            id1.setPadding(50, 20, 50, 20);
            id1.setGravity(Gravity.CENTER);
            tbrow.addView(id1);//addingtextvoew to table row


            TextView name1 = new TextView(this);//NAME
            name1.setText(json.getString("name"));
            name1.setTextColor(Color.WHITE);
            name1.setPadding(50, 20, 50, 20);
            name1.setGravity(Gravity.CENTER);
            tbrow.addView(name1);//addingtextvoew to table row

            TextView username = new TextView(this);//username
            username.setText(json.getString("username"));
            username.setTextColor(Color.WHITE);
            username.setPadding(50, 20, 50, 20);
            username.setGravity(Gravity.CENTER);
            tbrow.addView(username);//addingtextvoew to table row

            TextView phone = new TextView(this);//phone number
            // getString throws JSONException when user_num is absent. That stops init at this row,
            // and onResponse catches the exception.
            phone.setText(json.getString("user_num"));
            phone.setTextColor(Color.WHITE);

            phone.setPadding(50, 20, 50, 20);
            phone.setGravity(Gravity.CENTER);
            tbrow.addView(phone);//addingtextvoew to table row

            TextView join = new TextView(this);//join Date
            // org.json's getString returns the text "null" for a JSON null, so this check catches
            // rows that have no creation time.
            if (json.getString("created_on").equals("null")) {
                join.setText("N/A");
            } else {
                // A value not matching inputFormat throws ParseException. It leaves init, and
                // parseUsers catches it, so rows after that one are not shown.
                join.setText(outputFormat.format(inputFormat.parse(json.getString("created_on"))).split(" ")[0]);
            }
            join.setTextColor(Color.WHITE);

            join.setPadding(50, 20, 50, 20);
            join.setGravity(Gravity.CENTER);
            tbrow.addView(join);//addingtextvoew to table row

            TextView admintype = new TextView(this);//Type
            // Type "1" shows as "Super Admin" and every other value as "Admin", which is the same
            // test that picks the purple background.
            if (json.getString("type").equals("1")) {
                admintype.setText("Super Admin");
            } else {
                admintype.setText("Admin");
            }
            admintype.setTextColor(Color.WHITE);
            admintype.setPadding(50, 20, 50, 20);
            admintype.setGravity(Gravity.CENTER);
            tbrow.addView(admintype);//addingtextvoew to table row
            TextView statusCell = new TextView(this);//Status
            // The label tests for "1", while the background tests for "0". So a status of "2"
            // shows "Inactive" on a green row.
            if (json.getString("status").equals("1")) {
                statusCell.setText("Active");
            } else {
                statusCell.setText("Inactive");
            }
            statusCell.setTextColor(Color.WHITE);
            statusCell.setPadding(50, 20, 50, 20);
            statusCell.setGravity(Gravity.CENTER);
            tbrow.addView(statusCell);//addingtextvoew to table row

            // Added last, so the button sits under the " Edit " heading.
            tbrow.addView(editButton);//adding the edit button to table row

            stk.addView(tbrow);//adding the table row to the tablelayout
        }

    }


    /**
     * Creates one progress dialog per button when the row is built and reuses it on every click of
     * that button. The tag is the row id, which is final so the listener can capture it.
     */
    void addEditClick(Button editButton, final String tag) {
        final ProgressDialog progress=new ProgressDialog(this);


        editButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                progress.setTitle("Loading");
                progress.setMessage("Loading Admin Data");
                progress.show();
                // Stores the id in the static field before AdminEdit is started.
                editID1 = tag;
                Intent intent = new Intent(admin_table.this, AdminEdit.class);

                startActivity(intent);
                // startActivity returns at once, so the dialog is dismissed in the same click and
                // is barely visible.
                progress.dismiss();
            }
        });
    }


}
