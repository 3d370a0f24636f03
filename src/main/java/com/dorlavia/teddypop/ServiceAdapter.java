package com.dorlavia.teddypop;

import android.app.Activity;

/**
 * Holds the game's Activity for the services that need it. Like UtilsActivity's, the instance is
 * typed as Object, so callers must cast.
 */
public class ServiceAdapter {
	private static ServiceAdapter m_instance = null;
	private Activity m_activity = null;

	public static Object getInstance() {
		if( m_instance == null ){
			m_instance = new ServiceAdapter();
		}
		return m_instance;
	}

	public void init(Activity activity) {
		m_activity = activity;
	}

	public void onExitGame() {
		m_activity.finish();
	}
}
