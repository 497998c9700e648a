/*
 * Lets the user add a new delivery address or edit an existing one, and finishes with a result for
 * the screen that opened it. A "data" extra holding an EcbAddressListBean switches it into edit
 * mode: the form is pre-filled from the bean and the delete button is shown. Otherwise it is a
 * blank add form. Pressing save runs notEmpty(), which copies the trimmed field text into string
 * fields; saveAddressNew() then sends those as JSON with action "add" or "edit". The region field
 * is filled only through an AddressDialog, whose listener records the chosen ids and label. On a
 * successful save or delete the screen sets RESULT_OK and finishes.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.EcbNetController;
import com.evdazo.f3.android.module.ecb.bean.EcbAddressEditResultBean;
import com.evdazo.f3.android.module.ecb.bean.EcbAddressListBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.dialog.AddressDialog;
import com.evdazo.f3.ec690528.android.R;

public class EcbAddressEditUINew<E> extends UI implements View.OnClickListener {

	private static final int VIEW_REFRESH = 10; ///视图刷新

	private EditText name;
	private EditText telNum;
	private EditText address;
	private EditText addressSelect;
	private CheckBox defaultAddress;

	private EcbAddressListBean addressListBean;
	private PreferencesManager preferencesManager;

	/**
	 * Trimmed snapshots of the form taken by notEmpty(). saveAddressNew(), the error branches in
	 * onClick and the save callback read these, so they always reflect the last save attempt, not
	 * live field text.
	 */
	private String nameText, telText, addressText, postCodeText, provinceCity,
			cityId;

	//地区弹窗
	private AddressDialog mAddressDialog;

	/**
	 * Region ids and label reported by the dialog. Only mCityId is sent to the server. editAddress
	 * seeds it from the bean, so an edit without a new region selection keeps the old city id.
	 */
	private String mProvinceId;
	private String mCityId;
	private String mAreaId;
	private String mAreaStr;
	
	//地区选择
		private AddressDialog.ISelectedListener mSelectedListener = new AddressDialog.ISelectedListener() {
			@Override
			public void onSelected(String provinceId, String cityId, String areaId, String cityString) {
				mProvinceId = provinceId;
				mCityId = cityId;
				mAreaId = areaId;
				mAreaStr = cityString;
			}
		};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_address_edit);
		init();
		super.onCreate(savedInstanceState);
		final View deleteAddressBtn = findViewById(R.id.delete_btn);
		deleteAddressBtn.setOnClickListener(this);
		// The presence of the "data" extra alone decides edit versus add mode. addressListBean
		// stays null in add mode, and saveAddressNew and the delete button test for that.
		if (getIntent() != null && getIntent().hasExtra("data")) {
			addressListBean = (EcbAddressListBean) getIntent()
					.getSerializableExtra("data");
			editAddress(addressListBean);
			tbSetBarTitleText(getString(R.string.module_ecb_title_edit_address));
			deleteAddressBtn.setVisibility(View.VISIBLE);
		} else {
			tbSetBarTitleText(getString(R.string.module_ecb_title_add_address));
			deleteAddressBtn.setVisibility(View.GONE);
		}
		preferencesManager = new PreferencesManager(this);
	}

	private void editAddress(EcbAddressListBean bean) {
		name.setText(bean.getUserName());
		telNum.setText(bean.getUserMobile());
		address.setText(bean.getAddress());
		// Keeps the stored city id alongside the displayed city text, because the request sends
		// both.
		mCityId = bean.getCityId();
		if (!StringUtil.isNullOrEmpty(bean.getCity())) {
			addressSelect.setText(bean.getCity());
		}
		defaultAddress.setChecked(bean.getIsDefault()==1);
	}

	private void init() {
		name = (EditText) findViewById(R.id.name);
		telNum = (EditText) findViewById(R.id.telNum);
		address = (EditText) findViewById(R.id.address);
		addressSelect = (EditText) findViewById(R.id.address_select);
		defaultAddress = (CheckBox) findViewById(R.id.is_default_cb);
		addressSelect.setOnClickListener(this);
		findViewById(R.id.bottom_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottom_btn:
			// notEmpty() must run before the else-if branches, because it fills telText and
			// provinceCity. For example, with a valid phone and a chosen region but an empty name,
			// it fails the first two checks and falls through to the generic missing-data message.
			if (notEmpty()) {
				saveAddressNew();
			} else if (!Util.isMobileNO(telText)) {
				showMsg(getString(R.string.module_ecb_telnum_wrong));
			} else if (TextUtils.isEmpty(provinceCity)) {
				showMsg(getString(R.string.module_ecb_province_wrong));
			}else {
				showMsg(getString(R.string.module_ecb_data_less));
			}
			break;
		case R.id.address_select:
			getAddressDialog();
			break;
		case R.id.deleteAddress:
			clearDate();
			break;
		case R.id.delete_btn:
			// In add mode there is no bean, so a click on delete does nothing.
			if (addressListBean != null) {
				deleteAddress(addressListBean);
			}
			break;
		}
	}

	private void deleteAddress(final EcbAddressListBean bean) {
		EcbNetController.deleteAddress(String.valueOf(bean.getId()), new HttpManager.ResultCallback<Response>() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showLoadingDialog();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				dismissLoadingDialog();
			}

			@Override
			public void onError(Request request, Exception e) {
				// A network failure gets the global network message. Any other error shows a fixed
				// delete-failed text.
				if (!NetUtils.isNetworkAvailable(EcbAddressEditUINew.this)) {
					EasyToast.showShort(R.string.global_failed_network);
					return;
				}
				showToast("删除地址失败");
			}

			@Override
			public void onResponse(Response response) {
				showToast(response.getNotice());
				// Success needs code "1" and non-null data. The server notice is shown in every
				// case. RESULT_OK makes the list screen reload.
				if (response.getMessageCode().equals("1") && response.getData() != null) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}, this);

	}

	private void clearDate() {
		name.setText("");
		telNum.setText("");
		address.setText("");
	}

	private void saveAddressNew() {
		JsonRequestParams params = new JsonRequestParams();

		String action = "";
		String id = "";
		// Add sends id "0". Edit sends the existing record's id so the server updates that row.
		action = (addressListBean == null) ? "add" : "edit";
		id = (addressListBean == null) ? "0" : String.valueOf(addressListBean.getId());

		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("id", id);
		params.put("action", action);
		params.put("msisdn", Constants.userId);
		params.put("userId", preferencesManager.getUserNewId());
		params.put("userName", nameText);
		params.put("userMobile", telText);
		params.put("city", provinceCity);
		params.put("cityId", mCityId);
		// The server expects the default flag as the string "1" or "0", matching the int 1 that
		// editAddress checks.
		params.put("isDefault", defaultAddress.isChecked() ? "1" : "0");
		params.put("address", addressText);

		// Add and edit parse different response types. Only the add reply carries the new record's
		// id, which is needed to build the returned bean.
		if (addressListBean == null) {
			EcbNetController.addOrEditAddress(params.getJsonString(), mSaveAddressResultCallback, EcbAddressEditUINew.this);
		} else {
			EcbNetController.addOrEditAddress(params.getJsonString(), mEditAddressResultCallback, EcbAddressEditUINew.this);
		}
	}

	private boolean notEmpty() {
		nameText = name.getText().toString().trim();
		telText = telNum.getText().toString().trim();
		addressText = address.getText().toString().trim();
		// Fixed six-character value, so the postcode clause in the check below always passes.
		postCodeText = "000000";
		provinceCity = addressSelect.getText().toString().trim();
		// Rejects the form on an empty name, phone, detail address or region, or a phone that
		// fails Util.isMobileNO.
		if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(telText) || TextUtils.isEmpty(addressText) || !Util.isMobileNO(telText)
				|| StringUtil.isNullOrEmpty(provinceCity)
				|| (!TextUtils.isEmpty(postCodeText) && (TextUtils.isEmpty(postCodeText) || postCodeText.length() != 6))) {
			return false;
		}
		return true;
	}

	private HttpManager.ResultCallback<EcbAddressEditResultBean> mSaveAddressResultCallback = new HttpManager.ResultCallback<EcbAddressEditResultBean>() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showLoadingDialog();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dismissLoadingDialog();
		}

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(EcbAddressEditUINew.this)) {
				EasyToast.showShort(R.string.global_failed_network);
				return;
			}
			EasyToast.showShort(R.string.module_ecb_data_upon_fail);
		}

		@Override
		public void onResponse(EcbAddressEditResultBean response) {
			showToast(response.getNotice());
			// This response type carries the code as an int, while the plain Response used
			// elsewhere carries it as the string "1".
			if (response.getMessageCode() == 1) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("username", nameText);
				returnIntent.putExtra("mobile", telText);
				// The caller receives the full address as the region label directly followed by
				// the detail text, with no separator.
				returnIntent.putExtra("address", provinceCity + addressText);
				EcbAddressListBean bean = new EcbAddressListBean();
				bean.setUserName(nameText);
				bean.setUserMobile(telText);
				bean.setCity(provinceCity);
				bean.setAddress(addressText);
				bean.setCityId(mCityId);
				// A new record takes the id the server assigned. An edited record keeps its
				// original id.
				if (addressListBean == null) {
					bean.setId(response.getData().getId());
				} else {
					bean.setId(addressListBean.getId());
				}
				returnIntent.putExtra("data", bean);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			} else {
				showToast(response.getNotice());
			}
		}
	};

	private HttpManager.ResultCallback<Response> mEditAddressResultCallback = new HttpManager.ResultCallback<Response>() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showLoadingDialog();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dismissLoadingDialog();
		}

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(EcbAddressEditUINew.this)) {
				EasyToast.showShort(R.string.global_failed_network);
				return;
			}
			EasyToast.showShort(R.string.module_ecb_data_upon_fail);
		}

		@Override
		public void onResponse(Response response) {
			showToast(response.getNotice());
			// Returns an empty intent. The caller only learns that something changed and must
			// reload to see the edit.
			if ("1".equals(response.getMessageCode())) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			} else {
				showToast(response.getNotice());
			}
		}
	};

	@Override
	public void onDestroy() {
		// Dismisses a showing dialog before teardown so its window is not left attached to a
		// destroyed activity.
		if (mAddressDialog != null && mAddressDialog.isShowing()) {
			mAddressDialog.dismiss();
			mAddressDialog = null;
		}
		super.onDestroy();
	}
	
	private void getAddressDialog() {
		// The dialog is built and its buttons wired only once. Later clicks reuse the same
		// instance, so the previous selection state is kept.
		if (mAddressDialog == null) {
			mAddressDialog = new AddressDialog(this, R.style.MaterialDialogStyle);
			mAddressDialog.setISelectedListener(mSelectedListener);
			mAddressDialog.show();
			TextView commitAddressTextView = mAddressDialog.getCommitAddressTextView();
			
			if (commitAddressTextView != null) {
				commitAddressTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Copies the label last reported by the selection listener into the
						// read-only region field.
						addressSelect.setText(Utils.isStrEmptyInit(mAreaStr));
						mAddressDialog.dismiss();
					}
				});
			}
			TextView cancelAddressTextView = mAddressDialog.getCancelAddressTextView();
			if (cancelAddressTextView != null) {
				cancelAddressTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mAddressDialog.dismiss();
					}
				});
			}
		} else {
			mAddressDialog.show();
		}
	}
}
