/*
 * Shows one order's products, delivery address and payment options, works out the amount to pay,
 * and submits payment for it. init reads the order id and flags from the launching Intent. It then
 * starts three independent requests: the default address, the order detail and the member balance
 * and discount info. The order-detail reply drives the rest: when orderState is 0 it calls
 * getTotalPrice, which on success queries the jifen deduction and on finish fetches freight, and
 * that reply calls calculateOrderMoney to show the total. Several callbacks fill totalValue,
 * freightValue, jifenPayValue and mPurchaseBalanceBean, and calculateOrderMoney reads them.
 * Submitting goes through vipPay, whose reply either finishes the screen or hands off to
 * payViaPayMethod; pages opened with REQUEST_HDFQ_RESULT_SUCCESS finish this screen with RESULT_OK
 * when they return OK.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.McInputPayPwdDialog;
import com.evdazo.f3.android.corea.personalcentre.mc.McNetController;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.PurchaseBalanceBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.SwitchButton;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 未支付的订单详情页面
 */
public class EcbOrderDetail extends UI implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Source of the user's ids and phone number sent in the balance, address and vipPay requests.
     */
    private PreferencesManager manager = null;
    private TextView name;
    private TextView address;
    private RelativeLayout addressLayoutView;
    private RelativeLayout noAddress;
    private ListView goodsDetailListView;
    private Button btn_sub_shop;
    private CheckBox alipay;
    private CheckBox yinLPay;
    private CheckBox getGoodsPayMoney;
    private TextView tv_sub_money;
    private TextView jifenPay_txt;
    private LinearLayout llCheckZfb;
    private LinearLayout llCheckHdfk;
    private LinearLayout llCheckYlzf;
    private ImageView ivCheckLine;
    private ImageView line_pay_jifen;
    private ImageView lineForYL;
    private TextView tv_sub_money_des;
    private ImageButton ibArrowRight;
    /**
     * Backing list of the order's products. The adapter holds this same list object, so
     * getOrderDetail appends to it and calls notifyDataSetChanged instead of building a new
     * adapter.
     */
    private List<ProductBean> list = new ArrayList<ProductBean>();
    private OrderDetailAdapter adapter;
    /**
     * Address handed to EcbAddAddress when editing. It starts empty and is replaced by the first
     * entry that getDefaultReceiveAddress returns.
     */
    private EcbReceiveGoodsAddressBean bean = new EcbReceiveGoodsAddressBean();
    /**
     * Order id from the orderid_key extra. It stays null when the extra is absent, and every
     * request below sends it as orderid.
     */
    private String orderId;
    /**
     * Server flag from the order detail that decides whether the llCheckYlzf row and its divider
     * are shown.
     */
    private boolean yinLianPay;
    private RelativeLayout rl_sub;
    /**
     * Payment route read by payViaPayMethod: 1 and 3 open WebViewUI pages and 2 calls
     * getGoddsAndMoney; any value other than 1 or 2 takes the 3 branch. It stays 1 until a row or
     * checkbox is tapped or the order's paytype sets it.
     */
    private int payMethod = 1;
    /**
     * Order-level jifen setting from the order detail: 0 hides the jifen row, 1 shows it enabled,
     * and 2 shows it disabled with a notice text. It stays 0 until getOrderDetail succeeds.
     */
    private int jifenpay;
    /**
     * Deduction amount from the query_jifen reply. getFinalTotalPrice compares it with totalValue,
     * and onCheckedChanged subtracts it from totalValue when the jifen switch is turned on.
     */
    private double jifenPayValue;
    /**
     * Number of jifen available, kept as the server's string. The exact string "0" hides the jifen
     * row, and consumeJiFen sends this value back as pointnum.
     */
    private String jiFenCount;
    /**
     * Stays 0 unless orderidstate_key is passed. Only 0 lets the address be edited and shows the
     * submit bar; any other value hides the submit bar, the address arrow and the jifen row.
     */
    private int orderState = 0;
    private SwitchButton jifenpay_switchBtn;// 积分购开关
    private RelativeLayout pay_jifenhuangouLayout;
    /**
     * Freight parsed from totalfreight in getLogisticsPrice. onCheckedChanged reuses it, so
     * toggling jifen or yu_e recomputes the total without another request.
     */
    private double freightValue;
    private boolean isFromOrderList = false;// 订单展示页面跳转过来的
    private SwitchButton yu_e_switchBtn; // 余额抵扣开关
    /**
     * Mirrors the jifen switch once the user toggles it. vipPay's reply uses it to decide whether
     * to call consumeJiFen, and payViaPayMethod uses it to choose the full-jifen path. It stays
     * false when the switch is only preset from the Intent.
     */
    private boolean jifenPayFlag = false;
    /**
     * Order amount parsed from the getamount reply. It is the base for the jifen switch
     * recalculation and for the full-jifen check in getFinalTotalPrice.
     */
    private double totalValue;

    /**
     * Created on first use by showPwdDialog and reused for later submissions.
     */
    private McInputPayPwdDialog mMcInputPayPwdDialog;
    /**
     * Discount row and its text, made visible by refreshUI only when the balance info allows a
     * discount.
     */
    private View mMcRl;
    private TextView mDiscountTv;
    /**
     * Balance row and its text, filled by refreshUI from the same balance info.
     */
    private View mBalanceRl;
    private TextView mBalanceTv;

    /**
     * Intent extra key under which the current address bean is passed to EcbAddAddress.
     */
    public static final String ADDRESSBEAN_KEY = "addressBean_Key";
    /**
     * Request code for the address editor; onActivityResult reloads the address and freight when
     * it returns RESULT_OK.
     */
    public static final int REQUEST_UPDATE_ADDRESS = 1001;
    /**
     * Request code shared by the WebViewUI payment pages and PayResultUI; a RESULT_OK for it
     * finishes this screen with RESULT_OK.
     */
    public static final int REQUEST_HDFQ_RESULT_SUCCESS = 1002;
    /**
     * Balance and discount from getBalanceInfo. It is null until that reply arrives with code 1,
     * so calculateOrderMoney and refreshUI check it before use.
     */
    private PurchaseBalanceBean mPurchaseBalanceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and init runs before super.onCreate, so views are bound and the first
        // requests started before the base class's onCreate. The title bar's left button is wired
        // only after super returns.
        this.setContentView(R.layout.module_ecb_orderdetail);
        tbSetBarTitleText(getString(R.string.module_ecb_title_orderdetail));
        init();
        super.onCreate(savedInstanceState);
        tbGetButtonLeft().setOnClickListener(this);
    }

    private void init() {
        // When an order id is passed, RESULT_OK is set at once as the default result;
        // finishWithResult later overwrites it for back, exit and payment outcomes.
        Intent i = getIntent();
        if (i.hasExtra("orderid_key")) {
            orderId = i.getStringExtra("orderid_key");
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
        }

        // Passing orderidstate_key marks the launch as coming from the order list, which makes
        // getOrderDetail skip its own jifen row setup.
        if (i.hasExtra("orderidstate_key")) {
            orderState = i.getIntExtra("orderidstate_key", 0);
            isFromOrderList = true;
        }
        jifenpay_switchBtn = (SwitchButton) findViewById(R.id.jifenpay_switchBtn);
        yu_e_switchBtn = (SwitchButton) findViewById(R.id.yu_e_pay_switchBtn);
        manager = new PreferencesManager(this);
        alipay = (CheckBox) findViewById(R.id.alipay);
        yinLPay = (CheckBox) findViewById(R.id.yinLianPay);
        tv_sub_money = (TextView) findViewById(R.id.tv_sub_money);
        jifenPay_txt = (TextView) findViewById(R.id.jifenPay_txt);
        tv_sub_money_des = (TextView) findViewById(R.id.tv_sub_money_des);
        rl_sub = (RelativeLayout) findViewById(R.id.rl_sub);
        addressLayoutView = (RelativeLayout) findViewById(R.id.addressLayoutView);
        noAddress = (RelativeLayout) findViewById(R.id.noAddress);
        addressLayoutView.setOnClickListener(this);
        noAddress.setOnClickListener(this);
        btn_sub_shop = (Button) findViewById(R.id.btn_sub_shop);
        getGoodsPayMoney = (CheckBox) findViewById(R.id.getGoodsAndPayMoney);
        llCheckZfb = (LinearLayout) findViewById(R.id.ll_check_zfb);
        llCheckZfb.setOnClickListener(this);
        llCheckHdfk = (LinearLayout) findViewById(R.id.ll_check_hdfk);
        llCheckYlzf = (LinearLayout) findViewById(R.id.ll_check_ylzf);
        pay_jifenhuangouLayout = (RelativeLayout) findViewById(R.id.pay_jifenhuangouLayout);
        llCheckHdfk.setOnClickListener(this);
        llCheckYlzf.setOnClickListener(this);
        ivCheckLine = (ImageView) findViewById(R.id.line_type);
        line_pay_jifen = (ImageView) findViewById(R.id.line_pay_jifen);
        lineForYL = (ImageView) findViewById(R.id.line_pay);
        name = (TextView) findViewById(R.id.receiverName);
        ibArrowRight = (ImageButton) findViewById(R.id.arrowForReceiveAddress);
        goodsDetailListView = (ListView) findViewById(R.id.goodsDetailListView);
        address = (TextView) findViewById(R.id.receiveAddress);
        adapter = new OrderDetailAdapter(this, list);
        goodsDetailListView.setAdapter(adapter);
        btn_sub_shop.setOnClickListener(this);
        alipay.setOnClickListener(this);
        yinLPay.setOnClickListener(this);
        getGoodsPayMoney.setOnClickListener(this);
        jifenpay_switchBtn.setOnCheckedChangeListener(this);
        yu_e_switchBtn.setOnCheckedChangeListener(this);
        // Both switches are preset from the Intent extras. When yu_e is already applied its switch
        // is hidden, and onCheckedChanged refuses to turn either preset switch off.
        jifenpay_switchBtn.setChecked(isJiFenUsed());
        yu_e_switchBtn.setChecked(isYuEUsed());
        if (isYuEUsed()) {
            yu_e_switchBtn.setVisibility(View.GONE);
        }

        mMcRl = findViewById(R.id.order_mc_rl);
        mBalanceRl = findViewById(R.id.pay_yu_e_Layout);
        mDiscountTv = (TextView) findViewById(R.id.order_mc_tv);
        mBalanceTv = (TextView) findViewById(R.id.yu_e_Pay_txt);

        // The three requests start together and their replies can arrive in any order.
        // getOrderDetail is the one that triggers the total and freight lookups; the balance reply
        // only refreshes the discount and balance rows.
        getDefaultReceiveAddress();
        getOrderDetail();
        getBalanceInfo();
    }

    private boolean isJiFenUsed() {
        return getIntent().getBooleanExtra("jifen_key", false);
    }

    private boolean isYuEUsed() {
        return getIntent().getBooleanExtra("yu_e_key", false);
    }

    /**
     * True when the caller says the discount is already included; calculateOrderMoney then does
     * not apply it again.
     */
    private boolean isDiscountCounted() {
        return getIntent().getBooleanExtra("is_discount", false);
    }

    /**
     * Handles the purchase-balance reply. A loading dialog spans the request, and errors only show
     * a toast when the device is offline. Only code 1 stores the data and refreshes the rows; any
     * other code leaves the previous state untouched.
     */
    private HttpManager.ResultCallback<Response<PurchaseBalanceBean>> mGetPurchaseBalanceCallback =
            new HttpManager.ResultCallback<Response<PurchaseBalanceBean>>() {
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
                    if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                }

                @Override
                public void onResponse(Response<PurchaseBalanceBean> response) {
                    if (response.getCode() == 1) {
                        mPurchaseBalanceBean = response.getData();
                        refreshUI();
                    }
                }
            };

    /**
     * Requests balance info for the current user through McNetController, passing the callback
     * above and this activity.
     */
    private void getBalanceInfo() {
        McNetController.getPurchaseBalanceInfo(manager.getUserNewId(), 2,
                mGetPurchaseBalanceCallback, this);
    }

    /**
     * Shows the pay-password dialog. Entering a password calls vipPay with it and closes the
     * dialog; cancelling only closes it, so nothing is sent.
     */
    private void showPwdDialog() {
        if (mMcInputPayPwdDialog == null) {
            mMcInputPayPwdDialog = new McInputPayPwdDialog(this,
                    new McInputPayPwdDialog.OnInputPwdListener() {
                        @Override
                        public void onPwd(String pwd) {
                            vipPay(pwd);
                            mMcInputPayPwdDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            mMcInputPayPwdDialog.dismiss();
                        }
                    });
        }
        mMcInputPayPwdDialog.show();
    }

    /**
     * Fetches the order amount. On success it stores totalValue and starts the query_jifen lookup
     * with the amount string. onFinish calls getLogisticsPrice whether the request succeeded or
     * failed, so the freight lookup always follows.
     */
    private void getTotalPrice() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("orderid", orderId);
        params.put("moduleType", HomeUI.ECB_MODULETYPE + "");
        params.put("ecid", "690528");
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETAMOUNT,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            // An offline device gets a network toast instead of the loading
                            // indicator; the same pattern repeats in the other request handlers.
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.global_failed_network);

                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                        getLogisticsPrice();

                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        // Failure only shows a toast when the network is down and stays silent
                        // otherwise; onFinish still goes on to getLogisticsPrice.
                        if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                            EasyToast
                                    .showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        try {
                            // A reply counts as success only when result is the string "true". A
                            // missing field throws and lands in the catch, which shows the same
                            // parse-failure toast.
                            if ("true".equals(response.getString("result"))) {
                                String amount = response.getJSONObject("info")
                                        .getString("amount");
                                // parseDouble throws on a non-numeric amount. That skips
                                // getJiFenDetail and shows the parse-failure toast.
                                totalValue = Double.parseDouble(amount);
                                getJiFenDetail(amount);
                            } else {
                                showToast(getString(R.string.module_ecb_parse_fail));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.module_ecb_parse_fail));
                        }
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        // Handles back, address and submit taps, and keeps the three payment checkboxes mutually
        // exclusive while recording payMethod.
        switch (v.getId()) {
            case R.id.btn_exit:
                 // Exit returns RESULT_CANCELED to the caller, overriding the RESULT_OK set in
                 // init.
                 finishWithResult(RESULT_CANCELED);
                break;
            case R.id.addressLayoutView:
                jumpToUpdateAddress();
                break;
            case R.id.noAddress:
                jumpToUpdateAddress();
                break;
            case R.id.btn_sub_shop:// 提交按钮
                // Submission is refused while the address text is empty or equals "地址".
                if (StringUtil.isNullOrEmpty(address.getText().toString()) ||
                        "地址".equals(address.getText().toString())) {
                    showToast("请先填写收货人地址");
                    return;
                }
                // The password dialog is needed only when the user turns the yu_e switch on here.
                // When yu_e was already applied, or the switch is off, vipPay runs with an empty
                // password.
                if (yu_e_switchBtn.isChecked() && !isYuEUsed()) {
                    showPwdDialog();
                } else {
                    vipPay("");
                }
                break;
            case R.id.ll_check_zfb:
                LogManager.d("alipay.isChecked()---->"
                        + alipay.isChecked());
                // Tapping a row acts only when its checkbox is not already checked. Tapping the
                // checkbox itself forces it checked again, so a tap never leaves all three options
                // unchecked.
                if (!alipay.isChecked()) {
                    payMethod = 1;
                    alipay.setChecked(true);
                    yinLPay.setChecked(false);
                    getGoodsPayMoney.setChecked(false);
                }
                break;
            case R.id.alipay:
                payMethod = 1;
                alipay.setChecked(true);
                yinLPay.setChecked(false);
                getGoodsPayMoney.setChecked(false);
                break;
            case R.id.ll_check_ylzf:
                if (!yinLPay.isChecked()) {
                    yinLPay.setChecked(true);
                    alipay.setChecked(false);
                    getGoodsPayMoney.setChecked(false);
                    payMethod = 3;
                }
                break;
            case R.id.yinLianPay:
                yinLPay.setChecked(true);
                alipay.setChecked(false);
                getGoodsPayMoney.setChecked(false);
                payMethod = 3;
                break;
            case R.id.ll_check_hdfk:
                if (!getGoodsPayMoney.isChecked()) {
                    payMethod = 2;
                    alipay.setChecked(false);
                    yinLPay.setChecked(false);
                    getGoodsPayMoney.setChecked(true);
                }
                break;
            case R.id.getGoodsAndPayMoney:
                payMethod = 2;
                yinLPay.setChecked(false);
                alipay.setChecked(false);
                getGoodsPayMoney.setChecked(true);
                break;
        }
    }

    /**
     * Chooses how the rest of the amount is paid after vipPay accepts the order. Full jifen
     * coverage takes priority over payMethod. Otherwise 1 and 3 open payment pages in WebViewUI
     * for a result, and 2 calls getGoddsAndMoney.
     */
    private void payViaPayMethod() {
        if (jifenPayFlag && getFinalTotalPrice()) {
            jifenPayAll();
        } else {
            if (payMethod == 1) {// 支付宝
                // The order id is appended as a query parameter, and the page reports back through
                // onActivityResult under REQUEST_HDFQ_RESULT_SUCCESS.
                String url = Constants.getEcb.MODULE_ECB_ALIPY + "?orderid="
                        + orderId;
                Intent webIntent = new Intent(this, WebViewUI.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "支付宝");
                webIntent.putExtras(bundle);
                this.startActivityForResult(webIntent, REQUEST_HDFQ_RESULT_SUCCESS);
            } else if (payMethod == 2) {// 货到付款
                getGoddsAndMoney();
            } else {// 银联支付
                // Builds the query string from paysource=app, the order id, the module type and
                // the same ecid value the other requests send.
                String url = Constants.getEcb.MODUEL_ECB_YLZF + "?paysource=app"
                        + "&orderid="
                        + orderId
                        + "&moduletype=" + HomeUI.ECB_MODULETYPE + "&ecid="
                        + "690528";
                Intent webIntent = new Intent(this, WebViewUI.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "银联支付");
                webIntent.putExtras(bundle);
                this.startActivityForResult(webIntent, REQUEST_HDFQ_RESULT_SUCCESS);
            }
        }
    }

    /**
     * Pays the whole order with jifen using paytype 10, then opens PayResultUI with 0 when result
     * is "true" and 1 otherwise. A parse error is only logged, so no result screen opens.
     */
    private void jifenPayAll() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("orderid", orderId);
        params.put("paytype", "10");
        ResponseJsonClient.get(
                Constants.getEcb.MODULE_ECB_ORDER_JIFENPAYALL, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.global_failed_network);

                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                            EasyToast
                                    .showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        LogManager.d("response--->" + content);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        LogManager.d("response--->" + response.toString());
                        try {
                            if ("true"
                                    .equals(response.getString("result"))) {
                                LogManager.d("response--->if");
                                gotoPayResultWithOrderId(0, orderId);
                            } else {
                                LogManager.d("response--->else");
                                gotoPayResultWithOrderId(1, orderId);
                            }
                        } catch (Exception e) {
                            LogManager.d("response--error->"
                                    + e.getMessage());
                        }
                    }
                });
    }

    /**
     * 判断积分是否是全部抵用
     * 
     * @return
     */
    private boolean getFinalTotalPrice() {
        // Compares the order amount with the jifen deduction exactly, as doubles. For example,
        // totalValue 50.0 and jifenPayValue 50.0 give true, while 50.0 and 49.99 give false and
        // fall through to payMethod.
        boolean flag = false;
        if (totalValue == jifenPayValue) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED and consumes the event, so the default back handling never
        // runs on this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 改变返回键的逻辑
            finishWithResult(RESULT_CANCELED);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void jumpToUpdateAddress() {
        // Only orders with orderState 0 can change their address. The current bean is passed in,
        // and the editor's reply is handled under REQUEST_UPDATE_ADDRESS.
        if (orderState == 0) {
            Intent i = new Intent(EcbOrderDetail.this, EcbAddAddress.class);
            i.putExtra(ADDRESSBEAN_KEY, bean);
            startActivityForResult(i, REQUEST_UPDATE_ADDRESS);
        }
    }

    /**
     * 使用积分
     */
    private void consumeJiFen() {// expend_jifen
        // Sends the expend_jifen action with the deduction amount and count from query_jifen. Its
        // reply only drives the loading indicator; the success body is not read.
        JsonRequestParams params = new JsonRequestParams();
        params.put("action", "expend_jifen");
        params.put("costamount", "" + jifenPayValue);
        params.put("pointnum", jiFenCount);
        params.put("orderid", orderId);
        params.put("ecid", "690528");
        params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
        ResponseJsonClient.get(
                Constants.getEcb.MODULE_ECB_ORDER_GETDETAILJIFEN, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.global_failed_network);

                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                            EasyToast
                                    .showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                    }
                });
    }

    private void vipPay(String pwd) {
        // Submits the order for payment. The user, order, both switch states and the password go
        // into one JSON string. McNetController.rsaEncodeByPubKeyBase64 encodes that string, and
        // the result is sent as key alongside the plain orderid.
        String key;
        JsonRequestParams keyParam = new JsonRequestParams();
        keyParam.put("client", "android");
        keyParam.put("ecid", "690528");
        keyParam.put("msisdn", manager.getUserNewPhone());
        keyParam.put("userid", manager.getUserNewId());
        keyParam.put("orderid", orderId);
        // Each switch is sent as "1" or "0" from its current checked state, including a switch
        // preset from the Intent.
        keyParam.put("pagtypejf", jifenpay_switchBtn.isChecked() ? "1" : "0");
        keyParam.put("paytypeyue", yu_e_switchBtn.isChecked() ? "1" : "0");
        keyParam.put("password", pwd);
        keyParam.put("orderType", "2");
        key = McNetController.rsaEncodeByPubKeyBase64(keyParam.getJsonString());
        JsonRequestParams params = new JsonRequestParams();
        params.put("orderid", orderId);
        params.put("key", key);
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_VIP_PAY,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        // An error body is parsed as VipPayBean to show its notice. If there is no
                        // body or it does not parse, the catch falls back to the network toast,
                        // which appears only when the device is offline.
                        try {
                            LogManager.d(errorResponse.toString());
                            VipPayBean bean = new Gson().fromJson(errorResponse.toString(),
                                    VipPayBean.class);
                            showMsg(bean.getNotice());
                        } catch (Exception e1) {
                            if (!NetUtils
                                    .isNetworkAvailable(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.
                                                global_failed_network);
                            }
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogManager.d(response.toString());
                            VipPayBean bean = new Gson().fromJson(response.toString(),
                                    VipPayBean.class);
                            // Result 1 means success. For isvip replies, isfinish closes the
                            // screen with RESULT_OK, and otherwise payViaPayMethod takes over. For
                            // other replies, the jifen spend is posted first when the jifen switch
                            // was toggled on, then payViaPayMethod runs without waiting for that
                            // reply.
                            if (bean.getResult() == 1) {
                                if (bean.isvip()) {
                                    if (bean.isfinish()) {
                                        finishWithResult(RESULT_OK);
                                    } else {
                                        payViaPayMethod();
                                    }
                                } else {
                                    if (jifenPayFlag) {
                                        consumeJiFen();
                                    }
                                    payViaPayMethod();
                                }
                            } else {
                                showMsg(bean.getNotice());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!NetUtils
                                    .isNetworkAvailable(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.
                                                global_failed_network);
                            }
                        }

                    }
                });
    }

    /**
     * 获取积分详情
     * 
     * @param costamountValue
     *            消费金额
     */
    private void getJiFenDetail(String costamountValue) {// query_jifen
        // Queries how many jifen the order can use and what they deduct, for the amount from
        // getTotalPrice. It reads jifenpay, which is already set because getTotalPrice is only
        // started from the order-detail reply.
        LogManager.d("------->getJiFenDetail");
        JsonRequestParams params = new JsonRequestParams();
        params.put("action", "query_jifen");
        params.put("costamount", costamountValue);
        params.put("orderid", orderId);
        params.put("ecid", "690528");
        params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
        ResponseJsonClient.get(
                Constants.getEcb.MODULE_ECB_ORDER_GETDETAILJIFEN, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.global_failed_network);
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                            EasyToast
                                    .showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        LogManager.d("response-->" + response.toString());
                        try {
                            if ("true".equals(response.getString("result"))) {

                                JSONObject jo = response.getJSONObject("info");
                                // pointnum and deductionamount are kept for consumeJiFen,
                                // getFinalTotalPrice and the switch recalculation. A non-numeric
                                // deduction throws, and the empty catch below ignores the rest of
                                // the reply.
                                jiFenCount = jo.getString("pointnum");
                                jifenPayValue = Double.parseDouble(jo
                                        .getString("deductionamount"));
                                // For example, pointnum "200" and deduction 2.0 render as
                                // 可用200积分，可抵￥2.0 with both numbers in bold red.
                                String newMessageInfo = "可用<font color='red'><b>"
                                        + jiFenCount
                                        + "</b></font>积分，可抵￥<font color='red'><b>"
                                        + jifenPayValue + "</b></font>";

                                LogManager.d("jifenpay-->"
                                        + jifenpay
                                        + "----jiFenCount----->"
                                        + jiFenCount
                                        + "---newMessageInfo->"
                                        + newMessageInfo
                                        + "--isFromOrderList-->"
                                        + isFromOrderList);
                                // The row is hidden when the order allows no jifen (0) or the user
                                // has none ("0"). Otherwise it is shown, which for jifenpay 2
                                // means visible but disabled below.
                                if (jifenpay == 0) {
                                    line_pay_jifen.setVisibility(View.GONE);
                                    pay_jifenhuangouLayout
                                            .setVisibility(View.GONE);
                                } else if ("0".equals(jiFenCount)) {
                                    line_pay_jifen.setVisibility(View.GONE);
                                    pay_jifenhuangouLayout
                                            .setVisibility(View.GONE);
                                } else {
                                    line_pay_jifen.setVisibility(View.VISIBLE);
                                    pay_jifenhuangouLayout
                                            .setVisibility(View.VISIBLE);
                                }
                                // 0-不使用积分 1-可使用积分
                                if (jifenpay == 1) {
                                    // 1:商家允许使用积分，显示可用积分以及抵用的金额
                                    jifenPay_txt.setText(Html
                                            .fromHtml(newMessageInfo));
                                } else if (jifenpay == 2) {
                                    // 2-不可使用积分
                                    jifenPay_txt
                                            .setText(R.string.module_ecb_shoppingcard_jifen_unvalible);
                                    // 设置无法点击
                                    jifenpay_switchBtn.setClickable(false);
                                    jifenpay_switchBtn.setEnabled(false);
                                }

                            } else {
                                showToast(response.getString("notice"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Loads the order's products, payment type and jifen setting, and fills the list and payment
     * rows. Its finally block then either starts getTotalPrice or hides the submission parts,
     * depending on orderState.
     */
    private void getOrderDetail() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("orderid", orderId);
        params.put("ecid", "690528");
        params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
        ResponseJsonClient.get(
                Constants.getEcb.MODULE_ECB_ORDER_GETDETAILLIST, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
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
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                            EasyToast
                                    .showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        LogManager.d("response--->" + response);
                        try {
                            if ("true".equals(response.getString("result"))) {
                                JSONObject jo = response
                                        .getJSONObject("info");
                                JSONArray array = jo
                                        .getJSONArray("productlist");
                                // Products are appended rather than replaced; each JSON entry
                                // becomes a ProductBean.
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(new ProductBean(array
                                            .getJSONObject(i)));
                                }

                                // getInt and getBoolean throw when a key is missing. That skips
                                // the rest of the UI setup but still reaches the finally block.
                                int payType = jo.getInt("paytype");
                                yinLianPay = jo.getBoolean("yinlianpay");
                                jifenpay = jo.getInt("jifenpay");// 0-不使用积分
                                                                 // 1-可使用积分
                                                                 // 2-不可使用积分
                                if (!isFromOrderList) {// 如果不是订单展示页面跳转过来的
                                    switch (jifenpay) {
                                        case 0:
                                            line_pay_jifen
                                                    .setVisibility(View.GONE);
                                            pay_jifenhuangouLayout
                                                    .setVisibility(View.GONE);
                                            break;
                                        case 1:
                                            line_pay_jifen
                                                    .setVisibility(View.VISIBLE);
                                            pay_jifenhuangouLayout
                                                    .setVisibility(View.VISIBLE);
                                            jifenpay_switchBtn
                                                    .setClickable(true);
                                            jifenpay_switchBtn
                                                    .setEnabled(true);
                                            break;
                                        case 2:
                                            line_pay_jifen
                                                    .setVisibility(View.VISIBLE);
                                            pay_jifenhuangouLayout
                                                    .setVisibility(View.VISIBLE);
                                            // 禁用开关
                                            jifenpay_switchBtn
                                                    .setClickable(false);
                                            jifenpay_switchBtn
                                                    .setEnabled(false);
                                            jifenPay_txt
                                                    .setText(R.string.module_ecb_shoppingcard_jifen_unvalible);
                                            break;
                                    }
                                }

                                // 设置支付方式 1 支付宝 2 货到付款方式 3 银联支付
                                switch (payType) {
                                    // Only 1 and 2 are handled. 1 hides the getGoddsAndMoney row
                                    // and checks the first option; 2 hides the first option and
                                    // locks getGoodsPayMoney checked. Any other value changes
                                    // nothing here, and payMethod keeps its current value.
                                    case 1:
                                        llCheckHdfk
                                                .setVisibility(View.GONE);
                                        ivCheckLine
                                                .setVisibility(View.GONE);
                                        llCheckZfb
                                                .setEnabled(true);
                                        alipay.setChecked(true);
                                        alipay.setEnabled(true);
                                        payMethod = 1;
                                        break;
                                    case 2:
                                        llCheckZfb.setVisibility(View.GONE);
                                        ivCheckLine.setVisibility(View.GONE);
                                        llCheckHdfk.setEnabled(true);
                                        getGoodsPayMoney.setChecked(true);
                                        getGoodsPayMoney.setEnabled(false);
                                        payMethod = 2;
                                        break;
                                }

                                // 是否显示银联支付
                                if (yinLianPay) {
                                    // With the yinlianpay flag set, ivCheckLine is shown again for
                                    // payType 1 or 3, overriding the GONE set for payType 1 above.
                                    if (payType == 1 || payType == 3) {
                                        ivCheckLine.setVisibility(View.VISIBLE);
                                    } else {
                                        ivCheckLine.setVisibility(View.GONE);
                                    }
                                    llCheckYlzf.setVisibility(View.VISIBLE);
                                    lineForYL.setVisibility(View.VISIBLE);
                                } else {
                                    llCheckYlzf.setVisibility(View.GONE);
                                    lineForYL.setVisibility(View.GONE);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(getString(R.string.module_ecb_parse_fail));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.module_ecb_parse_fail));
                        } finally {
                            // This runs after success, a false result or a parse error alike, so a
                            // payable order always goes on to getTotalPrice. Network failures go
                            // to onFailure and never reach here.
                            if (orderState == 0) {
                                getTotalPrice();
                                rl_sub.setVisibility(View.VISIBLE);
                            } else {
                                rl_sub.setVisibility(View.GONE);
                                ibArrowRight.setVisibility(View.INVISIBLE);
                                line_pay_jifen
                                        .setVisibility(View.GONE);
                                pay_jifenhuangouLayout
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the amount and freight, shows the freight note, and passes amount plus freight to
     * calculateOrderMoney. It runs after getTotalPrice finishes and again after an address change.
     */
    private void getLogisticsPrice() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("orderid", orderId);
        params.put("ecid", "690528");
        params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
        LogManager
                .d("UI--->getLogisticsPrice params:"
                        + Constants.getEcb.MODULE_ECB_LOGISTICS_PRICE
                        + params.toString());
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_LOGISTICS_PRICE,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LogManager.d("UI--->getLogisticsPrice:onStart");
                        try {
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.global_failed_network);
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager
                                    .d("UI--->getLogisticsPrice:onStart catch:"
                                            + e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LogManager.d("UI--->getLogisticsPrice:onFinish");
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                            EasyToast
                                    .showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        LogManager.d("UI--->getLogisticsPrice onSuccess: "
                                + response.toString());
                        try {
                            if (response != null) {
                                // Here result is read with getBoolean, unlike the string
                                // comparison used by the other handlers.
                                if (response.getBoolean("result")) {
                                    JSONObject jsonObject = (JSONObject) response
                                            .get("info");
                                    String totalPrice = jsonObject
                                            .getString("amount");
                                    String logistics = jsonObject
                                            .getString("totalfreight");
                                    // For example, amount "100" and totalfreight "10" give total
                                    // 110 and the note (含10元邮费), while freight "0" gives (包邮).
                                    // Only the exact string "0" counts as free, and an amount of
                                    // exactly "0" leaves tv_sub_money unchanged.
                                    double total = Double.valueOf(totalPrice);
                                    freightValue = Double
                                            .valueOf(logistics);
                                    total += freightValue;
                                    if (!totalPrice.equals("0")) {
                                        calculateOrderMoney(total, freightValue);
                                    }
                                    // 显示邮费
                                    if (!logistics.equals("0")) {
                                        tv_sub_money_des
                                                .setText("(含" + logistics
                                                        + "元邮费)");
                                    } else {
                                        tv_sub_money_des
                                                .setText("(包邮)");
                                    }
                                    LogManager
                                            .d("UI--->getLogisticsPrice totalPrice: "
                                                    + totalPrice
                                                    + " logistics: "
                                                    + logistics);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager
                                    .d("UI--->getLogisticsPrice onSuccess catch: "
                                            + e.getMessage());
                        }
                    }

                });
    }

    private void calculateOrderMoney(double total, double freight) {
        // Computes and shows the payable amount from a total that includes freight. The discount
        // scales only the goods part. The balance is then subtracted, never below 0, if the yu_e
        // switch is on and was not already applied. Nothing is applied when mPurchaseBalanceBean
        // has not arrived yet.
        if (!isDiscountCounted()) {
            if (mPurchaseBalanceBean != null &&
                    mPurchaseBalanceBean.getCanDiscount() &&
                    mPurchaseBalanceBean.getDiscount() > 0 &&
                    mPurchaseBalanceBean.getDiscount() < 1) {
                // For example, total 110, freight 10 and discount 0.8 give 100 × 0.8 + 10 = 90. A
                // discount outside (0, 1), or a bean that disallows it, leaves the total
                // unchanged.
                total = (total - freight) * mPurchaseBalanceBean.getDiscount() + freight;
            }
        }

        if (!isYuEUsed()) {
            if (yu_e_switchBtn.isChecked()) {
                if (mPurchaseBalanceBean != null) {
                    // Continuing with total 90: a balance of 30 leaves 60 and shows ￥60.00, while
                    // a balance of 100 covers it and shows ￥0.00.
                    if (total <= mPurchaseBalanceBean.getBalance()) {
                        total = 0;
                    } else {
                        total -= mPurchaseBalanceBean.getBalance();
                    }
                }
            }
        }
        tv_sub_money.setText(String.format("￥%.2f", total));
    }

    /**
     * Loads the user's address list with the list action and shows the first entry as the delivery
     * address. Failures and empty lists show the noAddress row instead.
     */
    private void getDefaultReceiveAddress() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("action", "list");
        params.put("ecid", "690528");
        params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
        params.put("msisdn", manager.getUserId(""));
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_UPDATE_ADDRESS,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.global_failed_network);
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        // A failed address request shows the noAddress row, which opens the editor
                        // when tapped.
                        noAddress.setVisibility(View.VISIBLE);
                        addressLayoutView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        LogManager.d("onSuccess--->" + response);
                        try {
                            // This local list shadows the product list field, so address parsing
                            // never touches the adapter's data.
                            List<EcbReceiveGoodsAddressBean> list = EcbReceiveGoodsAddressBean.parseJsonDate(response);
                            if (list != null && list.size() > 0) {
                                noAddress.setVisibility(View.GONE);
                                addressLayoutView.setVisibility(View.VISIBLE);
                                bean = list.get(0);
                                // The name line is shown as name (phone) only when a name exists;
                                // otherwise the previous text stays.
                                if (!TextUtils.isEmpty(bean.getName())) {
                                    name.setText(bean.getName()
                                            + " ("
                                            + bean.getTelNum()
                                            + ")");
                                }
                                String addressStr = "";
                                // Both parts are required. If either is empty, the editor opens at
                                // once (for orderState 0 only), and the address text keeps its
                                // previous value.
                                if (!StringUtil.isNullOrEmpty(bean
                                        .getProvinceCity())
                                        && !StringUtil.isNullOrEmpty(bean
                                                .getAddress())) {
                                    addressStr += bean
                                            .getProvinceCity();
                                    addressStr += bean.getAddress();
                                    address.setText(addressStr);
                                } else {
                                    jumpToUpdateAddress();
                                }
                            } else {
                                showToast(getString(R.string.module_ecb_parse_fail));
                                noAddress.setVisibility(View.VISIBLE);
                                addressLayoutView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.module_ecb_parse_fail));
                        }
                    }
                });
    }

    /**
     * 通知后台 货到付款 支付
     */
    private void getGoddsAndMoney() {
        // Tells the server the order is paid by payMethod 2, sending payMethod as paytype. It then
        // opens PayResultUI with 0 for a "true" result and 1 otherwise; unreadable replies only
        // show the parse-failure toast.
        JsonRequestParams params = new JsonRequestParams();
        params.put("ecid", "690528");
        params.put("moduletype", "" + HomeUI.ECB_MODULETYPE);
        params.put("orderid", orderId);
        params.put("paytype", ""+payMethod);
        ResponseJsonClient.get(
                Constants.getEcb.MODULE_ECB_GETGOODSANDMONEY, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            if (!Engine.hasInternet(EcbOrderDetail.this)) {
                                EasyToast
                                        .showShort(R.string.global_failed_network);
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        if (!NetUtils.isNetworkAvailable(EcbOrderDetail.this)) {
                            EasyToast
                                    .showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            if ("true".equals(response.getString("result"))) {
                                gotoPayResultWithOrderId(0, orderId);
                            } else {
                                gotoPayResultWithOrderId(1, orderId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.module_ecb_parse_fail));
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK first switches to the address layout, even for payment results, which
        // finish the screen right after.
        if (resultCode == RESULT_OK) {
            addressLayoutView.setVisibility(View.VISIBLE);
            noAddress.setVisibility(View.GONE);
            switch (requestCode) {
                case REQUEST_UPDATE_ADDRESS:
                    // The editor's extras are shown at once, then the address list and freight are
                    // reloaded, so the freight note and total are recomputed for the order.
                    address.setText(data.getStringExtra("address"));
                    name.setText(data.getStringExtra("username")
                            + "("
                            + data.getStringExtra("mobile")
                            + ")");
                    getDefaultReceiveAddress();
                    getLogisticsPrice();
                    break;
                case REQUEST_HDFQ_RESULT_SUCCESS:
                    finishWithResult(RESULT_OK);
                    break;
            }
        }
    }

    /**
     * Renders each ProductBean as its name, price and count, and shows the tv_jfhg tag for
     * products whose jifen flag is set. It reads the list it was given directly, so the activity's
     * appends appear after notifyDataSetChanged.
     */
    class OrderDetailAdapter extends BaseAdapter {
        private Context context;
        private List<ProductBean> productBeans;

        public OrderDetailAdapter(Context context,
                List<ProductBean> productBeans) {
            this.context = context;
            this.productBeans = productBeans;
        }

        @Override
        public int getCount() {
            return productBeans.size();
        }

        @Override
        public ProductBean getItem(int position) {
            return productBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their views cached in a ViewHolder stored as the tag.
            // Recycled rows reuse it, so every field, including tv_jfhg's visibility, must be set
            // on each call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.module_ecb_order_detail_item,
                                null);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.goodsName);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.goodsPrice);
                viewHolder.count = (TextView) convertView
                        .findViewById(R.id.goodsCount);
                convertView.setTag(viewHolder);
                viewHolder.tv_jfhg = (TextView) convertView
                        .findViewById(R.id.tv_jfhg);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ProductBean bean = getItem(position);

            viewHolder.name.setText(bean.getProductname());
            viewHolder.price.setText("￥" + bean.getPrice());
            viewHolder.count.setText("x " + bean.getCount());
            boolean isJFHG = bean.isJifenflag();
            if (isJFHG) {
                viewHolder.tv_jfhg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_jfhg.setVisibility(View.GONE);
            }// 判断是否是积分购

            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView price;
            TextView count;
            TextView tv_jfhg;
        }
    }

    /**
     * Sets the given result with an empty Intent and closes the screen; used for back, exit and
     * completed payments.
     */
    private void finishWithResult(int resultCode) {
        Intent returnIntent = new Intent();
        setResult(resultCode, returnIntent);
        finish();
    }

    private void gotoPayResultWithOrderId(int resultCode, String orderId) {
        // Opens PayResultUI with the outcome code and order id under REQUEST_HDFQ_RESULT_SUCCESS,
        // so this screen finishes too when it returns RESULT_OK.
        Intent resultIntent = new Intent(EcbOrderDetail.this,
                PayResultUI.class);
        resultIntent.putExtra("payresult", resultCode);
        resultIntent.putExtra("orderId", orderId);
        startActivityForResult(resultIntent, REQUEST_HDFQ_RESULT_SUCCESS);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Recomputes the shown total when the yu_e or jifen switch changes. A switch preset from
        // the Intent cannot be turned off: it is set back to checked and a toast explains why.
        switch (button.getId()) {
            case R.id.yu_e_pay_switchBtn:
                if (isYuEUsed()) {
                    button.setChecked(true);
                    EasyToast.showShort(this, getString(R.string.yu_e_pay_can_not_cancel));
                } else {
                    // calculateOrderMoney reads the yu_e switch itself, so passing the stored
                    // totals is enough here.
                    calculateOrderMoney(totalValue, freightValue);
                }
                break;
            case R.id.jifenpay_switchBtn:
                if (isJiFenUsed()) {
                    button.setChecked(true);
                    EasyToast.showShort(this, getString(R.string.ji_fen_pay_can_not_cancel));
                } else {
                    jifenPayFlag = isChecked;
                    if (isChecked) {
                        // For example, totalValue 120.5 and jifenPayValue 20.3 subtract to a
                        // double close to 100.2. Rounding through cents makes it exactly 100.2
                        // before the discount and balance are applied.
                        double totalPrice = totalValue - jifenPayValue;
                        calculateOrderMoney(Math.round(totalPrice * 100) / 100d, freightValue);
                    } else {
                        calculateOrderMoney(totalValue, freightValue);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void refreshUI() {

        // Shows the discount row with the discount value in orange when a discount is allowed. It
        // shows the balance row when there is a balance or it was already applied, with a
        // different text for each case. A null bean hides both rows, and an unused zero balance
        // leaves the balance row as it was.
        if (mPurchaseBalanceBean != null) {
            if (mPurchaseBalanceBean.getCanDiscount()) {
                mMcRl.setVisibility(View.VISIBLE);
                mDiscountTv.setText(Html.fromHtml(String.format(
                        "当前折扣为<font color=\"#ffae00\">%s</font>折",
                        mPurchaseBalanceBean.getDiscount()
                )));
            } else {
                mMcRl.setVisibility(View.GONE);
            }
            if (mPurchaseBalanceBean.getBalance() > 0 || isYuEUsed()) {
                mBalanceRl.setVisibility(View.VISIBLE);
                if (isYuEUsed()) {
                    mBalanceTv.setText(getString(R.string.member_ship_already_use_balance,
                            mPurchaseBalanceBean.getBalance()
                    ));
                } else {
                    mBalanceTv.setText(getString(R.string.member_ship_balance,
                            mPurchaseBalanceBean.getBalance()
                    ));
                }
            }
        } else {
            mMcRl.setVisibility(View.GONE);
            mBalanceRl.setVisibility(View.GONE);
        }
    }
}
