/*
 * Lets the user answer a specific reply in a topic. The Reply passed as the "reply" extra supplies
 * the topic, the person addressed (the @ title and the at id) and a hint quoting their text.
 * Confirming sends a CreateReplyRequest of type 1 through RequestManager, answered as message 1 on
 * requestHandler. On success startFly animates the button away and finishes, with the server's
 * reply in the result intent under "data". waiting blocks a second send while one is out.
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
import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.CreateReplyRequest;
import com.lanrilix.android.model.Reply;
import com.lanrilix.android.model.User;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import java.net.HttpURLConnection;

/**
 * 回复某人发表的评论
 */
public class AtActivity extends BaseActivity implements View.OnClickListener {
	private EditText editContent;
	private Button replyButton;
	private Reply reply;
	private String from;

	private CreateReplyRequest replyRequest;
	private Handler requestHandler;
	/**
	 * True while a request is out; set in onClick and cleared when the reply arrives.
	 */
	private boolean waiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_activity);
		from = getIntent().getStringExtra("from");
		// The "reply" extra is required, since its publisher is read right away.
		reply = (Reply) getIntent().getSerializableExtra("reply");
		User to = reply.publisher;
		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText("@" + to.nickName);
		editContent = (EditText) this.findViewById(R.id.edit_reply_content);
		editContent.setHint(new StringBuilder(getString(R.string.ta_say)).append(reply.content).toString());
		replyButton = (Button) this.findViewById(R.id.confirm_reply);
		requestHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle uBundle = msg.getData();
				int httpCode = uBundle.getInt("httpCode");
				switch (msg.what) {
				case 1: {
					waiting = false;
					// Any failure, either a non-200 status or a nonzero result, stops the
					// breathing animation so the user can press again.
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (replyRequest.getResultCode() == 0) {
							AtActivity.this.startFly(replyButton,replyRequest.getReply());
						} else {
							waiting = false;
							replyButton.clearAnimation();
						}
					} else {
						waiting = false;
						replyButton.clearAnimation();
					}
				}
					break;
				}
			}
		};
	}

	/**
	 * Unlike the inherited startFly, this version hands the reply back to the caller. After the
	 * 600 ms flight up and to the right, the result intent holds it under "data" and the activity
	 * finishes with RESULT_CANCELED.
	 */
	public void startFly(View view,final Reply reply) {
		view.clearAnimation();
		if (AppContext.sound) {
			AudioRecord.playSounds(getApplicationContext(), R.raw.send);
		}
		TranslateAnimation animation = new TranslateAnimation(0.0f, 200.0f, 0.0f, -200.f);
		animation.setDuration(600);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				intent.putExtra("data", reply);
				setResult(RESULT_CANCELED,intent);
				finish();
			}
		});
		view.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_reply:
			// Content shorter than 4 characters is refused with an error icon and a shake: "hi!"
			// (3 characters) fails and "hi!!" passes.
			if (editContent.getEditableText().toString() == null || editContent.getEditableText().toString().length() < 4) {
				editContent.setError(getString(R.string.content_short),getResources().getDrawable(R.drawable.icon_cry_active));
				editContent.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.shake));
			} else {
				if (!waiting) {
					// The breathing animation on the button serves as the busy indicator until the
					// reply clears it.
					replyButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.breath));
					waiting = true;
					replyRequest = new CreateReplyRequest();
					replyRequest.setTopicId(reply.topicId);
					replyRequest.setType(1);
					replyRequest.setAt(reply.publisher.id);
					replyRequest.setContent(editContent.getEditableText().toString());
					RequestManager.sendRequest(getApplicationContext(),replyRequest,requestHandler.obtainMessage(1));
				}
			}
			break;
		}
	}
}
