/*
 * Reports a topic with a free-text reason by sending an encrypted createReport command, and keeps
 * only the resultCode of the reply. Set both the topic id and the reason before calling getUrl.
 */
package com.lanrilix.android.logic.http.impl;

import android.net.Uri;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTopicRequest extends HttpRequest {
	private String topicId;
	private String reason;

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public void createRequestBody() throws JSONException {
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
	}

	@Override
	public String getUrl() {
		String url = "http://talk.chatbox.example/talk.ashx" + "?content=";
		StringBuilder sb = new StringBuilder();
		sb.append("cid=1");
		sb.append("&type=createReport");
		sb.append("&version=").append(AppContext.VERSION);
		sb.append("&platform=android");
		sb.append("&imei=").append(AppContext.imei);
		// Uri.encode percent-encodes the user's reason before encryption, so an "&" or "=" typed
		// into it cannot split it into extra parameters. The whole string is then URL-encoded
		// again after encryption.
		sb.append("&reason=").append(Uri.encode(reason));
		sb.append("&topicId=").append(topicId);
		url += URLEncoder.encode(AES.encrypt(sb.toString(), "YOUR_AES_KEY_16B"));
		return url;
	}
}
