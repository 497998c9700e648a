/*
 * Shows a member card's point total and its paged point history. onCreate reads the entry flags,
 * builds the header and list in initView, then asks McNetController for page 1. Each further page
 * is requested when AutoLoadListView asks for more, and mPointHistoryCallback feeds the results
 * into OrderHistoryAdapter, which marks the first row of each month. When the screen is opened
 * from a message or push, GetPointBroadCast fills the total from preferences instead of the point
 * extra, and the member and card set ids come from the push payload. Requests started here are
 * tied to the activity and cancelled in onDestroy.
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
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.MineBalanceBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.PointHistoryBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.GetPointUtils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoLoadListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.Collection;
import java.util.HashMap;

/**
 * 积分详情
 */
public class MemberShipPointUI extends UI {


    private static final String TYPE_RECHARGE = "recharge";
    private static final String TYPE_CONSUME = "consume";

    private TextView mTotalRechargeTv;
    private TextView mTotalConsumeTv;
    private TextView mTotalBalanceTv;

    private View mChargeBtnView;
    private View mConsumeBtnView;

    private AutoLoadListView mListView;
    OrderHistoryAdapter mAdapter;

    private String mCurrentType;

    /**
     * True when the launching intent has fromMsg set; it decides whether the total comes from the
     * point extra or from the broadcast receiver.
     */
    private boolean mIsFromMsg;

    private static final String MEMBER_ID = "member_id";
    private static final String CARD_SET_ID = "card_set_id";
    private static final String POINT = "point";
    /**
     * Stays null unless registerGetPointBroadCast ran; onDestroy relies on that to unregister only
     * a receiver that was registered.
     */
    private GetPointBroadCast mGetPointBroadCast;

