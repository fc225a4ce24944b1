/*
 * onCreate shows the active checkbox and POSTs to getsalesman. It then copies the row whose
 * salesman_info_id equals salesmantable.editID into the inherited form fields and keeps that row's
 * admin id. salesmansignup is overridden so that calls to it send update_salesman. That body is
 * the inherited salesmanParams plus the salesman id, the kept admin id and the active flag. Both
 * requests take their bearer header from authorization(). The save reads SadminHolder, so it
 * depends on the load reply having been handled first.
 */
package com.example.app1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the salesman whose id salesmantable.editID holds, on Salesman_info's form with its
 * validation, plus the active status, and saves through salesmaninfo/update_salesman.
 */
public class SalesmanEdit extends Salesman_info {
    /**
     * This is the active flag, which the save sends as salesman_active: 1 when checked, 0
     * otherwise.
     */
    CheckBox Sactive;
    /**
     * It stays null until a load reply contains a row matching salesmantable.editID.
     */
    String SadminHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Edit Salesman");
        Sactive = findViewById(R.id.sactive);
        Sactive.setVisibility(View.VISIBLE);
        // The admin type is read once and captured by the load request's parameters.
        final String type = session.getUserDetails().get(UserSessionManager.Admin_type);

        StringRequest req = new StringRequest(Request.Method.POST, "https://www.api-host.example:6837/salesmaninfo/getsalesman",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply without salesman or rows throws and is only printed, so the
                            // form keeps whatever it held before.
                            JSONArray rows = new JSONObject(response).getJSONObject("salesman").getJSONArray("rows");
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject c = rows.getJSONObject(i);
                                // Ids are compared as strings. If no row matches, nothing is
                                // filled; if several match, the last one overwrites the earlier
                                // ones.
                                if (c.getString("salesman_info_id").equals(salesmantable.editID)) {
                                    Sname.setText(c.getString("salesman_info_name"));
                                    // Stored without "+", while the form's rule asks for +91.
                                    Sphone.setText("+" + c.getString("salesman_info_phone"));
                                    Sdob.setText(c.getString("salesman_info_dob"));
                                    Semail.setText(c.getString("salesman_info_email"));
                                    // ArrayAdapter.getPosition returns -1 for a gender the
                                    // spinner's adapter does not hold.
                                    Sgender.setSelection(((ArrayAdapter) Sgender.getAdapter()).getPosition(c.getString("salesman_info_gender")));
                                    Saddress.setText(c.getString("salesman_info_address"));
                                    Scompany.setText(c.getString("salesman_info_company"));
                                    // Any value other than the text 1 leaves the box unchecked.
                                    Sactive.setChecked(c.getString("salesman_info_active").equals("1"));
                                    // Kept so a super admin's save leaves the salesman with its own admin.
                                    SadminHolder = c.getString("salesman_info_admin_id");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error is ", String.valueOf(error));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return authorization();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("admin_type", type);
                // The form fields are the session's admin type and the inherited id field.
                params.put("salesman_admin_id", id);
                return params;
            }
        };
        Volley.newRequestQueue(getApplicationContext()).add(req);
    }

    /**
     * Both requests use this. It builds a fresh map on each call from the inherited token, so a
     * null token is sent as the text null.
     */
    private Map<String, String> authorization() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + token);
        return headers;
    }

    /** Saves the form over the salesman instead of adding one. */
    @Override
    void salesmansignup() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example:6837/salesmaninfo/update_salesman",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first so it closes on every reply, including one
                        // that cannot be parsed.
                        progress.dismiss();
                        String msg = null;
                        try {
                            // A reply without a msg string throws. The exception text is toasted
                            // and the form stays open.
                            msg = new JSONObject(response).getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SalesmanEdit.this, e.toString(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(SalesmanEdit.this, msg, Toast.LENGTH_LONG).show();
                        // As on Salesman_info, a phone or e-mail in use keeps the form open.
                        if (!"The Phone number or Email is already in use, enter another.".equals(msg)) {
                            startActivity(new Intent(SalesmanEdit.this, salesmantable.class));
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        // Network failures and non-2xx statuses land here, and the form stays open
                        // for another try.
                        Toast.makeText(SalesmanEdit.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return authorization();
            }

            @Override
            protected Map<String, String> getParams() {
                // This starts from the inherited form params and adds the keys only an edit needs.
                // Volley reads salesmantable.editID at send time.
                Map<String, String> params = salesmanParams();
                params.put("salesman_id", salesmantable.editID);
                // This is null if the load reply never matched a row.
                params.put("salesman_adminid", SadminHolder);
                params.put("salesman_active", Sactive.isChecked() ? "1" : "0");
                return params;
            }
        };
        // Each save builds a new queue, as the load in onCreate does.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
