package com.velmerio.girl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The host's part for the tests: the contacts provider, fresh app state, and a few waits and reads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This order must match the grant arrays passed with request 101, which line up by index.
     */
    static final String[] START_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * These are the values of PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, as used in
     * grant result arrays.
     */
    static final int GRANTED = 0, DENIED = -1;

    @Before
    public void resetApp() {
        CloseGuard.setEnabled(false); // the app leaves its databases open: no warning each time
        // Robolectric has no contacts provider, so one is registered before each test.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // AppConfig holds static state, which would otherwise carry over from the previous test.
        AppConfig.items.clear();
        AppConfig.hasPhone = true;
        AppConfig.language = "en";
    }

    /** Start, with its permissions granted, saves the number; returns the intent it starts. */
    Intent saveNumber(String number) {
        Start start = Robolectric.setupActivity(Start.class);
        // This grants all three as if the user had answered request 101.
        start.onRequestPermissionsResult(101, START_PERMISSIONS, new int[]{GRANTED, GRANTED, GRANTED});
        start.phoneInput.getEditText().setText(number);
        start.findViewById(R.id.button3).performClick();
        // The result is null if saving started no activity.
        return shadowOf(start).getNextStartedActivity();
    }

    /** The main window, opened as Start opens it, with request 102 granted. */
    search_main_window mainWindow(String number) {
        // Start's intent is passed on, so the window gets the startphone and DialCode extras that
        // Start sets.
        search_main_window main = Robolectric.buildActivity(search_main_window.class, saveNumber(number)).setup().get();
        main.onRequestPermissionsResult(102, CONTACTS_PERMISSIONS, new int[]{GRANTED, GRANTED});
        return main;
    }

    /** Runs the main looper until done holds, for at most millis ms. */
    static void idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
        // The limit is wall-clock time. The sleep gives work on other threads time to post its
        // results before the next idle.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // This fails rather than returning, so a caller can rely on done having held.
        fail("timed out");
    }

    /** Runs the main looper until the activity starts cls, for at most 60 s. */
    static Intent waitForStart(Activity activity, Class<?> cls) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(60000, () -> {
            // Each call takes one started intent off the queue, so intents for other classes are
            // dropped while waiting.
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName());
        });
        return next[0];
    }

    /**
     * Returns every row as DatabaseHelper.queryJson gives it, for example "[]" when the table is
     * empty.
     */
    static String rows(String table) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).queryJson("select * from " + table, null);
    }

    /** The text of the latest toast's custom view. */
    static String toastText() {
        // This expects a latest toast whose view is a ViewGroup; with no toast at all it throws.
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
        }
        // The result is null when no direct child is a TextView; nested views are not searched.
        return null;
    }
}
