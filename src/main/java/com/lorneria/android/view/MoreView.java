/*
 * Shows three text entries, for channel site, media site and custom, from one layout. Callers
 * reach each entry through a getter that repeats initView if the field was never found.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneria.android.R;

public class MoreView extends RelativeLayout {

	private Context context;
	private TextView channelSite;
	private TextView mediaSite;
	private TextView custom;

	public MoreView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.view_more, this, true);
		channelSite = (TextView) findViewById(R.id.channelSite);
		mediaSite = (TextView) findViewById(R.id.mediaSite);
		custom = (TextView) findViewById(R.id.custom);
	}

	public TextView getChannelSite() {
		// A null field means the layout was not inflated or lacked the id, so initView runs again
		// before returning.
		if (channelSite == null) {
			initView();
		}
		return channelSite;
	}

	public TextView getMediaSite() {
		if (mediaSite == null) {
			initView();
		}
		return mediaSite;
	}

	public TextView getCustom() {
		if (custom == null) {
			initView();
		}
		return custom;
	}

}
