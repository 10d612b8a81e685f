/*
 * Records microphone audio to one file per instance and plays audio files back. The constructor
 * fixes the output path: an AudioCache folder under the app's cache directory, with the current
 * time in milliseconds as the name, so each startRecord writes that same file again. stopRecord
 * stores the elapsed time, which getDuration hands out once in whole seconds. play and stopPlay
 * share a single MediaPlayer, and isPlaying follows it through the completion and error callbacks.
 */
package com.lanrilix.android.Audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

public class AudioRecord implements Serializable {

	private static final long serialVersionUID = 1L;


	private static String Cache_Dir = "AudioCache";
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private String sourceString;
	private Context mContext;
	private long date_start = 0;
	private long lasttime = 0;
	private boolean isPlaying = false;
	private File applicationDirFile;

	public AudioRecord(Context context) {
		this.mContext = context;
		File audioDir = context.getCacheDir();
		applicationDirFile = new File(audioDir.getAbsolutePath() + File.separator
				+ Cache_Dir);
		if (!applicationDirFile.exists()) {
			if (!applicationDirFile.mkdirs()) {
				Log.i("warnding", "make cache dir failed");
			}
		}
		sourceString = applicationDirFile.getAbsolutePath() 
				+ File.separator + System.currentTimeMillis() + ".wav";
	}

	public boolean isPlaying() {
		return this.isPlaying;
	}

	public long getDuration() {
		// Truncates to whole seconds, e.g. 2999 ms gives 2; lasttime then becomes -1, so a second
		// call before another stopRecord returns 0, since -1/1000 is 0.
		long seconds = lasttime / 1000;
		lasttime = -1;
		return seconds;
	}

	/**
	 * 开始录音
	 * 
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws Exception
	 */
	public void startRecord() throws Exception {
		// An earlier recorder still held is released before a new one replaces it.
		if (mRecorder != null) {
			mRecorder.release();
		}
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder and file, then prepare
		// before start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频源为麦克风
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出文件类型
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置编码压缩格式
		mRecorder.setOutputFile(sourceString);// 设置输出地址
		mRecorder.prepare();// 准备录音
		mRecorder.start();
		// Start time for the duration worked out in stopRecord.
		date_start = System.currentTimeMillis();

	}

	/**
	 * 停止录音
	 * 
	 * @throws Exception
	 */
	public void stopRecord() throws Exception {
		// Without a running recorder this does nothing and lasttime keeps its value.
		if (mRecorder != null) {
			mRecorder.stop();
			// Released once stopped, so the recorder's native resources are not held on.
			mRecorder.release();
			mRecorder = null;
			lasttime = System.currentTimeMillis() - date_start;
		}
	}

	/**
	 * 播放指定格式的音频文件
	 * 
	 * @param fileName
	 *            音频文件路径
	 * @param listener
	 *            音频播放停止回调接口
	 */
	public void play(final String fileName, OnStopCallback listener) {

		// The stream is closed in finally; once setDataSource has returned, closing the descriptor
		// does not stop playback.
		FileInputStream fis = null;
		try {
			// The earlier player is released so only one plays at a time.
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			mPlayer = new MediaPlayer();
			File file = new File(fileName);
			fis = new FileInputStream(file);
			mPlayer.setDataSource(fis.getFD());
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlaying = false;
					if (null != listener) {
						listener.onAudioStop();
					}

				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					if (null != listener) {
						listener.onAudioStop();
					}
					// Returning false makes MediaPlayer also call the completion listener, so
					// onAudioStop runs from both.
					return false;
				}
			});
		} catch (Exception e) {
			isPlaying = false;
			e.printStackTrace();
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		// The player is stopped but kept; the next play releases it.
		isPlaying = false;
		try {
			if (mPlayer != null ) {
				mPlayer.stop();
				Log.e("stopPlay", "stopPlay");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回音频文件地址
	 * 
	 * @return
	 */
	public String getFilePath() {
		return sourceString;
	}

	/**
	 * 回调接口，回调中可做音频播放停止后的其他操作，可为空
	 * 
	 */
	public interface OnStopCallback {
		public void onAudioStop();
	}

	/**
	 * 播放指定的声音资源
	 * 
	 * @param context
	 * @param res
	 */
	public static void playSounds(Context context, int res) {

		MediaPlayer eff = MediaPlayer.create(context, res);
		eff.setVolume(1.0f * 16, 1.0f * 16);
		try {
			// MediaPlayer.create returns an already prepared player, so this prepare throws and
			// the empty catch lets start go ahead.
			eff.prepare();
		} catch (Exception e) {

		}
		eff.start();
		// Released when done, so each sound leaves no player behind.
		eff.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

}
