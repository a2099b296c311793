/*
 * Bridges a Sunmi electronic scale to the Cordova web page. An "init" call obtains the
 * ScaleManager singleton and connects to the scale service; once connected, the scale is zeroed
 * and a data subscription pushes each reading into the page as a DOM 'Scale' event. Later "stop",
 * "zero" and "tare" calls act on the same static manager, each posted to the UI thread.
 */
package com.fenritec.app;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.sunmi.electronicscaleservice.ScaleCallback;
import com.sunmi.scalelibrary.ScaleManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class scale extends CordovaPlugin  {

    public static Activity CordovaActivity = null;
    public static Context CordovaContext = null;
    /**
     * Static and set only by connectScaleService, so it is shared by every instance of this plugin
     * and keeps its value after the service disconnects.
     */
    public static ScaleManager mScaleManager = null;

    public boolean execute(String action,JSONArray args,CallbackContext callbackContext) throws JSONException {
        CordovaActivity = this.cordova.getActivity();
        CordovaContext = this.cordova.getContext();


        // Every "init" call runs connectScaleService again, reconnecting and, once connected,
        // zeroing and subscribing again.
        if("init".equals(action)){
            CordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectScaleService();
                }
            });

        }

        // "stop", "zero" and "tare" use mScaleManager, which is only assigned when "init" runs;
        // before that they do nothing.
        if("stop".equals(action)){
            CordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mScaleManager == null) return;
                    try {
                        mScaleManager.cancelGetData();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        if("zero".equals(action)){
            CordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mScaleManager == null) return;
                    try {
                        mScaleManager.zero();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        if("tare".equals(action)){
            // Read on the calling thread before posting, so a missing first argument throws
            // JSONException out of execute instead of failing inside the Runnable.
            final String tare = args.getString(0);

            CordovaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mScaleManager == null) return;
                    try {
                        int tareAmount = Integer.parseInt(tare);
                        // A negative tare is sent as 0. For example, "-50" sends 0 and "120" sends
                        // 120. An argument that does not parse as an int sends nothing.
                        if(tareAmount < 0){
                            mScaleManager.digitalTare(0);
                        }else{
                            mScaleManager.digitalTare(tareAmount);
                        }
                    } catch (RemoteException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        // Returns true for every action, and callbackContext is not used; results reach the page
        // only through the dispatched events.
        return true;
    }

    public void connectScaleService() {

        mScaleManager = ScaleManager.getInstance(CordovaContext);

        mScaleManager.connectService(new ScaleManager.ScaleServiceConnection() {
            @Override
            public void onServiceConnected() {
                try {
                    // Zeroing comes before the subscription, so the readings the page receives are
                    // relative to whatever was on the scale when the service connected.
                    mScaleManager.zero();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                getScaleData();
            }
            // Left empty, so mScaleManager keeps its reference and later actions still call it
            // after a disconnect.
            @Override
            public void onServiceDisconnect() {

            }
        });
    }

    /**
     * Registers a callback for readings from the service; the "stop" action calls cancelGetData on
     * the same manager.
     */
    public void getScaleData(){
        try {
            mScaleManager.getData(new ScaleCallback.Stub() {
                @Override
                public void getData(int weight, final int tare, final int status) throws RemoteException {
                    // The callback is an AIDL stub and runs on a binder thread, while WebView
                    // calls must be made on the UI thread, so each reading is posted there.
                    CordovaActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("SCALER", "Trying: " + status + "/" + weight + "/" + tare);
                            // Builds a script that creates a DOM event named 'Scale' and attaches
                            // the three values as strings in e.tag; for weight 1250, status 1 and
                            // tare 0 the page receives e.tag = {"weight":"1250",
                            // "status":"1","tare":"0"}.
                            String events = "var e = document.createEvent('Event');\n" +
                                    "                   e.initEvent('Scale');\n" +
                                    "                    e.tag = {\"weight\":\""+weight + "\", \"status\":\""+status+"\",\"tare\":\""+tare+"\"};\n" +
                                    "                   document.dispatchEvent(e);";

                            webView.loadUrl("javascript:"+events);
                        }
                    });


                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
