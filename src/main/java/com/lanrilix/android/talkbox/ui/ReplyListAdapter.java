package com.lanrilix.android.talkbox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilix.android.model.Reply;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.activity.AtActivity;
import com.lanrilix.android.talkbox.activity.TalkBoxApplication;
import com.lanrilix.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the replies of one topic. Floor numbers come from list position, so the order of added
 * data sets the numbering.
 */
public class ReplyListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Reply> dataList = new ArrayList<Reply>();
	private Topic topic;
	public int visibleLastIndex;
	public int visibleFirstIndex;
	public boolean isBusy;
	private ViewHolder holder;

	public ReplyListAdapter(Context context) {
		mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public void addDatas(List<Reply> itemsList) {
		if (this.dataList != null && itemsList != null) {
			this.dataList.addAll(itemsList);
		}
	}

	public void addData(Reply item) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Reply reply = this.dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.reply_item, null);
			holder = new ViewHolder();

			holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);

			holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);

			holder.date = (TextView) convertView.findViewById(R.id.time);

			holder.atHintFrom = (TextView) convertView.findViewById(R.id.at_hint_from);

			holder.floor = (TextView) convertView.findViewById(R.id.floor);

			holder.atHintTo = (TextView) convertView.findViewById(R.id.at_hint_to);

			holder.atHintReply = (TextView) convertView.findViewById(R.id.at_hint_reply);

			holder.at = (Button) convertView.findViewById(R.id.at);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Publisher id "lanrilix" gets a red nickname and everyone else grey. Every reply needs a
		// non-null publisher and id here.
		if ("lanrilix".equals(reply.publisher.id)) {
			holder.nickName.setTextColor(0xffff0000);
		} else {
			holder.nickName.setTextColor(0xff40474d);
		}

		// Own replies, matched by device id, show the "me" string instead of a nickname.
		if (reply.publisher.id.equals(AppContext.imei)) {
			holder.nickName.setText(mContext.getString(R.string.me));
		} else {
			holder.nickName.setText(reply.publisher.nickName);
		}
		holder.replyContent.setText(reply.content);
		holder.date.setText(reply.crateDate);

		// The floor is the 1-based position: position 0 shows "1" followed by the floor string.
		holder.floor.setText((position + 1) + mContext.getString(R.string.floor));

		TalkBoxApplication application = (TalkBoxApplication) mContext.getApplicationContext();

		// No @ button on the current user's own replies. Other rows get a fresh listener bound to
		// this reply.
		if (reply.publisher.id.equals(application.getMe().id)) {
			holder.at.setVisibility(View.GONE);
		} else {
			holder.at.setVisibility(View.VISIBLE);
			holder.at.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent at = new Intent(mContext.getApplicationContext(), AtActivity.class);
					at.putExtra("from", ((TalkBoxApplication) mContext.getApplicationContext()).getMe().id);

					at.putExtra("reply", reply);

					// startActivityForResult needs an Activity context. With any other context the
					// cast fails and the plain startActivity fallback returns no result.
					try {
						((Activity) mContext).startActivityForResult(at, 1);
					} catch (Exception e) {
						e.printStackTrace();
						mContext.startActivity(at);
					}

				}
			});
		}

		// Type 0 is a plain reply showing the nickname. Any other type hides the nickname and
		// shows the "from @ to:" hints instead.
		if (reply.type == 0) {
			holder.atHintFrom.setVisibility(View.GONE);
			holder.atHintTo.setVisibility(View.GONE);
			holder.atHintReply.setVisibility(View.GONE);
			holder.nickName.setVisibility(View.VISIBLE);

		} else {
			holder.atHintFrom.setVisibility(View.VISIBLE);
			holder.atHintTo.setVisibility(View.VISIBLE);
			holder.atHintReply.setVisibility(View.VISIBLE);
			holder.nickName.setVisibility(View.GONE);
			String from, to;
			// The current user is shown in the highlight colour. Sender names are resolved in the
			// order self, then topic publisher, then nickname.
			if (reply.publisher.id.equals(application.getMe().id)) {
				from = mContext.getString(R.string.me);
				holder.atHintFrom.setTextColor(0xffee5584);
			} else if (topic.publisher.id.equals(reply.publisher.id)) {
				from = mContext.getString(R.string.publisher);
				holder.atHintFrom.setTextColor(0xff63bce4);
			} else {
				from = reply.publisher.nickName;
				holder.atHintFrom.setTextColor(0xff63bce4);
			}

			// The recipient is matched by nickname, not by id.
			if (reply.toUser.nickName.equals(application.getMe().nickName)) {
				to = mContext.getString(R.string.me);
				holder.atHintTo.setTextColor(0xffee5584);
			} else {
				to = reply.toUser.nickName;
				holder.atHintTo.setTextColor(0xff63bce4);
			}

			holder.atHintFrom.setText(from);
			holder.atHintTo.setText(to + ":");

		}
		return convertView;
	}

	class ViewHolder {
		// 楼层
		private TextView floor;
		// 回复内容
		private TextView replyContent;
		// 楼主或评论者昵称
		private TextView nickName;
		// 时间
		private TextView date;
		private Button at;
		private TextView atHintFrom;
		private TextView atHintTo;
		private TextView atHintReply;
	}
}
