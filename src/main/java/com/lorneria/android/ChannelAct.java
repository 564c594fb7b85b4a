/*
 * Main screen that shows a list of articles for a picked channel, for the user's favorites or for
 * a keyword search, and switches between these modes. The channel gallery, sub-channel tabs,
 * search bar, options menu and site dialogs each set the static curChannel, curOption and the
 * isFav/isSearch flags, then call loadArticles. loadArticles puts up a loading view and starts a
 * LoadArticles thread. That thread fetches the list, hands it to articleListView and posts to one
 * of four Handlers, which swap the loading view for the list or for a message text. The settings
 * dialog writes read, network and remind modes to the SharedPreferences opened in onCreate.
 */
package com.lorneria.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorneria.android.data.DBUtil;
import com.lorneria.android.data.FojaUser;
import com.lorneria.android.sdk.content.ContentRemoteService;
import com.lorneria.android.sdk.content.RemoteService;
import com.lorneria.android.sdk.content.RemoteService.CacheLevel;
import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.content.data.Channel;
import com.lorneria.android.sdk.content.data.DBUtils;
import com.lorneria.android.sdk.core.util.UMengUtils;
import com.lorneria.android.sdk.stat.Statistics;
import com.lorneria.android.view.ArticleListView;
import com.lorneria.android.view.ChannelView;
import com.lorneria.android.view.LoadingView;
import com.lorneria.android.view.MoreView;
import com.lorneria.android.view.SearchView;
import com.lorneria.android.view.SiteView;
import com.lorneria.android.view.SubChannelView;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ChannelAct extends Activity {
	/**
	 * Ids for managed dialogs: Activity builds each one once in onCreateDialog, caches it per id,
	 * and calls onPrepareDialog before every showDialog.
	 */
	private static final int DIALOG_FIRST_RUN = 0;
	private static final int DIALOG_SETTING = 1;
	private static final int DIALOG_MORE = 2;
	private static final int DIALOG_CHANNELSITE = 3;
	private static final int DIALOG_MEDIASITE = 4;
	private static final int DIALOG_CUSTOM = 5;

	private static int sitePos = 0;
	private static int curOption = 1; // 1为按频道分类显示，2为收藏夹显示，3为搜索显示
	/**
	 * isFav and isSearch are one-shot requests: callers set them, and LoadArticles.run reads and
	 * clears them; while either is set, loadArticles reloads even if the channel is unchanged.
	 * tmpFav records whether the last load was favorites and is only logged.
	 */
	private static boolean isFav = false;
	private static boolean tmpFav = false;
	private static boolean isSearch = false;
	/**
	 * Type stored on keyword channels the user adds; channelDelegate.get(customChannelType) reads
	 * them back, and a clicked channel of this type is loaded as a search.
	 */
	public static int customChannelType = 30;
	/**
	 * Id and type of the last load started. loadArticles skips a load that matches them, and
	 * LoadArticles uses them to drop results once the user has moved to another channel.
	 */
	private static Channel lastChannel = new Channel();
	private static Channel curChannel;
	private ChannelView channelView;
	/**
	 * Only ever incremented, so after the first back press every later one finishes the activity.
	 */
	private int backPressCount = 0;
	private SubChannelView subchannelView;
	private SiteView sitev;
	private SiteView customSitev;
	private List<Channel> listChannel;
	/**
	 * Channels behind the rows of the site dialog on screen; item clicks index it by row position.
	 */
	private List<Channel> TmpSiteChannel;
	/**
	 * Static and shared between the UI thread and the loader threads; each fetch replaces it with
	 * a new list.
	 */
	public static List<Article> listArticle;
	private CheckBox checkRead;
	private CheckBox checkNetwork;
	private CheckBox checkRemind;

	private LoadingView lv;
	private ArticleListView articleListView;
	private SharedPreferences preferences;
	private TextView channelname;
	private SearchView searchView;
	/**
	 * Most recent loader thread; it is interrupted before a newer one is started.
	 */
	private Thread loadArticles;
	/**
	 * Created during construction on the UI thread, so it runs there: it removes the loading view
	 * and shows the list that LoadArticles has just set.
	 */
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (lv != null) {
				((LinearLayout) articleListView.getParent()).removeView(lv);
				Log.d("lorneria.sdk.core",
						"ChannelAct.loadingHandler()...... articleListView.setVisibility   1");
			}
			articleListView.setVisibility(View.VISIBLE);
			Log.d("lorneria.sdk.core",
					"ChannelAct.loadingHandler()...... articleListView.setVisibility   2");
		}
	};

	/**
	 * Built in initSubChannelView, which runs before the first loadArticles, so it exists before
	 * any favorites load can post to it.
	 */
	private Handler noFavHandler;
	/**
	 * Replaces the loading view with a message and keeps it in text, so the next loadArticles or
	 * the search menu item can remove it; the list stays hidden as loadArticles left it.
	 */
	Handler noAticleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (lv != null) {
				((LinearLayout) articleListView.getParent()).removeView(lv);
			}
			text = new TextView(ChannelAct.this);
			text.setText("未取得数据，请稍后重试！");
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			text.setTextSize(20);
			text.setPadding(0, 30, 0, 0);
			text.setTextColor(Color.BLACK);
			text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			((LinearLayout) articleListView.getParent()).addView(text);
		}
	};
	private TextView text;
	/**
	 * Posted only when the fetch throws ConnectException; other failures go to noAticleHandler.
	 */
	Handler noNetworkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (lv != null) {
				((LinearLayout) articleListView.getParent()).removeView(lv);
			}
			text = new TextView(ChannelAct.this);
			text.setText("无网络连接，未取得数据！");
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			text.setPadding(0, 30, 0, 0);
			text.setTextSize(20);
			text.setTextColor(Color.BLACK);
			text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			((LinearLayout) articleListView.getParent()).addView(text);
		}
	};
	protected static final int CONTEXT_READ = 2;
	protected static final int CONTEXT_FAV = 3;
	protected static final int CONTEXT_SEARCH = 4;
	protected static final int CONTEXT_SET = 5;
	protected static final int CONTEXT_ABOUT = 6;
	protected static final int CONTEXT_NETWORK = 7;
	protected static final int MENU_FEEDBACK = 1;
	private RemoteService rm;
	/**
	 * Gallery position, set by selection and taps and stepped by the two arrow buttons, clamped to
	 * 0..listChannel.size()-1.
	 */
	private int gpos = 0;
	/**
	 * Last keyword added as a custom channel; as a static field it outlives this activity
	 * instance, and adding it again is silently ignored.
	 */
	private static String lastKeyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_channel);
		// Must be created before initView, because initChannelView fetches the channel list
		// through it.
		rm = new ContentRemoteService(ChannelAct.this);
		preferences = getSharedPreferences("lorneria.fojawawa", MODE_PRIVATE);
		
		listArticle = new ArrayList<Article>();
		initView();
	}

	/**
	 * Order matters: loadArticles reads subchannelView, channelname, searchView, curChannel and
	 * noFavHandler, which the init calls before it set up.
	 */
	private void initView() {
		initChannelView();
		initSubChannelView();
		initArticleListView();
		initSearchView();
		loadArticles();
	}

	private void initChannelView() {
		channelView = (ChannelView) findViewById(R.id.channel);
		// Exceptions from the fetch are only printed.
		try {
			listChannel = rm.getChannelSpecial(this,
					CacheLevel.CheckCache);

		} catch (Exception e) {
			e.printStackTrace();
		}
		channelView.setChannel(listChannel);
		// The first channel becomes current before the first load, in channel mode.
		curChannel = listChannel.get(0);
		curOption = 1;
		// loadArticles compares curChannel's id with this fixed id; while they differ, the first
		// call starts a load.
		lastChannel.setId("1234");

		final Gallery g = channelView.getGallery();
		g.setFocusable(true);
		// A tap loads the tapped channel's first sub-type and moves the tab focus back to tab 0.
		g.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				curOption = 1;
				gpos = position;
				curChannel = listChannel.get(position); // 设置当前的频道
				curChannel.setType(1);
				subchannelView.setFocus(0);
				loadArticles();
			}
		});
		g.setSelected(true);
		// Selection by scrolling only tracks gpos; nothing loads until a tap.
		g.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				gpos = arg2;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Steps one channel forward and stops at the last one: with 5 channels and gpos 4, gpos
		// stays 4.
		channelView.getBtnView(0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gpos >= listChannel.size() - 1) {
					gpos = listChannel.size() - 1;
				} else {
					gpos++;
				}
				g.setSelection(gpos);
			}
		});

		// Steps one channel back and stops at 0.
		channelView.getBtnView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gpos <= 0) {
					gpos = 0;
				} else {
					gpos--;
				}
				g.setSelection(gpos);
			}
		});

		ImageView more = channelView.getMoreView();
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_MORE);

			}
		});
	}

	/**
	 * Tab i sets type i+1 on curChannel (tab 0 to type 1 … tab 4 to type 5). setType changes the
	 * shared Channel in place, so loadArticles sees a type that differs from lastChannel and
	 * reloads.
	 */
	private void initSubChannelView() {
		subchannelView = (SubChannelView) findViewById(R.id.subchannel);
		subchannelView.getSubchannel(0).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						curOption = 1;
						subchannelView.setFocus(0);
						curChannel.setType(1);
						loadArticles();
					}
				});

		subchannelView.getSubchannel(1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						curOption = 1;
						subchannelView.setFocus(1);
						curChannel.setType(2);
						loadArticles();

					}
				});
		subchannelView.getSubchannel(2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						curOption = 1;
						subchannelView.setFocus(2);
						curChannel.setType(3);
						loadArticles();
					}
				});
		subchannelView.getSubchannel(3).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						curOption = 1;
						subchannelView.setFocus(3);
						curChannel.setType(4);
						loadArticles();
					}
				});

		subchannelView.getSubchannel(4).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						curOption = 1;
						subchannelView.setFocus(4);
						curChannel.setType(5);
						loadArticles();
					}
				});

		channelname = (TextView) findViewById(R.id.channelname);
		// Unlike the other empty-result handlers, this one also hides the list before it adds its
		// message.
		noFavHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (lv != null) {
					((LinearLayout) articleListView.getParent()).removeView(lv);
				}
				articleListView.setVisibility(View.GONE);
				text = new TextView(ChannelAct.this);
				text.setText("没有收藏文章！");
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setTextSize(20);
				text.setPadding(0, 30, 0, 0);
				text.setTextColor(Color.BLACK);
				text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				((LinearLayout) articleListView.getParent()).addView(text);
			}
		};
	}

	private void initArticleListView() {
		articleListView = (ArticleListView) findViewById(R.id.articles);

	}

	/**
	 * Resets the screen to channel mode (tabs shown, title and search bar hidden). Callers that
	 * need another layout, such as search, favorites and site dialogs, change visibility after
	 * calling it.
	 */
	private void loadArticles() {
		subchannelView.setVisibility(View.VISIBLE);
		channelname.setVisibility(View.GONE);
		articleListView.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.GONE);
		// Loads only on a new channel id or type, or when a favorites or search request is
		// pending. A repeat tap on the same channel and tab with neither flag set does nothing,
		// and the current list stays.
		if (!curChannel.getId().equals(lastChannel.getId())
				|| curChannel.getType() != lastChannel.getType() || isFav
				|| isSearch) {
			// Recorded before the thread starts, so run can tell whether its channel is still the
			// current one when results arrive.
			lastChannel.setId(curChannel.getId());
			lastChannel.setType(curChannel.getType());

			// Removes any earlier placeholder so that only one loading view or message sits beside
			// the list.
			if (lv != null) {
				((LinearLayout) articleListView.getParent()).removeView(lv);
			}
			if (text != null) {
				((LinearLayout) articleListView.getParent()).removeView(text);
			}
			lv = new LoadingView(ChannelAct.this);
			((LinearLayout) articleListView.getParent()).addView(lv);
			articleListView.setVisibility(View.GONE);
			if (loadArticles != null) {
				loadArticles.interrupt();
			}
			loadArticles = new LoadArticles(curChannel);
			loadArticles.start();
		}
	}

	/**
	 * Fetches articles off the UI thread. A pending search request comes first, then favorites,
	 * then the channel passed in. Each branch shows results only if curOption still names its
	 * mode, and otherwise drops them.
	 */
	class LoadArticles extends Thread {
		private Channel channel;

		LoadArticles(Channel channel) {
			this.channel = channel;
		}

		public void run() {

			
			// Clears the shared list in place before it is replaced by the fetch result.
			if (listArticle == null) {
				listArticle = new ArrayList<Article>();
			} else {
				listArticle.clear();
			}
			long time = System.currentTimeMillis();
			try {
				// Clears the flag and sets lastChannel's id to "search", so a later pick of any
				// channel whose id differs from "search" reloads. The keyword is curChannel's
				// name.
				if (isSearch) {
					tmpFav = false;
					isSearch = false;
					lastChannel.setId("search");
					Log.d("lorneria.sdk.core", "ChannelAct.[2].getSiteDialog.curChannel.getType() == customChannelType."+"curChannel.getName() = "+curChannel.getName());
					listArticle = rm.getSearchArticles(ChannelAct.this, curChannel.getName());
					Statistics.getStat(ChannelAct.this).stat("09",curChannel.getName());
					// The user may have switched modes during the fetch; results are shown only if
					// search mode (3) is still active.
					if (curOption == 3) {
						if (listArticle == null || listArticle.size() <= 0) {
							noAticleHandler.sendMessage(new Message());
						} else {
							articleListView.setArticles(listArticle, 0);
							loadingHandler.sendMessage(new Message());
						}
					}
				} else if (isFav) {
					tmpFav = true;
					isFav = false;
					lastChannel.setId("fav");
					listArticle = new DBUtil(ChannelAct.this).favArticleDelegate
							.get();
					if (curOption == 2) {
						if (listArticle == null || listArticle.size() <= 0) {
							noFavHandler.sendMessage(new Message());
						} else {
							articleListView
									.setArticles(listArticle, 0);
							loadingHandler.sendMessage(new Message());
						}
					}
				} else {
					tmpFav = false;

					listArticle = rm.getArticlelist(ChannelAct.this, channel, CacheLevel.CheckCache);
					Log.d("lorneria.sdk.core", "ChannelAct.LoadArticles().channel.getId() = "+channel.getId()+"channle.getType = "+channel.getType());
					Statistics.getStat(ChannelAct.this).stat("06",channel.getId()+","+channel.getType());
					Log.d("lorneria.sdk.core", " ChannelAct.LoadArticles().curOption..."+curOption+"articlesList.size()="+listArticle.size());
					Log.d("lorneria.sdk.core", 
							"ChannelAct.LoadArticles().curOption = "+curOption+" lastChannel.getId() = "+lastChannel.getId()+" curChannel.getId() = "+" lastChannel.getType() = "+lastChannel.getType()+" curChannel.getType() = "+curChannel.getType());
					if (listArticle == null || listArticle.size() <= 0) {
						noAticleHandler.sendMessage(new Message());
					} else {
						// Shown only if still in channel mode and lastChannel still equals
						// curChannel in id and type. Otherwise a newer load has taken over, and
						// its own handler message clears the loading view.
						if (curOption == 1 && lastChannel.getId().equals(curChannel.getId()) && lastChannel.getType() == (curChannel.getType())) {
							articleListView.setArticles(listArticle, 0);
							loadingHandler.sendMessage(new Message());
						}
					}

				}
				if (listArticle == null || listArticle.size() <= 0) {
					Log.d("lorneria.sdk.core", "ChannelAct.LoadArticles()...2... articlesList.size()=0    Time="
							+ (System.currentTimeMillis() - time));
				} else {
					Log.d("lorneria.sdk.core", "ChannelAct.LoadArticles()...2... articlesList.size()="
							+ listArticle.size() + "    Time="
							+ (System.currentTimeMillis() - time));
				}
			} catch (ConnectException e) {
				noNetworkHandler.sendMessage(new Message());
			} catch (UnknownHostException e) {
				noAticleHandler.sendMessage(new Message());
			} catch (Exception e) {
				noAticleHandler.sendMessage(new Message());
				e.printStackTrace();
			} finally {
				// Leaves listArticle as an empty list rather than null, because onRestart passes
				// it straight to articleListView.
				if (listArticle == null) {
					listArticle = new ArrayList<Article>();
				}
			}
		}
	}

	/**
	 * The search icon ignores an empty or whitespace-only keyword. Otherwise it loads a temporary
	 * channel, named after the keyword, as a search.
	 */
	private void initSearchView() {
		searchView = (SearchView) findViewById(R.id.searcadd);
		ImageView searchImg = searchView.getSearchView();
		searchImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmpKeyword = searchView.getKeyword();
				if (tmpKeyword == null || tmpKeyword.trim().length() == 0) {
				} else {
					isSearch = true;
					curChannel = new Channel();
					curChannel.setName(tmpKeyword);
					// The id is a fixed string; the reload is forced by isSearch whatever the id.
					curChannel.setId("tmpKeyword");
					curOption = 3;
					loadArticles();
					// Set after loadArticles, which hides the search bar and shows the tabs.
					searchView.setVisibility(View.VISIBLE);
					subchannelView.setVisibility(View.GONE);
				}
			}
		});
		ImageView addImg = searchView.getAdd();
		// The add icon saves the keyword as a custom channel whose type is customChannelType and
		// whose id and name are the keyword. A keyword equal to lastKeyword is skipped silently; a
		// case-insensitive match with a stored custom channel shows a toast.
		addImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmpKeyword = searchView.getKeyword();
				Log.d("lorneria.sdk.core", "ChannelAct.initSearchView."+"addImg.setOnClickListener."+"[1]."+"tmpKeyword "+tmpKeyword+" lastKeyword = "+lastKeyword);
				if (tmpKeyword == null || tmpKeyword.trim().length() == 0) {

				} else if (tmpKeyword.equals(lastKeyword)) {

				} else {
					Log.d("lorneria.sdk.core", "ChannelAct.initSearchView."+"addImg.setOnClickListener."+"[2]."+"matchKeyword(tmpKeyword) = "+matchKeyword(tmpKeyword));
					if (matchKeyword(tmpKeyword)) {
						Toast.makeText(ChannelAct.this, "请勿重复添加", Toast.LENGTH_LONG)
								.show();
					} else {
						Channel cusChannel = new Channel();
						cusChannel.setName(tmpKeyword);
						cusChannel.setType(customChannelType);
						cusChannel.setId(tmpKeyword);
						new DBUtils(ChannelAct.this).channelDelegate
								.insert(cusChannel);
						Log.d("lorneria.sdk.core", "ChannelAct.initSearchView."+"addImg.setOnClickListener."+"[4]."+"DBUtils(ChannelAct.this).channelDelegate.insert(channel)."	);
						final String name = cusChannel.getName();
						new Thread() {
							public void run() {
								try {
									// Fetches and stores the keyword's articles off the UI
									// thread; errors are only logged and the success toast
									// still shows.
									rm.getSearchArticles(ChannelAct.this, name);
								} catch (ConnectException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
						lastKeyword = tmpKeyword;
						Toast.makeText(ChannelAct.this, "添加自定义成功",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	/**
	 * Reads every custom channel from the database on each call and compares names
	 * case-insensitively: "News" matches a stored "news". The add handler calls it twice per
	 * click, once inside its log line.
	 */
	public boolean matchKeyword(String keyword){
		List<Channel> channelList = new DBUtils(ChannelAct.this).channelDelegate.get(customChannelType);
		Log.d("lorneria.sdk.core", "ChannelAct.matchKeyword(String keyword).channelList.size = "+channelList.size());
		boolean flag =  false;
		for (Channel channel : channelList) {
			if (keyword.equalsIgnoreCase(channel.getName())) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 * The first back press shows a toast and the second finishes; other keys go to Activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressCount == 0) {
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				backPressCount = backPressCount + 1;
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_FIRST_RUN) {
			AlertDialog aboutDialog = new AlertDialog.Builder(this)
					.setTitle("欢迎您使用“挖挖资讯”\n")
					.setMessage("每天挖一挖，尽知天下事。\n\n多定制，多搜索，乐趣无穷\n\n版本号: 3.1.2-0000")
					.create();
			WindowManager.LayoutParams lp = aboutDialog.getWindow().getAttributes();
			lp.x = 0;
			lp.y = 50; // 新位置Y坐标

			dialog = aboutDialog;
		} else if (id == DIALOG_SETTING) {
			// One editor is shared by all three checkbox listeners; each commits at once, so every
			// toggle is saved immediately.
			final SharedPreferences.Editor editor = preferences.edit();
			View setView = getLayoutInflater().inflate(
					R.layout.view_dialog_setting, null);
			TextView read = (TextView) setView.findViewById(R.id.text_read);
			read.setText("开启夜间模式");
			checkRead = (CheckBox) setView.findViewById(R.id.check_read);
			checkRead
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Resets to day mode, then switches to night mode if checked, so
							// unchecking stores day mode.
							FojaUser.getUser().setReadMode(
									FojaUser.READ_MODE_DAY);
							if (isChecked) {
								FojaUser.getUser().setReadMode(
										FojaUser.READ_MODE_NIGHT);
							}
							editor.putInt(FojaUser.KEY_READ_MODE,
									FojaUser.getUser().getReadMode());
							editor.commit();
						}
					});
			read = (TextView) setView.findViewById(R.id.text_network);
			read.setText("仅WIFI链接");
			checkNetwork = (CheckBox) setView.findViewById(R.id.check_network);
			checkNetwork
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Network mode is written only to preferences, not to FojaUser.
							int network_m = FojaUser.NETWORK_MODE_ALL;
							if (isChecked) {
								network_m = FojaUser.NETWORK_MODE_WIFI;
							}
							editor.putInt(FojaUser.KEY_NETWORK_MODE, network_m);
							editor.commit();
						}
					});
			read = (TextView) setView.findViewById(R.id.text_Remind);
			read.setText("添加关注提醒");
			checkRemind = (CheckBox) setView.findViewById(R.id.check_Remind);
			checkRemind
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							FojaUser.getUser().setRemindMode(false);
							if (isChecked) {
								FojaUser.getUser().setRemindMode(true);
							}
							editor.putBoolean(FojaUser.KEY_REMIND_MODE, FojaUser.getUser().isRemindMode());
							editor.commit();
						}
					});
			AlertDialog setDialog = new AlertDialog.Builder(this)
					.setTitle("设置模式").setView(setView).create();
			WindowManager.LayoutParams lp = setDialog.getWindow().getAttributes();
			lp.x = 0;
			lp.y = 50; // 新位置Y坐标
			dialog = setDialog;
		} else if (id == DIALOG_MORE) {
			// Each entry opens its target dialog and then dismisses this menu.
			MoreView mv = new MoreView(this);
			TextView mediaSite = mv.getMediaSite();
			mediaSite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(DIALOG_MEDIASITE);
					dismissDialog(DIALOG_MORE);
				}
			});
			TextView channelSite = mv.getChannelSite();
			channelSite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(DIALOG_CHANNELSITE);
					dismissDialog(DIALOG_MORE);
				}
			});
			TextView custom = mv.getCustom();
			custom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(DIALOG_CUSTOM);
					dismissDialog(DIALOG_MORE);
				}
			});
			dialog = new AlertDialog.Builder(this).setView(mv).create();
		}

		else if (id == DIALOG_CHANNELSITE) {
			// A failed fetch leaves the list null; getSiteDialog then shows no names.
			List<Channel> SiteChannel = null;
			try {
				SiteChannel = rm.getChannelStandard(this, CacheLevel.CheckCache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = getSiteDialog(DIALOG_CHANNELSITE, SiteChannel);
		} else if (id == DIALOG_MEDIASITE) {
			List<Channel> SiteChannel = null;
			try {
				SiteChannel = rm.getChannelSite(this, CacheLevel.CheckCache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = getSiteDialog(DIALOG_MEDIASITE, SiteChannel);
		}
		else if (id == DIALOG_CUSTOM) {
			// Custom channels are read from the database. customSitev keeps this dialog's
			// SiteView, because each getSiteDialog call replaces sitev and onPrepareDialog must
			// refresh the custom names in place.
			List<Channel> SiteChannel = new DBUtils(ChannelAct.this).channelDelegate.get(customChannelType);
			Log.d("lorneria.sdk.core", "ChannelAct.SiteChannel.size()..."+ SiteChannel.size()+"   sitePos = DIALOG_CUSTOM ");
			dialog = getSiteDialog(DIALOG_CUSTOM, SiteChannel);
			customSitev = sitev;
		}
		return dialog;
	}

	/**
	 * Builds a SiteView whose row names follow cList in order, so row position n is channel n. A
	 * click loads that channel and labels the title with the dialog kind and the channel name.
	 */
	private Dialog getSiteDialog(final int dialogId, final List<Channel> cList) {
		Log.d("lorneria.sdk.core", "ChannelAct.getSiteDialog... cList.size() = "+(cList == null ? 0 : cList.size()));
		sitev = new SiteView(this);
		List<String> slist = new ArrayList<String>();
		if (cList != null && cList.size() > 0) {
			for (Channel channel : cList) {
				slist.add(channel.getName());
			}
		}
		try {
			if (dialogId == DIALOG_CHANNELSITE || dialogId == DIALOG_MEDIASITE) {
				sitev.setChannelList(slist);
			} else if (dialogId == DIALOG_CUSTOM) {
				sitev.setCustomNames(slist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Item clicks index into TmpSiteChannel, so it must stay in the same order as the names
		// given to sitev; a click in a site dialog points it back at that dialog's own list.
		TmpSiteChannel = cList;
		ListView cListView = sitev.getChannelList();
		cListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (loadArticles != null) {
					loadArticles.interrupt();
				}
				if (dialogId != DIALOG_CUSTOM) {
					// For the channel and media dialogs this restores their own list. The custom
					// dialog relies on onPrepareDialog having reloaded TmpSiteChannel from the
					// database.
					TmpSiteChannel = cList;
				}
				curChannel = TmpSiteChannel.get(arg2);
				 
				// A user-added keyword channel is loaded as a search on its name; any other
				// channel loads in channel mode.
				if(curChannel.getType() == customChannelType){
					isSearch = true;
					curOption = 3;
					Log.d("lorneria.sdk.core", "ChannelAct.[1].getSiteDialog.curChannel.getType() == customChannelType");
				} else {
					curOption = 1;
				}
				loadArticles();
				String text = null;
				if (dialogId == DIALOG_CHANNELSITE) {
					text = "精选频道";
				} else if (dialogId == DIALOG_MEDIASITE) {
					text = "精选媒体";
				} else if (dialogId == DIALOG_CUSTOM) {
					text = "自定义";
				}

				// Done after loadArticles, which shows the tabs; the title replaces them.
				subchannelView.setVisibility(View.GONE);
				dismissDialog(dialogId);
				channelname.setText(text + " - "
						+ TmpSiteChannel.get(arg2).getName());

				channelname.setVisibility(View.VISIBLE);
			}
		});

		return new AlertDialog.Builder(this).setView(sitev).create();
	}

	/**
	 * Runs before each show. It syncs the checkboxes with stored values and reloads the custom
	 * names so that newly added keywords appear.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_SETTING:
			checkRead.setChecked(preferences.getInt(FojaUser.KEY_READ_MODE,
					FojaUser.READ_MODE_DEFAULT) == FojaUser.READ_MODE_NIGHT);
			checkNetwork.setChecked(preferences.getInt(FojaUser.KEY_NETWORK_MODE,
					FojaUser.NETWORK_MODE_DEFAULT) == FojaUser.NETWORK_MODE_WIFI);
			checkRemind.setChecked(FojaUser.getUser().isRemindMode());
			break;
		case DIALOG_CUSTOM:{
				// Reread so that both the dialog's rows and TmpSiteChannel include keywords added
				// since the dialog was built, in the same order.
				TmpSiteChannel = new DBUtils(ChannelAct.this).channelDelegate.get(customChannelType);
				Log.d("lorneria.sdk.core", "ChannelAct.TmpSiteChannel.size()..."+ TmpSiteChannel.size()+"   sitePos = DIALOG_CUSTOM ");
				List<String> slist = new ArrayList<String>();
				for (Channel channel : TmpSiteChannel) {
					slist.add(channel.getName());
				}
				customSitev.setCustomNames(slist);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Item ids are the CONTEXT_ and MENU_ constants, dispatched in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		SubMenu subFav = menu.addSubMenu(Menu.NONE, CONTEXT_FAV,
				Menu.NONE, "收藏夹");
		subFav.setIcon(getBaseContext().getResources().getDrawable(
				R.drawable.icon_fav));
		SubMenu subSearch = menu.addSubMenu(0, CONTEXT_SEARCH, 0, "搜索");
		subSearch.setIcon(getBaseContext().getResources().getDrawable(
				R.drawable.icon_search));
		SubMenu subAout = menu.addSubMenu(0, CONTEXT_ABOUT, 0, "关于");
		subAout.setIcon(getBaseContext().getResources().getDrawable(
				R.drawable.icon_about));
		SubMenu subSet = menu.addSubMenu(0, CONTEXT_SET, 0, "设置");
		subSet.setIcon(getBaseContext().getResources().getDrawable(
				R.drawable.icon_set));
		SubMenu subFeedback  =menu.addSubMenu(0, MENU_FEEDBACK, 0, "反馈");
		subFeedback.setIcon(getBaseContext().getResources().getDrawable(
				android.R.drawable.ic_btn_speak_now));
		return true;
	}

	/**
	 * Callers set curOption to 2 first, because LoadArticles shows favorites only in that mode;
	 * isFav forces a reload even on an unchanged channel.
	 */
	public void favArtivle() {
		isFav = true;
		loadArticles();
		subchannelView.setVisibility(View.GONE);
		channelname.setText("收藏夹");
		channelname.setVisibility(View.VISIBLE);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_FEEDBACK:
			UMengUtils.openFeedbackActivity(this);
			break;
		case CONTEXT_FAV:
			curOption = 2;
			favArtivle();
			break;
		case CONTEXT_ABOUT:
			showDialog(DIALOG_FIRST_RUN);
			break;
		case CONTEXT_SET:
			showDialog(DIALOG_SETTING);
			break;
		case CONTEXT_SEARCH:
			// Only switches to the search layout and clears placeholders; nothing loads until the
			// search icon is tapped.
			curOption = 3;
			if (lv != null) {
				((LinearLayout) articleListView.getParent()).removeView(lv);
			}
			if (text != null) {
				((LinearLayout) articleListView.getParent()).removeView(text);
			}
			channelname.setVisibility(View.GONE);
			searchView.setVisibility(View.VISIBLE);
			subchannelView.setVisibility(View.GONE);
			articleListView.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	/**
	 * On return, favorites mode reloads from the database, and any other mode rebinds the last
	 * fetched list.
	 */
	protected void onRestart() {
		super.onRestart();
		Log.d("lorneria.sdk.core", "ChannelAct.onRestart()."+"tmpFav..."+tmpFav);
		if (curOption == 2) {
			favArtivle();
		} else {
			articleListView.setArticles(listArticle);
		}
	}
	//友盟
	protected void onResume() {
		// Pairs with the onPauseMobclick call in onPause on every resume/pause cycle.
		UMengUtils.onResumeMobclick(this);
		super.onResume();
	}
	protected void onPause() {
		super.onPause();
		UMengUtils.onPauseMobclick(this);
	}
}
