/*
 * Fetches one page of replies to a topic with the getReply command. When resultCode is 0, each
 * object in the reply array is turned into a Reply with a publisher User and, for a non-zero type,
 * a toUser. The topic id and page index must be set before getUrl.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.model.Reply;
import com.lanrilix.android.model.User;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReplyRequest extends HttpRequest
{
	/**
	 * Pages start at 1. countPerPager has no setter, so every request sends 50 as the page size.
	 */
	private int pageIndex = 1;
	private int countPerPager = 50;
	private String topicId;
	private List<Reply> replies;

	public List<Reply> getReplies()
	{
		return replies;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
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
		JSONObject rootObject = new JSONObject(this.responseContent);
		this.resultCode = Integer.valueOf(rootObject
				.getString(RequestKey.RESULT_CODE));
		if (this.resultCode == 0)
		{
			// REPLIES has the value topic, so the reply list is read from the field of that name.
			JSONArray replyArray = rootObject
					.getJSONArray(RequestKey.REPLIES);
			if (replyArray != null)
			{
				// A new list is made on each successful parse; an empty array leaves an empty
				// list, while a failed resultCode leaves replies as it was.
				replies = new ArrayList<Reply>();
				int l = replyArray.length();
				for (int i = 0; i < l; i++)
				{
					JSONObject replyJsonObject = replyArray
							.getJSONObject(i);
					// Entries are skipped only when this test fails; entries that getJSONObject
					// rejects raise JSONException and stop the whole parse.
					if (replyJsonObject != null)
					{
						Reply reply = new Reply();
						reply.id = replyJsonObject
								.getString(RequestKey.REPLY_ID);
						reply.content = replyJsonObject
								.getString(RequestKey.REPLY_CONTENT);
						reply.crateDate = replyJsonObject
								.getString(RequestKey.REPLY_CREATEDATE);

						User user = new User();
						user.id = replyJsonObject.getString(RequestKey.IMEI);
						user.nickName = replyJsonObject
								.getString(RequestKey.USER_NICKNAME);
						reply.publisher = user;
						reply.topicId = replyJsonObject
								.getString(RequestKey.REPLY_TOPIC_ID);
						// A bad or missing type or @ field prints a stack trace and keeps the
						// reply as parsed so far. Example: type "2" without tonickName gives a
						// toUser with an id but no nickname.
						try
						{
							reply.type = Integer.valueOf(replyJsonObject
									.getString(RequestKey.REPLY_TYPE));
							if (reply.type != 0)
							{
								reply.toUser = new User();
								reply.toUser.id = replyJsonObject
										.getString(RequestKey.REPLY_AT_ID);
								reply.toUser.nickName = replyJsonObject
										.getString(RequestKey.REPLY_AT_NICKNAME);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// Placed after the try block so that a reply is added even when parsing
						// its type failed.
						replies.add(reply);
					}
				}
			}
		}
	}

	@Override
	public String getUrl()
	{
		// topicId is appended without Uri.encode, after the imei, page size and page index fields.
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=getReply")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).append(AND)
								.append("countPerPager=").append(countPerPager).append(AND)
								.append("pageIndex=").append(pageIndex).append(AND)
								.append("topicId=").append(topicId).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}
}
