package tz.co.smartcodes.mpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.model.DownloadsModel;

/**
 * The papers kept on the device: one row per bought or restored paper, with the folder and PDF
 * file name its download is stored under (mpaper/&lt;paper&gt;/&lt;pdf_file&gt;) and its status
 * ("downloading_status" until the file is complete, then "read"). web_id is the server's paper id.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mpaper.db";
    /**
     * Raising this number runs onUpgrade, which drops the table. Every download record is lost,
     * while the files under mpaper/ stay on storage.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "papers";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, row ids are never reused, so ORDER BY id DESC is the order rows were
        // added, even after deletes. web_id is not unique, so one paper can have several rows.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, cover TEXT, paper TEXT, date TEXT, date_in TEXT, "
                + "status TEXT, web_id TEXT, pdf_file TEXT, size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Adds a paper: date is its issue date, date_in the day it was added (yyyy-MM-dd). Returns the
     * new row id, -1 when the insert failed.
     */
    public long insertPaper(String title, String cover, String paper, String date, String date_in,
                            String status, String web_id, String pdf_file, int size) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("cover", cover);
        values.put("paper", paper);
        values.put("date", date);
        values.put("date_in", date_in);
        values.put("status", status);
        values.put("web_id", web_id);
        values.put("pdf_file", pdf_file);
        values.put("size", size);
        // insert reports a failure as -1 instead of throwing.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** The rows of one server paper id (columns as in the table); the caller closes the cursor. */
    public Cursor getPaper(String web_id) {
        // The bound "?" argument keeps web_id from being read as SQL.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE web_id = ?", new String[]{web_id});
    }

    /** Every paper on the device, the most recently added first. */
    public ArrayList<DownloadsModel> getDownloads() {
        ArrayList<DownloadsModel> downloads = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " ORDER BY id DESC", null);
        try {
            while (cursor.moveToNext()) {
                downloads.add(toModel(cursor));
            }
        } finally {
            cursor.close();
        }
        return downloads;
    }

    /** The latest row of a server paper id, null when the paper is not on the device. */
    public DownloadsModel getAtPaper(String web_id) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM " + TABLE + " WHERE web_id = ? ORDER BY id DESC LIMIT 1", new String[]{web_id});
        try {
            return cursor.moveToFirst() ? toModel(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Removes one row by its row id; returns the number of rows removed. */
    public int deletePaper(String id) {
        // id comes as text; the INTEGER column's affinity makes "5" match row 5.
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    /** Sets the status of every row of a server paper id. */
    public int updateStatus(String web_id, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Every row of the paper is changed, duplicates included. The result is the count, 0 when
        // the paper is not on the device.
        return getWritableDatabase().update(TABLE, values, "web_id = ?", new String[]{web_id});
    }

    private static DownloadsModel toModel(Cursor c) {
        // The order of the arguments follows the DownloadsModel constructor: the row id comes
        // fifth, after date_in. getColumnIndexOrThrow throws if a column is missing.
        return new DownloadsModel(
                c.getString(c.getColumnIndexOrThrow("title")),
                c.getString(c.getColumnIndexOrThrow("paper")),
                c.getString(c.getColumnIndexOrThrow("date")),
                c.getString(c.getColumnIndexOrThrow("date_in")),
                c.getString(c.getColumnIndexOrThrow("id")),
                c.getString(c.getColumnIndexOrThrow("cover")),
                c.getString(c.getColumnIndexOrThrow("status")),
                c.getString(c.getColumnIndexOrThrow("web_id")),
                c.getString(c.getColumnIndexOrThrow("pdf_file")),
                c.getInt(c.getColumnIndexOrThrow("size")));
    }
}
