package com.dorlavia.teddypop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's launcher Activity: it hands itself to the helpers that the native engine calls and
 * passes them the answers that Android gives the Activity.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilsActivity utils = (UtilsActivity) UtilsActivity.getInstance();
		utils.init(this);
		WeChat.init(this);
		// onExitGame needs the services to hold this Activity whatever the permission answer.
		((ServiceAdapter) ServiceAdapter.getInstance()).init(this);
		utils.checkPermission();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((UtilsActivity) UtilsActivity.getInstance()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 3001) {
			return;
		}
		UtilsActivity utils = (UtilsActivity) UtilsActivity.getInstance();
		boolean granted = grantResults.length == 2
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& grantResults[1] == PackageManager.PERMISSION_GRANTED;
		if (granted) {
			// Both are granted now, so checkPermission runs the granted set-up.
			utils.checkPermission();
		} else {
			// Refused: the game waiting on isPermissionChecked goes on without a device id.
			utils.setPermissionChecked(true);
		}
	}
}
