/*
 * SQLite helper for the "fojawawa" database, with three tables: id/value "flow" pairs, favourite
 * articles and cached images. Each table is reached through a public inner delegate instance.
 * Every delegate method opens the database itself and closes it before returning, so callers never
 * hold a connection. Cursor rows are mapped to Flow, Article or Image objects and back through
 * ContentValues. Changing the schema version drops all three tables and recreates them, discarding
 * stored data.
 */
package com.lorneria.android.data;

import static com.lorneria.android.conf.LorneriaContants.LOGTAG;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.content.data.Channel;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 数据库工具类
 * 
 */
public class DBUtil extends SQLiteOpenHelper {

	
	public static final String DB_NAME = "fojawawa";
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes all three tables'
	 * contents.
	 */
	public static final int DB_VERSION = 3;
	
	public DBUtil(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(LOGTAG, "onCreate...");
		
		String createFlowTable = "CREATE TABLE IF NOT EXISTS " + TABLE_FLOW
						+ " ("
						+ FIELD_FLOW_ID + " TEXT PRIMARY KEY, "
						+ FIELD_FLOW_VALUE + " TEXT"
						+ ")";
		db.execSQL(createFlowTable);
		Log.d(LOGTAG, "onCreate..." + createFlowTable);
		
		// The autoincrement column is the primary key, and the article _id has no uniqueness
		// constraint, so the same article can be stored in several rows.
		String createFavArticleTable = "CREATE TABLE IF NOT EXISTS "
									+ TABLE_FAV_ARTICLE
									+ " ("
									+ FIELD_FAV_ARTICLE_AUTOINCREMENT_ID
									+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
									+ FIELD_FAV_ARTICLE_ID + " TEXT , "
									+ FIELD_FAV_ARTICLE_CHANNEL_ID + " TEXT,"
									+ FIELD_FAV_ARTICLE_CHANNEL_TYPE + " TEXT,"
									+ FIELD_FAV_ARTICLE_SUMMARY + " TEXT, "
									+ FIELD_FAV_ARTICLE_CONTENT + " TEXT,"
									+ FIELD_FAV_ARTICLE_AUTHOR + " TEXT,"
									+ FIELD_FAV_ARTICLE_TITLE + " TEXT,"
									+ FIELD_FAV_ARTICLE_LINK + " TEXT,"
									+ FIELD_FAV_ARTICLE_PUBLISHTIME + " TEXT,"
									+ FIELD_FAV_ARTICLE_MEDIA + " TEXT,"
									+ FIELD_FAV_ARTICLE_READED + " TEXT,"
									+ FIELD_FAV_ARTICLE_STYLE + " TEXT, "
									+ FIELD_FAV_ARTICLE_HOT +" TEXT"
									+ ")";
		
		db.execSQL(createFavArticleTable);
        Log.i(LOGTAG, "onCreate..." + createFavArticleTable);
		
		// Unlike the other two, this CREATE has no IF NOT EXISTS. onCreate runs only on a new
		// database or after onUpgrade dropped the table, so it is absent in both cases.
		String  createImageTable = "CREATE TABLE " + TABLE_IMAGE
									+ " ("
									+ FIELD_IMAGE_ID + " TEXT PRIMARY KEY, "
									+ FIELD_IMAGE_URL + " TEXT,"
									+ FIELD_IMAGE_IMAGE + " BLOB,"
									+ FIELD_IMAGE_PARENT_ID + " TEXT"
									+")";
		db.execSQL(createImageTable);
		Log.d(LOGTAG, "onCreate..." + createImageTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(LOGTAG, "onUpgrade...");
		// All three drops must precede onCreate, or the image table's CREATE would fail because
		// the table still exists.
		db.execSQL("drop table IF EXISTS " + TABLE_FLOW);
		db.execSQL("drop table IF EXISTS " + TABLE_FAV_ARTICLE);
		db.execSQL("drop table IF EXISTS " + TABLE_IMAGE);
        // Create tables again
        onCreate(db);
	}
	
	///////////////////////////////////////////
	public final static String TABLE_FLOW = "flow";

	public final static String FIELD_FLOW_ID = "_id";
	public final static String FIELD_FLOW_VALUE = "value";
	/**
	 * Inner (non-static) class instances, so the delegates call this helper's getWritableDatabase
	 * and getReadableDatabase.
	 */
	public FlowDelegate flowDelegate = new FlowDelegate();

	public class FlowDelegate {

		private ContentValues getValues(Flow f) {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_FLOW_ID, f.getId());		
			cv.put(FIELD_FLOW_VALUE, f.getValue());				
			return cv;
		}

		public void delete(Flow flow) {
			SQLiteDatabase sd = getWritableDatabase();
			sd.delete(TABLE_FLOW, DBUtil.FIELD_FLOW_ID + " = ?",
					new String[] { flow.getId() });
			sd.close();
		}
		
		public void delete() {
			SQLiteDatabase sd = getWritableDatabase();
			sd.delete(TABLE_FLOW, null, null);	
			sd.close();
		}		

		/**
		 * Acts as insert-or-replace: the existing row with the same id is removed first, then the
		 * new one is added. Synchronisation keeps two concurrent inserts of one id from
		 * interleaving between delete and insert and colliding on the primary key. A null flow is
		 * ignored.
		 */
		public synchronized void insert(Flow flow) {
			if(flow!= null){
				delete(flow);
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = getValues(flow);
				db.insert(TABLE_FLOW, null, values);
				db.close();
			}
		}
				
		/**
		 * Changes only an existing row; if no row has this id, nothing is written.
		 */
		public void update(Flow flow){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = getValues(flow);
			db.update(TABLE_FLOW, values, FIELD_FLOW_ID + "=?", new String[] { flow.getId() });
			db.close();
		}
		
		/**
		 * Returns the value of the matching row, or "" when no row exists. Since _id is the
		 * primary key, at most one row matches.
		 */
		public String get(String idx) {
			String ret = "";
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor c = db.query(DBUtil.TABLE_FLOW, null, DBUtil.FIELD_FLOW_ID+"=?",new String[] { idx }, null, null, null);
			
			while (c.moveToNext()) {
				
				ret = c.getString(c.getColumnIndexOrThrow(DBUtil.FIELD_FLOW_VALUE));			
			}
			c.close();
			db.close();
			return ret;
		}
		
		public List<Flow> get() {
			List<Flow> flows = new LinkedList<Flow>();
			SQLiteDatabase db = getReadableDatabase();
			
	        Cursor c = db.query(DBUtil.TABLE_FLOW, null, null, null, null, null, null);
			while (c.moveToNext()) {
				
				String id = c.getString(c.getColumnIndexOrThrow(DBUtil.FIELD_FLOW_ID));
				String value = c.getString(c.getColumnIndexOrThrow(DBUtil.FIELD_FLOW_VALUE));
				Flow f = new Flow();
				f.setId(id);
				f.setValue(value);
				flows.add(f);
			}
			c.close();
			db.close();
			return flows;
		}
	}
	
