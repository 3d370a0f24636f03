/*
 * Tests WeChat's helpers and WXEntryActivity after a launch. It covers the login request loginWX
 * sends and the error reported when the request cannot be sent. It also checks how each reply
 * reaches the engine records in ShadowWXEntryActivity, and how nicknames are filtered.
 */
package com.dorlavia.teddypop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorlavia.engine.ShadowWXEntryActivity;
import com.dorlavia.teddypop.egame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest extends GameTestBase {

	@Before
	public void start() {
		launch(true);
	}

	@Test
	public void setUpKnowsTheAppIdAndThatWeChatIsMissing() {
		assertEquals("YOUR_WECHAT_APP_ID", WeChat.getAppID());
		// No WeChat app is installed under Robolectric, so checkInstalled answers 0.
		assertEquals(0, WeChat.checkInstalled());
	}

	@Test
	public void loginSendsTheAuthRequestToWeChat() {
		WeChat.loginWX();
		// The request leaves as an Activity start aimed at the WeChat package, and its extras
		// rebuild the SendAuth request.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		SendAuth.Req req = new SendAuth.Req(sent.getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("cyun_game", req.state);
		assertTrue(ShadowWXEntryActivity.loginErrors.isEmpty());
	}

	@Test
	public void loginThatCannotBeSentTellsTheEngine() {
		// With activity checking on, starting an Intent that nothing resolves fails. The request
		// then cannot be sent, and loginWX reports -2 to the engine.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WeChat.loginWX();
		assertEquals(Collections.singletonList(-2), ShadowWXEntryActivity.loginErrors);
	}

	private void reply(int errCode, String code) {
		// The entry Activity is built with a plain Intent, and the reply is passed to onResp
		// directly. Each reply must leave the Activity finishing.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		entry.onResp(resp);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void okAuthReplyHandsItsCodeToTheEngine() {
		reply(BaseResp.ErrCode.ERR_OK, "c0de");
		assertEquals(Collections.singletonList("c0de"), ShadowWXEntryActivity.loginCodes);
		assertTrue(ShadowWXEntryActivity.loginErrors.isEmpty());
	}

	@Test
	public void refusedAuthReplyHandsItsErrorCodeToTheEngine() {
		// A refusal carries no code, so only its error code reaches the engine.
		reply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
		assertEquals(Collections.singletonList(BaseResp.ErrCode.ERR_AUTH_DENIED), ShadowWXEntryActivity.loginErrors);
		assertTrue(ShadowWXEntryActivity.loginCodes.isEmpty());
	}

	@Test
	public void nicknameEmojiBecomeHashes() {
		// Each symbol here becomes a single '#', whether it is one char or a surrogate pair. The
		// CJK character and the space pass through unchanged.
		assertEquals("a#b#c#", WeChat.checkNickyName("a\u2600b\uD83D\uDE00c\uD83C\uDF89"));
		assertEquals("Teddy \u718A", WeChat.checkNickyName("Teddy \u718A"));
	}
}
