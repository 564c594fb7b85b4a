/*
 * Parses JSON responses from the content service into Channel and Article lists and writes parsed
 * channels and channel articles into the local database through the DBUtils delegates. The private
 * getters turn a missing or JSON-null key into a default value instead of throwing. getJSONChannel
 * rebuilds the channel table and returns one category. getJSONArticles replaces one channel's
 * articles and records the response version on that channel's row. getJSONSearchArticles only
 * parses and stores nothing. Each database step creates a new DBUtils, so every insert opens and
 * closes the database separately.
 */
package com.lorneria.android.sdk.content.data;

import android.content.Context;
import android.util.Log;

import com.lorneria.android.sdk.content.conf.ContentConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * content 模块 - JSON处理类
 * 
 */
public class DataTransformUtils {

	/**
	 * 根据JSON取得布尔值
	 */
	private static boolean getBoolean(JSONObject o, String key)
			throws JSONException {
		// isNull is true both when the key is absent and when its value is JSON null, so either
		// case yields false; a present value of another type still throws.
		return o.isNull(key) ? false : o.getBoolean(key);
	}

	/**
	 * 根据JSON取得长整型值
	 */
	private static long getLong(JSONObject o, String key) throws JSONException {
		return o.isNull(key) ? 0L : o.getLong(key);
	}

	/**
	 * 根据JSON取得双精度浮点数值
	 */
	private static double getDouble(JSONObject o, String key)
			throws JSONException {
		return o.isNull(key) ? 0 : o.getDouble(key);
	}

	/**
	 * 根据JSON取得字符串
	 */
	private static String getString(JSONObject j, String key)
			throws JSONException {
		// A missing or null key becomes an empty string rather than null, so parsed ids and titles
		// are never null.
		return j.isNull(key) ? "" : j.getString(key);
	}

