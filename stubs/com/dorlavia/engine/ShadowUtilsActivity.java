/*
 * Stand-in for the game's native engine, which is not rebuilt here: a Robolectric shadow that
 * receives the natives UtilsActivity calls and records what they are handed.
 */
package com.dorlavia.engine;

import com.dorlavia.teddypop.UtilsActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(UtilsActivity.class)
public class ShadowUtilsActivity {
	public static final List<String> openedPictures = new ArrayList<>();

	@Implementation
	protected static void onOpenPicture(String path) {
		openedPictures.add(path);
	}
}
