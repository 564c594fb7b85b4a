/*
 * Shows one article in a WebView, marks it read, and wires a bottom toolbar with zoom, share and
 * favourite buttons. initView inflates the layout and sets up the WebView at construction, and
 * getDetailView must then be called with an article to fill the page and attach the listeners. A
 * touch-down shows the toolbar and starts a background thread that sleeps five seconds, then posts
 * to a Handler that hides it again. The static zoomThreadID stops a second timer from starting
 * while one is pending. Favourite state is read from and written to the database through DBUtil.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorneria.android.ArticleDetailAct;
import com.lorneria.android.R;
import com.lorneria.android.ShowPictureAct;
import com.lorneria.android.data.DBUtil;
import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.content.data.DBUtils;
import com.lorneria.android.sdk.stat.Statistics;

public class DetailView extends FrameLayout{
	private WebView webview;
	private ImageView favBtn;
	/**
	 * Zero means no hide timer is pending; it holds the timer thread's id while that thread sleeps
	 * and is reset by the handler. It is static, so all instances share it.
	 */
	private static long zoomThreadID=0;
	  private Context context;
	  /**
	   * Set to 1 only while shouldOverrideUrlLoading handles a URL, and reset to 0 before that
	   * method returns; static and shared by all instances.
	   */
	  private static int isPicClick=0;
	  private DetailBottomView detailbottom;
    
 public DetailView(Context context, AttributeSet attrs) {
  super(context, attrs);
  this.context = context;
  initView();
 }

 public DetailView(Context context) {
  super(context);
  this.context = context;
  initView();
 }

 private View view;
 private void initView() {
  String infService = Context.LAYOUT_INFLATER_SERVICE;
  LayoutInflater li;
  li = (LayoutInflater) context.getSystemService(infService);
  // With attachToRoot true, inflate returns the root, so view is this FrameLayout and
  // getDetailView returns the view itself.
  view = li.inflate(R.layout.view_detail, this, true);
  webview = (WebView) this.findViewById(R.id.webview);
  webview.setClickable(true);
  webview.setSelected(true);
  webview.getSettings().setSupportZoom(true);
  // Zoom stays enabled but the built-in controls are off; zooming goes through the ZoomControlView
  // that getDetailView hands this WebView.
  webview.getSettings().setBuiltInZoomControls(false);
  webview.setHorizontalScrollBarEnabled(false);//隐藏水平滚动条
  webview.setHorizontalScrollbarOverlay(false);
  webview.setVerticalScrollbarOverlay(true);//设置垂直滚动条叠加在页面之上
  webview.setVerticalScrollBarEnabled(true);
  detailbottom=(DetailBottomView)findViewById(R.id.detailbottom);
  // Alpha 190 of 255 gives black at about 75% opacity, so the page shows faintly through the
  // toolbar.
  detailbottom.setBackgroundColor(Color.argb(190, 0, 0, 0));
 }
 
 /**
  * Fills the page for the given article and binds every toolbar and WebView listener to it; call
  * it again for each new article.
  */
 public View getDetailView(final Article article){
	// Logs stat event "10" with channel id, channel type and article id joined by commas.
	Statistics.getStat(context).stat("10",article.getChannelId() + "," + article.getChannelType() + "," + article.getId());
	  //把文章的状态设为已读
	  article.setReaded("1");
	  DBUtils dbUtils=new DBUtils(context);
	  // Stores the read flag before the page is shown, so lists built later see the article as
	  // read.
	  dbUtils.articleDelegate.update(article);

      // Builds the page from three string resources around the article fields in this order:
      // header, title div, publish time and media spans, content opener, article body, closing
      // markup; the fields are inserted as-is.
      String s=context.getString(R.string.html_header)
	  		+ "<div class=\"fft\">"
	  		+article.getTitle()
	  		+"</div>"
	  		+ "<span class=\"fc\">"
	  		+article.getPublishTime()
	  		+ "</span>"
	  		+ " <span class=\"fc fr\">"
	  		+article.getMedia()
	  		+ "</span>"
	  		+context.getString(R.string.html_content)	  		  
	  		+article.getContent()
	  		+context.getString(R.string.html_end);	  
	  // A null base URL and UTF-8 text/html make the WebView render the assembled string directly.
	  webview.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
	  // The toolbar starts hidden and appears only on a touch-down.
	  detailbottom.setVisibility(View.GONE);
	  ZoomControlView zcv=detailbottom.getZoomControl();
      zcv.setWebView(webview);

  // The Handler is bound to the thread that calls getDetailView, so the hide runs there and not on
  // the timer thread; any message clears zoomThreadID and hides the toolbar.
  final Handler  zoomHandler=new Handler() {
	@Override
	public void handleMessage(Message msg) {
		zoomThreadID=0;
		//隐藏工具条
	  detailbottom.setVisibility(View.GONE);
	}
  };
  
  webview.setOnTouchListener(new OnTouchListener(){
	 @Override
	 public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
	  	case MotionEvent.ACTION_MOVE:
 	      	  break;
	  	case MotionEvent.ACTION_DOWN:
	  		 // Starts a timer only when none is pending, so taps within the five seconds do not
	  		 // extend it; the toolbar hides five seconds after the first tap.
	  		 if(zoomThreadID==0){
		  		  
		  		  detailbottom.setVisibility(View.VISIBLE);
		            new Thread(){
		            public void run() {
		         	   try {
		    				// Stores this thread's id so the zero check in ACTION_DOWN sees a
		    				// running timer.
		    				zoomThreadID=Thread.currentThread().getId();
		    				Thread.sleep(5000);
		    				zoomHandler.sendMessage(new Message());
		    			} catch (InterruptedException e) {
		    				e.printStackTrace();
		    			}
		            }
		            }.start();
	  	       }
 		   break;
	    case MotionEvent.ACTION_UP:
	    	break;
	    }
			// Every touch event goes on to the hosting activity's gesture detector, whose result
			// decides whether the event is consumed; context must be an ArticleDetailAct, or the
			// cast throws ClassCastException.
			return ((ArticleDetailAct) context).detector.onTouchEvent(event);
	  }
  });
	  
