/*
 * Sends the checkAccount command, which carries only the fixed fields, the version and this
 * device's imei. When resultCode is 0, parseResponse reads the nested UserInfo object into a User
 * that getUser returns.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.model.User;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccountRequest extends HttpRequest
{

	/**
	 * Null until a successful parse, and also null after a failed one, so callers test it before
	 * use.
	 */
	private User user;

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
			// Unlike ChangeAccountRequest, nickname and imei sit inside the UserInfo object here,
			// not at the top level of the reply.
			JSONObject userObject = rootObject.getJSONObject(RequestKey.USER);
			if (userObject != null)
			{
				user = new User();
				user.nickName = userObject
						.getString(RequestKey.USER_NICKNAME);
				user.id = userObject.getString(RequestKey.IMEI);
			}
		}

	}

	@Override
	public String getUrl()
	{

		// No value chosen by the caller goes into this query; only AppContext.VERSION and
		// AppContext.imei vary between calls.
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=checkAccount")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}

	public User getUser()
	{
		return user;
	}

}
