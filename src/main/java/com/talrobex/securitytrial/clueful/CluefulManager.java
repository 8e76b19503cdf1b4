package com.talrobex.securitytrial.clueful;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrobex.securitytrial.BDApplication;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The privacy advisor's state, and the app's event table: one line per finished scan or update.
 */
public final class CluefulManager {
    public static CluefulManager instance;

    private final SQLiteOpenHelper events;

    public CluefulManager(Context context) {
        events = new SQLiteOpenHelper(context, "events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, message TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized CluefulManager get() {
        if (instance == null) {
            instance = new CluefulManager(BDApplication.context);
        }
        return instance;
    }

    public void addEvent(String message) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("message", message);
        events.getWritableDatabase().insert("events", null, values);
    }

    /** The logged events, newest first: each the formatted date and the message. */
    public List<String[]> getEvents() {
        List<String[]> result = new ArrayList<>();
        DateFormat format = DateFormat.getDateTimeInstance();
        Cursor cursor = events.getReadableDatabase().query("events", new String[] {"time", "message"},
                null, null, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                result.add(new String[] {format.format(new Date(cursor.getLong(0))), cursor.getString(1)});
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public void clearEvents() {
        events.getWritableDatabase().delete("events", null, null);
    }
}