//设置分享按钮的点击事件
ImageView shareBtn = detailbottom.getShareBtn();
shareBtn.setOnClickListener(new OnClickListener(){
 @Override
 public void onClick(View v) {
  shareArticle(article);
 }
});

//设置收藏按钮的点击事件
  favBtn = detailbottom.getFavBtn();
  favBtn.setOnClickListener(new OnClickListener(){
   @Override
   public void onClick(View v) {
    articleFav(article);
   }
  });
  
  // Sets the starting favourite icon to match the database before any click.
  isFav(article);
  
  
	  webview.setWebViewClient(new WebViewClient() {//让这个webview不再转向WEB浏览器
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
              if(isPicClick==0){
        	  isPicClick = 1;
          	Intent intent=new Intent();
          	if(url.contains("http://") || url.contains("https://")){
          		intent.putExtra("url", url);
          		intent.setClass(context, ShowPictureAct.class);
          		context.startActivity(intent);
          		Log.d("lorneria.fojawawa", ".shouldOverrideUrlLoading().url.." + url);
          	}
          	isPicClick = 0;
              }
      	return true;//shouldOverrideUrlLoading方法的返回值应该为True，意思是表示在WebView中响应该链接，否则，系统会去打开一个浏览器来响应该链接。
      }
      
	  });
	  
	  return this.view;
 }
 
	//检查网页是否已收藏
	 private void isFav(Article article){
		 // Loads the full set of favourite article ids and tests membership to pick the on or off
		 // icon.
		 DBUtil dbUtils=new DBUtil(context);
		if(dbUtils.favArticleDelegate.getArticleIdSet().contains(article.getId())){
		 favBtn.setBackgroundResource(R.drawable.detailpage_bottom_fav_on);
		}else{
		 favBtn.setBackgroundResource(R.drawable.detailpage_bottom_fav_off);
		}
	   }
	 
 //详解页分享文章
 private void shareArticle(Article article){
	 // Logs stat event "11" in the same channel-id, channel-type, article-id format as the view
	 // event.
	 Statistics.getStat(context).stat("11",article.getChannelId() + "," + article.getChannelType() + "," + article.getId());
  String url = "http://articles.example/article.jsp?t=10&c=0&uid="+article.getId();
  // Turns &nbsp; entities into plain spaces, since the shared text is plain text and not HTML.
  String title = article.getTitle().replaceAll("&nbsp;", " ");
  String summary= article.getSummary().replaceAll("&nbsp;", " ");
  String media=article.getMedia();
  // Starts an ACTION_SEND intent of type text/plain carrying the subject and a body made of title,
  // article link, source media and summary.
  Intent it=new Intent(Intent.ACTION_SEND);
  it.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@articles.example" });
  it.putExtra(Intent.EXTRA_SUBJECT,"分享自挖挖资讯:"+title); 
  it.putExtra(Intent.EXTRA_TEXT, title+"\n   阅读详细文章："+url+"\n【来源："+media+"】"+"\n\n    "+summary+"\n\n   关于挖挖资讯，请访问:\n   http://www.portal.example"); 
  it.setType("text/plain"); 
  context.startActivity(it);
 }
       
              //页面收藏
            public void articleFav(Article article){
				// Toggles the favourite: an id already in the set is deleted with stat "08"
				// prefixed "-,", otherwise the article is inserted with stat "08" prefixed "+,";
				// the icon and toast follow the new state.
				if(new DBUtil(context).favArticleDelegate.getArticleIdSet().contains(article.getId())){
	   Statistics.getStat(context).stat("08","-," + article.getId());
	new DBUtil(context).favArticleDelegate.delete(article.getId());
	   favBtn.setBackgroundResource(R.drawable.detailpage_bottom_fav_off);
	   Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
				}else{
	   Statistics.getStat(context).stat("08","+," + article.getId());
	new DBUtil(context).favArticleDelegate.insert(article);
	   Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
	   favBtn.setBackgroundResource(R.drawable.detailpage_bottom_fav_on);
				}
   }

public DetailBottomView getDetailbottom() {
  // Runs initView again if the toolbar was never found, so callers get a non-null reference when
  // the layout has one.
  if(detailbottom==null){
     initView();
    }
  return detailbottom;
 }

}