    /**
     * Builds the launch intent; when the screen is not opened from a push, getMemberId,
     * getCardSetId and getPoint read these three strings back.
     */
    public static Intent createIntent(Context context, String memberId, String cardSetId, String point) {
        Intent intent = new Intent(context, MemberShipPointUI.class);
        intent.putExtra(MEMBER_ID, memberId);
        intent.putExtra(CARD_SET_ID, cardSetId);
        intent.putExtra(POINT, point);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_member_ship_card_balance);
        super.onCreate(savedInstanceState);
        mIsFromMsg = getIntent().getBooleanExtra("fromMsg", false);
        if (mIsFromMsg){
            // From a message the total is not in the extras, so the receiver is registered before
            // initView and the first history request.
            registerGetPointBroadCast();
        }
        // initView must run before doGetHistory because it sets isFromXmPush and the push ids,
        // which getMemberId reads to pick the member for page 1.
        initView();
        doGetHistory(1);
        tbSetBarTitleText(R.string.membership_card_point);
    }

    /**
     * Reads the member and card set ids from a push. The content is JSON whose custom_content.data
     * field is itself a JSON string, so it is parsed a second time. A null message or empty
     * content returns with nothing changed, and malformed JSON is caught and printed, which leaves
     * mMemberId and mCardsetId null.
     */
    private void initPushMessage() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_message")) {     // 是推送入口
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message == null) {
                return;
            }
            String messageContent = message.getContent();
            Log.i("push", String.valueOf(messageContent));
            if (!StringUtil.isStringEmpty(messageContent)) {
                try {
                    String dateStr = JSONObject.parseObject(messageContent).getJSONObject("custom_content").getString("data");
                    if (!StringUtil.isNullOrEmpty(dateStr)) {
                        isFromXmPush = true;
                        JSONObject dateObject = JSONObject.parseObject(dateStr);
                        mMemberId = dateObject.getString("memberId");
                        mCardsetId = dateObject.getString("cardsetId");
                        registerGetPointBroadCast();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started with this activity.
        McNetController.destroyAllTask(this);
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check.
        if (mGetPointBroadCast != null) {
            unregisterReceiver(mGetPointBroadCast);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_right_tv:// 查看卡详情
                // Opens card details for the card set chosen by getCardSetId, which comes from the
                // push payload or from the intent extra.
                McNetController.viewCardDetail(this, getCardSetId(), 3);
                break;
        }

    }

    private void initView() {
        mListView = (AutoLoadListView) findViewById(R.id.listView);

        View header = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_mc_balance_header, null);

        mTotalRechargeTv = (TextView) header.findViewById(R.id.total_recharge_tv);
        mTotalConsumeTv = (TextView) header.findViewById(R.id.total_consume_tv);
        mTotalBalanceTv = (TextView) header.findViewById(R.id.mime_balance_tv);


        mChargeBtnView = header.findViewById(R.id.charge_btn_rl);
        mConsumeBtnView = header.findViewById(R.id.consume_btn_rl);

        mChargeBtnView.setOnClickListener(this);
        mConsumeBtnView.setOnClickListener(this);
        findViewById(R.id.goto_recharge_btn).setOnClickListener(this);



        // Added as a non-selectable header, and before setAdapter, which older ListView versions
        // require.
        mListView.addHeaderView(header, null, false);
        mAdapter = new OrderHistoryAdapter(this);
        mListView.setAdapter(mAdapter);
        // The recharge and consume toggle is hidden because this screen shows points only; the
        // header's corner labels are set to the point total and the rule link.
        header.findViewById(R.id.btns_rl).setVisibility(View.GONE);
        TextView topLeftTv = (TextView) header.findViewById(R.id.top_left_tv);
        topLeftTv.setText(R.string.membership_card_total_point);
        TextView topRightTv = (TextView) header.findViewById(R.id.top_right_tv);//点击查看积分规则
        topRightTv.setText(R.string.membership_card_point_rule);
        topRightTv.setOnClickListener(this);

        TextView textView = (TextView)findViewById(R.id.goto_recharge_btn);
        textView.setText(R.string.membership_card_do_task_get_point);
        findViewById(R.id.btns_rl).setVisibility(View.GONE);
        // The list reports the page it last loaded, and the request asks for the next one, e.g.
        // after page 2 loads, page 3 is requested.
        mListView.setmOnLoadListener(new AutoLoadListView.OnLoadListener() {
            @Override
            public void loadMore(int currentPage, int totalPage) {
                doGetHistory(currentPage + 1);
            }
        });

        // From a message the point extra is not used; the broadcast fills this view later.
        if (!mIsFromMsg){
            mTotalBalanceTv.setText(getPoint());
        }

        // isFromXmPush is set before parsing, so getMemberId and getCardSetId switch to the push
        // fields even if parsing leaves them null.
        if (getIntent().hasExtra("key_message")) {
            isFromXmPush = true;
            initPushMessage();
        }
    }

    //获取point
    private String getPoint() {
        return getIntent().getStringExtra(POINT);
    }


    private String getMemberId() {
        // In push mode the parsed field goes through StringUtil.isStrEmptyInit; otherwise the
        // MEMBER_ID extra from createIntent is used.
        return isFromXmPush?StringUtil.isStrEmptyInit(mMemberId):getIntent().getStringExtra(MEMBER_ID);
    }

    private String getCardSetId() {
        return isFromXmPush?StringUtil.isStrEmptyInit(mCardsetId):getIntent().getStringExtra(CARD_SET_ID);
    }

    //获取余额
    private void getMineBalanceFromServer() {
        McNetController.getMineBalance(getMemberId(), mBalanceCallback, this);
    }

    private void doGetHistory(int curPageNum) {
        // Results arrive in mPointHistoryCallback, which appends them to the adapter.
        McNetController.getPointHistory(curPageNum, getMemberId(), mPointHistoryCallback, this);
    }
    private boolean isFromXmPush;
    private String mMemberId;
    private String mCardsetId;

    @Override
    public void finish() {
        // When the screen was opened from a push, closing it also brings up the app home through
        // Engine.
        if (isFromXmPush){
            Engine.showAppHome(this);
        }
        super.finish();
    }


    private HttpManager.ResultCallback<Response4Java<MineBalanceBean>> mBalanceCallback = new HttpManager.ResultCallback<Response4Java<MineBalanceBean>>() {
        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(MemberShipPointUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<MineBalanceBean> response) {
            // The server message is shown on every response, success or not; the three totals
            // change only on success.
            EasyToast.showShort(MemberShipPointUI.this, response.getMessage());
            if (response.success()) {
                mTotalRechargeTv.setText(response.getData().getTotalRecharge());
                mTotalConsumeTv.setText(response.getData().getTotalConsume());
                mTotalBalanceTv.setText(response.getData().getBalance());
            }
        }
    };

    private HttpManager.ResultCallback<Response4Java<PointHistoryBean>> mPointHistoryCallback = new HttpManager.ResultCallback<Response4Java<PointHistoryBean>>() {
        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(MemberShipPointUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
            // Any error ends the list's pending load.
            mListView.onLoadFail();
        }

        @Override
        public void onResponse(Response4Java<PointHistoryBean> response) {
            if (response.success()) {
                // The first successful response, before auto-load is set up, gives the list its
                // current and total page counts; later pages only acknowledge the load. Items are
                // appended either way and never replaced.
                if (!mListView.ismIsAutoLoad()) {
                    mListView.initPage(response.getData().getCurPage(), response.getData().getTotalPage()); // 初始化自动加载信息
                } else {
                    mListView.onLoadSuccess();
                }
                mAdapter.addAll(response.getData().getItems());
                mAdapter.notifyDataSetChanged();
            } else {
                // A failed first page leaves the list untouched; only a failed follow-up load is
                // reported to it.
                if (mListView.ismIsAutoLoad()) {
                    mListView.onLoadFail();// 自动加载失败回调
                }
            }
        }
    };

    /**
     * Holds the point history rows and remembers, for each year and month, the position of the
     * first row, so that only that row shows the month heading.
     */
    private static class OrderHistoryAdapter extends ArrayAdapter<PointHistoryBean.ItemData> {
        /**
         * The key is getItemKey's year*100+month, and the value is the first adapter position with
         * that key.
         */
        private HashMap<Integer, Integer> mFirstItemInMonthPosition = new HashMap<Integer, Integer>();
        private LayoutInflater mInflater;


        public OrderHistoryAdapter(Context context) {
            // The layout id passed here is not used for rows, because getView inflates its own.
            super(context, android.R.layout.simple_spinner_item);
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public void clear() {
            super.clear();
            // The month map is cleared together with the rows, or stale positions would hide or
            // misplace the headings.
            mFirstItemInMonthPosition.clear();
        }

        @Override
        public void addAll(Collection<? extends PointHistoryBean.ItemData> items) {
            // Rows are added first so that getPosition can find each item. A key already present
            // keeps its earlier position, so a month that spans two pages gets its heading only
            // once.
            super.addAll(items);
            for (PointHistoryBean.ItemData item : items) {
                int itemKey = getItemKey(item);
                Integer position = mFirstItemInMonthPosition.get(itemKey);
                if (position == null) {
                    // getPosition returns the first index of an equal item.
                    mFirstItemInMonthPosition.put(itemKey, getPosition(item));
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.framework_usercentre_mc_detail_item_view, null);
                holder = new ViewHolder();
                holder.mMonthRl = convertView.findViewById(R.id.order_month_rl);
                holder.mDividerView = convertView.findViewById(R.id.divider_view);
                holder.mOrderIdTv = (TextView) convertView.findViewById(R.id.order_id_tv);
                holder.mOrderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
                holder.mOrderMoneyTv = (TextView) convertView.findViewById(R.id.order_money_tv);
                holder.mOrderMonthTv = (TextView) convertView.findViewById(R.id.order_month_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PointHistoryBean.ItemData item = getItem(position);
            holder.mOrderTimeTv.setText(item.getCreatedOn());
            holder.mOrderIdTv.setText(item.getGetMethod());
            // Zero and positive points use the order_money_string format; negative points show as
            // the plain number, e.g. -20 gives "-20".
            if (item.getPoint()>=0){
                holder.mOrderMoneyTv.setText(getContext().getString(R.string.order_money_string, item.getPoint()));
            }else {
                holder.mOrderMoneyTv.setText(Integer.toString(item.getPoint()));
            }


            Integer firstItemInMonth = mFirstItemInMonthPosition.get(getItemKey(item));
            // Only the first row of a month shows the month bar, and the other rows show a
            // divider. For rows at positions 0, 1 and 2 in the same month the map holds 0, so only
            // position 0 gets the heading.
            if (firstItemInMonth == position) {
                holder.mMonthRl.setVisibility(View.VISIBLE);
                holder.mDividerView.setVisibility(View.GONE);
                holder.mOrderMonthTv.setText(getContext().getString(R.string.order_month_string, item.getMonth()));
            } else {
                holder.mMonthRl.setVisibility(View.GONE);
                holder.mDividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private int getItemKey(PointHistoryBean.ItemData item) {
            // Year times 100 plus month: month 3 of year 12 gives 1203 and month 11 gives 1211, so
            // months 1 to 12 never collide across years.
            return item.getYear() * 100 + item.getMonth();
        }

        private class ViewHolder {
            private View mMonthRl;
            private View mDividerView;
            private TextView mOrderIdTv;
            private TextView mOrderTimeTv;
            private TextView mOrderMoneyTv;
            private TextView mOrderMonthTv;
        }
    }

    /**
     * The receiver is registered for the action before GetPointUtils is called with that same
     * action string.
     */
    private void registerGetPointBroadCast() {

        mGetPointBroadCast = new GetPointBroadCast();
        IntentFilter intentFilterState = new IntentFilter("com.evdazo.f3.getpoint");
        registerReceiver(mGetPointBroadCast,intentFilterState);
        GetPointUtils.getPointMessage("com.evdazo.f3.getpoint");
    }

    /**
     * An inner class, so it can write into mTotalBalanceTv.
     */
    class GetPointBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferencesManager mPreferencesManager = new PreferencesManager(MemberShipPointUI.this);
            // Reads the stored point count for the current user id from PreferencesManager; the
            // received intent's content is not used.
            mTotalBalanceTv.setText(mPreferencesManager.getPointNum(mPreferencesManager.getUserNewId()));

        }
    }
}
