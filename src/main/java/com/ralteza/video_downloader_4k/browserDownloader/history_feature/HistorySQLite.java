/*
 * Appends each visit as a row in a SQLite table and returns all of them newest first. Both methods
 * close the helper's database when done, so each call reopens it.
 */
package com.ralteza.video_downloader_4k.browserDownloader.history_feature;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages that browser windows finished loading, kept across restarts.
 */
public class HistorySQLite extends SQLiteOpenHelper {

    public HistorySQLite(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrementing id orders the visits; repeat visits to one address add new rows.
        db.execSQL("CREATE TABLE visited (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVisited(String title, String link) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("link", link);
        getWritableDatabase().insert("visited", null, values);
        // Closing after each insert suits BrowserWindow, which creates a new helper for every
        // finished page.
        close();
    }

    /**
     * Title and address of every visit, newest first.
     */
    public List<String[]> getVisited() {
        List<String[]> visited = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("visited", new String[]{"title", "link"},
                null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                visited.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        // Closed only after the cursor has been read and closed.
        close();
        return visited;
    }
}
