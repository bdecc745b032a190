/*
 * Shows a result screen built from the launching intent and from shared state. The "txtmsg" extra
 * fills two text views, and the shared AppConfig.items list is shuffled in place and shown in a
 * list view. Besides a cancel button, three buttons each close the screen and then hand off
 * elsewhere: to a contact picker started for request code 101, to a web link, or to another
 * installed app launched by its package name. onActivityResult handles code 101 by querying the
 * picked contact. When the link or app launch fails, showMessage shows an install hint.
 */
package com.velmerio.girl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;

public class Activity_dialogs extends AppCompatActivity {
    ListView listView;
    ArrayAdapter<String> adapter = null;
    ImageButton imoButton, telegramButton;
    TextView messageView;
    Button whatsButton;
    Button cancelButton;
    boolean ready = false;
    TextView resultView;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    String message = "";

    void showMessage(String message) {

        new com.b.a.c.a(this)
                .a(message)
                .a(Color.WHITE)
                .c(Color.BLUE)
                .b(Toast.LENGTH_LONG)
                .a(Typeface.SERIF)
                .a()
                .d(20)
                .e(R.drawable.frind)
                .b()
                .b();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, which the contact-picker button uses, is handled; any other code
        // leaves the switch without doing anything.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    try {
                        // A null intent, URI or cursor throws inside this try and ends in the
                        // empty catch, so a failed pick is silent.
                        Uri contactUri = data.getData();

                        // A null projection returns every column of the picked contact, and only
                        // the first row is read before the cursor is closed.
                        Cursor c = getContentResolver().query(
                                contactUri, null,
                                null, null, null);

                        if (c.moveToFirst()) {
                            int phoneIndex = c
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                            c.getString(phoneIndex);

                        }
                        c.close();
                    } catch (Exception e) {

                    }

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, because requesting
        // them afterwards throws, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// hide the title bar

        this.setContentView(R.layout.activity_dialogs);
        LocaleHelper.setLocale(this, AppConfig.language);
        this.overridePendingTransition(R.anim.from_right, R.anim.to_left);

        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        listView = findViewById(R.id.mylistview);

        try {
            // The shuffle reorders the static list itself, so every screen that reads
            // AppConfig.items later sees the new order, not just this adapter.
            Collections.shuffle(AppConfig.items);
            adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, AppConfig.items);
        } catch (IllegalStateException e) {

        } catch (Exception e) {

        }
        // The adapter is set on the UI thread, which owns the views; adapter is null if
        // construction failed above, and the catch blocks swallow that.
        Runnable showItems = new Runnable() {
            @Override
            public void run() {
                try {

                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (IllegalStateException e) {

                } catch (Exception e) {

                }

            }
        };
        // onCreate already runs on the UI thread, so runOnUiThread executes showItems at once
        // rather than queueing it for later.
        runOnUiThread(showItems);
        AdView adView = findViewById(R.id.adView_dialog);
        messageView = findViewById(R.id.txt_msg_dialog);

        resultView = findViewById(R.id.txtresult);
        cancelButton = findViewById(R.id.btn_cancel_dialog);
        Intent i = this.getIntent();
        String phoneName = this.getString(R.string.phonname);

        // If the extra is missing, message is null and the "" + message concatenation shows the
        // literal text "null".
        message = i.getStringExtra("txtmsg");
        resultView.setText("" + message);
        // The prompt joins two string resources around the message in brackets, and then puts the
        // phone-name resource in quotes on its own line.
        messageView.setText(this.getString(R.string.success_searched) + "  [ " + message
                + "  ] " + this.getString(R.string.open_whatess_telegram_imo) + "\n'" + phoneName + "'");
        whatsButton = findViewById(R.id.img_btn_whats_dialog);

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imoButton = findViewById(R.id.img_btn_imo_dialog);
        telegramButton = findViewById(R.id.img_btn_telgram_dialog);

        whatsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The picker is started for result code 101, so a chosen contact comes back
                    // through onActivityResult.
                    finish();
                    Intent openContactsIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(openContactsIntent, 101);
                } catch (Exception e) {

                }


            }
        });

        telegramButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    finish();
                    // If no installed app can open this link, startActivity throws and the catch
                    // shows the install hint.
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleHelpBot"));
                    startActivity(browse);

                } catch (Exception e) {
                    showMessage(getString(R.string.you_should_install) + " telegram");
                }


            }
        });

        imoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    finish();
                    // The package manager returns null when the named package has no launch entry;
                    // the launch then fails into the catch, which shows the install hint.
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage("com.whatsapp");
                    startActivity(launchIntent);
                } catch (Exception e) {
                    showMessage(getString(R.string.you_should_install) + " whatssapp");
                }

            }
        });

    }
}
