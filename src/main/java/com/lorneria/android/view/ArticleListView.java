/*
 * Shows articles in an inflated ListView and opens ArticleDetailAct with the whole list and the
 * tapped position. setArticles stores the list in a static field, sets the click listener and
 * posts a message whose handler builds a new adapter and scrolls back near the last clicked row.
 * The adapter gets rows from ItemviewCache and rebuilds a cached row when its hot state no longer
 * matches the article. tmpTime is a shared start time used only in elapsed-time log lines.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorneria.android.ArticleDetailAct;
import com.lorneria.android.ItemviewCache;
import com.lorneria.android.R;
import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.core.conf.CoreConstants;

import java.io.Serializable;
import java.util.List;

public class ArticleListView extends LinearLayout {

	private ListView listView;
	private Context context;
	/**
	 * Static, so every instance and its adapter see the list most recently set on any of them.
	 */
	private static List<Article> articlesList;
	public static long tmpTime = 0;
	/**
	 * Position of the last tapped row, or the one passed to setArticles, used to scroll back after
	 * the list is rebuilt.
	 */
	private int clickPos;

	public ArticleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ArticleListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_articlelist, this, true);
		listView = (ListView) findViewById(R.id.articleList);
	}

	LoadingView loadingView;
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * view; sendMessage only queues, and the adapter is set when that looper handles the message.
	 */
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.setVisibility(View.VISIBLE);
			ArticlsListAdapter articlsListAdapter = new ArticlsListAdapter();
			articlsListAdapter.notifyDataSetChanged();
			listView.setAdapter(articlsListAdapter);
			// Selecting clickPos - 2 puts the tapped row third from the top: for clickPos 5 the
			// list starts at row 3. Positions 0 to 2 keep the default top.
			if (clickPos > 2)
				listView.setSelection(clickPos - 2);
			Log.d("lorneria.sdk.core",
					"ArticleListView.loadingHandler()...... tmpTime="
							+ (System.currentTimeMillis() - tmpTime));
		}
	};

	public void setArticles(List<Article> articles) {
		// A null or empty list is ignored, and the view keeps whatever it showed before.
		if (articles == null || articles.size() <= 0)
			return;
		articlesList = articles;
		Log.d("lorneria.sdk.core", "ArticleListView.setArticles()......"
				+ " tmpTime=" + (System.currentTimeMillis() - tmpTime));
		showArticleList();
	}

	public void setArticles(List<Article> articles, int clickPos) {
		this.clickPos = clickPos;
		setArticles(articles);
	}

	private void showArticleList() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, ArticleDetailAct.class);
				// The list is cast to Serializable, so at runtime it must be a serializable List
				// implementation.
				intent.putExtra(CoreConstants.KEY_ARTICLE_LIST, (Serializable) articlesList);
				intent.putExtra(CoreConstants.KEY_ARTICLE_POS, position);
				clickPos = position;
				context.startActivity(intent);
			}

		});
		Log.d("lorneria.sdk.core",
				"ArticleListView.showArticleList()...."
						+ "1-->loadingHandler().. articlesList.size()="
						+ articlesList.size() + ".. tmpTime="
						+ (System.currentTimeMillis() - tmpTime));
		// The message is only queued, so the log below can run before the adapter is set.
		loadingHandler.sendMessage(new Message());
		Log.d("lorneria.sdk.core",
				"ArticleListView.showArticleList()...."
						+ "2<--loadingHandler().. articlesList.size()="
						+ articlesList.size() + ".. tmpTime="
						+ (System.currentTimeMillis() - tmpTime));
	}

	public class ArticlsListAdapter extends BaseAdapter {
		public int getCount() {
			return articlesList == null ? 0 : articlesList.size();
		}

		/**
		 * getItem always returns null and getItemId always returns 0; getView looks up articles by
		 * position itself.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * convertView is ignored. Each row comes from ItemviewCache by article id, or is built and
		 * cached on a miss. A null article or a null built view gives a hidden placeholder, and a
		 * position past the end of the list returns null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (articlesList != null && articlesList.size() > position) {
				Article article = articlesList.get(position);
				if (article == null) {
					ItemView newarticleView = new ItemView(context);
					newarticleView.setVisibility(View.GONE);
					view = newarticleView;
				} else {
					Log.d("lorneria.sdk.core",
							"ArticleListView.ArticlsListAdapter().getView().....articleID="
									+ article.getId() + "   position="
									+ position + "  hot=" + article.getHot());
					ItemView articleView = ItemviewCache.getInstance()
							.getItemView(article.getId());
					if (articleView != null) {
						Log.d("lorneria.sdk.core",
								"ArticleListView.ArticlsListAdapter().getView()  Cache......articleID="
										+ article.getId() + "   position="
										+ position + "  hot=" + article.getHot()
										+ "  isHot=" + articleView.getIsHot());

						// Because && binds tighter than ||, the cached row is rebuilt in three
						// cases. First, it is hot, but the article is below the top with hot "0".
						// Second, the article has hot "1" at position 0, but the cached row is not
						// hot. Third, both are hot and getIsHotLoaded is 0.
						if (articleView.getIsHot() == 1 && position > 0
								&& "0".equals(article.getHot())
								|| "1".equals(article.getHot()) && position == 0
								&& articleView.getIsHot() == 0
								|| "1".equals(article.getHot())
								&& articleView.getIsHot() == 1
								&& articleView.getIsHotLoaded() == 0) {
							ItemviewCache.getInstance().removeItemView(
									article.getId());

							ItemView newarticleView = new ItemView(context);
							articleView = (ItemView) newarticleView.getView(
									articlesList, position);
							ItemviewCache.getInstance().addItemView(
									article.getId(), articleView);
						}
						// Only rows whose getIsHot is 0 get setReaded, and only when the article's
						// readed value is "1".
						if (articleView.getIsHot() == 0
								&& "1".equals(article.getReaded())) {
							articleView.setReaded();
							Log.d("lorneria.sdk.core",
									"ArticleListView.ArticlsListAdapter().getView()   Cache......articleID="
											+ article.getId()
											+ "  [setReaded] ");
						}
						Log.d("lorneria.sdk.core",
								"ArticleListView.ArticlsListAdapter().getView()   Cache......articleID="
										+ article.getId() + "   tmpTime="
										+ (System.currentTimeMillis() - tmpTime));
					} else {
						Log.d("lorneria.sdk.core",
								"ArticleListView.ArticlsListAdapter().getView()   NoCache.......articleID="
										+ article.getId() + "   position="
										+ position + "  hot="
										+ article.getHot());
						ItemView newarticleView = new ItemView(context);
						articleView = (ItemView) newarticleView.getView(
								articlesList, position);
						ItemviewCache.getInstance().addItemView(
								article.getId(), articleView);

						Log.d("lorneria.sdk.core",
								"ArticleListView.ArticlsListAdapter().getView()   NoCache......articleID="
										+ article.getId() + "   Cache.size()="
										+ ItemviewCache.getInstance().cacheSize()
										+ "   tmpTime="
										+ (System.currentTimeMillis() - tmpTime));
					}
					// A null result from ItemView.getView becomes a hidden ItemView, so this
					// branch never returns a null row.
					if (articleView == null) {
						articleView = new ItemView(context);
						articleView.setVisibility(View.GONE);
					}
					view = articleView;
				}
			}
			return view;
		}
	}
}
