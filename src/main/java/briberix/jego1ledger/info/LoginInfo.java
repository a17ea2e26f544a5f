/*
 * Keeps the credentials sent to the server and the account details received back, and derives
 * three feature flags from the numeric app ID.
 */
package briberix.jego1ledger.info;

public class LoginInfo {
	/* 입력 정보 */
	private String mRegID;
	private String mUserID;
	private String mUserPW;

	/* 수신 정보 */
	private int mAppID;
	private boolean mIsUseJego;
	private boolean mIsUseMake;
	private boolean mIsUseMakeProCS;
	private String mCcode;
	private int mPart;

	// 로그인 ID
	public void setRegID(String value) {mRegID = value;	}
	public String getRegID(){ return mRegID ; }

	// 사용자 ID	
	public void setUserID(String value) {mUserID = value;}
	public String getUserID() { return mUserID; }

	// 사용자 암호
	public void setUserPW(String value) { mUserPW = value; }
	public String getUserPW() { return mUserPW; }

	// 앱 ID
	public void setAppID(int value) {
		// All three flags are cleared first, so only the flag matching the new ID stays set: 3, 4
		// and 9 each turn on one flag, and any other value leaves all three false.
		mAppID = value;
		mIsUseJego = false;
		mIsUseMake = false;
		mIsUseMakeProCS = false;
		
		switch(mAppID) {
		case 3:
			mIsUseJego = true;
			break;  	/* Jego    */
		case 4:
			mIsUseMake = true;
			break;  	/* makeCS */
		case 9:
			mIsUseMakeProCS = true;
			break;  	/* makeProCS */
		}
	}
	public int getAppID() { return mAppID; }
	public boolean isUseJego() { return mIsUseJego; }
	//제조원가 CS사용
	public boolean isUseMake() { return mIsUseMake; }
	//제조원가 Pro용
	public boolean isUseMakePro() { return mIsUseMakeProCS; }

	public void setCcode(String value) {
		mCcode = value;
	}
	public String getCcode() {
		return mCcode;
	}

	public void setPart(int value) {
		mPart = value;
	} 
	public int getPart() {
		return mPart;
	} 
}
