package com.lanrilix.android.talkbox.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.GetMessageRequest;
import com.lanrilix.android.model.NotificationItem;
import com.lanrilix.android.talkbox.activity.TalkBoxApplication;

import java.net.HttpURLConnection;
import java.util.List;

public class TalkBoxService extends Service implements Runnable {
	private Handler requestHandler;
	private volatile boolean run = true;
	private Thread worker;
	private GetMessageRequest messageRequest;
	private TalkBoxApplication application;
	/**
	 * Poll interval in milliseconds: 1000 * 60 * 5 = 300000, so five minutes between requests.
	 */
	private static final int SLEEP_DURATION = 1000 * 60 * 5;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.application = (TalkBoxApplication) getApplication();
		// Built in onCreate, so it handles results on the main thread. That is the only place the
		// shared message list is replaced.
		this.requestHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				int httpCode = b.getInt("httpCode");

				switch (msg.what) {
				// 未读回复消息数
				case 1:
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (messageRequest.getResultCode() == 0) {
							List<NotificationItem> items = application.getMessage();
							List<NotificationItem> reqItems = messageRequest.getNotificationItems();
							// A null result empties the shared list without a broadcast. A
							// non-null result replaces the contents and then notifies listeners.
							if(reqItems == null){
								items.clear();
							}else{
								items.clear();
								items.addAll(reqItems);
								sendBroadcast(new Intent("com.example.action.messageModify"));
							}
						}
					}
					break;
				}
			}
		};
		// 启动线程
		worker = new Thread(this);
		worker.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.run = false;
		// Wakes the worker from its sleep, so it sees the stop at once.
		worker.interrupt();
	}

	private void getMessage() {
		messageRequest = new GetMessageRequest();
		RequestManager.sendRequest(getApplicationContext(), messageRequest, this.requestHandler.obtainMessage(1));
	}

	@Override
	public void run() {
		// The flag is checked after each sleep, which onDestroy cuts short.
		while (this.run) {
			// The first request goes out at once, before the first sleep.
			getMessage();
			try {
				Thread.sleep(SLEEP_DURATION);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
