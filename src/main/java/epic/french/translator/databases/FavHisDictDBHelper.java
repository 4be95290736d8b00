/*
 * SQLite helper, at version 1, for one table of saved words whose autoincrement id keeps the save
 * order. getSavedWords reads every row, ordered by id, into Word objects, and deleteSavedWord
 * removes rows by their word text. Each method opens and closes its own database handle in
 * try-with-resources.
 */
package epic.french.translator.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import epic.french.translator.Model.Word;

import java.util.ArrayList;

/**
 * The saved words, in the order they were saved.
 */
public class FavHisDictDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "FavHisDict.db";
    public static final String TABLE_SAVED = "saved_words";

    public FavHisDictDBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SAVED + " (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, example TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Word> getSavedWords() {
        ArrayList<Word> words = new ArrayList<>();
        // Ordering by id gives oldest first; the saved-words screen shows them reversed, newest
        // first.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.query(TABLE_SAVED, new String[]{"word", "example", "date"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                words.add(new Word(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return words;
    }

    public void deleteSavedWord(String word) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Matches on the word text, so every row holding that word is deleted at once, and a
            // word that is not stored deletes nothing.
            db.delete(TABLE_SAVED, "word = ?", new String[]{word});
        }
    }
}
