/*
 * Shows a full-screen splash image and prepares process-wide state, then hands over to the channel
 * screen. It loads saved reading, network and reminder settings into the shared FojaUser. On the
 * first launch it initialises channels and stores a first-run flag, a generated UUID and the
 * device ID in preferences. It then copies the stored identifiers into CoreConstants. A background
 * thread prefetches the first special channel's article list and refreshes the ad cache. Whether
 * that succeeds or fails, it messages a main-thread handler that opens ChannelAct and closes this
 * activity.
 */
package com.lorneria.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lorneria.android.conf.LorneriaContants;
import com.lorneria.android.data.FojaUser;
import com.lorneria.android.sdk.ad.ADCache;
import com.lorneria.android.sdk.content.ContentRemoteService;
import com.lorneria.android.sdk.content.RemoteService;
import com.lorneria.android.sdk.content.RemoteService.CacheLevel;
import com.lorneria.android.sdk.content.data.Channel;
import com.lorneria.android.sdk.content.data.DataTransformUtils;
import com.lorneria.android.sdk.core.conf.CoreConstants;
import com.lorneria.android.sdk.core.util.ConnectUtil;
import com.lorneria.android.sdk.core.util.UMengUtils;
import com.lorneria.android.sdk.core.util.ZipUtil;

import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * 欢迎页面
 * 
 */
public class WelcomeAct extends Activity {

	/**
	 * Set when the class is loaded, so myLog reports milliseconds elapsed since then rather than
	 * since onCreate.
	 */
	public static long start = System.currentTimeMillis();
	private RemoteService rm;

	public static void myLog(String msg) {
		// Total heap in megabytes rounded to two decimals. For example, 5,242,880 bytes gives 5.0,
		// producing a prefix like "[5.0m,1200] ".
		String mem = Math.round(Runtime.getRuntime().totalMemory() / 1024.0F / 1024.0F * 100.0F) / 100.0F + "m";
		msg = "[" + mem + "," + (System.currentTimeMillis() - start) + "] " + msg;
		Log.d(LorneriaContants.LOGTAG, msg);
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * start activities. The message contents are ignored: any message switches screens.
	 */
	Handler activitySwitcher = new Handler() {
		public void handleMessage(Message msg) {

			Intent intent = new Intent();
			intent.setClass(WelcomeAct.this, ChannelAct.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so pressing back in ChannelAct
			// does not return here.
			WelcomeAct.this.finish();
		}
	};

	Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMengUtils.update(this);
		rm = new ContentRemoteService(this);
		final FojaUser user = FojaUser.getUser();
		// Must come before setContentView; requesting a window feature after content is set raises
		// an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.welcome);
		view.setScaleType(ScaleType.CENTER_INSIDE);
		setContentView(view);
		
		final SharedPreferences preferences = this.getSharedPreferences("lorneria.fojawawa", MODE_PRIVATE);
		// Missing keys fall back to FojaUser's defaults, so a fresh install gets day mode, all
		// networks and reminders on.
		user.setReadMode(preferences.getInt(FojaUser.KEY_READ_MODE, FojaUser.READ_MODE_DEFAULT));
		user.setNetworkMode(preferences.getInt(FojaUser.KEY_NETWORK_MODE, FojaUser.NETWORK_MODE_DEFAULT));
		user.setRemindMode(preferences.getBoolean(FojaUser.KEY_REMIND_MODE, FojaUser.REMIND_MODE_DEFAULT));	

		// An empty value means the flag has never been written. Once this block commits
		// "first_run", later launches skip it.
		final String firstRun = preferences.getString("first_run", "");
		if (firstRun == null || firstRun.length() == 0) {
			rm.initChannel(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("first_run", "first_run");
			// A UUID is generated only if none is stored. Removing the four dashes leaves 32 hex
			// characters.
			if (preferences.getString("uuid", "").equalsIgnoreCase("")) {
				String uuid = UUID.randomUUID().toString()
						.replaceAll("-", "");
				editor.putString("uuid", uuid);
			} 

			if (preferences.getString("imei", "").equalsIgnoreCase("")) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				editor.putString("imei", imei);
			} 
			// commit writes synchronously, so the reads just below see the new uuid and imei on
			// the very first run too.
			editor.commit();			
		}
		// Both first and later runs read the identifiers back from preferences, so CoreConstants
		// takes the same values either way.
		CoreConstants.UUID = preferences.getString("uuid", "");
		CoreConstants.IMEI = preferences.getString("imei", "");	
		CoreConstants.APPKEY = "YOUR_UMENG_APP_KEY";
		CoreConstants.CODE = "L0-312-0000";
	
		// Waits 1 s, or 3 s in total on first run, before fetching. On first run the channel list
		// may come from cache, since initChannel just ran. Later runs bypass the cache for the
		// channel list. Either way, get(0) takes the first special channel. An empty list or any
		// other exception is swallowed, and the finally block still switches screens.
		new Thread(){
			public void run() {
				try{
					Thread.sleep(1000);
					if (firstRun==null || firstRun.length()==0) {
						Thread.sleep(2000);
						rm.getArticlelist(WelcomeAct.this, rm.getChannelSpecial(WelcomeAct.this,CacheLevel.CheckCache).get(0),CacheLevel.CheckCache);
					}else{
						rm.getArticlelist(WelcomeAct.this, rm.getChannelSpecial(WelcomeAct.this,CacheLevel.NoCache).get(0),CacheLevel.CheckCache);
					}
					//每次启动更新广告缓存
					ADCache.getInstance(WelcomeAct.this).initADCache();
				} catch (Exception e) {
				} finally {
					// The switch happens after the article list and ad cache have been loaded,
					// or after loading failed, so the channel screen shows what is stored.
					activitySwitcher.sendEmptyMessage(0);
				}
			};
		}.start();
		
		UMengUtils.onErrorMobclick(this);	
	}
	
	/**
	 * 测试接口
	 */
	public void testInterface() {
		// Fetches the root channel list directly over HTTP, decompresses it and logs the raw
		// length, the text and the parsed count. Errors are only printed.
		new ContentRemoteService(this);
		try {
			String url = CoreConstants.URL_PREFIX + "channel?id=root";
			byte[] bs = ConnectUtil.streamToByte(ConnectUtil.postStream(url, null));
			// A null response skips decompression and parsing entirely.
			if (bs != null) {
				String s = ZipUtil.decompress(bs);
				Log.i(LorneriaContants.LOGTAG, "ZIP.......bs.length()=" + bs.length + "   ZipUtil.decompress=" + s);
				List<Channel> list = DataTransformUtils.getJSONChannel(this, 20, s);
				Log.i(LorneriaContants.LOGTAG, "ZIP........ size=" + list.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
    @Override
    protected void onResume() {
    	UMengUtils.onResumeMobclick(this);
		super.onResume();
    }
    
    @Override
    protected void onPause() {
		super.onPause();
		UMengUtils.onPauseMobclick(this);
    }
	
}