	///////////////////////////////////////////
	
	public final static String TABLE_FAV_ARTICLE = "fav_article";

	public final static String FIELD_FAV_ARTICLE_AUTOINCREMENT_ID = "autoincrement_id";
	public final static String FIELD_FAV_ARTICLE_ID = "_id";
	public final static String FIELD_FAV_ARTICLE_CHANNEL_TYPE = "channel_type";
	public final static String FIELD_FAV_ARTICLE_CHANNEL_ID = "channel_id";

	public final static String FIELD_FAV_ARTICLE_SUMMARY = "summary";
	public final static String FIELD_FAV_ARTICLE_CONTENT = "content";
	public final static String FIELD_FAV_ARTICLE_AUTHOR = "author";
	public final static String FIELD_FAV_ARTICLE_PUBLISHTIME = "publishTime";
	public final static String FIELD_FAV_ARTICLE_TITLE = "title";
	public final static String FIELD_FAV_ARTICLE_LINK = "link";
	public final static String FIELD_FAV_ARTICLE_MEDIA = "media";
	public final static String FIELD_FAV_ARTICLE_STYLE = "style";
	public final static String FIELD_FAV_ARTICLE_HOT = "hot";
	public final static String FIELD_FAV_ARTICLE_READED = "readed";

	public FavArticleDelegate favArticleDelegate = new FavArticleDelegate();

