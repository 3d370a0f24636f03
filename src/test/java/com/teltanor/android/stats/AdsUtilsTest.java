/*
 * Checks AdsUtils' static device and network readers against shadowed Android services after a
 * launch with permissions granted. Each reader takes a Context. Several answer a fallback such as
 * none, null or a number as text when the value is missing or unknown.
 */
package com.teltanor.android.stats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.dorlavia.teddypop.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest extends GameTestBase {

	@Before
	public void start() {
		launch(true);
	}

	@Test
	public void networkTypeAndConnection() {
		// A null Context counts as no network rather than failing.
		assertFalse(AdsUtils.isNetworkConnected(null));
		assertEquals("none", AdsUtils.networkConnectType(null));
		network(networkInfo(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(AdsUtils.isNetworkConnected(activity));
		assertEquals("none", AdsUtils.networkConnectType(activity));
		network(networkInfo(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(AdsUtils.isNetworkConnected(activity));
		assertEquals("wifi", AdsUtils.networkConnectType(activity));
		network(networkInfo(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals("2G/3G", AdsUtils.networkConnectType(activity));
		network(networkInfo(ConnectivityManager.TYPE_ETHERNET, true));
		// Types other than Wi-Fi and mobile come back as their number as text; TYPE_ETHERNET is 9.
		assertEquals("9", AdsUtils.networkConnectType(activity));
	}

	@Test
	public void addressesComeFromTheInterfacesAndTheWifiConnection() throws Exception {
		String ip = AdsUtils.getIPAddress();
		// The interfaces of the machine running the test vary, so the test only requires null or a
		// non-loopback address.
		assertTrue(ip == null || !InetAddress.getByName(ip).isLoopbackAddress());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf(info).setBSSID("11:22:33:44:55:66");
		shadowOf(info).setSSID("teddy");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The MAC comes back with its colons removed, while the router BSSID keeps them.
		assertEquals("aabbccddeeff", AdsUtils.getMacAddress(activity));
		assertEquals("11:22:33:44:55:66", AdsUtils.getRouteMac(activity));
		// The SSID is compared with what WifiInfo reports, not with the raw name set above.
		assertEquals(info.getSSID(), AdsUtils.getRouteSSID(activity));
	}

	@Test
	public void deviceValuesComeFromThePhone() {
		telephony().setDeviceId("860000000000001");
		telephony().setSubscriberId("460011234567890");
		assertEquals("860000000000001", AdsUtils.getIMEI(activity));
		assertEquals("460011234567890", AdsUtils.getIMSI(activity));
		int[] types = { TelephonyManager.PHONE_TYPE_GSM, TelephonyManager.PHONE_TYPE_CDMA, TelephonyManager.PHONE_TYPE_NONE };
		// A phone type other than GSM or CDMA comes back as its number, here 0 for none.
		String[] names = { "GSM", "CDMA", "0" };
		for (int i = 0; i < types.length; i++) {
			telephony().setPhoneType(types[i]);
			assertEquals(names[i], AdsUtils.getPhoneType(activity));
		}
		// The test environment must not look rooted, and the user agent must not be empty.
		assertFalse(AdsUtils.isRoot());
		assertFalse(AdsUtils.getUA(activity).isEmpty());
	}

	@Test
	public void gsmCellGivesCarrierAndCellValues() {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4660, 77);
		telephony().setCellLocation(cell);
		telephony().setNetworkOperator("46001");
		telephony().setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		Map<String, String> map = new TreeMap<>(AdsUtils.getLocalMap(activity));
		// The TreeMap sorts the keys so the string is stable. mcc and mnc are operator 46001 split
		// after three digits, with mnc held as a number, so 01 becomes 1. lac and cellid come from
		// the GSM cell.
		assertEquals("{cellid=77, lac=4660, mcc=460, mnc=1}", map.toString());
		assertEquals("46001", AdsUtils.getCarrierName(activity));
		// getMccMnc splits the operator after its third digit and keeps the rest as text. 46001
		// gives 460 and 01; 310260 gives 310 and 260.
		assertArrayEquals(new String[] { "460", "01" }, AdsUtils.getMccMnc(activity));
		telephony().setNetworkOperator("310260");
		assertArrayEquals(new String[] { "310", "260" }, AdsUtils.getMccMnc(activity));
	}

	@Test
	public void cdmaCellGivesTheSystemId() {
		CdmaCellLocation cell = new CdmaCellLocation();
		cell.setCellLocationData(1, 0, 0, 13824, 2);
		telephony().setCellLocation(cell);
		telephony().setNetworkOperator("46003");
		telephony().setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		// For a CDMA phone, the second value is the cell's system id rather than the operator's
		// digits. setCellLocationData's fourth argument sets it to 13824, and getLocalMap answers
		// null.
		assertArrayEquals(new String[] { "460", "13824" }, AdsUtils.getMccMnc(activity));
		assertNull(AdsUtils.getLocalMap(activity));
	}

	@Test
	public void carrierNameNeedsThePhoneStatePermission() {
		shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
		telephony().setNetworkOperator("46001");
		// Without READ_PHONE_STATE, the carrier name is null even though an operator is set.
		assertNull(AdsUtils.getCarrierName(activity));
	}

	@Test
	public void printMapLogsEachKeyAndValue() {
		AdsUtils.printMap(Collections.singletonMap("mcc", "460"));
		// Each entry is logged under AdsUtils.LOG_TAG as key=<key>,value=<value>.
		assertEquals("key=mcc,value=460", ShadowLog.getLogsForTag(AdsUtils.LOG_TAG).get(0).msg);
	}
}
