/*
 * Lets the current user pick a new nickname, but only after a chance roll succeeds. Clicking the
 * chance view calls getLuckyNumber until it returns true, which sets lucky and unlocks the create
 * button. With lucky set, the create button checks the text and sends a ChangeAccountRequest
 * through RequestManager, whose reply arrives as message 2 on requestHandler. On success the
 * application's current user is replaced and the inherited startFly animation closes the screen.
 * The wait flag lasts from sending to handling the reply, so only one request is out at a time.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.ChangeAccountRequest;
import com.lanrilix.android.model.User;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;
import com.lanrilix.android.util.HintFactory;

import java.net.HttpURLConnection;
import java.util.Random;

/**
 * 创建新的账户
 */
public class AccountActivity extends BaseActivity {

	private TalkBoxApplication application;
	private Button chance;
	private TextView face;
	private Button createButton;
	private EditText nickNameEditText;
	private TextView oldNickName;

	/**
	 * True from the moment a request is sent until its reply is handled; create clicks are ignored
	 * meanwhile.
	 */
	private boolean wait = false;
	private Handler requestHandler;
	private ChangeAccountRequest changeAccountRequest;
	private ProgressDialog dialog;
	/**
	 * Set once the chance roll succeeds and never cleared, so the create button stays unlocked for
	 * the life of this screen.
	 */
	private boolean lucky = false;
	/**
	 * Time of the last accepted chance click in milliseconds; zero means no click yet.
	 */
	private long last;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (TalkBoxApplication) getApplication();
		setContentView(R.layout.account_activity);
		this.chance = (Button) this.findViewById(R.id.chance);
		this.face = (TextView) this.findViewById(R.id.face);
		this.createButton = (Button) this.findViewById(R.id.create_account);
		this.nickNameEditText = (EditText) this
				.findViewById(R.id.nick_name_edit);
		this.oldNickName = (TextView) this.findViewById(R.id.nick_name);
		this.oldNickName.setText(application.getMe().nickName + getString(R.string.hello));

		// Handles the reply message obtained with what 2; the bundle's "httpCode" holds the HTTP
		// status.
		this.requestHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle uBundle = msg.getData();
				int httpCode = uBundle.getInt("httpCode");
				switch (msg.what) {
				case 2: {
					// Cleared, and the dialog dismissed, before the result is checked, so the user
					// can retry after any outcome; result codes other than 0 and 1 just close the
					// dialog silently.
					AccountActivity.this.wait = false;
					dialog.dismiss();
					if (httpCode == HttpURLConnection.HTTP_OK) {
						if (changeAccountRequest.getResultCode() == 0) {
							// A fresh User is built from the server's nickname with this device's
							// AppContext.imei as id, then stored as the application's current
							// user.
							User user=new User();
							user.nickName=changeAccountRequest.getUser().nickName;
							user.id=AppContext.imei;
							application.setMe(user);
							startFly(createButton);
						} else if (changeAccountRequest.getResultCode() == 1) {
							showToastMessage(getString(R.string.nick_has_been_used));
						} 
					} else {
						showToastMessage(getString(R.string.network_error));
					}
				}
				}
			}
		};
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chance:
			// 两次点击间隔不足2秒时忽略
			long c=System.currentTimeMillis();
			if(last==0){
				last=c;
			}else{
				// last moves only on accepted clicks, so clicks at 0, 1500 and 2500 ms are
				// accepted, ignored and accepted, since 2500 - 0 is at least 2000.
				if(c-last<2000){
					return;
				}
			}
			last=c;
			
			// After a success, further clicks still pass the throttle but do nothing else.
			if (!lucky) {
				if (getLuckyNumber()) {
					lucky = true;
					this.chance.setTextColor(Color.RED);
					this.chance.setText(getString(R.string.reg_ok2));
					showToastMessage(getString(R.string.reg_ok));
					this.face.setBackgroundResource(R.drawable.icon_laugh_active);
				} else {
					showToastMessage(HintFactory
							.getRandomHint(getApplicationContext()));
				}
			}
			break;
		case R.id.create_account:
			if (!lucky) {
				// Without a successful roll, the create button only shakes the chance button as a
				// hint.
				chance.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.shake));
			}else{
				if (!wait) {
					String nickNameString = nickNameEditText.getEditableText().toString();
					if (TextUtils.isEmpty(nickNameString)) {
						nickNameEditText.setError(getString(R.string.nick_null));
					} else if (nickNameString.length() > 8) {
						nickNameEditText.setError(getString(R.string.nick_long));
					} else {
						this.wait = true;
						this.dialog = new ProgressDialog(this);
						this.dialog.setMessage(getString(R.string.creating_nickname));
						this.dialog.setCanceledOnTouchOutside(false);
						this.dialog.setCancelable(false);
						this.dialog.show();

						// The old nickname goes along with the new one, so the server knows which
						// account to rename.
						changeAccountRequest = new ChangeAccountRequest();
						changeAccountRequest.setOldNickname(application.getMe().nickName);
						changeAccountRequest.setNewNickname(nickNameString);
						RequestManager
								.sendRequest(
										getApplicationContext(),
										changeAccountRequest,
										requestHandler
												.obtainMessage(2));
					}
				}
			}
			break;
		}
	}

	/**
	 * 判断是否洗牌成功了
	 */
	private boolean getLuckyNumber() {
		// nextInt(10) yields 0 to 9 evenly and only 8 succeeds, so each roll has a one in ten
		// chance.
		int number = new Random().nextInt(10);
		if (number == 8) {
			return true;
		}
		return false;
	}
}
