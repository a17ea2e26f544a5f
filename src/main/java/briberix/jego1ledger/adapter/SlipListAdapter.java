/*
 * Binds a list of LedgerTable entries to ListView rows, drawing each entry as one of four kinds: a
 * carried-forward balance line, a receipt line, a daily or grand total line, or a sale line.
 * getView reuses or inflates the row layout, and initListViewItem points the shared TextView
 * fields at that row's views. setListViewItem then picks a renderer from the entry's flags. The
 * fields hold only the row currently being bound, so the lookup must come right before the
 * renderer on every call. Rows are recycled, so each renderer sets the visibility of all thirteen
 * views itself.
 */
package briberix.jego1ledger.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import briberix.jego1ledger.R;
import briberix.jego1ledger.table.LedgerTable;
import briberix.jego1ledger.util.StringUtil;

/**
 * Every row comes from the single layout resource given to the constructor; the four row kinds
 * differ only in which views they show, colour and fill.
 */
public class SlipListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private int mResource;
    /**
     * The caller's list is kept by reference, not copied, and positions index straight into it.
     */
    private List<LedgerTable> mList;

    /**
     * Scratch handles into whichever row view getView is binding now; each getView call overwrites
     * them, so they mean nothing between calls.
     */
    private TextView mTxtDealDate,
            mTxtPname,
            mTxtPnorm,
            mTxtPrice,
            mTxtQty,
            mTxtAmount,
            mTxtTax,
            mTxtDc,
            mTxtTotal,
            mTxtDailyTotal,
            mTxtReceive,
            mTxtReceiveDc,
            mTxtCurBaln;

    /**
     * resource is the row layout id inflated in getView; context is used both for the inflater and
     * for reading colour resources.
     */
    public SlipListAdapter(Context context, int resource, List<LedgerTable> list) {
        mContext = context;
        mResource = resource;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows a place in the list, not a particular
        // ledger entry, when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row that still shows another entry's visibility and
        // colours; the renderer below overwrites them.
        if (convertView == null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(mResource, null);
        }

        // With no list the row is returned unbound; otherwise the lookup must run before the
        // renderer, which writes through the fields it fills.
        if (mList != null) {
            initListViewItem(convertView);
            setListViewItem(mList.get(position));
        }
        return convertView;
    }

    private void initListViewItem(View convertView) {
        // Each lookup searches this row's view tree, so thirteen lookups run on every getView
        // call, including for recycled rows.
        mTxtDailyTotal = (TextView) convertView.findViewById(R.id.txt_daily_total);
        mTxtDealDate = (TextView) convertView.findViewById(R.id.txt_dealdate);
        mTxtPname = (TextView) convertView.findViewById(R.id.txt_pname);
        mTxtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        mTxtQty = (TextView) convertView.findViewById(R.id.txt_qty);
        mTxtPnorm = (TextView) convertView.findViewById(R.id.txt_pnorm);
        mTxtAmount = (TextView) convertView.findViewById(R.id.txt_amount);
        mTxtTax = (TextView) convertView.findViewById(R.id.txt_tax);
        mTxtDc = (TextView) convertView.findViewById(R.id.txt_dc);
        mTxtTotal = (TextView) convertView.findViewById(R.id.txt_total);
        mTxtReceive = (TextView) convertView.findViewById(R.id.txt_receive);
        mTxtReceiveDc = (TextView) convertView.findViewById(R.id.txt_receive_dc);
        mTxtCurBaln = (TextView) convertView.findViewById(R.id.txt_cur_baln);
    }

    /**
     * The checks run in a fixed order, so an entry flagged both as carried forward and as a
     * receipt is drawn only as carried forward; anything with none of the three flags falls
     * through to a sale line.
     */
    private void setListViewItem(LedgerTable listTable) {
        // 전기 이월금
        if(listTable.IsListCurnPrev()) {
            setCurnPrevRow(listTable);
        }
        // 입금건
        else if (listTable.getIsReceive()) {
            setReceiveRow(listTable);
        } else if (listTable.IsDailyTotal()) {
            setDailyTotalRow(listTable);
        } else {
            setSaleRow(listTable);
        }
    }

    private void setCurnPrevRow(LedgerTable listTable) {
        String val;
        // The carried-forward amount is shown in the daily-total view alone, right-aligned, and
        // every other view is hidden.
        val = StringUtil.convertToAmount(listTable.getCurnPrev());
        mTxtDailyTotal.setVisibility(View.VISIBLE);
        mTxtDailyTotal.setGravity(Gravity.RIGHT);
        // This blue is set only here; receipt and total rows set it back to dark gray.
        mTxtDailyTotal.setTextColor(mContext.getResources().getColor(R.color.blue));
        mTxtDailyTotal.setText("전기 이월금 : " + val + "원");
        mTxtDealDate.setVisibility(View.GONE);
        mTxtPname.setVisibility(View.GONE);
        mTxtPrice.setVisibility(View.GONE);
        mTxtQty.setVisibility(View.GONE);
        mTxtPnorm.setVisibility(View.GONE);
        mTxtAmount.setVisibility(View.GONE);
        mTxtTax.setVisibility(View.GONE);
        mTxtDc.setVisibility(View.GONE);
        mTxtTotal.setVisibility(View.GONE);
        mTxtReceive.setVisibility(View.GONE);
        mTxtReceiveDc.setVisibility(View.GONE);
        mTxtCurBaln.setVisibility(View.GONE);
    }

    private void setReceiveRow(LedgerTable listTable) {
        String val;
        mTxtDailyTotal.setVisibility(View.VISIBLE);
        mTxtDailyTotal.setGravity(Gravity.LEFT);
        // Left gravity and dark gray undo the right-aligned blue a recycled carried-forward row
        // may have left on this view.
        mTxtDailyTotal.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        mTxtDailyTotal.setText("입금");

        // A receipt shows only its date, the received amount, the receipt discount and the running
        // balance; all sale fields are hidden.
        mTxtPname.setVisibility(View.GONE);
        mTxtPrice.setVisibility(View.GONE);
        mTxtQty.setVisibility(View.GONE);
        mTxtPnorm.setVisibility(View.GONE);
        mTxtAmount.setVisibility(View.GONE);
        mTxtTax.setVisibility(View.GONE);
        mTxtDc.setVisibility(View.GONE);
        mTxtTotal.setVisibility(View.GONE);
        mTxtCurBaln.setVisibility(View.GONE);

        mTxtDealDate.setVisibility(View.VISIBLE);
        mTxtDealDate.setText(listTable.getDealDate());

        mTxtReceive.setVisibility(View.VISIBLE);
        val = StringUtil.convertToAmount(listTable.getReceive());
        // Negative amounts are drawn red, zero and positive dark gray; for example a receipt of
        // -5000 gets red text, while 0 stays dark gray.
        if (listTable.getReceive() < 0) {
            mTxtReceive.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtReceive.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        // A bizType of 1 labels the amount as a deposit (입금); any other value labels it as a
        // withdrawal (출금).
        String stgGB = listTable.getBizType() == 1 ? "입금 : " : "출금 : ";
        mTxtReceive.setText(stgGB + val);

        mTxtReceiveDc.setVisibility(View.VISIBLE);
        val = StringUtil.convertToAmount(listTable.getReceiveDc());
        if (listTable.getReceiveDc() < 0) {
            mTxtReceiveDc.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtReceiveDc.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        stgGB = listTable.getBizType() == 1 ? "입금할인 : " : "출금할인 : ";
        mTxtReceiveDc.setText(stgGB + val);

        // The balance colour is chosen before the view is made visible; the view was hidden a few
        // lines above and is shown again here.
        val = StringUtil.convertToAmount(listTable.getCurBaln());
        if (listTable.getCurBaln() < 0) {
            mTxtCurBaln.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtCurBaln.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }

        mTxtCurBaln.setVisibility(View.VISIBLE);
        mTxtCurBaln.setText("잔액 : " + val);
    }

    // 입금 제외한 일계/합계
    private void setDailyTotalRow(LedgerTable listTable) {
        String val;

        // 텍스트뷰 초기화
        mTxtPname.setVisibility(View.GONE);
        mTxtPnorm.setVisibility(View.GONE);
        mTxtPrice.setVisibility(View.GONE);

        mTxtDailyTotal.setVisibility((View.VISIBLE));
        mTxtDailyTotal.setGravity(Gravity.LEFT);
        mTxtDailyTotal.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        // IsListTotal chooses the grand total label (합계); otherwise the row is a daily total (일계).
        mTxtDailyTotal.setText(listTable.IsListTotal() ? "합계" : "일계");

        mTxtDealDate.setVisibility(View.VISIBLE);
        mTxtDealDate.setText(listTable.getDealDate());

        // Quantity goes through convertToQnt, not the amount formatter used for the money fields
        // below.
        val = StringUtil.convertToQnt(listTable.getQty());
        if (listTable.getQty() < 0) {
            mTxtQty.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtQty.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtQty.setVisibility(View.VISIBLE);
        mTxtQty.setText("수량 : " + val);

        val = StringUtil.convertToAmount(listTable.getAmount());
        if (listTable.getAmount() < 0) {
            mTxtAmount.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtAmount.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtAmount.setVisibility(View.VISIBLE);
        mTxtAmount.setText("공급가액 : " + val);

        val = StringUtil.convertToAmount(listTable.getTax());
        if (listTable.getTax() < 0) {
            mTxtTax.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtTax.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtTax.setVisibility(View.VISIBLE);
        mTxtTax.setText("부가세 : " + val);

        val = StringUtil.convertToAmount(listTable.getDc());
        if (listTable.getDc() < 0) {
            mTxtDc.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtDc.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtDc.setVisibility(View.VISIBLE);
        mTxtDc.setText("할인 : " + val);

        val = StringUtil.convertToAmount(listTable.getTotal());
        if (listTable.getTotal() < 0) {
            mTxtTotal.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtTotal.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }

        mTxtTotal.setVisibility(View.VISIBLE);
        mTxtTotal.setText("합계액 : " + val);

        // Receipt, receipt discount and balance are also shown on total rows, with the same sign
        // colouring and bizType labels as a receipt row.
        val = StringUtil.convertToAmount(listTable.getReceive());
        if (listTable.getReceive() < 0) {
            mTxtReceive.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtReceive.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtReceive.setVisibility(View.VISIBLE);
        // The same bizType rule as in setReceiveRow picks between the deposit and withdrawal
        // prefix.
        String stgGB = listTable.getBizType() == 1 ? "입금 : " : "출금 : ";
        mTxtReceive.setText(stgGB + val);

        val = StringUtil.convertToAmount(listTable.getReceiveDc());
        if (listTable.getReceiveDc() < 0) {
            mTxtReceiveDc.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtReceiveDc.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtReceiveDc.setVisibility(View.VISIBLE);
        stgGB = listTable.getBizType() == 1 ? "입금할인 : " : "출금할인 : ";
        mTxtReceiveDc.setText(stgGB + val);

        val = StringUtil.convertToAmount(listTable.getCurBaln());
        if (listTable.getCurBaln() < 0) {
            mTxtCurBaln.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtCurBaln.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtCurBaln.setVisibility(View.VISIBLE);
        mTxtCurBaln.setText("잔액 : " + val);
    }

    // 판매내역
    private void setSaleRow(LedgerTable lTable) {
        String val;

        // 입출금 설정 및 일계용 텍스트뷰 초기화
        mTxtDailyTotal.setVisibility(View.GONE);
        mTxtReceive.setVisibility(View.GONE);
        mTxtReceiveDc.setVisibility(View.GONE);
        mTxtCurBaln.setVisibility(View.GONE);

        mTxtDealDate.setVisibility(View.VISIBLE);
        mTxtDealDate.setText(lTable.getDealDate());

        mTxtPname.setVisibility(View.VISIBLE);
        mTxtPname.setText(lTable.getPname());

        mTxtPnorm.setVisibility(View.VISIBLE);
        mTxtPnorm.setText(lTable.getPnorm());

        // Unit price goes through convertToPrice, the only place that formatter is used here.
        val = StringUtil.convertToPrice(lTable.getPrice());
        if (lTable.getPrice() < 0) {
            mTxtPrice.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtPrice.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }

        mTxtPrice.setVisibility(View.VISIBLE);
        // Sale values are set without the label prefixes that total rows add, so the layout
        // positions alone tell them apart.
        mTxtPrice.setText(val);

        val = StringUtil.convertToQnt(lTable.getQty());
        if (lTable.getQty() < 0) {
            mTxtQty.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtQty.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }

        mTxtQty.setVisibility(View.VISIBLE);
        // Same red-for-negative rule as the other rows; a returned item with quantity -2 shows
        // red, a quantity of 0 dark gray.
        mTxtQty.setText(val);

        val = StringUtil.convertToAmount(lTable.getAmount());
        if (lTable.getAmount() < 0) {
            mTxtAmount.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtAmount.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtAmount.setVisibility(View.VISIBLE);
        mTxtAmount.setText(val);

        val = StringUtil.convertToAmount(lTable.getTax());
        if (lTable.getTax() < 0) {
            mTxtTax.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtTax.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }

        mTxtTax.setVisibility(View.VISIBLE);
        mTxtTax.setText(val);

        val = StringUtil.convertToAmount(lTable.getDc());
        if (lTable.getDc() < 0) {
            mTxtDc.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtDc.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtDc.setVisibility(View.VISIBLE);
        mTxtDc.setText(val);

        val = StringUtil.convertToAmount(lTable.getTotal());
        if (lTable.getTotal() < 0) {
            mTxtTotal.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTxtTotal.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        mTxtTotal.setVisibility(View.VISIBLE);
        // The line total is the last field set; gravity and colour of the hidden daily-total view
        // are left as they were and reset when a row kind that shows it binds.
        mTxtTotal.setText(val);
    }
}
