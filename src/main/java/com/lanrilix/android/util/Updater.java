/*
 * Streams the URL into a file named talkbox plus HttpRequest.FILE_SUFIX in FileHelper's download
 * folder, reporting to the handler as it goes. absupdateFilePath is set just before DONE is sent,
 * so whoever handles DONE can read the path from there.
 */
package com.lanrilix.android.util;

import android.os.Handler;

import com.lanrilix.android.logic.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package into FileHelper's download folder on its own thread: what 101
 * with the percent as an Integer, 103 when done, 102 on failure.
 */
public class Updater implements Runnable
{
	public static final int PROGRESS = 101;
	public static final int FAILED = 102;
	public static final int DONE = 103;
	public static String absupdateFilePath;
	private Handler handler;
	private String url;

	public Updater(Handler handler, String url)
	{
		this.handler = handler;
		this.url = url;
	}

	public void startdownLoadupdate()
	{
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			FileHelper.createDownloadDir();
			File file = new File(FileHelper.getDownloadDir(), "talkbox" + HttpRequest.FILE_SUFIX);
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			long done = 0;
			int lastPercent = -1;
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
				done += read;
				// Percent is bytes so far over Content-Length, computed in long arithmetic; for
				// example, 51200 of 204800 bytes gives 25. With no known length it stays 0, and
				// PROGRESS is sent only when the whole percent changes.
				int percent = length > 0 ? (int) (done * 100 / length) : 0;
				if (percent != lastPercent)
				{
					lastPercent = percent;
					handler.obtainMessage(PROGRESS, Integer.valueOf(percent)).sendToTarget();
				}
			}
			out.close();
			in.close();
			absupdateFilePath = file.getAbsolutePath();
			handler.sendEmptyMessage(DONE);
		} catch (Exception e)
		{
			e.printStackTrace();
			handler.sendEmptyMessage(FAILED);
		}
	}
}
