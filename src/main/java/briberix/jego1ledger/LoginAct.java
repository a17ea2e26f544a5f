/*
 * Runs the login screen. It restores the last product index, registration ID, user ID and, only
 * when auto login was saved, the password from default shared preferences, puts them into the form
 * in onResume, and logs in at once if auto login was saved. The login button, the password field's
 * Done action and onResume all go through doLogin, which needs a connection and a passing isValid
 * before it starts TaskLogin in the background. TaskLogin posts the credentials with the chosen
 * product code and parses an "[ok]" reply into the shared AppInfo login and database settings. It
 * then saves the form state and opens MainAct. Text watchers force the case of both ID fields and
 * clear the auto-login box when any field is emptied, and back must be pressed twice within a
 * delay to exit.
 */
package briberix.jego1ledger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import briberix.jego1ledger.adapter.AdEventPagerAdapter;
import briberix.jego1ledger.info.AppInfo;
import briberix.jego1ledger.util.StringUtil;
import briberix.jego1ledger.util.ViewUtil;
import briberix.jego1ledger.util.WebUtil;

import org.apache.http.message.BasicNameValuePair;

public class LoginAct extends Activity {
    private SharedPreferences mSharedPrefs;
    private AppInfo mAppInfo;
    private ViewPager mViewPagerEvent;
    private RadioGroup mRgrpProduct;
    private EditText mTxtRegID, mTxtUserID, mTxtUserPW;
    private CheckBox mChkLoginAuto;

    /**
     * Indexed by mLoginProductIndex, which is the position of the checked radio button in
     * mRgrpProduct, so the array order must match the button order.
     */
    private String[] mProductCodeList;
    private String mRegID, mUserID, mUserPW;
    private int mLoginProductIndex, mEventPageIndex;
    /**
     * mExitFlag is true between the first back press and the delayed handler message that clears
     * it.
     */
    private boolean mIsLoginAuto, mExitFlag;

