/*
 * Resets a user's password on a remote server from a form with name, username, new password and
 * confirmation fields. A click on the update button first stores in fields whether all four inputs
 * are filled and whether the two passwords match, then runs the pattern checks. Only when all of
 * these pass does it show a progress dialog and send a PATCH request. The reply's msg value
 * decides whether the screen stays open or returns to MainActivity. One request queue is created
 * lazily and stopped when the activity is destroyed.
 */
package com.example.app1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {

    /**
     * Holds one pattern rule per input; validate() checks them all at once and marks each failing
     * input with the string resource given for it.
     */
    private AwesomeValidation awesomeValidation;
    public Button update;
    String UsernameHolder,  NameHolder, passwordHolder, confirmPasswordHolder;
    String name;
    /**
     * Null until CheckEditTextStatus first runs; the click handler depends on that call coming
     * first, since unboxing null in its if would throw.
     */
    Boolean EditTextEmptyHolder;
    SQLiteDatabase sqLiteDatabaseobj;
    public EditText Ausername, Apassword,Aid,  Aname,Aconfirmpass;
    ProgressDialog progress;
    private RequestQueue requestQueue;

    /**
     * Follows the same null-until-set rule; only checkPasswordsMatch writes it.
     */
    Boolean confirmpass;



    Cursor cursor;

    String NPASSWORD;

    String NID;


    boolean storedNewData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        Ausername = findViewById(R.id.forgotUsername);
        Apassword = findViewById(R.id.forgotPassword);
        Aname = findViewById(R.id.forgotName);
        Aconfirmpass= findViewById(R.id.confirmpass);
        Toolbar toolbar = findViewById(R.id.toolbar);
        update = findViewById(R.id.update);
        setSupportActionBar(toolbar);
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Name rule: one or more letters or spaces, at most one dot, then any letters or spaces,
        // so "J. Smith" passes and "J..Smith" fails.
        awesomeValidation.addValidation(this,R.id.forgotName,"^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$",R.string.nameerror);
        awesomeValidation.addValidation(this,R.id.forgotUsername,"[a-z0-9_-]{3,15}$",R.string.usernameerror);
        // Password rule: 6 to 12 characters with at least one digit and one letter and no
        // whitespace; "abc123" passes, and "abcdef" fails for lack of a digit. The confirm field
        // below uses the same rule.
        awesomeValidation.addValidation(this,R.id.forgotPassword,"^(?=.*\\d)(?=.*[a-zA-Z])(?!.*\\s).{6,12}$",R.string.passworderror);
        awesomeValidation.addValidation(this,R.id.confirmpass,"^(?=.*\\d)(?=.*[a-zA-Z])(?!.*\\s).{6,12}$",R.string.passworderror);


        add();


    }

    private void add() {

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both checks run before the if because they set the two Boolean fields it reads.
                // The && stops before validate() when a field is empty, so the user sees only the
                // empty-field toast.
                ForgotPassword.this.CheckEditTextStatus();
                ForgotPassword.this.checkPasswordsMatch();
                if (EditTextEmptyHolder && awesomeValidation.validate()) {

                    if (confirmpass) {
                        // progress is assigned here, before changePassword, because both of that
                        // request's callbacks dismiss this dialog.
                        progress = new ProgressDialog(ForgotPassword.this);
                        progress.setTitle("Loading");
                        progress.setMessage("Checking From Server");
                        progress.show();
                        changePassword();
                    }
                    else {
                        Toast.makeText(ForgotPassword.this, "Password and Confirm Password should be same", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu2, menu);
        return true;
    }

    @Override
    public void onBackPressed(){
        // super is not called, so this activity is not finished; a fresh MainActivity is started
        // on top of it.
        startActivity(new Intent(ForgotPassword.this,MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that nothing still queued is sent after the activity is
        // gone.
        if (requestQueue != null) requestQueue.stop();
    }


    /**
     * Unboxes the Boolean field, so calling this before CheckEditTextStatus has run throws a
     * NullPointerException.
     */
    public boolean getEditTextEmptyHolder() {
        return EditTextEmptyHolder;
    }



    /**
     * Reads all four inputs into the holder fields. It sets EditTextEmptyHolder to false and shows
     * a toast when any of them is empty.
     */
    public void CheckEditTextStatus() {
        NameHolder = Aname.getText().toString();
        UsernameHolder = Ausername.getText().toString();
        passwordHolder = Apassword.getText().toString();
        confirmPasswordHolder = Aconfirmpass.getText().toString();

        // Determine whether EditText is empty or not.
        if (TextUtils.isEmpty(NameHolder) || TextUtils.isEmpty(UsernameHolder)|| TextUtils.isEmpty(passwordHolder) || TextUtils.isEmpty(confirmPasswordHolder)) {

            EditTextEmptyHolder = false;
            Toast.makeText(ForgotPassword.this, "Please Input all the Fields", Toast.LENGTH_LONG).show();

        } else {

            EditTextEmptyHolder = true;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.item12:
                // item12 returns to MainActivity; item32 only shows a toast.
                startActivity(new Intent(ForgotPassword.this,MainActivity.class));
                return true;
            case R.id.item32:
                Toast.makeText(getApplicationContext(), "About us Page Comming Soon",
                        Toast.LENGTH_LONG).show();


                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void checkPasswordsMatch(){
        passwordHolder = Apassword.getText().toString();
        confirmPasswordHolder = Aconfirmpass.getText().toString();
        // contentEquals compares exactly, case and whitespace included, so "Abc123" and "abc123"
        // count as different.
        if(passwordHolder.contentEquals(confirmPasswordHolder)){

            confirmpass = true;
        }
        else{
            confirmpass = false;
        }
    }

    private void changePassword() {

        // These values are captured as finals when the request is built, so later edits to the
        // inputs do not change what is sent.
        final String name = Aname.getText().toString();
        final String username =Ausername.getText().toString();
        final String password = Apassword.getText().toString();

        // A one-element array lets the anonymous listener write the parsed message into a final
        // local.
        final String[] msg = new String[1];

        // Sends the form as a PATCH; the fields come from getParams below, which Volley encodes as
        // the request body.
        StringRequest stringRequest = new StringRequest(Request.Method.PATCH, "https://www.backend-server.example:6837/users/change_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                // The raw reply is shown first, then msg is shown again in a second toast below.
                Toast.makeText(ForgotPassword.this, response, Toast.LENGTH_LONG).show();

                try {
                    JSONObject obj = new JSONObject(response);
                    msg[0] = obj.getString("msg");
                } catch ( JSONException e) {
                    e.printStackTrace();
                    // If the reply is not JSON or lacks msg, the exception text takes msg's place.
                    // That text never equals the in-use message, so the else branch returns to
                    // MainActivity.
                    msg[0] = e.toString();
                }

                VolleyLog.d(response);

                // Only this exact message keeps the user on the form; any other msg is shown and
                // leads back to the login screen.
                if ("Username already in use, choose another username.".equals(msg[0])) {
                    Toast.makeText(ForgotPassword.this, msg[0], Toast.LENGTH_LONG).show();



                } else {
                    Toast.makeText(ForgotPassword.this, msg[0], Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ForgotPassword.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(ForgotPassword.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params= new HashMap<String, String>();
                params.put("name", name);
                params.put("password", password);
                params.put("username", username);
                return params;
            }

        };



        // Created once with the application context and reused by later clicks; onDestroy stops
        // it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }


}
