/*
 * Receives the outcome of a background file upload or download.
 */
package com.lanrilix.android.logic.uploader;

public interface FileCallBack {
	public void onFileTransferSuccessed(String result);

	public void onFileTransferFailed(String error);
}