    private Handler mExitHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        this.initVariable();
        this.initLayout();
        this.startExitHandler();
    }

    private void initVariable() {
        this.mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.mAppInfo = (AppInfo) this.getApplication();
        this.mProductCodeList = this.getResources().getStringArray(R.array.mj_product_code);
        this.mLoginProductIndex = this.mSharedPrefs.getInt("login_product_index", 0);
        // The default is "mj", so a fresh install starts on the branch below that fills in fixed
        // credentials.
        this.mRegID = this.mSharedPrefs.getString("reg_id", "mj");
        this.mUserID = this.mSharedPrefs.getString("user_id", "");
        this.mUserPW = this.mSharedPrefs.getString("user_pw", "");
        this.mIsLoginAuto = this.mSharedPrefs.getBoolean("is_skip_login_act", false);

        // Three cases: "mj" gets a fixed user ID and password with auto login off; an empty ID
        // blanks everything with auto login off; any other ID drops the saved password unless auto
        // login was saved.
        if(this.mRegID.equals("mj")) {
            this.mUserID = "CUSTOMER";
            this.mUserPW = "1234";
            this.mIsLoginAuto = false;
        } else if(this.mRegID.equals("")) {
            this.mUserID = "";
            this.mUserPW = "";
            this.mIsLoginAuto = false;
        } else if(!this.mIsLoginAuto){
            this.mUserPW = "";
        }


        this.mEventPageIndex = 0;
    }

    private void initLayout() {
        this.mTxtRegID = (EditText) findViewById(R.id.txt_reg_id);
        // The watchers are attached before onResume calls setText, so restored values also get
        // case conversion and the empty-field check.
        this.mTxtRegID.addTextChangedListener(this.regIDTxtWatcher);
        this.mTxtUserID = (EditText) findViewById(R.id.txt_user_id);
        this.mTxtUserID.addTextChangedListener(this.userIDTxtWatcher);
        this.mTxtUserPW = (EditText) findViewById(R.id.txt_user_pw);
        this.mTxtUserPW.setOnEditorActionListener(this.onEditorAction);
        this.mTxtUserPW.addTextChangedListener(this.userPWTxtWatcher);

        this.mChkLoginAuto = (CheckBox) findViewById(R.id.chk_auto);
        // The saved state is set before the listener is attached, so restoring a checked box does
        // not show the toast.
        this.mChkLoginAuto.setChecked(this.mIsLoginAuto);
        this.mChkLoginAuto.setOnCheckedChangeListener(this.onCheckChangeListener);

        this.mRgrpProduct = (RadioGroup) findViewById(R.id.rgrp_product);

        // 광고 이벤트 띄우기
        this.mViewPagerEvent = (ViewPager) findViewById(R.id.view_advertising);
        this.mViewPagerEvent.setAdapter(
                new AdEventPagerAdapter(
                        LoginAct.this
                ));
    }

    private void startExitHandler() {
        // The handler is created on the UI thread; message 0, sent with a delay from onKeyDown,
        // resets the exit flag, so a later back press again counts as the first.
        this.mExitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mExitFlag = false;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        // Indexes 0, 1 and 2 select the three product buttons; any other value leaves the group's
        // check unchanged.
        switch(this.mLoginProductIndex) {
            case 0:
                this.mRgrpProduct.check(R.id.rbtn_jegocs);
                break;
            case 1:
                this.mRgrpProduct.check(R.id.rbtn_makecs);
                break;
            case 2:
                this.mRgrpProduct.check(R.id.rbtn_makeprocs);
                break;
            default:
                break;
        }

        // onResume rewrites the form from the member fields each time, and isValid updates those
        // fields, so they hold the values of the last login attempt.
        this.mTxtRegID.setText(this.mRegID);
        this.mTxtUserID.setText(this.mUserID);
        this.mTxtUserPW.setText(this.mUserPW);

        if(TextUtils.isEmpty(this.mRegID)) {
            this.mTxtRegID.requestFocus();
        }

        // Auto login runs on every resume while mIsLoginAuto is true.
        if(this.mIsLoginAuto) {
            this.doLogin();
        }

        super.onResume();
    }

    public void onButtonClicked(View view) {
        switch(view.getId()) {
            case R.id.btn_login:
                this.doLogin();
                break;
            case R.id.img_left:
                this.mEventPageIndex = this.mViewPagerEvent.getCurrentItem();
                -- this.mEventPageIndex;

                // The left arrow stops at the first page instead of going below index 0.
                if(this.mEventPageIndex < 0) {
                    this.mEventPageIndex = 0;
                }

                this.mViewPagerEvent.setCurrentItem(this.mEventPageIndex);
                break;
            case R.id.img_right:
                this.mEventPageIndex = this.mViewPagerEvent.getCurrentItem();
                ++ this.mEventPageIndex;

                if(this.mEventPageIndex == (this.mViewPagerEvent.getChildCount() + 1)) {
                    this.mEventPageIndex = 2;
                }

                this.mViewPagerEvent.setCurrentItem(this.mEventPageIndex);
                break;
            default:
                break;
        }
    }

    private TextView.OnEditorActionListener onEditorAction
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch(v.getId()) {
                case R.id.txt_user_pw:
                    switch(actionId) {
                        // Only Done on the password field starts a login; returning false leaves
                        // the event unconsumed for default handling.
                        case EditorInfo.IME_ACTION_DONE:
                            doLogin();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private TextWatcher regIDTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field unchecks auto login. Other text is rewritten in lowercase, for
            // example "ABC" to "abc". The watcher is removed around setText so the rewrite does
            // not call it again, and the cursor is put back because setText moves it.
            if(s.length() == 0) {
                if(mChkLoginAuto.isChecked()) {
                    mChkLoginAuto.setChecked(false);
                }
            } else {
                int nPosition = mTxtRegID.getSelectionStart();
                mTxtRegID.removeTextChangedListener(this);
                mTxtRegID.setText(s.toString().toLowerCase(Locale.getDefault()));
                mTxtRegID.addTextChangedListener(this);
                mTxtRegID.setSelection(nPosition);
            }
        }
    };

    private TextWatcher userIDTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() == 0) {
                if(mChkLoginAuto.isChecked()) {
                    mChkLoginAuto.setChecked(false);
                }
            } else {
                int nPosition = mTxtUserID.getSelectionStart();
                mTxtUserID.removeTextChangedListener(this);
                // Same pattern as the registration ID watcher, but in uppercase: "abc" becomes
                // "ABC".
                mTxtUserID.setText(s.toString().toUpperCase(Locale.getDefault()));
                mTxtUserID.addTextChangedListener(this);
                mTxtUserID.setSelection(nPosition);
            }
        }
    };

    private TextWatcher userPWTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The password keeps its case; only an empty password unchecks auto login.
            if(s.length() == 0) {
                if(mChkLoginAuto.isChecked()) {
                    mChkLoginAuto.setChecked(false);
                }
            }
        }
    };

    private CheckBox.OnCheckedChangeListener onCheckChangeListener
            = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch(buttonView.getId()) {
                case R.id.chk_auto:
                    // The toast appears only when the box is checked, not when it is unchecked.
                    if(mChkLoginAuto.isChecked()) {
                        Toast.makeText(
                                LoginAct.this,
                                "다음 접속시 자동으로 로그인됩니다.",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast, sets the flag and schedules its reset after
        // DELAY_SECOND_BACK, then returns false without calling super, so the activity stays. A
        // second press while the flag is set finishes the activity.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                if(!mExitFlag) {
                    Toast.makeText(getApplicationContext(),
                            "'뒤로'버튼을 한번 더 누르면 프로그램이 종료됩니다.",
                            Toast.LENGTH_SHORT
                    ).show();
                    mExitFlag = true;
                    mExitHandler.sendEmptyMessageDelayed(0, AppInfo.DELAY_SECOND_BACK);

                    return false;
                } else {
                    this.finish();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void doLogin() {
        // Without a connection, doLogin returns with no login attempt.
        if(!AppInfo.getNetwork().isConnected(this)) {
            return;
        }

        if(!this.isValid()) {
            return;
        }

        new TaskLogin().execute();
    }

    private boolean isValid() {
        // The product index is the position of the checked button's view among the group's
        // children.
        this.mLoginProductIndex = this.mRgrpProduct.indexOfChild(
                this.findViewById(
                        this.mRgrpProduct.getCheckedRadioButtonId()
                )
        );
        // Input is trimmed, so an ID made only of spaces counts as empty.
        this.mRegID = this.mTxtRegID.getText().toString().trim();

        if(TextUtils.isEmpty(this.mRegID)) {
            Toast.makeText(
                    this,
                    "가입자 ID가 입력되지 않았습니다.",
                    Toast.LENGTH_LONG
            ).show();
            return false;
        } else if(this.mRegID.equals("mj")) {
            this.mLoginProductIndex = 0;
            this.mUserID = "CUSTOMER";
            this.mUserPW = "1234";
            this.mIsLoginAuto = false;
            return true;
        } else {
            this.mUserID = this.mTxtUserID.getText().toString().trim();

            if(TextUtils.isEmpty(this.mUserID)) {
                Toast.makeText(
                        this,
                        "사용자 ID가 입력되지 않았습니다.",
                        Toast.LENGTH_LONG
                ).show();
                return false;
            } else {
                // The password may be empty; only the user ID is required.
                this.mUserPW = this.mTxtUserPW.getText().toString().trim();
            }
        }

        this.mIsLoginAuto = this.mChkLoginAuto.isChecked();

        return true;
    }

    /**
     * Shows a progress dialog, posts the login in the background, then handles the reply on the UI
     * thread.
     */
    private class TaskLogin extends AsyncTask<Void, Void, String> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            this.mProgressDialog = ViewUtil.GetProgressDialogSetting(LoginAct.this);

            this.mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<BasicNameValuePair> postParms = new ArrayList<BasicNameValuePair>();

            postParms.add(new BasicNameValuePair("dvid",
                    mAppInfo.getDevice().getUUID()));
            postParms.add( new BasicNameValuePair("rid",
                    mRegID));
            postParms.add(new BasicNameValuePair("uid", mUserID));
            postParms.add(new BasicNameValuePair("upw", mUserPW));
            // app_id is the product code at the chosen radio index, not the index itself.
            postParms.add(new BasicNameValuePair("app_id",
                    mProductCodeList[mLoginProductIndex]));

            // The raw response string goes to onPostExecute on the UI thread.
            return WebUtil.getResponseToString(
                    "https://login.vendor.example/android1/ledger_login.php",
                    postParms);
        }

        @Override
        protected void onPostExecute(String result) {
            ViewUtil.CloseProgressDialog(this.mProgressDialog);

            // A null, empty or literal "null" reply gets a fixed error box. Any other reply that
            // lacks the "[ok]" prefix or a required key is shown as is. The && means setResultData
            // runs only when the prefix matches.
            if(result == null || TextUtils.isEmpty(result) || result.equals("null")) {
                ViewUtil.MessageBox(
                        LoginAct.this,
                        "DB에서 정보를 불러 올 수 없습니다.\n문의 : 1500-0000"
                );
            } else {
                if (result.startsWith("[ok]") && this.setResultData(result)) {
                    // Runs after setResultData has stored the login and database values, so
                    // getPostParms reads the updated AppInfo.
                    WebUtil.setDefPostParms(mAppInfo.getPostParms());
                    this.startMainAct();
                } else {
                    ViewUtil.MessageBox(
                            LoginAct.this,
                            result
                    );
                }
            }
        }

        private boolean setResultData(String result) {
            // Each value is found by its ";key=" marker in the reply; any key that is not found
            // comes back null.
            String strCcode = StringUtil.getKeyValue(result, ";ccode=", LoginAct.this);
            String strDBName = StringUtil.getKeyValue(result, ";dbname=", LoginAct.this);
            String strDBIP = StringUtil.getKeyValue(result, ";dbip=", LoginAct.this);
            String strPart = StringUtil.getKeyValue(result, ";part=", LoginAct.this);
            String strDate = StringUtil.getKeyValue(result, ";nowdate=", LoginAct.this);

            // If any key is missing, the login fails before anything is written, so AppInfo keeps
            // its previous values.
            if(strDBName == null || strDBIP == null || strCcode == null || strPart == null || strDate == null) {
                return false;
            }

            mAppInfo.getLoginInfo().setRegID(mRegID);
            mAppInfo.getLoginInfo().setUserID(mUserID);
            mAppInfo.getLoginInfo().setUserPW(mUserPW);
            // The product code and part must be numeric strings, because Integer.valueOf throws on
            // anything else; for example, a part value of "3" becomes setPart(3).
            mAppInfo.getLoginInfo().setAppID(Integer.valueOf(
                    mProductCodeList[mLoginProductIndex]));
            mAppInfo.getLoginInfo().setCcode(strCcode);
            mAppInfo.getLoginInfo().setPart(Integer.valueOf(strPart));
            mAppInfo.setServerDate(strDate);

            mAppInfo.setDbName(strDBName);
            mAppInfo.setDbHost(strDBIP);

            return true;
        }

        private void startMainAct() {
            SharedPreferences.Editor sharedEditor = mSharedPrefs.edit();
            sharedEditor.putInt("login_product_index", mLoginProductIndex);
            sharedEditor.putString("reg_id", mRegID);
            sharedEditor.putString("user_id", mUserID);
            // 비밀번호는 자동 로그인에만 쓰이므로 그때만 저장한다.
            sharedEditor.putString("user_pw", mIsLoginAuto ? mUserPW : "");
            sharedEditor.putBoolean("is_skip_login_act", mIsLoginAuto);
            // apply writes in the background; finishing after MainAct starts removes the login
            // screen from the back stack.
            sharedEditor.apply();

            Intent intent = new Intent(LoginAct.this, MainAct.class);
            startActivity(intent);
            finish();
        }
    }
}
