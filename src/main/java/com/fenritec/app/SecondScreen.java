package com.fenritec.app;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.webkit.WebView;

/**
 * The customer display: a presentation on a second display whose whole content is a web view.
 */
public class SecondScreen extends Presentation {
    public WebView webview;

    public SecondScreen(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new WebView(getContext());
        webview.getSettings().setJavaScriptEnabled(true);
        setContentView(webview);
    }
}
