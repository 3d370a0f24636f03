/*
 * Exercises UtilsActivity's helpers after a launch with permissions granted. Each test steers an
 * Android service through its Robolectric shadow and checks the answer. The picture tests draw and
 * read back real pixels, which needs native graphics mode. The picker tests follow a result
 * through onActivityResult to the engine record in ShadowUtilsActivity.
 */
package com.dorlavia.teddypop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorlavia.engine.ShadowUtilsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsActivityTest extends GameTestBase {

	@Before
	public void start() {
		launch(true);
	}

	@Test
	public void deviceIdComesFromAndroidIdAndTelephonyId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		telephony().setDeviceId("860000000000001");
		utils.initDeviceID();
		// The id is a UUID built from two String hashCodes. The ANDROID_ID's hash gives the high
		// 64 bits and the telephony id's hash gives the low 64 bits, each int sign-extended to
		// long.
		assertEquals(new UUID("a1b2c3".hashCode(), "860000000000001".hashCode()).toString(), utils.getDeviceID());
	}

	@Test
	public void wakeLockIsAcquiredOnceAndReleased() {
		utils.enablePowerSetting();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// A second enable keeps the lock already held rather than taking another.
		utils.enablePowerSetting();
		assertSame(lock, ShadowPowerManager.getLatestWakeLock());
		utils.disablePowerSetting();
		assertFalse(lock.isHeld());
		// After a release, enable creates a new lock, and the old one stays released.
		utils.enablePowerSetting();
		assertNotSame(lock, ShadowPowerManager.getLatestWakeLock());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void networkStateTellsNoneWifiMobileAndOther() {
		network(null);
		assertFalse(utils.isNetworkConnected());
		assertEquals(0, utils.getNetworkState());
		// A Wi-Fi network that is not available counts as no network, state 0.
		network(networkInfo(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(utils.isNetworkConnected());
		assertEquals(0, utils.getNetworkState());
		network(networkInfo(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(utils.isNetworkConnected());
		assertEquals(1, utils.getNetworkState());
		network(networkInfo(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(2, utils.getNetworkState());
		// A type other than Wi-Fi or mobile gives 3.
		network(networkInfo(ConnectivityManager.TYPE_ETHERNET, true));
		assertEquals(3, utils.getNetworkState());
	}

	@Test
	public void simCardFollowsTheSimState() {
		telephony().setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(utils.hasSimCard());
		// An unknown SIM state counts as no card, just like absent; READY gives true.
		telephony().setSimState(TelephonyManager.SIM_STATE_UNKNOWN);
		assertFalse(utils.hasSimCard());
		telephony().setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(utils.hasSimCard());
	}

	@Test
	public void operatorTypeComesFromTheSubscriberId() {
		// These ids differ in their first five digits. 46000 and 46002 give 1, 46001 gives 2,
		// 46003 gives 3, and the id that does not start with 460 gives 0.
		String[] ids = { "460001234567890", "460021234567890", "460011234567890", "460031234567890", "310260000000000" };
		int[] types = { 1, 1, 2, 3, 0 };
		for (int i = 0; i < ids.length; i++) {
			telephony().setSubscriberId(ids[i]);
			assertEquals(ids[i], types[i], utils.getOperatorsType());
		}
	}

	private File png(String name, Bitmap bitmap) throws IOException {
		File file = new File(activity.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void clippingPictureWritesTheCentredCircle() throws IOException {
		// Blue | red | green bands: only the red middle lies in the centred square.
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 10; x++) {
				picture.setPixel(x, y, Color.BLUE);
				picture.setPixel(39 - x, y, Color.GREEN);
			}
		}
		File saved = new File(activity.getFilesDir(), "round.png");
		utils.clippingPicture(png("in.png", picture).getPath(), saved.getPath());
		Bitmap round = BitmapFactory.decodeFile(saved.getPath());
		// The 40x20 picture gives a square of side min(40,20)=20, taken from x=(40-20)/2=10, so
		// columns 10 to 29, which are all red. The corners lie outside the radius-10 circle
		// centred at (10,10) and stay transparent. Pixels (2,10) and (17,10) lie about 8 and 7
		// pixels from the centre, so they keep their red.
		assertEquals(20, round.getWidth());
		assertEquals(20, round.getHeight());
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(0, Color.alpha(round.getPixel(19, 19)));
		assertEquals(Color.RED, round.getPixel(2, 10));
		assertEquals(Color.RED, round.getPixel(17, 10));
	}

	@Test
	public void clippingPictureOfAnUndecodableFileWritesNothing() {
		File saved = new File(activity.getFilesDir(), "round.png");
		// A path with no file decodes to nothing, and no output file is created.
		utils.clippingPicture(new File(activity.getFilesDir(), "missing.png").getPath(), saved.getPath());
		assertFalse(saved.exists());
	}

	@Test
	public void fileDataJoinsLinesAndIsEmptyForAMissingFile() throws IOException {
		File file = new File(activity.getFilesDir(), "data.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("ab\ncd\n".getBytes("UTF-8"));
		}
		// Line breaks are dropped when the lines are joined. A missing file gives an empty string,
		// not null.
		assertEquals("abcd", utils.getFileData(file.getPath()));
		assertEquals("", utils.getFileData(new File(activity.getFilesDir(), "none.txt").getPath()));
	}

	@Test
	public void copiedTextIsOnTheClipboardAndPastesBack() {
		// With nothing on the clipboard, pasteText answers an empty string.
		assertEquals("", utils.pasteText());
		utils.copyText("teddy 42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("teddy 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("teddy 42", utils.pasteText());
	}

	@Test
	public void signIsTheMd5OfTheFirstSignatureOrEmpty() {
		String name = "com.dorlavia.teddypop.egame";
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(name).signatures =
				new Signature[] { new Signature("abc".getBytes()), new Signature("xyz".getBytes()) };
		// The expected value is a 32-digit hex digest of the first signature followed by the fixed
		// text cyun. The second signature does not change it.
		assertEquals("900150983cd24fb0d6963f7d28e17f72cyun", utils.getSign());
		// Once the package info is gone, getSign answers an empty string.
		shadowOf(activity.getPackageManager()).removePackage(name);
		assertEquals("", utils.getSign());
	}

	private ShadowActivity.IntentForResult openPicture() {
		utils.openPicture();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// receiveResult later routes the answer back with this request code to
		// GameActivity.onActivityResult, which passes it on to utils.
		assertEquals(99, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		return picker;
	}

	private Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private void assertPictureHanded(int color) {
		File saved = new File(activity.getFilesDir(), "head_icon_temp.png");
		// The picture is saved as head_icon_temp.png in the files directory, and exactly that one
		// path is handed to the engine's onOpenPicture.
		assertEquals(Collections.singletonList(saved.getPath()), ShadowUtilsActivity.openedPictures);
		assertEquals(color, BitmapFactory.decodeFile(saved.getPath()).getPixel(4, 4));
	}

	@Test
	public void pickedPictureFromDataExtraIsSavedAndHandedToTheEngine() {
		ShadowActivity.IntentForResult picker = openPicture();
		// This result carries the bitmap itself in the data extra.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", solid(Color.BLUE)));
		assertPictureHanded(Color.BLUE);
	}

	@Test
	public void pickedPictureFromContentUriIsSavedAndHandedToTheEngine() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		solid(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Uri uri = Uri.parse("content://media/external/images/7");
		// This result has no extra, only a content Uri whose stream the shadow resolver serves, so
		// the picture is read through the Uri.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes.toByteArray()));
		shadowOf(activity).receiveResult(openPicture().intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertPictureHanded(Color.GREEN);
	}

	@Test
	public void cancelledPickHandsNothing() {
		// A cancelled result carries no Intent, and nothing is saved or handed on.
		shadowOf(activity).receiveResult(openPicture().intent, Activity.RESULT_CANCELED, null);
		assertTrue(ShadowUtilsActivity.openedPictures.isEmpty());
		assertFalse(new File(activity.getFilesDir(), "head_icon_temp.png").exists());
	}

	@Test
	public void languageMapsToTheGameCodes() {
		String[] languages = { "zh", "de", "ko", "pt", "es", "fr", "ja", "en" };
		// Each locale's language maps to the game's own code. ja has no code of its own here and
		// gives en, like English.
		String[] codes = { "cn", "de", "kr", "pb", "sp", "fr", "en", "en" };
		Resources resources = activity.getResources();
		for (int i = 0; i < languages.length; i++) {
			Configuration config = new Configuration(resources.getConfiguration());
			config.setLocale(new Locale(languages[i]));
			resources.updateConfiguration(config, resources.getDisplayMetrics());
			assertEquals(languages[i], codes[i], utils.getLocalLanguage());
		}
	}
}
