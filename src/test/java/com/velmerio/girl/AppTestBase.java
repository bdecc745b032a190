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

/** The host's part for the tests: the contacts provider, fresh app state, and a few waits and reads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String[] START_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    static final int GRANTED = 0, DENIED = -1;

    @Before
    public void resetApp() {
        CloseGuard.setEnabled(false); // the app leaves its databases open: no warning each time
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        AppConfig.items.clear();
        AppConfig.hasPhone = true;
        AppConfig.language = "en";
    }

    /** Start, with its permissions granted, saves the number; returns the intent it starts. */
    Intent saveNumber(String number) {
        Start start = Robolectric.setupActivity(Start.class);
        start.onRequestPermissionsResult(101, START_PERMISSIONS, new int[]{GRANTED, GRANTED, GRANTED});
        start.phoneInput.getEditText().setText(number);
        start.findViewById(R.id.button3).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    /** The main window, opened as Start opens it, with request 102 granted. */
    search_main_window mainWindow(String number) {
        search_main_window main = Robolectric.buildActivity(search_main_window.class, saveNumber(number)).setup().get();
        main.onRequestPermissionsResult(102, CONTACTS_PERMISSIONS, new int[]{GRANTED, GRANTED});
        return main;
    }

    /** Runs the main looper until the activity starts cls, for at most 60 s. */
    static Intent waitForStart(Activity activity, Class<?> cls) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
            Thread.sleep(10);
        }
        fail("not started: " + cls.getSimpleName());
        return null;
    }

    static String rows(String table) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).queryJson("select * from " + table, null);
    }

    /** The text of the latest toast's custom view. */
    static String toastText() {
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }
}
