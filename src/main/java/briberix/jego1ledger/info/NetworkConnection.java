/*
 * Reports network reachability in two ways: isConnected returns a cached flag set through
 * setConnection and shows a toast when that flag is false, while getConnection asks the
 * ConnectivityManager directly and never updates the flag.
 */
package briberix.jego1ledger.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkConnection {
	private boolean mIsConnected = false;
	
	public boolean isConnected(Context ct) {
		if (!mIsConnected) {
			Toast.makeText(ct, "네트워크 연결이 되어있지 않습니다.", Toast.LENGTH_SHORT).show();			
		}

		return mIsConnected;
	}

	public void setConnection(boolean value) {
		mIsConnected = value;
	}

	public boolean getConnection(Context context) {
		//네트워크 상태 체크
		boolean isWifiAvailable = false;
		boolean isMobileAvailable = false;
		
		// Wi-Fi and mobile data are checked separately. A null NetworkInfo means that kind of
		// network isn't present and counts as unavailable, and either one being both available and
		// connected yields true.
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null) {
			if (wifi.isAvailable() && wifi.isConnected()) {
				isWifiAvailable = true;
			}
		}

		NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null) {
			if (mobile.isAvailable() && mobile.isConnected()) {
				isMobileAvailable = true;
			}
		}

		if (isWifiAvailable || isMobileAvailable) {
			return true;   
		} else {
			return false;
		}	
	}
}
