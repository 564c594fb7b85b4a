/*
 * Shows one article row in a list, in one of two forms. When the article is marked hot and sits at
 * position 0, the row shows a HotArticleView banner and hides the normal parts. Otherwise it shows
 * title, summary, formatted time and media, with an unread marker. Images load through
 * AsyncImageLoader callbacks, and the static time field stamps each getView call for the duration
 * logs. getHttpBitmap is a separate blocking download helper.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorneria.android.R;
import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.core.conf.CoreConstants;
import com.lorneria.android.sdk.core.util.AsyncImageLoader;
import com.lorneria.android.sdk.core.util.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ItemView extends LinearLayout{

	private View view;
	private Context context;
	/**
	 * Set at the start of each getView; static, so the elapsed times logged by every instance
	 * count from the most recent call.
	 */
	public static long time=0;
	/**
	 * Becomes 1 once getView has chosen the hot banner form; 0 for a normal row.
	 */
	private int isHot=0;
	/**
	 * Becomes 1 only after the hot banner's image has arrived as a non-null drawable.
	 */
	private int isHotLoaded=0;
	
    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public ItemView(Context context) {
        super(context);
        this.context=context;
        initView();
    }
    /**
     * Downloads and decodes an image on the calling thread; returns null for a malformed URL or
     * any IOException, and the decoder may also yield null for data it cannot read.
     */
    static public Bitmap getHttpBitmap(String url) {    
    	URL myFileUrl = null;   
        Bitmap bitmap = null;   
        try {   
            myFileUrl = new URL(url);   
        } catch (MalformedURLException e) {   
            return bitmap;   
        }   
        try {   
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();   
            // Connect and read timeouts come from CoreConstants, so a stalled server fails with an
            // IOException instead of blocking forever.
            conn.setConnectTimeout(CoreConstants.CONNECTION_TIMEOUT);   
            conn.setReadTimeout(CoreConstants.READ_TIMEOUT);   
            conn.setDoInput(true);   
            conn.connect();   
            InputStream is = conn.getInputStream();   
            bitmap = BitmapFactory.decodeStream(is);   
            is.close();   
        } catch (IOException e) {   
            return null;   
        }   
        Log.d("lorneria.sdk.core","ItemView.getHttpBitmap()...   time=" + (System.currentTimeMillis()-time) + "    url="+url);
        return bitmap;  
    } 
    
    private void initView() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        view = li.inflate(R.layout.view_item, this, true);
    }
    public void setReaded(){
    	 // INVISIBLE hides the unread marker but keeps its space, so the row layout does not
    	 // shift.
    	 ImageView unreadImg=(ImageView) view.findViewById(R.id.unread);
    	 unreadImg.setVisibility(View.INVISIBLE);
    }
    
    public int getIsHot() {
		return isHot;
	}
    public int getIsHotLoaded() {
		return isHotLoaded;
	}
    
   private void setIsHotLoaded() {
	    Log.d("lorneria.sdk.core", "ItemView.setIsHotLoaded()  ...   time=" + (System.currentTimeMillis()-time));
		this.isHotLoaded = 1;
	}
    
    
	/**
	 * Fills this row from articleList.get(position); position must be a valid index.
	 */
	public View getView(List<Article> articleList,int position){
    	time=System.currentTimeMillis();
    	final AsyncImageLoader imageLoader=new AsyncImageLoader();	
    	TitleContentView tcv=(TitleContentView)findViewById(R.id.titleContent);
    	ImageView unreadImg=(ImageView) view.findViewById(R.id.unread);
    	ImageView right=(ImageView)findViewById(R.id.right);
    	final ImageView image=(ImageView)view.findViewById(R.id.image);
    	Article article=articleList.get(position);
    	// Shows a placeholder drawable while an image URL is present and still loading.
    	if(article.getImage()!=null&&article.getImage().length()>0){
    		image.setImageResource(R.drawable.image);
    	}
    	// The banner form requires both hot equal to "1" and position 0, so a hot article
    	// elsewhere gets a normal row.
    	if("1".equals(article.getHot())&&position == 0){
    		final HotArticleView hav=(HotArticleView) findViewById(R.id.hav);
    		hav.setTitle(article.getTitle());
       		hav.setPicture(R.drawable.default_hot);
       		//加载imageUrl的图片
    		imageLoader.loadDrawable(article.getImage(), new AsyncImageLoader.ImageCallback() {
    			public void imageLoaded(Drawable drawable, String url) {
    		  		 Log.d("lorneria.sdk.core","ItemView.getView().loadDrawable()  start...   time=" + (System.currentTimeMillis()-ItemView.time));
    				if(drawable!=null){
    					hav.setPicture(drawable);
    					// The loaded flag is set only for a non-null drawable, so a failed load
    					// leaves the default hot picture and isHotLoaded at 0.
    					setIsHotLoaded();
    				}
    			}
    		});
	   		// The banner replaces the whole normal layout: title block, unread marker, arrow and
	   		// thumbnail are all GONE.
	   		hav.setVisibility(View.VISIBLE);
	   		tcv.setVisibility(View.GONE);
    		unreadImg.setVisibility(View.GONE);
    		right.setVisibility(View.GONE);
    		image.setVisibility(View.GONE);
	   		isHot=1;
		   }else{
   	    		// Any readed value other than "0" counts as read and hides the unread marker.
   	    		if(!article.getReaded().equals("0")){
   	    			unreadImg.setVisibility(View.INVISIBLE);
   	    		}
   	    			String title = article.getTitle().replaceAll("&nbsp;", " ");
   		    		String publishtime=null;
   		    		// If formatting throws, publishtime stays null and is passed on as null.
   		    		try {
   		    			//格式化String类型的发布时间
   						publishtime=DateUtil.formatDate(article.getPublishTime());
   					} catch (Exception e) {
   						e.printStackTrace();
   					}
   		    		//设置resultListItem的标题、摘要、发布时间格式化后字符串、文章来源
   	    			tcv.setTitleContent(title,article.getSummary(),publishtime,article.getMedia());
   		    		
   		    		  // Unlike the hot path, this callback sets the drawable even when it is null,
   		    		  // which clears the placeholder.
   		    		  imageLoader.loadDrawable(article.getImage(), new AsyncImageLoader.ImageCallback() {	
   		    							public void imageLoaded(Drawable drawable, String url) {
   		    								image.setImageDrawable(drawable);
   		    								Log.d("lorneria.sdk.core","ItemView.getView()-->AsyncImageLoader.imageLoaded()...   time=" + (System.currentTimeMillis()-ItemView.time) + "    url="+url);
   		    							}
   		    		 });
		   }
    	
    	// Sets the background on every call, whichever form the row took.
    	view.setBackgroundColor(Color.WHITE);
    	Log.d("lorneria.sdk.core", "ItemView.getView()...time=" + (System.currentTimeMillis()-time));
    	return view;
	    }
}
