/*
 * Supplies a two-page ViewPager, each page an icon and a label taken at the same index from
 * sIconId and sTextId. Touches on a page's icon are passed, together with that page's icon and
 * label views, to the OnTouchListen set through setOnTouchListener.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

public class SnsRecordAdapter extends PagerAdapter {
	
	/**
	 * Indexed by page position, so both arrays need at least getCount() entries, which is 2 here.
	 */
	public final static int[] sIconId = new int[] {R.drawable.module_snsc_topic_send_speak, R.drawable.module_snsc_topic_send_record};
	public final static int[] sTextId = new int[] {R.string.module_snsc_send_speak, R.string.module_snsc_send_record};
	Context mContext;
	public OnTouchListen l;
	
	public SnsRecordAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View rootView = View.inflate(mContext, R.layout.module_snsc_topic_send_record_item, null);
		final TextView tv = (TextView) rootView.findViewById(R.id.snsc_send_record_item_tv);
		final ImageView iv = (ImageView) rootView.findViewById(R.id.snsc_send_record_item_iv);
		iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without a listener the touch returns false and is not consumed.
				return l != null ? l.onTouch(v, event, iv, tv) : false;
			}
		});
		tv.setText(sTextId[position]);
		iv.setImageResource(sIconId[position]);
		container.addView(rootView);
		// The inflated view itself serves as the page key. That is why isViewFromObject compares
		// by identity and destroyItem removes it by casting.
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnTouchListener(OnTouchListen listen) {
		l = listen;
	}
	
	public interface OnTouchListen {
		boolean onTouch(View v, MotionEvent event, ImageView iv, TextView tv);
	}
}
