/*
 * Drives search_main_window. A search adds generated phone contacts through the contacts provider,
 * counting up from the last saved number, then opens Activity_dialogs with the count in "txtmsg".
 * tbl_setting keeps the next number and name index, so a later window goes on where the last
 * search stopped. Most tests open the window through AppTestBase.mainWindow, which first saves a
 * number in Start and grants request 102. The window without grants asks for permission instead.
 * Deletion, the menu and the rate prompt on recreation are covered too.
 */
package com.velmerio.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchTest extends AppTestBase {

    /** The national numbers of the generated contacts' phone rows. */
    static List<Long> phoneNumbers(search_main_window main) {
        // Reads every phone data row from the provider, in the order the query returns them.
        List<Long> numbers = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            while (c.moveToNext()) {
                // Drops the first three characters, the "+33" dial prefix in these tests:
                // "+33612345678" gives 612345678. Numbers stored another way would parse wrongly
                // here.
                numbers.add(Long.parseLong(c.getString(0).substring(3)));
            }
        }
        return numbers;
    }

    /**
     * Clicks search and waits, up to 60 s, for Activity_dialogs. It returns the added count that
     * the search passes in "txtmsg".
     */
    static int search(search_main_window main) throws InterruptedException {
        main.findViewById(R.id.btnserach).performClick();
        return Integer.parseInt(waitForStart(main, Activity_dialogs.class).getStringExtra("txtmsg"));
    }

    @Test
    public void searchAddsCountsAndGoesOnFromTheSavedNumber() throws InterruptedException {
        search_main_window main = mainWindow("+33612345678");
        main.findViewById(R.id.btnserach).performClick();
        // The wait toast is read right after the click, before the search ends.
        assertEquals(main.getString(R.string.wait) + "  ...", toastText());
        int added = Integer.parseInt(waitForStart(main, Activity_dialogs.class).getStringExtra("txtmsg"));

        // The number added per search varies, from 20 to 70 here.
        assertTrue(added >= 20 && added <= 70);
        assertEquals(added, phoneNumbers(main).size());
        // Generation starts at the saved number itself.
        assertEquals(612345678L, (long) phoneNumbers(main).get(0));
        assertEquals(added, AppConfig.items.size());
        assertEquals(main.getString(R.string.count_contact) + added, ((TextView) main.findViewById(R.id.textView21)).getText().toString());
        assertEquals(main.getString(R.string.successful), toastText());
        // Both settings advance by the count. With added = 30, the row is last_phone_saved
        // "612345708" and countlastnum "31", the next number and name index.
        assertEquals("[{\"last_phone_saved\":\"" + (612345678L + added) + "\",\"countlastnum\":\"" + (added + 1) + "\"}]", rows("tbl_setting"));

        // Built with no intent extras, so the window must take its starting point from
        // tbl_setting.
        search_main_window later = Robolectric.setupActivity(search_main_window.class);
        later.onRequestPermissionsResult(102, CONTACTS_PERMISSIONS, new int[]{GRANTED, GRANTED});
        int more = search(later);
        List<Long> numbers = phoneNumbers(later);
        assertEquals(added + more, numbers.size());
        // Index added is the first number of the second search: one past the last number of the
        // first.
        assertEquals(612345678L + added, (long) numbers.get(added));
        try (Cursor names = later.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA1},
                ContactsContract.Data.MIMETYPE + " = ?", new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null)) {
            // The name index also carries over. The first contact of the second search is named
            // phonname~(added + 1).
            names.moveToPosition(added);
            assertEquals(later.getString(R.string.phonname) + "~" + (added + 1), names.getString(0));
        }
    }

    @Test
    public void slowModeAddsOnlyNumbersOfFewDistinctDigits() throws InterruptedException {
        // Slow mode keeps only numbers with at most four distinct digits. From 611112000, the next
        // ones, 001 and 002, keep the set {6,1,2,0}. 003 adds a fifth digit and is skipped, as are
        // 004 and 005, so index 3 is 611112006.
        search_main_window main = mainWindow("+33611112000");
        ((CheckBox) main.findViewById(R.id.checkBox21)).setChecked(true);
        int added = search(main);

        List<Long> numbers = phoneNumbers(main);
        assertEquals(added, numbers.size());
        assertEquals(611112000L, (long) numbers.get(0));
        assertEquals(611112001L, (long) numbers.get(1));
        assertEquals(611112006L, (long) numbers.get(3));
        for (long number : numbers) {
            // split("") yields single characters, so the set size is the count of distinct digits.
            // The number is the failure message.
            assertTrue(number + "", new HashSet<>(List.of(String.valueOf(number).split(""))).size() <= 4);
        }
    }

    @Test
    public void deleteAsksWithTheCountThenDeletesOrKeeps() throws InterruptedException {
        search_main_window main = mainWindow("+33612345678");
        // Three contacts are inserted directly, without a search.
        for (int i = 1; i <= 3; i++) {
            main.insertContact("+3361234567" + i, main.getString(R.string.phonname) + "~" + i);
        }

        main.findViewById(R.id.button_mydel1).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation shows the count of contacts it would delete.
        assertEquals(main.getString(R.string.delet_msg) + 3, ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps them all.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, phoneNumbers(main).size());

        main.findViewById(R.id.button_mydel1).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion completes later, so the test waits up to 10 s for the count label to reach 0
        // before checking the provider.
        TextView count = main.findViewById(R.id.textView21);
        idleUntil(10000, () -> count.getText().toString().equals(main.getString(R.string.count_contact) + 0));
        assertEquals(main.getString(R.string.count_contact) + 0, count.getText().toString());
        assertEquals(0, phoneNumbers(main).size());
    }

    @Test
    public void searchAsksForContactsPermissionsUntilGranted() {
        search_main_window main = Robolectric.setupActivity(search_main_window.class);
        // Without grants, the window asks for both contacts permissions under request code 102 on
        // creation.
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(List.of(CONTACTS_PERMISSIONS), List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        main.findViewById(R.id.btnserach).performClick();
        // Searching without the grant shows a dialog and adds no contacts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, phoneNumbers(main).size());
    }

    @Test
    public void menuOpensHelpStoreLanguageAndShare() {
        search_main_window main = Robolectric.setupActivity(search_main_window.class);
        shadowOf(main).clickMenuItem(R.id.helpmenu);
        assertEquals(help.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.rate_app);
        // The rate item opens the store page for the app's package.
        assertEquals("market://details?id=com.velmerio.girl", shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.action_name);
        // The started intent wraps the ACTION_SEND intent under EXTRA_INTENT, and the share text
        // begins with "*".
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*" + main.getString(R.string.share_message)));

        // hasPhone is made false first, so that the language item can be seen to set it back to
        // true.
        AppConfig.hasPhone = false;
        shadowOf(main).clickMenuItem(R.id.languagechang);
        Intent language = shadowOf(main).getNextStartedActivity();
        assertEquals(Change_lang.class.getName(), language.getComponent().getClassName());
        // load_start_direct is false, so Change_lang stays open instead of going straight on to
        // Start.
        assertEquals(false, language.getBooleanExtra("load_start_direct", true));
        assertTrue(AppConfig.hasPhone);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainWindowShowsTheRatePrompt() {
        // The rate prompt is expected only after the window is recreated.
        ActivityController<search_main_window> controller = Robolectric.buildActivity(search_main_window.class).setup();
        controller.recreate();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("rate the app", shadowOf(prompt).getTitle().toString());
        // Earlier starts are cleared, so the next started activity read is the one from the
        // prompt's rate button.
        shadowOf(controller.get()).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velmerio.girl", store.getDataString());
    }
}
