/*
 * Stand-in for the game's native engine, which is not rebuilt here: a Robolectric shadow that
 * receives the WeChat login natives of WXEntryActivity and records what they are handed.
 */
package com.dorlavia.engine;

import com.dorlavia.teddypop.egame.wxapi.WXEntryActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Implements(WXEntryActivity.class)
public class ShadowWXEntryActivity extends ShadowActivity {
	public static final List<String> loginCodes = new ArrayList<>();
	public static final List<Integer> loginErrors = new ArrayList<>();

	@Implementation
	protected static void loginSuccessBack(String code) {
		loginCodes.add(code);
	}

	@Implementation
	protected static void loginFaildBack(int errCode) {
		loginErrors.add(errCode);
	}
}
