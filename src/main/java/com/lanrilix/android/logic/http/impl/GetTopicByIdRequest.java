/*
 * Fetches one topic by id with the getTopicById command. On resultCode 0 it builds a Topic from
 * the topic object: text fields, a publisher User, the counters and type flags, and, for type 1,
 * the voice id, duration and a full voice URL.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.model.User;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicByIdRequest extends HttpRequest
{
	private String topicId;
	/**
	 * Null until a successful parse. It is assigned before its fields are read, so a failure
	 * partway leaves a partly filled Topic.
	 */
	private Topic topic;

	public Topic getTopic()
	{
		return topic;

	}

	public void setTopicId(String topicId)
	{
		this.topicId = topicId;
	}

	@Override
	public void createRequestBody()
			throws JSONException
	{
	}

	@Override
	public void parseResponse()
			throws JSONException
	{
		JSONObject root = new JSONObject(responseContent);
		resultCode = Integer.valueOf(root.getString(RequestKey.RESULT_CODE));

		if (resultCode == 0)
		{
			// The inner braces only scope the building code; the topic object is read from the key
			// topic.
			JSONObject topicObject = root.getJSONObject(RequestKey.TOPICS);
			{
				topic = new Topic();

				topic.id = topicObject.getString(RequestKey.TOPIC_ID);
				topic.content = topicObject.getString(RequestKey.TOPIC_CONTENT);
				topic.createDate = topicObject.getString(RequestKey.TOPIC_CREATEDATE);
				User user = new User();
				user.id = topicObject.getString(RequestKey.IMEI);
				user.nickName = topicObject.getString(RequestKey.USER_NICKNAME);
				topic.publisher = user;
				// Each counter is sent as text and parsed with Long.valueOf. Non-numeric text
				// throws NumberFormatException, which is not caught here and stops the rest of the
				// parse.
				topic.vistCount = Long.valueOf(topicObject.getString(RequestKey.TOPIC_COUNT));
				topic.likeCount = Long.valueOf(topicObject.getString(RequestKey.TOPIC_LIKE));
				topic.dislikeCount = Long.valueOf(topicObject.getString(RequestKey.TOPIC_DISLIKE));
				topic.replyCount = Long.valueOf(topicObject.getString(RequestKey.TOPIC_REPLY));

				topic.type = Integer.valueOf(topicObject.getString(RequestKey.TOPIC_TYPE));
				// type and batType are required on every topic; a missing one throws JSONException
				// even for text topics.
				topic.batType = Integer.valueOf(topicObject.getString(RequestKey.TOPIC_BAT));
				// type 1 is a voice topic
				if (topic.type == 1)
				{
					topic.rid = topicObject.getString(RequestKey.RID);
					topic.duration = Integer.valueOf(topicObject.getString(RequestKey.R_DURATION));
					// The stored path is appended unchanged to a fixed voice host to form the
					// playable address, so the path must not start with a slash if a double slash
					// is unwanted.
					topic.rUrl = new StringBuilder().append("http://voice.chatapp.example/").append(topicObject.getString(RequestKey.R_PATH)).toString();
				}
			}
		}
	}

	@Override
	public String getUrl()
	{
		// topicId is appended after the imei without Uri.encode, then the query is encrypted and
		// URL-encoded like every other request here.
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=getTopicById")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).append(AND)
								.append("topicId=").append(topicId).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}
}
