/*
 * Lets the member pick a recharge option and pay for it. The option list loads once in onCreate,
 * and its adapter feeds a single-choice dialog. mChoosePosition is shared by the dialog, the label
 * and the pay button, and it selects the option whose id is submitted as an order. A successful
 * order opens PayActivity for the order's pay URL, and an OK result opens the balance detail for
 * that order and closes this screen.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.MemberRechargeBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.SubmitOrderResultBean;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

/**
 * 会员卡充值
 */
public class MemberShipRechargeUI extends UI {

    /**
     * Request code that lets onActivityResult recognise the pay result.
     */
    private static final int REQUEST_PAY = 101;

    private TextView mRechargeTv;
    private AlertDialog mPointChooseDialog;
    private RechargeAdapter mAdapter;

    /**
     * Null until the init response arrives; every click path checks that it is non-empty before
     * use.
     */
    private List<MemberRechargeBean> memberRechargeInfoList;

    /**
     * Index into memberRechargeInfoList; it starts at the first option and changes only through
     * the dialog.
     */
    private int mChoosePosition = 0;

    /**
     * Kept from the submit response so that onActivityResult can pass it to the balance detail.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_membership_recharge);
        super.onCreate(savedInstanceState);
        initView();
        setTitle();
        getReChargeData();
        tbSetBarTitleText(R.string.membership_card_recharge);
    }

    private void initView() {
        findViewById(R.id.goto_recharge_btn).setOnClickListener(this);
        findViewById(R.id.recharge_rl).setOnClickListener(this);

        mRechargeTv = (TextView) findViewById(R.id.recharge_point_tv);
        mRechargeTv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        McNetController.destroyAllTask(this);
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
        tvTitle.setText(getString(R.string.membership_card_recharge));
        tbGetButtonLeft().setOnClickListener(this);
    }

    private String getMemberId() {
        // Read from the member_id extra set by the caller; null if the extra is absent.
        return getIntent().getStringExtra("member_id");
    }

    private void getReChargeData() {
        McNetController.getInitRechargeData(mRechargeInitCallback, this);
    }

    private void submitOrder(String rechargePointSetId) {
        McNetController.submitRechargeOrder(rechargePointSetId, getMemberId(), mSubmitOrderCallback, this);
    }


    private HttpManager.ResultCallback<Response4Java<List<MemberRechargeBean>>> mRechargeInitCallback
            = new HttpManager.ResultCallback<Response4Java<List<MemberRechargeBean>>>() {

        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(MemberShipRechargeUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<List<MemberRechargeBean>> response) {
            if (response.success()) {
                memberRechargeInfoList = response.getData();
                // An empty or null list leaves the adapter unset and the label unchanged, so the
                // dialog and the pay button do nothing.
                if (memberRechargeInfoList != null && memberRechargeInfoList.size() > 0) {
                    mAdapter = new RechargeAdapter(MemberShipRechargeUI.this);
                    mAdapter.addAll(memberRechargeInfoList);
                    // Each option's toString is rendered as HTML, both here and in the dialog
                    // rows.
                    mRechargeTv.setText(Html.fromHtml(memberRechargeInfoList.get(mChoosePosition).toString()));
                }
                LogManager.d("UI--->getReChargeData onResponse size: " + (memberRechargeInfoList == null ? 0 : memberRechargeInfoList.size()));
            }
        }
    };

    private HttpManager.ResultCallback<Response4Java<SubmitOrderResultBean>> mSubmitOrderCallback
            = new HttpManager.ResultCallback<Response4Java<SubmitOrderResultBean>>() {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The loading dialog covers the submit request: it is shown in onBefore and dismissed
            // in onAfter.
            showLoadingDialog();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            dismissLoadingDialog();
        }

        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(MemberShipRechargeUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<SubmitOrderResultBean> response) {
            if (response.success()) {
                mOrderId = response.getData().getOrderId();
                // The pay URL is built from the order id, and PayActivity's result returns to
                // onActivityResult under REQUEST_PAY.
                String url = McNetController.createAliPayUrl(mOrderId);
                startActivityForResult(PayActivity.createIntent(MemberShipRechargeUI.this, url), REQUEST_PAY);
                LogManager.d("UI--->submitOrder success, go to pay activity.");
            } else {
                EasyToast.showShort(MemberShipRechargeUI.this, response.getMessage());

                LogManager.d("UI--->submitOrder fail");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                finish();
                break;
            case R.id.recharge_point_tv:
                if (memberRechargeInfoList != null && memberRechargeInfoList.size() > 0) {
                    // The dialog is built once and reused; its initially checked row is 0,
                    // although mChoosePosition may differ after a choice.
                    if (mPointChooseDialog == null) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(this);
                        adb.setCancelable(true);
                        adb.setSingleChoiceItems(mAdapter, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mChoosePosition = which;
                                mRechargeTv.setText(Html.fromHtml(memberRechargeInfoList.get(mChoosePosition).toString()));
                                // Picking a row updates the choice and the label, then closes the
                                // dialog at once.
                                mPointChooseDialog.dismiss();
                            }
                        });
                        mPointChooseDialog = adb.create();
                    }
                    mPointChooseDialog.show();
                }
                break;
            case R.id.goto_recharge_btn:
                if (memberRechargeInfoList != null && memberRechargeInfoList.size() > 0) {
                    // Submits the id of the option at mChoosePosition, e.g. the second option when
                    // the user chose row 1.
                    submitOrder(memberRechargeInfoList.get(mChoosePosition).getId());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PAY: {
                if (resultCode == RESULT_OK) {
                    // RESULT_OK is passed on to the screen that started this one, then the balance
                    // detail for mOrderId opens and this screen closes. Any other result only
                    // shows a failure toast and keeps the screen open.
                    setResult(RESULT_OK);
                    EasyToast.showShort(this, "支付成功");

                    startActivity(MCBalanceDetailUI.createIntent(this,2,getMemberId(),mOrderId));
                    finish();
                } else {
                    EasyToast.showShort(this, "支付失败");

                }
            }
        }
    }

    private static class RechargeAdapter extends ArrayAdapter<MemberRechargeBean> {
        public RechargeAdapter(Context context) {
            // Resource 0 works here because getView inflates its own rows.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.framework_usercentre_mc_recharge_spinner_item_view, parent, false);
                textView.setTextColor(getContext().getResources().getColor(R.color.global_dark_gray));
                // 16 dp converted to pixels and applied on every side.
                int padding = ScreenUtils.dip2px(getContext(), 16);
                textView.setPadding(padding, padding, padding, padding);
            } else {
                textView = (TextView) convertView;
            }
            MemberRechargeBean bean = getItem(position);
            textView.setText(Html.fromHtml(bean.toString()));
            return textView;
        }
    }


}
