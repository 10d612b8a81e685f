/*
 * Tests AccountActivity, reached from the More tab after the app's current user is set. The draw
 * button is clicked until its text turns red. Each losing draw must toast one of the unlucky
 * words, and a second click before 2 s of Robolectric time must show no new toast. The nickname
 * change is then checked against the server: too long, already taken, and accepted.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.lanrilix.android.model.User;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Instrumented, so the 2 s spacing of draws reads Robolectric's clock, which idleFor moves on. */
@Config(instrumentedPackages = "com.lanrilix.android.talkbox.activity.AccountActivity")
public class AccountActivityTest extends TabsTestCase {

	@Test
	public void drawUntilLuckyThenChangeNickname() throws Exception {
		// Two accounts on the server: this device's, and OTHER's, whose nickname is later refused
		// as taken.
		register(AppContext.imei, "老王");
		register(OTHER, "小李");
		MoreActivity more = open(R.id.more_tab, MoreActivity.class);
		User me = new User();
		me.nickName = "老王";
		((TalkBoxApplication) more.getApplication()).setMe(me);
		more.findViewById(R.id.account).performClick();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(more).getNextStartedActivity())
				.setup().get();
		Button chance = (Button) account.findViewById(R.id.chance);
		List<String> words = Arrays.asList(account.getResources().getStringArray(R.array.unlucky_words));
		while (true) {
			chance.performClick();
			// Red text marks a win; the loop has no cap, so it ends only when a draw wins.
			if (chance.getCurrentTextColor() == Color.RED) {
				break;
			}
			assertTrue(words.contains(ShadowToast.getTextOfLatestToast()));
			int shown = ShadowToast.shownToastCount();
			chance.performClick();
			// An unchanged toast count shows that the click inside the 2 s spacing was ignored.
			assertEquals(shown, ShadowToast.shownToastCount());
			// Moves the looper clock past the spacing, so the next click draws again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertEquals(account.getString(R.string.reg_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_laugh_active,
				shadowOf(account.findViewById(R.id.face).getBackground()).getCreatedFromResId());

		EditText edit = (EditText) account.findViewById(R.id.nick_name_edit);
		Button change = (Button) account.findViewById(R.id.create_account);
		// Nine characters are refused as too long before any request is sent.
		edit.setText("一二三四五六七八九");
		change.performClick();
		assertEquals(account.getString(R.string.nick_long), edit.getError().toString());
		edit.setText("小李");
		change.performClick();
		// The refusal comes from the server on a request thread, so its toast has to be waited
		// for.
		waitFor(() -> account.getString(R.string.nick_has_been_used).equals(ShadowToast.getTextOfLatestToast()));
		edit.setText("老张");
		change.performClick();
		// animate lets host time pass until the page finishes after a successful change.
		animate(account::isFinishing);
		// A successful change also updates the app's current user.
		assertEquals("老张", ((TalkBoxApplication) account.getApplication()).getMe().nickName);
	}
}
