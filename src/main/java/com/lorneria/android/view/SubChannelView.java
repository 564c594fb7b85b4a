/*
 * Shows a bar of five sub-channel labels in white text and marks one as selected. initView looks
 * up the five TextViews in channelIDs order, so index 0 to 4 maps to news, media, expert,
 * newpeople and leisure. setFocus gives the chosen index the true background and the others the
 * false one.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneria.android.R;

public class SubChannelView extends LinearLayout {
	public static final int SIZE = 5;

	private Context context;
	private TextView[] subchannels = new TextView[SIZE];
	/**
	 * Index order here fixes which position each sub-channel has in getSubchannel and setFocus.
	 */
	private final int[] channelIDs = new int[] { R.id.channel_news,
			R.id.channel_media, R.id.channel_expert, R.id.channel_newpeople,
			R.id.channel_leisure };

	public SubChannelView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SubChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.view_subchannel, this, true);
		for (int i = 0; i < SIZE; i++) {
			subchannels[i] = initSubChannelView(channelIDs[i]);
		}
	}

	private TextView initSubChannelView(int sunchanelId) {
		TextView sunchanelView = (TextView) findViewById(sunchanelId);
		sunchanelView.setTextColor(Color.WHITE);
		return sunchanelView;
	}

	/**
	 * pos must be 0 to 4; a missing entry causes the whole layout to be inflated and looked up
	 * again.
	 */
	public TextView getSubchannel(int pos) {
		if (subchannels[pos] == null) {
			initView();
		}
		return subchannels[pos];
	}

	public void setFocus(int pos) {
		// Positions outside the checked range leave every background unchanged.
		if (pos >= 0 && pos <= SIZE) {
			// 设置分频道的选择状态
			for (int i = 0; i < SIZE; i++) {
				if (i == pos) {
					subchannels[i]
							.setBackgroundResource(R.drawable.blue_two_btn_true);
				} else {
					subchannels[i]
							.setBackgroundResource(R.drawable.blue_two_btn_false);
				}
			}
		}
	}
}
