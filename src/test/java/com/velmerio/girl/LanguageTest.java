/*
 * Drives Change_lang, the language picker. A language button stores the code under the same
 * preference key LocaleHelper writes, sets AppConfig.language, finishes the picker and starts
 * Start with that locale applied. Once a language is saved, the picker passes straight on to
 * Start, unless its intent carries load_start_direct=false. The "ar" case also shows that a
 * right-to-left language turns the layout direction.
 */
package com.velmerio.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguageTest extends AppTestBase {

    @Test
    public void languageButtonStoresCodeAndOpensStartInThatLocale() {
        Change_lang choice = Robolectric.setupActivity(Change_lang.class);
        // With no language saved yet, the picker stays open.
        assertFalse(choice.isFinishing());

        choice.findViewById(R.id.button_AR).performClick();

        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(choice)
                .getString("Locale.Helper.Selected.Language", null));
        // AppTestBase resets AppConfig.language to "en", so "ar" here can only come from the
        // button.
        assertEquals("ar", AppConfig.language);
        assertTrue(choice.isFinishing());
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        // Start is built from the picker's own intent, so the locale it reads is the one the click
        // applied.
        Start start = Robolectric.buildActivity(Start.class, next).setup().get();
        assertEquals("ar", start.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, start.getResources().getConfiguration().getLayoutDirection());
    }

    @Test
    public void savedLanguageGoesOnToStartUnlessAskedToStay() {
        Robolectric.setupActivity(Change_lang.class).findViewById(R.id.button_german).performClick();

        // Preferences persist within a test, so this second launch finds "de" already saved.
        Change_lang relaunch = Robolectric.setupActivity(Change_lang.class);
        assertTrue(relaunch.isFinishing());
        assertEquals(Start.class.getName(), shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
        // The saved code is also copied back into AppConfig.language on relaunch.
        assertEquals("de", AppConfig.language);

        // search_main_window's language menu sends this extra as false, so the picker stays open
        // for a new choice.
        Change_lang fromMenu = Robolectric.buildActivity(Change_lang.class,
                new Intent().putExtra("load_start_direct", false)).setup().get();
        assertFalse(fromMenu.isFinishing());
    }
}