	public class FavArticleDelegate {

		/**
		 * 构造 Article
		 */
		private Article buildArticle(Cursor c) {
			Article article = new Article();
			article.setAutoIncrementId(c.getInt(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_AUTOINCREMENT_ID)));			
			article.setId(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_ID)));
			article.setChannelId(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_CHANNEL_ID)));
			article.setChannelType(c.getInt(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_CHANNEL_TYPE)));

			article.setContent(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_CONTENT)));
			article.setSummary(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_SUMMARY)));

			article.setAuthor(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_AUTHOR)));
			article.setTitle(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_TITLE)));
			article.setLink(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_LINK)));
			article.setPublishTime(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_PUBLISHTIME)));
			article.setMedia(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_MEDIA)));
			article.setReaded(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_READED)));
			article.setHot(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_HOT)));
			article.setStyle(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_FAV_ARTICLE_STYLE)));
			return article;
		}

		/**
		 * The autoincrement id is left out, so insert lets SQLite assign it and update never
		 * changes it.
		 */
		private ContentValues getValues(Article c) {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_FAV_ARTICLE_ID, c.getId());
			cv.put(FIELD_FAV_ARTICLE_CHANNEL_ID, c.getChannelId());
			cv.put(FIELD_FAV_ARTICLE_CHANNEL_TYPE, c.getChannelType());
			cv.put(FIELD_FAV_ARTICLE_CONTENT, c.getContent());
			cv.put(FIELD_FAV_ARTICLE_SUMMARY, c.getSummary());
			cv.put(FIELD_FAV_ARTICLE_AUTHOR, c.getAuthor());
			cv.put(FIELD_FAV_ARTICLE_TITLE, c.getTitle());
			cv.put(FIELD_FAV_ARTICLE_LINK, c.getLink());
			cv.put(FIELD_FAV_ARTICLE_PUBLISHTIME, c.getPublishTime());
			cv.put(FIELD_FAV_ARTICLE_MEDIA, c.getMedia());
			cv.put(FIELD_FAV_ARTICLE_READED, c.getReaded());
			cv.put(FIELD_FAV_ARTICLE_HOT, c.getHot());
			cv.put(FIELD_FAV_ARTICLE_STYLE, c.getStyle());
			return cv;
		}

		public void delete() {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(DBUtil.TABLE_FAV_ARTICLE, null, null);
			db.close();
		}

		/**
		 * The type is turned into a string to match the TEXT column. A channel with id "a" and
		 * type 2 deletes rows whose channel_id = "a" and channel_type = "2".
		 */
		public void delete(Channel channel) {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(
					DBUtil.TABLE_FAV_ARTICLE,
					DBUtil.FIELD_FAV_ARTICLE_CHANNEL_ID + "=? and "
							+ DBUtil.FIELD_FAV_ARTICLE_CHANNEL_TYPE + "=? ",
					new String[] { channel.getId(), channel.getType() + "" });
			db.close();
		}

		public void delete(String articleId) {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(DBUtil.TABLE_FAV_ARTICLE,
					DBUtil.FIELD_FAV_ARTICLE_ID + " = ?",
					new String[] { articleId });
			db.close();
		}

		/**
		 * Every row carrying this article id is overwritten with the same values.
		 */
		public void update(Article article) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = getValues(article);
			db.update(DBUtil.TABLE_FAV_ARTICLE, values,
					DBUtil.FIELD_FAV_ARTICLE_ID + " =?",
					new String[] { article.getId() });
			db.close();
			Log.i(LOGTAG, "DBUtils.FavArticleDelegate.update()...  articleID="+article.getId()+"   readed="+article.getReaded());
		}

		/**
		 * If several rows share the id, the last one read wins. Returns null when none match.
		 */
		public Article get(String articleId) {			
			
			Article article = null;
			
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query(DBUtil.TABLE_FAV_ARTICLE, null,
					DBUtil.FIELD_FAV_ARTICLE_ID + "=?",
					new String[] { articleId }, null, null, null);
			while (c.moveToNext()) {
				article = buildArticle(c);				
			}
			c.close();
			db.close();
			return article;
		}

		/**
		 * No duplicate check; each call adds a new row with a fresh autoincrement id.
		 */
		public void insert(Article article) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = getValues(article);
			db.insert(DBUtil.TABLE_FAV_ARTICLE, null, values);
			db.close();
		}

		/**
		 * Each article opens and closes the database separately, with no enclosing transaction, so
		 * a failure partway leaves the earlier rows stored.
		 */
		public void insert(List<Article> articlelist) {
			for (Article article : articlelist) {
				insert(article);
			}
		}

		public List<Article> get() {
			List<Article> articles = new LinkedList<Article>();
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query(DBUtil.TABLE_FAV_ARTICLE, null, null, null,
					null, null, null);
			while (c.moveToNext()) {
				Article article = buildArticle(c);
				articles.add(article);
			}
			c.close();
			db.close();
			return articles;
		}

		/**
		 * Loads full rows and keeps only ids. Duplicate rows collapse into one entry, for example
		 * three rows with ids x, x and y give {x, y}.
		 */
		public Set<String> getArticleIdSet() {

			List<Article> articles = get();
			Set<String> set = new HashSet<String>();
			for (Article art : articles) {
				set.add(art.getId());
			}
			return set;
		}

	}
	
	//图片缓存表 
	public static final String TABLE_IMAGE = "image";
	public static final String FIELD_IMAGE_ID = "_id";
	public static final String FIELD_IMAGE_URL = "url"; 
	public static final String FIELD_IMAGE_IMAGE = "image"; 
	public static final String FIELD_IMAGE_PARENT_ID ="parent_id";

	public ImageDelegate imageDelegate = new ImageDelegate(); 

	public class ImageDelegate {
		private Image buildImage(Cursor c) {
			Image image = new Image();
			image.setId(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_IMAGE_ID)));
			image.setUrl(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_IMAGE_URL)));
			image.setImage(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_IMAGE_IMAGE)));
			image.setParentId(c.getString(c
					.getColumnIndexOrThrow(DBUtil.FIELD_IMAGE_PARENT_ID)));
			return image;
	}
		
		private ContentValues getValues(Image i) {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_IMAGE_ID, i.getId());
			cv.put(FIELD_IMAGE_URL, i.getUrl());
			cv.put(FIELD_IMAGE_IMAGE, i.getImage());
			cv.put(FIELD_IMAGE_PARENT_ID, i.getParentId());		
			return cv;
		}
		
		public void delete() {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(DBUtil.TABLE_IMAGE, null, null);
			db.close();
		}	

		public void delete(Image image) {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(DBUtil.TABLE_IMAGE,
					DBUtil.FIELD_IMAGE_ID + " = ?",
					new String[] { image.getId()});
			db.close();
		}	
		
		/**
		 * _id is the primary key. SQLiteDatabase.insert reports a conflict by returning -1 instead
		 * of throwing, so inserting an existing id leaves the old row in place.
		 */
		public void insert(Image image) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = getValues(image);
			db.insert(DBUtil.TABLE_IMAGE, null, values);
			db.close();
		}
		
		public List<Image> get() {
			List<Image> images = new LinkedList<Image>();
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query(DBUtil.TABLE_IMAGE, null, null, null,
					null, null,null);
			while (c.moveToNext()) {
				Image image = buildImage(c);
				images.add(image);
			}
			c.close();
			db.close();
			return images;
		}
		
	}

}
