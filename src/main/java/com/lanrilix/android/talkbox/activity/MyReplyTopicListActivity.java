/*
 * Shows the topics the user replied to as a pull-to-refresh list, loaded page by page with
 * GetMyReplyTopics. getTopicFromServer keeps one request out at a time, guarded by waiting.
 * requestHandler takes each reply on the main thread, clears or appends to the adapter, and plays
 * a sound or shows a toast. Scrolling to the end asks for the next page, and a pull refresh
 * restarts at page 1. Broadcasts, received only while resumed, trigger refreshes and change the
 * time filter and sort order.
 */
package com.lanrilix.android.talkbox.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanrilix.android.Audio.AudioRecord;
import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.GetMyReplyTopics;
import com.lanrilix.android.logic.http.impl.ViewTopciRequest;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.ui.TopicListAdapter;
import com.lanrilix.android.util.AppContext;

import java.net.HttpURLConnection;

public class MyReplyTopicListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener,
		MyListView.OnRefreshListener {
	private MyListView myView;
	private TopicListAdapter adapter;
	private GetMyReplyTopics topicsRequest;
	/**
	 * Next page to request, starting at 1; it advances on each send and steps back on a failed
	 * HTTP reply.
	 */
	private int pageIndex = 1;
	/**
	 * True while a request is out. It is set before sending and cleared first thing in the
	 * handler, so scroll and refresh calls made meanwhile are dropped.
	 */
	private boolean waiting = false;
	private Handler requestHandler;
	private TalkBoxApplication application;
	private ImageView rotate;
	private View loadingView;
	private TalkBoxReceiver receiver;
	/**
	 * Read from the init extra, default true. When false, the first successful load plays no sound
	 * and only sets inited.
	 */
	private boolean initSoundOn = true;
	private boolean inited = false;
	/**
	 * Skips the loading toast for the very first request, while the loading view is still shown.
	 */
	private boolean firstShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.topic_list_activity);
		application = (TalkBoxApplication) this.getApplication();
		loadingView = this.findViewById(R.id.loading);
		rotate = (ImageView) loadingView.findViewById(R.id.rotate);
		rotate.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.drawable.rotate));
		initSoundOn = getIntent().getBooleanExtra("init", true);
		myView = (MyListView) findViewById(R.id.mylistview);
		myView.setOnItemClickListener(this);
		myView.setOnScrollListener(this);
		adapter = new TopicListAdapter(getApplicationContext());
		myView.setAdapter(adapter);
		// Created on the main thread, so its callbacks can touch views. clear comes back in the
		// message bundle from getTopicFromServer, and httpCode reads as 0 if it is absent.
		requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				waiting = false;
				Bundle bundle = msg.getData();
				int httpCode = bundle.getInt("httpCode");
				switch (msg.what) {
				case 1: {
					// The loading view is hidden on any reply, successful or not.
					loadingView.setVisibility(View.GONE);
					if (myView.getState() == MyListView.REFRESHING) {
						myView.onRefreshComplete();
					}
					if (httpCode == HttpURLConnection.HTTP_OK) {
						// Topics are added only for HTTP 200 with result code 0; a 200 with any
						// other code keeps the advanced page index.
						if (topicsRequest.getResultCode() == 0) {
							boolean clear = bundle.getBoolean("clear");
							// A refresh replaces the list: clearAll empties it, and the adapter is
							// attached to the list again before the new topics are added.
							if (clear) {
								adapter.clearAll();
								if (AppContext.sound) {
									// With sound on, a sound plays on every load when initSoundOn
									// is true. Otherwise the first load only sets inited, and
									// later loads play it.
									if (initSoundOn) {
										AudioRecord
												.playSounds(
														getApplicationContext(),
														R.raw.e);
									} else {
										if (inited) {
											AudioRecord
													.playSounds(
															getApplicationContext(),
															R.raw.e);
										}else {
											inited = true;
										}
									}
								} else {
									showToastMessage(getString(R.string.refreshing_ok));
								}
								myView.setAdapter(adapter);
							} else {
								if (AppContext.sound) {
									if (initSoundOn) {
										AudioRecord
												.playSounds(
														getApplicationContext(),
														R.raw.e);
									} else {
										if (inited) {
											AudioRecord
													.playSounds(
															getApplicationContext(),
															R.raw.e);
										}else {
											inited = true;
										}
									}
								} else {
									showToastMessage(getString(R.string.loading_ok));
								}
							}
							adapter.addData(topicsRequest.getTopics());
							adapter.notifyDataSetChanged();
						}
					} else {
						// The failed page is asked for again next time.
						pageIndex--;
					}
					break;
				}
				default:
					break;
				}
			}
		};
		myView.setonRefreshListener(this);
		receiver = new TalkBoxReceiver();
		// Starts in ascending order over all time. The first load appends rather than clears.
		sort = GetMyReplyTopics.ORDERBY_ASC;
		getTopicFromServer(false);
	}

	/**
	 * Sends one page request with the current pageIndex, sort and timeType; the reply arrives as
	 * message 1 carrying clear. Does nothing while another request is pending.
	 */
	private void getTopicFromServer(boolean clear) {
		if (waiting) {
			return;
		}
		if (firstShow) {
			firstShow = false;
		} else {
			showToastMessage(getString(R.string.loading));
		}
		waiting = true;
		topicsRequest = new GetMyReplyTopics(40);
		topicsRequest.setPageIndex(pageIndex);
		topicsRequest.setOrder(sort);
		topicsRequest.setTime(timeType);
		Message message = requestHandler.obtainMessage(1);
		Bundle bundle = message.getData();
		bundle.putBoolean("clear", clear);
		message.setData(bundle);
		RequestManager.sendRequest(getApplicationContext(), topicsRequest,
				message);
		// pageIndex advances when a request is sent and goes back when it fails. onStartRefreshing
		// resets it to 1 before calling, unless a page is pending.
		pageIndex++;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", "onItemClick:" + position);
		// List positions are one ahead of data indexes, so position 1 opens the first topic.
		Topic topic = adapter.getDataList().get(position - 1);
		Intent intent = new Intent(getApplicationContext(),
				ViewTopicActivity.class);
		// Own topics open with mine set. For others, a view request is sent first, with no reply
		// message.
		if (topic.publisher.id.equals(application.getMe().id)) {
			intent.putExtra("mine", true);
		} else {
			ViewTopciRequest request = new ViewTopciRequest();
			request.setTopicId(topic.id);
			RequestManager.sendRequest(getApplicationContext(), request, null);
		}
		intent.putExtra("data", topic);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver listens only between onResume and onPause, so broadcasts sent while paused
		// are not seen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.action.refresh");
		filter.addAction("com.example.action.sort");
		filter.addAction("com.example.action.time");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	public void refreshList() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (adapter != null) {
			// Records the visible range; for example, first 30 with 11 rows visible gives indexes
			// 30 to 40.
			adapter.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			adapter.visibleFirstIndex = firstVisibleItem;
		}
		myView.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isBusy is true only while touch scrolling or flinging and false for any other state.
		adapter.isBusy = false;
		// Compared with visibleLastIndex: with 40 topics, a last visible position of 40 equals
		// getCount() and requests the next page.
		int itemsLastIndex = adapter.getCount();
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter.notifyDataSetChanged();

			// Load the next page once the end of the list is reached
			if (adapter.visibleLastIndex == itemsLastIndex) {
				getTopicFromServer(false);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.isBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.isBusy = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartRefreshing() {
		// While a page is pending the refresh is dropped, and the count goes on from that page.
		if (!waiting) {
			pageIndex = 1;
		}
		getTopicFromServer(true);
	}

	/**
	 * Filter and order sent with each request. sort is set in onCreate, and timeType stays 0 until
	 * a time broadcast changes it.
	 */
	private int timeType = 0;
	private int sort = 0;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	public class TalkBoxReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Refreshes and time changes go through myView.onRefresh instead of calling the server
			// directly.
			if ("com.example.action.refresh".equals(action)) {
				showToastMessage(getString(R.string.refreshing));
				myView.onRefresh();
			} else if ("com.example.action.sort".equals(action)) {
			} else if ("com.example.action.time".equals(action)) {

				Log.e("ACTION_TIME", "ACTION_TIME");
				int type = intent.getIntExtra("time", 0);
				// Choosing the current time again is ignored, and its sort extra is not read
				// either; a missing sort extra reads as 0.
				if (type != timeType) {
					timeType = type;
					sort = intent.getIntExtra("sort", 0);
					myView.onRefresh();
				}
			}
		}
	}
}
