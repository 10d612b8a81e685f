package com.lanrilix.android.talkbox.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
	public static final int TYPE_LATEST = 0;
	public static final int TYPE_NEW_REPLY = 1;
	private ViewHolder holder;
	private Context mContext;
	private LayoutInflater inflater;
	private List<Topic> dataList = new ArrayList<Topic>();
	public int visibleLastIndex;
	public int visibleFirstIndex;
	public boolean isBusy;

	public TopicListAdapter(Context context) {
		mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clearAll() {
		this.dataList.clear();
	}

	public void addData(List<Topic> item) {
		if (this.dataList != null && item != null) {
			this.dataList.addAll(item);
		}
	}
	
	/**
	 * Returns the live list, so callers' changes show up only after the adapter is notified.
	 */
	public List<Topic> getDataList(){
		return this.dataList;
	}

	@Override
	public int getCount() {
		return this.dataList == null ? 0 : this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取item数据对象
		final Topic topic = this.dataList.get(position);
		// Inflated with no parent and cached through the holder in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_item, null);
			holder = new ViewHolder();

			// 主题文本内容
			holder.content = (TextView) convertView.findViewById(R.id.topic_content);

			// 点赞次数
			holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);

			// 踩次数
			holder.disLikeCount = (TextView) convertView.findViewById(R.id.dislike_count);

			// 回复次数
			holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);

			// 访问次数
			holder.visitCount = (TextView) convertView.findViewById(R.id.visit_count);

			// 发布者昵称
			holder.publisherNickName = (TextView) convertView.findViewById(R.id.nick_name);

			// 语音标签
			holder.voiceTag = (TextView) convertView.findViewById(R.id.voice_tag);

			// 建立日期
			holder.createDate = (TextView) convertView.findViewById(R.id.create_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.content.setText(topic.content);
		// The number is turned into a string first, because TextView.setText(int) would treat it
		// as a resource id.
		holder.likeCount.setText(topic.likeCount + "");
		holder.disLikeCount.setText(topic.dislikeCount + "");
		holder.replyCount.setText(topic.replyCount + "");
		// The count is followed by a localized suffix, for example 12 plus the visit string.
		holder.visitCount.setText(topic.vistCount + mContext.getString(R.string.visit));

		holder.createDate.setText(topic.createDate);

		// Publisher id "lanrilix" gets a red nickname. Every topic needs a non-null publisher and id.
		if ("lanrilix".equals(topic.publisher.id)) {
			holder.publisherNickName.setTextColor(0xffff0000);
		} else {
			holder.publisherNickName.setTextColor(0xff40474d);
		}

		// Topics posted from this device, matched by AppContext.imei, show the "me" string.
		if (topic.publisher.id.equals(AppContext.imei)) {
			holder.publisherNickName.setText(mContext.getString(R.string.me));
		} else {
			holder.publisherNickName.setText(topic.publisher.nickName + "");
		}

		// Type 1 is a voice topic showing its duration plus the seconds string, for example 15
		// seconds. The tag is hidden otherwise, because recycled rows may still show it.
		if (topic.type == 1) {
			holder.voiceTag.setVisibility(View.VISIBLE);
			holder.voiceTag.setText(topic.duration + mContext.getString(R.string.second));
		} else {
			holder.voiceTag.setVisibility(View.GONE);
		}

		return convertView;

	}

	class ViewHolder {
		// Reference to content textView widget
		TextView content;

		// Reference to like count widget
		TextView likeCount;

		// Reference to dislike count widget
		TextView disLikeCount;

		// Reference to reply count widget
		TextView replyCount;

		// Reference to visit count widget
		TextView visitCount;

		// Reference to publisher nickname widget
		TextView publisherNickName;

		// Reference to voice tag widget
		TextView voiceTag;

		// Reference to create date widget
		TextView createDate;

		// Reference to like button
		Button likeButton;

		// Reference to dislike button
		Button dislikeButton;
	}
}
