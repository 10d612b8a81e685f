/*
 * Fetches this device's messages with the getMessage command. When resultCode is 0, each element
 * of the message array becomes a NotificationItem in a new list that getNotificationItems returns.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.logic.http.HttpRequest;
import com.lanrilix.android.logic.http.RequestKey;
import com.lanrilix.android.model.NotificationItem;
import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageRequest extends HttpRequest
{
	/**
	 * Package-private and null until a successful parse; each successful parse replaces it with a
	 * new list.
	 */
	List<NotificationItem> notificationItems;

	public List<NotificationItem> getNotificationItems()
	{
		return notificationItems;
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
			// The array key and the item field names here are literals, not RequestKey constants.
			JSONArray items = root.getJSONArray("message");

			if (items != null)
			{
				// A new list is made on every parse, so parsing again replaces the earlier items
				// instead of adding to them; an empty array gives an empty list, not null.
				notificationItems = new ArrayList<NotificationItem>();

				// If any item lacks one of the five fields, getString throws in the middle of the
				// loop. The list then keeps the items built before the failing one, because it was
				// assigned before the loop started.
				for (int i = 0; i < items.length(); i++)
				{
					JSONObject notiJsonObject = items.getJSONObject(i);
					NotificationItem item = new NotificationItem();
					item.id = notiJsonObject.getString("id");
					item.content = notiJsonObject.getString("replyContent");
					item.nickName = notiJsonObject.getString("nickName");
					item.fromImei = notiJsonObject.getString("fromimei");
					item.topicId = notiJsonObject.getString("topicId");
					notificationItems.add(item);
				}
			}
		}
	}

	@Override
	public String getUrl()
	{
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=getMessage")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("imei=").append(AppContext.imei).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}
}
