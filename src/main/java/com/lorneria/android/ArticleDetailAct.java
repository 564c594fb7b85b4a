/*
 * Shows one article at a time from ChannelAct's list, starting at the position passed in the
 * launching intent, and moves to the neighbouring article on a horizontal fling. onCreate loads
 * the slide animations and reads the list and start index. It then posts a message so show()
 * builds the first page after onCreate returns. prev() and next() share curPreviewViewPos and
 * clamp it to the list bounds. They build and animate a new page only when the index actually
 * moved. Resume, pause and errors are reported through UMengUtils.
 */
package com.lorneria.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.lorneria.android.sdk.ad.AdShow;
import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.core.conf.CoreConstants;
import com.lorneria.android.sdk.core.util.UMengUtils;
import com.lorneria.android.sdk.core.util.WebviewUtil;
import com.lorneria.android.view.DetailView;

import java.util.List;

public class ArticleDetailAct extends Activity implements 
GestureDetector.OnGestureListener{
	
	private ViewFlipper previewView;
	private int articlePos;
	private List<Article> articles;
	/**
	 * Index into articles of the page on screen; starts at articlePos and is clamped by prev() and
	 * next().
	 */
	private int curPreviewViewPos;
	public GestureDetector detector;
	
	Animation leftIn, leftOut, rightIn, rightOut, shake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_detail);
        previewView = (ViewFlipper)findViewById(R.id.detail_view);
        // 加载进入动画
		leftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		// 加载退出动画
		leftOut = AnimationUtils.loadAnimation(this,R.anim.push_left_out);
		// 加载进入动画
		rightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		// 加载退出动画
		rightOut = AnimationUtils.loadAnimation(this,R.anim.push_right_out);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		// The list is read by reference from ChannelAct's static field; articlePos indexes into it
		// and defaults to 0 when the intent carries no position.
		articles = ChannelAct.listArticle;
        articlePos = getIntent().getIntExtra(CoreConstants.KEY_ARTICLE_POS, 0);
        detector = new GestureDetector(this);
        
        previewView.setLongClickable(true);
        curPreviewViewPos = articlePos;

        // The handler uses the looper of the thread running onCreate, the UI thread, so the queued
        // message runs show() there after onCreate has finished.
        Handler showHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				show();
			}
        };
        showHandler.sendMessage(new Message());
        UMengUtils.onErrorMobclick(this);
    }
    
    public void onResume() {
    	super.onResume();
        UMengUtils.onResumeMobclick(this);
    };
    private void prev(){
    	int tmpPreviewViewPos = curPreviewViewPos;
    	previewView.setInAnimation(rightIn);
        previewView.setOutAnimation(rightOut);
    	// Pre-decrement then clamp: at index 0 the value becomes -1 and is clamped back to 0, so
    	// the check below sees no change and builds no page.
    	curPreviewViewPos = Math.max(--curPreviewViewPos, 0);
    	if(curPreviewViewPos != tmpPreviewViewPos){
    		Article article = articles.get(curPreviewViewPos);
            View v = new DetailView(ArticleDetailAct.this).getDetailView(article);
            v.setLongClickable(true);
            // The new page is added as the second child and shown with the right-in/right-out
            // animations; removing child 0 then drops the old page so one view remains.
            previewView.addView(v);
            previewView.showNext();
            previewView.removeViewAt(0);
    	}
    	Log.d("lorneria.sdk.core", "ArticleDetailAct.nextBtn."+"prev()...");
    }
    
    private void show(){
    	// Clears any existing pages so the flipper holds only the page for curPreviewViewPos.
    	previewView.removeAllViews();
    	Article article = articles.get(curPreviewViewPos);
    	Log.d("lorneria.sdk.core", "ArticleDetailAct.show()..."+"articleid="+article.getId()+"  1  readed="+article.getReaded());
        View v = new DetailView(ArticleDetailAct.this).getDetailView(article);
        Log.d("lorneria.sdk.core", "ArticleDetailAct.show()..."+"articleid="+article.getId()+"  2  readed="+article.getReaded());
        v.setLongClickable(true);
        previewView.addView(v);
        AdShow.getInstance(ArticleDetailAct.this).buileAdView();
        // The WebView cache is cleared on a separate thread so the UI thread that just built the
        // page is not blocked.
        new Thread(){
        	public void run() {
        		super.run();
        		WebviewUtil.clearWebviewCache(ArticleDetailAct.this);
        	};
        }.start();
    }
    
    private void next(){
		previewView.setInAnimation(leftIn);
        previewView.setOutAnimation(leftOut);
        int tmpPreviewViewPos = curPreviewViewPos;
        // Same clamp at the top end: with 5 articles and index 4 showing, the index becomes 5, is
        // clamped back to 4, and nothing is swapped.
        curPreviewViewPos = Math.min(++curPreviewViewPos, articles.size()-1);
        if(curPreviewViewPos != tmpPreviewViewPos){
            View v = new DetailView(ArticleDetailAct.this).getDetailView(articles.get(curPreviewViewPos));
            v.setLongClickable(true);
            previewView.addView(v);
            previewView.showNext();
            previewView.removeViewAt(0);
        }
        Log.d("lorneria.sdk.core", "ArticleDetailAct.nextBtn."+"next()...");    
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean ret = false;
		Log.d("lorneria.sdk.core", "FlipLayout.onFling() e1.getX()  = "+e1.getX()+" e2.getX() = "+e2.getX());
		// More than 120 pixels of horizontal travel picks the direction: from x=400 to x=200 the
		// difference is 200 and shows the next article, from 200 to 400 it is -200 and shows the
		// previous one; shorter flings return false.
		if (e1.getX() - e2.getX() > 120) {
			next();
            ret = true;
        } else if (e1.getX() - e2.getX() < -120) {
            prev();
            ret = true;
        }
        return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override  
    protected void onPause() {  
       super.onPause();  
       UMengUtils.onPauseMobclick(this);
    }
}
