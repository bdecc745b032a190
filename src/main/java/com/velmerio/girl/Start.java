/*
 * Collects and stores the user's phone number, then hands it on to search_main_window. onCreate
 * sets the locale and ads, wires the privacy link, the help button and two submit buttons, and
 * defaults the country picker from the network. It then calls loadSavedPhone, which may already
 * finish this screen when a number is stored, and loadSettings. The save button needs both
 * contacts permissions, granted through onRequestPermissionsResult; it replaces the rows of the
 * info and settings tables and passes the "startphone" and "DialCode" extras on. The continue
 * button passes the same extras for a valid number without saving anything.
 */
package com.velmerio.girl;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lamudi.phonefield.Country;
import com.lamudi.phonefield.PhoneEditText;

import java.util.ArrayList;
import java.util.List;

public class Start extends AppCompatActivity {

    PhoneEditText phoneInput;
    AdRequest adRequest;
    Button continueButton, helpButton;
    ArrayList<SettingRecord> settings;
    TextView privacyText;
    /**
     * Starts as "1", is replaced by loadSettings when a non-empty stored value exists, and is
     * written back with every save.
     */
    String countLastNum = "1";
    DatabaseHelper db = null;

    /**
     * These flags start false in every new instance and become true only in
     * onRequestPermissionsResult, so the save button first requests permissions in each new
     * instance.
     */
    boolean readContactsGranted = false, writeContactsGranted = false, storageGranted = false;

