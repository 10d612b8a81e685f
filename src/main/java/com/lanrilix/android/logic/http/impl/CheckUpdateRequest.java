/*
 * Sends the checkUpdate command and reads back whether an update is needed, whether it is forced,
 * a download URL and a description. The extra fields are read only when a successful reply says an
 * update is needed, and the getters expose them afterwards.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateRequest extends HttpRequest
{
	/**
	 * Both codes start at 1, and a reply with a non-zero resultCode never replaces them, so they
	 * read 1 until a successful parse; check getResultCode before trusting them.
	 */
	private int mNeedUpdateCode = 1;// 1 need
	private int mForceUpdateCode = 1;// 1 force
	private String mUpdateUrl;
	private String desc;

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
			mNeedUpdateCode = Integer.valueOf(rootObject
					.getString(RequestKey.NEED_UPDATE));
			// The force flag, URL and description are read only when needUpdate is 1. Example:
			// with needUpdate "0", a new object keeps forceUpdate at 1 and both the URL and desc
			// at null.
			if (mNeedUpdateCode == 1)
			{
				mForceUpdateCode = Integer.valueOf(rootObject
						.getString(RequestKey.FORCE_UPDATE));
				mUpdateUrl = rootObject.getString(RequestKey.UPDATE_DOWNLOADURL);
				desc = rootObject.getString(RequestKey.UPDATE_DESC);
			}
		}
	}

	@Override
	public String getUrl()
	{
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=checkUpdate")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}

	public int getNeedUpdateCode()
	{
		return mNeedUpdateCode;
	}

	public int getForceUpdateCode()
	{
		return mForceUpdateCode;
	}

	public String getUpdateUrl()
	{
		return mUpdateUrl;
	}


	public String getDesc()
	{
		return desc;
	}
}
