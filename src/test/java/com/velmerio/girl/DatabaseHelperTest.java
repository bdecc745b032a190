/*
 * Checks DatabaseHelper.queryJson on the settings table. An empty table gives "[]". A row comes
 * back as a JSON array of objects whose values are all strings.
 */
package com.velmerio.girl;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseHelperTest extends AppTestBase {

    @Test
    public void queryJsonGivesEmptyArrayAndNullsAsZero() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals("[]", db.queryJson("select * from " + db.settingsTable, null));

        ContentValues values = new ContentValues();
        values.putNull("last_phone_saved");
        db.insertRow(values, db.settingsTable);
        // The null last_phone_saved reads back as "0". countlastnum was never put, yet it reads
        // back as "1".
        assertEquals("[{\"last_phone_saved\":\"0\",\"countlastnum\":\"1\"}]", db.queryJson("select * from " + db.settingsTable, null));
    }
}
