/*
 * Shows one picture full screen. onCreate puts a placeholder in a bare ImageView, then a worker
 * thread fetches the bitmap for the "url" extra through ItemView.getHttpBitmap and sends it to
 * pictureHandler, which swaps it in on the main thread.
 */
package com.lorneria.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lorneria.android.sdk.core.util.UMengUtils;
import com.lorneria.android.view.ItemView;

/**
 * 图片页面：显示文章中点击的链接url对应的图片
 */
public class ShowPictureAct extends Activity {
	private ImageView view;

	/**
	 * Built along with the activity on the main thread, so handleMessage runs there and may touch
	 * the view; a null bitmap leaves the placeholder in place.
	 */
	Handler pictureHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				view.setImageBitmap((Bitmap) msg.obj);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new ImageView(this);
		view.setImageResource(R.drawable.image);
		view.setScaleType(ScaleType.CENTER_INSIDE);
		setContentView(view);
		final String url = getIntent().getStringExtra("url");
		new Thread() {
			public void run() {
				pictureHandler.obtainMessage(0, ItemView.getHttpBitmap(url)).sendToTarget();
			};
		}.start();
	}

	protected void onResume() {
		super.onResume();
		UMengUtils.onResumeMobclick(this);
	}

	protected void onPause() {
		super.onPause();
		UMengUtils.onPauseMobclick(this);
	}
}
