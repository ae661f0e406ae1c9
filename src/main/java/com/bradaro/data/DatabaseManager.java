/*
 * Reads states, people and facts from the packaged SQLite database through one shared instance.
 * Callers must call open before any query and close afterwards, as MainActivity does around each
 * lookup; every query uses the handle that open stores. Each single-item getter binds the id as a
 * parameter and maps the first result row onto a plain data object. getAllStates maps every row
 * into a list.
 */
package com.bradaro.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager
{
    private SQLiteOpenHelper helper;
    /**
     * Set by each open call and read by every query, so a query needs open to have run first.
     */
    private SQLiteDatabase database;

    /**
     * One instance per process: the first caller's context creates the helper, and the contexts
     * passed by later calls are ignored.
     */
    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public void open() {
        // SQLiteAssetHelper copies bradaro.db out of the assets on first use and then opens or
        // reuses the connection.
        this.database = this.helper.getWritableDatabase();
    }

    public void close() {
        // Closing without a prior open does nothing.
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Returns only the name, description and id of a state, which is all the map's bottom sheet
     * needs. The id is bound as a ? parameter in text form.
     */
    public StateDetails getStateName(int id) {
        Cursor cursor = null;
        StateDetails state = null;
        try {
            cursor = database.rawQuery("SELECT name, about FROM states where state_id=?", new String[]{String.valueOf(id)});
            if (cursor != null) {
                // Only the first row is read if several match.
                cursor.moveToFirst();
                state = new StateDetails();
                state.name = cursor.getString(cursor.getColumnIndex("name"));
                state.about = cursor.getString(cursor.getColumnIndex("about"));
                state.stateId = id;
            }
        } finally {
            cursor.close();
        }
        return state;
    }

    /**
     * Builds one StateLocation per row from state_id, name, latitude and longitude. An empty table
     * gives an empty list, because moveToFirst then returns false and the loop is skipped.
     */
    public List<StateLocation> getAllStates() {
        Cursor cursor = null;
        List<StateLocation> states = new ArrayList<>();
        try {
            cursor = database.rawQuery("SELECT * FROM states", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StateLocation state = new StateLocation(cursor.getInt(cursor.getColumnIndex("state_id")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            new org.osmdroid.util.GeoPoint(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude"))));
                    states.add(state);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return states;
    }

    /**
     * Fills every detail field of a state, unlike getStateName. The id argument is copied into
     * stateId rather than read from the row. Some columns map to differently named fields:
     * cm_people_id to personId, image to imageName and lt_governor to governor.
     */
    public StateDetails getState(int id) {
        Cursor cursor = null;
        StateDetails state = new StateDetails();
        try {
            cursor = database.rawQuery("SELECT * FROM states where state_id=?", new String[]{String.valueOf(id)});
            if (cursor != null) {
                cursor.moveToFirst();
                state.name = cursor.getString(cursor.getColumnIndex("name"));
                state.about = cursor.getString(cursor.getColumnIndex("about"));
                state.formation = cursor.getString(cursor.getColumnIndex("formation"));
                state.culture = cursor.getString(cursor.getColumnIndex("culture"));
                state.tourism = cursor.getString(cursor.getColumnIndex("tourism"));
                state.history = cursor.getString(cursor.getColumnIndex("history"));
                state.capital = cursor.getString(cursor.getColumnIndex("capital"));
                state.festivals = cursor.getString(cursor.getColumnIndex("festivals"));
                state.languages = cursor.getString(cursor.getColumnIndex("languages"));
                state.population = cursor.getString(cursor.getColumnIndex("population"));
                state.area = cursor.getString(cursor.getColumnIndex("area"));
                state.foods = cursor.getString(cursor.getColumnIndex("foods"));
                state.cm = cursor.getString(cursor.getColumnIndex("cm"));
                state.personId = cursor.getString(cursor.getColumnIndex("cm_people_id"));
                state.imageName = cursor.getString(cursor.getColumnIndex("image"));
                // Kept as an int flag read from the column, not converted to a boolean.
                state.isUnionTerritory = cursor.getInt(cursor.getColumnIndex("is_union_territory"));
                state.governor = cursor.getString(cursor.getColumnIndex("lt_governor"));
                state.administrator = cursor.getString(cursor.getColumnIndex("administrator"));
                state.stateId = id;
            }
        } finally {
            cursor.close();
        }
        return state;
    }

    /**
     * Looks a person up by a text id, in the same form as a state's personId, and maps every
     * column of the row onto Person.
     */
    public Person getPerson(String personId) {
        Cursor cursor = null;
        Person person = null;
        try {
            cursor = database.rawQuery("SELECT * FROM peoples where id=?", new String[]{personId});
            if (cursor != null) {
                cursor.moveToFirst();
                person = new Person();
                person.id = cursor.getString(cursor.getColumnIndex("id"));
                person.name = cursor.getString(cursor.getColumnIndex("name"));
                person.fullName = cursor.getString(cursor.getColumnIndex("full_name"));
                person.education = cursor.getString(cursor.getColumnIndex("education"));
                person.about = cursor.getString(cursor.getColumnIndex("about"));
                person.born = cursor.getString(cursor.getColumnIndex("born"));
                person.earlyCareer = cursor.getString(cursor.getColumnIndex("early_career"));
                person.earlyLifeEducation = cursor.getString(cursor.getColumnIndex("early_life_education"));
                person.imageName = cursor.getString(cursor.getColumnIndex("image"));
            }
        } finally {
            cursor.close();
        }
        return person;
    }

    public Fact getRandomFact() {
        // Picks an id from 1 to 44: Math.random() times 44 lies in [0, 44), truncation gives 0 to
        // 43, and adding 1 gives 1 to 44. For example, 0.5 gives 22 + 1 = 23.
        int id = (int) (Math.random() * (45 - 1)) + 1;
        Cursor cursor = null;
        Fact fact = null;
        try {
            cursor = database.rawQuery("SELECT * FROM facts where id=?", new String[]{String.valueOf(id)});
            if (cursor != null) {
                cursor.moveToFirst();
                fact = new Fact();
                fact.factId = cursor.getInt(cursor.getColumnIndex("id"));
                fact.title = cursor.getString(cursor.getColumnIndex("title"));
                fact.text = cursor.getString(cursor.getColumnIndex("text"));
            }
        } finally {
            cursor.close();
        }
        return fact;
    }
}
