/*
 * Defines the table and column names of a local SQLite cache and builds its schema, as an Android
 * SQLiteOpenHelper. The tables hold log values, flow entries, available and cached topics, three
 * article tables (normal, favourite and hot), hot topics, image bytes and ads. The framework calls
 * onCreate when the database file does not yet exist and onUpgrade when the stored version is
 * lower than DB_VERSION. onUpgrade drops all ten tables and then reruns onCreate, so after a
 * version change every table starts empty. Other code is expected to use the public constants to
 * build its queries.
 */
package com.lorneria.android.sdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorneria.android.sdk.core.conf.CoreConstants;

public class DBUtil extends SQLiteOpenHelper {

	// 数据库名字
	public static final String DB_NAME = "fojawawa";
	// 数据库版本号
	public static final int DB_VERSION = 3;

	// 访问日志存储表
	public static final String TABLE_STAT = "stat";
	// 访问日志存储表 主键
	public static final String FIELD_STAT_ID = "_id";
	// 访问日志存储表 value
	public static final String FIELD_STAT_VALUE = "value";

	/**
	 * The flow table's key is a TEXT column that the caller supplies, unlike the stat table, whose
	 * integer key SQLite generates. Inserting the same id twice therefore conflicts.
	 */
	public static final String TABLE_FLOW = "flow";
	public static final String FIELD_FLOW_ID = "_id";
	public static final String FIELD_FLOW_VALUE = "value";

	// 当前存在的话题缓存表
	public static final String TABLE_AVAIABLE_TOPIC = "avaiable_topic";
	// 当前存在的话题缓存表 主键
	public static final String FIELD_AVAIABLE_TOPIC_ID = "_id";
	// 当前存在的话题缓存表 标题
	public static final String FIELD_AVAIABLE_TOPIC_TITLE = "title";
	// 当前存在的话题缓存表 ICON
	public static final String FIELD_AVAIABLE_TOPIC_ICON = "icon";
	// 当前存在的话题缓存表 类型
	public static final String FIELD_AVAIABLE_TOPIC_TYPE = "type";
	// 当前存在的话题缓存表 父级id
	public static final String FIELD_AVAIABLE_TOPIC_PARENT_ID = "parent_id";

	// 话题缓存表
	public static final String TABLE_TOPIC = "topic";
	// 话题缓存表 主键
	public static final String FIELD_TOPIC_ID = "_id";
	// 话题缓存表 标题
	public static final String FIELD_TOPIC_TITLE = "title";
	// 话题缓存表 ICON
	public static final String FIELD_TOPIC_ICON = "icon";
	// 话题缓存表 类型
	public static final String FIELD_TOPIC_TYPE = "type";
	// 话题缓存表 是否是快捷话题
	public static final String FIELD_TOPIC_ISSHORTCUT = "isshortcut";
	// 话题缓存表 版本
	public static final String FIELD_TOPIC_VERSION = "version";

	// 文章缓存表
	public static final String TABLE_ARTICLE = "article";
	// 文章缓存表 自增长ID
	public static final String FIELD_ARTICLE_AUTOINCREMENT_ID = "autoincrement_id";
	
	// 文章缓存表 主键
	public static final String FIELD_ARTICLE_ID = "_id";
	// 文章缓存表 话题ID
	public static final String FIELD_ARTICLE_TOPIC_ID = "topic_id";
	// 文章缓存表 标题
	public static final String FIELD_ARTICLE_TITLE = "title";
	// 文章缓存表 作者
	public static final String FIELD_ARTICLE_AUTHOR = "author";
	// 文章缓存表 图片
	public static final String FIELD_ARTICLE_MEDIA = "media";
	// 文章缓存表 内容
	public static final String FIELD_ARTICLE_CONTENT = "content";
	// 文章缓存表 发布时间
	public static final String FIELD_ARTICLE_PUBLISHTIME = "publishTime";
	// 文章缓存表 是否已读
	public static final String FIELD_ARTICLE_READED = "readed";
	
