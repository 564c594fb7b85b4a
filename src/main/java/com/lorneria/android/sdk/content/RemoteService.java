/*
 * Adds a caching layer over the raw fetches that subclasses supply. Channel and article lists are
 * read from the local database through DBUtils or fetched from the API, and DataTransformUtils
 * turns the JSON into objects. CacheLevel chooses whether getChannel reads the database, the API
 * or both. getArticlelist and getSearchArticles share one pattern: offline they serve stored
 * articles or throw ConnectException, and online they consult the shared RequestCache singleton to
 * choose between stored data and a fresh API call. initChannel seeds the database from a bundled
 * raw resource.
 */
package com.lorneria.android.sdk.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.lorneria.android.R;
import com.lorneria.android.RequestCache;
import com.lorneria.android.sdk.content.conf.ContentConstants;
import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.content.data.Channel;
import com.lorneria.android.sdk.content.data.DBUtils;
import com.lorneria.android.sdk.content.data.DataTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

public abstract class RemoteService {
	abstract String getChannelString() throws UnknownHostException;

	abstract String getArticlelistString(Channel channel)
			throws UnknownHostException;

	abstract String getSearchString(String keywords, int number, int day)
			throws UnknownHostException;

	/**
	 * OnlyCache never calls the API, NoCache skips the database read, and CheckCache reads the
	 * database first and falls back to the API when it has nothing.
	 */
	public static enum CacheLevel {
		OnlyCache, NoCache, CheckCache
	};

	/**
	 * Passes type 1; getChannelStandard and getChannelSite differ only in passing 10 and 20.
	 */
	public List<Channel> getChannelSpecial(Context ctx,
			CacheLevel usingCache)throws Exception {
		return getChannel(ctx, 1,
				usingCache);
	}

	public List<Channel> getChannelStandard(Context ctx,
			CacheLevel usingCache)throws Exception {
		return getChannel(ctx, 10,
				usingCache);
	}

	public List<Channel> getChannelSite(Context ctx,
			CacheLevel usingCache) throws Exception {
		return getChannel(ctx, 20,
				usingCache);
	}

	/**
	 * The type filters the database lookup and is handed to DataTransformUtils together with the
	 * whole root channel JSON, since getChannelString takes no type. With OnlyCache and nothing
	 * stored, the result is null or the empty database list.
	 */
	private List<Channel> getChannel(Context ctx,
			int type, CacheLevel usingCache) throws Exception {
		List<Channel> list = null;
		if (usingCache != CacheLevel.NoCache) {
			list = new DBUtils(ctx).channelDelegate.get(type);//from DataBase
			if (list != null) {
				Log.d("lorneria.sdk.content","RemoteService.getChannel() from DB ... size="
								+ list.size() + "    type=" + type);
			}
		}
		// An empty stored list counts the same as a missing one, so CheckCache goes to the API in
		// both cases.
		if(null==list || list.size()==0 ){
			if(usingCache != CacheLevel.OnlyCache){
				list = DataTransformUtils.getJSONChannel(ctx, type,
						getChannelString());//from HttpUrl
				Log.i("lorneria.sdk.content", "RemoteService.getChannel() from API ... size="
						+ list.size() + "    type=" + type);
			}
		}
		
		return list;
	}
	
	/**
	 * Starts from a fixed JSON fallback and replaces it with the contents of R.raw.channeltree,
	 * copied in 1024-byte chunks into a growing buffer. The bytes are decoded with the platform
	 * default charset.
	 */
	private static String getInitChannelJson(Context ctx) throws IOException{
		String jsonStr = "{\"res\":[],\"error\":\"5\"}";
		InputStream in =ctx.getResources().openRawResource(R.raw.channeltree);
		if (in != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            byte[] temp = new byte[1024];
            int size=0;
            while((size=in.read(temp))!=-1){
            	out.write(temp, 0 , size);
            }
            byte[] content = out.toByteArray();
            in.close();
            out.close();
            jsonStr = new String(content,0,content.length);
		}
		return jsonStr;
	}
	
