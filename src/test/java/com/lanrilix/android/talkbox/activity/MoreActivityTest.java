package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MoreActivityTest extends TabsTestCase {

	@Test
	public void soundOnAtFirstTogglesOffStoredAndHeededCacheClearedOnConfirm() throws Exception {
		List<ShadowMediaPlayer> played = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		post(AppContext.imei, "我的话题");
		MineContainer mine = open(R.id.mine_tab, MineContainer.class);
		MyListView list = (MyListView) child(mine, MineTopicAcitivty.class).findViewById(R.id.mylistview);
		waitFor(() -> list.getCount() == 2 && !played.isEmpty());
		assertEquals(R.raw.e, played.get(0).getSourceResId());

		app.findViewById(R.id.more_tab).performClick();
		MoreActivity more = child(app, MoreActivity.class);
		Button sound = (Button) more.findViewById(R.id.sound_effect);
		assertEquals(more.getString(R.string.sound_effect_on), sound.getText().toString());
		assertEquals("V1.0", ((TextView) more.findViewById(R.id.version)).getText().toString());
		sound.performClick();
		assertEquals(more.getString(R.string.sound_effect_off), sound.getText().toString());
		assertFalse(more.getSharedPreferences("AudioConfig", 0).getBoolean("value", true));
		played.clear();
		list.onRefresh();
		waitFor(() -> list.getState() != MyListView.REFRESHING);
		assertEquals(more.getString(R.string.refreshing_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(0, played.size());

		more.findViewById(R.id.about).performClick();
		assertEquals(AboutViewPager.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.password_btn).performClick();
		assertEquals(PasswordManager.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		File cached = new File(((TalkBoxApplication) more.getApplication()).getAudioDir(), "1.amr");
		cached.createNewFile();
		more.findViewById(R.id.clear_cache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !cached.exists());
		assertEquals(more.getString(R.string.cleaner_running), ShadowToast.getTextOfLatestToast());
	}
}
