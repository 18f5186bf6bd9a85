/*
 * Stores widget pets in one SQLite table, one row per pet, and converts rows to Pet objects and
 * back. Each row holds the pet's widget id, stats, flags and three timestamps. All public methods
 * go through the single instance from getInstance, and SQLiteOpenHelper creates the table on first
 * open and drops and rebuilds it empty when the version number is raised. Writes get their columns
 * from createContentValues. Every read that returns Pet objects selects all columns and passes
 * each row to getPetFromCursor, which relies on the column order fixed in onCreate. Timestamps are
 * stored as text in one pattern and parsed back, with fallbacks when they are missing or
 * unreadable.
 */
package com.solvonex.widgets.digipet.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvonex.widgets.digipet.Pet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop the Pets table and recreate it, so every stored pet
     * is lost on that upgrade.
     */
    private static final int DATABASE_VERSION = 6;    // when you change database you have to increase this
    private static final String DATABASE_NAME = "digiPets";

    private static final String TABLE_PETS = "Pets";
    private static final String TABLE_TREE = "tree";

    private static final String TAG = "DatabaseHelper";
    /**
     * Pattern for the three timestamp columns; it keeps whole seconds only, so milliseconds are
     * dropped when a date is saved and read back.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    // Table Columns names
    private static final String KEY_ID = "_id";
    private static final String KEY_NAME = "Name";
    private static final String KEY_PET_ID = "PetId";
    private static final String KEY_BG_ID = "BgId";
    private static final String KEY_WIDGET_ID = "WidgetId";

    private static final String KEY_POWER = "Power";
    private static final String KEY_ENERGY = "Energy";
    private static final String KEY_STATUS = "Status";
    private static final String KEY_MOOD = "Mood";
    private static final String KEY_AGE = "Age";
    private static final String KEY_EVO_PTS = "EvoPts";
    private static final String KEY_FEED_A = "FeedA";
    private static final String KEY_FEED_B = "FeedB";
    private static final String KEY_FEED_C = "FeedC";
    private static final String KEY_DISTURBS = "Distrubs";
    private static final String KEY_CALLS = "Calls";
    private static final String KEY_WINS = "Wins";
    private static final String KEY_BATTLES = "Battles";
    private static final String KEY_CREATE_TIME = "CreateTimes";  //the day when pet was created
    private static final String KEY_ACTIVE = "Active";
    private static final String KEY_POOPS = "Poops";
    private static final String KEY_LIGHT = "light";
    private static final String KEY_LASTCALLTIME = "LastCallTime";

    private static final String KEY_DATA1 = "Data1";            // next poo time
    private static final String KEY_DATA2 = "Data2";
    private static final String KEY_DATA3 = "Data3";

    /**
     * Single shared instance; getInstance builds it on the first call from the application
     * context, and later calls return the same object whatever context they pass. The instance
     * methods use mInstance, which is this object because the constructor is private.
     */
    private static DatabaseHelper mInstance = null;
    public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
           mInstance = new DatabaseHelper(ctx.getApplicationContext());

        }
        return mInstance;
    }

    /**
     * Shared by getPetFromCursor to pick a next poo time when the stored one cannot be parsed.
     */
    private static Random mRandom= new Random();

    private Context mContext;
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order matters: getPetFromCursor reads by position, from _id at 0 to Data1 at 23,
        // so adding or moving a column shifts every index after it. Data2 and Data3 are never
        // written by createContentValues and stay NULL.
        String CREATE_PETS_TABLE = "CREATE TABLE " + TABLE_PETS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PET_ID + " INTEGER," + KEY_BG_ID + " INTEGER," + KEY_WIDGET_ID + " INTEGER,"
                + KEY_POWER + " INTEGER,"+ KEY_ENERGY + " INTEGER," + KEY_STATUS + " INTEGER," + KEY_MOOD + " INTEGER,"
                + KEY_AGE + " INTEGER," + KEY_EVO_PTS + " INTEGER,"
                + KEY_FEED_A + " INTEGER," + KEY_FEED_B + " INTEGER," + KEY_FEED_C + " INTEGER," + KEY_DISTURBS + " INTEGER,"
                + KEY_CALLS + " INTEGER," + KEY_WINS + " INTEGER," + KEY_BATTLES + " INTEGER,"
                + KEY_CREATE_TIME + " TEXT," + KEY_ACTIVE + " INTEGER," + KEY_POOPS + " INTEGER, "+ KEY_LIGHT + " INTEGER, "+ KEY_LASTCALLTIME + " TEXT,"
                + KEY_DATA1 + " TEXT," + KEY_DATA2 + " INTEGER," + KEY_DATA3 + " INTEGER)";
        db.execSQL(CREATE_PETS_TABLE);


    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION; the table is dropped rather
     * than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PETS);

        // Create tables again
        onCreate(db);
    }

    // Getting All Pets
    public List<Pet> getAllPets() {
        List<Pet> petList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PETS;

        // getWritableDatabase opens the file and creates or upgrades the table first if needed;
        // the query itself only reads.
        SQLiteDatabase db = mInstance.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The finally block closes the cursor even when building a Pet throws. An empty table
        // makes moveToFirst false, so an empty list comes back, never null.
        try
        {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Pet p = getPetFromCursor(cursor);
                    // getPetFromCursor returns null only for a null cursor, so this check drops no
                    // row that was read.
                    if (p!=null)
                        petList.add(p);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return petList;
    }


    // Getting active pets
    public List<Pet> getActivePets() {


        List<Pet> petList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PETS + " WHERE "+ KEY_ACTIVE +  "=?";

        SQLiteDatabase db = mInstance.getWritableDatabase();
        // Active is matched against 1, so only active pets come back.
        Cursor cursor = db.rawQuery(selectQuery, new String [] { String.valueOf(1)});

        try
        {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Pet p = getPetFromCursor(cursor);
                    if (p!=null)
                        petList.add(p);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return petList;
    }

    /**
     * Returns active pets on any widget except widgetId. For example, with active rows on widgets
     * 3 and 7, passing 7 returns only the pet on widget 3. A row whose WidgetId is NULL is also
     * left out, since a comparison with NULL is never true in SQL.
     */
    public List<Pet> getActivePetsExclude(int widgetId) {
        List<Pet> petList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PETS + " WHERE "+ KEY_ACTIVE +  "=? AND "
                            + KEY_WIDGET_ID + "!=?";

        SQLiteDatabase db = mInstance.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String [] { String.valueOf(1), String.valueOf(widgetId)});

        try
        {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Pet p = getPetFromCursor(cursor);
                    if (p!=null)
                        petList.add(p);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return petList;
    }


    // Getting inactive pets
    public List<Pet> getInactivePets() {
        List<Pet> petList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PETS + " WHERE "+ KEY_ACTIVE +  "=?";

        SQLiteDatabase db = mInstance.getWritableDatabase();
        // Binding 0 selects rows whose Active column holds 0; a row with any other value matches
        // neither this nor getActivePets.
        Cursor cursor = db.rawQuery(selectQuery, new String [] { String.valueOf(0)});

        try
        {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Pet p = getPetFromCursor(cursor);
                    if (p!=null)
                        petList.add(p);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return petList;
    }


    /**
     * Returns the widget ids of active pets as a list, empty when none; GetActiveWidgetIds runs
     * the same query but returns an array.
     */
    public List<Integer> getAllActivePetsWidgetIds() {
        List<Integer> widgetIds= new ArrayList<>();

        String selectQuery = "SELECT "+KEY_WIDGET_ID+" FROM " + TABLE_PETS + " WHERE "+ KEY_ACTIVE +  "=?";

        SQLiteDatabase db = mInstance.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String [] { String.valueOf(1)});

        try
        {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is WidgetId here, since the query selects only that column.
                    widgetIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return widgetIds;
    }


    /**
     * Returns the first row with this widget id, or null when none matches. If several rows share
     * the id, SQLite decides which comes first, since no order is given.
     */
    public Pet GetPet(int widgetId) {
        Pet obj = null;
        SQLiteDatabase db = mInstance.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PETS, null, KEY_WIDGET_ID + "=?",
                new String[] { String.valueOf(widgetId) }, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                obj = getPetFromCursor(cursor);
            }
        } finally {
            cursor.close();
        }

        return obj;
    }

    /**
     * The row id that insert returns is discarded, so obj keeps whatever _id it had. To get the id
     * SQLite assigned, which updatePet, EnablePet, DisablePet and DeletePet match on, read the row
     * back, for example with GetPet.
     */
    public void AddPet(Pet obj) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = createContentValues(obj);
        String nullColumnHackName = null;
        db.insert(TABLE_PETS, nullColumnHackName, values);
    }

    public void updatePet(Pet obj) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = createContentValues(obj);
        // Rewrites every column from createContentValues on the row matched by _id; if no row has
        // that id, nothing changes. If date formatting failed partway, the date columns it skipped
        // keep their old values.
        db.update(TABLE_PETS, values, KEY_ID + " = ?", new String[] { String.valueOf(obj.get_id()) });
    }

    public void EnablePet(Pet obj) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only Active changes; all other columns keep their stored values.
        values.put(KEY_ACTIVE, 1);
        db.update(TABLE_PETS, values, KEY_ID + " = ?", new String[] { String.valueOf(obj.get_id()) });
    }

    public void DisablePet(Pet obj) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ACTIVE, 0);
        db.update(TABLE_PETS, values, KEY_ID + " = ?", new String[] { String.valueOf(obj.get_id()) });
    }

    /**
     * Matches by widget id rather than _id, so every row on that widget is deactivated.
     */
    public void DisablePet(int widgetId) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ACTIVE, 0);
        db.update(TABLE_PETS, values, KEY_WIDGET_ID + " = ?", new String[] { String.valueOf(widgetId) });
    }


    /**
     * Deleting an id with no row removes nothing and raises no error.
     */
    public void DeletePet(int _id) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(TABLE_PETS, KEY_ID + " = ?",
                new String[] { String.valueOf(_id) });
    }

    public void DeletePet(Pet obj) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(TABLE_PETS, KEY_ID + " = ?",
                new String[] { String.valueOf(obj.get_id()) });
    }

    public int GetPetsCount() {
        // Counts every row, active or not, by loading them all into a cursor and taking its count.
        String countQuery = "SELECT  * FROM " + TABLE_PETS;

        SQLiteDatabase db = mInstance.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int ret=0;
        try {
            ret = cursor.getCount();
        } finally {
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns null rather than an empty array when no pet is active, so callers have to check for
     * null.
     */
    public int[] GetActiveWidgetIds() {
        int[] widgetIds=null;
        SQLiteDatabase db = mInstance.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PETS, new String[] { KEY_WIDGET_ID}, KEY_ACTIVE + "=?",
                new String[] { String.valueOf(1) }, null, null, null, null);

        try {
            int rows_num = cursor.getCount();
            // The array is sized from the row count before iterating, so index runs from 0 to
            // rows_num - 1.
            if(rows_num > 0)
            {
                widgetIds= new int[rows_num];
                int index=0;
                if (cursor.moveToFirst()) {
                    do {
                        widgetIds[index] = cursor.getInt(0);
                        index++;
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
        }


        return widgetIds;
    }


    /**
     * Maps a Pet to every column except _id, Data2 and Data3. Leaving _id out lets SQLite assign
     * it on insert and keeps it unchanged on update.
     */
    private static ContentValues createContentValues(Pet pet) {
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, pet.getName());
        values.put(KEY_PET_ID, pet.getPetId());
        values.put(KEY_BG_ID, pet.getBgId());
        values.put(KEY_WIDGET_ID, pet.getWidgetId());
        values.put(KEY_POWER, pet.getPower());
        values.put(KEY_ENERGY, pet.getEnergy());
        values.put(KEY_STATUS, pet.getStatus());
        values.put(KEY_MOOD, pet.getMood());
        values.put(KEY_AGE, pet.getAge());
        values.put(KEY_EVO_PTS, pet.getEvoPts());
        values.put(KEY_FEED_A, pet.getFeedA());
        values.put(KEY_FEED_B, pet.getFeedB());
        values.put(KEY_FEED_C, pet.getFeedC());
        values.put(KEY_DISTURBS, pet.getDistrutes());
        values.put(KEY_CALLS, pet.getCalls());
        values.put(KEY_WINS, pet.getWins());
        values.put(KEY_BATTLES, pet.getBattles());
        values.put(KEY_POOPS, pet.getPoops());
        // getPetFromCursor reads this back as on only when the column holds 1.
        values.put(KEY_LIGHT, pet.isLampOn());


        // Locale.US keeps the digits ASCII whatever the device locale, so the text matches what
        // getPetFromCursor parses.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // The three dates share one try, in the order create time, last call time, next poo time.
        // If one throws, for example on a null date, the later ones are skipped: on insert those
        // columns stay NULL, on update they keep their old values.
        try {
             String dateString = sdf.format(pet.getCreateTime());
             values.put(KEY_CREATE_TIME, dateString);
             dateString = sdf.format(pet.getLastCallTime());
             values.put(KEY_LASTCALLTIME, dateString);
             dateString = sdf.format(pet.getNextPooTime());
             values.put(KEY_DATA1, dateString);

        } catch (Exception e) {
            Log.e(TAG, " get Create time error");
        }

        // Written after the date block, so Active is set even when date formatting fails; it reads
        // back as active only when the column holds 1.
        values.put(KEY_ACTIVE, pet.isActive());
        return values;
    }

    /**
     * Builds a Pet from the cursor's current row by column position, so the cursor must hold all
     * columns in onCreate order, as SELECT * and a query with null columns give. Returns null only
     * when the cursor is null.
     */
    private static Pet getPetFromCursor(Cursor cursor) {
        Pet obj = null;
        if(cursor==null)
        {
            Log.e(TAG, "getPetFromCursor cursor=null");
        }
        else
        {

            String name = cursor.getString(1);
            int petId = cursor.getInt(2);
            int WidgetId = cursor.getInt(4);

            // The constructor takes widget id, pet id and name in that order; every other field is
            // set afterwards.
            obj = new Pet(WidgetId, petId, name);
            obj.set_id(cursor.getInt(0));
            obj.setBgId(cursor.getInt(3));
            obj.setPower(cursor.getInt(5));
            obj.setEnergy(cursor.getInt(6));
            obj.setStatus(cursor.getInt(7));
            obj.setMood(cursor.getInt(8));
            obj.setAge(cursor.getInt(9));
            obj.setEvoPts(cursor.getInt(10));
            obj.setFeedA(cursor.getInt(11));
            obj.setFeedB(cursor.getInt(12));
            obj.setFeedC(cursor.getInt(13));
            obj.setDistrutes(cursor.getInt(14));
            obj.setCalls(cursor.getInt(15));
            obj.setWins(cursor.getInt(16));
            obj.setBattles(cursor.getInt(17));

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            // A NULL or malformed text makes this throw. Each date falls back on its own, so one
            // bad column does not affect the others.
            try {
                Date date = sdf.parse(cursor.getString(18));
                obj.setCreateTime(date);
            } catch (Exception e) {
                obj.setCreateTime(new Date()); // today
            }
            // Any value other than 1, including 0 or NULL, reads as inactive.
            obj.setActive(cursor.getInt(19) == 1);

            obj.setPoops(cursor.getInt(20));

            obj.setLampOn(cursor.getInt(21) == 1);
            Date date;

            try {
                date = sdf.parse(cursor.getString(22));
                obj.setLastCallTime(date);
            } catch (Exception e) {
                obj.setLastCallTime(new Date()); // now
            }

            try {
                date = sdf.parse(cursor.getString(23));
                obj.setNextPooTime(date);
            } catch (Exception e) {

                // nextInt(60) gives 0 to 59, so the delay is 120 to 179 minutes; a draw of 15 sets
                // the time 135 minutes from now. This also runs for rows whose Data1 is NULL, such
                // as those inserted when date formatting failed in createContentValues.
                int mins = mRandom.nextInt(60) + (60 * 2); // random time: from 2h to 3h
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, mins);

                obj.setNextPooTime(calendar.getTime());
            }

        }

        return obj;
    }

}
