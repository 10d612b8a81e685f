/*
 * Sends the createTopic command with the text content, a type, a batType and an audio id taken
 * from the setters. Only the server's resultCode is read back.
 */
package com.lanrilix.android.logic.http.impl;

import android.net.Uri;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// 创建话题对象
public class CreateTopicRequest extends HttpRequest
{
	/**
	 * type and batType are both sent as plain integers and default to 0 when no setter is called.
	 */
	private int type = 0;
	private String content;
	private int batType = 0;
	// 音频id
	private String rid;

	public void setType(int type)
	{
		this.type = type;
	}

	public void setRid(String rid)
	{
		this.rid = rid;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setBatType(int batType)
	{
		this.batType = batType;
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
		// The reply is not read for a new topic id, so callers learn only the result code.
		this.resultCode = Integer.valueOf(rootObject
				.getString(RequestKey.RESULT_CODE));
	}

	@Override
	public String getUrl()
	{
		// Only content is Uri-encoded. rid is appended as it stands, so a text topic with no audio
		// id sends rid=null, because StringBuilder writes a null String that way.
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=createTopic")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).append(AND)
								.append("content=").append(Uri.encode(content)).append(AND).append("type=")
								.append(type).append(AND).append("batType=").append(batType)
								.append(AND).append("rid=").append(rid).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}

}
