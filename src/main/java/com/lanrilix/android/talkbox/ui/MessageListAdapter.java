package com.lanrilix.android.talkbox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.ReadMessageRequest;
import com.lanrilix.android.model.NotificationItem;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Shows notification items. It keeps the list passed in, not a copy, so clear, add and delete also
 * change the caller's list.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<NotificationItem> dataList;
	private Topic topic;
	public int visibleLastIndex;
	public int visibleFirstIndex;
	public boolean isBusy;
	private Handler handler;
	private ViewHolder holder;
	private boolean ani_enable = true;

	public MessageListAdapter(Context context, List<NotificationItem> datas) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.dataList = datas;
		// Broadcasts only on HTTP 200, and only when no delete animation is running at that
		// moment.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				int code = b.getInt("httpCode");
				switch (msg.what) {
				case 1:
					if (code == HttpURLConnection.HTTP_OK) {
						if (ani_enable) {
							// 发送广播
							mContext.sendBroadcast(new Intent("com.example.action.messageModify"));
						}
					}
				}
			}
		};
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public void clear() {
		if (this.dataList != null) {
			this.dataList.clear();
		}
	}

	public void addDatas(List<NotificationItem> itemsList) {
		if (this.dataList != null && itemsList != null) {
			this.dataList.addAll(itemsList);
		}
	}

	public void addData(NotificationItem item) {
		if (this.dataList != null && item != null) {
			this.dataList.add(item);
		}
	}

	public int getCount() {
		return this.dataList == null ? 0 : this.dataList.size();
	}

	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Views are recycled, so the delete listener is bound again on every call to capture this
	 * row's position and item.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NotificationItem item = this.dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item, null);
			holder = new ViewHolder();

			holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);

			holder.delete = (Button) convertView.findViewById(R.id.delete);

			holder.content = (TextView) convertView.findViewById(R.id.content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置昵称
		holder.nickName.setText(item.nickName + " " + mContext.getString(R.string.reply) + mContext.getString(R.string.me));
		holder.content.setText(item.content);
		final View view = convertView;
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position check skips rows whose index no longer exists after earlier
				// removals. The flag lets only one delete animation run at a time.
				if (position < dataList.size() && ani_enable) {
					// Slides the row 1000 pixels to the right over 500 ms.
					Animation transAnimation = new TranslateAnimation(0, 1000, 0, 0);
					transAnimation.setDuration(500);
					transAnimation.setInterpolator(mContext, android.R.anim.anticipate_overshoot_interpolator);
					transAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							ani_enable = false;

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ani_enable = true;

							// The row is removed by the captured position before the read request
							// for item.id is sent. notifyDataSetChanged then redraws the list.
							dataList.remove(position);

							ReadMessageRequest readMessageRequest = new ReadMessageRequest();
							readMessageRequest.setMessageId(item.id);
							RequestManager.sendRequest(mContext, readMessageRequest, handler.obtainMessage(1));

							notifyDataSetChanged();

						}
					});
					view.startAnimation(transAnimation);
				}
			}
		});

		return convertView;
	}

	/**
	 * Cached in the row's tag so recycled views skip findViewById.
	 */
	class ViewHolder {
		// 昵称控件
		private TextView nickName;
		// 删除按钮
		private Button delete;
		// 内容
		private TextView content;
	}

}
