/*
 * Shows the loading screen, waits a fixed delay, and then checks network connectivity to decide
 * what happens next. With no connection it shows an alert that cannot be cancelled, and its only
 * button finishes the activity. On a first run, or when the stored device UUID differs from the
 * one AppInfo now reports, it posts device details to the install endpoint in a background task,
 * saves the run flag and UUID to default shared preferences, and moves on. Otherwise it moves on
 * at once to either the intro or the login screen, depending on a saved preference.
 */
package briberix.jego1ledger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.ArrayList;

import briberix.jego1ledger.info.AppInfo;
import briberix.jego1ledger.util.ViewUtil;
import briberix.jego1ledger.util.WebUtil;

import org.apache.http.message.BasicNameValuePair;

public class LoadAct extends Activity {
    /**
     * Passed to showDialog and matched in onCreateDialog; it is the only ID there that gets a
     * message.
     */
    private final int DIALOG_NETWORK_ERROR = 1;
    private SharedPreferences mSharedPrefs;
    private AppInfo mAppInfo;

    /**
     * Both are read once in initVariable and compared later in the delayed runnable.
     */
    private boolean mIsFirstRun;
    private String mDeviceUuid;

    /**
     * The handler and runnable are fields so onDestroy can cancel the delayed check if the
     * activity is destroyed during the wait.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_load);

        this.initVariable();
        this.taskExecute();
    }

    @Override
    protected void onDestroy() {
        // Drops the still-pending runnable so it cannot start another screen or show a dialog
        // after this activity is gone.
        this.mHandler.removeCallbacks(this.mRunnable);
        super.onDestroy();
    }

    private void initVariable() {
        this.mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The default is true, so an install without this key takes the registration path.
        this.mIsFirstRun = this.mSharedPrefs.getBoolean("is_first_run", true);
        // The empty default never equals a real UUID from AppInfo, so a missing saved value also
        // forces registration.
        this.mDeviceUuid = this.mSharedPrefs.getString("device_uuid", "");

        // initCommonInfoClass runs before getDevice is used, and the version and UUID are filled
        // here so the runnable and the task can read them later.
        this.mAppInfo = (AppInfo) this.getApplication();
        this.mAppInfo.initCommonInfoClass();
        this.mAppInfo.getDevice().setApplicationVersion(this);
        this.mAppInfo.getDevice().setUUID(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Back is consumed while loading, so the user cannot leave during the delay or the
            // registration.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("알림");
        alertDialogBuilder.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        switch(dialogID) {
            case DIALOG_NETWORK_ERROR:
                alertDialogBuilder.setMessage(
                        "네트워크 상태가 원할하지 않습니다.\n설정 후 다시 시작해주십시오."
                );
                break;
            default:
                alertDialogBuilder = null;
                break;
        }

        return alertDialogBuilder.create();
    }

    private void taskExecute() {
        this.mRunnable = new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked only when the delay ends, not in onCreate.
                if(AppInfo.getNetwork().getConnection(LoadAct.this)) {
                    AppInfo.getNetwork().setConnection(true);

                    // Example: saved UUID "" with is_first_run false still mismatches the current
                    // UUID, so the device is registered again.
                    if(mIsFirstRun || !mDeviceUuid.equals(mAppInfo.getDevice().getUUID())) {
                        new TaskDeviceRegist().execute();
                    } else {
                        startLoginAct();
                    }
                } else {
                    showDialog(DIALOG_NETWORK_ERROR);
                }
            }
        };

        this.mHandler = new Handler();
        // The handler is created on the UI thread in onCreate, so the runnable and any showDialog
        // call run there.
        this.mHandler.postDelayed(this.mRunnable, AppInfo.DELAY_SECOND_LOAD);
    }

    private void startLoginAct() {
        Intent intent = null;

        // The default is false, so the intro screen is shown until is_skip_intro_act is stored as
        // true.
        if(this.mSharedPrefs.getBoolean("is_skip_intro_act", false)) {
            intent = new Intent(LoadAct.this, LoginAct.class);
        } else {
            intent = new Intent(LoadAct.this, IntroAct.class);
        }

        this.startActivity(intent);
        // Finishing removes the loading screen, so back from the next screen does not return here.
        this.finish();
    }

    private class TaskDeviceRegist extends AsyncTask<Void, Void, String> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            this.mProgressDialog = ViewUtil.GetProgressDialogSetting(LoadAct.this,
                    "기기의 정보를 확인합니다.\n잠시만 기다려 주십시오.");

            this.mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<BasicNameValuePair> postParms = new ArrayList<BasicNameValuePair>();

            postParms.add(new BasicNameValuePair("parm_user_mac",
                    mAppInfo.getDevice().getUUID()));
            postParms.add(new BasicNameValuePair("parm_app_code",
                    AppInfo.APP_CODE));
            postParms.add(new BasicNameValuePair("parm_app_ver",
                    mAppInfo.getDevice().getApplicationVersion()));
            // Joins three device identifiers, each in brackets, into one field, for example
            // "[a][b][c]".
            String strParmBigo = "[" + mAppInfo.getDevice().getDeviceID() + "]" +
                    "[" + mAppInfo.getDevice().getSimSerial() + "]" +
                    "[" + mAppInfo.getDevice().getAndroidId() + "]";
            postParms.add(new BasicNameValuePair("parm_bigo",
                    strParmBigo));

            // The response is discarded and null is returned, so onPostExecute takes the same path
            // whatever the server answers.
            WebUtil.getResponseToString(
                    "https://install.vendor.example/html/ProgramState/install.php",
                    postParms);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            ViewUtil.CloseProgressDialog(this.mProgressDialog);

            // The flag and UUID are saved only after the request returns, so on the next launch
            // the UUID check passes and registration is skipped; commit writes synchronously
            // before the next screen starts.
            SharedPreferences.Editor sharedEditor = mSharedPrefs.edit();
            sharedEditor.putBoolean("is_first_run", false);
            sharedEditor.putString("device_uuid", mAppInfo.getDevice().getUUID());
            sharedEditor.commit();

            startLoginAct();
        }
    }
}
