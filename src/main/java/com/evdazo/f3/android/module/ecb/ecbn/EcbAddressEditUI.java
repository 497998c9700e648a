/*
 * Lets the user add a new address, or edit or delete an existing one, depending on whether the
 * starting intent carries a serializable "data" extra. In edit mode the fields are prefilled from
 * that bean and a delete button appears. The bottom button runs notEmpty, which both validates and
 * copies the trimmed field text into the fields that saveAddressNew sends as JSON; the area
 * dialog's listener supplies the city id and the area text. Each request shows a loading dialog,
 * and a successful reply sets RESULT_OK and finishes the activity.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.dialog.AddressDialog;
import com.evdazo.f3.ec690528.android.R;

/**
 * 编辑地址
 */
public class EcbAddressEditUI<E> extends UI implements View.OnClickListener {

    private EditText name, telNum, address;
    private EditText addressSelect;
    private CheckBox defaultAddress;
    private String provinceCity, cityId;
    private EcbAddressListBean addressListBean;
    /**
     * Snapshots of the trimmed inputs, filled by notEmpty on each save tap and read later by
     * saveAddressNew and the save callback.
     */
    private String nameText, telText, addressText, postCodeText;
    private AddressDialog mAddressDialog;
    private String mCityId;
    private String mAreaStr;
    /**
     * Keeps only the city id and the area text; provinceId and areaId are dropped. The text goes
     * into addressSelect, and notEmpty later reads it back as provinceCity.
     */
    private AddressDialog.ISelectedListener mSelectedListener = new AddressDialog.ISelectedListener() {
        @Override
        public void onSelected(String provinceId, String cityId, String areaId, String cityString) {
            mCityId = cityId;
            mAreaStr = cityString;
            addressSelect.setText(mAreaStr);
        }
    };

