/*
 * Stores favourite videos in a SQLite table keyed by video path, one row per path with its
 * thumbnail. Callers check membership, insert, delete and list newest first. Each call opens the
 * helper's database on demand, so no setup call is needed before them.
 */
package com.nexus.favouritedownloads.downloadedVideos.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourite videos, a SQLite table of video path and thumbnail.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "favorites.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The video path is the primary key, so a path can appear at most once.
        db.execSQL("CREATE TABLE favorites (video TEXT PRIMARY KEY, thumb TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean checkFavDesignData(String video) {
        // queryNumEntries counts the matching rows; with the primary key the count is 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "favorites", "video = ?", new String[]{video}) > 0;
    }

    public void insertFavDesignsData(DatabaseFavoritesModel model) {
        ContentValues values = new ContentValues();
        values.put("video", model.getVideoUrl());
        values.put("thumb", model.getStr_videoThumbnail());
        // CONFLICT_REPLACE makes a repeat insert of the same path replace the existing row instead
        // of failing; the new row gets a new rowid and so moves to the top of getFavorites.
        getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavDesignImage(DatabaseFavoritesModel model) {
        getWritableDatabase().delete("favorites", "video = ?", new String[]{model.getVideoUrl()});
    }

    public ArrayList<DatabaseFavoritesModel> getFavorites() {
        ArrayList<DatabaseFavoritesModel> favorites = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("favorites", new String[]{"video", "thumb"},
                null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                favorites.add(new DatabaseFavoritesModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return favorites;
    }
}
