/*
 * Shows the bundled user manual: onCreate makes a WebView the whole screen and loads manual.html
 * from the app's assets folder.
 */
package com.calvozo.mks_elglobo;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

//Manual de usuario de la app (assets/manual.html).
public class WebViewManual extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/manual.html");
    }
}
