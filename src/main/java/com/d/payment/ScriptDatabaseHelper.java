package com.d.payment;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Class to run setup SQL scripts
 */
public final class ScriptDatabaseHelper extends SQLiteOpenHelper {

    /**
     * C'tor
     * 
     * @param context
     *            Context
     */
    public ScriptDatabaseHelper(Context context) {
        // Schema version 3; raising it makes onUpgrade run each newly numbered script.
        super(context, "fortumo.db", null, 3);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A new database runs every script from 001 through 003, in order.
        onUpgrade(db, 0, 3);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // executing setup batches in context of current version
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            try {
                // Each version maps to a zero-padded script name, e.g. version 2 loads 002.sql.
                String scriptFile = String.format("/fortumo_res/scripts/%03d.sql", i);
                try (InputStream inputStream = getClass().getResourceAsStream(scriptFile)) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                    while (true) {
                        int data = inputStream.read();
                        if (data == -1) {
                            break;
                        }
                        // Every ';' ends a statement, including one inside a literal; text after
                        // the last ';' is never executed.
                        if (data == ';') {
                            db.execSQL(stream.toString("utf-8"));
                            stream.reset();
                            continue;
                        }
                        stream.write(data);
                    }
                }
            } catch (Exception e) {
                // A missing or failing script fails the open, so the version is not stored and
                // the next open runs the scripts again.
                throw new SQLException("Setup script " + i + " failed", e);
            }
        }
    }
}
