/*
 * Shows a web page on a secondary presentation display, driven by Cordova calls. "START" creates
 * the SecondScreen once, on the first presentation display found, and loads the given URL into its
 * webview; later "START" calls reuse it and only change the URL. "CLOSE" cancels it and clears the
 * static reference so the next "START" builds a new one.
 */
package com.fenritec.app;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class screening extends CordovaPlugin {

    public static Activity CordovaActivity = null;
    public static Context CordovaContext = null;
    public static SecondScreen secondaryDisplay = null;

    public static final String ACTION_START = "START";
    public static final String ACTION_CLOSE = "CLOSE";

    public boolean execute(String action,JSONArray args,CallbackContext callbackContext) throws JSONException {

        CordovaActivity = this.cordova.getActivity();
        CordovaContext = this.cordova.getContext();

        if(ACTION_START.equals(action)){
                // Read before posting, so a missing URL argument throws JSONException from
                // execute.
                final String url = args.getString(0);
                CordovaActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(secondaryDisplay == null) {
                            DisplayManager displayManager = (DisplayManager) cordova.getActivity().getSystemService(Context.DISPLAY_SERVICE);
                            if (displayManager != null) {
                                // Only the first presentation display is used when several exist.
                                Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
                                if (displays.length > 0) {
                                    secondaryDisplay = new SecondScreen(cordova.getActivity(), displays[0]);
                                    secondaryDisplay.show();
                                }
                            }
                        }
                        // With no presentation display, secondaryDisplay is still null and nothing
                        // is shown.
                        if(secondaryDisplay != null) {
                            secondaryDisplay.webview.loadUrl(url);
                        }
                    }
                });
        }

        if(ACTION_CLOSE.equals(action)){
            // Unlike START, this runs on the calling thread rather than being posted to the UI
            // thread.
            if(secondaryDisplay != null){
                secondaryDisplay.cancel();
                secondaryDisplay = null;
            }
        }


        // Returns true for every action; callbackContext is not used.
        return  true;
    }
}
