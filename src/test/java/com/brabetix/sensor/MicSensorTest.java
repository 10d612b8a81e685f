/*
 * Replaces the microphone with ShadowAudioRecord sources. The first test feeds quiet then loud
 * blocks through MicSensor and notes how many reads had happened when its listener fired. The
 * second makes every read fail and expects AudioReader to report the code.
 */
package com.brabetix.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MicSensorTest {

	@Test
	public void quietInputCalibratesThenLoudInputCallsListener() throws Exception {
		AtomicInteger blocks = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// 40 quiet blocks at -50 dB, then loud ones at -6 dB.
				Arrays.fill(data, offset, offset + size, (short) (blocks.incrementAndGet() <= 40 ? 100 : 16000));
				return size;
			}
		});
		BlockingQueue<int[]> heard = new LinkedBlockingQueue<>();
		MicSensor mic = new MicSensor();
		// Each report is paired with the read count at that moment, so the assertion can pin down
		// which block triggered it.
		mic.setMicListener(value -> heard.add(new int[] { value, blocks.get() }));
		mic.startMicWork();
		int[] first = heard.poll(10, TimeUnit.SECONDS);
		mic.stopMicWork();
		// The first 30 blocks calibrate; the third loud block after them calls the listener.
		assertArrayEquals(new int[] { -6, 43 }, first);
	}

	@Test
	public void failedReadReportsTheError() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// A negative result stops AudioReader's read loop at once and goes to onReadError;
				// a completed block would queue 0 instead and fail the assertion.
				return -3;
			}
		});
		BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
		new AudioReader().startReader(8000, 512, new AudioReader.Listener() {
			public void onReadComplete(short[] buffer) {
				errors.add(0);
			}

			public void onReadError(int error) {
				errors.add(error);
			}
		});
		assertEquals(-3, (int) errors.poll(10, TimeUnit.SECONDS));
	}
}
