package briberix.jego1ledger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import briberix.jego1ledger.R;

/**
 * Feeds a grid with one text cell per name, each showing the icon at the same index above its
 * text. Cells are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
 * when a new cell is inflated.
 */
public class ImageAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater;
	private int mLayoutID;
	private String[] btnNames;
	private int[] btnIcons;

	public ImageAdapter( Context context , int layoutID , String[] names, int[] icons ){
		
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// Names and icons are parallel arrays; getCount uses names, so icons needs at least as
		// many entries or getView throws.
		btnNames = names;
		btnIcons = icons;
		mLayoutID = layoutID;
	}

	@Override
	public int getCount() {
		return btnNames.length;
	}

	@Override
	public Object getItem(int position) {
		return btnNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (v == null) {			
			v = mInflater.inflate( mLayoutID , parent , false );
			holder = new ViewHolder();
			holder.tv = (TextView) v.findViewById( R.id.txt_icon );
			v.setTag( holder );
		} else {			
			holder = (ViewHolder)v.getTag();
		}
		
		holder.tv.setText( btnNames[ position ] );
		
		// The icon id goes in the top slot so the icon sits above the label; the zeros leave the
		// other sides empty.
		holder.tv.setCompoundDrawablesWithIntrinsicBounds( 0, btnIcons[ position ] , 0, 0 );
		holder.tv.setEnabled( true );
		return v;
	}

	private class ViewHolder
	{
		TextView tv;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
