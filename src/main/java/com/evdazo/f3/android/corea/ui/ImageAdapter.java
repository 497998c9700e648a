/*
 * Feeds a Gallery the three help images plus one trailing empty slot. Each getView records the
 * position it draws and broadcasts whether that is the last image. When the Gallery asks for the
 * slot past the last image, the activity finishes with a slide transition.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evdazo.f3.ec690528.android.R;

public class ImageAdapter extends BaseAdapter {
	
	private int[] mImageIds = {R.drawable.framework_help1,R.drawable.framework_help2,R.drawable.framework_help3};
	private Context mContext;
	private Activity mActivty;
	/**
	 * The position most recently passed to getView, readable through getCurrentPosition.
	 */
	private int currentPostion =0;
	

	public int getCurrentPosition(){
		return currentPostion;
	}
	
	/**
	 * The same Activity serves as the Context for new views and as the target of finish and
	 * sendBroadcast.
	 */
	public ImageAdapter(Activity s, Gallery gal) {
		mContext = s;
		mActivty=s;
	}

	@Override
	public int getCount() {
		// one extra position past the last image closes the help screen
		return mImageIds.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is made on every call; convertView is not reused.
		ImageView imageview = new ImageView(mContext);
		try {
			currentPostion = position;
			
			// With three images, position 3 is the extra slot: the activity closes and an empty
			// ImageView is returned.
			if (position == mImageIds.length) {
				mActivty.finish();
				mActivty.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			} else {
				Intent intent=new Intent("broadcast_690528_HelpClose");
				Bundle b=new Bundle();
				// Position 2, the last image, sends is_end 1, and positions 0 and 1 send 0, on the
				// "broadcast_690528_HelpClose" action.
				if(position == mImageIds.length -1 ){
					b.putInt("is_end", 1);
				}else{
					b.putInt("is_end", 0);
				}
				intent.putExtras(b);
				mActivty.sendBroadcast(intent);

				if (mImageIds != null) {
					imageview.setImageResource(mImageIds[position]);
					imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return imageview;
	}
}
