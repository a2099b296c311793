package com.fenritec.app;

import android.content.Context;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's one screen: Cordova's web view with the start page from config.xml.
 */
public class MainActivity extends CordovaActivity {
    // Read by the plug-ins that need a context outside their own calls (Printers).
    public static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadUrl(launchUrl);
    }
}
