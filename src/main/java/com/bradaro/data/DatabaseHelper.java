package com.bradaro.data;

import android.content.Context;

/**
 * Opens the packaged file bradaro.db at schema version 4.
 */
public class DatabaseHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {
    public DatabaseHelper(Context context) {
        super(context, "bradaro.db", null, 4);
    }
}
