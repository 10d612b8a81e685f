/*
 * Calls the app's Vibrator helper with the application context and checks through ShadowVibrator
 * that the system vibrator runs for 200 ms.
 */
package com.brabetix.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibratorTest {

	@Test
	public void vibratesTheDevice() {
		Context app = RuntimeEnvironment.getApplication();
		Vibrator.vibrate(app);
		// The platform class is named in full because the helper under test has the same simple
		// name.
		ShadowVibrator device = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue(device.isVibrating());
		assertEquals(200, device.getMilliseconds());
	}
}
