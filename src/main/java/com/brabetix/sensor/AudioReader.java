/*
 * Records mono 16-bit PCM from the microphone on a thread of its own and builds each block from as
 * many reads as it takes. stopReader only clears the flag that thread polls; the thread then stops
 * and releases the recorder itself.
 */
package com.brabetix.sensor;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads the mic in blocks on its own thread and hands each full block to the listener.
 */
public class AudioReader {
	private AudioRecord audioRecord;
	private volatile boolean running;

	public interface Listener {
		public void onReadComplete(short[] buffer);

		public void onReadError(int error);
	}

	public void startReader(int sampleRate, final int blockSize, final Listener listener) {
		int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, blockSize * 2));
		running = true;
		final AudioRecord record = audioRecord;
		new Thread(new Runnable() {
			@Override
			public void run() {
				record.startRecording();
				while (running) {
					short[] buffer = new short[blockSize];
					int read = 0;
					while (running && read < blockSize) {
						int n = record.read(buffer, read, blockSize - read);
						if (n < 0) {
							running = false;
							listener.onReadError(n);
						}
						read += Math.max(n, 0);
					}
					// A block cut short by a stop or a failed read is dropped. Each block is a new
					// array, so the listener may keep the one it gets.
					if (read == blockSize) {
						listener.onReadComplete(buffer);
					}
				}
				record.stop();
				record.release();
			}
		}, "AudioReader").start();
	}

	public void stopReader() {
		running = false;
	}
}
