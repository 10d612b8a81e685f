/*
 * Posts a reply to a topic. Setters fill the topic id, content, type, replyType, @ target and
 * audio id, and getUrl sends all of them in one encrypted query. On resultCode 0, parseResponse
 * builds a Reply from the nested reply object, with a publisher User and, when the type is not 0,
 * a toUser for the @ target.
 */
package com.lanrilix.android.logic.http.impl;

import android.net.Uri;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.model.Reply;
import com.lanrilix.android.model.User;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// 创建评论对象
public class CreateReplyRequest extends HttpRequest
{
	// 评论所属话题
	private String topicId;
	// 评论类型
	private int type = 0;
	// 评论内容 
	private String content;
	/**
	 * Sent as replyType, a separate field from type; both default to 0 when no setter is called.
	 */
	private int replyType = 0;
	// @的对象ID
	private String at;
	// 音频id
	private String rid;

	/**
	 * Null until a reply with resultCode 0 has been parsed.
	 */
	private Reply reply;

	public Reply getReply()
	{
		return reply;
	}

	public void setAt(String at)
	{
		this.at = at;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setReplyType(int replyType)
	{
		this.replyType = replyType;
	}

	public void setRid(String rid)
	{
		this.rid = rid;
	}

	public void setTopicId(String topicId)
	{
		this.topicId = topicId;
	}

	public void setContent(String content)
	{
		this.content = content;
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
			// The new reply is nested under the literal key reply, which is not among the
			// RequestKey constants.
			JSONObject replyJsonObject = rootObject.getJSONObject("reply");
			reply = new Reply();
			reply.id = replyJsonObject.getString(RequestKey.REPLY_ID);
			reply.content = replyJsonObject
					.getString(RequestKey.REPLY_CONTENT);
			reply.crateDate = replyJsonObject
					.getString(RequestKey.REPLY_CREATEDATE);

			User user = new User();
			user.id = replyJsonObject.getString(RequestKey.IMEI);
			user.nickName = replyJsonObject.getString(RequestKey.USER_NICKNAME);
			reply.publisher = user;
			reply.topicId = replyJsonObject
					.getString(RequestKey.REPLY_TOPIC_ID);
			// Parsing the type and the @ fields is wrapped so that a failure there only prints a
			// stack trace. The reply keeps its id, content, date, publisher and topicId. Example:
			// with type "1" but no toimei field, toUser is created, its id stays null, and the
			// reply is still returned.
			try
			{
				reply.type = Integer.valueOf(replyJsonObject
						.getString(RequestKey.REPLY_TYPE));
				// Type 0 means there is no @ target; any other value makes the parser read toimei
				// and tonickName.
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
		}
	}

	@Override
	public String getUrl()
	{
		// Only content is Uri-encoded; topicId, at and rid are appended as they stand. A field
		// that was never set is appended by StringBuilder as the text null.
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=createReply")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).append(AND)
								.append("topicId=").append(topicId).append(AND)
								.append("content=").append(Uri.encode(content)).append(AND)
								.append("replyType=").append(replyType).append(AND)
								.append("type=").append(type).append(AND).append("at=")
								.append(at).append(AND).append("rid=").append(rid).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}
}
