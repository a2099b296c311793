/*
 * Handles two Cordova actions, each by binding to the Sunmi inner printer service and working
 * inside the connection callback. POST downloads a receipt image from a print server and prints
 * it, then feeds paper and cuts. Drawer opens the cash drawer. The instance fields resultCallback
 * and bitmap are shared by both callbacks and outlive each call.
 */
package com.fenritec.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin that prints a receipt image or opens the cash drawer on a Sunmi printer.
 */
public class Printers extends CordovaPlugin {
   /**
    * Compared against the action string the JavaScript side passes to execute.
    */
   public static final String ACTION_DRAWER = "Drawer";
   public static final String ACTION_POST = "POST";

   public static Activity CordovaActivity;
   public static Context CordovaContext;
   /**
    * Passed to printBitmap, lineWrap, cutPaper and openDrawer.
    */
   public InnerResultCallback resultCallback;
   /**
    * Holds the most recently loaded receipt image; each POST overwrites it.
    */
   public Bitmap bitmap;
    @Override

    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // For POST, args[0] is the file name, appended unencoded to the conversion URL query
        // together with format=jpeg.
        if (ACTION_POST.equals(action)) {
            final String file = args.getString(0);
            // Runs only after bindService connects, so all printing waits on the service.
            InnerPrinterCallback callback = new InnerPrinterCallback() {

                @Override
                protected void onConnected(SunmiPrinterService service) {
                    Log.d("PRINTER", "PRINT: "+file);
                    // Always fetch a fresh image, bypassing Glide's disk and memory caches
                    RequestBuilder<Bitmap> request = Glide.with(MainActivity.context)
                        .asBitmap()
                        .load(preferences.getString("PrintServer", "https://www.printsrv.example")+"/admin/conv.php?file="+file+"&format=jpeg")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(new ObjectKey(System.currentTimeMillis()));
                    // Glide loads asynchronously and is asked to size the bitmap to 560 by 200
                    // pixels before delivering it to the target.
                    request
                        .apply(new RequestOptions().override(560, 200))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Order matters: image, then a 2-line feed so the print clears the
                                // cutter, then the cut, then commit and clear.
                                bitmap = resource;
                                try {
                                    service.printBitmap(bitmap, resultCallback);
                                    service.lineWrap(2,resultCallback);
                                    service.cutPaper(resultCallback);
                                    service.commitPrinterBuffer();
                                    service.clearBuffer();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    // RemoteException is the only failure reported back to the
                                    // JavaScript caller.
                                    callbackContext.error(e.toString());
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });

                    // Runs right after the load is started, not after onResourceReady, because
                    // into() returns before the image arrives.
                    Glide.get(MainActivity.context).clearMemory();
                }

                @Override
                protected void onDisconnected() {
                    // Shown for both actions whenever the service connection drops.
                    Toast.makeText(MainActivity.context, "Disconnected", Toast.LENGTH_SHORT).show();
                }
            };
            try {
                // The toast shows "true" or "false" for whether the bind request was accepted.
                boolean result = InnerPrinterManager.getInstance().bindService(MainActivity.context, callback);
                Toast.makeText(MainActivity.context, String.valueOf(result), Toast.LENGTH_SHORT).show();
            } catch (InnerPrinterException e) {
                e.printStackTrace();
            }
        }

        // Drawer reads no arguments from args.
        if (ACTION_DRAWER.equals(action)) {
            InnerPrinterCallback callback = new InnerPrinterCallback() {

                @Override
                protected void onConnected(SunmiPrinterService service) {
                    try {

                        // Commits any buffered printer commands before the drawer is opened.
                        service.commitPrinterBuffer();
                        service.openDrawer(resultCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }


                }

                @Override
                protected void onDisconnected() {
                    Toast.makeText(MainActivity.context, "Disconnected", Toast.LENGTH_SHORT).show();
                }
            };
            try {
                InnerPrinterManager.getInstance().bindService(MainActivity.context, callback);
            } catch (InnerPrinterException e) {
                e.printStackTrace();
            }
        }
         // Returns true for every action, including unknown ones.
         return true;
    }

}
