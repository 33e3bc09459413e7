/*
 * Creates and versions the SQLite file that stores news items in one table.
 */
package com.veltavan.dcodet.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        // Version 1; SQLiteOpenHelper runs onCreate when the file is new and onUpgrade when this
        // number rises.
        super(context, "newsDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news(id INTEGER PRIMARY KEY,category TEXT,title TEXT,image_url TEXT,text TEXT,date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are dropped, not migrated.
        db.execSQL("DROP TABLE IF EXISTS news");
        onCreate(db);
    }
}
