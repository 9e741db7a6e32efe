package com.raltelor.hcis.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltelor.hcis.Model.Ok;
import com.raltelor.hcis.Model.Op;
import com.raltelor.hcis.Model.Saham;

/**
 * Local copy of the last OK, OP and share figures, read by FragmentHome2 when it is offline. The
 * select methods return the columns in the order FragmentHome2 reads them, with no row id first.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hcis.db";

    private static final String TABLE_OK = "ok";
    private static final String TABLE_OP = "op";
    private static final String TABLE_SAHAM = "saham";

    private static final String KEY_RKAP = "rkap";
    private static final String KEY_PEROLEHAN = "perolehan";
    private static final String KEY_PRESENTASE = "presentase";
    private static final String KEY_NILAI_SAHAM = "nilai_saham";
    private static final String KEY_CHANGE = "change";

    /**
     * The name argument is not used: the caller passes null, which would give an in-memory
     * database that loses the copy, so the file name is always DATABASE_NAME.
     */
    public DBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Raising version runs onUpgrade, which empties the cache.
        super(context, DATABASE_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, so figures come back as the strings they were stored as. No table
        // has a key, so inserting the same figures twice keeps both rows.
        db.execSQL("CREATE TABLE " + TABLE_OK + " (" + KEY_RKAP + " TEXT, " + KEY_PEROLEHAN + " TEXT, " + KEY_PRESENTASE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_OP + " (" + KEY_RKAP + " TEXT, " + KEY_PEROLEHAN + " TEXT, " + KEY_PRESENTASE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SAHAM + " (" + KEY_NILAI_SAHAM + " TEXT, " + KEY_CHANGE + " TEXT)");
    }

    /**
     * The tables only hold a cache, so an upgrade drops and recreates them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAHAM);
        onCreate(db);
    }

    // Column 0 rkap, 1 perolehan, 2 presentase.
    public Cursor selectOk() {
        // The query has no ORDER BY, so when a table holds several rows their order is not fixed.
        // The caller owns the returned cursor and closes it.
        return getReadableDatabase().query(TABLE_OK, new String[]{KEY_RKAP, KEY_PEROLEHAN, KEY_PRESENTASE}, null, null, null, null, null);
    }

    /**
     * Same column order as selectOk.
     */
    public Cursor selectOp() {
        return getReadableDatabase().query(TABLE_OP, new String[]{KEY_RKAP, KEY_PEROLEHAN, KEY_PRESENTASE}, null, null, null, null, null);
    }

    // Column 0 nilai_saham, 1 change.
    public Cursor selectSaham() {
        return getReadableDatabase().query(TABLE_SAHAM, new String[]{KEY_NILAI_SAHAM, KEY_CHANGE}, null, null, null, null, null);
    }

    /**
     * Searches sqlite_master, so it finds any table in this file, not only the three above.
     * Opening a new file runs onCreate first, so those three are always found.
     */
    public boolean isTableExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Empties one of the tables above; the name is one of the callers' literals, not user input.
     */
    public void deleteAll(String table) {
        // A null where clause deletes every row and leaves the table in place.
        getWritableDatabase().delete(table, null, null);
    }

    /**
     * Always appends and never replaces. Keeping only the latest figures needs deleteAll on the
     * table first.
     */
    public void addDataOk(Ok ok) {
        ContentValues values = new ContentValues();
        values.put(KEY_RKAP, ok.getRaOk());
        values.put(KEY_PEROLEHAN, ok.getRiOk());
        values.put(KEY_PRESENTASE, ok.getPresentaseOk());
        getWritableDatabase().insert(TABLE_OK, null, values);
    }

    public void addDataOp(Op op) {
        ContentValues values = new ContentValues();
        values.put(KEY_RKAP, op.getRaOp());
        values.put(KEY_PEROLEHAN, op.getRiOp());
        values.put(KEY_PRESENTASE, op.getPresentaseOp());
        getWritableDatabase().insert(TABLE_OP, null, values);
    }

    public void addDataSaham(Saham saham) {
        ContentValues values = new ContentValues();
        // Stored in the order nilai_saham, then change, which matches selectSaham.
        values.put(KEY_NILAI_SAHAM, saham.getNilai_saham());
        values.put(KEY_CHANGE, saham.getChange());
        getWritableDatabase().insert(TABLE_SAHAM, null, values);
    }
}
