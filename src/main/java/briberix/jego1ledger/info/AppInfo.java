/*
 * Holds app-wide settings as an Android Application subclass: fixed service endpoints and dialog
 * and delay constants, plus session state filled in at run time, such as the device identity, the
 * login, the server date and the database name and host. The holder objects exist only after
 * initCommonInfoClass runs, and getPostParms then reads them to build the identifying form fields
 * for a request.
 */
package briberix.jego1ledger.info;

import android.app.AlertDialog;
import android.app.Application;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppInfo extends Application {
 public static final String APP_CODE = "090";

    public static final String URL_LOGIN = "https://api.vendor.example/android1/ledger_login.php";
    public static final String URL_SQL_ROWS = "https://api.vendor.example/android1/ledger_sql_rows.php";

    private static final String URL_ROOT  = "https://api.vendor.example/android1/";
    public static final String MJ_CALL_CENTER = "0000-0000";
    public static final String MJ_SALE_TEAM = "(00)000-0000";
    /**
     * Theme passed to every ProgressDialog that ViewUtil creates.
     */
    public static final int DEFAULT_THEME_PROGRESS_DIALOG = AlertDialog.THEME_HOLO_LIGHT;
    public static final int DELAY_SECOND_LOAD = 2000;
    public static final int DELAY_SECOND_BACK = 2000;

    private static NetworkConnection mNetworkConnect;
    private  DeviceInfo mDevice;
    private LoginInfo mLogin;
    private String mServerDate;
    private String mDbName;
    private String mDbHost;
    /**
     * Must run before getNetwork, getDevice, getLoginInfo or getPostParms; until then those
     * getters return null and getPostParms throws a NullPointerException. Calling it again
     * replaces the objects and drops any login or device data already set.
     */
    public void initCommonInfoClass(){
        mNetworkConnect = new NetworkConnection();
        mDevice = new DeviceInfo();
        mLogin = new LoginInfo();
    }
    public static NetworkConnection getNetwork(){ return mNetworkConnect; }
    public DeviceInfo getDevice(){ return mDevice; }

    public LoginInfo getLoginInfo() {return mLogin;}

    public void setServerDate(String value) {mServerDate = value;}
    public String getServerDate(){return mServerDate; }
    public String getDbName(){return mDbName;}
    public void setDbName(String value){ mDbName = value; }
    public String getDbHost(){return mDbHost; }
    public void setDbHost(String value){ mDbHost = value;}

    /**
     * Builds a new list on each call, so a caller may append to it without affecting later calls;
     * setUUID must already have run on the DeviceInfo, since getUUID reads that UUID.
     */
    public ArrayList<NameValuePair> getPostParms(){
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("dvid", mDevice.getUUID()));
        list.add(new BasicNameValuePair("rid", mLogin.getRegID()));
        list.add(new BasicNameValuePair("uid", mLogin.getUserID()));
        list.add(new BasicNameValuePair("upw", mLogin.getUserPW()));
        list.add(new BasicNameValuePair("db_name", getDbName()));
        list.add(new BasicNameValuePair("db_ip", getDbHost()));
        return list;
    }
}
