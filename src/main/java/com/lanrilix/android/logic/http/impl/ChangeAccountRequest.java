/*
 * Asks the server to change this device's nickname. The caller sets the old and new nicknames
 * before getUrl, which puts both into an encrypted query. After the reply is parsed, getUser
 * returns a User holding the nickname and imei the server sent back, but only when resultCode is
 * 0.
 */
package com.lanrilix.android.logic.http.impl;

import android.net.Uri;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.model.User;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAccountRequest extends HttpRequest
{
	private String oldNickname;
	private String newNickname;
	/**
	 * Stays null unless a parsed reply has resultCode 0, so callers must check getResultCode or
	 * test for null before using getUser.
	 */
	private User user;

	public User getUser()
	{
		return user;
	}

	public void setOldNickname(String nickname)
	{
		this.oldNickname = nickname;
	}

	public void setNewNickname(String nickname)
	{
		this.newNickname = nickname;
	}

	@Override
	public void createRequestBody() throws JSONException
	{

	}

	@Override
	public void parseResponse() throws JSONException
	{
		JSONObject rootObject = new JSONObject(this.responseContent);
		this.resultCode = Integer.valueOf(rootObject
				.getString(RequestKey.RESULT_CODE));
		// Example: a reply whose resultCode is "0" yields a User built from the top-level nickName
		// and imei fields, while a resultCode of "3" leaves user null.
		if (this.resultCode == 0)
		{
			user = new User();
			user.nickName = rootObject
					.getString(RequestKey.USER_NICKNAME);
			user.id = rootObject.getString(RequestKey.IMEI);
		}
	}

	@Override
	public String getUrl()
	{
		// Each nickname is passed through Uri.encode so that an & or = inside a name cannot split
		// the plain query. The whole query is then encrypted with the given key string, and the
		// encrypted text is URL-encoded before it is appended after BASE_URL.
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=changeNickName")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).append(AND)
								.append("old=").append(Uri.encode(oldNickname)).append(AND)
								.append("new=").append(Uri.encode(newNickname)).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}
}
