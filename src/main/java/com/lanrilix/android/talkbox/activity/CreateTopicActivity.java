/*
 * Lets the user write a topic, optionally attach a voice recording from the recorder screen, and
 * post it. A tap on create checks the text. It then either sends the topic at once as type 0, or
 * first uploads the recording and sends it as type 1 with the returned id. Replies reach one
 * handler: message 1 for the topic request and message 2 to close the upload dialog. The
 * sendingFile and creating flags make taps do nothing while either step runs, and leaving with
 * text or voice present asks for confirmation first.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lanrilix.android.Audio.AudioRecord;
import com.lanrilix.android.Audio.MediarecoderActivity;
import com.lanrilix.android.logic.http.RequestManager;
import com.lanrilix.android.logic.http.impl.CreateTopicRequest;
import com.lanrilix.android.logic.uploader.FileCallBack;
import com.lanrilix.android.logic.uploader.FileTransfer;
import com.lanrilix.android.talkbox.R;

import java.io.File;
import java.net.HttpURLConnection;

public class CreateTopicActivity extends BaseActivity implements View.OnClickListener {

	private EditText editContent;
	private Button play;
	private Button delete;
	private Button create;
	/**
	 * Path of the recorded voice file; empty or null means a text-only topic, and refresh shows
	 * play and delete only while it is set.
	 */
	private String voicePath;
	/**
	 * True from the start of an upload until either upload callback runs.
	 */
	private boolean sendingFile;
	/**
	 * Id returned by a successful upload; nothing else in this class sets it.
	 */
	private String rid;
	/**
	 * Recording length from the recorder result, passed on to the upload; 0 when the extra is
	 * absent.
	 */
	private int duration;
	private Handler requestHandler;
	private CreateTopicRequest topicRequest;
	private ProgressDialog dialog;
	/**
	 * Set by createTopicSend; together with sendingFile it makes repeated taps on create do
	 * nothing.
	 */
	private boolean creating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_topic_activity);
		editContent = (EditText) findViewById(R.id.edit_topic_content);
		play = (Button) findViewById(R.id.play);
		delete = (Button) findViewById(R.id.delete);
		create = (Button) findViewById(R.id.create_topic);
		requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The status comes from the message data, which an empty message lacks, so getInt
				// then yields 0.
				int code = msg.getData().getInt("httpCode");
				switch (msg.what) {
				case 1: {
					if (code == HttpURLConnection.HTTP_OK) {
						// Only HTTP 200 with result code 0 counts as success. Any other outcome
						// clears creating and the button's breathing so it works again, while
						// success leaves it set.
						if (topicRequest.getResultCode() == 0) {
							startFly(create);
						} else {
							creating = false;
							create.clearAnimation();
						}
					} else {
						creating = false;
						create.clearAnimation();
					}
				}
					break;
				case 2: {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
					break;
				}

			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record:
			Intent intent = new Intent(getApplicationContext(),
					MediarecoderActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.create_topic:
			// Ignore the tap while an upload or a create is in progress.
			if (!sendingFile && !creating) {
				if (editContent.getEditableText().toString() == null
						|| editContent.getEditableText().toString().length() < 4) {
					editContent.setError(getString(R.string.content_short),getResources().getDrawable(R.drawable.icon_cry_active));
					editContent.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.drawable.shake));
				} else {
					// The breathing animation stays on the button until the handler clears it
					// after a failure.
					create.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.drawable.breath));
					if (TextUtils.isEmpty(voicePath)) {
						createTopicSend(0);
					} else {
						sendingFile = true;
						dialog = new ProgressDialog(this);
						dialog.setMessage(getString(R.string.sending_file));
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(true);
						dialog.show();
						// Both callbacks close the dialog through message 2 and clear sendingFile.
						// Only success stores the returned id in rid and creates the topic as type
						// 1. On failure no topic is sent, and a message 1 with no HTTP status ends
						// the button's breathing as a failed create does.
						FileTransfer.upload(new FileCallBack() {
							@Override
							public void onFileTransferSuccessed(String result) {
								requestHandler.sendEmptyMessage(2);
								sendingFile = false;
								rid = result;
								createTopicSend(1);
							}

							@Override
							public void onFileTransferFailed(String result) {
								requestHandler.sendEmptyMessage(2);
								sendingFile = false;
								requestHandler.sendEmptyMessage(1);
							}
						}, new File(voicePath), "http://upload.example/file.ashx", duration);
					}
				}
			}
			break;
		case R.id.play:
			// Plays the current recording; the button is visible only while voicePath is set.
			new AudioRecord(this).play(voicePath, null);
			break;
		case R.id.delete:
			// Dropping the path makes the next create a text-only type 0 topic and hides play and
			// delete.
			voicePath = null;
			refresh();
			break;
		}
	}
	
	@Override
	public void onBack(View v)
	{
		backFinish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to backFinish and skips the superclass handler, so the confirmation dialog
			// can keep the activity open.
			backFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backFinish() {
		// Close at once only when both the text and the recording are empty; otherwise ask first.
		if (TextUtils.isEmpty(editContent.getEditableText().toString())
				&& TextUtils.isEmpty(voicePath)) {
			finish();
		} else {
			showDialog();
		}
	}

	private void showDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(getString(R.string.edit_back_warning));
		alertDialog.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// A null listener means cancel only closes the dialog, and the user stays on the screen.
		alertDialog.setNegativeButton(getString(R.string.cancel), null);
		alertDialog.create().show();
	}

	private void createTopicSend(int type) {
		// Set before sending so taps during the request are ignored.
		creating = true;
		topicRequest = new CreateTopicRequest();
		// Type 0 is text only and type 1 carries the uploaded recording's rid; the result comes
		// back to the handler as message 1.
		topicRequest.setType(type);
		topicRequest.setRid(rid);
		topicRequest.setBatType(0);
		topicRequest.setContent(editContent.getEditableText().toString());
		RequestManager.sendRequest(this.getApplicationContext(), topicRequest,
				requestHandler.obtainMessage(1));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The recorder's path and duration are read only under RESULT_CANCELED and request code 1.
		switch (resultCode) {
		case RESULT_CANCELED: {
			switch (requestCode) {
			case 1: {
				if (data != null) {
					voicePath = data.getStringExtra("path");
					duration = data.getIntExtra("duration", 0);
					Log.e("filePath", ":" + voicePath);
					refresh();
				}
			}
				break;
			}
		}
			break;
		}

	}

	private void refresh() {
		if (TextUtils.isEmpty(voicePath)) {
			play.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		} else {
			play.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
		}
	}

}