    private void requestPermissions() {
        // Request code 101 matches the case in onRequestPermissionsResult, and the order of this
        // array fixes grantResults indexes 0, 1 and 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }


    public void openUrl(String url) {

        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so the only way to close it is OK, and OK requests the
     * permissions again.
     */
    void showAlert(String title, String message) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(Start.this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(" ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The table's JSON must be longer than 5 characters, which rules out the empty "[]". The first
     * record is then rebuilt as "+" plus the country key plus the phone: 44 and "1234567890" give
     * "+441234567890". Any exception leaves the field as it was.
     */
    void loadSavedPhone() {
        try {
            ArrayList<PhoneRecord> myDataset = new ArrayList<>();
            db = new DatabaseHelper(this);
            String jsonValue = db.queryJson("select * from " + db.infoTable, "key_phone");
            if (jsonValue.trim().length() > 5) {
                myDataset = new Gson().fromJson(jsonValue, new TypeToken<List<PhoneRecord>>() {
                }.getType());

                phoneInput.getEditText().setText("+" + myDataset.get(0).getCountryKey() + myDataset.get(0).getMyPhone());
            }

            // When a number is stored and AppConfig.hasPhone is set, this screen is skipped and
            // search_main_window opens without extras.
            if (AppConfig.hasPhone && jsonValue.trim().length() > 5) {
                Start.this.finish();
                Intent i = new Intent(Start.this, search_main_window.class);
                startActivity(i);
            }


        } catch (NullPointerException ne) {

        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // The indexes follow the requestPermissions array: 0 is read contacts, 1 is write
                // contacts and 2 is storage. A denied entry leaves its flag unchanged.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        readContactsGranted = true;
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        writeContactsGranted = true;
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED)
                        storageGranted = true;
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * A length above 10 rules out "[]". countLastNum keeps "1" when the value is null, empty, or
     * when parsing throws.
     */
    void loadSettings() {
        try {

            db = new DatabaseHelper(this);
            String jsonValue = db.queryJson("select * from " + db.settingsTable, "key_phone");
            if (jsonValue.trim().length() > 10) {
                settings = new Gson().fromJson(jsonValue,
                        new TypeToken<List<SettingRecord>>() {
                        }.getType());

                if (settings.get(0).getCountLastNum() != null) {

                    if (settings.get(0).getCountLastNum().length() > 0)
                        countLastNum = settings.get(0).getCountLastNum().trim();
                }
            }
        } catch (NullPointerException ne) {

        } catch (Exception e) {

        }

    }

    /**
     * The network country code is uppercased for setDefaultCountry, so "gb" becomes "GB".
     */
    public String getCountryIso() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

        return telephonyManager.getNetworkCountryIso().toUpperCase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_start);
        LocaleHelper.setLocale(this, AppConfig.language);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        AdView adView = findViewById(R.id.adView_start);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        privacyText = this.findViewById(R.id.txt_privacy_policy);
        privacyText.setClickable(true);
        privacyText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Start.this.openUrl("https://policy-blog.example/privacy-policy.html");
            }
        });

        helpButton = this.findViewById(R.id.help_html);
        helpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Start.this, help.class);
                startActivity(i);
            }
        });

        Button getDataButton = findViewById(R.id.button3);
        continueButton = findViewById(R.id.btn_cancel_save_start);

        phoneInput = findViewById(R.id.edit_text);
        phoneInput.setHint(R.string.phone_hint);
        continueButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty number or an invalid number closes the screen without opening
                // search_main_window. Only a valid number moves on, and this path stores nothing.
                if (phoneInput.getPhoneNumber().trim().length() == 0) {
                    Start.this.finish();
                } else {
                    if (phoneInput.isValid()) {
                        phoneInput.setError(null);
                        Start.this.finish();
                        // The dial code comes from the Country object selected in the picker's
                        // spinner.
                        int dialCode = ((Country) phoneInput.getSpinner()
                                .getSelectedItem()).getDialCode();
                        Intent i = new Intent(Start.this, search_main_window.class);
                        i.putExtra("startphone", phoneInput.getPhoneNumber());
                        i.putExtra("DialCode", dialCode);
                        startActivity(i);
                    } else {
                        Start.this.finish();
                    }
                }


            }
        });


        phoneInput.setDefaultCountry(getCountryIso());

        loadSavedPhone();

        loadSettings();


        getDataButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both contacts flags must be true; storage permission is not checked here.
                if (readContactsGranted && writeContactsGranted) {
                    boolean myValid = false;


                    if (phoneInput.isValid()) {
                        phoneInput.setError(null);
                        myValid = true;
                    } else {
                        phoneInput
                                .setError(getString(R.string.invalid_phone_number));
                        myValid = false;
                    }
                    if (myValid) {

                        String longPhone = "";

                        int myCountryCode = ((Country) phoneInput
                                .getSpinner().getSelectedItem()).getDialCode();
                        // The dial code's length sets how many characters are cut below. For
                        // "+441234567890" with dial code 44 the cut is 3 characters, leaving
                        // "1234567890"; without the plus the cut is 2.
                        String countryCode = String.valueOf(myCountryCode);

                        db = new DatabaseHelper(Start.this);
                        // Deleting before inserting keeps the info table at one row, which is the
                        // first record that loadSavedPhone reads.
                        db.execute("delete from " + db.infoTable);
                        // strip the dial code (and a leading '+') from the full number
                        if (phoneInput.getPhoneNumber().contains("+"))
                            longPhone = phoneInput.getPhoneNumber().substring(
                                    countryCode.length() + 1);
                        else
                            longPhone = phoneInput.getPhoneNumber().substring(
                                    countryCode.length());

                        ContentValues values = new ContentValues();
                        values.put("my_phone", longPhone);
                        values.put("country_key", myCountryCode);
                        db.insertRow(values, db.infoTable);
                        // The settings table is replaced the same way, and the countLastNum that
                        // loadSettings read is carried over.
                        db.execute("delete from " + db.settingsTable);

                        values = new ContentValues();
                        values.put("last_phone_saved", longPhone);
                        values.put("countlastnum", countLastNum);
                        db.insertRow(values, db.settingsTable);


                        Start.this.finish();
                        Intent i = new Intent(Start.this, search_main_window.class);
                        // The full number including its dial code is passed on, not the stripped
                        // longPhone.
                        i.putExtra("startphone", phoneInput.getPhoneNumber());
                        i.putExtra("DialCode", myCountryCode);
                        startActivity(i);

                    } else {
                        Toast.makeText(Start.this, getString(R.string.invalid_phone_number), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Asks for the permissions and also shows the explanation dialog, whose OK
                    // asks once more.
                    requestPermissions();
                    showAlert("info!", Start.this.getString(R.string.explainmsg));
                }


            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The locale is reapplied each time the screen returns to the foreground, and any
            // failure is ignored.
            LocaleHelper.setLocale(this, AppConfig.language);
        } catch (Exception e) {

        }
    }

}
