/*
 * Runs at start-up: checks whether this device already has an account and starts TalkBoxService. A
 * known account is stored on the application and the screen moves on. Otherwise the logo slides up
 * and the nickname form fades in. Creating an account sends the nickname and, on success, stores a
 * new user whose id is AppContext.imei. Both requests report to one handler, the check as message
 * 1 and the create as message 2. The wait flag and a non-cancelable dialog block a second create
 * until the reply arrives.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.CheckAccountRequest;
import com.lanrilix.android.logic.http.impl.CreateAccountRequest;
import com.lanrilix.android.model.User;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.service.TalkBoxService;
import com.lanrilix.android.util.AppContext;

import java.net.HttpURLConnection;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout logoContainer;
	private LinearLayout loginContainer;
	private TalkBoxApplication application;
	private Button createButton;
	private EditText nickNameEditText;
	private Handler requestHandler;
	/**
	 * Held as a field so the handler can read its result code and user after the reply.
	 */
	private CheckAccountRequest checkAccountRequest;
	private CreateAccountRequest createAccountRequest;
	private ProgressDialog dialog;
	/**
	 * True while a create request is outstanding; cleared when message 2 arrives.
	 */
	private boolean wait = false;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.application = (TalkBoxApplication) getApplication();
		setContentView(R.layout.main);
		logoContainer = (LinearLayout) findViewById(R.id.logo_container);
		loginContainer = (LinearLayout) findViewById(R.id.login_container);
		createButton = (Button) findViewById(R.id.create_account);
		nickNameEditText = (EditText) findViewById(R.id.nick_name);
		requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int code = msg.getData().getInt("httpCode");
				switch (msg.what) {
				case 1:
					switch (code) {
					case HttpURLConnection.HTTP_OK:
						if (checkAccountRequest.getResultCode() == 0) {
							application.setMe(checkAccountRequest.getUser());
							welcome();
							finish();
						} else {
							// Moves the logo 150 pixels up; setFillAfter keeps it there once the
							// 500 ms run ends.
							TranslateAnimation animation = new TranslateAnimation(
									0, 0, 0, -150);
							animation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											// The form is revealed only after the slide ends,
											// fading in over one second.
											startFadeIn();
											loginContainer
													.setVisibility(View.VISIBLE);
										}
									});
							animation.setFillAfter(true);
							animation.setDuration(500);
							logoContainer.startAnimation(animation);
						}
						break;
					default:
						// A failed check leaves the logo in place and the form hidden, showing
						// only a toast.
						showToastMessage(getString(R.string.network_error));
						break;
					}
					break;
				case 2:
					// Cleared before any outcome is handled, so the user can retry after a taken
					// nickname or a network error.
					wait = false;
					dialog.dismiss();
					// This switch has only a default branch, so every status takes it.
					switch (code) {
					default:
						if (code == HttpURLConnection.HTTP_OK) {
							if (createAccountRequest.getResultCode() == 0) {
								User user = new User();
								user.nickName = createAccountRequest
										.getNickName();
								// The new user's id is taken from AppContext.imei, not from the
								// reply.
								user.id = AppContext.imei;
								application.setMe(user);
								jumpAfterFly(createButton);
							} else if (createAccountRequest.getResultCode() == 1) {
								showToastMessage(getString(R.string.nick_has_been_used));
							}
						} else {
							showToastMessage(getString(R.string.network_error));
						}
						break;
					}
					break;
				}
			}
		};
		checkAccountRequest = new CheckAccountRequest();
		RequestManager.sendRequest(getApplicationContext(),
				checkAccountRequest, requestHandler.obtainMessage(1));
		Intent intent = new Intent(getApplicationContext(),
				TalkBoxService.class);
		startService(intent);
	}

	private void startFadeIn() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		loginContainer.startAnimation(alphaAnimation);

	}

	@Override
	public void onClick(View v) {
		if (!wait) {
			String nickNameString = nickNameEditText.getEditableText()
					.toString();
			// A nickname must be 1 to 8 characters: "abcdefgh" (8) is accepted, while "abcdefghi"
			// (9) shows the too-long error.
			if (TextUtils.isEmpty(nickNameString)) {
				nickNameEditText.setError(getString(R.string.nick_null));
			} else if (nickNameString.length() > 8) {
				nickNameEditText.setError(getString(R.string.nick_long));
			} else {
				wait = true;
				dialog = new ProgressDialog(this);
				dialog.setMessage(getString(R.string.creating_nickname));
				dialog.setCanceledOnTouchOutside(false);
				// The dialog cannot be dismissed by the user, so it stays up until message 2
				// closes it.
				dialog.setCancelable(false);
				dialog.show();
				createAccountRequest = new CreateAccountRequest();
				createAccountRequest.setNickName(nickNameString);
				RequestManager.sendRequest(getApplicationContext(),
						createAccountRequest, requestHandler.obtainMessage(2));
			}
		}
	}

}