	/**
	 * insert the initial channels from the raw resource into the DB
	 * @param ctx
	 */
	public void initChannel(Context ctx){
		// The JSON is always parsed with type 1. Any failure while reading or parsing is printed
		// and swallowed, so the caller gets no signal that seeding failed.
		Log.i("lorneria.sdk.content", "RemoteService.initChannel()  to  DB...", null);
		try{
			String jsonStr = getInitChannelJson(ctx);
			DataTransformUtils.getJSONChannel(ctx, 1, jsonStr);//insert DB
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A null channel yields null without any lookup or exception.
	 */
	public List<Article> getArticlelist(Context ctx, Channel channel, CacheLevel usingCache)
			throws ConnectException, UnknownHostException,Exception{
		RequestCache reqCache = RequestCache.getInstance();
		List<Article> list = null;
		if(channel!=null){
			Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  1:  channelID="
							+ channel.getId() + "  ,type=" + channel.getType()
							+ "  ,version=" + channel.getVersion());
			// Matched by id and by the type as text. When a stored copy is found it replaces the
			// argument, so its stored version, not the caller's, goes into the API URL.
			Channel storedChannel = new DBUtils(ctx).channelDelegate.get(channel.getId(), channel.getType()+"");
			if(storedChannel !=null){
				channel = storedChannel;
			}
			Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  2:  channelID="
					+ channel.getId() + "  ,type=" + channel.getType()
					+ "  ,version=" + channel.getVersion());
			long startTime = System.currentTimeMillis();
			
			// Connectivity is checked once, up front. A network that drops during the API call is
			// handled by the catch below, not by the offline branch.
			boolean netWorkOnline = isOnline(ctx);
			Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  3:  channelID="
					+ channel.getId() + "  ,type=" + channel.getType()
					+ "  ,version=" + channel.getVersion());
			if (netWorkOnline) {
				Log.d("lorneria.sdk.content", "RemoteService.getArticlelist() is online");
				Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  online:  channelID="
					+ channel.getId() + "  ,type=" + channel.getType()+"   reqCache="+reqCache);
				// The key is "id,type". A false result means a recent request exists, so stored
				// articles are served if there are any, and the API is not called.
				boolean addRequest = reqCache.addRequest(channel.getId()+","+channel.getType(), System.currentTimeMillis());
				Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  online:  addReques    time="
						+ (System.currentTimeMillis() - startTime));
				if(addRequest==false ){
					list = new DBUtils(ctx).articleDelegate
									.get(channel);//from DB					
					Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  online:  addRequest=false  from DB ... time="
									+ (System.currentTimeMillis() - startTime));
					
