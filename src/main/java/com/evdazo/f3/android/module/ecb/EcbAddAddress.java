/*
 * Lets the user enter or edit one delivery address and send it to the server. In onCreate the form
 * fields are bound; if the intent carries an address bean under "addressBean_Key", the form is
 * prefilled. Tapping the region field opens an AddressDialog, whose selection reaches the field
 * through a Handler message. Tapping save runs notEmpty, which reads and checks the fields, then
 * saveAddress posts them. On a "true" result it returns name, phone and full address to the caller
 * with RESULT_OK and closes.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.dialog.AddressDialog;
import com.evdazo.f3.ec690528.android.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址
 */
public class EcbAddAddress extends UI implements View.OnClickListener {

	private EditText name, telNum, address, addressSelect, postCode;
	private Button del, save;
	private CheckBox defaultAddress;
	/**
	 * Filled from the form by notEmpty on each save tap and read by saveAddress, so they hold the
	 * values from the latest check.
	 */
	private String nameText, telText, addressText, postCodeText, provinceCity,
			cityId;
	/**
	 * Set by the dialog listener; mCityId is also set from the bean in edit mode, and saveAddress
	 * sends it as "cityid".
	 */
	private String mProvinceId, mCityId, mAreaId, mAreaStr;
	private static final int VIEW_REFRESH = 10;
	private AddressDialog mAddressDialog;
	/**
	 * Created when the activity is constructed, so it posts to the main thread's looper and can
	 * touch views.
	 */
	private MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_addaddress);
		tbSetBarTitleText(getString(R.string.module_ecb_title_add_address));
		init();
		super.onCreate(savedInstanceState);
		// Edit mode only when the caller passed a bean; otherwise the form starts empty.
		if (getIntent() != null
				&& getIntent().hasExtra("addressBean_Key")) {
			EcbReceiveGoodsAddressBean addresAddressBean = (EcbReceiveGoodsAddressBean) getIntent()
					.getSerializableExtra("addressBean_Key");
			editAddress(addresAddressBean);
		}

	}

	/**
	 * Copies the bean into the form; the region text is kept only when non-empty, and the checkbox
	 * mirrors isDefault.
	 */
	private void editAddress(EcbReceiveGoodsAddressBean addresAddressBean) {
		name.setText(addresAddressBean.getName());
		telNum.setText(addresAddressBean.getTelNum());
		address.setText(addresAddressBean.getAddress());
		postCode.setText(addresAddressBean.getPostCode());
		mCityId = addresAddressBean.getCityid();
		if (!StringUtil.isNullOrEmpty(addresAddressBean.getProvinceCity())) {
			addressSelect.setText(addresAddressBean.getProvinceCity());
		}
		if (addresAddressBean.isDefault()) {
			defaultAddress.setChecked(true);
		} else {
			defaultAddress.setChecked(false);
		}
	}

	private void init() {
		name = (EditText) findViewById(R.id.name);
		telNum = (EditText) findViewById(R.id.telNum);
		address = (EditText) findViewById(R.id.address);
		addressSelect = (EditText) findViewById(R.id.address_select);
		postCode = (EditText) findViewById(R.id.postCode);
		del = (Button) findViewById(R.id.deleteAddress);
		save = (Button) findViewById(R.id.addAddress);
		defaultAddress = (CheckBox) findViewById(R.id.defaultAddrss);

		del.setOnClickListener(this);
		save.setOnClickListener(this);
		addressSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the region picker instead of typing; the chosen text arrives later through
		// mHandler.
		case R.id.address_select:
			getAddressDialog();
			break;
		case R.id.deleteAddress:
			clearDate();
			break;
		case R.id.addAddress:
			if (notEmpty()) {
				saveAddress();
			} else {
				// notEmpty has already refreshed telText, postCodeText and provinceCity, so these
				// checks see the current input; the first failing rule picks the message, and a
				// generic one covers an empty name or address.
				if (!Util.isMobileNO(telText)) {
					showMsg(getString(R.string.module_ecb_telnum_wrong));
				} else if (!TextUtils.isEmpty(postCodeText) && postCodeText.length() != 6) {
					showMsg(getString(R.string.module_ecb_postnum_wrong));
				} else if (TextUtils.isEmpty(provinceCity)) {
					showMsg(getString(R.string.module_ecb_province_wrong));
				} else {
					showMsg(getString(R.string.module_ecb_data_less));
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the dialog and attaches the listener only once; later taps show the same instance
	 * again.
	 */
	private void getAddressDialog() {
		if (mAddressDialog == null) {
			mAddressDialog = new AddressDialog(this, R.style.MaterialDialogStyle);
			mAddressDialog.setISelectedListener(mSelectedListener);
			mAddressDialog.show();
		}else{
			mAddressDialog.show();
		}
	}

	private AddressDialog.ISelectedListener mSelectedListener = new AddressDialog.ISelectedListener() {

		@Override
		public void onSelected(String provinceId, String cityId, String areaId,
				String cityString) {
			// Stores the ids and label, then updates the field by posting VIEW_REFRESH rather than
			// setting the text directly.
			mProvinceId = provinceId;
			mCityId = cityId;
			mAreaId = areaId;
			mAreaStr = cityString;
			mHandler.sendEmptyMessage(VIEW_REFRESH);
		}
	};

	/**
	 * Handles only VIEW_REFRESH, writing the chosen region label into the region field.
	 */
	private static class MyHandler extends Handler {
		WeakReference<EcbAddAddress> activityReference;
		EcbAddAddress activity;

		public MyHandler(EcbAddAddress addAddressUI) {
			activityReference = new WeakReference<EcbAddAddress>(addAddressUI);
			activity = activityReference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIEW_REFRESH:
				activity.addressSelect.setText(activity.mAreaStr);
				break;
			}
		}
	}

	/**
	 * Empties the four text fields; the region field and the default checkbox keep their values.
	 */
	private void clearDate() {
		name.setText("");
		telNum.setText("");
		address.setText("");
		postCode.setText("");
	}

	/**
	 * Requires notEmpty to have just run, since every value sent comes from the fields it set.
	 */
	private void saveAddress() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("action", "add");
		params.put("msisdn", Constants.userId);
		params.put("ecid", "690528");
		params.put("moduleType", HomeUI.ECB_MODULETYPE + "");
		params.put("username", nameText);
		params.put("mobile", telText);
		params.put("address", addressText);
		params.put("postcode", postCodeText);
		params.put("provincecity", provinceCity);
		// Either the id from the edited bean or the one from the latest dialog pick, whichever
		// came last.
		params.put("cityid", mCityId);
		LogManager.d("UI--->saveAddress request: "
				+ Constants.getEcb.MODULE_ECB_UPDATE_ADDRESS + " "
				+ params.toString());
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_UPDATE_ADDRESS,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						try {
							// The loading views are shown only when a connection is present;
							// otherwise a short toast is shown.
							if (!Engine.hasInternet(EcbAddAddress.this)) {
								EasyToast
										.showShort(R.string.global_failed_network);

							} else {
								showLoading();
								showLoadingDialog();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
						hideLoading();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("UI--->saveAddress onSuccess--->"
								+ response.toString());
						try {
							// The "result" value is compared as the string "true"; any other value
							// shows the server's "notice" text.
							if (response.getString("result").equals("true")) {
								showToast(getString(R.string.module_ecb_data_upon_sucess));
								Intent returnIntent = new Intent();
								returnIntent.putExtra("username", nameText);
								returnIntent.putExtra("mobile", telText);
								// Region and detail are joined with no separator, e.g. "A区" and
								// "1号" give "A区1号".
								returnIntent.putExtra("address", provinceCity
										+ addressText);
								setResult(RESULT_OK, returnIntent);
								finish();
							} else {
								showToast(response.getString("notice"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing "result" or "notice" key lands here and shows the generic
							// failure text.
							showToast(getString(R.string.module_ecb_data_upon_fail));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Shows the failure body text given by the HTTP layer.
						showMsg(content);
					}
				});
	}

	/**
	 * Reads all five fields, trimmed, into the text fields, then checks them. For example name
	 * "li", a valid mobile, address "1号", region set and post code "" gives true, while post code
	 * "10008" gives false.
	 */
	private boolean notEmpty() {
		nameText = name.getText().toString().trim();
		telText = telNum.getText().toString().trim();
		addressText = address.getText().toString().trim();
		postCodeText = postCode.getText().toString().trim();
		provinceCity = addressSelect.getText().toString().trim();
		// the post code is optional, but if given it must have 6 characters
		return !TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(telText)
				&& !TextUtils.isEmpty(addressText)
				&& Util.isMobileNO(telText)
				&& !StringUtil.isNullOrEmpty(provinceCity)
				&& (TextUtils.isEmpty(postCodeText) || !TextUtils.isEmpty(postCodeText) && postCodeText.length() == 6);
	}

	@Override
	public void onDestroy() {
		// Dismisses a dialog still on screen so it does not outlive the activity.
		if(mAddressDialog!=null && mAddressDialog.isShowing()){
			mAddressDialog.dismiss();
			mAddressDialog = null;
		}
		super.onDestroy();
	}
}