	// 收藏文章缓存表
	public static final String TABLE_FAV_ARTICLE = "fav_article";
	// 收藏文章缓存表 自增长ID
	public static final String FIELD_FAV_ARTICLE_AUTOINCREMENT_ID = "autoincrement_id";
	// 收藏文章缓存表 主键
	public static final String FIELD_FAV_ARTICLE_ID = "_id";
	// 收藏文章缓存表 话题ID
	public static final String FIELD_FAV_ARTICLE_TOPIC_ID = "topic_id";
	// 收藏文章缓存表 标题
	public static final String FIELD_FAV_ARTICLE_TITLE = "title";
	// 收藏文章缓存表 作者
	public static final String FIELD_FAV_ARTICLE_AUTHOR = "author";
	// 收藏文章缓存表 图片
	public static final String FIELD_FAV_ARTICLE_MEDIA = "media";
	// 收藏文章缓存表 内容
	public static final String FIELD_FAV_ARTICLE_CONTENT = "content";
	// 收藏文章缓存表 发布时间
	public static final String FIELD_FAV_ARTICLE_PUBLISHTIME = "publishTime";
	// 收藏文章缓存表 是否已读
	public static final String FIELD_FAV_ARTICLE_READED ="readed";		

	// 热门话题
	public static final String TABLE_HOT_TOPIC = "hot_topic";
	// 热门话题 主键
	public static final String FIELD_HOT_TOPIC_ID = "_id";
	// 热门话题 标题
	public static final String FIELD_HOT_TOPIC_NAME = "name";
	// 热门话题 ICON
	public static final String FIELD_HOT_TOPIC_ICON = "icon";
	// 热门话题 版本
	public static final String FIELD_HOT_TOPIC_VERSION = "version";

	// 热门文章缓存表
	public static final String TABLE_HOT_ARTICLE = "hot_article";
	// 热门文章缓存表 自增长ID
	public static final String FIELD_HOT_ARTICLE_AUTOINCREMENT_ID = "autoincrement_id";
	// 热门文章缓存表 主键
	public static final String FIELD_HOT_ARTICLE_ID = "_id";
	// 热门文章缓存表 话题id
	public static final String FIELD_HOT_ARTICLE_TOPIC_ID = "topic_id";
	// 热门文章缓存表 标题
	public static final String FIELD_HOT_ARTICLE_TITLE = "title";
	// 热门文章缓存表 作者
	public static final String FIELD_HOT_ARTICLE_AUTHOR = "author";
	// 热门文章缓存表 照片
	public static final String FIELD_HOT_ARTICLE_MEDIA = "media";
	// 热门文章缓存表 内容
	public static final String FIELD_HOT_ARTICLE_CONTENT = "content";
	// 热门文章缓存表 发布时间
	public static final String FIELD_HOT_ARTICLE_PUBLISHTIME = "publishTime";
	// 热门文章缓存表 是否已读
	public static final String FIELD_HOT_ARTICLE_READED = "readed";

	// 文章图片缓存表
	public static final String TABLE_IMAGE = "image";
	// 文章图片缓存表 id
	public static final String FIELD_IMAGE_ID = "_id";
	// 文章图片缓存表 url
	public static final String FIELD_IMAGE_URL = "url";
	// 文章图片缓存表 图片数据
	public static final String FIELD_IMAGE_IMAGE = "image";
	// 文章图片缓存表 主表id
	public static final String FIELD_IMAGE_PARENT_ID = "parent_id";

	// 广告缓存表
	public static final String TABLE_AD = "ad";
	// 广告缓存表 主键
	public static final String FIELD_AD_ID = "_id";
	// 广告缓存表 文件链接
	public static final String FIELD_AD_FILEURL = "fileurl";
	// 广告缓存表 文件类型
	public static final String FIELD_AD_FILETYPE = "filetype";
	// 广告缓存表 文件内容
	public static final String FIELD_AD_FILE = "file";
	// 广告 广告类型
	public static final String FIELD_AD_ADTYPE = "adtype";
	// 广告 点击动作
	public static final String FIELD_AD_ACTIONID = "actionid";
	// 广告 点击动作参数
	public static final String FIELD_AD_ACTIONPARAM = "actionparam";
	// 广告 权重
	public static final String FIELD_AD_WEIGHT = "weight";

	/**
	 * The null cursor factory selects the default cursors. The helper does not open or create the
	 * file here; that happens on the first getReadableDatabase or getWritableDatabase call, which
	 * is also when onCreate or onUpgrade runs.
	 */
	public DBUtil(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Several statements below write their column names as literals instead of using the FIELD_
	 * constants. A renamed constant must therefore be changed in the matching SQL string too, or
	 * queries will name columns that do not exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(CoreConstants.LOGTAG, "onCreate...");
		String sql;

		// 创建访问日志存储表
		sql = "CREATE TABLE " + TABLE_STAT + " (" + FIELD_STAT_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ FIELD_STAT_VALUE + " TEXT)";
		// With AUTOINCREMENT, SQLite gives each new row a larger id and never reuses a deleted
		// one, so ordering by _id gives insertion order.
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);
		
