/*
 * Login screen that requests runtime permissions and checks for a network. It opens the dashboard
 * directly when the stored session says a user is logged in. The login button shows a progress
 * dialog, then CheckEditTextStatus records whether both inputs are filled and always calls
 * loginUser, which either shows a toast or POSTs the username and password. On an "Auth success."
 * reply, the user fields from the JSON are copied into static fields and saved through
 * UserSessionManager, and the dashboard is opened while this activity finishes. Other links lead
 * to ForgotPassword and admin_table.
 */
package com.example.app1;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {



    private static final String TAG = "MainActivity";
    public EditText Ausername,Apassword,Aid,Aname,  loginpass,loginid;


    public Button admins;
    Cursor cursor;


    /**
     * Static copies of the logged-in user's type, status and id. They are set from the login reply
     * and shared through the class.
     */
    static String type;
    static String status;
    static String id;
    static String superadmin;
    static String username;


    public TextView register,ManageAdmin, forgot_password;
    public Button login,update,delete,button,add;
    String UsernameHolder, passwordHolder,  UserHolder, NameHolder;
    Boolean EditTextEmptyHolder;
    String name;
    String checkusername;
    String TempPassword = "NOT_FOUND";
    ProgressDialog progress;
    ProgressDialog progress2;
    UserSessionManager session;
    SQLiteDatabase sqLiteDatabaseobj;
    Intent mServiceIntent;
    PendingIntent pendingIntent;

    ConstraintLayout LoginForm;
    private MatrixCursor.RowBuilder queue;
    private RequestQueue requestQueue;
    private String jsonResponse;
    static String uname;
    JSONObject jsonObject;
    /**
     * Set to the typed username on a successful login.
     */
    public static String GlobalUSer;
    String[] login_jsonResponse;
    static final String REQ_TAG = "VACTIVITY";
    AlarmManager alarmManager;
    /**
     * Request code for the batched request in checkPermissions; verifyPermissions uses 1 instead.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1250;
    private static final String[] INTERNET_PERMISSIONS = {
            Manifest.permission.INTERNET
    };
    private static final String[] SMS_PERMISSIONS = {
            Manifest.permission.SEND_SMS
    };
    private static final String[] READ_SMS_PERMISSIONS = {
            Manifest.permission.READ_SMS
    };
    private static final String[] CONTACT_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS
    };
    private static final String[] WRITING_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Only the INTERNET and READ_SMS results are acted on, each with its own permission request.
     * The other three checks are made, but their results are not kept.
     */
    private void verifyPermissions() {
        Log.d(TAG, "verifyPermissions: Checking Permissions");
        int Internetpermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int ReadSMSpermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Internetpermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, INTERNET_PERMISSIONS, 1);
        }
        if (ReadSMSpermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, READ_SMS_PERMISSIONS, 1);
        }
    }

    /**
     * The three permissions checkPermissions asks for. INTERNET is a normal permission, so it is
     * granted at install when declared in the manifest.
     */
    String[] appPermissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session =  new UserSessionManager(getApplicationContext());
        session.getUserDetails();



        getResources().getConfiguration();

        setContentView(R.layout.activity_main);
        // The returned flag is not used here; the permission request runs while setup continues.
        checkPermissions();
        // A logged-in session opens the dashboard, but onCreate does not return, so the rest of
        // this screen is still set up behind it.
        if (session.isUserLoggedIn() == true)
        {
            Intent i = new Intent(getApplicationContext(), dashboard.class);
            startActivity(i);
        } else {
            try {
                LoginForm.setVisibility(View.VISIBLE);
            }
            catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        add = findViewById(R.id.Register);
        login = findViewById(R.id.Login);



        admins = findViewById(R.id.but1);
        loginpass = findViewById(R.id.login_password);
        loginid = findViewById(R.id.login_id);
        forgot_password = findViewById(R.id.textView3);


        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgotPassword on top of this screen; that activity's back handling starts
                // a new MainActivity.
                Intent ij = new Intent(MainActivity.this, ForgotPassword.class);
                startActivity(ij);
            }
        });

        // Runs before any request is made so that the socket factory installed there applies to
        // later HTTPS connections.
        handleSSLHandshake();

        try {
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click creates a new dialog and stores it in progress, which loginUser
                    // or its callbacks later dismiss on every path.
                    progress = new ProgressDialog(MainActivity.this);
                    progress.setTitle("Loading");
                    progress.setMessage("Wait while loading...");
                    progress.setCancelable(true);
                    progress.show();
                    CheckEditTextStatus();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // init looks up the admin button again and attaches its listener. isConnected's result is
        // ignored; it is called only for the dialog it shows when offline.
        init();
        isConnected(this);

    }

    /**
     * Collects every app permission not yet granted and requests them in one batch, returning true
     * only when none were missing. Example: if only READ_SMS is missing, the list is [READ_SMS],
     * one request is made, and false is returned.
     */
    public boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : appPermissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSIONS_REQUEST_CODE);
            return false;
        }
        return true;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo datac = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either Wi-Fi or mobile data being connected counts as online; both remaining branches
        // show the same dialog and return false.
        if ((wifi != null && wifi.isConnected()) || (datac != null && datac.isConnected()))
            return true;
        else if (datac == null && datac == null) {
            showDialog();
            return false;
        } else {
            showDialog();
            return false;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) forces a choice between the two buttons: open Wi-Fi settings, or
        // finish this activity.
        builder.setMessage("Connect to wifi or quit")
                .setCancelable(false)
                .setPositiveButton("Connect to WIFI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                    }
                })
                .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }


    public void init() {
        admins = findViewById(R.id.but1);

        admins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, admin_table.class);
                startActivity(intent);
            }
        });
    }


    public Boolean getEditTextEmptyHolder() {
        return EditTextEmptyHolder;
    }


    /**
     * Reads both inputs into the holder fields, sets EditTextEmptyHolder, and always hands off to
     * loginUser, which reads that flag.
     */
    public void CheckEditTextStatus() {

        try {
            UsernameHolder = loginid.getText().toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        passwordHolder = loginpass.getText().toString();

        // Determine whether EditText is empty or not.
        if (TextUtils.isEmpty(UsernameHolder) || TextUtils.isEmpty(passwordHolder) ) {

            EditTextEmptyHolder = false;

        } else {

            EditTextEmptyHolder = true;

        }
        loginUser();
    }


    private void loginUser() {

        final String username = loginid.getText().toString();
        final String password = loginpass.getText().toString();
        // An array lets the anonymous listener store msg in slot 0 and the token in slot 1; slot 2
        // is not written.
        final String[] response1 = new String[3];

        // When either input is empty, no request is made; the click handler's dialog is dismissed
        // and a toast is shown.
        if (EditTextEmptyHolder) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend-server.example:6837/users/login", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // This local dialog hides the field of the same name; the click handler's
                    // progress is swapped for it while the reply is parsed.
                    ProgressDialog progress2 = new ProgressDialog(MainActivity.this);
                    progress.dismiss();
                    progress2.setTitle("Loading");
                    progress2.setMessage("Fetching your data....");
                    progress2.setCancelable(false);
                    progress2.show();

                    try {
                        Log.d("2","ojjkj");
                        JSONObject obj = new JSONObject(response);
                        // Keys are read in order, so a missing key skips the rest. For example, a
                        // reply with msg but no token keeps msg in slot 0, and the static user
                        // fields keep their previous values.
                        response1[0] = obj.getString("msg");
                        response1[1] = obj.getString("token");


                        uname = obj.getString("user_name");
                        type = obj.getString("user_type");
                        status = obj.getString("user_status");
                        id = obj.getString("user_id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception text is used only when msg itself could not be read, so a
                        // partly parsed reply still reports its own msg.
                        if (response1[0] == null) response1[0] = e.toString();
                    }

                    // Only this exact msg counts as success; any other text, including exception
                    // text, is shown in a toast and the form stays.
                    if ("Auth success.".equals(response1[0])) {
                        ProgressDialog progress1 = new ProgressDialog(MainActivity.this);
                        progress1.setTitle("Authentication Successful");
                        progress1.setMessage("Logging In");
                        progress1.setCancelable(false);
                        progress2.dismiss();
                        progress1.show();
                        Log.d("3","ojjkj");
                        Toast.makeText(MainActivity.this, "Congrats", Toast.LENGTH_LONG).show();
                        // Stores the reply's name, the typed username, the token, and the type,
                        // status and id in the session that onCreate checks on a later launch.
                        session.createUserLoginSession(uname,username,response1[1], type, status,id );
                        // progress1 is shown and dismissed in the same callback, so it appears at
                        // most briefly.
                        progress1.dismiss();
                        Intent intent = new Intent(getApplicationContext(), dashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The extra's key is the typed username and its value is the typed
                        // password.
                        intent.putExtra(UsernameHolder, passwordHolder);
                        GlobalUSer = UsernameHolder;


                        Log.d("loginuser", GlobalUSer);

                        startActivity(intent);



                        // Finishing here removes the login screen, so back from the dashboard does
                        // not return to it.
                        finish();
                    } else {

                        progress2.dismiss();
                        progress.dismiss();
                        Toast.makeText(MainActivity.this, response1[0], Toast.LENGTH_SHORT).show();
                    }

                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors dismiss only the click handler's dialog and show the
                    // Volley error text.
                    progress.dismiss();
                    Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }

            }) {


                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("password", password);

                    return params;
                }
            };
            // Created once with the application context and reused by later logins; onDestroy
            // stops it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);


           // Logs the request's description as the tag and the queue's description as the message.
           Log.d(stringRequest.toString(),requestQueue.toString());

        } else {
            progress.dismiss();

            Toast.makeText(MainActivity.this, "Please Enter Username and Password", Toast.LENGTH_LONG).show();


        }
    }

    // Sets up HttpsURLConnection with the platform's default certificate and host name checks.
    public static void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            // Installs the factory as the process-wide default, so it affects every later
            // HttpsURLConnection, not only this activity's. If setup throws, the empty catch
            // leaves the previous default in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

}
