/*
 * Shows the intro screen, exits on a second back press, and moves on to LoginAct from the close
 * button. The first back press sets mExitFlag and posts a delayed message that clears it, so only
 * a second press within AppInfo.DELAY_SECOND_BACK finishes the activity. If the skip checkbox is
 * ticked, the close button first stores is_skip_intro_act in the default shared preferences.
 */
package briberix.jego1ledger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import briberix.jego1ledger.info.AppInfo;

public class IntroAct extends Activity {
	
	/**
	 * True only between the first back press and the delayed message 0 that clears it.
	 */
	private boolean mExitFlag;
	private Handler mExitHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_intro);
		
		startExitHandler();
	}
	
	private void startExitHandler() {
		mExitHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case 0:
						mExitFlag = false;
						break;
				}
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!mExitFlag) {
					Toast.makeText(getApplicationContext(), "'뒤로'버튼을 한번 더 누르면 프로그램이 종료됩니다."
							, Toast.LENGTH_SHORT).show();
					mExitFlag = true;
					// Message 0 reaches the handler after AppInfo.DELAY_SECOND_BACK and resets the
					// flag, closing the window for a second press.
					mExitHandler.sendEmptyMessageDelayed(0, AppInfo.DELAY_SECOND_BACK);
					// Returning before super.onKeyDown keeps the default back handling from
					// closing the activity on the first press.
					return false;
				}
				else
					finish();
			}
		}		
		return super.onKeyDown(keyCode, event);

	}
	
	public void onButtonClicked(View v) {
		switch(v.getId()) {
		case R.id.btn_close:
			startLoginAct();
			break;
		}
	}
	
	private void startLoginAct() {
		// 인트로 생략여부를 체크했다면 preference에 바로 넣는다.
		CheckBox chk = (CheckBox)findViewById(R.id.chk_skip);
		if(chk.isChecked()) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("is_skip_intro_act", true);
			// commit writes synchronously, so the flag is stored before LoginAct starts and this
			// activity finishes.
			editor.commit();
		}
		
		Intent intent = new Intent(this, LoginAct.class);
		startActivity(intent);
		// Finishing removes the intro from the back stack, so back from LoginAct does not return
		// here.
		finish();
	}
}
