/*
 * Replaces a framework class that is not in the public SDK, matched by class name, with a static
 * method that answers false for every context and intent.
 */
package com.lanrilix.android.talkbox;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric has no system context for this check, which every
 * LocalActivityManager.startActivity (ActivityGroup) makes. No intent here is a sandbox's.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Neither argument is read and no system service is consulted.
		return false;
	}
}
