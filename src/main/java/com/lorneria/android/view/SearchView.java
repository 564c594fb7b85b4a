/*
 * Inflates view_search into itself and keeps its keyword field and two image buttons. Callers read
 * the keyword text and attach their own click listeners to the buttons it returns.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorneria.android.R;

/**
 * 搜索栏：关键字输入框、搜索按钮和添加自定义频道按钮
 */
public class SearchView extends LinearLayout {
	private EditText keyword;
	private ImageView search;
	private ImageView add;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_search, this, true);
		// These lookups work only after inflate has attached the layout's views to this view.
		keyword = (EditText) findViewById(R.id.keyword);
		search = (ImageView) findViewById(R.id.search);
		add = (ImageView) findViewById(R.id.add);
	}

	public String getKeyword() {
		// Reads the current text on each call; it is empty when nothing has been typed.
		return keyword.getText().toString();
	}

	public ImageView getSearchView() {
		return search;
	}

	public ImageView getAdd() {
		return add;
	}
}
