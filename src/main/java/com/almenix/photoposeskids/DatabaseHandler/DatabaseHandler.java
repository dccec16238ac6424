/*
 * Keeps saved favorites in a local SQLite table with six columns, one row per image URL. add first
 * calls checkDuplicate, which counts rows with the same URL and closes the connection, and inserts
 * only when that count is zero. getAllFavorites reads every row back by column position, and
 * delete removes rows by URL. Raising DATABASE_VERSION makes onUpgrade drop and rebuild the table,
 * so all saved rows are lost on that upgrade.
 */
package com.almenix.photoposeskids.DatabaseHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.almenix.photoposeskids.Models.TattooModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "TattooIdeas";

    private static final String TABLE_TATTOO = "tattoo";

    private static final String KEY_TATTOO_ID = "id";

    private static final String KEY_TATTOO_CATEGORY = "category";

    private static final String KEY_TATTOO_ARTIST_NAME = "name";

    private static final String KEY_TATTOO_LINK = "link";

    private static final String KEY_TATTOO_IMAGE_URL = "url";

    private static final String KEY_TATTOO_DOWNLOADS = "downloads";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order fixes the indices getAllFavorites reads: id 0, category 1, name 2, link
        // 3, url 4, downloads 5. id is an INTEGER PRIMARY KEY, so SQLite assigns it when add
        // leaves it out.
        String CREATE_TATTOO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TATTOO + "("
                + KEY_TATTOO_ID + " INTEGER PRIMARY KEY,"
                + KEY_TATTOO_CATEGORY + " TEXT,"
                + KEY_TATTOO_ARTIST_NAME + " TEXT,"
                + KEY_TATTOO_LINK + " TEXT,"
                + KEY_TATTOO_IMAGE_URL + " TEXT,"
                + KEY_TATTOO_DOWNLOADS + " TEXT"
                + ")";

        Log.d("Tag==", CREATE_TATTOO_TABLE);
        db.execSQL(CREATE_TATTOO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TATTOO);
        // Create tables again
        onCreate(db);

    }

    /**
     * Duplicates are judged by image URL only, so a second model with the same URL but other
     * fields is logged and dropped; checkDuplicate closes the database, so getWritableDatabase
     * opens it again here.
     */
    public void add(TattooModel tattoo) {
        int flag = checkDuplicate(tattoo.getImgUrl());
        if (flag == 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TATTOO_CATEGORY, tattoo.getTattooCategory());
            values.put(KEY_TATTOO_ARTIST_NAME, tattoo.getArtistName());
            values.put(KEY_TATTOO_LINK, tattoo.getTattooLink());
            values.put(KEY_TATTOO_IMAGE_URL, tattoo.getImgUrl());
            values.put(KEY_TATTOO_DOWNLOADS, tattoo.getDownloads());
            db.insert(TABLE_TATTOO, null, values);
            db.close(); // Closing database connection
        } else {
            Log.e("Fav Existance", "Already Exist");
        }
    }

    // Getting all favorites
    public List<TattooModel> getAllFavorites() {
        // Every row becomes one TattooModel in the order SQLite returns them; an empty table gives
        // an empty list, not null.
        List<TattooModel> favsList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TATTOO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                TattooModel tattoo = new TattooModel();
                tattoo.id = cursor.getInt(0);
                tattoo.tattooCategory = cursor.getString(1);
                tattoo.artistName = cursor.getString(2);
                tattoo.tattooLink = cursor.getString(3);
                tattoo.imgUrl = cursor.getString(4);
                tattoo.downloads = cursor.getString(5);
                // Adding favorite to list
                favsList.add(tattoo);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return favorites list
        return favsList;
    }

    /**
     * Removes every row whose url equals the argument, bound as a parameter; String.valueOf turns
     * a null url into the text "null".
     */
    public void delete(String url) {
        SQLiteDatabase db = this.getWritableDatabase(); //open the database
        db.execSQL("DELETE FROM " + TABLE_TATTOO + " WHERE " + KEY_TATTOO_IMAGE_URL + "=?", new Object[]{String.valueOf(url)});
        db.close();
    }

    /**
     * Returns how many rows store this url, 0 meaning none. The finally block closes both cursor
     * and database even if the query throws, so a caller that writes afterwards must reopen the
     * database, as add does.
     */
    public int checkDuplicate(String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count;
        Cursor c = null;
        try {
            c = db.rawQuery("select count(*) from " + TABLE_TATTOO + " WHERE " + KEY_TATTOO_IMAGE_URL + "=?", new String[]{String.valueOf(url)});
            if (c.moveToFirst()) {
                count = c.getInt(0);
            } else {
                count = 0;
            }

        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count; //return the count
    }

}
