/*
 * Tests the guide pager: its page dots follow the current page, and the enter button leaves the
 * pager. When it is built from LoadingActivityTest.start's first-run intent, entering starts
 * AppContainer and finishes the pager. When it is built with no intent, as opened from More, it
 * only finishes.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.TalkBoxTestCase;
import com.lanrilix.android.util.AppContext;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutViewPagerTest extends TalkBoxTestCase {

	private static int dot(AboutViewPager about, int id) {
		// Returns the resource id the dot's drawable was created from, for example
		// R.drawable.dot_on for the current page.
		return shadowOf(((ImageView) about.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void enter(AboutViewPager about) {
		((ViewPager) about.findViewById(R.id.viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		about.findViewById(R.id.button1).performClick();
	}

	@Test
	public void firstRunLeadsIntoAppFromMoreCloses() throws IOException {
		// This device must have an account for the loading check to hand its first-run intent on
		// to the pager.
		register(AppContext.imei, "me");
		AboutViewPager about = Robolectric.buildActivity(AboutViewPager.class, LoadingActivityTest.start()).setup().get();
		assertEquals(R.drawable.dot_on, dot(about, R.id.dot1));
		assertEquals(R.drawable.dot, dot(about, R.id.dot3));
		enter(about);
		assertEquals(R.drawable.dot, dot(about, R.id.dot1));
		assertEquals(R.drawable.dot_on, dot(about, R.id.dot3));
		assertEquals(AppContainer.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());

		// No intent, so the pager reads no first-run extra.
		AboutViewPager fromMore = Robolectric.buildActivity(AboutViewPager.class).setup().get();
		enter(fromMore);
		assertTrue(fromMore.isFinishing());
		assertNull(shadowOf(fromMore).getNextStartedActivity());
	}
}
