/*
 * Holds one static WeChat SDK handle bound to an Activity and uses it to check installation and
 * start an authorisation login. init must run first, since checkInstalled and loginWX use m_api
 * and loginWX also uses m_context. checkNickyName is independent and rewrites a nickname string.
 */
package com.dorlavia.teddypop;

import android.app.Activity;
import android.util.Log;

import com.dorlavia.teddypop.egame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeChat {

	private static final String TAG = "WeChat";
	
	private static String m_appID = "YOUR_WECHAT_APP_ID";
	
	private static IWXAPI m_api = null;
	
	private static Activity m_context = null;
	
	public static String getAppID() {
		return m_appID;
	}
	
	/**
	 * 初始化微信
	 * */
	public static void init(Activity context) {
          m_context = context;
          m_api = WXAPIFactory.createWXAPI(m_context, m_appID, false);
          m_api.registerApp(m_appID);
	}
	
	/**
	 * 检查是否安装了微信
	 * */
	public static int checkInstalled() {
		int state = 0;
		if (m_api.isWXAppInstalled()) {
			Log.d("wechat", "installed");
			state = 1;
		} else {
			Log.d("wechat", "uninstalled");
			state = 0;
		}
		return state;
	}
	
	/**
	 * 微信登录
	 * */
	public static void loginWX() {
		Log.d(TAG, "login wechat");
		// The request is posted to the UI thread. If sendReq reports failure,
		// WXEntryActivity.loginFaildBack receives -2.
		m_context.runOnUiThread(new Runnable() { 
            @Override
            public void run() { 
                    SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "cyun_game";
					boolean isSend = m_api.sendReq(req);
					if (!isSend) {
						Log.d(TAG, "login send error");
						WXEntryActivity.loginFaildBack(-2);
					} else {
						Log.d(TAG, "login send success");
					}
            } 
        }); 
	}
	/**
	 * Replaces each character matched by the pattern with "#", such as a pair with high surrogate
	 * D83C or D83D or a character in U+2600–U+27FF. Unmatched text is copied through by
	 * appendTail. The result is printed after each replacement and again at the end.
	 */
	public static String checkNickyName(String value){
        System.out.println("checkNickyName:"+value);
        Pattern p = Pattern.compile(		
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "#");
            System.out.println("checkNickyName:"+sb.toString());
        }
        m.appendTail(sb);
        System.out.println("checkNickyName:"+sb.toString());
        return sb.toString();
    }
}