					if(list!=null && list.size()>0){
						Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()    online:  addRequest=false   channelID="
									+ channel.getId() + "  type=" + channel.getType());
						return list;
					}
				}
				
				// Reached either when the request is new or when a repeat request found no stored
				// articles.
				if(addRequest || list==null || list.size()==0){
					// API and parse failures are printed and swallowed so the code can fall back
					// to the database below. They never reach the caller from this branch.
					try {
						String json = getArticlelistString(channel);
						list = DataTransformUtils.getJSONArticles(ctx,
								channel, json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()    online:  from API ... channelID="
									+ channel.getId() + "  type=" + channel.getType() + "  time="
									+ (System.currentTimeMillis() - startTime));
					// An empty API result falls back to whatever the database holds, which may
					// itself be null or empty. The online path can therefore return an empty or
					// null list without throwing.
					if (list == null || list.size() == 0) {
						list = new DBUtils(ctx).articleDelegate.get(channel);//from DB
						if (list != null) {
							Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()    online:  from API,DB ... size="
											+ list.size() + "   channelID="
											+ channel.getId() + "  type="
											+ channel.getType() + "  time="
											+ (System.currentTimeMillis() - startTime));
						}
					}
				}
			}else{ 
				Log.d("lorneria.sdk.content", "RemoteService.getArticlelist() is offline");
				// Offline, only the database is consulted, and an empty result raises
				// ConnectException instead of returning an empty list.
				list = new DBUtils(ctx).articleDelegate.get(channel);//from DB
				Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  offline:    from DB ... time="
									+ (System.currentTimeMillis() - startTime) + 
									"   channelID="
									+ channel.getId() + "  type="
									+ channel.getType()
									);
				
				if(list != null && list.size() > 0){
					Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  offline:    from DB ... size="
									+ list.size() + 
									"   channelID="
									+ channel.getId() + "  type="
									+ channel.getType());
				}else{
					Log.d("lorneria.sdk.content", "RemoteService.getArticlelist()  offline:    no net Exception    channelID="
									+ channel.getId() + "  type="
									+ channel.getType());
					throw new ConnectException("no network!");
				}
			}			
		}

		return list;
	}

	/**
	 * Starts at true, so any exception while querying ConnectivityManager reports online. Only a
	 * null active network info yields false; its connection state is not examined.
	 */
	public boolean isOnline(Context ctx) {
		boolean isConnect = true;
		try {
			ConnectivityManager manager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Log.d("lorneria.sdk.content", "RemoteService.isOnline() ");
			if (manager.getActiveNetworkInfo() == null) {
				isConnect = false;
			} else {
				Log.d("lorneria.sdk.content",
						"RemoteService.isOnline()  netType="
								+ manager.getActiveNetworkInfo().getType()
								+ "  name="
								+ manager.getActiveNetworkInfo().getTypeName());
			}
		} catch (Exception e) {

		}
		return isConnect;
	}

	/**
	 * A search is modelled as a channel of type 30 whose id and name are the keywords, so it
	 * shares database tables and RequestCache keys with ordinary channels. For example, keywords
	 * "news" use the key "news,30". Null or empty keywords return null.
	 */
	public List<Article> getSearchArticles(Context ctx, String keywords)
			throws ConnectException,Exception{
		List<Article> list = null;
		if(keywords!=null && keywords.length()!=0){
			Channel channel = new Channel();
			channel.setId(keywords);
			channel.setName(keywords);
			channel.setType(30);
			long startTime = System.currentTimeMillis();
			boolean isCustom = false;
			// isCustom is true only when such a search channel is stored. Only then does the
			// online path read results from, and write them to, the database.
			Channel storedChannel = new DBUtils(ctx).channelDelegate.get(channel.getId(), channel.getType()+"");
			if(storedChannel !=null){
				isCustom = true;
			}
			RequestCache reqCache = RequestCache.getInstance();
			boolean netWorkOnline = isOnline(ctx);
			Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  1  isCustom="+isCustom+
								"   isLine="+netWorkOnline+"   time="+
								(System.currentTimeMillis() - startTime));
			
			if (netWorkOnline) {
				boolean addRequest = reqCache.addRequest(channel.getId()+","+channel.getType(), System.currentTimeMillis());
				
				Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  2  isCustom="+isCustom+
								"   isLine="+netWorkOnline+
								"  isValid="+addRequest+
								"   time="+(System.currentTimeMillis() - startTime));
				// A repeat request is served from the database only for stored search channels.
				// Other repeat searches leave list null and still call the API below.
				if(addRequest==false && isCustom){
					list = new DBUtils(ctx).articleDelegate.get(channel);
					if(list!=null && list.size()>0){
						Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  2.1  isCustom="+isCustom+
								"   isLine="+netWorkOnline+
								"  isValid="+addRequest+
								"   time="+(System.currentTimeMillis() - startTime));
						return list;
					}else{
						Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  2.2  isCustom="+isCustom+
								"   isLine="+netWorkOnline+
								"  isValid="+addRequest+
								"   time="+(System.currentTimeMillis() - startTime));
					}
				}
				if(addRequest || list==null || list.size()==0){
					try {
						String json = getSearchString(channel.getName(),
								ContentConstants.SEARCHNUMBER,
								ContentConstants.SEARCHDAY);
						list = DataTransformUtils.getJSONSearchArticles(ctx,
								json);//return
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  3  isCustom="+isCustom+
							"   isLine="+netWorkOnline+
							"   time="+(System.currentTimeMillis() - startTime));
					// For a stored search channel, a non-empty result replaces the stored
					// articles: the old ones are deleted, then each new article is tagged with the
					// channel id and type 30 and inserted. An empty result keeps the stored
					// articles and returns them. Results for other searches are returned without
					// being stored.
					if(isCustom){
						if(list!=null && list.size()!=0){
							new DBUtils(ctx).articleDelegate.delete(channel);
							for(Article article : list){
								article.setChannelId(channel.getId());
								article.setChannelType(channel.getType());
								new DBUtils(ctx).articleDelegate.insert(article);
							}
						}else{
							list = new DBUtils(ctx).articleDelegate.get(channel);
						}
					}
					Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  4  isCustom="+isCustom+
							"   isLine="+netWorkOnline+
							"   time="+(System.currentTimeMillis() - startTime));
				}
			}else{
				Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  5  isCustom="+isCustom+
						"   isLine="+netWorkOnline+
						"   time="+(System.currentTimeMillis() - startTime));
				
				// Offline, the database is read even for searches that are not stored channels,
				// and an empty result raises ConnectException.
				list = new DBUtils(ctx).articleDelegate.get(channel);
				if(list==null || list.size()==0){
					throw new ConnectException("no network!");
				}
				Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  6  isCustom="+isCustom+
						"   isLine="+netWorkOnline+
						"   time="+(System.currentTimeMillis() - startTime));
			}
			Log.d("lorneria.sdk.content", "RemoteService.getSearchArticles()  0  isCustom="+isCustom+
					"   isLine="+netWorkOnline+
					"   time="+(System.currentTimeMillis() - startTime)+
					"   list.size()="+(list == null ? 0 : list.size()));
		}
		return list;
	}

}
