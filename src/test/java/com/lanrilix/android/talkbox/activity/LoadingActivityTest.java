package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.TalkBoxTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoadingActivityTest extends TalkBoxTestCase {

	@Test
	public void unreachableServerShowsNetworkError() {
		server.stop();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_container).getVisibility());
	}
}
