/*
 * Inflates view_loading with attach set, so the layout's views become this LinearLayout's own
 * children; the view does nothing beyond that.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorneria.android.R;

/**
 * 列表加载时显示的等待视图
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_loading, this, true);
	}
}
