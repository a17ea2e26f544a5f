/*
 * Carries one record as plain fields with getters and setters: text values, double amounts, an int
 * type and four boolean flags. Every string starts empty and every number starts at 0, so unset
 * fields read as blank rather than null. No setter checks, converts or derives anything, so the
 * values stay exactly as the caller stores them.
 */
package briberix.jego1ledger.table;

public class LedgerTable {
	private int mBizType = 0;
	private boolean mIsDailyTotal = false;
	/**
	 * Read and written through IsListTotal and setListTotal, and independent of the mTotal amount.
	 */
	private boolean mIsTotal = false;
	/**
	 * Set through setIsReceive; setReceive writes the mReceive amount instead.
	 */
	private boolean mIsReceive = false;
	/**
	 * Kept apart from the mCurnPrev amount: setListCurnPrev and IsListCurnPrev act on this flag,
	 * and setting one never changes the other.
	 */
	private boolean mIsCurnPrev = false;

	// 이월 잔액
	private double mCurnPrev = 0;
	
	private String mDealDate = "";
	private String mPname = "";
	private double mPrice = 0;
	private double mQty = 0;
	private String mPnorm = "";
	private double mAmount = 0;
	private double mTax = 0;
	private double mDc = 0;
	private double mTotal = 0;
	private double mReceive = 0;
	private double mReceiveDc = 0;
	private double mCurBaln = 0;
	
	public void setBizType(int value) {mBizType = value;}
	public int getBizType() {return mBizType;}
	
	public boolean IsDailyTotal() {return mIsDailyTotal;}
	public void setDailyTotal(boolean value) {mIsDailyTotal = value;}

    public boolean getIsReceive() {return mIsReceive;}

    public void setIsReceive(boolean value){mIsReceive = value;}
	
	public void setCurnPrev(double value) {mCurnPrev = value;}
	public double getCurnPrev() {return mCurnPrev; }
	
	public void setListCurnPrev(boolean value) {mIsCurnPrev = value;}
	public boolean IsListCurnPrev() {return mIsCurnPrev;}
	
	public void setDealDate(String value) {mDealDate = value;}
	public String getDealDate() {return mDealDate;}
	
	public void setPname(String value) {mPname = value;}
	public String getPname() {return mPname;}
	
	public void setPrice(double value) {mPrice = value;}
	public double getPrice() {return mPrice;}
	
	public void setQty(double value) {mQty = value;}
	public double getQty() {return mQty;}
	
	public void setPnorm(String value) {mPnorm = value;}
	public String getPnorm() {return mPnorm;}
	
	public void setAmount(double value) {mAmount = value;}
	public double getAmount() {return mAmount;}
	
	public void setTax(double value) {mTax = value;}
	public double getTax() {return mTax;}
	
	public void setDc(double value) {mDc = value;}
	public double getDc() {return mDc;}
	
	public void setTotal(double value) {mTotal = value;}
	public double getTotal() {return mTotal;}
	
	public void setReceive(double value) {mReceive = value;}
	public double getReceive() {return mReceive;}
	
	public void setReceiveDc(double value) {mReceiveDc = value;}
	public double getReceiveDc() {return mReceiveDc;} 
	
	public void setCurBaln(double value) {mCurBaln = value;}
	public double getCurBaln() {return mCurBaln;}
	
	public void setListTotal(boolean value) { mIsTotal = value;	}
	public boolean IsListTotal() {return mIsTotal; }
}
