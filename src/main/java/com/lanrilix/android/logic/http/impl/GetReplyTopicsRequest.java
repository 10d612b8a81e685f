/*
 * Sends the same getMyReplyTopic command with the same fields as GetMyReplyTopics, and parsing is
 * again taken from GetTopicsRequest. The only difference is field order in the query: here the
 * page size and page index come before the imei.
 */
package com.lanrilix.android.logic.http.impl;

import com.lanrilix.android.util.AES;
import com.lanrilix.android.util.AppContext;

import java.net.URLEncoder;

public class GetReplyTopicsRequest extends GetTopicsRequest
{
	public static final int ORDERBY_DESC = 0;
	public static final int ORDERBY_ASC = 1;

	public static final int TIME_ALL = 0;
	public static final int TIME_WEEK = 2;
	public static final int TIME_MONTH = 1;
	private int order = 0;
	private int time = 0;

	/**
	 * Passes 0 and the page size to the GetTopicsRequest constructor, as GetMyReplyTopics does.
	 */
	public GetReplyTopicsRequest(int countPerPage)
	{
		super(0, countPerPage);
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public void setTime(int time)
	{
		this.time = time;
	}

	@Override
	public String getUrl()
	{
		// The time and order values default to 0, so without the setters the query sends time=0
		// and order=0.
		return new StringBuilder().append(BASE_URL)
				.append(URLEncoder.encode(
						AES.encrypt(new StringBuilder().append("cid=1&type=getMyReplyTopic")
								.append(AND).append("version=").append(AppContext.VERSION)
								.append(AND).append("platform=android").append(AND)
								.append("countPerPager=").append(countPerPage).append(AND)
								.append("pageIndex=").append(pageIndex).append(AND)
								.append("imei=").append(AppContext.imei).append(AND)
								.append("time=").append(time).append(AND).append("order=")
								.append(order).toString(), "AES_KEY_16_BYTES")))
				.toString();
	}
}
