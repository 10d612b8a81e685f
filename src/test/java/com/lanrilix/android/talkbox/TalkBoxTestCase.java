package com.lanrilix.android.talkbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrilix.android.server.TalkServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the talk server's stand-in for each test and points the app's requests at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TalkBoxTestCase {
	protected TalkServer server;

	@Before
	public void startServer() throws IOException {
		server = new TalkServer("1.0", new byte[0]);
		pointAt(server.start());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void pointAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Idles the main looper until done holds, as request threads answer; fails after 10 s. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
