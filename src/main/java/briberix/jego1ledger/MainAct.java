/*
 * Shows the home screen: a three-cell icon grid that opens the sales ledger, the purchase ledger
 * or settings, and above it a swipeable advertising pager with left and right arrow buttons. Grid
 * taps go through gridItemClick. For the two ledger cells it calls startLedgerSearchAct, which
 * checks the mode against the logged-in user's part before starting LedgerSearchAct with the
 * "bizmode" extra. The back key is routed to exitApplication, which asks for confirmation unless
 * the stored "is_skip_main_exit_msg" preference lets it finish at once. onCreate runs initVariable
 * before initLayout, so the handlers find the preferences and application object already set.
 */
package briberix.jego1ledger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import briberix.jego1ledger.adapter.AdEventPagerAdapter;
import briberix.jego1ledger.adapter.ImageAdapter;
import briberix.jego1ledger.info.AppInfo;

public class MainAct extends Activity
{
	/**
	 * Grid positions; they must match the order of the tabs and icons arrays built in initLayout,
	 * or a tap opens the wrong screen.
	 */
	private final int IDX_SALE_LEDGER = 0;				// 매출원장
	private final int IDX_BUY_LEDGER = 1;				// 매입원장
	private final int IDX_SETTINGS = 2;					// 환경설정
	
	/**
	 * Mode values sent as "bizmode" and compared with the login part: sale is 1 and buy is 0, so a
	 * user whose part is 1 may open only the sales ledger.
	 */
	private final int IDX_BIZMODE_SALE = 1;				// 사업장 검색 모드 - 매출
	private final int IDX_BIZMODE_BUY = 0;				// 사업장 검색 모드 - 매입

	private AppInfo mAppInfo;
	
	private int mEventPageIndex;
	private ViewPager mViewPagerEvent;
	
	private SharedPreferences mSharedPrefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		
		initVariable();
		initLayout();
		
	}
	
	private void initVariable() {
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The cast succeeds only if the application object is an AppInfo, otherwise it throws a
		// ClassCastException during onCreate.
		mAppInfo = (AppInfo) getApplication();
		mEventPageIndex = 0;
	}
	
	private void initLayout() {
		
		String[] tabs = new String[]
				{ "매출원장", "매입원장", "환경설정" };
		int[] icons = new int[] { R.drawable.ic_sale_ledger, R.drawable.ic_buy_ledger, R.drawable.ic_settings };
		
		GridView grid = (GridView) findViewById( R.id.grid_main );
		grid.setAdapter( new ImageAdapter( this , R.layout.icon , tabs, icons) );
		grid.setOnItemClickListener(gridItemClick);
		
		mViewPagerEvent = (ViewPager) findViewById(R.id.view_advertising);
		mViewPagerEvent.setAdapter(new AdEventPagerAdapter(this));
		
	}
	
	private AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch( position ){
			case IDX_SALE_LEDGER:	// 매출원장
				startLedgerSearchAct(IDX_BIZMODE_SALE);
				break;
			case IDX_BUY_LEDGER:	// 매입원장
				startLedgerSearchAct(IDX_BIZMODE_BUY);
				break;
			case IDX_SETTINGS:	// 환경설정
				Intent intent = new Intent(MainAct.this, SettingsAct.class);
				startActivity(intent);
				break;
			}
			
		}
		
	};
	
	/**
	 * 원장 조회 액티비티 시작
	 * @param bizMode
	 */
	private void startLedgerSearchAct( int bizMode /*매입모드 매출모드 구분*/ ) {
		
		// 접근 가능여부 확인 : 본사, 매출 접근자, 매입 접근자
		if( mAppInfo.getLoginInfo().getPart() == 2 || mAppInfo.getLoginInfo().getPart() == bizMode ){
			
			// Part 2 passes for either mode; any other part must equal bizMode. For example, part
			// 0 reaches here for the buy ledger but gets the alert below for the sale ledger.
			Intent intent = new Intent(MainAct.this, LedgerSearchAct.class);
			intent.putExtra("bizmode", bizMode);
			startActivity(intent);
		}
		else{
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainAct.this);
			dialog.setTitle("알림");
			dialog.setMessage("해당 메뉴를 사용할 수 없는 거래 구분입니다.");
			dialog.setPositiveButton("확인", null);
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			exitApplication();
			// Returning true consumes the back key, so the activity is not closed by default
			// handling and the exit check always runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * 버튼 클릭
	 *
     * @param view 클릭한 뷰
     */
	public void onButtonClicked(View view) {
		switch( view.getId() ){
		case R.id.img_left:	// 광고 페이저 좌이동 버튼 클릭
			// Reads the pager's current page rather than the stored index, since the user may have
			// swiped since the last press; moving left stops at page 0.
			mEventPageIndex = mViewPagerEvent.getCurrentItem();
			--mEventPageIndex;
			if( mEventPageIndex < 0 ) {
				mEventPageIndex = 0;
			}
			mViewPagerEvent.setCurrentItem( mEventPageIndex );
			break;
		case R.id.img_right: // 광고 페이저 우이동 버튼 클릭
			mEventPageIndex = mViewPagerEvent.getCurrentItem();
			++mEventPageIndex;
			// Moving right, the index is set back to 2 only when it equals one more than the
			// pager's current child count.
			if( mEventPageIndex == mViewPagerEvent.getChildCount() + 1) {
				mEventPageIndex = 2;
			}
			mViewPagerEvent.setCurrentItem( mEventPageIndex );
			break;
		}
	}
	
	private void exitApplication(){
		
		// Once the user has ticked the skip box and confirmed, this flag is true and the activity
		// finishes with no dialog.
		if( mSharedPrefs.getBoolean("is_skip_main_exit_msg", false) ){
			finish();
		}
		else{
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainAct.this);
			final View chkSkip = getLayoutInflater().inflate(R.layout.inflate_checkbox_skip, (ViewGroup) findViewById(R.id.layout_root));
			
			final CheckBox chkBox = (CheckBox) chkSkip.findViewById(R.id.chk_skip);
			if( mSharedPrefs.getBoolean("is_skip_main_exit_msg", false) == false ){
				dialog.setView(chkSkip);
			}
			dialog.setTitle("알림");
			dialog.setMessage("프로그램을 종료 하시겠습니까?");
			dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog , int which ) {
					if( mSharedPrefs.getBoolean("is_skip_main_exit_msg", false) == false ){
						SharedPreferences.Editor editor = mSharedPrefs.edit();
						// The checkbox state is saved only on confirm, so ticking it and then
						// pressing cancel leaves the prompt enabled.
						editor.putBoolean("is_skip_main_exit_msg", chkBox.isChecked());
						editor.commit();
					}
					
					finish();
				}
			});
			dialog.setNegativeButton("취소", null);
			dialog.show();
		}
	}
	
}
