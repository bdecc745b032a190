/*
 * Screen that writes generated phone numbers into the device contacts under a shared name prefix,
 * counts and bulk-deletes those contacts, and shows banner and interstitial ads around the work.
 * On creation it reads the stored phone record and then the stored settings row, so the settings
 * row's last number overrides the phone record's. A search runs in SearchContactsTask: the
 * background loop advances currentNumber and appends to generatedNumbers, while each contact
 * insert and the sequence counter happen in runnables posted to the UI thread. When the loop ends,
 * the next number and sequence are written back to the settings table, so the following run
 * resumes there. Deletion goes through confirmDelete, which builds the progress dialog that
 * DeleteContactsTask then shows and updates.
 */
package com.velmerio.girl;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds the search state shared between the UI thread and the background tasks: currentNumber is
 * the next candidate number, sequence is the suffix of the next contact name, and generatedNumbers
 * is the list whose size ends the loop.
 */
public class search_main_window extends AppCompatActivity {
    TextView countText;
    EditText countInput;
    LinearLayout progressLayout;
    DatabaseHelper db;
    Button helpButton, deleteButton, searchButton;
    CircularProgressBar circularProgress;
    String namePrefix = "";
    ArrayList<PhoneRecord> savedPhones;
    ProgressDialog progressDialog;
    CheckBox slowModeBox;
    InterstitialAd interstitialAd;
    private AdView adView,adViewTemp;
    private AdRequest adRequest;
    /**
     * Starts at 1 but is replaced by the value loaded from the database in loadSavedPhones or
     * loadSavedEntries when one exists.
     */
    long currentNumber = 1;
    int unusedCount = 0;
    int deletedCount = 0;
    int countryCode = 0;
    /**
     * Parsed from the settings table JSON; only its first element is read.
     */
    ArrayList<SettingRecord> savedEntries;
    ArrayList<String> generatedNumbers;
    /**
     * Scratch map that is cleared and refilled for each candidate number in slow mode: a digit
     * string maps to how often it occurs.
     */
    Map<String, Integer> digitCounts;
    Integer digitCount;
    String[] digits;
    Thread worker;
    boolean slowMode;
    /**
     * Decides whether onResume shows the interstitial; it flips to true on a resume where it was
     * false, so an ad appears only on the resume after that.
     */
    boolean showAdOnResume;
    String zeroText;
    /**
     * The bounds of the random target count used by the search button; both ends are included.
     */
    final int minCount = 20;
    final int maxCount = 70;
    /**
     * Set once the search is past 10% and an interstitial is loaded; it is reset on each new
     * search, each delete and at the end of a search.
     */
    private boolean adPrimed;
   /**
    * Numeric suffix of the next contact name, stored as countlastnum so that names continue across
    * runs.
    */
   int sequence = 1;
    /**
     * These start false and are set only in onRequestPermissionsResult, so the checks in onCreate
     * always take the request branch.
     */
    boolean readPermitted,writePermitted;
    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are reset here because the activity can be recreated after finish() and restart
        // from other screens.
        super.onCreate(savedInstanceState);
        if (savedInstanceState !=null){
            // Runs only when the activity is being rebuilt from a saved state.
            new com.a.a.a.a.a_2(this, "com.velmerio.girl").a(3).a("rate the app").c("not now").b("rate-تقييم").b(3).a();

        }
        progressDialog = null;
        zeroText = "0";
        currentNumber = 1;
        unusedCount = 0;
        deletedCount = 0;
        countryCode = 0;
        namePrefix = "";
        worker = null;
        slowMode = false;
        showAdOnResume = false;
        generatedNumbers = new ArrayList<String>();
        digitCounts=new HashMap<String, Integer>();
        digitCount=0;

        setContentView(R.layout.search_main_activity);
        Log.e("main ", "creeaeaeeaeaeeaeaet");

        searchButton = findViewById(R.id.btnserach);
        deleteButton = findViewById(R.id.button_mydel1);
        helpButton = findViewById(R.id.btn_myhelp);
        // A locale failure is swallowed so that the screen still opens in the default language.
        try {
            LocaleHelper.setLocale(this, AppConfig.language);
        }catch (Exception e){}
        // The name prefix is read after the locale is set so that it comes from the chosen
        // language's resources; every count, insert and delete matches on it.
        namePrefix = getString(R.string.phonname);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        progressLayout = findViewById(R.id.progress_layout);
        try {
            circularProgress = findViewById(R.id.circularProgressBar1);
            circularProgress.setProgressWithAnimation(100, 1000);
            circularProgress.setAlpha(0.5f);

        }catch (NumberFormatException e){

        }
        catch (Exception e){
        }

