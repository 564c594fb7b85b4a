/*
 * Builds a composite view by inflating a layout into itself and caching its title, content and
 * PubMediaView children, which callers then fill through setTitleContent. Both constructors run
 * initView, so the children exist before any setter is called.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneria.android.R;

public class TitleContentView extends LinearLayout {

	private TextView titleText;
	private TextView contentText;
	private PubMediaView pm;

	private Context context;

	public TitleContentView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TitleContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this view and the
		// findViewById calls below can reach them.
		inflater.inflate(R.layout.view_titlecontent, this, true);
		titleText = (TextView) findViewById(R.id.title);
		TextPaint tp = titleText.getPaint();
		// Bolds the title through its paint rather than through a typeface.
		tp.setFakeBoldText(true);
		contentText = (TextView) findViewById(R.id.content);
		pm = (PubMediaView) findViewById(R.id.pubmedia);
	}

	public void setTitleContent(String title, String content, String publishTime,
			String media) {
		titleText.setText(title);
		contentText.setText(content);
		pm.setPubmedia(publishTime, media);
	}
}
