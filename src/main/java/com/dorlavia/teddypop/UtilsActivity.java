/*
 * Wraps one Activity to serve device, network, clipboard, file, image and locale helpers through a
 * single lazily created instance. init must be called with the Activity before any method that
 * reaches m_pplActivity, or those calls fail. checkPermission gates the phone-identity work: once
 * both permissions are granted it builds the device ID and starts ServiceAdapter with the same
 * Activity. openPicture and onActivityResult form one round trip keyed by request code 99, ending
 * in the native onOpenPicture callback with a saved PNG path.
 */
package com.dorlavia.teddypop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UtilsActivity {
	/**
	 * Lazily set by getInstance; there is no reset, so the first instance lives for the process.
	 */
	private static UtilsActivity m_instance = null;
	private Activity m_pplActivity = null;
	/**
	 * Stays null until initDeviceID runs, which checkPermission does only after the phone
	 * permissions are granted.
	 */
	private String m_DeviceID = null;
	private Boolean m_permissionChecked = false;
	/**
	 * Non-null only while enablePowerSetting's lock exists; disablePowerSetting clears it again.
	 */
	PowerManager.WakeLock m_WakeLock = null;
  	
	/**
	 * Returns Object, so callers cast to UtilsActivity.
	 */
	public static Object getInstance() {
		if( m_instance == null ){
			m_instance = new UtilsActivity();
		}
		return m_instance;
	}
		
	public String getDeviceID(){
		return m_DeviceID;
	}
	public void init(Activity ctx) {
		m_pplActivity = ctx;
	}
	
	/**
	 * Needs the phone-state permission for getDeviceId, which is why checkPermission calls it only
	 * after the grant.
	 */
	public void initDeviceID(){
		final TelephonyManager tm = (TelephonyManager) m_pplActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null ID into the text "null", so hashCode below cannot
        // throw.
        final String tmDevice = "" + tm.getDeviceId();
        
        final String androidId = "" + Settings.Secure.getString(m_pplActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Each int hash is widened to a long, so a hash of 1 gives a 64-bit half of 1 and a
        // negative hash fills the upper 32 bits with ones.
        UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode());
        m_DeviceID = deviceUuid.toString();
	}
	
	public void enablePowerSetting() {
		// Guards against stacking locks: a second call while one exists does nothing, including
		// when that lock exists but is no longer held.
		if( m_WakeLock == null ) {
			PowerManager pMgr=(PowerManager) m_pplActivity.getSystemService(Context.POWER_SERVICE);
	        m_WakeLock=pMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cyun");
	        m_WakeLock.acquire();
		}
	}
	
	public void disablePowerSetting() {
		if( m_WakeLock != null && m_WakeLock.isHeld()){
			m_WakeLock.release();
			m_WakeLock = null;
		}
	}
	
	public boolean isNetworkConnected() {		
		final ConnectivityManager mConnectivityManager = (ConnectivityManager) m_pplActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * Maps the active network to a code: Wi-Fi 1, mobile 2, any other type 3, and 0 when there is
	 * no active network or it is unavailable. The starting value 1 is overwritten on every path.
	 */
	public int getNetworkState() {
		int status = 1;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) m_pplActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if( mNetworkInfo.isAvailable() ) {
				status = mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : ( mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3 );
			}
			else{
				status = 0;
			}
		}
		else{
			status = 0;
		}
		return status;
	}
	
	public boolean hasSimCard() {
		TelephonyManager telephonymanager = (TelephonyManager)m_pplActivity.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonymanager.getSimState();
		// Any state other than absent or unknown counts as a card, including locked or not-ready
		// states.
		return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
	}
	
	/**
	 * Rounds the image at path name through Util.toRoundBitmap and writes it as PNG to save_name,
	 * replacing any existing file; an undecodable source returns before touching save_name.
	 */
	public void clippingPicture(String name, String save_name){
    	Bitmap l_bmp = BitmapFactory.decodeFile(name);
        if( l_bmp != null ){
        	l_bmp = Util.toRoundBitmap(l_bmp);
        }else{
        	return;
        }
        File f = new File(save_name);
        if( f.exists() ){
        	f.delete();
        }
        try {
			FileOutputStream out = new FileOutputStream(f);
		    // PNG is lossless, so the quality argument 90 is ignored.
		    l_bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
		    out.flush();  
		    out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins every line of the file with its line terminators removed, so "a\nb" yields "ab"; a
	 * missing file or read error is logged and whatever was read so far is returned, possibly "".
	 */
	public String getFileData(String path){
		StringBuffer strBuffer = new StringBuffer();
		InputStream inputStream = null;
		InputStreamReader inputReader= null;
		BufferedReader bufferReader = null;
		try{
			inputStream = new FileInputStream(path);
			inputReader= new InputStreamReader(inputStream);
			bufferReader = new BufferedReader(inputReader);
			String lineTxt = null;
			while((lineTxt = bufferReader.readLine()) != null){
				strBuffer.append(lineTxt);
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(inputStream != null){
					inputStream.close();
				}
				if(inputReader != null){
					inputReader.close();
				}
				if(bufferReader != null){
					bufferReader.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return strBuffer.toString();
	}
	
	/**
	 * Classifies the subscriber ID by prefix: two prefixes give 1, and one prefix each gives 2 and
	 * 3. A null ID or any other prefix gives 0.
	 */
	public int getOperatorsType( ){
		TelephonyManager telManager = (TelephonyManager) m_pplActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = telManager.getSubscriberId();
		int type = 0;
		if( subscriberId != null){
			if( subscriberId.startsWith("46000") || subscriberId.startsWith("46002")){
				type = 1;
			}else if(subscriberId.startsWith("46001")){
				type = 2;
			}else if (subscriberId.startsWith("46003")) {
				type = 3;
			}
		}
		return type;
	}
	
	/**
	 * Implemented in native code; onActivityResult calls it with the path of the saved PNG.
	 */
	static public native void onOpenPicture(String path);
	
    @SuppressLint("NewApi")
	public void copyText(String text){
    	ClipboardManager clipboard = (ClipboardManager) m_pplActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    	clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
     
    @SuppressLint("NewApi")
	public String pasteText(){
    	String pasteText = "";
    	ClipboardManager clipboard = (ClipboardManager) m_pplActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    	ClipData clip = clipboard.getPrimaryClip();
    	// Returns "" when the clipboard is empty, has no items, or its first item has no text
    	// form.
    	if( clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null ){
    		pasteText = clip.getItemAt(0).getText().toString();
    	}
    	return pasteText;
    }

    /**
     * Renders the MD5 digest as lowercase hex, two characters per byte, then appends the fixed
     * suffix "cyun". For byte 0xFF, j is -1, so (j >>> 4) & 0xF and j & 0xF are both 15, giving
     * "ff". A 16-byte digest gives 32 hex characters plus the suffix, 36 in all. If MD5 is
     * unavailable the error is printed and "" is returned.
     */
    public final String MD5(byte[] data) {  
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};    		 
        String strResult = "";
        try {  
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);  
            byte[] hash = digest.digest();  
            char[] hexChars = new char[hash.length * 2];  
            int position = 0;            
            for (int l = 0; l < hash.length; l++) {
            	int j = hash[l];               
            	hexChars[position++] = hexDigits[(j >>> 4 & 0xF)];  
            	hexChars[position++] = hexDigits[(j & 0xF)]; 
            } 
            strResult = new String(hexChars);         
            strResult += "cyun";
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return strResult;
    }
    
    /**
     * Scans all installed packages for the one with this exact name and hashes its first signing
     * certificate with MD5; if no package matches, the result is "". The value is logged before
     * returning.
     */
    public String getSign(){
    	String strMd5 = "";
    	byte[] signature = null;
    	List<PackageInfo> apps = m_pplActivity.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
    	Iterator<PackageInfo> iter = apps.iterator();
    	while(iter.hasNext()){
    		PackageInfo pi = iter.next();
    		String packageName = pi.packageName;
	        if(packageName.equals("com.dorlavia.teddypop.egame")){
	        	signature = pi.signatures[0].toByteArray();
	        	break;
	        }        
    	}
    	if(signature != null){
    		strMd5 = MD5(signature);
    	}
    	Log.d("sign check:","md5:" + strMd5);
    	return strMd5;
    }
    public void openPicture()
    {
    	// The extras ask for a square crop of 128 by 128 and for the result bitmap to come back
    	// inline in the "data" extra, the fallback path onActivityResult reads when no URI is
    	// returned.
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	    intent.putExtra("outputX", 128);  
	    intent.putExtra("outputY", 128);  
	    intent.putExtra("return-data", true);  
		// Request code 99 must match REQUEST_OPEN_PICTURE in onActivityResult, or the result is
		// ignored.
		m_pplActivity.startActivityForResult(intent, 99);
    }
    
    /**
     * Handles only a successful result for request 99. It takes the image from the returned URI
     * when present, otherwise from the inline "data" extra. It overwrites head_icon_temp.png in
     * the app's files directory and passes that path to onOpenPicture only after the write
     * succeeded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final int REQUEST_OPEN_PICTURE = 99;
	    if (requestCode == REQUEST_OPEN_PICTURE && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
	        Bitmap bitmap = null;
	        if (uri != null) {
	        	ContentResolver cr = m_pplActivity.getContentResolver();
				InputStream inputstream = null;
				try {
					inputstream = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(inputstream);
					inputstream.close();
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
					return;
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			} else {
				if (data.hasExtra("data")) {
					bitmap = (Bitmap) data.getExtras().get("data");
				}
			}
			if (bitmap != null) {
				String ANDROID_DATA_DIR = m_pplActivity.getFilesDir().toString();
                String picName = ANDROID_DATA_DIR + "/" + "head_icon_temp.png";
				File f = new File(picName);
				try {
					FileOutputStream out = new FileOutputStream(f);
				    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				    out.flush();
				    out.close();	  	
					onOpenPicture(picName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    
		return;
	}
    
    /**
     * Maps the locale's language code to this program's short codes: zh→cn, de→de, ko→kr, pt→pb,
     * es→sp, fr→fr, anything else→en. The checks use endsWith on the language code.
     */
    public String getLocalLanguage() {
    	Locale mLocale = m_pplActivity.getResources().getConfiguration().locale;
    	String language = mLocale.getLanguage();
    	if(language.endsWith("zh"))
    	{
    		return "cn";
    	}
    	if(language.endsWith("de")){
    		return "de";
    	}
    	if(language.endsWith("ko")){
    		return "kr";
    	}
    	if(language.endsWith("pt")){
    		return "pb";
    	}
    	if(language.endsWith("es")){
    		return "sp";
    	}
    	if(language.endsWith("fr")){
    		return "fr";
    	}
    	return "en";
    }
    
    /**
     * Lets the caller record the outcome after the runtime permission request made in
     * checkPermission.
     */
    public void setPermissionChecked(Boolean checked){
    	m_permissionChecked = checked;
    }

    public boolean isPermissionChecked(){
    	return m_permissionChecked;
    }
    
    /**
     * If both phone-state and SMS permissions are already granted, it sets the flag, builds the
     * device ID and initialises ServiceAdapter, in that order. Otherwise it asks for both with
     * request code 3001 and leaves the flag unchanged.
     */
    public void checkPermission(){
		if (ActivityCompat.checkSelfPermission(m_pplActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(m_pplActivity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
			m_permissionChecked = true;
			initDeviceID();
			((ServiceAdapter)ServiceAdapter.getInstance()).init(m_pplActivity);
		} else {
			String[] permissionList = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS };
			ActivityCompat.requestPermissions(m_pplActivity, permissionList, 3001);
		}
	}
    
    public void onExitGame(){
		((ServiceAdapter)ServiceAdapter.getInstance()).onExitGame();
	}
}
