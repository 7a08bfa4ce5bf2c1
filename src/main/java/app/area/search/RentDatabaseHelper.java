/*
 * Creates a singleton SQLite helper for "rent.db" that defines four location reference tables, for
 * prefectures, cities, railways and stations. It bulk-loads these tables from string arrays.
 * buildValues maps each field of a row by its position into ContentValues for the named table.
 * insertAll writes a batch inside one transaction, and deleteAll empties a table; both open the
 * writable database and close it when they finish.
 */
package app.area.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class RentDatabaseHelper extends SQLiteOpenHelper {

    private static Object lock = new Object();

    /**
     * One helper exists per process, built from the context of the first getInstance call.
     */
    private static RentDatabaseHelper instance;

    public static RentDatabaseHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new RentDatabaseHelper(context);
            }
            return instance;
        }
    }

    private RentDatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would run no migration and
        // leave the tables as onCreate made them.
        super(context, "rent.db", null, 1);
    }

    /**
     * A null where clause deletes every row, and the number of rows removed is returned.
     */
    public int deleteAll(String table) {
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete(table, null, null);
        db.close();
        return count;
    }

    /**
     * insert reports a rejected row by returning -1 rather than throwing, so only exceptions such
     * as a null rows list reach the catch and return false.
     */
    public boolean insertAll(String table, ArrayList<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            for (ContentValues values : rows) {
                db.insert(table, null, values);
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success and failure paths, ending the transaction before the
            // database is closed.
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from the autoincrement _id, every column is TEXT, so codes keep any leading zeros.
        db.execSQL("CREATE TABLE table_prefecture (_id INTEGER PRIMARY KEY AUTOINCREMENT, areaCode TEXT, areaName TEXT, areaNameEnglish TEXT, prefectureCode TEXT, prefectureName TEXT, prefectureNameEnglish TEXT, cityGroupCode TEXT, cityGroupName TEXT  )");
        db.execSQL("CREATE TABLE table_city (_id INTEGER PRIMARY KEY AUTOINCREMENT, areaCode TEXT, areaName TEXT, areaNameEnglish TEXT, prefectureCode TEXT, prefectureName TEXT, prefectureNameEnglish TEXT, cityGroupCode TEXT, cityGroupName TEXT, cityCode TEXT, cityName TEXT, cityNameEnglish TEXT, desinated TEXT  )");
        db.execSQL("CREATE TABLE table_railway (_id INTEGER PRIMARY KEY AUTOINCREMENT, areaCode TEXT, areaName TEXT, areaNameEnglish TEXT, prefectureCode TEXT, prefectureName TEXT, prefectureNameEnglish TEXT, cityGroupCode TEXT, cityGroupName TEXT, lineCode TEXT, lineName TEXT, lineNameEnglish TEXT, lineTypeCode TEXT, lineTypeName TEXT, companyCode TEXT, companyName TEXT, shinkansen TEXT  )");
        db.execSQL("CREATE TABLE table_station (_id INTEGER PRIMARY KEY AUTOINCREMENT, areaCode TEXT, areaName TEXT, areaNameEnglish TEXT, prefectureCode TEXT, prefectureName TEXT, prefectureNameEnglish TEXT, cityGroupCode TEXT, cityGroupName TEXT, stationCode TEXT, stationName TEXT, stationNameEnglish TEXT, lineCode TEXT, lineName TEXT, lineNameEnglish TEXT, relatedStation TEXT  )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ContentValues buildValues(String table, String[] items) {
        // An empty array and an unknown table name both give null. An array shorter than the
        // chosen builder reads throws ArrayIndexOutOfBoundsException.
        if (items.length == 0) {
            return null;
        }

        if ("table_city".equals(table)) {
            return cityValues(items);
        } else if ("table_railway".equals(table)) {
            return railwayValues(items);
        } else if ("table_station".equals(table)) {
            // Station rows built here get no line columns, because lineCodes is null.
            return stationValues(items, null);
        } else if ("table_prefecture".equals(table)) {
            return prefectureValues(items);
        }

        return null;
    }

    /**
     * Needs at least 12 fields, in the same order as the table_city columns; any extra fields are
     * ignored.
     */
    public static ContentValues cityValues(String[] items) {
        ContentValues values = new ContentValues();
        values.put("areaCode", items[0]);
        values.put("areaName", items[1]);
        values.put("areaNameEnglish", items[2]);
        values.put("prefectureCode", items[3]);
        values.put("prefectureName", items[4]);
        values.put("prefectureNameEnglish", items[5]);
        values.put("cityGroupCode", items[6]);
        values.put("cityGroupName", items[7]);
        values.put("cityCode", items[8]);
        values.put("cityName", items[9]);
        values.put("cityNameEnglish", items[10]);
        values.put("desinated", items[11]);
        return values;
    }

    /**
     * Needs at least 8 fields: the area, prefecture and city-group columns.
     */
    public static ContentValues prefectureValues(String[] items) {
        ContentValues values = new ContentValues();
        values.put("areaCode", items[0]);
        values.put("areaName", items[1]);
        values.put("areaNameEnglish", items[2]);
        values.put("prefectureCode", items[3]);
        values.put("prefectureName", items[4]);
        values.put("prefectureNameEnglish", items[5]);
        values.put("cityGroupCode", items[6]);
        values.put("cityGroupName", items[7]);
        return values;
    }

    /**
     * Needs at least 16 fields, ending with the shinkansen column at index 15.
     */
    public static ContentValues railwayValues(String[] items) {
        ContentValues values = new ContentValues();
        values.put("areaCode", items[0]);
        values.put("areaName", items[1]);
        values.put("areaNameEnglish", items[2]);
        values.put("prefectureCode", items[3]);
        values.put("prefectureName", items[4]);
        values.put("prefectureNameEnglish", items[5]);
        values.put("cityGroupCode", items[6]);
        values.put("cityGroupName", items[7]);
        values.put("lineCode", items[8]);
        values.put("lineName", items[9]);
        values.put("lineNameEnglish", items[10]);
        values.put("lineTypeCode", items[11]);
        values.put("lineTypeName", items[12]);
        values.put("companyCode", items[13]);
        values.put("companyName", items[14]);
        values.put("shinkansen", items[15]);
        return values;
    }

    /**
     * Needs at least 11 fields, and a 12th fills relatedStation. lineCodes, when given, needs
     * three entries in the order code, name, English name. For example, an 11-field array with
     * null lineCodes leaves relatedStation and all three line columns unset.
     */
    public static ContentValues stationValues(String[] items, String[] lineCodes) {
        ContentValues values = new ContentValues();
        values.put("areaCode", items[0]);
        values.put("areaName", items[1]);
        values.put("areaNameEnglish", items[2]);
        values.put("prefectureCode", items[3]);
        values.put("prefectureName", items[4]);
        values.put("prefectureNameEnglish", items[5]);
        values.put("cityGroupCode", items[6]);
        values.put("cityGroupName", items[7]);
        values.put("stationCode", items[8]);
        values.put("stationName", items[9]);
        values.put("stationNameEnglish", items[10]);
        if (items.length >= 12) {
            values.put("relatedStation", items[11]);
        }
        if (lineCodes != null) {
            values.put("lineCode", lineCodes[0]);
            values.put("lineName", lineCodes[1]);
            values.put("lineNameEnglish", lineCodes[2]);
        }
        return values;
    }
}
