/*
 * Drives GameActivity's permission flow in three cases. A launch with both phone permissions
 * already held sets up at once. A launch without them asks with request code 3001 and then gets
 * either a grant or a refusal. A last case checks that exit ends the Activity.
 */
package com.dorlavia.teddypop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTestBase {

	@Test
	public void startWithPermissionsSetsUpDeviceAndServices() {
		launch(true);
		assertTrue(utils.isPermissionChecked());
		assertNotNull(utils.getDeviceID());
		// No request is made when both permissions are already held.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void startWithoutPermissionsAsksAndGrantFinishesSetUp() {
		launch(false);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(3001, request.requestCode);
		assertFalse(utils.isPermissionChecked());
		assertNull(utils.getDeviceID());

		// The permissions are granted before the answer arrives because checkPermission, called
		// again on a grant, reads the real permission state.
		grantPhonePermissions();
		int granted = PackageManager.PERMISSION_GRANTED;
		activity.onRequestPermissionsResult(3001, request.requestedPermissions, new int[] { granted, granted });
		assertTrue(utils.isPermissionChecked());
		assertNotNull(utils.getDeviceID());
	}

	@Test
	public void refusedPermissionsGoOnWithoutDeviceId() {
		launch(false);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		// One denied entry out of the two is enough to count as a refusal.
		activity.onRequestPermissionsResult(3001, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertTrue(utils.isPermissionChecked());
		assertNull(utils.getDeviceID());
		// Exit still finishes the Activity after a refusal, because onCreate sets up the services
		// before it asks.
		utils.onExitGame();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitEndsTheGameActivity() {
		launch(true);
		utils.onExitGame();
		assertTrue(activity.isFinishing());
	}
}
