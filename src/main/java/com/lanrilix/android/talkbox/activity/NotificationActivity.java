/*
 * Shows the application's shared notification list in a pull-to-refresh list and keeps it in step
 * with the server. Every server call goes through RequestManager with a Message from one Handler,
 * whose what code (1 fetch, 2 topic, 3 mark read, 4 clear all) picks the reply branch, and that
 * branch reads its result from the request object kept in a field. Each branch that changes the
 * list edits the list held by TalkBoxApplication in place and sends a messageModify broadcast,
 * which the receiver answers by redrawing. Tapping an item fetches its topic and marks it read; a
 * long press asks to clear all.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.ClearAllMessageRequest;
import com.lanrilix.android.logic.http.impl.GetMessageRequest;
import com.lanrilix.android.logic.http.impl.GetTopicByIdRequest;
import com.lanrilix.android.logic.http.impl.ReadMessageRequest;
import com.lanrilix.android.model.NotificationItem;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.ui.MessageListAdapter;
import com.lanrilix.android.util.LogX;

import java.net.HttpURLConnection;
import java.util.List;

public class NotificationActivity extends BaseActivity implements
		MyListView.OnRefreshListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private View loadingView;

	private MessageListAdapter adapter;

	private TalkBoxApplication application;

	/**
	 * Replaced by every getMessage call, and branch 1 of the handler reads its result code and
	 * items from whichever request was sent last.
	 */
	private GetMessageRequest messageRequest;

	private MyListView listView;

	private Handler requestHandler;

	private GetTopicByIdRequest topicByIdRequest;

	private ReadMessageRequest readMessageRequest;

	private ClearAllMessageRequest clearAllMessageRequest;

	/**
	 * Adapter index of the last tapped item, -1 before any tap; it is only set and logged here.
	 */
	private int currentId = -1;

	private ImageView rotate;

	private TalkBoxReceiver receiver;

	/**
	 * Progress dialog of the most recent tap, dismissed when the topic reply arrives, whatever its
	 * status.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (TalkBoxApplication) getApplication();
		receiver = new TalkBoxReceiver();
		setContentView(R.layout.notif_list_activity);

		loadingView = findViewById(R.id.loading);
		rotate = (ImageView) loadingView.findViewById(R.id.rotate);
		rotate.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.drawable.rotate));

		listView = (MyListView) findViewById(R.id.mylistview);
		listView.setonRefreshListener(this);// 设置回调（一旦下拉刷新被触发就调用这个回调函数）
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// The adapter is given the application-wide list, and the branches below edit that same
		// list in place and then notify the adapter rather than building a new one.
		adapter = new MessageListAdapter(getApplicationContext(), application
				.getMessage());
		listView.setAdapter(adapter);
		requestHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// Every branch reads the HTTP status from the reply's "httpCode" entry; if it is
				// absent Bundle.getInt gives 0, which fails each HTTP_OK check.
				int httpCode = bundle.getInt("httpCode");
				switch (msg.what) {
				case 1:// getMessage
					// The loading view and the pull-down spinner are closed on every fetch reply,
					// failed or not, so a failed refresh does not leave the list stuck refreshing.
					loadingView.setVisibility(View.GONE);
					if (listView.getState() == MyListView.REFRESHING) {
						listView.onRefreshComplete();
					}
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (messageRequest.getResultCode() == 0) {
							List<NotificationItem> items = application
									.getMessage();
							// Cleared and refilled rather than replaced, so the application keeps
							// holding the same list object the adapter was given.
							items.clear();
							items.addAll(messageRequest.getNotificationItems());
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							sendBroadcast(new Intent(
									"com.example.action.messageModify"));
						} else {
							adapter.getCount();
						}
					}
					break;
				case 2:// getTopicById
					if (dialog != null) {
						dialog.dismiss();
					}
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (topicByIdRequest.getResultCode() == 0) {
							Topic topic = topicByIdRequest.getTopic();
							// Only a successful reply with a topic opens ViewTopicActivity,
							// passing it under "data"; any other outcome just leaves the dialog
							// dismissed.
							if (topic != null) {
								Intent intent = new Intent(
										getApplicationContext(),
										ViewTopicActivity.class);
								intent.putExtra("data", topic);
								startActivity(intent);
							}
						}
					}
					break;
				case 3:// readMessage
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (readMessageRequest.getResultCode() == 0) {
							// The message tapped rides in the reply, so a refresh or another tap
							// since then can't make another one go; gone already, none goes.
							application.getMessage().remove(msg.obj);
							adapter.notifyDataSetChanged();
							sendBroadcast(new Intent(
									"com.example.action.messageModify"));
						}
					}
					break;
				case 4:// clearAllMessage
					if (httpCode == HttpURLConnection.HTTP_OK
							&& clearAllMessageRequest.getResultCode() == 0) {
						// Clearing happens only after the server confirms, so a failed request
						// leaves the list untouched.
						application.getMessage().clear();
						adapter.notifyDataSetChanged();
						sendBroadcast(new Intent(
								"com.example.action.messageModify"));
					}
					break;
				default:
					break;
				}
			}
		};
		// The first fetch starts at once; the loading view stays up until its reply reaches branch
		// 1.
		getMessage();
	}

	@Override
	public void onStartRefreshing() {
		getMessage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.action.refresh");
		filter.addAction("com.example.action.messageModify");
		// Registered here and unregistered in onPause, so refresh and messageModify broadcasts,
		// including the ones this activity sends itself, are only handled while it is in the
		// foreground.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	private void getMessage() {
		messageRequest = new GetMessageRequest();
		RequestManager.sendRequest(getApplicationContext(), messageRequest,
				requestHandler.obtainMessage(1));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity does no default key
		// handling of its own, such as Back finishing it, and reports every key as unhandled.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is built on the parent activity, so this screen must run inside one; it
		// cannot be cancelled, and only the topic reply dismisses it.
		dialog = new ProgressDialog(getParent());
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.get_topic));
		dialog.show();

		// Tapped positions are one ahead of adapter indexes: tapping position 3 reads adapter item
		// 2.
		currentId = position - 1;
		LogX.e("currentId", "currentId:" + currentId);
		NotificationItem item = (NotificationItem) adapter.getItem(currentId);
		// The mark-read and topic requests are sent together, so their replies can arrive in
		// either order. Mark-read removes the item it carries, and the topic reply opens the
		// topic.
		readMessageRequest = new ReadMessageRequest();
		readMessageRequest.setMessageId(item.id);
		RequestManager.sendRequest(application, readMessageRequest,
				requestHandler.obtainMessage(3, item));

		topicByIdRequest = new GetTopicByIdRequest();

		topicByIdRequest.setTopicId(item.topicId);
		RequestManager.sendRequest(application, topicByIdRequest,
				requestHandler.obtainMessage(2));
	}

	private Dialog clearMessageDialog;

	private void showClearAllMessage() {
		// Built on the parent activity like the progress dialog; only the confirm button sends the
		// clear request, while cancel just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(getString(R.string.clear_all_message));
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearAllMessageRequest = new ClearAllMessageRequest();
						RequestManager.sendRequest(getApplicationContext(),
								clearAllMessageRequest, requestHandler.obtainMessage(4));
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		clearMessageDialog = builder.create();
		clearMessageDialog.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showClearAllMessage();
		// Consumed, so no item click follows the long press.
		return true;
	}

	public class TalkBoxReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.action.refresh".equals(action)) {
				showToastMessage(getString(R.string.refreshing));
				listView.onRefresh();
			} else if ("com.example.action.messageModify".equals(intent.getAction())) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
