/*
 * Plays an ad video full screen from the URL in the "videoURL" intent extra and closes when
 * playback ends or fails; touching the video hands a fixed number to AdActionAct.phone and closes
 * the activity.
 */
package com.lorneria.android.sdk.ad;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import com.lorneria.android.R;

public class AdVideoAct extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_advideo);
		String videoURL = this.getIntent().getStringExtra("videoURL");
		VideoView adVideoView = (VideoView) this.findViewById(R.id.adVideoView);
		adVideoView.setVideoURI(Uri.parse(videoURL));
		adVideoView.setOnCompletionListener(this);
		adVideoView.setOnErrorListener(this);
		adVideoView.requestFocus();
		adVideoView.start();
		adVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AdActionAct adactionact = new AdActionAct();
				adactionact.setActivity(AdVideoAct.this);
				adactionact.phone("10086");
				finish();
				return false;
			}
		});
	}

	/**
	 * Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion, which
	 * finishes the activity.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

}
