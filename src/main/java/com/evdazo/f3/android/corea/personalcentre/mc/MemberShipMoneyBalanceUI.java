/*
 * Shows a membership card's money balance screen: recharge, consumption and balance totals in a
 * list header, and below them a paged list of recharge or consume orders grouped by month.
 * onCreate builds the views, fetches the totals through McNetController and loads page 1 of the
 * recharge history. The header tabs switch the order type, and AutoLoadListView asks doGetHistory
 * for later pages. A request counter shared by both loading paths makes responses from an earlier
 * tab or reset be ignored. Rows with pay status 1 offer a confirm button that asks for a payment
 * password, pays the order, then marks the row paid and refetches the totals.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.MineBalanceBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.OrderHistoryBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.fragment.OrderListFragment;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.GetPointUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.AutoLoadListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.Collection;
import java.util.HashMap;

public class MemberShipMoneyBalanceUI extends UI {
    /**
     * Request codes started from this screen and matched in onActivityResult; only RESULT_OK
     * results are acted on.
     */
    private static final int REQUEST_RECHARGE = 101;
    private static final int REQUEST_SHOW_DETAIL = 102;
    /**
     * Type strings are sent to getOrderHistory as the history type; they also pick which header
     * indicator is shown and which detail type an item click opens.
     */
    private static final String TYPE_RECHARGE = "recharge";
    private static final String TYPE_CONSUME = "consume";
    /**
     * Extra keys written by createIntent and read back by getMemberId, getCardSetId and
     * getBalance.
     */
    private static final String CARD_SET_ID = "card_set_id";
    private static final String MEMBER_ID = "member_id";
    private static final String BALANCE = "balance";
    private AutoLoadListView mListView;
    private View mChargeBtnView;
    private View mConsumeBtnView;
    private TextView mTotalRechargeTv;
    private TextView mTotalConsumeTv;
    private TextView mTotalBalanceTv;
    private View mBalanceBottomView;
    private View mPointBottomView;
    private View mNoDataView;

    /**
     * Stays null until onCreate's first getOrderHistoryFromServer call, which runs after initView,
     * so loadMore and item clicks only see it once it is set.
     */
    private String mCurrentType;
    OrderHistoryAdapter mAdapter;
    private GetBalanceBroadCast mGetBalanceBroadCast;
    /**
     * Read from the "fromMsg" extra; when true, the balance text comes from GetBalanceBroadCast
     * instead of the BALANCE extra.
     */
    private boolean mIsFromMsg;
    /**
     * Generation number for history requests, raised on every tab switch or reload; doGetHistory
     * captures it so that replies to an older generation are dropped.
     */
    private int mHistoryRequestId;

    /**
     * The balance is passed as a string and set into the header as-is, unless the screen was
     * opened with fromMsg.
     */
    public static Intent createIntent(Context context, String memberId, String cardSetId, String balance) {
        Intent intent = new Intent(context, MemberShipMoneyBalanceUI.class);
        intent.putExtra(MEMBER_ID, memberId);
        intent.putExtra(CARD_SET_ID, cardSetId);
        intent.putExtra(BALANCE, balance);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_member_ship_card_balance);
        super.onCreate(savedInstanceState);

        // The receiver is registered before GetPointUtils.getPointMessage is called with the same
        // action string, and only in this case, which is why onDestroy checks for null before
        // unregistering.
        mIsFromMsg = getIntent().getBooleanExtra("fromMsg", false);
        if (mIsFromMsg) {
            mGetBalanceBroadCast = new GetBalanceBroadCast();
            IntentFilter intentFilter = new IntentFilter("com.evdazo.f3.getbalance");
            registerReceiver(mGetBalanceBroadCast, intentFilter);
            GetPointUtils.getPointMessage("com.evdazo.f3.getbalance");
        }

        // initView must run before both fetches, because their callbacks and
        // getOrderHistoryFromServer use mAdapter, mListView and the header views it assigns.
        initView();
        getMineBalanceFromServer();
        getOrderHistoryFromServer(TYPE_RECHARGE);

        tbSetBarTitleText(R.string.membership_card_balance);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        McNetController.destroyAllTask(this);
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the null check limits this to the fromMsg case.
        if (mGetBalanceBroadCast != null) {
            unregisterReceiver(mGetBalanceBroadCast);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_right_tv:
                McNetController.viewCardDetail(this, getCardSetId(), 5);
                break;
            case R.id.charge_btn_rl:
                if (mCurrentType != TYPE_RECHARGE) {
                    getOrderHistoryFromServer(TYPE_RECHARGE);
                }
                break;
            case R.id.consume_btn_rl:
                if (mCurrentType != TYPE_CONSUME) {
                    getOrderHistoryFromServer(TYPE_CONSUME);
                }
                break;
            case R.id.goto_recharge_btn:
                Intent intent = new Intent(MemberShipMoneyBalanceUI.this, MemberShipRechargeUI.class);
                intent.putExtra(MEMBER_ID, getMemberId());
                startActivityForResult(intent, REQUEST_RECHARGE);
            default:
                break;
        }
    }

    private void initView() {
        mListView = (AutoLoadListView) findViewById(R.id.listView);
        // The tabs, totals and no-data view live in this header, so they scroll with the list
        // rather than staying fixed above it.
        View headView = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_mc_balance_header, null);
        mTotalRechargeTv = (TextView) headView.findViewById(R.id.total_recharge_tv);
        mTotalConsumeTv = (TextView) headView.findViewById(R.id.total_consume_tv);
        mTotalBalanceTv = (TextView) headView.findViewById(R.id.mime_balance_tv);
        mBalanceBottomView = headView.findViewById(R.id.balance_iv);
        mPointBottomView = headView.findViewById(R.id.point_iv);
        mNoDataView = headView.findViewById(R.id.no_data_ll);
        // Stays visible until a successful history response leaves the adapter non-empty.
        mNoDataView.setVisibility(View.VISIBLE);

        headView.findViewById(R.id.top_right_tv).setOnClickListener(this);
        mChargeBtnView = headView.findViewById(R.id.charge_btn_rl);
        mConsumeBtnView = headView.findViewById(R.id.consume_btn_rl);
        mChargeBtnView.setOnClickListener(this);
        mConsumeBtnView.setOnClickListener(this);
        findViewById(R.id.goto_recharge_btn).setOnClickListener(this);
        // Passing false makes the header non-selectable, so item clicks only come from order rows.
        mListView.addHeaderView(headView, null, false);
        mAdapter = new OrderHistoryAdapter(MemberShipMoneyBalanceUI.this, getMemberId(), String.valueOf(moduleType));
        mListView.setAdapter(mAdapter);
        mListView.setmOnLoadListener(new AutoLoadListView.OnLoadListener() {
            @Override
            public void loadMore(int currentPage, int totalPage) {
                // The next page is requested with the current type and the current generation, so
                // a page still in flight when the tab changes is discarded.
                doGetHistory(currentPage + 1, mCurrentType);
                Log.i("money", "loadMore money");
            }
        });
        if (!mIsFromMsg) {
            mTotalBalanceTv.setText(getBalance());
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a header added, the ListView wraps mAdapter and the position counts the
                // header row; going through parent.getAdapter() lets the wrapper map the position
                // back to the right order item.
                OrderHistoryBean.ItemData itemData = (OrderHistoryBean.ItemData) parent.getAdapter().getItem(position);
                // Consume orders open the detail screen with type 1; every other type uses 2.
                int type = mCurrentType.equals(TYPE_CONSUME) ? 1 : 2;
                Intent intent = MCBalanceDetailUI.createIntent(MemberShipMoneyBalanceUI.this, type, getMemberId(), itemData.getId());
                startActivityForResult(intent, REQUEST_SHOW_DETAIL);
            }
        });
    }

    private String getMemberId() {
        return getIntent().getStringExtra(MEMBER_ID);
    }

    private String getBalance() {
        return getIntent().getStringExtra(BALANCE);
    }

    private String getCardSetId() {
        return getIntent().getStringExtra(CARD_SET_ID);
    }

    private void getMineBalanceFromServer() {
        McNetController.getMineBalance(getMemberId(), mBalanceCallback, this);
    }

    private void getOrderHistoryFromServer(String type) {
        // Clearing the rows first means the old tab's rows are not shown while the new first page
        // is loading.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        // Example: recharge loads under id 1, and the consume tab raises it to 2; a late recharge
        // reply still carrying id 1 then fails the check in doGetHistory and never reaches the
        // adapter.
        mHistoryRequestId++;
        mCurrentType = type;
        // The list's paging state is reset, so the next successful reply goes through initPage
        // rather than onLoadSuccess.
        mListView.reset();
        if (mCurrentType.equals(TYPE_RECHARGE)) {
            mBalanceBottomView.setVisibility(View.VISIBLE);
            mPointBottomView.setVisibility(View.GONE);
        } else {
            mBalanceBottomView.setVisibility(View.GONE);
            mPointBottomView.setVisibility(View.VISIBLE);
        }
        Log.i("money", "loadMore type");
        doGetHistory(1, type);
    }

    private void doGetHistory(int curPage, String type) {
        // Captured per call; both callbacks forward to mOrderHistoryCallback only when this still
        // equals the field.
        final int requestId = mHistoryRequestId;
        McNetController.getOrderHistory(curPage, getMemberId(), type, new HttpManager.ResultCallback<Response4Java<OrderHistoryBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (requestId == mHistoryRequestId) {
                    mOrderHistoryCallback.onError(request, e);
                }
            }

            @Override
            public void onResponse(Response4Java<OrderHistoryBean> response) {
                if (requestId == mHistoryRequestId) {
                    mOrderHistoryCallback.onResponse(response);
                }
            }
        }, this);
    }

    private HttpManager.ResultCallback<Response4Java<MineBalanceBean>> mBalanceCallback = new HttpManager.ResultCallback<Response4Java<MineBalanceBean>>() {

        @Override
        public void onError(Request request, Exception e) {
            // Errors are only toasted when the network is down; any other failure leaves the
            // previous totals in place with no message.
            if (!NetUtils.isNetworkAvailable(MemberShipMoneyBalanceUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<MineBalanceBean> response) {
            if (response.success()) {
                mTotalRechargeTv.setText(response.getData().getTotalRecharge());
                mTotalConsumeTv.setText(response.getData().getTotalConsume());
                mTotalBalanceTv.setText(response.getData().getBalance());
                LogManager.d("UI--->getMineBalanceFromServer success.");
            } else {
                EasyToast.showShort(MemberShipMoneyBalanceUI.this, response.getMessage());
                LogManager.d("UI--->getMineBalanceFromServer fail");
            }
        }
    };

    private HttpManager.ResultCallback<Response4Java<OrderHistoryBean>> mOrderHistoryCallback = new HttpManager.ResultCallback<Response4Java<OrderHistoryBean>>() {
        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(MemberShipMoneyBalanceUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
            // The load-fail call is made on every error, including first-page loads, while a
            // non-success response only does this during auto-load.
            mListView.onLoadFail();
        }

        @Override
        public void onResponse(Response4Java<OrderHistoryBean> response) {
            if (response.success()) {
                // A first-page reply sets up paging from the server's current and total page
                // counts, while an auto-loaded page only reports that loading has finished.
                if (!mListView.ismIsAutoLoad()) {
                    mListView.initPage(response.getData().getCurPage(), response.getData().getTotalPage());
                } else {
                    mListView.onLoadSuccess();
                }
                mAdapter.addAll(response.getData().getItems());
                mAdapter.notifyDataSetChanged();
                // Counting after the rows are added hides the no-data view as soon as any page has
                // brought items.
                mNoDataView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                if (mListView.ismIsAutoLoad()) {
                    // A failed first-page reply leaves the list empty, with the no-data view still
                    // showing.
                    mListView.onLoadFail();
                }
            }
        }
    };


    private class OrderHistoryAdapter extends ArrayAdapter<OrderHistoryBean.ItemData> {
        private LayoutInflater mInflater;
        // Month -> adapter position of the first item in that month, used to show the month header
        private HashMap<Integer, Integer> mFirstItemInMonthPosition = new HashMap<Integer, Integer>();
        private String mMemberId;
        private McInputPayPwdDialog mMcInputPayPwdDialog;
        private String mModuleType;

        public OrderHistoryAdapter(Context context, String memberId, String modeType) {
            // The layout given to super is never used, because getView inflates its own row
            // layout.
            super(context, android.R.layout.simple_spinner_item);
            mInflater = LayoutInflater.from(context);
            mMemberId = memberId;
            mModuleType = modeType;
        }

        @Override
        public void clear() {
            super.clear();
            // The month map holds adapter positions, so it must be emptied together with the rows,
            // or stale positions would put month headers on the wrong rows.
            mFirstItemInMonthPosition.clear();
        }

        @Override
        public void addAll(Collection<? extends OrderHistoryBean.ItemData> collection) {
            // Rows are added to the adapter before the loop, so getPosition finds each item's real
            // index. For example, months [5,5,4] give {5:0, 4:2}; a next page [4,3] keeps 4 and
            // adds 3:4, so month 4 has no second header.
            super.addAll(collection);
            for (OrderHistoryBean.ItemData itemData : collection) {
                Integer pos = mFirstItemInMonthPosition.get(itemData.getMonth());
                if (pos == null) {
                    mFirstItemInMonthPosition.put(itemData.getMonth(), getPosition(itemData));
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.framework_usercentre_mc_balance_order_item_view, null);
                viewHolder = new ViewHolder();
                viewHolder.mMonthRl = convertView.findViewById(R.id.order_month_rl);
                viewHolder.mDividerView = convertView.findViewById(R.id.divider_view);
                viewHolder.mOrderIdTv = (TextView) convertView.findViewById(R.id.order_id_tv);
                viewHolder.mOrderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
                viewHolder.mOrderMoneyTv = (TextView) convertView.findViewById(R.id.order_money_tv);
                viewHolder.mOrderMonthTv = (TextView) convertView.findViewById(R.id.order_month_tv);
                viewHolder.mOrderStatusTv = (TextView) convertView.findViewById(R.id.order_status_tv);
                viewHolder.mOrderTypeTv = (TextView) convertView.findViewById(R.id.order_type_tv);
                viewHolder.mConfirmBtn = (TextView) convertView.findViewById(R.id.confirm_btn);
                // The listener is attached once per inflated row; the row position it needs is
                // carried in the button's tag, which is set on each bind.
                viewHolder.mConfirmBtn.setOnClickListener(mOnConfirmClick);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrderHistoryBean.ItemData item = getItem(position);
            viewHolder.mOrderTimeTv.setText(item.getCreatedOn());
            viewHolder.mOrderIdTv.setText(getContext().getString(R.string.order_id_string, item.getSerialNo()));
            // Amounts that already contain a minus sign are shown raw; all others go through the
            // order_money_string format.
            if (item.getChargeamount().contains("-")) {
                viewHolder.mOrderMoneyTv.setText(item.getChargeamount());
            } else {
                viewHolder.mOrderMoneyTv.setText(getContext().getString(R.string.order_money_string, item.getChargeamount()));
            }
            Integer pos = mFirstItemInMonthPosition.get(item.getMonth());
            // The month header is shown only on the first row of each month, and the divider on
            // every other row.
            if (pos == position) {
                viewHolder.mMonthRl.setVisibility(View.VISIBLE);
                viewHolder.mDividerView.setVisibility(View.GONE);
                viewHolder.mOrderMonthTv.setText(getContext().getString(R.string.order_month_string, item.getMonth()));
            } else {
                viewHolder.mMonthRl.setVisibility(View.GONE);
                viewHolder.mDividerView.setVisibility(View.VISIBLE);
            }
            // Only status 1 shows the confirm button and stores the row position in its tag;
            // status 2 and any other value hide it, so a stale tag on a recycled row cannot be
            // tapped.
            if (item.getPayStatus() == 1) {
                viewHolder.mOrderStatusTv.setText("待确认支付");
                viewHolder.mConfirmBtn.setVisibility(View.VISIBLE);
                viewHolder.mConfirmBtn.setTag(position);
            } else if (item.getPayStatus() == 2) {
                viewHolder.mOrderStatusTv.setText("交易成功");
                viewHolder.mConfirmBtn.setVisibility(View.GONE);
            } else {
                viewHolder.mOrderStatusTv.setText("");
                viewHolder.mConfirmBtn.setVisibility(View.GONE);
            }
            viewHolder.mOrderTypeTv.setText(item.getOrderType());
            return convertView;
        }
        private class ViewHolder {
            private View mMonthRl;
            private View mDividerView;
            private TextView mOrderIdTv;
            private TextView mOrderTimeTv;
            private TextView mOrderMoneyTv;
            private TextView mOrderMonthTv;
            private TextView mOrderStatusTv;
            private TextView mOrderTypeTv;
            private TextView mConfirmBtn;
        }

        private View.OnClickListener mOnConfirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was stored as an Integer in getView, so the cast matches that type.
                int position = (Integer) v.getTag();
                final OrderHistoryBean.ItemData itemData = getItem(position);
                final String orderId = itemData.getId();
                showPwdDialog(orderId);
            }
        };

        private void showPwdDialog(final String orderId) {
            mMcInputPayPwdDialog = new McInputPayPwdDialog(getContext(), new McInputPayPwdDialog.OnInputPwdListener() {
                @Override
                public void onPwd(String pwd) {
                    // The payment is started before the dialog is dismissed, and the password is
                    // not kept after this call.
                    balancePay(orderId, pwd);
                    mMcInputPayPwdDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    mMcInputPayPwdDialog.dismiss();
                }
            });
            mMcInputPayPwdDialog.show();
        }

        private void balancePay(final String orderId, String pwd) {
            // Besides the password, the request sends the member id, the order id, the app name
            // string and the module type given to the adapter.
            McNetController.payOfflineConsumeOrder(mMemberId, orderId, pwd, getContext().getString(R.string.Global_AppName), mModuleType, new HttpManager.ResultCallback<Response>() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onError(Request request, Exception e) {
                    LogManager.e(OrderListFragment.class, e.toString());
                    if (!NetUtils.isNetworkAvailable(MemberShipMoneyBalanceUI.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    // The server's message is toasted whatever the code is; only code 1 counts as
                    // paid.
                    if (response != null) {
                        EasyToast.showShort(getContext(), response.getMessage());
                        if (response.getCode() == 1) {
                            // Status 2 matches the branch in getView that hides the confirm
                            // button, and refetching the totals brings the header in line with the
                            // payment.
                            updateOrderPayStatus(orderId, 2);
                            getMineBalanceFromServer();
                        }
                    }
                }
            }, this);
        }

        /**
         * Scans the rows in order and updates only the first with a matching id before refreshing;
         * an id that is not loaded changes nothing.
         */
        public void updateOrderPayStatus(String orderId, int status) {
            for (int i = 0; i < getCount(); i++) {
                OrderHistoryBean.ItemData itemData = getItem(i);
                if (itemData.getId().equals(orderId)) {
                    itemData.setPayStatus(status);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_RECHARGE:
                    // The recharge result is passed on to this screen's caller, and the current
                    // tab is reloaded from page 1 under a new generation.
                    setResult(RESULT_OK);
                    getOrderHistoryFromServer(mCurrentType);
                    break;
                case REQUEST_SHOW_DETAIL:
                    String orderId = data.getStringExtra("order_id");
                    // A default of -1 marks a missing pay_status, so the row is patched only when
                    // both extras are present; the totals are refetched either way.
                    int payStatus = data.getIntExtra("pay_status", -1);
                    if (orderId != null && payStatus != -1) {
                        mAdapter.updateOrderPayStatus(orderId, payStatus);
                    }
                    getMineBalanceFromServer();
                    break;
            }
        }
    }


    class GetBalanceBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The balance is read from preferences for the stored user id, not from the broadcast
            // intent's extras.
            PreferencesManager preferencesManager = new PreferencesManager(MemberShipMoneyBalanceUI.this);
            mTotalBalanceTv.setText(preferencesManager.getBanlance(preferencesManager.getUserNewId()));
        }
    }
}