		sql = "CREATE TABLE " + TABLE_FLOW + " (" + FIELD_FLOW_ID
				+ " TEXT PRIMARY KEY, "
				+ FIELD_FLOW_VALUE + " TEXT)";
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);

		// 创建数据存储表
		sql = "CREATE TABLE " + TABLE_AVAIABLE_TOPIC
				+ " (_id TEXT PRIMARY KEY, title TEXT,icon TEXT, type INTEGER,parent_id TEXT)";
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);

		// isshortcut is stored as an INTEGER, so a boolean flag is kept as a number such as 0 or
		// 1.
		sql = "CREATE TABLE " + TABLE_TOPIC
				+ " (_id TEXT PRIMARY KEY, title TEXT, icon TEXT, type INTEGER, isshortcut INTEGER, version TEXT)";
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);

		// Rows are keyed by autoincrement_id, while _id is a plain TEXT column with no uniqueness
		// rule. The same article id can therefore be stored in several rows, and insertion order
		// is kept.
		sql = "CREATE TABLE "
				+ TABLE_ARTICLE
				+ " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT ,_id TEXT , topic_id TEXT,title TEXT,author TEXT, media TEXT,content TEXT,publishTime TEXT,readed TEXT)";
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);
		
		// fav_article has the same column set as article, so a row can be copied from one table to
		// the other column by column.
		sql = "CREATE TABLE "
				+ TABLE_FAV_ARTICLE
				+ " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,_id TEXT , topic_id TEXT,title TEXT,author TEXT, media TEXT ,content TEXT,publishTime TEXT,readed TEXT)";
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);
		
		// This table names its title column name, not title, which matches FIELD_HOT_TOPIC_NAME.
		sql = "CREATE TABLE " + TABLE_HOT_TOPIC
				+ " (_id TEXT PRIMARY KEY, name TEXT, icon TEXT, version TEXT)";
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);

		sql = "CREATE TABLE "
				+ TABLE_HOT_ARTICLE
				+ " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,_id TEXT, topic_id TEXT,title TEXT,author TEXT, media TEXT,content TEXT,publishTime TEXT,readed TEXT)";
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);

		// 创建图片存储表
		sql = "CREATE TABLE " + TABLE_IMAGE
				+ " (_id TEXT PRIMARY KEY, url TEXT,image BLOB,parent_id TEXT)";
		// Image data is stored as a BLOB in the row itself. parent_id is free text that links the
		// image to its owning record; no foreign key enforces that link.
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);

		// 创建广告存储表
		sql = "CREATE TABLE "
				+ TABLE_AD
				+ " (_id TEXT PRIMARY KEY, fileurl TEXT,filetype TEXT, file BLOB ,adtype TEXT,actionid TEXT, actionparam TEXT,weight TEXT)";
		// weight is declared TEXT, so SQLite compares stored numbers as text. For example, "10"
		// sorts before "9" unless the query casts the column.
		db.execSQL(sql);
		Log.d(CoreConstants.LOGTAG, "onCreate..." + sql);

	}

	/**
	 * oldVersion and newVersion are ignored, so any upgrade step, such as from 2 to 3, discards
	 * all data rather than migrating it. IF EXISTS lets the drops succeed even when a table is
	 * missing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(CoreConstants.LOGTAG, "onUpgrade...");
		db.execSQL("drop table IF EXISTS " + TABLE_FLOW);
		db.execSQL("drop table IF EXISTS " + TABLE_STAT);
		db.execSQL("drop table IF EXISTS " + TABLE_AVAIABLE_TOPIC);
		db.execSQL("drop table IF EXISTS " + TABLE_TOPIC);
		db.execSQL("drop table IF EXISTS " + TABLE_ARTICLE);
		db.execSQL("drop table IF EXISTS " + TABLE_FAV_ARTICLE);
		db.execSQL("drop table IF EXISTS " + TABLE_HOT_TOPIC);
		db.execSQL("drop table IF EXISTS " + TABLE_HOT_ARTICLE);
		db.execSQL("drop table IF EXISTS " + TABLE_IMAGE);
		db.execSQL("drop table IF EXISTS " + TABLE_AD);
		// This call must follow the drops; otherwise its CREATE TABLE statements would fail
		// because the tables still exist.
		onCreate(db);
	}

}
