/*
 * Base class for the Robolectric tests. Before each test it drops the UtilsActivity singleton and
 * empties the shadows' static record lists. launch builds GameActivity through create, start and
 * resume, granting the two phone permissions first if asked. The other helpers reach the shadows
 * of the telephony and connectivity services that the tests steer.
 */
package com.dorlavia.teddypop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorlavia.engine.ShadowUtilsActivity;
import com.dorlavia.engine.ShadowWXEntryActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game as Android does, with the engine's records and the helpers' singleton fresh. */
public abstract class GameTestBase {
	protected GameActivity activity;
	protected UtilsActivity utils;

	@Before
	public void freshEngine() {
		// Without this, the singleton from an earlier test would be reused, still holding that
		// test's Activity. ServiceAdapter is not reset, but each onCreate points it at the new
		// Activity.
		ReflectionHelpers.setStaticField(UtilsActivity.class, "m_instance", null);
		ShadowUtilsActivity.openedPictures.clear();
		// These lists are static, so their entries would otherwise carry over between tests.
		ShadowWXEntryActivity.loginCodes.clear();
		ShadowWXEntryActivity.loginErrors.clear();
	}

	protected void grantPhonePermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
	}

	protected void launch(boolean granted) {
		if (granted) {
			grantPhonePermissions();
		}
		// utils is read after setup so that it is the instance onCreate initialised.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		utils = (UtilsActivity) UtilsActivity.getInstance();
	}

	protected ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** Makes the given network the active one; null means none. */
	protected void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	protected static NetworkInfo networkInfo(int type, boolean available) {
		// The available flag decides whether the helpers treat the network as connected, as the
		// tests that pass false show. The subtype is 0.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, available, NetworkInfo.State.CONNECTED);
	}
}
