/*
 * Defines the contract every request here follows: getUrl builds the full request address, the
 * server reply is placed in responseContent, and parseResponse turns that text into resultCode
 * plus typed results that callers read through getters. responseContent is protected and is never
 * assigned in this class, so it must be filled before parseResponse runs.
 */
package com.lanrilix.android.logic.http;

import org.json.JSONException;

public abstract class HttpRequest
{
	public static final String FILE_SUFIX = ".apk";
	public static final String BASE_URL = "http://talk.chatapp.example/talk.ashx?content=";
	public static final String APK_PATH = "http://app.chatapp.example";
	public static final String R_PATH = "http://down.chatapp.example/";
	public static final String AND = "&";
	protected int requestType;
	protected String responseContent;
	protected String requestParas = "";
	/**
	 * Stays -1 until a parse reads the server's code, so -1 means no response has been parsed yet,
	 * while 0 is the success value the subclasses test for.
	 */
	protected int resultCode = -1;

	public abstract void createRequestBody()
			throws JSONException;

	/*
	 * parse the server response data
	 */
	public abstract void parseResponse()
			throws JSONException;

	/*
	 * get the request url
	 */
	public abstract String getUrl();

	/*
	 * get the raw request parameters
	 */
	public String getRequestParas()
	{
		return requestParas;
	}

	public int getRequestType()
	{
		return requestType;
	}

	public int getResultCode()
	{
		return resultCode;
	}

}
