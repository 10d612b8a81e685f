/*
 * Sends the clearAllMessage command for this device's imei and reads back nothing but the server's
 * resultCode.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearAllMessageRequest extends HttpRequest
{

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
		// A missing resultCode field raises JSONException, and a value that is not numeric text
		// makes Integer.valueOf throw NumberFormatException.
		this.resultCode = Integer.valueOf(rootObject
				.getString(RequestKey.RESULT_CODE));
	}

	@Override
	public String getUrl()
	{
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=clearAllMessage")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}

}
