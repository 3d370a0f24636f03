/*
 * Launches GameActivity with both phone permissions granted and prints what the helpers answer.
 * There are no assertions, so the run fails only if a call throws.
 */
package com.dorlavia.teddypop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.teltanor.android.stats.AdsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as Android does, then calls a few helpers as the native engine would. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void startTheGame() {
		// Granting before the build lets onCreate's checkPermission take the granted set-up, so
		// the device id printed below is filled in.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		UtilsActivity utils = (UtilsActivity) UtilsActivity.getInstance();
		System.out.println("permission checked: " + utils.isPermissionChecked());
		System.out.println("device id:          " + utils.getDeviceID());
		System.out.println("network state:      " + utils.getNetworkState());
		System.out.println("language:           " + utils.getLocalLanguage());
		System.out.println("WeChat installed:   " + WeChat.checkInstalled());
		System.out.println("nickname:           " + WeChat.checkNickyName("Teddy\u2600"));
		System.out.println("network type:       " + AdsUtils.networkConnectType(activity));
	}
}
