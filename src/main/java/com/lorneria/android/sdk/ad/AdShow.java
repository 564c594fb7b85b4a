/*
 * Runs a rotating ad banner inside the current activity. A process-wide instance finds two image
 * views and their container. A timer then posts SwapViews to the container's thread every 10
 * seconds, as long as the top task's base activity belongs to the app's package. Each swap loads a
 * freshly drawn ad from ADCache into the image about to be shown and wires its click to an
 * AdActionAct action. It also records show and click statistics and turns the container in with a
 * 3D rotation. buileAdView must run before adGone or any swap, because both use the views it looks
 * up.
 */
package com.lorneria.android.sdk.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.lorneria.android.R;
import com.lorneria.android.sdk.ad.data.AD;
import com.lorneria.android.sdk.ad.data.ADEvent;
import com.lorneria.android.sdk.core.util.AsyncImageLoader;
import com.lorneria.android.sdk.stat.Statistics;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdShow {

	private static volatile AdShow instance = null;

	private Activity act = null;

	private ImageView adImage1, adImage2;

	private ViewGroup mContainer;

	private int mPosition = 1;

	private Timer timer =null;

	private AdShow() {
		timer = new Timer();
		adactionact = new AdActionAct();
	}

	/**
	 * Each call with a non-null activity replaces the stored one, so later view lookups and
	 * actions use the most recent activity.
	 */
	public static AdShow getInstance(Activity act) {
		if (instance == null) {
			synchronized (AdShow.class) {
				instance = new AdShow();
			}
		}
		if (act != null)
			instance.act = act;
		return instance;
	}

	public void buidAdHandler() {

		// The Handler binds to the calling thread's Looper, so buileAdView runs on that thread
		// during a later loop pass rather than inside this call.
		Handler adHandler = new Handler() {
			public void handleMessage(Message msg) {
				buileAdView();
			}
		};
		adHandler.sendMessage(new Message());
	}

	public void buileAdView() {
		adImage1 = (ImageView) act.findViewById(R.id.adImage1);
		adImage2 = (ImageView) act.findViewById(R.id.adImage2);
        mContainer = (ViewGroup) act.findViewById(R.id.container);
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		// Cancelling the old timer before replacing it stops repeated calls from stacking up
		// several swap timers.
		if (timer != null) timer.cancel();
		timer = new Timer();
		// The first run starts immediately and later runs follow every 10000 ms. The task runs on
		// the timer's own thread, which is why the swap is posted to the container instead of
		// touching views here.
		timer.scheduleAtFixedRate(new TimerTask() {
			 @Override
			 public void run() {
		         ActivityManager mActManger =  (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);  
		         List<RunningTaskInfo> runtaskList = mActManger.getRunningTasks(1);
		         RunningTaskInfo runningTask =  runtaskList.get(0);  
		         ComponentName componentName=runningTask.baseActivity;
		         // Swaps only while the foreground task was started from an activity in the app's
		         // package; otherwise this tick is skipped.
		         if(componentName.getClassName().startsWith("com.lorneria.android."))  
		         {  
		        	 mContainer.post(instance.new SwapViews());
		         }  
			 }
		}, 0, 10000);

	}

	public void adGone() {
		mContainer.setVisibility(View.GONE);
	}

	AdActionAct adactionact = null;

	/**
	 * When no ad is available it returns early, leaving the image's previous drawable and click
	 * listener in place.
	 */
	public void buildAction(ImageView adImage) {

		adactionact.setActivity(act);
		final AD ad=ADCache.getAD();
		if (ad!=null) {
        	Drawable d =
        	AsyncImageLoader.loadDrawable(
        			ad.getFileURL(), 
        			new AsyncImageLoader.DefaultImageCallback(adImage),
        			act);
        	adImage.setImageDrawable(d);
        	Statistics.getStat(act).stat(ADEvent.ADEVENT_SHOW, ad.getId()+","+ad.getFileURL());
		} else return;
    	adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action codes 3 to 8 map to AdActionAct calls; any other code does nothing, but a
				// click is still recorded below.
				switch (ad.getActionID()) {
				case 7:
					adactionact.openUrl(ad.getActionParam());
					break;
				case 6:
					adactionact.playVideo(ad.getActionParam());
					break;
				case 5:
					adactionact.playAudio(ad.getActionParam());
					break;
				case 3:
					adactionact.phone(ad.getActionParam());
					break;
				case 4:
					// Expects actionParam as two comma-separated parts, which are passed in order
					// as the two sendMsg arguments.
					String[] smsParam=ad.getActionParam().split(",");
					adactionact.sendMsg(smsParam[0], smsParam[1]);
					break;
				case 8:
					adactionact.installApp(ad.getActionParam());
					break;
				}
            	Statistics.getStat(act).stat(ADEvent.ADEVENT_CLICK, ad.getId()+","+ad.getFileURL());
			}
    	});
	}
	
	final class SwapViews implements Runnable {
		public void run() {

			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			
			// mPosition starts at 1, so the first swap fills and shows adImage1, the second
			// adImage2, and so on in turn; the ad is loaded before the visibility changes.
			buildAction(mPosition % 2 == 0 ? adImage2 : adImage1);

			if (mPosition % 2 == 0) {
				adImage1.setVisibility(View.GONE);
				adImage2.setVisibility(View.VISIBLE);
				adImage2.requestFocus();
			} else {
				adImage2.setVisibility(View.GONE);
				adImage1.setVisibility(View.VISIBLE);
				adImage1.requestFocus();
			}
			// Rotate3dAnimation is given 90 then 0, the centre computed above and 310. The
			// animation lasts 1000 ms and slows toward its end, and fill-after keeps its last
			// frame applied.
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
					false);
			rotation.setDuration(1000);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mPosition++;

			mContainer.startAnimation(rotation);
		}
	}
}
