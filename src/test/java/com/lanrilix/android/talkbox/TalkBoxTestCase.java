/*
 * Base class for the app's tests. Each test gets a fresh TalkServer, and the JVM-wide HTTP proxy
 * properties send every plain http request to it, the app's and the test's own. The helpers act as
 * other devices by swapping AppContext.imei while a request builds its URL. They wait on the app
 * by idling the main looper between checks, because answers arrive on request threads and are
 * posted back to the main looper.
 */
package com.lanrilix.android.talkbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.impl.CreateAccountRequest;
import com.lanrilix.android.logic.http.impl.CreateReplyRequest;
import com.lanrilix.android.logic.http.impl.CreateTopicRequest;
import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.server.TalkServer;
import com.lanrilix.android.util.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the talk server's stand-in for each test and points the app's requests at it; other
 * phones reach it through send.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TalkBoxTestCase {
	protected TalkServer server;

	@Before
	public void startServer() throws IOException {
		// Built with version "1.0" and an empty byte array; AppContainerTest replaces it with a
		// "2.0" server holding package bytes to get an update offered.
		server = new TalkServer("1.0", new byte[0]);
		pointAt(server.start());
		// Every media source reports a 1000 ms duration and no preparation delay, so the app's
		// sounds and voice clips can be prepared without real files.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopServer() {
		// Stops whatever server field holds at the end, including a replacement that a test
		// started.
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
			// Idles before each check, so callbacks posted by request threads run first; done is
			// also tested on the first pass, before any sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after done, so a condition that turns true on the last
			// idle still passes.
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

	/** waitFor that also lets the host's time pass, so animations run. */
	protected static void animate(BooleanSupplier done) {
		waitFor(() -> {
			// Each check also moves the looper clock on by 100 ms, so a 1 s animation completes
			// after about ten checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.getAsBoolean();
		});
	}

	/** Scrolls the page's list to its last row, as a user does, so the page asks for the next one. */
	protected static void scrollToEnd(Activity page, ListView rows) {
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) page;
		// Passes first = 0, visible = count and total = count, so the last row counts as shown;
		// the idle state change that follows is where the page asks for more.
		listener.onScroll(rows, 0, rows.getCount(), rows.getCount());
		listener.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Idles the main looper until the list page's pending request has its answer. */
	protected static void answered(Activity page) {
		// Reads the page's private boolean field waiting; it must exist on the page's class, and a
		// null value fails when it is unboxed.
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(page, "waiting"));
	}

	/** Sends the request as device imei would; the stand-in's answer. */
	protected static String send(String imei, HttpRequest request) {
		// The URL is built while AppContext.imei holds the other device's id, so the request
		// carries that id; own is restored at once so the app keeps its own.
		String own = AppContext.imei;
		AppContext.imei = imei;
		String url = request.getUrl();
		AppContext.imei = own;
		// A plain GET through URL.openStream, which also goes through the proxy set by pointAt;
		// the whole body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Creates the account of device imei, as that phone would. */
	protected static void register(String imei, String nickName) {
		CreateAccountRequest request = new CreateAccountRequest();
		request.setNickName(nickName);
		send(imei, request);
	}

	/** Device imei posts a topic; returns its id. */
	protected static String post(String imei, String content) {
		CreateTopicRequest request = new CreateTopicRequest();
		request.setContent(content);
		send(imei, request);
		try {
			// After creating the topic, fetches GetTopicsRequest(0, 1) and returns the id of the
			// first entry in its topic array; JSON errors become IllegalStateException.
			return new JSONObject(send(imei, new GetTopicsRequest(0, 1))).getJSONArray("topic").getJSONObject(0).getString("id");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static void reply(String imei, String topicId, String content) {
		// The server's answer is discarded, so a refused reply is not noticed here.
		CreateReplyRequest request = new CreateReplyRequest();
		request.setTopicId(topicId);
		request.setContent(content);
		send(imei, request);
	}
}
