/*
 * Fetches one page of topics from the talk service and turns the JSON reply into Topic objects,
 * each with its publisher. getUrl picks a server command from the type given to the constructor,
 * then packs the paging, device and target-user values into one encrypted query string.
 * parseResponse fills the list only when resultCode is 0. The setters must run before getUrl for
 * their values to be sent, and getTopics only returns data after parseResponse has run.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.model.User;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicsRequest extends HttpRequest {

	/**
	 * Selector values for the constructor's type argument, each mapped to a server command in
	 * getUrl; for example, TYPE_NEW_REPLY sends "getHotTopic".
	 */
	public static final int TYPE_LATEST = 0;
	public static final int TYPE_NEW_REPLY = 1;
	public static final int TYPE_MINE = 2;
	public static final int TYPE_MY_REPLIED = 3;
	public static final int TYPE_BY_ID = 4;

	protected int pageIndex = 1;
	protected int countPerPage = 30;
	/**
	 * Sent as hisImei, the device id of the user whose topics are requested; if it is never set,
	 * StringBuilder appends the text "null".
	 */
	private String imei;

	private int type;

	public GetTopicsRequest(int type, int countPerPage) {
		this.type = type;
		this.countPerPage = countPerPage;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	/**
	 * Assigned only by a parseResponse call whose resultCode is 0, so before that getTopics
	 * returns null rather than an empty list.
	 */
	private List<Topic> topics;

	public List<Topic> getTopics() {
		return topics;
	}

	@Override
	public void createRequestBody() throws JSONException {
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// resultCode arrives as a string, so a non-numeric value throws NumberFormatException from
		// Integer.valueOf rather than JSONException.
		resultCode = Integer.valueOf(rootObject.getString("resultCode"));
		if (resultCode == 0) {
			JSONArray topicsArray = rootObject.getJSONArray("topic");
			if (topicsArray != null) {
				topics = new ArrayList<Topic>();
				int l = topicsArray.length();
				for (int i = 0; i < l; i++) {
					JSONObject topicObject = topicsArray.getJSONObject(i);
					if (topicObject != null) {
						Topic topic = new Topic();
						topic.id = topicObject.getString("id");
						topic.content = topicObject.getString("topicContent");
						topic.createDate = topicObject.getString("createDate");
						User user = new User();
						user.id = topicObject.getString("imei");
						user.nickName = topicObject.getString("nickName");
						topic.publisher = user;
						// Every count is a string parsed with Long.valueOf, so one missing or
						// non-numeric field throws and abandons the whole page, not just that
						// topic.
						topic.vistCount = Long.valueOf(topicObject.getString("visitCount"));
						topic.likeCount = Long.valueOf(topicObject.getString("likeCount"));
						topic.dislikeCount = Long.valueOf(topicObject.getString("dislikeCount"));
						topic.replyCount = Long.valueOf(topicObject.getString("replyCount"));
						topic.type = Integer.valueOf(topicObject.getString("topicType"));
						topic.batType = Integer.valueOf(topicObject.getString("batType"));
						// voice topics carry a downloadable recording
						if (topic.type == 1) {
							topic.rid = topicObject.getString("voiceId");
							topic.duration = Integer.valueOf(topicObject.getString("range"));
							topic.rUrl = "http://voice.chatbox.example/" + topicObject.getString("path");
						}
						topics.add(topic);
					}
				}
			}
		}
	}

	@Override
	public String getUrl() {
		// An unknown type matches no case and leaves cmd empty, so the request goes out with an
		// empty type value.
		String cmd = "";
		switch (type) {
		case TYPE_LATEST:
			cmd = "getTopic";
			break;
		case TYPE_NEW_REPLY:
			cmd = "getHotTopic";
			break;
		case TYPE_MINE:
			cmd = "getMyTopic";
			break;
		case TYPE_MY_REPLIED:
			cmd = "getMyReplyTopic";
			break;
		case TYPE_BY_ID:
			cmd = "getTopicByImei";
			break;
		}
		// query parameters are AES-encrypted into the single "content" field
		String url = "http://talk.chatbox.example/talk.ashx" + "?content=";
		StringBuilder sb = new StringBuilder();
		// Pairs are joined as raw key=value text, such as "cid=1&type=getTopic&...&pageIndex=1",
		// and only the encrypted result is URL-encoded.
		sb.append("cid=1");
		sb.append("&type=").append(cmd);
		sb.append("&version=").append(AppContext.VERSION);
		sb.append("&platform=").append("android");
		sb.append("&imei=").append(AppContext.imei);
		sb.append("&countPerPager=").append(countPerPage);
		sb.append("&pageIndex=").append(pageIndex);
		sb.append("&hisImei=").append(imei);
		url += URLEncoder.encode(AES.encrypt(sb.toString(), "YOUR_AES_KEY_16B"));
		return url;
	}
}
