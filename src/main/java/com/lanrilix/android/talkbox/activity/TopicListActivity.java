/*
 * Pages topics from the server into a pull-to-refresh list that the user can open, and on their
 * own list delete from. getTopicFromServer sends one page request at a time, guarded by waiting.
 * It tags the reply message with whether the old rows are replaced. requestHandler gets page
 * replies as what 1 and delete replies as what 2. Loads start from onCreate, from scrolling to the
 * bottom, from a pull or broadcast refresh, and from a RESULT_OK in onActivityResult; the refresh
 * receiver is live only between onResume and onPause.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lanrilix.android.logic.http.impl.DeleteTopicRequest;
import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.logic.http.impl.ViewTopciRequest;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.ui.TopicListAdapter;
import com.lanrilix.android.util.AppContext;

import java.net.HttpURLConnection;

/**
 * Topic list page. The "data" extra picks the list: TYPE_MINE enables long-press delete and
 * TYPE_BY_ID loads the user whose id comes in the "imei" extra.
 */
public class TopicListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, MyListView.OnRefreshListener {

	private GetTopicsRequest topicsRequest;
	private MyListView myView;
	private TopicListAdapter adapter;
	/**
	 * List kind from the "data" extra, sent as the request type and compared with TYPE_MINE and
	 * TYPE_BY_ID.
	 */
	private int type = 0;
	private TalkBoxApplication application;
	/**
	 * Next page to request. It goes up right after each send, back down when that page fails, and
	 * is reset to 1 by pull-to-refresh.
	 */
	private int pageIndex = 1; // 请求的页码
	/**
	 * True from sending a page request until its reply; while set, getTopicFromServer sends
	 * nothing, so page requests never overlap.
	 */
	private boolean waiting = false;
	/**
	 * From the "init" extra; when false, the first successful page plays no sound and only sets
	 * inited, so the sound starts with later loads.
	 */
	private boolean initSoundOn = true;
	private View loadingView;
	private ImageView rotate;
	private boolean inited = false;
	/**
	 * Lets the very first load skip the loading toast.
	 */
	private boolean firstShow = true;
	private DeleteTopicRequest deleteTopicRequest;
	/**
	 * True while a delete request is pending; long presses are ignored meanwhile.
	 */
	private boolean deleting = false;
	private int deleteIndex = -1;
	private TalkBoxReceiver receiver;
	/**
	 * User id for TYPE_BY_ID lists, taken from the "imei" extra.
	 */
	private String hisImei;
	/**
	 * Receives page and delete replies on the thread that created it, which is the UI thread here,
	 * so it may touch the views.
	 */
	private Handler requestHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_list_activity);
		application = (TalkBoxApplication) getApplication();
		loadingView = findViewById(R.id.loading);
		rotate = (ImageView) loadingView.findViewById(R.id.rotate);
		rotate.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.rotate));
		type = getIntent().getIntExtra("data", 0);
		initSoundOn = getIntent().getBooleanExtra("init", true);
		myView = (MyListView) findViewById(R.id.mylistview);
		if (type == GetTopicsRequest.TYPE_MINE) {
			// 我的话题
			myView.setOnItemLongClickListener(this);
		} else if (type == GetTopicsRequest.TYPE_BY_ID) {
			// 用户话题列表
			hisImei = getIntent().getStringExtra("imei");
		}
		myView.setOnItemClickListener(this);
		myView.setOnScrollListener(this);
		adapter = new TopicListAdapter(getApplicationContext());
		myView.setAdapter(adapter);

		requestHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle dataBundle = msg.getData();
				// Read from the reply's data; a missing key gives 0, which is not HTTP_OK and so
				// counts as a failure below.
				int httpCode = dataBundle.getInt("httpCode");
				switch (msg.what) {
				case 1:
					// Cleared by page replies only: a delete reply leaves a pending page waiting.
					waiting = false;
					loadingView.setVisibility(View.GONE);
					// Any page reply ends the pull-refresh animation, whichever path started the
					// load.
					if (myView.getState() == MyListView.REFRESHING) {
						myView.onRefreshComplete();
					}
					if (httpCode == HttpURLConnection.HTTP_OK) {
						// Result code 0 carries topics; with "clear" set they replace the rows,
						// otherwise they are appended as the next page.
						if (topicsRequest.getResultCode() == 0) {
							boolean clear = dataBundle.getBoolean("clear");
							if (clear) {
								adapter.clearAll();
								// With sound on, the sound plays unless initSoundOn is false and
								// this is the first load; with sound off a toast is shown instead.
								if (AppContext.sound) {
									if (initSoundOn) {
										AudioRecord.playSounds(getApplicationContext(), R.raw.e);
									} else if (inited) {
										AudioRecord.playSounds(getApplicationContext(), R.raw.e);
									} else {
										inited = true;
									}
								} else {
									showToastMessage(getString(R.string.refreshing_ok));
								}
								myView.setAdapter(adapter);
							} else {
								if (AppContext.sound) {
									if (initSoundOn) {
										AudioRecord.playSounds(getApplicationContext(), R.raw.e);
									} else if (inited) {
										AudioRecord.playSounds(getApplicationContext(), R.raw.e);
									} else {
										inited = true;
									}
								} else {
									showToastMessage(getString(R.string.loading_ok));
								}
							}
							adapter.addData(topicsRequest.getTopics());
							adapter.notifyDataSetChanged();
						} else if (topicsRequest.getResultCode() == 1) {
							adapter.clearAll();
							adapter.notifyDataSetChanged();
						}
					} else {
						// The failed page is asked for again next time.
						pageIndex--;
					}
					break;
				case 2:
					// Cleared on every delete reply, so the next long press can start another
					// delete.
					deleting = false;
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (deleteTopicRequest.getResultCode() == 0) {
							// deleteIndex was fixed at long-press time and is removed by position.
							adapter.getDataList().remove(deleteIndex);
							adapter.notifyDataSetChanged();
							showToastMessage(getString(R.string.delete_topic_ok));
						} else {
							showToastMessage(getString(R.string.delete_topic_failed));
						}
					} else {
						showToastMessage(getString(R.string.delete_topic_failed));
					}
					break;
				}
			}
		};

		myView.setonRefreshListener(this);
		receiver = new TalkBoxReceiver();
		getTopicFromServer(false);
	}

	/**
	 * Sends the page at pageIndex with 40 topics per page and advances pageIndex at once. Example:
	 * onCreate sends page 1, pageIndex becomes 2, and a later scroll to the bottom sends page 2.
	 */
	private void getTopicFromServer(boolean clearOld) {
		if (!waiting) {
			if (firstShow) {
				firstShow = false;
			} else {
				showToastMessage(getString(R.string.loading));
			}
			waiting = true;
			topicsRequest = new GetTopicsRequest(type, 40);
			topicsRequest.setPageIndex(pageIndex);
			if (type == GetTopicsRequest.TYPE_BY_ID) {
				topicsRequest.setImei(hisImei);
			}
			// The reply comes back to requestHandler as what 1, carrying the "clear" flag in the
			// same bundle.
			Message message = requestHandler.obtainMessage(1);
			Bundle bundle = message.getData();
			bundle.putBoolean("clear", clearOld);
			message.setData(bundle);
			RequestManager.sendRequest(getApplicationContext(), topicsRequest, message);
			pageIndex++;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	public void refreshList() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("onItemClick", "onItemClick:" + position);
		// List positions run one ahead of adapter rows, so position 1 opens row 0.
		Topic topic = adapter.getDataList().get(position - 1);
		Intent intent = new Intent(getApplicationContext(), ViewTopicActivity.class);
		// Own topics are flagged "mine"; for other topics a view request is sent with no reply
		// message, so its outcome is not handled here.
		if (topic.publisher.id.equals(application.getMe().id)) {
			intent.putExtra("mine", true);
		} else {
			ViewTopciRequest request = new ViewTopciRequest();
			request.setTopicId(topic.id);
			RequestManager.sendRequest(getApplicationContext(), request, null);
		}

		// Per-user lists pass "can" false to the topic page.
		if (type == GetTopicsRequest.TYPE_BY_ID) {
			intent.putExtra("can", false);
		}

		// The topic page is started through the hosting group, so its result reaches the group's
		// onActivityResult.
		intent.putExtra("data", topic);
		(this.getParent()).startActivityForResult(intent, 0);

	}

	/**
	 * Runs the list's refresh when the "com.example.action.refresh" broadcast arrives, as sent by
	 * the container's refresh button and by refreshShown.
	 */
	public class TalkBoxReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.action.refresh".equals(action)) {
				showToastMessage(getString(R.string.refreshing));
				myView.onRefresh();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so only a resumed list reacts to refresh
		// broadcasts.
		registerReceiver(receiver, new IntentFilter("com.example.action.refresh"));
	};

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	/** 滚动条滚动过程，一直调用 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (adapter != null) {
			// List position of the last visible item; onScrollStateChanged compares it with the
			// row count.
			adapter.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			adapter.visibleFirstIndex = firstVisibleItem;
		}
		// 用于listview下拉
		myView.setFirstItemIndex(firstVisibleItem);
	}

	/** 滚动条的状态改变 滚动时，忙状态，滚动结束时又的状态 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isBusy is set only for touch scroll and fling, and is cleared for every other state.
		adapter.isBusy = false;
		int itemsLastIndex = adapter.getCount();
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 现在停止在listview
			adapter.notifyDataSetChanged();
			// This test detects the bottom: with one leading non-row position, the last visible
			// position equals the row count. Example: 40 rows, first visible 31 and 10 visible
			// give 31+10-1=40, so the page at pageIndex is requested.
			if (adapter.visibleLastIndex == itemsLastIndex) {
				getTopicFromServer(false);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 在滚动
			adapter.isBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速滚动
			adapter.isBusy = true;
			break;
		}
	}

	@Override
	public void onStartRefreshing() {
		// A pull refresh restarts at page 1 and replaces the rows; while a page is pending it is
		// dropped, and the count goes on from that page.
		if (!waiting) {
			pageIndex = 1;
		}
		getTopicFromServer(true);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 如果是查看我的话题
		if (type == GetTopicsRequest.TYPE_MINE && !deleting) {
			// Uses the same one-position offset as onItemClick; the index is kept for the delete
			// reply.
			deleteIndex = position - 1;
			Topic topic = (Topic) adapter.getItem(deleteIndex);
			showDeleteTopicDialog(topic);
		}
		// Consumed, so no item click follows the long press.
		return true;
	}

	private void showDeleteTopicDialog(final Topic topic) {
		// Built on the parent group, because this activity runs inside an ActivityGroup.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage(this.getString(R.string.delete_topic));
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before sending, so long presses are ignored until the what-2 reply.
				deleting = true;
				deleteTopicRequest = new DeleteTopicRequest();
				deleteTopicRequest.setTopicId(topic.id);
				RequestManager.sendRequest(getApplicationContext(), deleteTopicRequest, requestHandler.obtainMessage(2));
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK reloads the list with old rows replaced; other results are ignored.
		switch (resultCode) {
		case RESULT_OK:
			getTopicFromServer(true);
			break;
		}
	}
}
