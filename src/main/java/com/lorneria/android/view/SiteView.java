/*
 * Shows a list of channel names in two modes. setChannelList fills plain text rows, and
 * setCustomNames fills checkbox rows whose toggles insert or delete custom channels in the
 * database. Both modes store the names in slist and post a message, and the matching Handler
 * builds the adapter on the thread the view was created on. An empty custom list hides the list
 * and shows a tips label instead.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneria.android.ChannelAct;
import com.lorneria.android.R;
import com.lorneria.android.sdk.content.data.Channel;
import com.lorneria.android.sdk.content.data.DBUtils;

import java.util.List;

public class SiteView extends LinearLayout {

	private Context context;
	private ListView channelList;
	private TextView tips;
	/**
	 * Shared by both handlers and holding only the latest list set, so it must be assigned before
	 * either handler runs.
	 */
	private List<String> slist;

	/**
	 * Builds a fresh ArrayAdapter from slist on every message and scrolls back to the first row.
	 */
	Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayAdapter<String> adapte = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1);
			Log.d("lorneria.sdk.core", "SiteView.loadingHandler...slist.size = " + slist.size());
			for (String channelName : slist) {
				adapte.add(channelName);
			}
			channelList.setAdapter(adapte);
			channelList.invalidate();
			channelList.setSelection(0);
		}
	};

	/**
	 * Installs checkbox rows and also swaps tips for the list, reversing what an empty
	 * setCustomNames call did.
	 */
	Handler loadingCusHandler = new Handler() {
		public void handleMessage(Message msg) {
			CustomAdapter adapte = new CustomAdapter(slist);
			channelList.setAdapter(adapte);
			channelList.invalidate();
			channelList.setSelection(0);
			tips.setVisibility(GONE);
			channelList.setVisibility(VISIBLE);
		}
	};

	// 自定义频道列表的适配器
	class CustomAdapter extends BaseAdapter {
		private List<String> names;

		/**
		 * Keeps the caller's list without copying it, so later changes to that list change the
		 * adapter's count.
		 */
		public CustomAdapter(List<String> names) {
			this.names = names;
		}

		public int getCount() {
			return names.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final String name = names.get(position);
			// Each call builds a new ItemCustomView and ignores convertView.
			ItemCustomView cv = new ItemCustomView(context);
			cv.setName(name);
			CheckBox check = cv.getCheck();
			// The checked state is set before the listener is attached, so this initial sync does
			// not insert or delete anything; context must be a ChannelAct.
			check.setChecked(((ChannelAct) context).matchKeyword(name));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking stores a channel whose name and id are both the display name, with
					// the custom channel type; unchecking deletes it by name.
					if (isChecked) {
						Channel channel = new Channel();
						channel.setName(name);
						channel.setType(ChannelAct.customChannelType);
						channel.setId(name);
						new DBUtils(context).channelDelegate.insert(channel);
						Log.d("lorneria.sdk.core", "CustomAdapter.setOnCheckedChangeListener.onCheckedChanged [insert] isChecked = " + isChecked);
					} else {
						new DBUtils(context).channelDelegate.deleteChannelByName(name);
						Log.d("lorneria.sdk.core", "CustomAdapter.setOnCheckedChangeListener.onCheckedChanged [delete] isChecked = " + isChecked);
					}
				}
			});
			return cv;
		}
	}

	public SiteView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SiteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.view_site, this, true);
		tips = (TextView) findViewById(R.id.tips);
		channelList = (ListView) findViewById(R.id.channelList);
	}

	public void setChannelList(List<String> list) {
		// A null or empty list is ignored and leaves the current adapter in place.
		if (list != null && list.size() > 0) {
			slist = list;
			showChannelList();
		}
	}

	public void showChannelList() {
		loadingHandler.sendMessage(new Message());
	}

	public ListView getChannelList() {
		if (channelList == null) {
			initView();
		}
		return channelList;
	}

	// 设置自定义频道名称
	public void setCustomNames(List<String> customNames) {
		if (customNames != null && customNames.size() > 0) {
			slist = customNames;
			loadingCusHandler.sendMessage(new Message());
		} else {
			// With no custom names, the list is hidden and the tips label is shown instead.
			channelList.setVisibility(GONE);
			tips.setVisibility(VISIBLE);
		}
	}

}
