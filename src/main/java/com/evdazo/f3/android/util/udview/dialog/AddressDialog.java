/*
 * Shows a CityPicker as a full-width dialog pinned to the bottom of the window and hands each
 * selection to an ISelectedListener as province, city and area ids plus a display string. Every
 * constructor runs init, which inflates the picker layout, hooks the picker's callback and sizes
 * the window. onCreate then lets a touch outside the dialog dismiss it. setISelectedListener must
 * be called before the picker reports a selection, because the callback calls mListener directly.
 */
package com.evdazo.f3.android.util.udview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.evdazo.f3.android.util.udview.addresspicker.CityPicker;
import com.evdazo.f3.ec690528.android.R;

public class AddressDialog extends Dialog {

	private CityPicker mCityPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCanceledOnTouchOutside(true);
	}

	/**
	 * 选择回调接口
	 */
	public interface ISelectedListener {

		void onSelected(String provinceId, String cityId, String areaId, String cityString);
	}

	private ISelectedListener mListener;

	public void setISelectedListener(ISelectedListener listener) {
		this.mListener = listener;
	}

	public AddressDialog(Context context) {
		super(context);
		init(context);
	}

	public AddressDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	protected AddressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {

		View view = getLayoutInflater().inflate(R.layout.pop_address_picker, null);
		mCityPicker = (CityPicker) view.findViewById(R.id.address_picker);
		
		mCityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {

			@Override
			public void selected(boolean selected) {
				
				// The selected flag is ignored; the ids and text are read from the picker at the
				// moment the callback fires.
				AddressDialog.this.mListener.onSelected(
						mCityPicker.getProvinceId(), 
						mCityPicker.getCityId(), 
						mCityPicker.getAreaId(),
						mCityPicker.getCity_string());
				
			}
		});

		setContentView(view);

		setCancelable(true);

		// MATCH_PARENT width with WRAP_CONTENT height spans the screen width at the content's
		// height, and BOTTOM gravity puts the dialog at the lower edge.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Returns the picker's own commit view; the dialog attaches no click handler to it.
	 */
	public TextView getCommitAddressTextView() {

		return mCityPicker.getCommitAddressTextView();

	}

	public TextView getCancelAddressTextView() {

		return mCityPicker.getCancelAddressTextView();

	}

}
