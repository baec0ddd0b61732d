package com.zendato.email.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the body database, which holds the BODY table and is attached to the provider database.
 */
final class BodyDatabaseHelper extends SQLiteOpenHelper {

    BodyDatabaseHelper(Context context, String name) {
        super(context, name, null, 19);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        EmailDbSchema.createBodyTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
