package com.lanrilix.android.Audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilix.android.talkbox.R;

public class MediarecoderActivity extends Activity implements View.OnClickListener {
	private LinearLayout readylayout;
	private RelativeLayout audiolayout;
	private AudioRecord record;
	private TextView textView;

	private ImageButton btn_record;

	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_page);
		readylayout = (LinearLayout) findViewById(R.id.ready);
		audiolayout = (RelativeLayout) findViewById(R.id.record);
		textView = (TextView) findViewById(R.id.text);
		textView.setText(R.string.pointout);
		btn_record = (ImageButton) findViewById(R.id.button1);
		ShowPicture();

		record = new AudioRecord(this);

		// 显示准备录音界面，2秒钟后开始录音

		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The screen may already be finishing (finish tapped, back pressed): no
					// recording starts then.
					if (isFinishing()) {
						break;
					}
					readylayout.setVisibility(View.GONE);
					audiolayout.setVisibility(View.VISIBLE);
					textView.setText(R.string.msg);
					try {
						record.startRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			};
		}.sendEmptyMessageDelayed(1, 2000);

		btn_record.setOnClickListener(this);
	}

	// 设置图片资源逐帧动画
	private void ShowPicture() {
		imageView = (ImageView) findViewById(R.id.imageview1);
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.draw_picture);// 添加图片资源
		AnimationDrawable frameDrawable = (AnimationDrawable) imageView
				.getBackground();// 获取资源
		// The animation is started only when it was not already running.
		if (frameDrawable.isRunning()) {// 判断资源并设置为恢复或停止动画
			frameDrawable.stop();
		} else {
			frameDrawable.stop();
			frameDrawable.start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: // 完成录制按钮
			try {
				// A click before the 2-second delay finds no recorder, and none starts later. The
				// result then carries duration 0 and a path where nothing has been recorded.
				record.stopRecord();
				btn_record.setImageResource(R.drawable.play);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = getIntent();
			intent.putExtra("path", record.getFilePath());
			// getDuration gives whole seconds and resets its value, so it is read only once.
			intent.putExtra("duration", (int) record.getDuration());
			// The result goes back under RESULT_CANCELED, so the caller has to read the extras
			// whatever the code.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back while recording stops the recording before the screen finishes.
		try {
			record.stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}
}
