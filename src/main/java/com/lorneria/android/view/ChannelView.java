/*
 * Shows channel names in a Gallery, with a "more" image and left and right button images, all from
 * the view_channel layout. setChannel stores the list and refills the gallery, and the getters
 * expose the inner views and the stored list.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorneria.android.R;
import com.lorneria.android.sdk.content.data.Channel;

import java.util.List;

public class ChannelView extends LinearLayout {
	private Gallery gallery;
	private ImageView more;
	private ImageView rightbtn;
	private ImageView leftbtn;
	private Context context;
	private List<Channel> cList;

	public ChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ChannelView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_channel, this, true);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setGravity(Gravity.LEFT);
		more = (ImageView) findViewById(R.id.more);
		rightbtn = (ImageView) findViewById(R.id.rightbtn);
		leftbtn = (ImageView) findViewById(R.id.leftbtn);
	}

	/**
	 * The list must not be null, because show iterates it, and each call replaces the gallery
	 * adapter. Names are added in list order, so gallery position i matches
	 * getChannelList().get(i).
	 */
	public void setChannel(List<Channel> list) {
		this.cList = list;
		show();
	}

	private void show() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_gallery_item);
		for (Channel channel : cList) {
			adapter.add(channel.getName());
		}
		gallery.setAdapter(adapter);
	}

	/**
	 * When the field is null, initView inflates view_channel into this view again before finding
	 * the views.
	 */
	public Gallery getGallery() {
		if (gallery == null) {
			initView();
		}
		return gallery;
	}

	public List<Channel> getChannelList() {
		return cList;
	}

	public ImageView getMoreView() {
		if (more == null) {
			initView();
		}
		return more;
	}

	public ImageView getBtnView(int btn) {
		if (leftbtn == null || rightbtn == null) {
			initView();
		}
		// 0 selects the left button, and any other value selects the right one.
		return btn == 0 ? leftbtn : rightbtn;
	}
}
