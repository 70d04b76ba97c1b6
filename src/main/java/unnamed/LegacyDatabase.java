/*
 * Opens the old SQLite file and reads its rows out as string lists and LegacyDate and LegacyDream
 * objects. open must be called before any query, since every query method reads the database field
 * it sets. A reader walks getDates and passes each date's id to getDreams.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL database of the versions before 14: the days (timestamp and card color), the dreams of
 * each day (title, text, labels as a JSON list of names), the labels and the dream signs.
 */
public class LegacyDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "lucidity.db";

    private SQLiteDatabase database;

    public LegacyDatabase(Context context) {
        // Schema version 1 with the default cursor factory; onCreate builds the four tables only
        // when the file does not exist yet.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dates (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, color INTEGER)");
        db.execSQL("CREATE TABLE dreams (_id INTEGER PRIMARY KEY AUTOINCREMENT, date_id INTEGER, title TEXT, text TEXT, labels TEXT)");
        db.execSQL("CREATE TABLE labels (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE dream_signs (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // A readable handle is enough, since every method here only runs SELECT queries.
        database = getReadableDatabase();
    }

    public boolean isEmpty() {
        // True only when dates, labels and dream_signs all have no rows; the dreams table is not
        // counted.
        return DatabaseUtils.queryNumEntries(database, "dates") == 0
                && DatabaseUtils.queryNumEntries(database, "labels") == 0
                && DatabaseUtils.queryNumEntries(database, "dream_signs") == 0;
    }

    public ArrayList<String> getLabels() {
        return strings("SELECT name FROM labels ORDER BY _id", null);
    }

    public List<String> getDreamSigns() {
        return strings("SELECT title FROM dream_signs ORDER BY _id", null);
    }

    public List<LegacyDate> getDates() {
        List<LegacyDate> dates = new ArrayList<>();
        // Columns come back in the order of LegacyDate's constructor, row id, timestamp, colour,
        // and days are sorted oldest first.
        Cursor cursor = database.rawQuery("SELECT _id, timestamp, color FROM dates ORDER BY timestamp", null);
        while (cursor.moveToNext()) {
            dates.add(new LegacyDate(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2)));
        }
        cursor.close();
        return dates;
    }

    public List<LegacyDream> getDreams(long dateId) {
        List<LegacyDream> dreams = new ArrayList<>();
        // date_id is bound through the selection args as text, so date id 7 becomes {"7"} and
        // matches the dreams whose date_id is 7.
        Cursor cursor = database.rawQuery("SELECT title, text, labels FROM dreams WHERE date_id = ? ORDER BY _id",
                new String[]{String.valueOf(dateId)});
        while (cursor.moveToNext()) {
            dreams.add(new LegacyDream(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return dreams;
    }

    private ArrayList<String> strings(String sql, String[] args) {
        ArrayList<String> values = new ArrayList<>();
        // Collects the first column of every row as a string; an empty table gives an empty list.
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }
}
