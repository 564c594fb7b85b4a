/*
 * A bottom bar inflated from view_detailbottom, with a zoom control and share and favourite
 * buttons that the getters expose.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorneria.android.R;

public class DetailBottomView extends LinearLayout {
	private ZoomControlView zoomControl;
	private ImageView share_btn;
	private ImageView fav_btn;
	private Context context;

	public DetailBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public DetailBottomView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vv = inflater.inflate(R.layout.view_detailbottom, this, true);
		// With attachToRoot true, inflate returns this view, so the tint covers the whole bar:
		// black at alpha 190 of 255, about 75 percent opaque.
		vv.setBackgroundColor(Color.argb(190, 0, 0, 0));

		zoomControl = (ZoomControlView) findViewById(R.id.zoomcontrol);
		share_btn = (ImageView) findViewById(R.id.share);
		fav_btn = (ImageView) findViewById(R.id.fav);
	}

	/**
	 * When the field is null, initView inflates the layout into this bar again before looking up
	 * the view.
	 */
	public ZoomControlView getZoomControl() {
		if (zoomControl == null) {
			initView();
		}
		return zoomControl;
	}

	public ImageView getShareBtn() {
		if (share_btn == null) {
			initView();
		}
		return share_btn;
	}

	public ImageView getFavBtn() {
		if (fav_btn == null) {
			initView();
		}
		return fav_btn;
	}
}
