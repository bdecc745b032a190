/*
 * Drives Start, where the user saves their own number. A valid number is split into a national
 * number and a dial code, stored in tbl_info, and starts tbl_setting's counting at that number.
 * Start then opens search_main_window with "startphone" and "DialCode" extras. Request 101 asks
 * for the start permissions. A returning user with a saved number passes straight on, until
 * AppConfig.hasPhone is cleared by the main window's help button.
 */
package com.velmerio.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void saveStoresNumberAndOpensMainWindow() {
        // "+33612345678" is stored as national number 612345678 with country key 33. Counting
        // starts at that number, with name index 1.
        Intent next = saveNumber("+33612345678");

        assertEquals("[{\"my_phone\":\"612345678\",\"country_key\":\"33\"}]", rows("tbl_info"));
        assertEquals("[{\"last_phone_saved\":\"612345678\",\"countlastnum\":\"1\"}]", rows("tbl_setting"));
        assertEquals(search_main_window.class.getName(), next.getComponent().getClassName());
        assertEquals("+33612345678", next.getStringExtra("startphone"));
        assertEquals(33, next.getIntExtra("DialCode", 0));
    }

    @Test
    public void saveStripsTheNetworkCountrysDialCodeFromANationalNumber() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The network country decides how a number without a "+" is read.
        shadowOf(telephony).setNetworkCountryIso("de");

        // Read as a German number: the trunk 0 and the space are dropped, giving 15112345678, and
        // dial code 49 is prefixed, giving "+4915112345678".
        Intent next = saveNumber("0151 12345678");

        assertEquals("[{\"my_phone\":\"15112345678\",\"country_key\":\"49\"}]", rows("tbl_info"));
        assertEquals("+4915112345678", next.getStringExtra("startphone"));
    }

    @Test
    public void saveRefusesInvalidNumberAndAsksForMissingPermissions() {
        Start start = Robolectric.setupActivity(Start.class);
        // Saving without grants asks for request 101, READ_CONTACTS first, and shows an
        // explanation dialog.
        start.findViewById(R.id.button3).performClick();

        assertEquals(android.Manifest.permission.READ_CONTACTS,
                shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(101, shadowOf(start).getLastRequestedPermission().requestCode);
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        shadowOf(start).clearNextStartedActivities();
        // The dialog's positive button asks for request 101 again.
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(101, shadowOf(start).getLastRequestedPermission().requestCode);

        // With the third permission denied, saving still reaches the number check.
        start.onRequestPermissionsResult(101, START_PERMISSIONS, new int[]{GRANTED, GRANTED, DENIED});
        start.phoneInput.getEditText().setText("+33 12");
        // "+33 12" is too short to be valid: the field shows an error, a toast repeats it, nothing
        // is stored and Start stays open.
        start.findViewById(R.id.button3).performClick();

        assertEquals(start.getString(R.string.invalid_phone_number), start.phoneInput.getEditText().getError().toString());
        assertEquals(start.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", rows("tbl_info"));
        assertFalse(start.isFinishing());
    }

    @Test
    public void continueOpensMainWindowWithoutSavingOrCloses() {
        Start start = Robolectric.setupActivity(Start.class);
        start.phoneInput.getEditText().setText("+12015550123");
        // Continue opens the main window with the number and its dial code (1 here) but saves
        // nothing.
        start.findViewById(R.id.btn_cancel_save_start).performClick();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(search_main_window.class.getName(), next.getComponent().getClassName());
        assertEquals("+12015550123", next.getStringExtra("startphone"));
        assertEquals(1, next.getIntExtra("DialCode", 0));
        assertEquals("[]", rows("tbl_info"));

        // An empty or invalid number makes continue close Start without starting anything.
        for (String text : new String[]{"", "+1 20"}) {
            Start other = Robolectric.setupActivity(Start.class);
            other.phoneInput.getEditText().setText(text);
            other.findViewById(R.id.btn_cancel_save_start).performClick();
            assertTrue(other.isFinishing());
            assertNull(shadowOf(other).getNextStartedActivity());
        }
    }

    @Test
    public void returningUserGoesOnUntilMyNumberIsAskedFor() {
        saveNumber("+33612345678");

        Start again = Robolectric.setupActivity(Start.class);
        // The saved number is filled in, and Start passes straight on to the main window.
        assertEquals("+33612345678", again.phoneInput.getEditText().getText().toString());
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        search_main_window main = Robolectric.buildActivity(search_main_window.class, next).setup().get();

        // The help button clears AppConfig.hasPhone and starts Start again. Start then stays open
        // for editing, with the number still filled in.
        main.findViewById(R.id.btn_myhelp).performClick();
        assertFalse(AppConfig.hasPhone);
        Start edit = Robolectric.buildActivity(Start.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(edit.isFinishing());
        assertEquals("+33612345678", edit.phoneInput.getEditText().getText().toString());
    }

    @Test
    public void privacyPolicyAndHelpOpen() {
        Start start = Robolectric.setupActivity(Start.class);
        start.findViewById(R.id.txt_privacy_policy).performClick();
        Intent policy = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The privacy link opens the policy page in a browser.
        assertEquals("https://policy-blog.example/privacy-policy.html", policy.getDataString());

        start.findViewById(R.id.help_html).performClick();
        help page = Robolectric.buildActivity(help.class, shadowOf(start).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.mywebview_help);
        // The help page loads the URL given by the helpurl string into its WebView.
        assertEquals(page.getString(R.string.helpurl), shadowOf(web).getLastLoadedUrl());
    }
}
