/*
 * Inflates a pair of zoom buttons into itself and forwards their clicks to a WebView. The buttons
 * do nothing until setWebView stores the target and attaches listeners. After that, each click
 * calls zoomIn or zoomOut on whatever WebView the field holds at that moment.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorneria.android.R;

public class ZoomControlView extends LinearLayout {

	private ImageView zoomin;
	private ImageView zoomout;

	private Context context;
	/**
	 * Stays null until setWebView is called, and the click listeners read it only at click time.
	 */
	private WebView webview;

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ZoomControlView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView(){
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_zoomcontorl, this, true);
		zoomin = (ImageView) findViewById(R.id.zoomin);
		zoomout = (ImageView) findViewById(R.id.zoomout);
	}
	
	private void addZoom() {
		zoomin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.zoomIn();
			}
		});
		zoomout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.zoomOut();
			}
		});
	}
	
	/**
	 * Calling this again replaces both listeners and points the buttons at the new WebView.
	 */
	public void setWebView(WebView webview){
		this.webview = webview;
		addZoom();
	}
	

}
