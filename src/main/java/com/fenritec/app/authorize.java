/*
 * Asks the Android runtime for one of three permissions on behalf of the web layer, chosen by the
 * action string a Cordova call passes to execute. Each matching branch moves to the UI thread,
 * checks whether the permission is already granted and, only if not, starts the system request;
 * nothing about the outcome is sent back to JavaScript.
 */
package com.fenritec.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class authorize extends CordovaPlugin {
    /**
     * Overwritten with the current activity and context on every execute call, so they hold
     * whatever Cordova supplied most recently.
     */
    public static Activity CordovaActivity = null;
    public static Context CordovaContext = null;

    public static final String ACTION_SMS = "SMS";
    public static final String ACTION_CALLLOG = "CALLLOG";
    public static final String ACTION_CONTACT = "CONTACT";
    /**
     * Shared by all three requests, so a result handler cannot tell them apart by this code alone.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;

    public boolean execute(String action,JSONArray args,CallbackContext callbackContext) throws JSONException {
        CordovaActivity = this.cordova.getActivity();
        CordovaContext = this.cordova.getContext();

        // The three checks are separate ifs, but the action names differ, so at most one branch
        // runs per call.
        if(ACTION_SMS.equals(action)){
            CordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int result = ContextCompat.checkSelfPermission(CordovaActivity, Manifest.permission.SEND_SMS);
                    if(result != PackageManager.PERMISSION_GRANTED){
                        // requestPermissions returns at once; the user's choice arrives later and
                        // is not awaited here.
                        ActivityCompat.requestPermissions(CordovaActivity, new String[]{Manifest.permission.SEND_SMS}, PERMISSION_REQUEST_CODE);
                    }
                }
            });
        }

        if(ACTION_CALLLOG.equals(action)){
            CordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int result = ContextCompat.checkSelfPermission(CordovaActivity, Manifest.permission.READ_CALL_LOG);
                    if(result != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(CordovaActivity, new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSION_REQUEST_CODE);
                    }
                }
            });
        }

        if(ACTION_CONTACT.equals(action)){
            CordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int result = ContextCompat.checkSelfPermission(CordovaActivity, Manifest.permission.READ_CONTACTS);
                    if(result != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(CordovaActivity, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);
                    }
                }
            });
        }




        // Returns true for any action, including unrecognized ones, and callbackContext is not
        // invoked.
        return true;
    }
}