        slowModeBox = findViewById(R.id.checkBox21);
        countInput = findViewById(R.id.edt_txt_count_contact);
        countText = findViewById(R.id.textView21);

        savedEntries = new ArrayList<SettingRecord>();
        adView = findViewById(R.id.adView);
        adViewTemp = findViewById(R.id.adView_temp);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd.loadAd(adRequest);
        // After the interstitial is closed, the next one is loaded at once and the resume flag is
        // cleared, so the next resume does not show an ad straight away.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showAdOnResume = false;

                interstitialAd.loadAd(adRequest);
            }
        });

        try {
            if (readPermitted && writePermitted)
                countContacts(search_main_window.this);
            else
                askContactPermissions();
        }

        catch (Exception e){}
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared hasPhone flag before going back to Start; the language menu
                // path sets it to true instead.
                AppConfig.hasPhone = false;
                finish();
                Intent intent = new Intent(search_main_window.this, Start.class);
                startActivity(intent);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete run may set adPrimed again; DeleteContactsTask shows the interstitial
                // when it finishes.
                adPrimed = false;
               interstitialAd.loadAd(adRequest);
                try {
                    confirmDelete(search_main_window.this);

                } catch (SecurityException se){
                }


            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is sent on every press, but the flags tested next only change after
                // the asynchronous result callback, so a first press without grants reaches the
                // alert.
                askContactPermissions();

             if (readPermitted && writePermitted) {
                 adView.loadAd(adRequest);
                 adViewTemp.loadAd(adRequest);
                 adPrimed = false;
                 if (!interstitialAd.isLoaded())
                     interstitialAd.loadAd(adRequest);
                 Random randomGenerator =  new  Random ();
                 // nextInt(51) + 20 gives a target of 20 to 70 contacts; for example a draw of 15
                 // sets the field to 35.
                 countInput.setText(String.valueOf(randomGenerator.nextInt(maxCount - minCount + 1) + minCount));
                 // The field was filled just above, so this branch runs only if the text is blank
                 // after trimming.
                 if (countInput.getText().toString().trim().length() == 0) {
                     countInput.setError(getString(R.string.invalid_counts));
                 } else {
                     showMessage(getString(R.string.wait) + "  ...");
                     generatedNumbers.clear();

                     adViewTemp.setVisibility(View.VISIBLE);
                     progressDialog = new ProgressDialog(search_main_window.this);
                     progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                     progressDialog.setMessage("wait.........");
                     progressDialog.setIndeterminate(true);
                     progressDialog.setCancelable(false);
                     // The target count from the field sets the dialog maximum; the search loop
                     // reads the same field again on every pass.
                     progressDialog.setMax(Integer.parseInt(countInput.getText().toString().trim()));
                     showAdOnResume = false;
                     // The AsyncTask's argument is not read by SearchContactsTask.
                     new SearchContactsTask().execute("");
                 }
             }
                else
                 showAlert("permission-اذونات سماح ","allow the app  for permession\nلن يعمل التطبيق من غير اذن كتابه الاسماء للهاتف");
            }
        });
        // Order matters: loadSavedEntries runs second, so its stored last number replaces the one
        // from the phone record.
        loadSavedPhones();
        loadSavedEntries();
    }
    /**
     * Queries the contacts Data table for rows whose NUMBER column contains namePrefix, shows the
     * row count in countText and returns it; the count is of data rows, not of distinct contacts.
     */
    private int countContacts(Context context) {
        try {
            String selection = String.format("%s like ?",
                    ContactsContract.CommonDataKinds.Phone.NUMBER);
            // The prefix is wrapped in % wildcards, so a match can occur anywhere in the column
            // value.
            String[] selectionArgs = { "%" + namePrefix + "%" };
            String[] projection = new String[] {
                    ContactsContract.Data.CONTACT_ID };

            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, projection,
                    selection, selectionArgs, null);

            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                countText.setText(getString(R.string.count_contact) + count);
                return count;
            } else {
                // A null cursor shows "= 0" and returns 0; a security or runtime failure also
                // returns 0 but leaves the label as it was.
                countText.setText(getString(R.string.count_contact) + "= 0");
            }
            return 0;
        } catch (SecurityException se) {
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
        return 0;
    }
    /**
     * Counts the matching rows for the confirmation text and builds the progress dialog that
     * DeleteContactsTask.onPreExecute shows, so this must run before that task starts.
     */
    private void confirmDelete(final Context context) {
        try {
            // Reset here because DeleteContactsTask only increments it and reports it as the
            // progress value.
            deletedCount = 0;
            progressDialog = new ProgressDialog(search_main_window.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("delete.........");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            String selection = String.format("%s like ?", ContactsContract.CommonDataKinds.Phone.NUMBER);
            String[] selectionArgs = {"%" + namePrefix + "%"};
            String[] projection = new String[]{ContactsContract.Data.CONTACT_ID};

            AlertDialog.Builder builder = new AlertDialog.Builder(search_main_window.this);
            builder.setTitle(" !!" + getString(R.string.Alert));
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
                builder.setMessage(getString(R.string.delet_msg) + cursor.getCount());
                cursor.close();
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete runs only after the user confirms; Cancel just closes the
                        // dialog.
                        dialog.dismiss();
                        new DeleteContactsTask().execute("");
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

        } catch (SecurityException se) {}
        catch (Exception e) {
        }
    }

    /**
     * Request code 102 is the case handled in onRequestPermissionsResult; the order of the array
     * fixes grantResults[0] as read and grantResults[1] as write.
     */
    private void askContactPermissions() {
        android.support.v4.app.ActivityCompat.requestPermissions(search_main_window.this, new String[] {android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS}, 102);
    }


    private void onMessageReceived() {
    }
    /**
     * Each message goes to onMessageReceived, which has an empty body.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMessageReceived();
        }
    };
    void showMessage(String msg){

        new com.b.a.c.a(this)
                .a(msg)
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
    /**
     * Adds one contact in a single batch: a raw contact with no account, then a structured-name
     * row and a mobile-number row that both back-reference that raw contact by its index in the
     * list.
     */
    public void insertContact(String contactNumber, String contactName){

        try{
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            // The raw contact is the first operation, so this index is 0 and the later rows get
            // the new raw contact id from result 0 of the batch.
            int rawContactInsertIndex = operations.size();
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.Data.DATA1, contactName.trim())
                    .build());
            operations.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                            rawContactInsertIndex)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,

                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE

                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            contactNumber.trim())
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());


            try {

                // The three operations are applied together; a RemoteException or any other
                // exception is swallowed, so a failed insert leaves no sign to the caller and the
                // search still moves on to the next number.
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);

            } catch (RemoteException e) { }

        }catch (SQLiteException ue){}catch (Exception e){}
    }
    /**
     * The only button asks for the contact permissions again; the dialog cannot be cancelled by
     * tapping outside it.
     */
    void showAlert(String title,String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(" ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        askContactPermissions();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Reads the JSON of phone records from the info table; when the text is longer than 8
     * characters it takes the first record's number as currentNumber and its country key as
     * countryCode.
     */
    void loadSavedPhones(){

        try {
            savedPhones = new ArrayList<PhoneRecord>();
            db = new DatabaseHelper(this);
            String phonesJson = db.queryJson("select * from " + db.infoTable, "key_phone");
            if (phonesJson.trim().length() > 8) {
                savedPhones = new Gson().fromJson(phonesJson, new TypeToken<List<PhoneRecord>>() {
                }.getType());
                // A number that fails Long.parseLong or an empty list throws and is caught below,
                // leaving the defaults unchanged.
                currentNumber = Long.parseLong(savedPhones.get(0).getMyPhone().trim());
                countryCode = savedPhones.get(0).getCountryKey();
                countText.setText(currentNumber + "");
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

    }
    /**
     * Restores the resume point from the settings table: the first entry's last saved number and
     * its stored sequence count.
     */
    void loadSavedEntries(){

        try{
            db = new DatabaseHelper(this);
            String settingsJson = db.queryJson("select * from " + db.settingsTable, "key_phone");

            // The JSON must be longer than 10 characters after trimming before it is parsed.
            if (settingsJson.trim().length() > 10) {
                savedEntries = new Gson().fromJson(settingsJson, new TypeToken<List<SettingRecord>>() {
                }.getType());
                // Appending "" turns a null value into "null", which has 4 characters, so null and
                // numbers shorter than 6 digits are skipped.
                if ((savedEntries.get(0).getLastPhoneSaved()+"").length()> 5) {
                    currentNumber = Long.parseLong(savedEntries.get(0).getLastPhoneSaved().trim());
                    // Defaults to 1 when no count was stored, so names restart at prefix~1.
                    sequence = 1;
                    if (savedEntries.get(0).getCountLastNum() !=null)
                sequence = Integer.parseInt(savedEntries.get(0).getCountLastNum().trim());
                    countText.setText(currentNumber + "");
                }
            }
        }
        catch (NullPointerException e){}
        catch (Exception e){}

    }


    /**
     * Runs the search: onPreExecute hides the buttons, the background loop generates and inserts
     * numbers, and onPostExecute saves the resume point and restores the screen.
     */
    private class SearchContactsTask extends AsyncTask<String, String, String> {
        private String errorMessage;
        int progress = 0;

        protected void showProgress(String... params) {
            // Do nothing.
        }

        @Override
        protected void onPreExecute() {
            try{
            // Clears the shared item list that is filled during this run; a failure here is
            // ignored.
            AppConfig.items.clear();
         }catch (Exception e){}
            searchButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            helpButton.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            // The checkbox is read once at the start, so toggling it during a run has no effect
            // until the next run.
            slowMode = slowModeBox.isChecked();
            countText.setText(currentNumber+"");
        }

        @Override
        protected void onProgressUpdate(String... params) {
            showProgress(params);
        }

        /**
         * Loops until generatedNumbers reaches the count in countInput and increments
         * currentNumber on each pass; in slow mode only numbers with few distinct digits are kept,
         * otherwise every number is kept.
         */
        protected String searchNumbers(String... params) {

            publishProgress("Sleeping...");
            try {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                            adViewTemp.loadAd(adRequest);
                            adViewTemp.setVisibility(View.VISIBLE);
                            if (!interstitialAd.isLoaded())
                                interstitialAd.loadAd(adRequest);
                        }
                });

                // The field text is parsed again on each pass; a value that cannot be parsed
                // throws, which ends the loop through the catch below and leaves the message in
                // errorMessage.
                while (generatedNumbers.size() < Integer.parseInt(countInput.getText().toString().trim())) {

                    if (slowMode) {
                        // count how often each digit occurs in the current number
                        digitCount=0;
                        digitCounts.clear();
                        // Each digit character is counted; for example 55512 gives 5→3, 1→1 and
                        // 2→1, which is three keys.
                        digits=String.valueOf(currentNumber).split("");
                        for(String num:digits){
                            digitCount = digitCounts.get(num);
                            digitCounts.put(num, (digitCount == null) ? 1 : digitCount + 1);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countText.setText(getString(R.string.trying) + "Search..._wait...");
                            }
                        });
                        // A number is kept only when it has at most four distinct keys, so with
                        // 55512 it is kept, while 1234567 with seven keys is skipped without a
                        // pause.
                        if (digitCounts.size() <=4) { // only numbers made of few distinct digits
                            generatedNumbers.add(String.valueOf(currentNumber));
                            // The value is copied because currentNumber keeps changing on this
                            // thread before the posted runnable runs.
                            final long number = currentNumber;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The colour follows the count: even counts are red, odd
                                    // multiples of 3 are black, and the rest are magenta.
                                    if ((generatedNumbers.size() % 2) == 0) {
                                        countText.setTextColor(Color.RED);
                                    } else if ((generatedNumbers.size() % 3) == 0) {
                                        countText.setTextColor(Color.BLACK);
                                    } else {
                                        countText.setTextColor(Color.MAGENTA);
                                    }
                                    // The fraction done, for example 7 kept out of a target of 35
                                    // gives 0.2, which shows 20% and passes the 10% mark used for
                                    // adPrimed.
                                    Float progressCount = generatedNumbers.size() / Float.valueOf(countInput.getText().toString());
                                    circularProgress.setProgress(progressCount * 100);
                                    if (progressCount * 100 > 10 && !adPrimed) {
                                        if (interstitialAd.isLoaded()) {
                                            adPrimed = true;
                                        }

                                    }
                                    countText.setText(number + getString(R.string.thisspecial));
                                    // The insert and the sequence increment run on the UI thread,
                                    // so the name suffix follows the order in which the runnables
                                    // run; with countryCode 20 and number 55512 the stored number
                                    // is +2055512.
                                    insertContact("+" + countryCode + number, namePrefix + "~" + sequence);
                                    AppConfig.items.add(namePrefix + "~" + sequence +  "\n" + number);
                                    sequence++;
                                }
                            });

                            try {
                                // Sleeps 200 ms only after a kept number, which also gives the
                                // posted insert time to run.
                                Thread.sleep(200);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        }
                }
                            else {
                                // Every number is kept; the item list gets its entry here on the
                                // background thread, unlike slow mode, which adds it inside the
                                // runnable.
                                generatedNumbers.add(String.valueOf(currentNumber));
                       AppConfig.items.add(namePrefix + "~" + sequence + "\n" + currentNumber);
                                Random rnd = new Random();
                                // The offset is from 0 to 808524 and only changes the text shown;
                                // the contact is still inserted with the unshifted number.
                                final int randomOffset = rnd.nextInt(808525);
                                final long number = currentNumber;



                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countText.setText(String.valueOf(number + randomOffset));
                                        if ((generatedNumbers.size() % 2) == 0) {
                                            countText.setTextColor(Color.RED);


                                        } else if ((generatedNumbers.size() % 3) == 0) {
                                            countText.setTextColor(Color.BLACK);
                                        } else {
                                            countText.setTextColor(Color.MAGENTA);
                                        }
                                        Float progressCount = generatedNumbers.size() / Float.valueOf(countInput.getText().toString());
                                        circularProgress.setProgress(progressCount * 100);
                                        if (progressCount * 100 > 10 && !adPrimed) {
                                            if (interstitialAd.isLoaded()) {
                                                adPrimed = true;
                                            }

                                        }


                                        // This dialog was created but not shown by the search
                                        // button, so only its message text changes here.
                                        progressDialog.setMessage(generatedNumbers.size() + " .... Loading ....");
                                        countText.setText(getString(R.string.wait) + "." + generatedNumbers.size());
                                        insertContact("+" + countryCode + number, namePrefix + "~" +sequence);
                                        sequence++;
                                    }
                                });

                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            }
                        // Advances after every pass, kept or not, so the saved currentNumber is
                        // the first number not yet tried.
                        currentNumber++;
            }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return errorMessage;
        }

        /**
         * Saves the resume point, restores the buttons, refreshes the count and then opens
         * Activity_dialogs with the target count text.
         */
        protected void onSearchFinished(String result) {

            try{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adViewTemp.setVisibility(View.GONE);
                        db = new DatabaseHelper(search_main_window.this);
                        // The settings table is emptied first so that it holds a single row, the
                        // one read back as the first entry by loadSavedEntries.
                        db.execute("delete from " + db.settingsTable);
                        ContentValues values = new ContentValues();
                        // The keys last_phone_saved and countlastnum hold the values that
                        // loadSavedEntries reads back as currentNumber and sequence.
                        values.put("last_phone_saved", currentNumber);
                        values.put("countlastnum", sequence);
                        db.insertRow(values, db.settingsTable);
                        searchButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        helpButton.setVisibility(View.VISIBLE);
                        countText.setText(currentNumber+"");
                        showMessage(getString(R.string.successful));
                        progressDialog.setMessage(getString(R.string.successful));
                        countText.setText(currentNumber + "");
                        adPrimed = false;
                        progressDialog.dismiss();
                        try {
                            if (readPermitted && writePermitted)
                                countContacts(search_main_window.this);
                            else
                                askContactPermissions();
                        }
                        catch (SecurityException se){}
                    }
                });
                // This runs on the calling thread without waiting for the posted runnable above,
                // so the next screen may start before the database write.
                Intent intentStart = new Intent(search_main_window.this, Activity_dialogs.class);
                intentStart.putExtra("txtmsg", countInput.getText().toString());
                startActivity(intentStart);

            }catch (Exception e){}

        }

        @Override
        protected String doInBackground(String... params) {
            return searchNumbers(params);
        }


        @Override
        protected void onPostExecute(String result) {
            onSearchFinished(result);
        }

    }

    /**
     * Deletes every contact whose Data rows match the name prefix, showing progress in the dialog
     * made by confirmDelete and showing the interstitial when it ends.
     */
    class DeleteContactsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Depends on confirmDelete having created progressDialog just before this task was
            // started.
            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... urls) {
            return deleteContacts(urls);
        }

        /**
         * Each matching Data row queues a delete of the raw contacts with that row's CONTACT_ID,
         * which is applied at once; a contact with several matching rows gets one delete per row.
         */
        protected String deleteContacts(String... params) {

            String selection = String.format("%s like ?",
                    ContactsContract.CommonDataKinds.Phone.NUMBER);
            String[] selectionArgs = { "%" + namePrefix + "%" };
            String[] projection = new String[] { ContactsContract.Data.CONTACT_ID };

            Cursor cursor = getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            while (cursor.moveToNext()) {
                // Incremented on the background thread and read by the posted runnable, so the
                // number shown can be ahead of the row that posted it.
                deletedCount++;
                String where = String.format("%s = ?", ContactsContract.Data.CONTACT_ID);
                String[] args = { Long.toString(cursor.getLong(0)) };
                ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(where, args).build());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(deletedCount);
                        progressDialog.setMessage(getString(R.string.deleteing) + "  ......" + deletedCount);
                    }
                });
                try {

                    // The batch is applied per row and cleared only when it succeeds; after a
                    // failure the operations stay in the list and are applied again with the next
                    // row.
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    ops.clear();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }catch (SecurityException se){}
            }
            cursor.close();

            // After the loop the dialog is dismissed, the count label is refreshed when both
            // permissions are held, and the interstitial is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    try {
                        if (readPermitted && writePermitted)
                            countContacts(search_main_window.this);
                        else
                            askContactPermissions();
                        interstitialAd.show();


                    } catch (SecurityException se){}
                    catch (Exception e){}
                }
            });

            // The result is always null, and onDeleteFinished has an empty body.
            return null;
        }

        protected void onDeleteFinished(String result) {
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteFinished(result);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each id is tested separately, so only one branch runs for a given item, and the item
        // then also goes to the superclass handler.
        if (id == R.id.helpmenu) {
            Intent helpIntent = new Intent(this, help.class);
            startActivity(helpIntent);
        }

        if (id == R.id.rate_app) {
            String url = "market://details?id=com.velmerio.girl";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        }
        // Finishes this screen before opening the language screen; load_start_direct is false and
        // hasPhone is set to true for that screen.
        if (id == R.id.languagechang) {
            try {
                finish();
                Intent intent = new Intent(this, Change_lang.class);
                intent.putExtra("load_start_direct", false);
                AppConfig.hasPhone = true;
                startActivity(intent);
            } catch (Exception e) {
            }

        }
        if (id == R.id.action_name) {
            // The share text is the localized message between asterisks, followed by the store
            // link.
            String shareBody = "*" + getString(R.string.share_message);
            shareBody += "*";
            shareBody += "https://play.google.com/store/apps/details?id=com.velmerio.girl";


            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(myIntent, "Share"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request 102, sent by askContactPermissions, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 102:
                if (grantResults.length > 0) {
                     // Read is the first permission in the request array and write is the second.
                     if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                       {
                           // These flags are only ever set to true, so a permission revoked later
                           // is not reflected until the activity is created again.
                           readPermitted = true;
                       }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                      {
                          writePermitted = true;
                      }

                    }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("main window","reeeeeesssssum");
        // A resume with the flag false only sets it, so the ad shows on the following resume; for
        // example after onCreate the first resume sets it, and returning from Activity_dialogs
        // then shows the ad.
        if (showAdOnResume)
            try {
                if (interstitialAd.isLoaded() ) {
                    Log.e("main window","show");
                    interstitialAd.show();
                }else {
                    Log.e("main window","loading and show");
                    // When no ad is loaded yet, a load is started and show() is called at once;
                    // any exception from these calls is logged.
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.show();
                    }
                // The locale is applied again only on the branch that shows an ad.
                LocaleHelper.setLocale(this, AppConfig.language);
            }catch (Exception e){
                Log.e("main window",""+e);
            }
            else
                showAdOnResume = true;

    }
}