	/**
	 * 分割JSON字串得到频道列表
	 * 
	 * @param s
	 *            channel json string
	 * @param ctx
	 *            Context
	 */
	public static List<Channel> getJSONChannel(Context ctx, int type, String s) throws JSONException {

		// 根据频道类型 区别对待
		JSONObject j = new JSONObject(s); 
		
		Map<Integer,List<Channel>> map = new LinkedHashMap<Integer,List<Channel>>();
		List<Channel> resultList = null;
		
		// Without a "ver" key nothing is parsed or stored, and the method returns null.
		if (!j.isNull("ver")) {

			// 特殊频道
			JSONArray specJson = j.getJSONArray("special");
			// specJson comes from getJSONArray, which throws JSONException when "special" is
			// absent, whereas "standard" and "site" below use optJSONArray and are skipped when
			// absent.
			if (specJson != null) {
				
				// 删除已有频道(类型为30的除外)
				(new DBUtils(ctx)).channelDelegate.delete();
				
				// The delete above removes every stored channel except type 30, including old
				// standard and site channels, so the inserts that follow rebuild the table rather
				// than add to it.
				List<Channel> cList = new ArrayList<Channel>();
				for (int k = 0; k < specJson.length(); k++) {
					JSONObject o = specJson.getJSONObject(k);
					Channel p = new Channel();
					p.setId(getString(o, "id"));
					p.setName(getString(o, "name"));
					
					// 特殊频道，每一个不同的样式对应一个频道，同时存到数据库--增量更新
					p.setType(1);
					try {
						// Each special entry is stored five times, once for each type 1 to 5; two
						// entries add ten rows, while the returned list holds only the two type-1
						// objects. If cloning or an insert throws, the entry is left out of the
						// list, and copies inserted before the failure stay stored.
						for(int i=1;i<6;i++){
							Channel c = (Channel) p.clone();
							c.setType(i);
							(new DBUtils(ctx)).channelDelegate.insert(c);
						}
						// p 为类型1的频道，返回给外部使用
						cList.add(p);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				map.put(1,cList);
			}
			
			// 标准频道
			JSONArray stanJson = j.optJSONArray("standard");
			if (stanJson != null) {

				List<Channel> cList = new ArrayList<Channel>();
				for (int k = 0; k < stanJson.length(); k++) {
					JSONObject o = stanJson.getJSONObject(k);
					Channel p = new Channel();
					p.setId(getString(o, "id"));
					p.setName(getString(o, "name"));
					p.setType(10);

					// 直接存到数据库--增量更新
					try {
						(new DBUtils(ctx)).channelDelegate.insert(p);
						// A channel is added to the returned list only after its insert returns
						// without throwing.
						cList.add(p);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				map.put(10,cList);
			}

			// 站点频道
			JSONArray siteJson = j.optJSONArray("site");
			if (siteJson != null) {

				List<Channel> cList = new ArrayList<Channel>();
				for (int k = 0; k < siteJson.length(); k++) {
					JSONObject o = siteJson.getJSONObject(k);
					Channel p = new Channel();
					p.setId(getString(o, "id"));
					p.setName(getString(o, "name"));
					p.setType(20);

					// 直接存到数据库--增量更新
					try {
						(new DBUtils(ctx)).channelDelegate.insert(p);
						cList.add(p);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				map.put(20,cList);
			}
			
			// Returns the list stored under 1, 10 or 20; any other type, or a category absent from
			// the response, yields null.
			resultList = map.get(type);
		}

		return resultList;
	}

	/**
	 * 分割JSON字串得到文章列表
	 * 
	 * @param results
	 *            文章的JSON字串
	 * @param channel
	 *            所属频道
	 * @return List<Article>文章列表
	 * @throws JSONException 
	 * 
	 */
	public static List<Article> getJSONArticles(Context ctx,
			Channel channel, String results) throws JSONException {
		ArrayList<Article> list = new ArrayList<Article>();
		// Null input returns an empty list and leaves the database unchanged.
		if (results == null || channel == null)
			return list;
		
		Log.i(ContentConstants.LOGTAG,"DataTransformUtils.getJSONArticles() from API ...");
		
		JSONObject main = new JSONObject(results);
		// Both "ver" and "style" must be present; otherwise an empty list is returned and nothing
		// is stored.
		if (!main.isNull("ver") && !main.isNull("style")) {

			String ver = main.getString("ver");
			String style = main.getString("style");
			
			JSONObject hotObj = null;
			// A missing or non-object "hot" leaves hotObj null and is skipped silently; "list"
			// below is handled the same way.
			try {
				hotObj = main.getJSONObject("hot");
			} catch (Exception e) {
			}
			
			Log.i(ContentConstants.LOGTAG,"DataTransformUtils.getJSONArticles() from API ...1"
					+"    ver="+ver+"   style="+style);
			
			if (null != hotObj) {
				Article p = new Article();
				p.setId(getString(hotObj, "articleid"));
				p.setContent(getString(hotObj, "content"));
				p.setSummary(getString(hotObj, "summary"));
				p.setAuthor(getString(hotObj, "author"));
				p.setTitle(getString(hotObj, "title"));
				p.setPublishTime(getString(hotObj, "publishtime"));
				p.setLink(getString(hotObj, "link"));
				p.setImage(getString(hotObj, "images"));
				p.setMedia(getString(hotObj, "media"));
				p.setStyle(style);
				p.setChannelId(channel.getId());
				p.setChannelType(channel.getType());
				// Only the hot article is flagged '1', and it is placed first in the list.
				p.setHot("1");
				list.add(p);
			} 

			Log.i(ContentConstants.LOGTAG,"DataTransformUtils.getJSONArticles() from API ...2" 
					  + "    ver="+ver+"   style="+style
					  + "   list.size="+list.size());
			
			JSONArray listArray = null;
			try {
				listArray = main.getJSONArray("list");
			} catch (Exception e) {
			}

			if (null != listArray) {
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject o = listArray.getJSONObject(i);
					Article p = new Article();
					p.setId(getString(o, "articleid"));
					p.setContent(getString(o, "content"));
					p.setSummary(getString(o, "summary"));
					p.setAuthor(getString(o, "author"));
					p.setTitle(getString(o, "title"));
					p.setPublishTime(getString(o, "publishtime"));
					p.setLink(getString(o, "link"));
					p.setImage(getString(o, "images"));
					p.setMedia(getString(o, "media"));
					// Every article takes the response-level style and the channel's id and type,
					// which is how the article table links it to its channel.
					p.setStyle(style);
					p.setChannelId(channel.getId());
					p.setChannelType(channel.getType());
					list.add(p);
				}
			} 

			Log.i(ContentConstants.LOGTAG,"DataTransformUtils.getJSONArticles() from API ...3" 
					  + "    ver="+ver+"   style="+style
					  + "   list.size="+list.size());
			
			// 先删除、再增量更新—对这个频道
			if (list.size()> 0){
				// Runs only for a non-empty result, so an empty one leaves stored articles and the
				// channel version untouched; the channel's old articles are deleted first, so the
				// stored set matches this response.
				try {
					(new DBUtils(ctx)).articleDelegate.delete(channel);
					for (Article p : list) {
						try {
							(new DBUtils(ctx)).articleDelegate.insert(p);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The version is saved only after the inserts; the update matches the channel
					// by id and type, so if no such row exists, nothing is recorded.
					channel.setVersion(ver);
					(new DBUtils(ctx)).channelDelegate.update(channel);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				Log.i(ContentConstants.LOGTAG,"DataTransformUtils.getJSONArticles() from API ...4" 
						 + "    ver="+ver+"   style="+style
						 + "   list.size="+list.size());
			}
		}
		return list;
	}

	/**
	 * 分割JSON字串得到搜索文章列表
	 * 
	 * @param results
	 *            文章的JSON字串
	 * @return List<Article>文章列表
	 * @throws JSONException 
	 */
	public static List<Article> getJSONSearchArticles(Context ctx,
			 String results) throws JSONException {
		ArrayList<Article> list = new ArrayList<Article>();
		if (results == null)
			return list;
		JSONObject json = new JSONObject(results);
		// Reads the "res" array; search results get no style, channel or hot values, and nothing
		// is written to the database.
		if (!json.isNull("res")) {
			JSONArray arrayO = json.getJSONArray("res");
			for (int i = 0; i < arrayO.length(); i++) {
				JSONObject o = arrayO.getJSONObject(i);
				Article p = new Article();
				p.setId(getString(o, "articleid"));
				p.setContent(getString(o, "content"));
				p.setSummary(getString(o, "summary"));
				p.setAuthor(getString(o, "author"));
				p.setTitle(getString(o, "title"));
				p.setPublishTime(getString(o, "publishtime"));
				p.setLink(getString(o, "link"));
				p.setImage(getString(o, "images"));
				p.setMedia(getString(o, "media"));
				list.add(p);
			}
		}
		return list;
	}

}
