/*
 * Manages a local SQLite database that holds one ad per row in the table "ad", keyed by a text id.
 * The AdDelegate inner object carries out the table operations through this helper. Each of its
 * calls opens a database and closes it before returning. ADDataHandler uses it to wipe the table
 * and then insert each fetched ad.
 */
package com.lorneria.android.sdk.ad.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.lorneria.android.sdk.ad.conf.AdContants;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DBUtils extends SQLiteOpenHelper {
	
	public static final String DB_NAME="wawaad";

	/**
	 * Raising this makes the next open call onUpgrade, which drops the table and every stored ad
	 * before recreating it.
	 */
	public static final int DB_VERSION=1;

	public static final String TABLE_AD = "ad";

	public static final String FIELD_AD_ID = BaseColumns._ID;

	public static final String FIELD_AD_FILEURL = "fileurl";

	public static final String FIELD_AD_FILETYPE = "filetype";

	public static final String FIELD_AD_FILE = "file";

	public static final String FIELD_AD_ADTYPE = "adtype";

	public static final String FIELD_AD_ACTIONID = "actionid";

	public static final String FIELD_AD_ACTIONPARAM = "actionparam";

	public static final String FIELD_AD_WEIGHT = "weight";
	
	public AdDelegate adDelegate = new AdDelegate();

    public DBUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(AdContants.LOGTAG,"onCreate...");
		// actionid and weight are declared TEXT; buildAD reads them back with getInt, and SQLite
		// converts the stored text to an integer as it reads.
		String sql="CREATE TABLE "+TABLE_AD+
				" ("+
				FIELD_AD_ID+" TEXT PRIMARY KEY, "+
				FIELD_AD_FILEURL+" TEXT,"+
				FIELD_AD_FILETYPE+" TEXT, "+
				FIELD_AD_FILE+" BLOB ,"+
				FIELD_AD_ADTYPE+" TEXT,"+
				FIELD_AD_ACTIONID+" TEXT, "+
				FIELD_AD_ACTIONPARAM+" TEXT,"+
				FIELD_AD_WEIGHT+" TEXT"+
				")";
		db.execSQL(sql);
		Log.i(AdContants.LOGTAG,"onCreate..." + sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(AdContants.LOGTAG,"onUpgrade...");
		String sql="drop table IF EXISTS "+TABLE_AD;
		db.execSQL(sql);
		onCreate(db);
	}

	public class AdDelegate {
    	/**
    	 * Removes every row; the overload below removes only the row whose id matches ad.getId().
    	 */
    	public void delete() {
    		SQLiteDatabase db=getWritableDatabase();
    		db.delete(TABLE_AD,null,null);
    		db.close();
    	}
    	public void delete(AD ad) {
    		SQLiteDatabase db=getWritableDatabase();
    		db.delete(TABLE_AD,FIELD_AD_ID + " = ?", new String[] { ad.getId() });
    		db.close();
    	}
    	/**
    	 * _id is the primary key, so inserting an ad whose id already exists fails and db.insert
    	 * returns -1 instead of throwing; ADDataHandler clears the table before its inserts.
    	 */
    	public void insert(AD ad) {
    		SQLiteDatabase db = getWritableDatabase();
    		ContentValues cv=ad.getValues();
    		db.insert(TABLE_AD, null, cv);
    		db.close();
    	}
    	/**
    	 * Looks up each column by name, so the column order of the query does not matter; a
    	 * missing column throws IllegalArgumentException.
    	 */
    	private AD buildAD(Cursor c) {
    		AD ad = new AD();
    		ad.setId(c.getString(c.getColumnIndexOrThrow(FIELD_AD_ID)));
    		ad.setFileURL(c.getString(c.getColumnIndexOrThrow(FIELD_AD_FILEURL)));
    		ad.setFileType(c.getString(c.getColumnIndexOrThrow(FIELD_AD_FILETYPE)));
    		ad.setFile(c.getString(c.getColumnIndexOrThrow(FIELD_AD_FILE)));
    		ad.setAdType(c.getString(c.getColumnIndexOrThrow(FIELD_AD_ADTYPE)));
    		ad.setActionID(c.getInt(c.getColumnIndexOrThrow(FIELD_AD_ACTIONID)));
    		ad.setActionParam(c.getString(c.getColumnIndexOrThrow(FIELD_AD_ACTIONPARAM)));
    		ad.setWeight(c.getInt(c.getColumnIndexOrThrow(FIELD_AD_WEIGHT)));
    		return ad;
    	}
    	/**
    	 * Reads every row with no filter or ordering, so the list order is whatever SQLite
    	 * returns; an empty table gives an empty list.
    	 */
    	public List<AD> get() {
    		List<AD> ads = new LinkedList<AD>();
    		SQLiteDatabase db = getReadableDatabase();
    		Cursor c = db.query(TABLE_AD, null, null, null, null, null, null);
    		while (c.moveToNext()) {
    			AD ad = buildAD(c);
    			ads.add(ad);
    		}
    		c.close();
    		db.close();
    		return ads;
    	}
    	/**
    	 * Builds on get(), so it reads every full row just to gather the ids into a set.
    	 */
    	public Set<String> getADIdSet() {
    		List<AD> lst=get();
    		Set<String> set=new HashSet<String>();
    		for (AD t:lst) {
    			set.add(t.getId());
    		}
    		return set;
    	}
    }

}
