/*
 * Moves files to and from HTTP endpoints, starting a new thread for each call and reporting
 * through FileCallBack. upload streams a local file as the request body and passes back the
 * server's reply text. downLoad writes a response body to a file under a given directory and
 * passes back its absolute path. Callbacks run on the worker thread, not the caller's, and any
 * exception becomes a failure callback carrying its message.
 */
package com.lanrilix.android.logic.uploader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileTransfer {
	public static void upload(final FileCallBack callBack, final File file,
			final String url, final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL requestUrl = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) requestUrl
							.openConnection();
					// The range value goes out as a request header named "range", written as
					// decimal text.
					connection.setRequestProperty("range", range + "");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					DataOutputStream outputStream = new DataOutputStream(
							connection.getOutputStream());
					StringBuffer sBuffer = new StringBuffer();
					FileInputStream fis = new FileInputStream(file);
					// The file is copied in 1024-byte chunks; write receives only the count
					// actually read, so the final partial chunk sends no leftover bytes.
					byte[] out = new byte[1024];
					int length = -1;
					while ((length = fis.read(out)) != -1) {
						outputStream.write(out, 0, length);
					}
					fis.close();
					outputStream.flush();
					outputStream.close();

					// the server answers with the id of the stored resource
					InputStream inputStream = connection.getInputStream();
					byte[] res = new byte[8];
					int read;
					while ((read = inputStream.read(res)) != -1) {
						sBuffer.append(new String(res, 0, read));
					}
					inputStream.close();
					connection.disconnect();
					// Trimming drops surrounding whitespace, so a reply of "42\n" is reported as
					// "42".
					String resourceId = sBuffer.toString().trim();
					if (callBack != null)
						callBack.onFileTransferSuccessed(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
					if (callBack != null)
						callBack.onFileTransferFailed(e.getMessage());
				}

			}
		}).start();
	}

	public static void downLoad(final FileCallBack callBack, final String url,
			final String localPath, final String localfileName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File baseDir = new File(localPath + File.separator);
				try {
					URL requestUrl = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) requestUrl
							.openConnection();
					connection.setDoInput(true);
					File file = new File(localPath + File.separator
							+ localfileName);
					// Rejects a name that resolves outside localPath, such as "../x", before any
					// file is deleted or created.
					if (!isInside(baseDir, file)) {
						throw new IOException("Invalid file name: "
								+ localfileName);
					}
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					// The file was just recreated empty, so opening it in append mode still writes
					// from byte 0.
					FileOutputStream fos = new FileOutputStream(file, true);
					byte[] out = new byte[1024];
					connection.connect();
					InputStream inputStream = connection.getInputStream();
					int length = -1;

					while ((length = inputStream.read(out)) != -1) {
						fos.write(out, 0, length);
					}
					fos.close();
					inputStream.close();
					connection.disconnect();
					if (callBack != null) {
						callBack.onFileTransferSuccessed(file
								.getAbsolutePath());
					}

				} catch (Exception e) {
					// drop the partially written file
					File file = new File(localPath + File.separator
							+ localfileName);
					// The same containment check guards the cleanup, so a failed download never
					// deletes a file outside localPath.
					if (isInside(baseDir, file)) {
						file.delete();
					}
					e.printStackTrace();
					if (callBack != null)
						callBack.onFileTransferFailed(e.getMessage());
				}

			}
		}).start();
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
	 * The added separator stops a sibling such as "/data/voice2" from matching the base
	 * "/data/voice", and any IOException counts as outside.
	 */
	private static boolean isInside(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
