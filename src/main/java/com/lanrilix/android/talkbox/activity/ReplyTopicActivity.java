/*
 * Lets the user answer a topic passed in under "data": the text is checked for length, sent once
 * through RequestManager, and on success the send button flies off before the new Reply goes back
 * to the caller. The waiting flag blocks a second send while one is outstanding and is reset only
 * on failure, so after success no more sends start before the screen closes. The record and
 * emotion buttons open other screens.
 */
package com.lanrilix.android.talkbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilix.android.Audio.AudioRecord;
import com.lanrilix.android.Audio.MediarecoderActivity;
import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.CreateReplyRequest;
import com.lanrilix.android.model.Reply;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import java.net.HttpURLConnection;

public class ReplyTopicActivity extends BaseActivity implements
		View.OnClickListener {
	private Topic topic;
	private CreateReplyRequest replyRequest;
	private Handler requestHandler;
	private Button reply;// 发送按钮
	private TextView title;
	private EditText editContent;// 用户评论的内容
	/**
	 * True from sending a reply until a failure reply; success keeps it true through the closing
	 * animation.
	 */
	private boolean waiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_topic_activity);

		topic = (Topic) getIntent().getSerializableExtra("data");// 传入的要回复的话题对象
		title = (TextView) findViewById(R.id.title);
		// The topic and its publisher must be present in the starting intent, or this line throws.
		title.setText(getString(R.string.reply_topic)
				+ topic.publisher.nickName);// 标题设置为回复话题

		reply = (Button) findViewById(R.id.confirm_reply);
		editContent = (EditText) findViewById(R.id.edit_reply_content);// 获取回复的输入框控件
		editContent.setHint(getString(R.string.ta_say) + topic.content);// 输入框设置为你想说的，话题内容

		requestHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();// 请求回复
				int httpCode = bundle.getInt("httpCode");
				switch (msg.what) {
				case 1:// confirm reply
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (replyRequest.getResultCode() == 0) {

							startFly(reply, replyRequest.getReply());

						} else {
							// Failure, whether by result code or HTTP status, stops the breathing
							// animation and reopens sending so the user can retry.
							waiting = false;
							reply.clearAnimation();

						}
					} else {
						waiting = false;// 表示请求没有被发送

						reply.clearAnimation();// 清楚引导
					}
					break;
				default:
					break;
				}
			}
		};
	}

	public void startFly(View view, final Reply reply) {

		view.clearAnimation();// 清除引导

		if (AppContext.sound) {// 如果设置了声音提醒
			AudioRecord.playSounds(getApplicationContext(), R.raw.send);// 播放成功发送的声音

		}

		// 发送动画

		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 200,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -200);// 位置移动动画

		// The button moves 200 pixels right and 200 up over 600 ms, and fill-after keeps it there
		// until the screen finishes.
		animation.setDuration(600);// 时长

		animation.setFillAfter(true);// 气泡位于最终位置

		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Runs when the flight ends, so the screen closes only after the animation.
				Intent intent = new Intent();
				intent.putExtra("data", reply);

				// The result goes back under RESULT_CANCELED, so the caller has to detect success by
				// the "data" extra.
				setResult(RESULT_CANCELED, intent);
				finish();// 关闭当前页面
			}

		});

		view.startAnimation(animation);// 按钮运用该动画
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_reply:// 点击确认按钮，回复确认
			// Texts under four characters are refused with an error icon and a shake, and nothing
			// is sent: "abc" fails, "abcd" goes.
			if (editContent.getEditableText().toString() == null
					|| editContent.getEditableText().toString().length() < 4) {// 函数中内容小于4
				editContent.setError(getString(R.string.content_short),
						getResources().getDrawable(R.drawable.icon_cry_active));// 眼泪
				editContent.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.drawable.shake));
			} else {
				// A tap while waiting is ignored, so repeated taps send only one request.
				if (!waiting) {// 当waiting为false的时候

					reply.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.drawable.breath));// 采用一种动画

					waiting = true;

					replyRequest = new CreateReplyRequest();

					replyRequest.setTopicId(topic.id);

					replyRequest
							.setContent(editContent.getEditableText().toString());

					RequestManager.sendRequest(getApplicationContext(),
							replyRequest, requestHandler.obtainMessage(1));
				}
			}
			break;
		case R.id.record:

			Intent intent = new Intent(getApplicationContext(),
					MediarecoderActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.add_emotion:
			Intent emotionIntent = new Intent(getApplicationContext(),
					EmotionPickActivity.class);
			// The emotion picker is started without asking for a result.
			startActivity(emotionIntent);
			break;
		}
	}
}
