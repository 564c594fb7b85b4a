/*
 * Keeps unsent statistics records in a SQLite table of autoincrement ids and text values, reached
 * through the statDelegate field. Each delegate operation opens the database, runs one statement
 * and closes it again, and LogCache creates a new DBUtils for each step.
 */
package com.lorneria.android.sdk.stat.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorneria.android.sdk.stat.conf.StatConstants;

import java.util.LinkedList;
import java.util.List;

public class DBUtils extends SQLiteOpenHelper {
	public StatDelegate statDelegate;
	public static final String DB_NAME = "wawastat";
	/**
	 * Raising this version runs onUpgrade, which drops the table together with any records still
	 * queued in it.
	 */
	public static final int DB_VERSION = 3;

	public static final String TABLE_STAT = "stat";
	public static final String FIELD_STAT_ID = "_id";
	public static final String FIELD_STAT_VALUE = "value";

	public class StatDelegate {

		public void delete() {
			SQLiteDatabase db = DBUtils.this.getWritableDatabase();
			// A null where clause deletes every row.
			db.delete(TABLE_STAT, null, null);
			db.close();
		}

		public void insert(String stat) {
			SQLiteDatabase db = DBUtils.this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(FIELD_STAT_VALUE, stat);
			db.insert(TABLE_STAT, null, values);
			db.close();
		}

		public List<String> get() {
			List<String> stats = new LinkedList<String>();
			SQLiteDatabase db = DBUtils.this.getReadableDatabase();

			// There is no selection and no ordering, so all rows come back in whatever order
			// SQLite returns them.
			Cursor c = db.query(TABLE_STAT, null, null, null, null, null, null);
			while (c.moveToNext()) {
				String stat = c.getString(c
						.getColumnIndexOrThrow(FIELD_STAT_VALUE));
				stats.add(stat);
			}
			c.close();
			db.close();
			return stats;
		}
	}

	public DBUtils(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		statDelegate = new StatDelegate();
	}

	public void onCreate(SQLiteDatabase db) {
		Log.i(StatConstants.LOGTAG, "onCreate...");
		String sql = "CREATE TABLE " + TABLE_STAT + " (" + FIELD_STAT_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ FIELD_STAT_VALUE + " TEXT)";
		db.execSQL(sql);
		Log.i(StatConstants.LOGTAG, "onCreate..." + sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(StatConstants.LOGTAG, "onUpgrade...");
		String sql = "drop table IF EXISTS " + TABLE_STAT;
		db.execSQL(sql);
		onCreate(db);
	}
}
