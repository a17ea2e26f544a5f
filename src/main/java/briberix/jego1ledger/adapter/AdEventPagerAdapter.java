/*
 * Supplies a three-page advertising pager whose pages are each inflated from their own layout when
 * the pager asks for them and removed when it discards them. instantiateItem returns the inflated
 * view itself, which is why isViewFromObject can compare by identity. Only the third page's image
 * reacts to taps: it opens a confirmation dialog that then launches the phone dialer with a fixed
 * number.
 */
package briberix.jego1ledger.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import briberix.jego1ledger.R;

public class AdEventPagerAdapter extends PagerAdapter
{
	private final int EVENT_COUNT = 3; 
	private Context mContext;
	private LayoutInflater mInflater;
	
	public AdEventPagerAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return EVENT_COUNT;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		
		View v = null;
		// Any position other than 0 or 1 takes the third layout; getCount keeps positions within 0
		// to 2.
		if( position == 0 ) {
			v = mInflater.inflate(R.layout.inflate_event_1, null);
			v.findViewById(R.id.img_event_1).setOnClickListener(mPagerClickListener);
		}
		else if( position == 1 ) {
			v = mInflater.inflate(R.layout.inflate_event_2, null);
			v.findViewById(R.id.img_event_2).setOnClickListener(mPagerClickListener);
		}
		else {
			v = mInflater.inflate(R.layout.inflate_event_3, null);
			v.findViewById(R.id.img_event_3).setOnClickListener(mPagerClickListener);
		}
		
		((ViewPager)container).addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}
	
	private View.OnClickListener mPagerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Taps on the first two images also reach here but match no case and do nothing.
			switch( v.getId() ){
			case R.id.img_event_3:
				dialingNumber();
				break;
			}
		}
	};
	
	private void dialingNumber() {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("알림");
		dialog.setMessage("예시회사 영업팀으로 전화하시겠습니까?");
		dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0200000000"));
				mContext.startActivity( intent );
				
			}
		});
		dialog.setNegativeButton("취소", null);
		dialog.show();
	}

}
