/*
 * Shows a ledger for the logged-in customer code over a from–to date range: the buy and payment
 * tables when the intent's bizmode is 0, the sale and receive tables otherwise. TaskSelectSlip
 * builds SQL strings and runs them through WebUtil off the UI thread. It builds an opening-balance
 * row, then transaction rows with a daily-total row after each date, then merges table-2 payments
 * into those daily rows. setTotal fills in running balances and a grand-total row. onPostExecute
 * then copies the result into the list the adapter shows. The ORDER BY suffix chosen in the
 * options menu drives both the query and the insert and balance order, and may be saved in
 * onDestroy.
 */
package briberix.jego1ledger;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import briberix.jego1ledger.adapter.SlipListAdapter;
import briberix.jego1ledger.info.AppInfo;
import briberix.jego1ledger.table.LedgerTable;
import briberix.jego1ledger.util.ViewUtil;
import briberix.jego1ledger.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LedgerSearchAct extends Activity {

	/**
	 * Tells modifySlipDate which listener, from-date or to-date, the picker result goes to.
	 */
	private final int DATE_FROM_CLICK = 0;
	private final int DATE_TO_CLICK = 1;
	
	private SharedPreferences mSharedPrefs;
	private String mTable1, mTable2;
	private String mFromDate, mToDate;
	private int mBizMode;
	/**
	 * Set to the opening balance by getCustPrev, then overwritten by setTotal as the running
	 * balance moves through each daily-total row.
	 */
	private double mCurPrev;
	
	private AppInfo mAppInfo;
	private TextView mTxtFromDate, mTxtToDate;
	private ListView mLvLedger;
	private List<LedgerTable> mList;
	private SlipListAdapter mListAdapter;
	
	// option menu 아이템 아이디
	private final int OPTION_MENU_GROUP_ID = 1;
	private final int SORT_ITEM_ID = 1;
	
	// sort submenu item group & id
	private final int SORT_GROUP_ID  = 2;
	private final int SORT_DEALDATE_ASC_INDEX  = 1;
	private final int SORT_DEALDATE_DESC_INDEX = 2;
	
	private boolean mIsSortSave;
	private String mSortString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ledger_search);

		initVariable();
		initLayout();
		
		if(AppInfo.getNetwork().isConnected(this))
			new TaskSelectSlip().execute();
	}
	
	@Override
	protected void onDestroy() {
		// 정렬정보 보존 옵션이 켜져있다면 실행한다.
		if(mIsSortSave) {
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putString("ledger_search_order_by_string", mSortString);
			editor.apply();
		}
		
		super.onDestroy();
	}

	private void initVariable() {
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mAppInfo = (AppInfo)getApplication();
		
		// 서버날짜 기준 월의 첫일, 서버 날짜
		mFromDate = mAppInfo.getServerDate().substring(0, 8) + "01";
		mToDate = mAppInfo.getServerDate();
		
		mBizMode = getIntent().getIntExtra("bizmode", 0);
		if(mBizMode == 0) {
			mTable1 = "buy";
			mTable2 = "payment";
		} else {
			mTable1 = "sale";
			mTable2 = "receive";
		}

		mList = new ArrayList<LedgerTable>();
		mListAdapter = new SlipListAdapter(this, R.layout.list_item_ledger, mList);
		
		// 정렬정보 보존 설정 불러오기
		mIsSortSave  = mSharedPrefs.getBoolean("is_save_ledger_order_by", false);
		if(mIsSortSave) {
			// Falls back to ascending date order when no order string has been saved yet.
			mSortString = mSharedPrefs.getString("ledger_search_order_by_string", 
					" ORDER BY a.dealdate, a.code ASC ");
		} else {
			mSortString = " ORDER BY a.dealdate, a.code ASC ";
		}
	}
	
	private void initLayout() {
		mTxtFromDate = (TextView)findViewById(R.id.txt_from_date);
		mTxtFromDate.setText(mFromDate);
		mTxtToDate = (TextView)findViewById(R.id.txt_to_date);
		mTxtToDate.setText(mToDate);
		mLvLedger = (ListView)findViewById(R.id.lv_list);
		mLvLedger.setAdapter(mListAdapter);
	}
	
	public void onImageButtonClicked(View v) {
		switch(v.getId()) {
		case R.id.imgbtn_search:
			if(AppInfo.getNetwork().isConnected(this))
				new TaskSelectSlip().execute();
			break;
		}
	}
	
	public void onTextViewClicked(View v) {
		switch(v.getId()) {
		case R.id.txt_from_date:
			modifySlipDate(v, DATE_FROM_CLICK);
			break;
			
		case R.id.txt_to_date:
			modifySlipDate(v, DATE_TO_CLICK);
			break;
		}
	}
	
	private DatePickerDialog mDateDialog = null;
	private void modifySlipDate(View v, int clickType) {
		TextView txt = (TextView)v;
		
		// Reads yyyy-MM-dd at fixed offsets; the month is reduced by 1 because DatePickerDialog
		// months are zero-based.
		final int year  = Integer.parseInt(txt.getText().toString().substring(0, 4));
		final int month = Integer.parseInt(txt.getText().toString().substring(5, 7)) - 1;
		final int day   = Integer.parseInt(txt.getText().toString().substring(8, 10));
		
		// Dismisses a picker that is still open so only one dialog exists at a time.
		if(mDateDialog != null)
			mDateDialog.dismiss();
		
		// from - to 날짜중 어떤것을 누른가에 따라 처리할 리스너 지정
		DatePickerDialog.OnDateSetListener listener = null;
		if(clickType == DATE_FROM_CLICK)
			listener = setFromDate;
		else if(clickType == DATE_TO_CLICK)
			listener = setToDate;
		
		// If clickType is neither constant, listener stays null and picking a date changes
		// nothing.
		mDateDialog = new DatePickerDialog(this, listener, year, month, day);
		mDateDialog.setTitle("일자 변경");
		mDateDialog.show();
	}
	
	private DatePickerDialog.OnDateSetListener setFromDate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month + 1 turns the picker's zero-based month back into 1–12, and zero padding keeps
			// the fixed offsets used when parsing and the text order used in the SQL BETWEEN.
			mFromDate = String.format("%04d-%02d-%02d", year, month + 1, day);
			mTxtFromDate.setText(mFromDate);
		}
	};
	
	private DatePickerDialog.OnDateSetListener setToDate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			mToDate = String.format("%04d-%02d-%02d", year, month + 1, day);
			mTxtToDate.setText(mToDate);
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu submenu = menu.addSubMenu(OPTION_MENU_GROUP_ID, SORT_ITEM_ID, 0, "정렬");
		submenu.add(SORT_GROUP_ID, SORT_DEALDATE_ASC_INDEX, 0, "거래일자 (오름차순)");
		submenu.add(SORT_GROUP_ID, SORT_DEALDATE_DESC_INDEX, 0, "거래일자 (내림차순)");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only sort items are handled here; they re-run the search and return false, while every
		// other item goes to the superclass.
		if(item.getGroupId() == SORT_GROUP_ID) {
			setListSort(item.getItemId());
		}
		else {
			return super.onOptionsItemSelected(item);
		}
		
		return false;
	}
	
	private void setListSort(int itemId) {
		switch(itemId) {
		case SORT_DEALDATE_ASC_INDEX:
			mSortString = " ORDER BY a.dealdate, a.code ASC ";
			break;
		
		case SORT_DEALDATE_DESC_INDEX:
			mSortString = " ORDER BY a.dealdate DESC, a.code ASC ";
			break;
			
		default:
			// Any id other than the two sort items leaves no ORDER BY clause, so rows come back in
			// whatever order the server returns.
			mSortString = " ";
		}
		
		// Changing the order always re-runs the search when the network is up, so the list
		// reflects the new order at once.
		if(AppInfo.getNetwork().isConnected(this))
			new TaskSelectSlip().execute();
	}
	
	/**
	 * Runs the ledger search in the background: it shows a progress dialog, builds a private list
	 * in doInBackground, and swaps it into the screen list in onPostExecute.
	 */
	private class TaskSelectSlip extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog mDialog;
		// 작업 스레드는 이 작업의 리스트를 채우고, 화면의 리스트는 onPostExecute 에서 바꾼다.
		private List<LedgerTable> mList = new ArrayList<LedgerTable>();
		
		@Override
		protected void onPreExecute() {
			mDialog = ViewUtil.GetProgressDialogSetting(LedgerSearchAct.this, "거래내역을 검색중입니다.");
            mDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			mList.clear();
			
			// cust_base 테이블에서 잔액이 마감된 해당 거래처의 잔액을 참조하여
			// buy/sale 테이블에서 해당거래처의 from yyyymm ~ prev day 까지 의 
			// 합계(total)을 잔액을 산출한다.
			// payment/receive 테이블에서도 결제한 해당거래처의 from yyyymm ~ prev day 까지 의 
			// 합계(total)을 잔액에서 빼준다.
			getCustPrev();
			
			// 테이블 1 (매입, 매출) 거래내역을 읽어와 리스트에 추가한다.
			if(!getSelectTable1())  return false;
			
			// 테이블 2 (입금, 출금) 거래내역을 읽어와 리스트에 추가한다.
			getSelectTable2();
			
			// 합계를 구한다.
			setTotal();
			
			return true;
		}
		
		/**
		 * Opening balance = the cust_base balance at the latest yyyymm not after the from date,
		 * plus table-1 totals from that base month up to the day before the from date, minus
		 * table-2 amount + dc over the same span. Example: base 1000, sales 300, receipts 200 with
		 * dc 50 gives 1050. The result becomes the first list row, flagged as the previous-balance
		 * row.
		 */
		private void getCustPrev() {
			mCurPrev = 0.0;
			String new_yyyymm = "";
			String new_date = "";
			
			// date_format(datetime, format)
			String subQuery1 = "SELECT DATE_FORMAT('" + mFromDate + "' - INTERVAL 1 DAY,'%Y-%m-%d');";
			new_date = WebUtil.getStringSql(subQuery1);
			
			String subQuery2 = "SELECT MAX(yyyymm) FROM cust_base WHERE yyyymm <= '" + mFromDate + "'";
			subQuery2 += " AND ccode = '" + mAppInfo.getLoginInfo().getCcode() + "'";
			String base_yyyymm = WebUtil.getStringSql(subQuery2);
			// Appending "01" to base_yyyymm gives the lower bound of the BETWEEN range used for
			// the pre-range sums.
			new_yyyymm = base_yyyymm + "01";
			
			// 기초 잔액 산출 subquery
			String subQuery3 = "SELECT ";
			if(mBizMode == 0)
				subQuery3 += " a.baln_buy";
			else if(mBizMode == 1)
				subQuery3 += " a.baln_sale";
			subQuery3 += " FROM cust_base a ";
			subQuery3 += " WHERE a.yyyymm = '" + base_yyyymm + "'";
			subQuery3 += " AND a.ccode = '" + mAppInfo.getLoginInfo().getCcode() + "'";
			mCurPrev = WebUtil.getDoubleSql(subQuery3);
			
			// cust_base 에서 가져온 잔액에 table1 (매입, 매출) 이전금액 +
			String subQuery4 = "SELECT SUM(total) FROM " + mTable1;
			subQuery4 += " WHERE dealdate BETWEEN '" + new_yyyymm + "' AND '" + new_date + "'";
			subQuery4 += " AND ccode = '" + mAppInfo.getLoginInfo().getCcode() + "'";
			mCurPrev += WebUtil.getDoubleSql(subQuery4);
			
			// cust_base 에서 가져온 잔액에 table2 (입금, 출금) 이전금액 +
			String subQuery5 = "SELECT SUM(amount + dc)*-1  FROM " + mTable2;
			subQuery5 += " WHERE dealdate BETWEEN '" + new_yyyymm + "' AND '" + new_date + "'";
			subQuery5 += " AND ccode = '" + mAppInfo.getLoginInfo().getCcode() + "'";
			mCurPrev += WebUtil.getDoubleSql(subQuery5);
			
			LedgerTable item = new LedgerTable();
			item.setBizType(mBizMode);
			item.setListCurnPrev(true);
			item.setCurnPrev(mCurPrev);
			mList.add(item);
		}
		
		/**
		 * Turns each table-1 row into a list item and inserts an empty daily-total row whenever
		 * the date changes, plus one after the last row. Example: dates A, A, B give A, A, [A
		 * total], B, [B total]. This depends on the rows being grouped by dealdate, which the
		 * ORDER BY suffix ensures; setTotal fills the totals in later.
		 */
		private boolean getSelectTable1() {
			JSONArray json = WebUtil.getJSONArraySql(getSelectTable1Query());
			if(json == null)
				return false;
			
			try {
				for(int i = 0; i < json.length(); i++) {
					JSONObject js = json.getJSONObject(i);
					if(js == null)
						return false;
					
					LedgerTable item = new LedgerTable();
					item.setBizType(mBizMode);
					if(js.has("dealdate"))
						item.setDealDate(js.getString("dealdate"));
					if(js.has("pname"))
						item.setPname(js.getString("pname"));
					if(js.has("pnorm"))
						item.setPnorm(js.getString("pnorm"));
					if(js.has("price"))
						item.setPrice(js.getDouble("price"));
					if(js.has("qnt"))
						item.setQty(js.getDouble("qnt"));
					if(js.has("amount"))
						item.setAmount(js.getDouble("amount"));
					if(js.has("tax"))
						item.setTax(js.getDouble("tax"));
					if(js.has("dc"))
						item.setDc(js.getDouble("dc"));
					if(js.has("total"))
						item.setTotal(js.getDouble("total"));
					
					// 날짜가 바뀌면 이전 날짜의 일일 합계 줄을 먼저 추가한다.
					if(i != 0) {
						// getString throws JSONException when dealdate is absent, which the catch
						// below turns into a failed search.
						if(!json.getJSONObject(i-1).getString("dealdate").equals(js.getString("dealdate"))) {
							// 일일 합계
							LedgerTable item2 = new LedgerTable();
							item2.setBizType(mBizMode);
							item2.setDailyTotal(true);
							item2.setDealDate(json.getJSONObject(i-1).getString("dealdate"));
							mList.add(item2);
							
							// 이전 정보를 먼저 넣고 이번 넣는 정보를 저장한다.
							mList.add(item);
							continue;
						}
					}
					
					mList.add(item);
				}
				
				// 일일 합계
				if(json.length() > 0) {
					LedgerTable item2 = new LedgerTable();
					item2.setBizType(mBizMode);
					item2.setDailyTotal(true);
					item2.setDealDate(json.getJSONObject(json.length()-1).getString("dealdate"));
					mList.add(item2);
				}
				
			} catch(JSONException e) {
				e.printStackTrace();
				showError(e);
				return false;
			}
			
			return true;
		}
		
		private String getSelectTable1Query() {
			String query = "";
			query += "SELECT a.dealdate, a.pname, a.pnorm, a.price, a.qnt, a.amount, a.tax, a.dc, a.total ";
			query += " FROM " + mTable1 + " AS a ";
			query += " WHERE ";
			query += " a.dealdate BETWEEN '" + mFromDate + "' AND '" + mToDate + "'";
			query += " AND a.ccode = '" + mAppInfo.getLoginInfo().getCcode() + "'";

			// 지정된 정렬정보 추가 
			query += mSortString;
				
			return query;
		}
		
		/**
		 * Adds each payment row to the daily-total row of the same date if one exists; otherwise
		 * it inserts a new daily-total row flagged as a receipt. A row missing dealdate, amount or
		 * dc stops the loop, and payments already merged are kept.
		 */
		private void getSelectTable2() {
			JSONArray json = WebUtil.getJSONArraySql(getSelectTable2Query());
			if(json == null)
				return;
			
			try {
				for(int i = 0; i < json.length(); i++) {
					JSONObject js = json.getJSONObject(i);
					
					if(js == null
					|| !js.has("dealdate")
					|| !js.has("amount")
					|| !js.has("dc")) {
						return;
					}
					
					boolean date_duplicated = false;
					int idx = 0;
					
					// 이전 거래내역에서 같은 날짜의 일일 합계가 있는지 확인한다.
					for(idx = 0; idx < mList.size(); idx++) {
						if(mList.get(idx).getDealDate().equals(js.getString("dealdate"))
						&& mList.get(idx).IsDailyTotal()) {
							date_duplicated = true;
							break;
						}
					}
					
					// 날짜가 중복된다면 기존 거래내역에 회수(입금/출금) 합계를 추가한다.
					if(date_duplicated) { 
						// Payments on the same day add up, so two receipts of 100 and 50 leave
						// receive at 150.
						double receive = mList.get(idx).getReceive() + js.getDouble("amount");
						double recv_dc = mList.get(idx).getReceiveDc() + js.getDouble("dc");
						
						mList.get(idx).setReceive(receive);
						mList.get(idx).setReceiveDc(recv_dc);
					}
					else {
						LedgerTable item2 = new LedgerTable();
						item2.setBizType(mBizMode);
						item2.setDailyTotal(true);
						item2.setIsReceive(true);
						item2.setDealDate(js.getString("dealdate"));
						item2.setReceive(js.getDouble("amount"));
						item2.setReceiveDc(js.getDouble("dc"));
						
						// 정렬 방향에 맞는 날짜 자리에 넣는다.
						for(idx = 1; idx < mList.size(); idx++) {
							int cmp = mList.get(idx).getDealDate().compareTo(js.getString("dealdate"));
							if(mSortString.contains("DESC") ? cmp < 0 : cmp > 0)
								break;
						}
						mList.add(idx, item2);
					}
				}
			} catch(JSONException e) {
				e.printStackTrace();
				showError(e);
				return;
			}
		}
		
		// 작업 스레드에서 불리므로 토스트는 UI 스레드에서 띄운다.
		private void showError(final JSONException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(LedgerSearchAct.this, "통신오류!\n" + e.getMessage()
							, Toast.LENGTH_LONG).show();
				}
			});
		}
		
		private String getSelectTable2Query() {
			String query = "";
			query += "SELECT a.dealdate, a.type, a.dc, a.amount ";
			query += " FROM " + mTable2 + " AS a ";
			query += " WHERE ";
			query += " a.dealdate BETWEEN '" + mFromDate + "' AND '" + mToDate + "'";
			query += " AND a.ccode = '" + mAppInfo.getLoginInfo().getCcode() + "'";
					
			return query;
		}
		
		/**
		 * Walks the list once. Ordinary rows add to the day's sums, and each daily-total row takes
		 * those sums and then resets them. The running balance at each daily-total row is previous
		 * + day total − receive − receiveDc; example: 1000 + 500 − 200 − 0 = 1300. Grand sums add
		 * up every day, and sum_curbaln keeps the last balance computed in this pass.
		 */
		private void setTotal() {
			double day_qty = 0.0, day_total = 0.0, day_dc = 0.0, day_tax = 0.0, day_amount = 0.0;
			double sum_qty = 0.0, sum_total = 0.0, sum_dc = 0.0, 
				sum_tax = 0.0, sum_amount = 0.0, sum_receive = 0.0, sum_recv_dc = 0.0, sum_curbaln = 0.0;
			// Keeps the opening balance so the descending pass can restart from it.
			double baln_prev = mCurPrev;
			
			for(int i = 0; i < mList.size(); i++) {
				if(mList.get(i).IsDailyTotal() == true) {
					// 일일 합계 줄에 그날의 합계를 넣는다.
					mList.get(i).setQty(day_qty);
					mList.get(i).setAmount(day_amount);
					mList.get(i).setTax(day_tax);
					mList.get(i).setDc(day_dc);
					mList.get(i).setTotal(day_total);
					
					mCurPrev = day_total + mCurPrev - mList.get(i).getReceive() - mList.get(i).getReceiveDc();
					mList.get(i).setCurBaln(mCurPrev);
					
					sum_qty += day_qty;
					sum_amount += day_amount;
					sum_tax += day_tax;
					sum_dc += day_dc;
					sum_total += day_total;
					sum_receive += mList.get(i).getReceive();
					sum_recv_dc += mList.get(i).getReceiveDc();
					sum_curbaln = mList.get(i).getCurBaln();
					
					// 한라인 계산을 완료한 후 계산값을 0으로 초기화한다. 
					day_qty = 0.0;
					day_total = 0.0;
					day_dc = 0.0;
					day_tax = 0.0;
					day_amount = 0.0;
				} else {
					// 수량 / 공급가액 / 부가세 / 할인 / 합계를 일별로 누적한다.
					day_qty += mList.get(i).getQty();
					day_amount += mList.get(i).getAmount();
					day_tax += mList.get(i).getTax();
					day_dc += mList.get(i).getDc();
					day_total += mList.get(i).getTotal();
				}
			}
			
			// 내림차순이면 위의 잔액은 최근 날부터 누적되었으므로, 오래된 날(아래)부터 다시 누적한다.
			if(mSortString.contains("DESC")) {
				mCurPrev = baln_prev;
				// Walking from the bottom visits the oldest day first, so each balance builds on
				// the days before it.
				for(int i = mList.size() - 1; i >= 0; i--) {
					if(mList.get(i).IsDailyTotal()) {
						mCurPrev = mList.get(i).getTotal() + mCurPrev - mList.get(i).getReceive() - mList.get(i).getReceiveDc();
						mList.get(i).setCurBaln(mCurPrev);
					}
				}
			}
			
			// 공급가액 / 부가세 / 입금 합계를 리스트에 추가한다.
			LedgerTable item2 = new LedgerTable();
			item2.setBizType(mBizMode);
			item2.setListTotal(true);
			item2.setDailyTotal(true);
			item2.setQty(sum_qty);
			item2.setAmount(sum_amount);
			item2.setTax(sum_tax);
			item2.setDc(sum_dc);
			item2.setTotal(sum_total);
			item2.setReceive(sum_receive);
			item2.setReceiveDc(sum_recv_dc);
			item2.setCurBaln(sum_curbaln);
			mList.add(item2);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(!result) {
				// On failure the task's partial list is discarded, so the screen ends up empty.
				mList.clear();
				Toast.makeText(LedgerSearchAct.this, "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
			}
			// The adapter holds the activity's list, so its contents are replaced in place here on
			// the UI thread rather than given a new reference.
			LedgerSearchAct.this.mList.clear();
			LedgerSearchAct.this.mList.addAll(mList);
			mListAdapter.notifyDataSetChanged();
			// Scrolls to the last row, which after a successful search is the grand-total row.
			mLvLedger.setSelection(mLvLedger.getAdapter().getCount()-1);
			ViewUtil.CloseProgressDialog(mDialog);
		}
		
	}
}
