/*
 * Drives Activity_dialogs, the screen that reports a search. It reads the count from the "txtmsg"
 * extra and the rows of its list from AppConfig.items. It has a close button and buttons that
 * leave for WhatsApp's contact pick, a Telegram link and a launch of the WhatsApp app. Each button
 * is pressed on a fresh screen, so the started intent or toast read back belongs to that press.
 */
package com.velmerio.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultScreenTest extends AppTestBase {

    /**
     * Only create() is run, with two items in the same "name~n", newline, number form a search
     * adds, and a count of "2" as the search passes it.
     */
    Activity_dialogs resultScreen() {
        AppConfig.items.add("girl~1\n612345678");
        AppConfig.items.add("girl~2\n612345679");
        return Robolectric.buildActivity(Activity_dialogs.class,
                new Intent().putExtra("txtmsg", "2")).create().get();
    }

    @Test
    public void showsCountAndGeneratedContactsAndCloses() throws InterruptedException {
        Activity_dialogs screen = resultScreen();

        assertEquals("2", ((TextView) screen.findViewById(R.id.txtresult)).getText().toString());
        // The count is taken from txtmsg and embedded in the message, after the success text.
        assertTrue(((TextView) screen.findViewById(R.id.txt_msg_dialog)).getText().toString()
                .startsWith(screen.getString(R.string.success_searched) + "  [ 2  ] "));
        ListView list = screen.findViewById(R.id.mylistview);
        assertEquals(2, list.getAdapter().getCount());
        // The list's items are the AppConfig.items strings themselves.
        assertTrue(AppConfig.items.contains(list.getAdapter().getItem(0)));

        screen.findViewById(R.id.btn_cancel_dialog).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whatsTelegramAndImoOpenTheirApps() {
        Activity_dialogs screen = resultScreen();
        screen.findViewById(R.id.img_btn_whats_dialog).performClick();
        // The WhatsApp button asks for a contact pick, started for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        screen = resultScreen();
        screen.findViewById(R.id.img_btn_telgram_dialog).performClick();
        assertEquals("https://telegram.me/ExampleHelpBot", shadowOf(screen).getNextStartedActivity().getDataString());

        screen = resultScreen();
        // Without any launchable com.whatsapp on the device, this button shows the install toast
        // naming "whatssapp", spelled as the app spells it.
        screen.findViewById(R.id.img_btn_imo_dialog).performClick();
        // Idling runs anything the click posted before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.you_should_install) + " whatssapp", toastText());

        // Registering a MAIN/LAUNCHER activity for com.whatsapp makes that package launchable. The
        // same button then starts it instead of showing the toast.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        screen = resultScreen();
        screen.findViewById(R.id.img_btn_imo_dialog).performClick();
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }
}
