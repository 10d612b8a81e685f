/*
 * Runs each request on a new thread: the request builds its body, its URL is opened, and only on
 * status 200 is the response read as UTF-8 into responseContent and parsed. The status, or −1
 * after any exception, is then put into the message, which is sent only if one was given.
 */
package com.lanrilix.android.logic.http;

import android.content.Context;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request on its own thread and answers through the message, with the HTTP status as
 * "httpCode" in its data. A failure answers too, with a code other than 200.
 */
public class RequestManager
{
	public static void sendRequest(Context context, final HttpRequest request, final Message message)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int httpCode = -1;
				try
				{
					request.createRequestBody();
					HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
					httpCode = connection.getResponseCode();
					if (httpCode == HttpURLConnection.HTTP_OK)
					{
						request.responseContent = read(connection.getInputStream());
						request.parseResponse();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// Resetting to −1 covers failures after the status was read, so a 200 whose
					// body could not be read or parsed is reported as −1.
					httpCode = -1;
				}
				if (message != null)
				{
					message.getData().putInt(RequestKey.HTTP_CODE, httpCode);
					message.sendToTarget();
				}
			}
		}).start();
	}

	private static String read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
