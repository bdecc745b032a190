/*
 * Owns the app's SQLite file and offers three helpers. queryJson turns a query result into a JSON
 * array string, insertRow adds one row, and execute runs a statement that returns no rows.
 * onCreate builds the settings and info tables the first time the file is opened, and onUpgrade
 * leaves existing tables as they are. Each helper stores its handle in the public db field, and
 * insertRow and execute close that handle when they finish.
 */
package com.velmerio.girl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public SQLiteDatabase db = null;
    private static String dbDir = "/data/data/android.whatss_frinde_tool/databases/";
    private static String dbName = "database.sqlite";
    private static String dbPath = dbDir + dbName;
    private static String oldDbPath = dbDir + "old_" + dbName;
    /**
     * This version number is passed to SQLiteOpenHelper; raising it triggers onUpgrade, which
     * changes nothing.
     */
    public static int dbVersion = 18;
    private boolean readOnly = false;
    private boolean writable = false;
    public boolean autoClose = true;
    public String settingsTable = "tbl_setting";
    public String infoTable = "tbl_info";


    /**
     * countlastnum falls back to 1 when an insert leaves it out.
     */
    final String createSettingsSql = "CREATE TABLE " + settingsTable + " (last_phone_saved INTEGER,countlastnum INTEGER DEFAULT 1);";
    final String createInfoSql = "CREATE TABLE " + infoTable + " (my_phone TEXT,country_key INTEGER);";

    private Context context = null;

    public DatabaseHelper(Context c) {
        super(c, dbName, null, dbVersion);
        // Replaces the static default path with this app's database location. Because the field is
        // static, the most recently constructed helper decides its value.
        dbPath = c.getDatabasePath(dbName).getAbsolutePath();
        this.context = c;

    }


    /**
     * Each row becomes a JSON object keyed by column name, with every value read as a string and
     * SQL NULL written as "0". For example, an info row (1234567890, 44) yields
     * [{"my_phone":"1234567890","country_key":"44"}]. An empty table yields "[]", which is two
     * characters long, so callers test the string length before parsing.
     */
    public String queryJson(String query, String key) {
        db = this.getReadableDatabase();
        Cursor dbCursor = db.rawQuery(query, null);
        JSONArray resultSet = new JSONArray();

        if (dbCursor != null) {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // below never runs.
            dbCursor.moveToFirst();

            // Read until end of table
            while (!dbCursor.isAfterLast()) {

                int totalColumn = dbCursor.getColumnCount();
                JSONObject rowObject = new JSONObject();

                for (int i = 0; i < totalColumn; i++) {
                    String columnName = dbCursor.getColumnName(i);
                    try {
                        if (columnName != null) {

                            if (dbCursor.getString(i) != null)
                                rowObject.put(columnName,
                                        dbCursor.getString(i));
                            else
                                rowObject.put(columnName, "0");

                        }
                    } catch (Exception e) {
                    }
                }
                resultSet.put(rowObject);
                dbCursor.moveToNext();
            }
        } else {
            resultSet = null;
        }
        dbCursor.close();
        return resultSet.toString();
    }


    /**
     * Opens a writable database, inserts one row and closes the database again; the method returns
     * true in every case.
     */
    public boolean insertRow(ContentValues values, String table) {
        db = this.getWritableDatabase();
        db.insert(table, null, values);
        db.close();
        return true;
    }


    /**
     * Runs a statement such as the DELETEs that Start issues, then closes the database. It returns
     * true whenever execSQL does not throw.
     */
    public boolean execute(String sql) {

        db = this.getReadableDatabase();

        db.execSQL(sql);
        db.close();

        return true;
    }

    /**
     * Runs only when the database file has no schema yet, and creates both tables empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(createSettingsSql);
        db.execSQL(createInfoSql);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

    }


}
