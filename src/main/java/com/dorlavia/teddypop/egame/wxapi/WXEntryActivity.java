/*
 * Receives WeChat's callbacks. onCreate builds an API object with the game's app id and lets it
 * route the launching Intent to onReq or onResp. onResp turns a login reply into one native call:
 * the code on success, the error code otherwise. Every path ends the Activity.
 */
package com.dorlavia.teddypop.egame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorlavia.teddypop.WeChat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The Activity that WeChat answers. A login reply is handed on to the native engine.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	static public native void loginSuccessBack(String code);

	static public native void loginFaildBack(int errCode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The third argument, false, turns off the SDK's signature check.
		IWXAPI api = WXAPIFactory.createWXAPI(this, WeChat.getAppID(), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a SendAuth reply with ERR_OK carries a code. Any other reply goes to loginFaildBack
		// with its errCode, even a reply of another type whose code is ERR_OK.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			loginSuccessBack(((SendAuth.Resp) resp).code);
		} else {
			loginFaildBack(resp.errCode);
		}
		finish();
	}
}
