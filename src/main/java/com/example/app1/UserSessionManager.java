/*
 * Keeps the signed-in admin's session in a private SharedPreferences file. createUserLoginSession
 * writes the login flag and the admin's details. isUserLoggedIn and getUserDetails read them back,
 * and LogoutUser wipes the file and returns to MainActivity.
 */
package com.example.app1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

class UserSessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * The file is readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREFER_NAME = "AndroidExamplePref";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_USERNAME = "username";
    public static final String Token = "token";
    public static final String Admin_type = "type";
    public static final String Admin_status = "status";
    public static final String Admin_id = "id";
    static String lastUsername;


    public UserSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Stores the login flag and all details; commit writes them to disk before returning, so a
     * later getUserDetails sees them.
     */
    public void createUserLoginSession(String name, String username, String token, String type, String status ,String adminId){
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_USERNAME, username);
        editor.putString(Token, token);
        editor.putString(Admin_type, type);
        editor.putString(Admin_status, status);
        editor.putString(Admin_id, adminId);
        Log.d("werty", username);
        // A static copy, so it is shared by every instance in the process but does not survive a
        // process restart.
        lastUsername=username;

        editor.commit();
    }

    /**
     * Returns true after sending the user to MainActivity when no login is stored, and false when
     * the user is logged in.
     */
    public boolean checkLogin(){
        // Check login status
        if(!this.isUserLoggedIn()){

            // user is not logged in, redirect to MainActivity
            Intent i = new Intent(_context, MainActivity.class);

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because callers may pass the application context, which is not an
            // activity; CLEAR_TOP finishes any screens above an existing MainActivity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            _context.startActivity(i);

            return true;
        }
        return false;
    }



    public boolean isUserLoggedIn(){
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();

        // Missing keys give null values rather than absent entries, so callers always find all
        // five keys.
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(Token, pref.getString(Token, null));
        user.put(Admin_type, pref.getString(Admin_type, null));
        user.put(Admin_id, pref.getString(Admin_id, null));

        return user;
    }

    public void LogoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear() also removes the login flag, so isUserLoggedIn returns false afterwards.
        editor.commit();
        new Alarm().cnclAlarm(_context);
        new Alarms().cnclAlarms(_context);
        Intent i = new Intent(_context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }
}
