/*
 * Static helpers that read device, network, telephony and Wi-Fi details from a Context and return
 * them as strings or maps. Each method works alone with no shared state, and most catch failures
 * by returning null or a default instead of throwing. Several telephony reads depend on the
 * phone-state permission; getCarrierName checks it explicitly, while the others leave any failure
 * to the platform call.
 */
package com.teltanor.android.stats;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdsUtils {
	public static final String LOG_TAG = "TeltaNor_" + AdsUtils.class.getSimpleName();
	
	/**
	 * 判断网络是否能用。<BR>
	 * 
	 * @param ctx Context 系统上下文对象
	 * @return boolean true:可用,反之false:不可用
	 */
	public static boolean isNetworkConnected(Context ctx) {
		if (ctx != null) {
			final ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取网络类型，"2G/3G"：移动网络，"wifi"：WIFI，"none"：无网络，反之：编号。<BR>
	 * 
	 * @param ctx Context 系统上下文对象
	 * @return String 返回网络类型变量
	 */
	public static String networkConnectType(Context ctx) {
		// Returns "none" for a null context or no usable network. Any type other than Wi-Fi or
		// mobile comes back as its numeric constant, so a type of 9 gives "9".
		String status = "none";
		if (ctx != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				status = mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? "2G/3G" : String.valueOf(mNetworkInfo.getType()));
			}
		}
		return status;
	}

	/**
	 * 获取IP地址。<BR>
	 * 
	 * @return String ip地址
	 */
	public static String getIPAddress() {
		// Returns the first non-loopback IPv4 address in interface enumeration order. It returns
		// null if there is none or if enumeration throws.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();
				Enumeration<InetAddress> enumIpAddress = ni.getInetAddresses();
				while (enumIpAddress.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddress.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Get ip address error:" + e.getMessage());
		}
		return null;
	}

	/**
	 * 获取MAC地址。<BR>
	 * 
	 * @param ctx Context 系统上下文对象 
	 * @return String mac地址 
	 */
	public static String getMacAddress(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Strips the separators, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		return info.getMacAddress().replaceAll(":", "");
	}

	/**
	 * 判断设备是否具备root权限。<BR>
	 * 
	 * @return boolean true:具备,反之false:不具备
	 */
	public static boolean isRoot() {
		boolean root = false;
		try {
			// Reports root only by whether an su binary exists at either of these two paths.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists()))
				return false;
			root = true;
		} catch (Exception e) {
			Log.d(LOG_TAG, "Get root status error:" + e.getMessage());
		}
		return root;
	}
	
	public static void printMap(Map<String, String> map) {
		Set<String> set = map.keySet();
		for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
			String key = iter.next();
			String value = map.get(key);
			Log.d(LOG_TAG, "key=" + key + ",value=" + value);
		}
	}
	
	/**
	 * 获取IMEI接口。</BR>
	 * */
	public static String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取IMSI接口。</BR>
	 * */
	public static String getIMSI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * 获取Mcc,Mnc,Lac,CellID集合。
	 * 
	 * @param ctx Context 系统上下文对象
	 * @return Map 返回Map集合
	 */
	public static Map<String, String> getLocalMap(Context ctx) {
		// Starts null so any exception, including the GsmCellLocation cast failing on a non-GSM
		// location, returns null rather than a partial map.
		Map<String, String> xMap = null;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String operator = tm.getNetworkOperator();
			int mcc;
			int mnc;
			xMap = new HashMap<String, String>();
			if (operator != null && operator.trim().length() > 0) {
				// The first three characters are the MCC and the rest the MNC, each parsed as an
				// int. Leading zeros are therefore dropped: "23402" stores mnc "2", unlike
				// getMccMnc.
				mcc = Integer.parseInt(operator.substring(0, 3));
				mnc = Integer.parseInt(operator.substring(3));
				xMap.put("mcc", String.valueOf(mcc));
				xMap.put("mnc", String.valueOf(mnc));
			}
			// The "lac" and "cellid" keys are added only when a location exists. An empty operator
			// likewise omits "mcc" and "mnc", so the map can be empty.
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			if (location != null) {
				xMap.put("lac", String.valueOf(location.getLac()));
				xMap.put("cellid", String.valueOf(location.getCid()));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Get network status error: " + e.getMessage());
			xMap = null;
		}
		return xMap;
	}

	/**
	 * 获取UA。</BR>
	 * */
	public static String getUA(Context ctx) {
		// A throwaway WebView with a zero-size layout is created only to read its default
		// user-agent string, then destroyed.
		WebView wv = new WebView(ctx);
		wv.layout(0, 0, 0, 0);
		String ua = wv.getSettings().getUserAgentString();
		wv.destroy();
		return ua;
	}

	/**
	 * 获取手机类型。</BR>
	 * */
	public static String getPhoneType(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tm.getPhoneType();
		// Other types are returned as their number.
		return ((phoneType == TelephonyManager.PHONE_TYPE_GSM) ? "GSM" : (phoneType == TelephonyManager.PHONE_TYPE_CDMA ? "CDMA" : String.valueOf(phoneType)));
	}

	/**
	 * 获取路由mac地址。
	 * 
	 * @param ctx Context 系统上下文对象
	 * @return String 返回mac地址
	 */
	public static String getRouteMac(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		// Returns null when there is no connection info; otherwise it returns the access point's
		// BSSID.
		return wifiInfo != null ? wifiInfo.getBSSID() : null;
	}

	/**
	 * 获取路由SSID。
	 * 
	 * @param ctx Context 系统上下文对象
	 * @return String 返回SSID
	 */
	public static String getRouteSSID(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		// Returns null when there is no connection info; otherwise it returns the reported SSID.
		return wifiInfo != null ? wifiInfo.getSSID() : null;
	}
	
	public static String getCarrierName(Context ctx) {
		String carrierName = null;
        // Without READ_PHONE_STATE the result is null.
        boolean isPermit = ctx.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
        if(isPermit) {
            TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE );
            if(telephonyManager != null) {
            	// Returns the numeric operator code from getNetworkOperator, not a display name.
            	carrierName = telephonyManager.getNetworkOperator();
            }
        }
        return carrierName;
    }
    
    /**
     * Returns {mcc, mnc} for GSM and {mcc, CDMA system id} for CDMA. It returns null when there is
     * no cell location, no operator, or on any exception. Other phone types, and a GSM operator
     * shorter than five characters, get an array of two nulls.
     */
    public static String[] getMccMnc(Context context) {
        try {
            String[] mccMnc = new String[2];
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = manager.getPhoneType();
            if(phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                            GsmCellLocation gsm = (GsmCellLocation)manager.getCellLocation();
                            if(gsm == null) {
                                return null;
                            }

                            String sOperator = manager.getNetworkOperator();
                            if(sOperator == null || sOperator.length() == 0 || "null".equals(sOperator)) {
                                return null;
                            }

                            if(sOperator.length() >= 5) {
                                String mcc = sOperator.substring(0, 3);
                                // MNC is kept as text, so "23402" gives {"234", "02"} with the
                                // leading zero intact, and "310260" gives {"310", "260"}.
                                String mnc = sOperator.substring(3);
                                mccMnc[0] = mcc;
                                mccMnc[1] = mnc;
                            }
                        } else if(phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                                CdmaCellLocation cdma = (CdmaCellLocation)manager.getCellLocation();
                                if(cdma == null) {
                                    return null;
                                }

                                if(manager.getNetworkOperator() != null && manager.getNetworkOperator().length() != 0) {
                                    String strNetworkOperator = manager.getNetworkOperator();
                                    // Only an operator longer than three characters fills the MCC
                                    // slot. The second slot always gets the CDMA system ID, so a
                                    // three-character operator gives {null, systemId}.
                                    if(strNetworkOperator.length() > 3){
                                    mccMnc[0] = manager.getNetworkOperator().substring(0, 3);
                                    }

                                    mccMnc[1] = String.valueOf(cdma.getSystemId());
                                } else {
                                    return null;
                                }
                    }

            return mccMnc;
        } catch (Exception e) {
            return null;
        }
    }
    
    
}
