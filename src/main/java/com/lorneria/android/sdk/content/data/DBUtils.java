/*
 * Stores channels and articles in a local SQLite database and converts rows to and from Channel
 * and Article objects. The helper creates both tables on first open. On a version change it drops
 * and recreates them, which discards every stored row. Reads and writes go through the two inner
 * delegates, channelDelegate and articleDelegate, which share the enclosing helper. Each public
 * delegate method closes every database it opens before returning, so no connection is held
 * between calls. Articles are tied to channels only by matching id and type values, not by a
 * foreign key.
 */
package com.lorneria.android.sdk.content.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorneria.android.sdk.content.conf.ContentConstants;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DBUtils extends SQLiteOpenHelper {
	/**
	 * Database file name and schema version; raising DB_VERSION makes onUpgrade run on the next
	 * open, and that deletes existing data.
	 */
	public static final String DB_NAME = "wawacontent";
	public static final int DB_VERSION = 1;

	public DBUtils(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Every column except the surrogate key is declared TEXT, so numeric values such as the
	 * channel type are stored as text and read back through Cursor.getInt, which converts them.
	 * Neither table has a unique constraint on _id, so inserting the same channel or article twice
	 * produces two rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(ContentConstants.LOGTAG, "onCreate...");

		// 频道表
		String sql = "CREATE TABLE " + TABLE_CHANNEL
				+ " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ FIELD_CHANNEL_ID + " TEXT, "
				+ FIELD_CHANNEL_NAME + " TEXT,"
				+ FIELD_CHANNEL_TYPE + " TEXT, "
				+ FIELD_CHANNEL_VERSION + " TEXT)";  
		
		db.execSQL(sql);
		Log.i(ContentConstants.LOGTAG, "onCreate..." + sql);

		// 文章表   
		sql = "CREATE TABLE " + TABLE_ARTICLE
				+ " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ FIELD_ARTICLE_ID + " TEXT , "
				+ FIELD_ARTICLE_CHANNEL_ID + " TEXT,"
				+ FIELD_ARTICLE_CHANNEL_TYPE + " TEXT,"
				+ FIELD_ARTICLE_SUMMARY + " TEXT, "
				+ FIELD_ARTICLE_CONTENT + " TEXT,"
				+ FIELD_ARTICLE_AUTHOR + " TEXT,"
				+ FIELD_ARTICLE_TITLE + " TEXT,"
				+ FIELD_ARTICLE_LINK + " TEXT,"
				+ FIELD_ARTICLE_IMAGES + " TEXT,"
				+ FIELD_ARTICLE_PUBLISHTIME + " TEXT,"
				+ FIELD_ARTICLE_MEDIA + " TEXT,"
				+ FIELD_ARTICLE_READED + " TEXT,"
				+ FIELD_ARTICLE_STYLE+ " TEXT, "
				+ FIELD_ARTICLE_HOT+ " TEXT)"; 
		
		db.execSQL(sql);
		Log.i(ContentConstants.LOGTAG, "onCreate..." + sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		// 删除现有数据库再升级
		Log.i(ContentConstants.LOGTAG, "onUpgrade...");
		// Drops both tables and recreates them through onCreate whatever oldVersion and newVersion
		// are, so any upgrade loses all cached channels and articles.
		String sql = "drop table IF EXISTS " + TABLE_CHANNEL;
		db.execSQL(sql);
		sql = "drop table IF EXISTS " + TABLE_ARTICLE;
		db.execSQL(sql);
		onCreate(db);
		
	}
	
	public static final String TABLE_CHANNEL = "channel";

	public static final String FIELD_CHANNEL_AUTOINCREMENT_ID = "autoincrement_id";

	/**
	 * The channel's own id goes in a column named _id, separate from the autoincrement key, and
	 * the same id may repeat under different types.
	 */
	public static final String FIELD_CHANNEL_ID = "_id";

	public static final String FIELD_CHANNEL_NAME = "name";

	public static final String FIELD_CHANNEL_TYPE = "type";

	public static final String FIELD_CHANNEL_VERSION = "version";

	public static final String TABLE_ARTICLE = "article";

	public static final String FIELD_ARTICLE_AUTOINCREMENT_ID = "autoincrement_id";

	public static final String FIELD_ARTICLE_ID = "_id";

	public static final String FIELD_ARTICLE_CHANNEL_ID = "channel_id";

	public static final String FIELD_ARTICLE_CHANNEL_TYPE = "channel_type";

	public static final String FIELD_ARTICLE_SUMMARY = "summary";

	public static final String FIELD_ARTICLE_CONTENT = "content";

	public static final String FIELD_ARTICLE_AUTHOR = "author";

	public static final String FIELD_ARTICLE_TITLE = "title";

	public static final String FIELD_ARTICLE_LINK = "link";

	public static final String FIELD_ARTICLE_IMAGES = "images";

	public static final String FIELD_ARTICLE_PUBLISHTIME = "publishTime"; 

	public static final String FIELD_ARTICLE_MEDIA = "media";
	
	/**
	 * Read flag stored as text; the update statements below treat '1' as read and '0' as unread.
	 */
	public static final String FIELD_ARTICLE_READED = "readed"; 
	
	public static final String FIELD_ARTICLE_STYLE = "style"; 
	
	/**
	 * Hot flag stored as text; get(Channel) sorts rows holding '1' ahead of the others.
	 */
	public static final String FIELD_ARTICLE_HOT = "hot";

	// 频道
	public ChannelDelegate channelDelegate = new ChannelDelegate();

	/**
	 * Channel-table operations; a channel row is identified by the pair of id and type, because
	 * one id may be stored under several types.
	 */
	public class ChannelDelegate {

		private ContentValues getValues(Channel c) {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_CHANNEL_ID, c.getId());
			cv.put(FIELD_CHANNEL_NAME, c.getName());
			cv.put(FIELD_CHANNEL_TYPE, c.getType());
			cv.put(FIELD_CHANNEL_VERSION, c.getVersion());
			return cv;
		}

		/**
		 * Maps the current cursor row to a Channel; getColumnIndexOrThrow throws
		 * IllegalArgumentException if a column is missing from the result, which select * over the
		 * channel table avoids.
		 */
		private Channel buildChannel(Cursor c) {
			Channel channel = new Channel();
			channel.setId(c.getString(c.getColumnIndexOrThrow(FIELD_CHANNEL_ID)));
			channel.setName(c.getString(c.getColumnIndexOrThrow(FIELD_CHANNEL_NAME)));
			channel.setType(c.getInt(c.getColumnIndexOrThrow(FIELD_CHANNEL_TYPE)));
			channel.setVersion(c.getString(c.getColumnIndexOrThrow(FIELD_CHANNEL_VERSION)));
			return channel;
		}

		/**
		 * 删除所有频道(保留类型为30的频道)
		 */
		public void delete() {
			SQLiteDatabase db = getWritableDatabase();
			// Removes every channel whose type is not 30, so type-30 channels survive a full
			// refresh while types such as 1, 10 and 20 are cleared.
			db.delete(TABLE_CHANNEL, "type<>?",new String[] { "30" });
			db.close();
		}

		/**
		 * 根据名字删除频道
		 */
		public void deleteChannelByName(String channelName) {

			// A null or empty name returns without opening the database.
			if (channelName == null || channelName.length() == 0)
				return;

			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLE_CHANNEL,FIELD_CHANNEL_NAME + "=?", new String[] { channelName });
			db.close();
		}

		/**
		 * 更新频道
		 * 
		 */
		public void update(Channel channel) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = getValues(channel);
			// Matches on both id and type, so the same id under another type is left untouched; if
			// no row matches, nothing is written and no row is added.
			db.update(TABLE_CHANNEL, cv, FIELD_CHANNEL_ID + " =?" +" and "+ FIELD_CHANNEL_TYPE + "=? ", 
					new String[] { channel.getId(), channel.getType()+""});
			db.close();
			Log.i(ContentConstants.LOGTAG, "DBUtils.ChannelDelegate.update()... "
					+" channelID="+channel.getId() + "   version="+channel.getVersion(), null);
		}

		/**
		 * 插入一个频道
		 */
		public void insert(Channel channel) {
			Log.i(ContentConstants.LOGTAG, "DBUtils.ChannelDelegate.insert().[1].." 
					+"  channelID="+channel.getId(), null);
			
			// A channel with a null or empty id is never stored; no check is made for an existing
			// row, so repeated inserts duplicate it.
			if (channel.getId() == null || channel.getId().length() == 0)
				return;

			Log.i(ContentConstants.LOGTAG, "DBUtils.ChannelDelegate.insert().[2].." 
					+"  channelID="+channel.getId(), null);
		
			SQLiteDatabase db = getWritableDatabase();
			db.insert(TABLE_CHANNEL, null, getValues(channel));
			db.close();
			Log.i(ContentConstants.LOGTAG, "DBUtils.ChannelDelegate.insert().[3].." 
					+"  channelID="+channel.getId(), null);
		}
		 
		/**
		 * 查询某一类频道
		 * 
		 * @param type 频道类型
		 */
		public List<Channel> get(int type) {
			List<Channel> channels = new LinkedList<Channel>();
			Log.i(ContentConstants.LOGTAG,"DBUtils.ChannelDelegate.get(int tyoe).[1].."+"  type = " + type);
			// Only types 1, 10, 20 and 30 are queried; any other value, for example 5, returns an
			// empty list without opening the database.
			if (type != 1 && type != 10 && type != 20 && type!= 30) {
				return channels;
			}
			SQLiteDatabase db = getReadableDatabase();
			// The type is an int, so concatenating it into the SQL text adds only digits; rows
			// come back in insertion order through autoincrement_id.
			String sql = "select * from channel where type='"+ type + "' order by autoincrement_id";
			Log.i(ContentConstants.LOGTAG,"DBUtils.ChannelDelegate.get(int tyoe).[3].." +"  type = " + type);
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				Channel channel = buildChannel(c);
				channels.add(channel);
			}
			c.close();
			db.close();
		return channels;
		}

		/**
		 * 查询一个频道
		 */
		public Channel get(String id, String type) { 
			Channel channel = null;
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query(TABLE_CHANNEL, null, FIELD_CHANNEL_ID + " =? and "
					+ FIELD_CHANNEL_TYPE + "=? ", new String[] { id, type },
					null, null, null);

			// If several rows share the id and type, the loop keeps the last one read; null is
			// returned when none match.
			while (c.moveToNext()) {
				channel = buildChannel(c);
			}
			c.close();
			db.close();
			return channel;
		}
	}

	public ArticleDelegate articleDelegate = new ArticleDelegate();

	/**
	 * Article-table operations; an article belongs to a channel through its channel_id and
	 * channel_type columns.
	 */
	public class ArticleDelegate {

		/**
		 * 将文章参数封装到ContentValues中
		 */
		private ContentValues getValues(Article c) {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_ARTICLE_ID, c.getId());
			cv.put(FIELD_ARTICLE_CHANNEL_ID, c.getChannelId());
			cv.put(FIELD_ARTICLE_CHANNEL_TYPE, c.getChannelType());
			cv.put(FIELD_ARTICLE_CONTENT, c.getContent());
			cv.put(FIELD_ARTICLE_SUMMARY, c.getSummary());
			cv.put(FIELD_ARTICLE_AUTHOR, c.getAuthor());
			cv.put(FIELD_ARTICLE_TITLE, c.getTitle());
			cv.put(FIELD_ARTICLE_LINK, c.getLink());
			cv.put(FIELD_ARTICLE_IMAGES , c.getImage());
			cv.put(FIELD_ARTICLE_PUBLISHTIME, c.getPublishTime());
			cv.put(FIELD_ARTICLE_MEDIA, c.getMedia());
			cv.put(FIELD_ARTICLE_READED, c.getReaded());
			cv.put(FIELD_ARTICLE_HOT, c.getHot());
			cv.put(FIELD_ARTICLE_STYLE, c.getStyle());
			return cv;
		}

		/**
		 * 设置文章参数
		 */
		private Article buildArticle(Cursor c) {
			Article article = new Article();
			// Unlike buildChannel, this also reads the autoincrement key, which getAutoIncrementID
			// depends on.
			article.setAutoIncrementId(c
					.getInt(c
							.getColumnIndexOrThrow(FIELD_ARTICLE_AUTOINCREMENT_ID)));

			article.setId(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_ID)));
			
			article.setChannelId(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_CHANNEL_ID)));
			
			article.setChannelType(c.getInt(c.getColumnIndexOrThrow(FIELD_ARTICLE_CHANNEL_TYPE)));
			
			article.setContent(c	.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_CONTENT)));
			
			article.setSummary(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_SUMMARY)));
			
			article.setAuthor(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_AUTHOR)));
			
			article.setTitle(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_TITLE)));
			
			article.setLink(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_LINK)));
			
			article.setImage(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_IMAGES)));
			
			article.setPublishTime(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_PUBLISHTIME)));
			
			article.setMedia(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_MEDIA)));
			
			article.setReaded(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_READED)));
			
			article.setHot(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_HOT)));
			
			article.setStyle(c.getString(c.getColumnIndexOrThrow(FIELD_ARTICLE_STYLE)));
			return article;
		}

		/**
		 * 删除所有文章
		 */
		public void delete() {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLE_ARTICLE, null, null);
			db.close();
		}

		/**
		 * 删除某一频道的文章
		 * 
		 * @param channel
		 */
		public void delete(Channel channel) {
			SQLiteDatabase db = getWritableDatabase();
			// Removes only articles stored under this channel's id and type, so the same channel
			// id under another type keeps its articles.
			db.delete(TABLE_ARTICLE, FIELD_ARTICLE_CHANNEL_ID + "=? and "
					+ FIELD_ARTICLE_CHANNEL_TYPE + "=? ", new String[] {
					channel.getId(),  channel.getType() + "" });
			db.close();
		}

		/**
		 * 删除一篇文章
		 * 
		 * @param articleId
		 */
		public void delete(String articleId) {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLE_ARTICLE, FIELD_ARTICLE_ID + " = ?",new String[] { articleId });
			db.close();
		}

		/**
		 * 更新一篇文章
		 * 
		 * @param article 文章
		 */
		public void update(Article article) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = getValues(article);
			// Matches on article id alone, so every row with that id, in any channel, is
			// overwritten with these values.
			db.update(TABLE_ARTICLE, cv, FIELD_ARTICLE_ID + " =?", new String[]{article.getId()});
			db.close();
			Log.i(ContentConstants.LOGTAG,"DBUtils.ArticleDelegate.update()... " 
			+" articleID="+article.getId() + "   readed="+article.getReaded(), null);
		}
		
		/**
		 * 把频道的所有文章设为已阅读状态
		 * 
		 */
		public void update(String channelId){
			SQLiteDatabase db = getWritableDatabase();
			// Only rows whose flag is exactly '0' change; rows where readed is NULL do not satisfy
			// the comparison and stay as they are.
			String sql="update article set readed='1' where  channel_id=? and readed='0'";
			db.execSQL(sql, new Object[] { String.valueOf(channelId) });
			db.close();
		}

		/**
		 * 将文章设为已阅读状态
		 * 
		 * @param articleId 文章id
		 */
		public void setReaded(String articleId) {
			SQLiteDatabase db = getWritableDatabase();
			String sql="update article set readed='1' where _id = ?";
			db.execSQL(sql, new Object[] { String.valueOf(articleId) });
			db.close();
			Log.i(ContentConstants.LOGTAG,"DBUtils.ArticleDelegate.setReaded()... sql:" + sql);
		}

		/**
		 * 根据文章ID获取该文章
		 */
		public Article get(String articleId) { 
			Article article = null;
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query(TABLE_ARTICLE, null, FIELD_ARTICLE_ID + "=?",
					new String[] { articleId }, null, null, null);
			// Keeps the last matching row if the id is stored more than once; null is returned
			// when none match.
			while(c.moveToNext()){
				article = buildArticle(c); 
			}
			c.close();
			db.close();
			return article;
		}
		
		/**
		 * 根据文章channelID 获取对于频道的数量,返回对于频道的最下一个articleautoincreamentID
		 */
		public int getAutoIncrementID(Channel channel,int num) {
			// Stays -1 when the channel has no articles.
			int result =-1;
			SQLiteDatabase db = getReadableDatabase();
			// Filters by channel id only, not type, orders newest first and takes at most num
			// rows; the loop keeps the last row read, which holds the smallest key among them.
			// Example: keys 5 to 12 and num 3 give rows 12, 11, 10, so the result is 10, and
			// passing 10 to deleteArticle would leave only those three rows for that channel id.
			String sql = "select * from article where channel_id=? order by autoincrement_id desc limit 0," + num;
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(channel.getId()) });
			if (c!=null&&c.getCount() > 0) {
				while (c.moveToNext()) {
					result  = buildArticle(c).getAutoIncrementId(); // 得到这个频道的最下一个articleAutoIncrementID
				}
			}
			if (c != null) c.close();
			db.close();
			return result;
		}
		
		
		/**
		 *  删除对于频道小于autoincrement_id的那些文章 
		 */
		public void deleteArticle(String channelID, int autoIncreateID) { 
			SQLiteDatabase db = getWritableDatabase();
			// Strict less-than keeps the row holding autoIncreateID itself; the key is bound as
			// text, and SQLite converts it to a number because the column has integer affinity.
			db.delete(TABLE_ARTICLE, FIELD_ARTICLE_CHANNEL_ID + "=? and "
					+ FIELD_ARTICLE_AUTOINCREMENT_ID + "< ?", new String[] {
					channelID, autoIncreateID + "" });
			db.close();
		}

		/**
		 * 插入一篇文章
		 * 
		 * @param article 文章
		 */
		public void insert(Article article) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = getValues(article);
			db.insert(TABLE_ARTICLE, null, values);
			db.close();
		}

		/**
		 * 插入一组文章
		 * 
		 * @param list 文章集合
		 */
		public void insert(List<Article> list) {
			// Each article opens and closes the database separately and no transaction wraps the
			// loop, so if one insert throws, the rows inserted before it stay stored.
			for (int i = 0; i < list.size(); i++) {
				Article article = list.get(i);
				insert(article);
			}
		}

		/**
		 * 获取频道的文章列表
		 * 
		 * @param t 所属频道
		 */
		public List<Article> get(Channel t){
			List<Article> articles = new LinkedList<Article>();
			SQLiteDatabase db = getReadableDatabase();
			// group by _id collapses rows sharing an article id into one, and hot desc puts rows
			// flagged '1' ahead of the rest, which then follow insertion order. The channel type
			// is concatenated as an int, while the channel id is bound as a parameter.
			String sql = "select distinct * from article where channel_id=? and channel_type='" +
					t.getType()+"' group by _id order by hot desc,autoincrement_id";
			Log.i(ContentConstants.LOGTAG,"DBUtils.ArticleDelegate.get(Channel t)... sql:" + sql);
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(t.getId()) });
			
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					Article article = buildArticle(c);
					articles.add(article);
				}
				c.close();
			}
			c.close();
			db.close();
			return articles;
		}
		
		/**
		 * 获取所有的文章
		 */
		public List<Article> get(){
			List<Article> articles = new LinkedList<Article>();
			SQLiteDatabase db = getReadableDatabase();
			// Returns every stored article across all channels, with no ordering requested.
			Cursor c = db.query(TABLE_ARTICLE, null, null,null, null, null, null);
			while (c.moveToNext()) {
				Article article = buildArticle(c);
				articles.add(article);
			}
			c.close();
			db.close();
			return articles;
		}
		
		/**
		 * 取得所有文章ID列表
		 * @return Set<String>
		 */
		public Set<String> getArticleIdSet() {
			// Loads every article in full and keeps only the ids; an id stored in several rows
			// appears once in the set.
			List<Article> articles = this.get();
			
			Set<String> set = new HashSet<String>();
			for (Article art : articles) {
				set.add(art.getId());
			}
			return set;
		}
	}
}
