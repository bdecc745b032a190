/*
 * Shows a banner ad and loads into a WebView the help page whose address is read from the helpurl
 * string resource.
 */
package com.velmerio.girl;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class help extends AppCompatActivity {
    AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help);
        adView = findViewById(R.id.adViewhelp);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        WebView webView = findViewById(R.id.mywebview_help);


        // Reading the address from a string resource allows each locale's resources to point to a
        // different page.
        String urlString = getResources().getString(R.string.helpurl);

        webView.loadUrl(urlString);

    }
}
