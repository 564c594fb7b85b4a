/*
 * Shows a publish time and a media name side by side; setPubmedia writes both labels in one call.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneria.android.R;

public class PubMediaView extends LinearLayout {

	public PubMediaView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	public PubMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	
	private Context context;
	private TextView pubText;
	private TextView mediaText;

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.view_pubmedia, this, true);
		pubText=(TextView)findViewById(R.id.pubdate);
		// The id name midia must match the layout file as written.
		mediaText=(TextView)findViewById(R.id.midia);
	}
	
	public void setPubmedia(String publishTime, String media){
	pubText.setText(publishTime);
	mediaText.setText(media);
	}
	
}
