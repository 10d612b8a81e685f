/*
 * Sends the user's feedback text to the server after a length check, with a breathing animation on
 * the commit button while the request runs. The outcome returns to the handler as message 1, which
 * reads the result from the stored request object.
 */
package com.lanrilix.android.talkbox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.UserSuggestionRequest;
import com.lanrilix.android.talkbox.R;

import java.net.HttpURLConnection;

public class FeedBack extends BaseActivity implements View.OnClickListener {

	private EditText editContent;
	private Button commit;
	private Handler requestHandler;
	/**
	 * Latest request sent; the handler reads its result code when message 1 arrives.
	 */
	private UserSuggestionRequest commitRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		editContent = (EditText) findViewById(R.id.edit_idea_content);
		commit = (Button) findViewById(R.id.commit_idea);
		commit.setOnClickListener(this);
		// Only message 1 is handled. HTTP 200 with result code 0 plays the fly animation, and any
		// failure only ends the button's breathing.
		requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int code = msg.getData().getInt("httpCode");
				switch (msg.what) {
				case 1: {
					if (code == HttpURLConnection.HTTP_OK) {
						if (commitRequest.getResultCode() == 0) {
							startFly(commit);
						} else {
							commit.clearAnimation();
						}
					} else {
						commit.clearAnimation();
					}
				}
					break;
				}

			}
		};

	}

	@Override
	public void onBack(View view) {
		// Back closes the screen directly, with no check for unsent text.
		finish();
	}

	private void createCommitSend() {
		commitRequest = new UserSuggestionRequest(editContent
				.getEditableText().toString());
		RequestManager.sendRequest(this.getApplicationContext(), commitRequest,
				requestHandler.obtainMessage(1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_idea:
			if (editContent.getEditableText().toString() == null
					|| editContent.getEditableText().toString().length() < 4) {
				editContent.setError(getString(R.string.content_short),getResources().getDrawable(R.drawable.icon_cry_active));
				editContent.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.drawable.shake));
			} else {
				commit.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.drawable.breath));
				// Every valid tap builds a new request from the current text.
				createCommitSend();
			}
			break;
		}
	}
}
