/*
 * Hosts the main screen as an ActivityGroup: a content area that swaps between three child
 * activities (topics, mine, more) when their tab bars are clicked, plus a message badge and a
 * software update check. onCreate registers UpdateReceiver, then builds requestHandler before
 * checkUpdate sends a CheckUpdateRequest that is answered as message 1. It also builds
 * updateHandler, which only the download started from the update dialog uses. A broadcast can ask
 * for a fresh check that shows a "no update" toast, or refresh the badge from the application's
 * message list. Pressing back twice within 1.5 seconds ends the process.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.CheckUpdateRequest;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.FileHelper;
import com.lanrilix.android.util.LogX;
import com.lanrilix.android.util.Updater;

import java.net.HttpURLConnection;

/** Activity只用来管理其它的Activity */
public class AppContainer extends ActivityGroup implements View.OnClickListener {
	/**
	 * Tab ids passed to initTab; onClick maps each tab layout's view id to one of them.
	 */
	private static final int TAB_TOPICS = 0;
	private static final int TAB_MINE = 1;
	private static final int TAB_MORE = 2;
	private LinearLayout container;

	private LinearLayout topics;
	private LinearLayout mine;
	private LinearLayout more;

	private TextView topicTextView;
	private TextView mineTextView;
	private TextView moreTextView;
	private CheckUpdateRequest updateRequest;
	private Handler updateHandler;
	/**
	 * Set only by a checkUpdate broadcast, so the automatic check at startup stays silent when
	 * there is nothing new.
	 */
	private boolean showUpdateToast = false;
	private UpdateReceiver receiver;
	private TextView badge;
	private Handler requestHandler;
	private ProgressDialog updateProgressDialog;
	/**
	 * Time of the previous back press in milliseconds; it starts at zero, so the first press
	 * always shows the quit hint.
	 */
	private long lastBackPressed;
	private TalkBoxApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (TalkBoxApplication) getApplication();
		setContentView(R.layout.home);
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.action.checkUpdate");
		filter.addAction("com.example.action.messageModify");
		registerReceiver(receiver, filter);
		// 请求处理器
		requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle uBundle = msg.getData();
				int httpCode;
				// Only what 1, the update check reply, is handled.
				switch (msg.what) {
				case 1:
					httpCode = uBundle.getInt("httpCode");
					// A non-200 status shows nothing, even for a requested check. With 200, result
					// code 0 together with need-update code 1 opens the update dialog; any other
					// combination shows the "no update" toast, but only when showUpdateToast is
					// set.
					if (httpCode == HttpURLConnection.HTTP_OK) {
						int resultCode = updateRequest.getResultCode();
						if (resultCode == 0) {
							if (updateRequest.getNeedUpdateCode() == 1) {
								showUpdateDialog(updateRequest.getDesc());
							} else {
								if (showUpdateToast)
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.no_update),
											Toast.LENGTH_SHORT).show();
							}
						} else {
							if (showUpdateToast)
								Toast.makeText(getApplicationContext(),
										getString(R.string.no_update),
										Toast.LENGTH_SHORT).show();
						}
					}
					// Reset after every reply, whatever its status, so a later automatic check is
					// silent again.
					showUpdateToast = false;
					break;
				}
			}
		};
		// 检查更新
		this.checkUpdate();
		// 处理升级
		updateHandler = new Handler() {
			// Receives Updater messages for the running download. For PROGRESS, msg.obj carries
			// the percentage as an Integer, so 42 shows the content_updating text followed by
			// "42%". Relies on updateProgressDialog, which downloadUpdateApk creates before the
			// download starts.
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case Updater.PROGRESS:
					int progressVal = (Integer) msg.obj;
					updateProgressDialog
							.setMessage(new StringBuilder(
									getString(R.string.content_updating)).append(progressVal).append("%").toString());
					break;
				case Updater.FAILED:
					updateProgressDialog.dismiss();
					break;
				case Updater.DONE:
					// On DONE the file at Updater.absupdateFilePath is handed to FileHelper for
					// installation and then the dialog closes; on FAILED the dialog only closes.
					FileHelper.installApkFile(getApplicationContext(),
							Updater.absupdateFilePath);
					updateProgressDialog.dismiss();
					break;
				default:
					break;
				}
			};

		};
		badge = (TextView) this.findViewById(R.id.badge);
		// badge must be looked up before setBadge runs, since setBadge writes to it.
		setBadge();
		container = (LinearLayout) this.findViewById(R.id.app_container);
		topics = (LinearLayout) this.findViewById(R.id.topic_tab);
		mine = (LinearLayout) this.findViewById(R.id.mine_tab);
		more = (LinearLayout) this.findViewById(R.id.more_tab);

		topicTextView = (TextView) this.findViewById(R.id.topic);
		mineTextView = (TextView) this.findViewById(R.id.mine);
		moreTextView = (TextView) this.findViewById(R.id.setting);

		topics.setOnClickListener(this);
		mine.setOnClickListener(this);
		more.setOnClickListener(this);
		// Topics is the tab shown at start.
		initTab(TAB_TOPICS);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Starts the chosen tab's child activity through the LocalActivityManager, using its class
	 * name as the id. The activity's decor view then replaces the container's content at full
	 * size. That tab's icon is marked active and the other two normal; an unknown tabId changes
	 * nothing.
	 */
	private void initTab(int tabId) {
		Intent intent;
		View subView;
		switch (tabId) {
		case TAB_MINE:
			intent = new Intent(getApplicationContext(), MineContainer.class);
			subView = getLocalActivityManager().startActivity(
					MineContainer.class.getName(), intent).getDecorView();
			container.removeAllViews();
			container.addView(subView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			topicTextView.setBackgroundResource(R.drawable.icon_top_normal);
			mineTextView.setBackgroundResource(R.drawable.icon_my_active);
			moreTextView.setBackgroundResource(R.drawable.icon_setting_normal);
			break;
		case TAB_TOPICS:
			intent = new Intent(getApplicationContext(),
					TopicsListContainer.class);
			subView = getLocalActivityManager().startActivity(
					TopicsListContainer.class.getName(), intent).getDecorView();
			container.removeAllViews();
			container.addView(subView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			topicTextView.setBackgroundResource(R.drawable.icon_top_active);
			mineTextView.setBackgroundResource(R.drawable.icon_my_normal);
			moreTextView.setBackgroundResource(R.drawable.icon_setting_normal);
			break;
		case TAB_MORE:
			intent = new Intent(getApplicationContext(), MoreActivity.class);
			subView = getLocalActivityManager().startActivity(
					MoreActivity.class.getName(), intent).getDecorView();
			container.removeAllViews();
			container.addView(subView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			topicTextView.setBackgroundResource(R.drawable.icon_top_normal);
			mineTextView.setBackgroundResource(R.drawable.icon_my_normal);
			moreTextView.setBackgroundResource(R.drawable.icon_setting_active);
			break;
		}
	}

	/** 检查软件更新 */
	private void checkUpdate() {
		LogX.e("checkUpdate", "checkUpdate");
		// 更新版本升级
		updateRequest = new CheckUpdateRequest();
		// The request object is kept in updateRequest because requestHandler reads its result
		// fields when message 1 arrives; a second check replaces it.
		RequestManager
				.sendRequest(
						getApplicationContext(),
						updateRequest,
						requestHandler
								.obtainMessage(1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * 展示升级对话框
	 * 
	 * @param info
	 *            升级信息
	 */
	private void showUpdateDialog(String info) {
		// 升级软件对话框
		AlertDialog.Builder updater = new AlertDialog.Builder(this);
		// Shows the content_update text followed by the server's description. Cancel just closes
		// the dialog; confirm starts the download from updateRequest's update URL.
		updater.setTitle(getString(R.string.title_update))
				.setMessage(
						new StringBuilder(getString(R.string.content_update))
								.append(info).toString())
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadUpdateApk(updateHandler,
										updateRequest.getUpdateUrl());
							}
						}).create().show();
	}

	/**
	 * 执行下载
	 * 
	 * @param handler
	 *            下载进度处理器
	 * @param url
	 *            下载地址
	 */
	private void downloadUpdateApk(Handler handler, String url) {
		// The progress dialog is created and shown before the Updater starts, because
		// updateHandler updates and dismisses it. It cannot be cancelled by the user, so it stays
		// open until FAILED or DONE arrives.
		updateProgressDialog = new ProgressDialog(this);
		updateProgressDialog.setTitle(getString(R.string.title_update));
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.show();
		Updater updater = new Updater(handler, url);
		updater.startdownLoadupdate();// 执行下载
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			long currentBackPressed = System.currentTimeMillis();
			// A press more than 1500 ms after the previous one only shows the quit hint. For
			// example, presses at 10000 and 11000 ms exit on the second, since the gap of 1000 is
			// not over 1500.
			if ((currentBackPressed - lastBackPressed) > 1500) {
				Toast.makeText(getApplicationContext(), getString(R.string.quit),1000).show();
			} else
				System.exit(0);
			// Updated on every back press, whether or not the hint was shown.
			lastBackPressed = currentBackPressed;
			break;
		}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_tab:
			initTab(TAB_TOPICS);
			break;
		case R.id.mine_tab:
			initTab(TAB_MINE);
			break;
		case R.id.more_tab:
			initTab(TAB_MORE);
			break;
		}

	}

	private void setBadge() {
		// Shows the number of entries in the application's message list, so 3 entries show "3"; an
		// empty list hides the badge.
		if (application.getMessage().size() == 0) {
			badge.setVisibility(View.GONE);
		} else {
			badge.setVisibility(View.VISIBLE);
			badge.setText(String.valueOf(application.getMessage().size()));
		}
	}

	/**
	 * Registered in onCreate for two actions. "checkUpdate" runs a new check with the toast
	 * enabled, and "messageModify" recounts the badge. As an inner class it reaches these members
	 * directly.
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		/**
		 * 接收Apk升级通知
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.example.action.checkUpdate".equals(intent.getAction())) {
				showUpdateToast = true;
				checkUpdate();
			} else if ("com.example.action.messageModify".equals(intent
					.getAction())) {
				setBadge();
			}
		}
	}
}
