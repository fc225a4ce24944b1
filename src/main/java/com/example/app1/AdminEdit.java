/*
 * Runs the superclass setup, then sends one POST to the users endpoint. The request carries the
 * session token as a bearer header, and admin_table.editID1 plus the session's type as form
 * fields. The first row of the reply fills the inherited Ausername and Aname fields. A reply that
 * lacks users, rows, a first row or either key shows a toast instead, and a network or HTTP error
 * is only logged.
 */
package com.example.app1;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the admin whose id admin_table.editID1 holds: loads its username and name, and sets a new
 * password through ForgotPassword's form, rules and request.
 */
public class AdminEdit extends ForgotPassword {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup runs before this screen sets its own title and sends its load
        // request.
        super.onCreate(savedInstanceState);
        setTitle("Edit Admin");
        // This map is captured by the request's header and parameter overrides below, so it is
        // declared final.
        final HashMap<String, String> user = new UserSessionManager(getApplicationContext()).getUserDetails();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.app1.example:6837/users/getUsers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only index 0 is read. If the rows array is empty, getJSONObject(0)
                            // throws and the not-found toast below is shown.
                            JSONObject row = new JSONObject(response).getJSONObject("users").getJSONArray("rows").getJSONObject(0);
                            Ausername.setText(row.getString("username"));
                            Aname.setText(row.getString("name"));
                        } catch (JSONException e) {
                            Toast.makeText(AdminEdit.this, "Admin not found", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley sends network failures and non-2xx statuses here, and they are
                        // only logged, with nothing shown to the user.
                        Log.e("error is ", String.valueOf(error));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The prefix is lowercase, and a missing token is concatenated as the text null.
                headers.put("Authorization", "bearer " + user.get("token"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley reads the static when it builds the body, so the id sent is the value at
                // send time, not at creation.
                params.put("user_id", admin_table.editID1);
                params.put("admin_type", user.get("type"));
                return params;
            }
        };
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
