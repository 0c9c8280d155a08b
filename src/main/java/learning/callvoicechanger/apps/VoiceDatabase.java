/*
 * Stores the saved voices in one SQLite table with two text columns, created when voices.db is
 * first opened. getFileNames and getFileValues each read a single column through getColumn, sorted
 * by rowid, so entry i of both lists belongs to the same row; deleteFile removes rows by name.
 */
package learning.callvoicechanger.apps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved voices: one row a voice, its file name (without .mp3) and its value, the voice id as
 * decimal text. The recording screen inserts the rows; this screen reads and deletes them.
 */
public class VoiceDatabase extends SQLiteOpenHelper {

    static final String TABLE = "saved_voices";
    static final String NAME = "name";
    static final String VALUE = "value";

    public VoiceDatabase(Context context) {
        super(context, "voices.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + NAME + " TEXT, " + VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> getFileNames() {
        return getColumn(NAME);
    }

    public ArrayList<String> getFileValues() {
        return getColumn(VALUE);
    }

    public void deleteFile(String name) {
        // Removes every row whose name matches, so duplicate names go together; a name with no row
        // removes nothing and does not fail.
        getWritableDatabase().delete(TABLE, NAME + " = ?", new String[]{name});
    }

    // Row order, so that entry i of the names and of the values is the same voice.
    private ArrayList<String> getColumn(String column) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            // Column 0 is the one requested column; an empty table leaves the loop at once and
            // yields an empty list.
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }
}
