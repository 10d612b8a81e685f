/*
 * Tests AppContainer's update check through the server's version. A server with a newer version
 * brings an offer dialog; accepting it downloads the package, shows progress up to 100%, and
 * starts a view intent on the saved file. A check from the More tab against the same version only
 * toasts that there is no update.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lanrilix.android.server.TalkServer;
import com.lanrilix.android.talkbox.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppContainerTest extends TabsTestCase {

	@Test
	public void newerVersionOfferedDownloadedAndInstalled() throws Exception {
		// Replaces the base server with one that reports "2.0" and holds 50000 bytes with byte 1
		// set to 7, so the saved file can be compared byte for byte.
		server.stop();
		byte[] apk = new byte[50000];
		apk[1] = 7;
		server = new TalkServer("2.0", apk);
		pointAt(server.start());
		start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.content_update) + "2.0", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent, because getNextStartedActivity
		// consumes it.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog must have reached 100% and been dismissed by the time the install
		// intent is started.
		assertEquals(app.getString(R.string.content_updating) + "100%", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The intent's data path names the saved file, and its bytes must match what the server
		// sent.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install[0].getData().getPath())));
	}

	@Test
	public void checkOnDemandSaysUpToDate() {
		open(R.id.more_tab, MoreActivity.class).findViewById(R.id.check_update).performClick();
		assertEquals(app.getString(R.string.update_checking), ShadowToast.getTextOfLatestToast());
		waitFor(() -> app.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast()));
		// No offer dialog appears when the versions match.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
