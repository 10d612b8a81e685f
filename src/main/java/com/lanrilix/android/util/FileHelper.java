/*
 * Resolves talkbox/download under external storage and creates it, with any missing parents, on
 * demand. It hands a downloaded APK to the system installer through a view intent typed as an
 * Android package.
 */
package com.lanrilix.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileHelper
{
	/** Where the update package is downloaded. */
	public static File getDownloadDir()
	{
		return new File(Environment.getExternalStorageDirectory(), "talkbox" + File.separator + "download");
	}

	public static void createDownloadDir()
	{
		File dir = getDownloadDir();
		if (!dir.exists())
		{
			dir.mkdirs();
		}
	}

	/** Opens the package installer for the given file. */
	public static void installApkFile(Context context, String path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
