/*
 * Shows a picture with a title caption over it, used for a featured article banner. initView
 * inflates the layout and styles the caption as white text on translucent black. The setters then
 * change the image, from a resource id or a drawable, and the title.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneria.android.R;

public class HotArticleView extends RelativeLayout {

	public HotArticleView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	public HotArticleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}
	
	public HotArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	private Context context;
	private TextView pictureTtitle;
	private ImageView hotPic;  
	
	private void initView(){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.view_hotarticle, this, true);
		pictureTtitle=(TextView)this.findViewById(R.id.picture_title);
		// Alpha 190 of 255 keeps the caption readable over any picture.
		pictureTtitle.setBackgroundColor(Color.argb(190, 0, 0, 0));
		pictureTtitle.setTextColor(Color.WHITE);
		hotPic=(ImageView)this.findViewById(R.id.hotpic);
	}

	public void setPicture(int resID) {
		hotPic.setImageResource(resID);
	}
	
	public void setPicture(Drawable drawable) {
		hotPic.setImageDrawable(drawable);
	}

	public void setTitle(String title){
	// &nbsp; entities become spaces; a null title throws NullPointerException.
	pictureTtitle.setText(title.replaceAll("&nbsp;", " "));
	
	}
	
}