    private static final int VIEW_REFRESH = 10;
    private PreferencesManager preferencesManager;
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.module_ecb_address_edit);
        init();
        // The layout is set and the views are looked up before super.onCreate runs, and the title
        // and delete button are only touched after it.
        super.onCreate(savedInstanceState);
        View deleteAddressBtn = findViewById(R.id.delete_btn);
        deleteAddressBtn.setOnClickListener(this);
        // Edit mode needs the "data" extra; without it the screen is in add mode with the delete
        // button hidden.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            addressListBean = (EcbAddressListBean) getIntent().getSerializableExtra("data");
            editAddress(addressListBean);
            tbSetBarTitleText(getString(R.string.module_ecb_title_edit_address));
            deleteAddressBtn.setVisibility(View.VISIBLE);
        } else {
            tbSetBarTitleText(getString(R.string.module_ecb_title_add_address));
            deleteAddressBtn.setVisibility(View.GONE);
        }
        // Created last, but only saveAddressNew reads it, and that runs from a later click.
        preferencesManager = new PreferencesManager(this);
    }

    private void editAddress(EcbAddressListBean bean) {
        name.setText(bean.getUserName());
        telNum.setText(bean.getUserMobile());
        address.setText(bean.getAddress());
        // Copied from the bean so that saving without reopening the area dialog still sends the
        // stored city id.
        mCityId = bean.getCityId();
        if (!StringUtil.isNullOrEmpty(bean.getCity())) {
            addressSelect.setText(bean.getCity());
        }
        // Only the value 1 checks the box; any other value leaves it unchecked, matching the
        // "1"/"0" sent on save.
        defaultAddress.setChecked(bean.getIsDefault() == 1 ? true : false);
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
                // notEmpty must run first, since it fills the text snapshots read here and in
                // saveAddressNew. On failure the messages are tried in order: a bad phone number,
                // then an empty area, then a generic missing-data notice; e.g. a valid phone and a
                // filled area with an empty name yield the generic notice.
                if (notEmpty()) {
                    saveAddressNew();
                } else {
                    if (!Util.isMobileNO(telText)) {
                        showMsg(getString(R.string.module_ecb_telnum_wrong));
                        return;
                    }
                    if (TextUtils.isEmpty(provinceCity)) {
                        showMsg(getString(R.string.module_ecb_province_wrong));
                        return;
                    }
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
                // Only edit mode has a bean to delete; in add mode the button is hidden and this
                // guard skips the request.
                if (addressListBean != null) {
                    deleteAddress(addressListBean);
                }
                break;
            default:
                break;
        }
    }


    private void deleteAddress(EcbAddressListBean bean) {
        // Sends the bean id as text. Success needs both message code "1" and non-null data; only
        // then does the activity finish with RESULT_OK, otherwise it stays open after showing the
        // server notice.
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
                // A missing connection gets the shared network message; any other failure gets a
                // fixed delete-failed text.
                if (!NetUtils.isNetworkAvailable(EcbAddressEditUI.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                } else {
                    EcbAddressEditUI.this.showToast("删除地址失败");
                }
            }

            @Override
            public void onResponse(Response response) {
                EcbAddressEditUI.this.showToast(response.getNotice());
                if (response.getMessageCode().equals("1")) {
                    if (response.getData() != null) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        },this);
    }

    private void getAddressDialog() {
        // The dialog is built and given the listener on the first tap only; later taps reuse the
        // same instance.
        if (mAddressDialog == null) {
            mAddressDialog = new AddressDialog(this, R.style.MaterialDialogStyle);
            mAddressDialog.setISelectedListener(mSelectedListener);
            mAddressDialog.show();
        } else {
            mAddressDialog.show();
        }
    }

    /**
     * Empties only name, phone and detail address; the area text, city id and default checkbox
     * keep their values.
     */
    private void clearDate() {
        name.setText("");
        telNum.setText("");
        address.setText("");
    }

    private void saveAddressNew() {
        JsonRequestParams params = new JsonRequestParams();
        String action;
        // Add mode sends action "add" with id "0"; edit mode sends "edit" with the bean's id, e.g.
        // id 42 becomes "42".
        if (addressListBean == null) {
            action = "add";
        } else {
            action = "edit";
        }
        String id;
        if (addressListBean == null) {
            id = "0";
        } else {
            id = String.valueOf(addressListBean.getId());
        }
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("id", id);
        params.put("action", action);
        params.put("msisdn", Constants.userId);
        params.put("userId",preferencesManager.getUserNewId());
        params.put("userName", nameText);
        params.put("userMobile", telText);
        params.put("city", provinceCity);
        params.put("cityId", mCityId);
        params.put("isDefault", defaultAddress.isChecked() ? "1" : "0");
        params.put("address", addressText);
        // The two modes use different callbacks: an add reply carries the new record's id in a
        // typed result, while an edit reply is a plain Response.
        if (addressListBean == null) {
            EcbNetController.addOrEditAddress(params.getJsonString(), mSaveAddressResultCallback, this);
        } else {
            EcbNetController.addOrEditAddress(params.getJsonString(), mEditAddressResultCallback, this);
        }
    }

    private boolean notEmpty() {
        nameText = name.getText().toString().trim();
        telText = telNum.getText().toString().trim();
        addressText = address.getText().toString().trim();
        // The postcode is fixed at six characters, so the postcode clause of the return value
        // always holds.
        postCodeText = "000000";
        provinceCity = addressSelect.getText().toString().trim();
        // True only if name, phone and detail address are non-empty, the phone passes
        // Util.isMobileNO and the area field is non-empty.
        return !TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(telText) && !TextUtils.isEmpty(addressText) && Util.isMobileNO(telText) && !StringUtil.isNullOrEmpty(provinceCity) && (TextUtils.isEmpty(postCodeText) || !TextUtils.isEmpty(postCodeText) && postCodeText.length() == 6);
    }

    private HttpManager.ResultCallback<EcbAddressEditResultBean> mSaveAddressResultCallback =
            new HttpManager.ResultCallback<EcbAddressEditResultBean>() {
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
                    // Network loss and other failures get different toasts; the activity stays
                    // open so the user can retry.
                    if (!NetUtils.isNetworkAvailable(EcbAddressEditUI.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    } else {
                        EasyToast.showShort(R.string.module_ecb_data_upon_fail);
                    }
                }

                @Override
                public void onResponse(EcbAddressEditResultBean response) {
                    showToast(response.getNotice());
                    // Here the message code is an int, unlike the string code in the edit and
                    // delete replies.
                    if (response.getMessageCode() == 1) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("username", nameText);
                        returnIntent.putExtra("mobile", telText);
                        // Area and detail are joined with no separator, e.g. area "X" and detail
                        // "Y 5" give "XY 5".
                        returnIntent.putExtra("address", provinceCity + addressText);
                        // The returned bean mirrors the values just sent, plus the id set below.
                        EcbAddressListBean bean = new EcbAddressListBean();
                        bean.setUserName(nameText);
                        bean.setUserMobile(telText);
                        bean.setCity(provinceCity);
                        bean.setAddress(addressText);
                        bean.setCityId(mCityId);
                        // An added record takes its id from the response data.
                        if (addressListBean == null) {
                            bean.setId(response.getData().getId());
                        } else {
                            bean.setId(addressListBean.getId());
                        }
                        returnIntent.putExtra("data", bean);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        showToast(response.getNotice());
                    }
                }
            };
    private HttpManager.ResultCallback<Response> mEditAddressResultCallback =
            new HttpManager.ResultCallback<Response>() {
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
                    if (!NetUtils.isNetworkAvailable(EcbAddressEditUI.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    } else {
                        EasyToast.showShort(R.string.module_ecb_data_upon_fail);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    showToast(response.getNotice());
                    // Comparing from the literal side makes a null message code count as failure
                    // instead of throwing.
                    if ("1".equals(response.getMessageCode())) {
                        Intent returnIntent = new Intent();
                        // The result intent is empty: an edit reports only RESULT_OK, not the
                        // saved values.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        showToast(response.getNotice());
                    }
                }
            };

    @Override
    public void onDestroy() {
        // Dismissing a still-visible dialog before the activity goes away avoids leaking its
        // window; the field is cleared only in that case.
        if (mAddressDialog != null && mAddressDialog.isShowing()) {
            mAddressDialog.dismiss();
            mAddressDialog = null;
        }
        super.onDestroy();
    }
}
