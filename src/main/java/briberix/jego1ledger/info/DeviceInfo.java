/*
 * Gathers the phone's identifiers and the installed version name, and folds the identifiers into
 * one UUID. setUUID must run before getUUID, which otherwise throws a NullPointerException on the
 * unset UUID. setApplicationVersion works on its own and leaves the version null until it
 * succeeds.
 */
package briberix.jego1ledger.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {
	private String mAndroidId;
	private String mDeviceID;
	private String mSimSerial;
	private UUID mUUID;

	private String mApplicationVersion;

	public String getAndroidId(){return mAndroidId;}
	public void setAndroidId(String value){ mAndroidId = value;}
	public  String getSimSerial(){return mSimSerial;}
	public void setSimSerial(String value){	mSimSerial = value; }
	public String getDeviceID(){
		return mDeviceID;
	}
	public void setDeviceID(String value){
		mDeviceID = value;
	}

	public String getUUID() {
		return mUUID.toString();
	}
	/**
	 * On Android M and later, a SecurityException from the telephony calls is caught and the
	 * remaining calls in the block are skipped, so those fields keep their earlier values; any
	 * that are still null become empty strings before hashing.
	 */
	public void setUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				setDeviceID(tm.getDeviceId());
				setSimSerial(tm.getSimSerialNumber());
				setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			} catch (SecurityException se) {
				se.printStackTrace();
			}
		}else {
			setDeviceID(tm.getDeviceId());
			setSimSerial(tm.getSimSerialNumber());
			setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		if (mDeviceID == null)			mDeviceID = "";
		if (mSimSerial == null)			mSimSerial = "";
		if (mAndroidId == null)			mAndroidId = "";

		// The Android ID hash fills the high 64 bits, and the device ID and SIM serial hashes
		// share the low 64: with a device ID hash of 1 and a SIM serial hash of 2, the low half is
		// 0x0000000100000002.
		mUUID = new UUID(mAndroidId.hashCode(), ((long) mDeviceID.hashCode() << 32) | mSimSerial.hashCode());
	}

	/**
	 * 설치된 버전 이름을 반환한다.
	 */
	public String getApplicationVersion() {
		return mApplicationVersion;
	}

	/**
	 * 설치된 버전 이름을 설정한다.
	 * @param context
	 */
	public void setApplicationVersion(Context context) {
		// 설치된 버전을 구한다.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.mApplicationVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
