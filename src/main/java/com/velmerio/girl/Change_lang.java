/*
 * Lets the user choose an app language and then opens Start. On creation it reads the saved
 * language preference. When a language is saved and the "load_start_direct" extra is absent or
 * true, the screen goes straight to Start. Each language button passes its code to
 * LocaleHelper.setLocale, copies it into AppConfig.language and then calls openStart, which
 * finishes this screen and launches Start.
 */
package com.velmerio.girl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class Change_lang extends AppCompatActivity {
    Button englishButton, arabicButton, frenchButton, hindiButton, turkishButton, persianButton, hebrewButton, germanButton;
    private String pendingLang = "fr";
    /**
     * Defaults to true, so when the launching intent carries no "load_start_direct" extra, a saved
     * language skips this screen.
     */
    boolean directStart = true;

    /**
     * Reads the "Locale.Helper.Selected.Language" preference, with the literal text "null"
     * returned when nothing is stored. As a side effect it copies that same value, "null"
     * included, into AppConfig.language.
     */
    String getSavedLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Change_lang.this);
        AppConfig.language = prefs.getString("Locale.Helper.Selected.Language", "null");
        return prefs.getString("Locale.Helper.Selected.Language", "null");
    }

    /**
     * finish only marks this activity to close, so the startActivity call after it still runs and
     * Start opens on top.
     */
    void openStart() {
        Change_lang.this.finish();
        Intent i = new Intent(Change_lang.this, Start.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_lang);
        // hasExtra guards the getExtras call, so an intent without extras keeps directStart at
        // true.
        if (this.getIntent().hasExtra("load_start_direct"))
            directStart = this.getIntent().getExtras().getBoolean("load_start_direct");


        Log.e("language=", getSavedLanguage());
        // The saved value is compared against the "null" sentinel after trimming. openStart does
        // not return from onCreate, so the buttons below are still wired even when Start is
        // opened.
        if (!getSavedLanguage().trim().equals("null") && directStart) {
            openStart();

        }
        englishButton = findViewById(R.id.button_EN);
        arabicButton = findViewById(R.id.button_AR);
        frenchButton = findViewById(R.id.btn_FR);
        hindiButton = findViewById(R.id.btn_hind);
        turkishButton = findViewById(R.id.button_tr);
        persianButton = findViewById(R.id.button_iran);
        hebrewButton = findViewById(R.id.button_sirail);
        germanButton = findViewById(R.id.button_german);


        // Each handler applies the locale first and updates AppConfig.language before openStart,
        // because Start's onCreate passes AppConfig.language to LocaleHelper.setLocale.
        germanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Change_lang.this, "de");
                AppConfig.language = "de";
                openStart();
            }
        });
        hebrewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // "iw" is the language code that java.util.Locale uses for Hebrew.
                LocaleHelper.setLocale(Change_lang.this, "iw");
                AppConfig.language = "iw";
                openStart();
            }
        });

        persianButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                LocaleHelper.setLocale(Change_lang.this, "fa");
                AppConfig.language = "fa";
                openStart();
            }
        });


        turkishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                LocaleHelper.setLocale(Change_lang.this, "tr");
                AppConfig.language = "tr";
                openStart();
            }
        });


        englishButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                LocaleHelper.setLocale(Change_lang.this, "en");
                AppConfig.language = "en";

                openStart();
            }
        });

        arabicButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                LocaleHelper.setLocale(Change_lang.this, "ar");
                AppConfig.language = "ar";

                openStart();
            }
        });

        frenchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingLang = "fr";
                LocaleHelper.setLocale(Change_lang.this, "fr");
                AppConfig.language = "fr";
                openStart();

            }
        });

        hindiButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                LocaleHelper.setLocale(Change_lang.this, "hi");
                AppConfig.language = "hi";
                openStart();
            }
        });

    }
}
