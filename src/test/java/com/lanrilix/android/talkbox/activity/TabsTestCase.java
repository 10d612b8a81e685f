package com.lanrilix.android.talkbox.activity;

import android.app.Activity;
import android.app.ActivityGroup;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.impl.CreateReplyRequest;
import com.lanrilix.android.logic.http.impl.CreateTopicRequest;
import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.talkbox.TalkBoxTestCase;
import com.lanrilix.android.util.AppContext;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The main tabs as the user reaches them, and the stand-in as other phones use it. */
public abstract class TabsTestCase extends TalkBoxTestCase {
	protected static final String OTHER = "860000000000002";
	protected AppContainer app;

	protected AppContainer start() {
		return app = Robolectric.buildActivity(AppContainer.class).setup().get();
	}

	/** Starts the main tabs and taps the tab (home's R.id) that shows cls. */
	protected <T extends Activity> T open(int tab, Class<T> cls) {
		start().findViewById(tab).performClick();
		return child(app, cls);
	}

	protected static <T extends Activity> T child(ActivityGroup group, Class<T> cls) {
		return cls.cast(group.getLocalActivityManager().getActivity(cls.getName()));
	}

	/** Sends request as device imei would; returns the stand-in's answer. */
	protected static JSONObject send(String imei, HttpRequest request) throws Exception {
		String own = AppContext.imei;
		AppContext.imei = imei;
		String url = request.getUrl();
		AppContext.imei = own;
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Device imei posts a topic; returns its id. */
	protected static String post(String imei, String content) throws Exception {
		CreateTopicRequest request = new CreateTopicRequest();
		request.setContent(content);
		send(imei, request);
		return send(imei, new GetTopicsRequest(0, 1)).getJSONArray("topic").getJSONObject(0).getString("id");
	}

	protected static void reply(String imei, String topicId, String content) throws Exception {
		CreateReplyRequest request = new CreateReplyRequest();
		request.setTopicId(topicId);
		request.setContent(content);
		send(imei, request);
	}
}
