/*
 * Checks that each bottom tab swaps the activity that AppContainer's LocalActivityManager shows,
 * and the art of the three tab icons. It also checks that back on the topics tab toasts the quit
 * prompt. assertArt compares the resource each icon's background was created from, in the order
 * topic, mine, setting.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.lanrilix.android.talkbox.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppContainerTabsTest extends TopicsTestCase {

	@Test
	public void tabsSwapScreenAndArtBackAsksFirst() {
		AppContainer app = Robolectric.buildActivity(AppContainer.class).setup().get();
		assertEquals(TopicsListContainer.class, app.getLocalActivityManager().getCurrentActivity().getClass());
		assertArt(app, R.drawable.icon_top_active, R.drawable.icon_my_normal, R.drawable.icon_setting_normal);
		app.findViewById(R.id.mine_tab).performClick();
		assertEquals(MineContainer.class, app.getLocalActivityManager().getCurrentActivity().getClass());
		assertArt(app, R.drawable.icon_top_normal, R.drawable.icon_my_active, R.drawable.icon_setting_normal);
		app.findViewById(R.id.more_tab).performClick();
		assertEquals(MoreActivity.class, app.getLocalActivityManager().getCurrentActivity().getClass());
		assertArt(app, R.drawable.icon_top_normal, R.drawable.icon_my_normal, R.drawable.icon_setting_active);
		app.findViewById(R.id.topic_tab).performClick();
		assertEquals(TopicsListContainer.class, app.getLocalActivityManager().getCurrentActivity().getClass());
		// onKeyDown is called directly with a back-down event; here the check sees only the toast
		// it raises.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
	}

	private static void assertArt(AppContainer app, int topic, int mine, int more) {
		// ids and art are paired by index, so art[0] is expected on R.id.topic, art[1] on
		// R.id.mine and art[2] on R.id.setting.
		int[] ids = { R.id.topic, R.id.mine, R.id.setting };
		int[] art = { topic, mine, more };
		for (int i = 0; i < 3; i++) {
			View tab = app.findViewById(ids[i]);
			assertEquals(art[i], shadowOf(tab.getBackground()).getCreatedFromResId());
		}
	}
}
